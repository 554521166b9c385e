/*
 * Base of the app's requests: send() posts the form on the shared Volley queue, and Volley calls
 * back onResponse or onErrorResponse. onResponse reads Status and Remark and passes them, with the
 * whole JSON, to the subclass's onAnswer, which decides what to store and report. Anything thrown
 * on the way becomes ERROR with the default message, and lastKey, the URL and params of the latest
 * send, tags every crash log.
 */
package app.recharge.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.network.MapStringRequest;
import com.app.network.NetworkSingleton;
import com.diagnostics.crash.CrashLogger;

import app.recharge.config.AppConstants;
import app.recharge.listener.ResultCallback2;

import java.util.Map;

import org.json.JSONObject;

/**
 * What the requests to the app's server share, in the plan loaders' pattern: the params are
 * POSTed on the shared queue, an HTTP error is mapped to ERROR with its message, and each
 * answer's JSON (Status, Remark, Info) goes to the request's own onAnswer().
 */
public abstract class ServerRequest implements Response.Listener<String>, Response.ErrorListener {

    public final String tag = getClass().getSimpleName();

    public String lastKey = "blank";

    public RequestQueue queue;

    /**
     * Each send's answer sets it back to that send's own listener before it is handled, so
     * overlapping sends each reach their own caller.
     */
    public ResultCallback2 listener;

    public ServerRequest(Context context) {
        // All subclasses add their requests to the one queue that NetworkSingleton holds.
        queue = NetworkSingleton.getInstance(context).getRequestQueue();
    }

    public void send(ResultCallback2 listener, String url, Map<String, String> params) {
        Request<String> request = new MapStringRequest(url, params, response -> {
            // Set before handling, so the shared field names this send's caller when onResponse or
            // onAnswer reports.
            this.listener = listener;
            onResponse(response);
        }, error -> {
            this.listener = listener;
            onErrorResponse(error);
        });
        if (AppConstants.DEBUG) Log.e(tag, url + params);
        // Keeps the latest send's URL and params for the crash logs below.
        lastKey = url + params;
        // Each try waits up to 10 s (10000 ms), with Volley's default retry count and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // A status code is read only when the answer carried a body; an error answer with no
            // data falls to the default message.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int statusCode = error.networkResponse.statusCode;
                if (statusCode == 404) {
                    listener.onStatusReceived("ERROR", AppConstants.MSG_NOT_FOUND);
                } else if (statusCode == 500) {
                    listener.onStatusReceived("ERROR", AppConstants.MSG_SERVER_ERROR);
                } else if (statusCode == 503) {
                    listener.onStatusReceived("ERROR", AppConstants.MSG_UNAVAILABLE);
                } else if (statusCode == 504) {
                    listener.onStatusReceived("ERROR", AppConstants.MSG_TIMEOUT);
                } else
                    listener.onStatusReceived("ERROR", AppConstants.MSG_DEFAULT);
            } else
                // No HTTP answer came, as on a timeout or with no connection.
                listener.onStatusReceived("ERROR", AppConstants.MSG_DEFAULT);
        } catch (Exception ex) {
            ex.printStackTrace();
            listener.onStatusReceived("ERROR", AppConstants.MSG_DEFAULT);
        }
        // Logged for every error, after the listener has heard, together with the latest send's
        // URL and params.
        CrashLogger.log(new Exception(lastKey + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject answer = new JSONObject(response);
            // optString gives "" for a missing field, so an answer without Status reaches onAnswer
            // as a status that none of these subclasses treats as SUCCESS.
            onAnswer(answer.optString("Status"), answer.optString("Remark"), answer);
        } catch (Exception ex) {
            // Also reached when the listener itself throws inside onAnswer; the listener then
            // hears ERROR after its own call.
            listener.onStatusReceived("ERROR", AppConstants.MSG_DEFAULT);
            CrashLogger.log(new Exception(lastKey + " " + response));
        }
        if (AppConstants.DEBUG)
            Log.e(tag, "Response  :: " + response);
    }

    public abstract void onAnswer(String status, String remark, JSONObject answer) throws Exception;
}
