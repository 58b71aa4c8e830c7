package com.dordavia.fragments.mall_home.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dordavia.malls.CoverFlowFullScreenActivity;

/**
 * Opens the full-screen cover flow with the whole shop list and the clicked position.
 */
class MallFragment$10 implements AdapterView.OnItemClickListener {
    /**
     * Must be set before any click arrives.
     */
    MallFragment owner;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(this.owner.getActivity(), CoverFlowFullScreenActivity.class);
        Bundle b = new Bundle();
        b.putParcelableArrayList("MALL_LIST", this.owner.mallShops);
        b.putInt("POSITION", position);
        i.putExtras(b);
        // Started from the activity, so the activity receives the result with request code 10.
        this.owner.getActivity().startActivityForResult(i, 10);
    }
}
