package com.sylenia.pharmacy.network;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.JsonSyntaxException;
import com.sylenia.pharmacy.util.KmartControllor;
import com.sylenia.pharmacy.util.UiUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

/**
 * Sends the pharmacy's JSON requests through the application's Volley queue. Every call is a POST
 * of the given JSON body; the reply is parsed with Gson into the given type and handed to the
 * listener on the main thread.
 */
public class HelperVolley {

    public static <T> void send(Context context, String url, String tag, Response.Listener<T> listener,
                                String body, final Type type, Response.ErrorListener errorListener) {
        if (context == null) {
            return;
        }
        UiUtil.logDebug("HelperVolley:" + tag, String.valueOf(body));
        Request<T> request = new JsonRequest<T>(Request.Method.POST, url, body, listener, errorListener) {
            @Override
            protected Response<T> parseNetworkResponse(NetworkResponse response) {
                try {
                    String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                    T result = KmartControllor.getGson().fromJson(json, type);
                    return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException | JsonSyntaxException e) {
                    return Response.error(new ParseError(e));
                }
            }
        };
        request.setTag(tag);
        ((KmartControllor) context.getApplicationContext()).getRequestQueue().add(request);
    }
}
