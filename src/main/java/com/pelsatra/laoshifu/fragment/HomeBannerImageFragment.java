/*
 * Shows one banner image. newInstance stores the URL in the fragment's arguments bundle, and
 * onCreateView reads it back and has Picasso load it into a center-cropped ImageView that is built
 * in code, with no layout file.
 */
package com.pelsatra.laoshifu.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class HomeBannerImageFragment extends Fragment {

    private String url;
    private int resId;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Reading the URL from the arguments rather than a constructor parameter lets it survive
        // when the system recreates the fragment.
        url = getArguments().getString("url");

        Picasso.with(getContext()).load(url).into(imageView);

        return imageView;
    }

    public static HomeBannerImageFragment newInstance(String url) {
        HomeBannerImageFragment fragment = new HomeBannerImageFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }
}
