/*
 * The listener learns only the outcome, not the image or the cause.
 */
package com.ralbetec.jalnoren.core.image.listener;

/** Hears whether an image load ended shown or failed. */
public interface ImageLoaderListener {
    void onSuccess();

    void onError();
}
