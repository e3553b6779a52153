package com.jalnoren.managers;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Loads images (URL, file or content path) into views. */
public final class BBImageLoader {
    private BBImageLoader() {
    }

    public static void loadImage(ImageView view, String path) {
        Glide.with(view).load(path).into(view);
    }
}
