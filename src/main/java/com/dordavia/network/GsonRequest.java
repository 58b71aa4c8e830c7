package com.dordavia.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dordavia.util.UiUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * Volley request whose response is parsed with Gson into the given type. The body, if any, comes
 * from subclasses overriding getBody; HelperVolley builds one of these for each call.
 */
public class GsonRequest<T> extends Request<T> {

    private final Gson gson = new Gson();
    private final Type type;
    private final Map<String, String> headers;
    private final Response.Listener<T> listener;

    /**
     * @param method        HTTP method of the request
     * @param url           URL of the request to make
     * @param type          type the response is parsed into
     * @param headers       headers to send, or null for Volley's defaults
     * @param listener      Listener to receive the T response
     * @param errorListener Listener to receive a failure
     */
    public GsonRequest(int method, String url, Type type, Map<String, String> headers,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.type = type;
        this.headers = headers;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(
                    response.data, HttpHeaderParser.parseCharset(response.headers));
            UiUtil.logDebug("HelperVolley", "========================== received response" + json);
            return Response.success(gson.<T>fromJson(json, type),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }
}
