/*
 * Shows one image from a URL in a zoomable TouchImageView. The URL comes from the arguments set by
 * newInstance, and onCreateView binds the view before it calls loadImage.
 */
package com.dordavia.fragments;

import com.dordavia.malls.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordavia.customui.TouchImageView;
import com.dordavia.util.RelayImageLoader;

public class ImageFullScreenFragment extends BaseFragment
{
    private TouchImageView imageView = null;

    public static ImageFullScreenFragment newInstance(String url)
    {
        ImageFullScreenFragment fragment = new ImageFullScreenFragment();
        Bundle args = new Bundle();
        args.putString("IMAGE_URL", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated against the container without attaching it, so the host adds the view itself.
        View rootView = inflater.inflate(R.layout.fragment_swipe_viewpager_image_fullscreen, container, false);

        String imageUrl = null;
        Bundle basket = getArguments();
        if (basket != null)
        {
            if (basket.containsKey("IMAGE_URL"))
            {
                imageUrl = basket.getString("IMAGE_URL");
            }
        }

        imageView = (TouchImageView) rootView.findViewById(R.id.image);

        loadImage(imageUrl);
        return rootView;
    }

    /**
     * Needs imageView to be bound, so call it only after onCreateView; the no_image_found drawable
     * is passed as the placeholder.
     */
    public void loadImage(String url)
    {
        new RelayImageLoader().load(getActivity(), url).placeholder(R.drawable.no_image_found).into(imageView);
    }
}
