/*
 * Handles an FCM token refresh by reading the current token and storing it in private shared
 * preferences under "regId". It then passes the token to TokenRegistrar, logs it in debug builds
 * and announces it in a local broadcast.
 */
package com.telvilor.service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.recharge.config.AppConstants;

/**
 * Service for registering for notifications via FCM
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {


    public static final String TAG = "MyFirebaseInstanceIDService";

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        storeToken(token);
        sendRegistrationToServer(token);
        // Receivers in this app registered for the "registrationComplete" action get the token
        // under the "token" extra.
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }


    /**
     * Sends nothing over the network; it only logs the token when AppConstants.DEBUG is set.
     */
    public final void sendRegistrationToServer(String token) {
        if (AppConstants.DEBUG) {
            Log.e(TAG, "sendRegistrationToServer: " + token);
        }
    }

    public final void storeToken(String token) {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("regId", token);
        // commit writes synchronously, so the token is saved before TokenRegistrar runs.
        editor.commit();

        new TokenRegistrar(getApplicationContext()).register(token);
    }
}
