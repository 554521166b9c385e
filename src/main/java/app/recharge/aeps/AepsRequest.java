/*
 * One shared request object reports the AEPS answer to whoever sent it, with the credentials as a
 * JSON string for the caller to parse. A SUCCESS without an Info object throws here, and
 * ServerRequest turns that into ERROR with its default message.
 */
package app.recharge.aeps;

import android.content.Context;

import app.recharge.request.ServerRequest;

import org.json.JSONObject;

/**
 * Asks for the user's AEPS credentials: SUCCESS reports "100" with the credentials JSON, any
 * other status "101" with the server's remark.
 */
public class AepsRequest extends ServerRequest {

    public static AepsRequest instance;

    public AepsRequest(Context context) {
        super(context);
    }

    public static AepsRequest getInstance(Context context) {
        if (instance == null)
            instance = new AepsRequest(context);
        return instance;
    }

    @Override
    public void onAnswer(String status, String remark, JSONObject answer) throws Exception {
        if (status.equals("SUCCESS"))
            listener.onStatusReceived("100", answer.getJSONObject("Info").toString());
        else
            listener.onStatusReceived("101", remark);
    }
}
