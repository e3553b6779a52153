/*
 * Holds the views of one native ad template around a fixed root. Whoever builds the template fills
 * the views through chained setters that return this object, and a network helper reads them
 * through the getters to place the ad's title, text, media and marks.
 */
package com.ralbetec.jalnoren.ad.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's template for a native ad: the views a network's render fills, set by whoever builds
 * the template. Views not set stay null.
 */
public class BaseNativeView {
    private final ViewGroup rootView;
    private ViewGroup adContainer;
    private ViewGroup videoLayout;
    private View titleView;
    private View descView;
    private View creativeView;
    private View iconView;
    private View sourceView;
    private ImageView logoView;
    private int logoRes;
    private List<View> playAudioViewList;
    private ViewChangeNotifier viewChangeNotifier;
    /**
     * Starts as an empty list rather than null, so getImageViewList can be iterated with no null
     * check before any addImageView.
     */
    private List<ImageView> imageViewList = new ArrayList<>();
    private List<View> toLandingPageClickViewList;

    /**
     * Told the root of the layout now shown, where the template switches between layouts.
     */
    public interface ViewChangeNotifier {
        void onViewChange(ViewGroup rootView);
    }

    /**
     * rootView is final and set only here; every other view starts null.
     */
    public BaseNativeView(ViewGroup rootView) {
        this.rootView = rootView;
    }

    public ViewGroup getRootView() {
        return rootView;
    }

    public ViewGroup getAdContainer() {
        return adContainer;
    }

    public ViewGroup getVideoLayout() {
        return videoLayout;
    }

    /**
     * Each setter returns this, so a template can be built in one chain, for example new
     * BaseNativeView(root).setTitleView(t).setDescView(d).addImageView(i).
     */
    public BaseNativeView setVideoLayout(ViewGroup videoLayout) {
        this.videoLayout = videoLayout;
        return this;
    }

    public View getTitleView() {
        return titleView;
    }

    public BaseNativeView setTitleView(View titleView) {
        this.titleView = titleView;
        return this;
    }

    public View getDescView() {
        return descView;
    }

    public BaseNativeView setDescView(View descView) {
        this.descView = descView;
        return this;
    }

    public View getCreativeView() {
        return creativeView;
    }

    public BaseNativeView setCreativeView(View creativeView) {
        this.creativeView = creativeView;
        return this;
    }

    public View getIconView() {
        return iconView;
    }

    public View getSourceView() {
        return sourceView;
    }

    public ImageView getLogoView() {
        return logoView;
    }

    public BaseNativeView setLogoView(ImageView logoView) {
        this.logoView = logoView;
        return this;
    }

    public List<ImageView> getImageViewList() {
        // Returns the live list, so changes the caller makes change the template.
        return imageViewList;
    }

    public BaseNativeView addImageView(ImageView imageView) {
        // Appends without checks, so the same view added twice appears twice and a null is stored
        // as given.
        imageViewList.add(imageView);
        return this;
    }

    /**
     * The views a click on opens the ad; null means the template's title, text, button, icon and
     * images.
     */
    public List<View> getToLandingPageClickViewList() {
        return toLandingPageClickViewList;
    }

    /**
     * The template's own ad mark; 0 for the network's.
     */
    public int getLogoRes() {
        // 0 is the field's default, so with no resource set the network's own mark is used.
        return logoRes;
    }

    /**
     * The views a click on plays the ad's audio again.
     */
    public List<View> getPlayAudioViewList() {
        return playAudioViewList;
    }

    public void setViewChangeNotifier(ViewChangeNotifier viewChangeNotifier) {
        this.viewChangeNotifier = viewChangeNotifier;
    }
}
