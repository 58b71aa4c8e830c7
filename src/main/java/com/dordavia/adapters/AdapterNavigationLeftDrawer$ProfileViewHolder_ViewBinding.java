/*
 * Connects a ProfileViewHolder to the drawer header view. The constructor fills the avatar, name
 * and points fields by id and sends debounced clicks on the top container to onProfileClick.
 * unbind can run once: it clears those fields and the listener, and a second call throws.
 */
package com.dordavia.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sylenia.pharmacy.R;

public class AdapterNavigationLeftDrawer$ProfileViewHolder_ViewBinding implements Unbinder {
    private AdapterNavigationLeftDrawer.ProfileViewHolder target;

    private View source;

    public AdapterNavigationLeftDrawer$ProfileViewHolder_ViewBinding(AdapterNavigationLeftDrawer.ProfileViewHolder target, View source) {
        this.target = target;

        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'ivIcon'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.sywPts = Utils.findRequiredViewAsType(source, R.id.sywPts, "field 'sywPts'", TextView.class);
        // The source parameter now points at the clickable container, and the field keeps it for
        // unbind.
        source = Utils.findRequiredView(source, R.id.linearTop, "method 'onProfileClick'");
        this.source = source;
        source.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onProfileClick();
            }
        });
    }

    @Override
    public void unbind() {
        AdapterNavigationLeftDrawer.ProfileViewHolder target = this.target;
        // A null target means unbind has already run, so the call is rejected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivIcon = null;
        target.tvName = null;
        target.sywPts = null;

        // Detaching the listener stops clicks from reaching a holder whose views have been
        // cleared.
        source.setOnClickListener(null);
        source = null;
    }
}
