/*
 * Base fragment that passes Volley errors to the host activity when that activity is a
 * BaseActivity and the fragment is still attached. Subclasses also get short and long toast
 * helpers.
 */
package com.sylenia.pharmacy.ui.fragment;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sylenia.pharmacy.ui.BaseActivity;

public class BaseFragment extends Fragment implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {
        if (!isDetached() && isAdded()) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) (getActivity())).onErrorResponse(error);
            }
        }
    }

    public void showShortToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();

    }

}
