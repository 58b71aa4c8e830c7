/*
 * Shows one intro page, a background image and a message string, both given as resource ids in the
 * fragment arguments by newInstance and read back in onCreateView before setupViews fills the
 * inflated layout.
 */
package com.dordavia.fragments;

import com.dordavia.malls.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class GetStartedFragment extends BaseFragment
{
    private View rootView = null;
    private int position = 0;
    private ImageView imageView = null;

    /**
     * Both ids are stored under "BACKGROUND_IMAGE" and "TEXT" in the arguments bundle, so they
     * come back when the fragment is recreated.
     */
    public static GetStartedFragment newInstance(int imageResId, int textResId)
    {
        GetStartedFragment fragment = new GetStartedFragment();
        Bundle args = new Bundle();
        args.putInt("BACKGROUND_IMAGE", imageResId);
        args.putInt("TEXT", textResId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_get_started, null);

        // Each id stays 0 when there are no arguments or its key is absent.
        int imageResId = 0;
        int textResId = 0;
        Bundle basket = getArguments();
        if (basket != null)
        {
            if (basket.containsKey("BACKGROUND_IMAGE"))
            {
                imageResId = basket.getInt("BACKGROUND_IMAGE");
            }
            if (basket.containsKey("TEXT"))
            {
                textResId = basket.getInt("TEXT");
            }
        }
        setupViews(imageResId, textResId);
        return rootView;
    }

    private void setupViews(int imageResId, int textResId)
    {
        imageView = (ImageView) rootView.findViewById(R.id.iv_bg_image);
        // An image id of 0 leaves the image that the layout itself sets.
        if (imageResId != 0)
        {
            imageView.setImageResource(imageResId);
        }

        TextView tv = (TextView) rootView.findViewById(R.id.tv_intro_message);
        // The text id is turned into a string here, so it must name a string resource.
        String message = getString(textResId);
        tv.setText(message);
    }
}
