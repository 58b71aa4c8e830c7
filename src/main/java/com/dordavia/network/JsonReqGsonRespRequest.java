/*
 * A Volley JsonRequest that sends a JSON string body and parses the response with Gson into the
 * class given at construction. Volley calls parseNetworkResponse on a worker thread and
 * deliverResponse with its result, which hands the object to the stored listener. Parse failures
 * become a ParseError, which goes to the error listener.
 */
package com.dordavia.network;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dordavia.util.UiUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Map;

public class JsonReqGsonRespRequest<T> extends JsonRequest<T> {


    private final Response.Listener<T> listener;
    private Type responseType;
    private Gson gson = new Gson();
    private Class<T> responseClass;
    private Map<String, String> headers;

    /**
     * Make a request with a JSON body and return a parsed object from JSON.
     *
     * @param method   HTTP method of the request
     * @param url      URL of the request to make
     * @param clazz    class the response is parsed into
     * @param body     JSON body of the request
     * @param listener Listener to receive the T response
     */
    @SuppressWarnings("deprecation")
    public JsonReqGsonRespRequest(int method, String url, Class<T> clazz, String body,
                                  Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
        // Each attempt may wait up to 100000 ms, which is 100 s, and uses Volley's default retry
        // count and backoff multiplier.
        setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        this.responseClass = clazz;
        this.listener = listener;

        gson = new Gson();
        UiUtil.logDebug("HelperVolley", "========================== request " + url + " " + body);
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        if (headers != null) {
            return headers;
        }

        return super.getHeaders();
    }

    @Override
    protected void deliverResponse(T t) {
        listener.onResponse(t);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // parseCharset reads the charset from Content-Type. Volley falls back to ISO-8859-1
            // when the header names none.
            String json = new String(
                    response.data, HttpHeaderParser.parseCharset(response.headers));
            UiUtil.logDebug("HelperVolley", "========================== received response" + json);
            UiUtil.logDebug("HelperVolley","========================== received response" + json);
            // A null clazz passed to the constructor leads to the Type-based branch.
            if (responseClass != null) {
                return Response.success(gson.fromJson(json, responseClass),
                        HttpHeaderParser.parseCacheHeaders(response));
            } else {
                return Response.success(gson.<T>fromJson(json, responseType),
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }
}
