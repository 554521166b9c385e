/*
 * Builds the single Volley RequestQueue lazily, on the first getInstance; contexts passed in later
 * are ignored.
 */
package com.app.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley queue of the app, made from the application context on first use.
 */
public class NetworkSingleton {

    public static NetworkSingleton instance;

    public RequestQueue requestQueue;

    public NetworkSingleton(Context context) {
        // Using the application context keeps the queue from holding on to the first caller's
        // activity.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized, so two threads can't both see null and make two queues.
     */
    public static synchronized NetworkSingleton getInstance(Context context) {
        if (instance == null)
            instance = new NetworkSingleton(context);
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
