/*
 * A Volley form POST: getParams() hands the stored map to StringRequest, which encodes it as the
 * body.
 */
package com.app.network;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * A POST whose form body is the given params.
 */
public class MapStringRequest extends StringRequest {

    public Map<String, String> params;

    public MapStringRequest(String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        // Returned as given; the map is not copied, so changes made before sending reach the body.
        return params;
    }
}
