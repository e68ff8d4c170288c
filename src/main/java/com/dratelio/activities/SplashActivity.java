/*
 * Splash screen that stores the device's ANDROID_ID, prepares the local database, and starts token
 * registration when Play Services and a network are available. After a one-second delay it opens
 * the dashboard or the sign-in screen, based on the stored logged-in flag. onCreate schedules that
 * navigation once, and each "registrationComplete" local broadcast received while the activity is
 * resumed schedules it again. Clearing the handler first leaves only one navigation pending. The
 * receiver is registered in onResume and removed in onPause.
 */
package com.dratelio.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;

import ch.qos.logback.classic.Logger;

import com.dratelio.AppConfig;
import com.dratelio.R;
import com.dratelio.database.Database;
import com.dratelio.services.ReferrerReceiver;
import com.dratelio.services.RegistrationIntentService;
import com.dratelio.util.Utility;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.slf4j.LoggerFactory;

public class SplashActivity extends AppCompatActivity {

	private Database db;

	private ReferrerReceiver mReferrerReceiver;
	protected Logger rootLogger = (Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);

	private BroadcastReceiver mRegistrationBroadcastReceiver;

	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);
		getHashKey();

		// Stored under "android_id", the key that SignUpActivity reads when building its request.
		AppConfig.preferencePutString("android_id",
				Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID));

		// A database failure is only logged; the dbCreated flag is then left unchanged, and
		// navigation still goes ahead.
		try {
			db = new Database(this);
			db.createDatabase();
			db.openDataBase();
			AppConfig.preferencePutBoolean("dbCreated", true);
			
			System.out.println("Database Successfully Created");

		} catch (Exception e) {
			rootLogger.error(Utility.createLogableFormat(Utility.getStringStackTrace(e)));
		}

		mReferrerReceiver = new ReferrerReceiver();
		mRegistrationBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Both outcomes navigate, so a failed token still leads on. Each broadcast
				// reschedules the one navigation that onCreate scheduled.
				if (AppConfig.preferenceGetBoolean("sentTokenToServer", false)) {
					Log.i("GCM TOKEN GENERATE", getString(R.string.gcm_send_message));
					scheduleNextScreen();
				} else {
					Log.e("GCM TOKEN GENERATE", getString(R.string.token_error_message));
					scheduleNextScreen();
				}
			}
		};

		// Without Play Services or connectivity no service starts and no broadcast comes, so the
		// navigation scheduled below acts alone.
		if (Utility.checkPlayServices(this)) {
			if (AppConfig.isConnectivityAvailable(this)) {
				// start intent service to obtain token
				Intent intent = new Intent(this, RegistrationIntentService.class);
				startService(intent);
			}

		}
		scheduleNextScreen();
	}

	/**
	 * Opens the dashboard or the sign-in screen after a short delay, in place of any navigation
	 * still pending.
	 */
	private void scheduleNextScreen() {
		// Dropping every pending callback restarts the delay: a broadcast at 800 ms moves
		// navigation from 1000 ms to 1800 ms.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				// The dashboard path finishes the splash explicitly; the sign-in path leaves that
				// to Utility.RedirectToActivity.
				if (AppConfig.preferenceGetBoolean(getResources().getString(R.string.preference_isloggedin), false) == true) {
					Intent intent = new Intent(SplashActivity.this, DashboardActivity.class);
					startActivity(intent);
					finish();
				} else {
					Utility.RedirectToActivity(SplashActivity.this, SignInActivity.class, true, null, null);
				}

			}
		}, 1000);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered only while resumed; a broadcast sent while paused is missed, but the already
		// posted navigation still runs.
		LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
				new IntentFilter("registrationComplete"));
	}

	@Override
	protected void onPause() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
		super.onPause();
	}

	/**
	 * get hash key.
	 */
	private void getHashKey() {
		// For each signing certificate of the named package, logs a Base64-encoded SHA digest; any
		// lookup or digest failure is only logged.
		try {
			PackageInfo info = getPackageManager().getPackageInfo("com.kaira.marketinsight.freee",
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.e("hash key", new String(Base64.encode(md.digest(), Base64.DEFAULT)));
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("name not found", e.toString());
		} catch (NoSuchAlgorithmException e) {
			Log.e("no such an algorithm", e.toString());
		} catch (Exception e) {
			Log.e("exception", e.toString());
		}
	}

}
