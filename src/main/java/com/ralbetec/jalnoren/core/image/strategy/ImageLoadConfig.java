/*
 * Immutable once built: Builder collects the two resource ids and build() copies them into a new
 * ImageLoadConfig. Changing the Builder afterwards leaves configs already built as they are.
 */
package com.ralbetec.jalnoren.core.image.strategy;

/** How an image is loaded: what shows while it loads and when it fails (0: nothing). */
public class ImageLoadConfig {
    private final int placeHolderResId;
    private final int errorResId;

    private ImageLoadConfig(Builder builder) {
        placeHolderResId = builder.placeHolderResId;
        errorResId = builder.errorResId;
    }

    public int getPlaceHolderResId() {
        return placeHolderResId;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public static class Builder {
        private int placeHolderResId;
        private int errorResId;

        public Builder setPlaceHolderResId(int placeHolderResId) {
            this.placeHolderResId = placeHolderResId;
            return this;
        }

        public Builder setErrorResId(int errorResId) {
            this.errorResId = errorResId;
            return this;
        }

        /**
         * Each call makes a new config, so one Builder can produce several; an id never set stays
         * at the int default 0.
         */
        public ImageLoadConfig build() {
            return new ImageLoadConfig(this);
        }
    }
}
