/*
 * register() posts the session token, the push token and the source as a form to the push-token
 * endpoint on the shared queue, with this object as both listeners. A success is only logged when
 * debugging and a failure goes to CrashLogger, so the caller gets no result either way.
 */
package com.telvilor.service;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.network.MapStringRequest;
import com.app.network.NetworkSingleton;
import com.diagnostics.crash.CrashLogger;

import app.recharge.config.AppConstants;
import app.recharge.session.AppInitializer;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers the device's push token with the server for the logged-in user.
 */
public class TokenRegistrar implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = TokenRegistrar.class.getSimpleName();

    public Context context;

    public TokenRegistrar(Context context) {
        this.context = context;
    }

    public void register(String token) {
        Map<String, String> params = new HashMap<>();
        // This is "" when the session holds no token, and the request is sent anyway.
        params.put(AppConstants.KEY_TOKEN, new AppInitializer(context).getToken());
        params.put(AppConstants.KEY_FCM_TOKEN, token);
        params.put(AppConstants.KEY_SOURCE, AppConstants.SOURCE_VALUE);
        // Unlike ServerRequest, no retry policy is set here, so Volley's default applies.
        NetworkSingleton.getInstance(context).getRequestQueue()
                .add(new MapStringRequest(AppConstants.URL_FCM_TOKEN, params, this, this));
    }

    @Override
    public void onResponse(String response) {
        if (AppConstants.DEBUG)
            Log.e(TAG, "Response  :: " + response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        CrashLogger.log(new Exception(AppConstants.URL_FCM_TOKEN + " " + error.toString()));
    }
}
