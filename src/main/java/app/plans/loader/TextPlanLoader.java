/*
 * Fetches a response and hands its raw text to the callback without parsing or caching it. Callers
 * use the lazily created singleton and call fetch, and Volley answers through onResponse or
 * onErrorResponse on this object. Bodies that look empty give ELSE. HTTP and network failures give
 * ERROR, with a message chosen by status code.
 */
package app.plans.loader;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.callback.ResultCallback2;
import app.recharge.config.AppConstants;
import app.recharge.session.AppInitializer;
import com.app.network.MapStringRequest;
import com.app.network.NetworkSingleton;
import com.diagnostics.crash.CrashLogger;

import java.util.Map;

public class TextPlanLoader implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = TextPlanLoader.class.getSimpleName();

    /**
     * Key of the latest fetch, URL text followed by parameter text; used only to prefix crash-log
     * messages.
     */
    public String lastKey="blank";

    public RequestQueue queue;
    public static TextPlanLoader instance;

    public TextPlanLoader(Context context) {

        queue = NetworkSingleton.getInstance(context).getRequestQueue();

    }

    /**
     * Only the first call builds the loader and an AppInitializer; later calls ignore their
     * context.
     */
    public static TextPlanLoader getInstance(Context context) {
        if (instance == null) {
            instance = new TextPlanLoader(context);
            new AppInitializer(context);
        }
        return instance;
    }

    /**
     * The shared instance's callback. Each fetch's answer sets it back to that fetch's own callback
     * before it is handled, so overlapping fetches each reach their own caller.
     */
    public ResultCallback2 callback;

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // With a response body, 404, 500, 503 and 504 get their own messages and any other
            // code gets MSG_DEFAULT.
            if (error.networkResponse != null && error.networkResponse.data!=null){
                int statusCode = error.networkResponse!=null?error.networkResponse.statusCode:0;
                if (statusCode==404){
                    callback.onResult("ERROR", AppConstants.MSG_NOT_FOUND);
                } else if (statusCode==500){
                    callback.onResult("ERROR", AppConstants.MSG_SERVER_ERROR);
                } else if (statusCode==503){
                    callback.onResult("ERROR", AppConstants.MSG_UNAVAILABLE);
                } else if (statusCode==504){
                    callback.onResult("ERROR", AppConstants.MSG_TIMEOUT);
                } else
                    callback.onResult("ERROR", AppConstants.MSG_DEFAULT);

                if (AppConstants.DEBUG)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else
                // No HTTP answer came, as on a timeout or with no connection.
                callback.onResult("ERROR", AppConstants.MSG_DEFAULT);
        }catch (Exception ex){
            ex.printStackTrace();

            callback.onResult("ERROR", AppConstants.MSG_DEFAULT);
        }

        // Runs after every branch, so each failed request is crash-logged with the most recent
        // fetch's key.
        CrashLogger.log(new Exception(lastKey+" "+error.toString()));
    }

    /**
     * Queues one request and returns at once; the answer arrives later through onResponse or
     * onErrorResponse.
     */
    public void fetch(ResultCallback2 callback, String url, Map<String, String> params) {

        this.callback=callback;

        Request<String> request = new MapStringRequest(url, params, response -> {
            this.callback = callback;
            onResponse(response);
        }, error -> {
            this.callback = callback;
            onErrorResponse(error);
        });
        if (AppConstants.DEBUG) Log.e(TAG,url.toString()+params.toString());
        lastKey = url.toString()+params.toString();

        // The limit is per attempt, with Volley's default retries and backoff added on top.
        int socketTimeout = 300000;//5 minutes
        request.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);

    }

    @Override
    public void onResponse(String response) {
        try {
            // Only these three exact bodies count as empty; whitespace or "{}" is passed on as
            // SUCCESS.
            if (!response.equals("null") && !response.equals("") &&!response.equals("[]")) {

                // The message carries the whole body, so the caller does its own parsing.
                callback.onResult("SUCCESS", response);
            } else {

                callback.onResult("ELSE", "No Record Found!");

            }
        } catch (Exception ex) {

            // If the response is null or the callback itself throws, control lands here and the
            // callback is called again with ERROR, so a throwing SUCCESS handler is followed by an
            // ERROR call.
            callback.onResult("ERROR", "Something wrong happening!!");

            CrashLogger.log(new Exception(lastKey+" "+response));

            if (AppConstants.DEBUG)
                Log.e(TAG, ex.toString());
        }
        if (AppConstants.DEBUG)
            Log.e(TAG, "Response  :: " + response);
    }

}
