/*
 * Building it creates the shared Volley queue early, so later requests only fetch it.
 */
package app.recharge.config;

import android.content.Context;

import com.app.network.NetworkSingleton;

/**
 * Prepares what the screens share before their first request: the app-wide request queue.
 */
public class AppSetup {

    public AppSetup(Context context) {
        NetworkSingleton.getInstance(context);
    }
}
