/*
 * Connects a NavigationItemViewHolder to its inflated row view. The constructor looks up the icon,
 * title, count and divider views by id, stores them in the holder's fields, and sends debounced
 * clicks on the container view to the holder's onNavigationItemClick. unbind undoes all of this
 * once, clearing the fields and the listener, and a second call throws.
 */
package com.dordavia.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sylenia.pharmacy.R;

public class AdapterNavigationLeftDrawer$NavigationItemViewHolder_ViewBinding implements Unbinder {
    private AdapterNavigationLeftDrawer.NavigationItemViewHolder target;

    private View source;

    public AdapterNavigationLeftDrawer$NavigationItemViewHolder_ViewBinding(AdapterNavigationLeftDrawer.NavigationItemViewHolder target, View source) {
        this.target = target;

        // Each required lookup is checked against the id and type, and the quoted text names the
        // field in any failure message.
        target.ivNavIcon = Utils.findRequiredViewAsType(source, R.id.ivNavIcon, "field 'ivNavIcon'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.tvCount = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'tvCount'", TextView.class);
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
        // The parameter is reused for the container view, and the field keeps it so that unbind
        // can remove the same listener it set here.
        source = Utils.findRequiredView(source, R.id.linearContainer, "method 'onNavigationItemClick'");
        this.source = source;
        source.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNavigationItemClick();
            }
        });
    }

    @Override
    public void unbind() {
        AdapterNavigationLeftDrawer.NavigationItemViewHolder target = this.target;
        // Clearing target first makes a repeated unbind fail here instead of nulling fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivNavIcon = null;
        target.title = null;
        target.tvCount = null;
        target.divider = null;

        // Removing the listener keeps the row view from calling back into a holder whose fields
        // are now null.
        source.setOnClickListener(null);
        source = null;
    }
}
