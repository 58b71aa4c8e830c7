/*
 * Shows one scanned receipt image full screen. onCreateView reads the image URL from the fragment
 * arguments, inflates the layout and finds the image view, then loads the image straight away.
 * onResume sets the host screen's title.
 */
package com.dordavia.fragments.mall_home.list_new.scan_receipt;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dordavia.fragments.BaseFragment;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.util.AppUtil;
import com.dordavia.util.RelayImageLoader;
import com.sylenia.pharmacy.R;

public class ScanReceiptFullImage extends BaseFragment {

    private String imageUrl;

    private ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setScreenName("View Scan Receipt");
        View fragment = inflater.inflate(R.layout.fragment_scan_receipt_full_image, container, false);

        Bundle bundle = getArguments();

        if (bundle != null) {
            // Without arguments, or without this key, imageUrl stays null and no image is loaded.
            imageUrl = bundle.getString("IMAGE_URL");
        }

        imageView = (ImageView)fragment.findViewById(R.id.receiptImage);

        onSlideComplete();

        return fragment;
    }


    @Override
    public void onResume() {
        // The host activity must be a NoDrawerActivity, or this cast throws.
        super.onResume();
        ((NoDrawerActivity)getActivity()).showTitle("Receipt");

    }

    private void onSlideComplete() {
        if (AppUtil.isValidString(imageUrl)) {
            new RelayImageLoader().load(getActivity(), Uri.parse(imageUrl)).into(imageView);
        }
    }

}
