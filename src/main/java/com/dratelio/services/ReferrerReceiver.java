/*
 * Reads the referrer extra from an install broadcast, decodes it as a URL query string and copies
 * up to five UTM values into string preferences. onReceive drives the work and getHashMapFromQuery
 * does the parsing; a decoding error is logged to Android's log and to the logback root logger,
 * and nothing is saved.
 */
package com.dratelio.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import ch.qos.logback.classic.Logger;

import com.dratelio.AppConfig;
import com.dratelio.util.Utility;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.LoggerFactory;

/**
 * Receives the Play Store install referrer and saves its UTM parameters in the preferences.
 */
public class ReferrerReceiver extends BroadcastReceiver {

    private static final String TAG = "ReferrerReceiver";
    /**
     * Identifying parameter keys of the install referrer.
     */
    public static final String UTM_SOURCE = "utm_source";
    public static final String UTM_MEDIUM = "utm_medium";
    public static final String UTM_TERM = "utm_term";
    public static final String UTM_CONTENT = "utm_content";
    public static final String UTM_CAMPAIGN = "utm_campaign";

    protected Logger rootLogger = (Logger) LoggerFactory.getLogger("ROOT");
    /**
     * Only these five keys are copied; other referrer parameters are parsed but ignored.
     */
    final private String[]            sources                = new String[]{
            UTM_SOURCE, UTM_CAMPAIGN, UTM_MEDIUM, UTM_TERM, UTM_CONTENT};

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        String referrer = extras.getString("referrer");
        Log.i(TAG, "Playstore referrer = " + referrer);
        try {
            Map<String, String> referrerMap = getHashMapFromQuery(referrer);
            for (String source : sources) {
                String value = referrerMap.get(source);
                if (value != null) {

                    //*****************Save the Referral Code***********************/
                    if (source.equalsIgnoreCase(UTM_SOURCE)) { source = "referralCode";}

                    AppConfig.preferencePutString(source, value);
                }
            }

        } catch (UnsupportedEncodingException e) {
            // app can survive
            Log.e("Referrer Error",e.getMessage());
            rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(e)));
        }
    }

    public static Map<String, String> getHashMapFromQuery(String query) throws UnsupportedEncodingException {

        // The whole string is decoded before splitting, so encoded separators take effect:
        // utm_source%3Dabc%26utm_term%3Dx becomes utm_source=abc&utm_term=x and yields two pairs.
        String decodedQuery = URLDecoder.decode(query, "UTF-8");

        Map<String, String> queryPairs = new LinkedHashMap<>();
        String[] pairs = decodedQuery.split("&");
        for (String pair : pairs) {

            // This will collect information about refer(Playstore referrer)
            int idx = pair.indexOf("=");
            // Pieces without = are dropped; the split is at the first =, so a value may contain =,
            // and a repeated key keeps its last value.
            if (idx >= 0) {
                queryPairs.put(pair.substring(0, idx), pair.substring(idx + 1));
            }
        }

        return queryPairs;
    }
}
