/*
 * Wraps Glide so callers load a path into an ImageView in one call. The plain form loads as is,
 * the config form adds place holder and error images, and a listener, when given, is bridged to
 * Glide's RequestListener. Requests are bound to the view, so Glide ties them to its lifecycle.
 * loadImageWithWH instead reads image bounds synchronously with BitmapFactory.
 */
package com.jalnoren.managers;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralbetec.jalnoren.core.image.listener.ImageLoaderListener;
import com.ralbetec.jalnoren.core.image.strategy.ImageLoadConfig;

/** Loads images (URL, file or content path) into views. */
public final class BBImageLoader {
    private BBImageLoader() {
    }

    public static void loadImage(ImageView view, String path) {
        Glide.with(view).load(path).into(view);
    }

    public static void loadImage(ImageView view, String path, ImageLoadConfig config) {
        loadImage(view, path, config, null);
    }

    /** Loads with the config's place holder and error images; listener hears the end, if given. */
    public static void loadImage(ImageView view, String path, ImageLoadConfig config, ImageLoaderListener listener) {
        RequestBuilder<Drawable> request = Glide.with(view).load(path);
        // A resource id of 0 means none, so that image is skipped; config must not be null.
        if (config.getPlaceHolderResId() != 0) request = request.placeholder(config.getPlaceHolderResId());
        if (config.getErrorResId() != 0) request = request.error(config.getErrorResId());
        if (listener != null) {
            request = request.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    listener.onError();
                    // Returning false lets Glide still put the error image or the result into the
                    // view after the listener hears it.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    listener.onSuccess();
                    return false;
                }
            });
        }
        request.into(view);
    }

    /** Reads the width and height of the image file at path, or calls onFail when it is no image. */
    public static void loadImageWithWH(String path, SizeCallback onSize, Runnable onFail) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no bitmap is allocated; decodeFile returns null and fills
        // outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A failed read leaves the sizes at zero or below. A readable 1080 by 1920 file yields the
        // pair (1080, 1920), and anything else calls onFail.
        if (options.outWidth > 0 && options.outHeight > 0) {
            onSize.onSize(new Pair<>(options.outWidth, options.outHeight));
        } else {
            onFail.run();
        }
    }

    public interface SizeCallback {
        void onSize(Pair<Integer, Integer> size);
    }
}
