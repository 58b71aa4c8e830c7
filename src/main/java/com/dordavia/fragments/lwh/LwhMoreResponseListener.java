/*
 * A Volley listener that casts each response to BasicResponse and passes it to handleResponse,
 * which does nothing in this class.
 */
package com.dordavia.fragments.lwh;

import com.android.volley.Response;
import com.dordavia.data_objects.BasicResponse;

class LwhMoreResponseListener<T> implements Response.Listener<T> {

    LwhMore lwhMore;
    
    @Override
    public void onResponse(T response) {
        handleResponse((BasicResponse) response);
    }

    public void handleResponse(BasicResponse response) {
    }
}
