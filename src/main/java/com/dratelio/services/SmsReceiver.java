package com.dratelio.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.dratelio.listners.BroadCastListener;

/**
 * SmsReceiver class is an implementation of BroadcastReceiver. It detects and notifies for incoming SMS.
 */
public class SmsReceiver extends BroadcastReceiver {

    private static final String TAG = "SmsReceiver";
    private BroadCastListener receiver;

    /**
     * This method is to unregister BroadCastListener
     */
    public void unRegisterReceiver(){
            this.receiver = null;
    }

    /**
     * It sets the receiver.
     * @param _receiver The listener to notify.
     */
    public void setReceiver(BroadCastListener _receiver) {
        receiver = _receiver;

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction()))
        {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                try {

                    Object[] pdus = (Object[]) bundle.get("pdus");
                    for (Object object : pdus) {
                        SmsMessage message = SmsMessage.createFromPdu((byte[])object);
                        String senderAddress = message.getDisplayOriginatingAddress();
                        String msg = message.getDisplayMessageBody();
                        Log.e(TAG, "Received SMS, Sender: " + senderAddress);

                        // if the SMS is not from our gateway, ignore the message
                        if (!senderAddress.toLowerCase().contains("INSIGN".toLowerCase())) {
                            return;
                        }
                        // Extract the 6-alphanumeric code from the message
                        String serverOtp = getVerificationCode(msg);
                        Log.e(TAG, "OTP received");
                        if(receiver != null) {
                            receiver.onBroadCastReceived(serverOtp);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception: " + e.getMessage());
                }
            }
        }
    }

    /**
     * This method will extract the code from server OTP message.
     */
    private String getVerificationCode(String message) {
        String code = null;
        int index = message.indexOf(":");
        if (index != -1) {
            int start = index + 2;
            int length = 6;
            code = message.substring(start, start + length);
        }
        return code;
    }
}
