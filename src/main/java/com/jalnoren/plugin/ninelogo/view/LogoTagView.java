/*
 * One icon slot made of an icon image and a corner tag image, inflated from its own layout by
 * every constructor. bind fills the icon from the item's local image path and sets the tag from
 * the item's tag code. It also installs a click listener that plays the hit sound and reports the
 * item and its slot index to the presenter.
 */
package com.jalnoren.plugin.ninelogo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnoren.bean.WeMediaData;
import com.jalnoren.managers.BBImageLoader;
import com.jalnoren.plugin.ninelogo.R;
import com.jalnoren.plugin.ninelogo.presenter.WallPresenter;
import com.jalnoren.utils.BitmapUtil;

public class LogoTagView extends RelativeLayout {

    public LogoTagView(Context context) {
        this(context, null);
    }

    private void initViews() {
        // Turning off child clipping lets the tag image draw beyond this view's bounds.
        setClipChildren(false);
        inflate(getContext(), R.layout.wall_view_layout_logo_tag_view, this);
        tagView = this.findViewById(R.id.ivTag);
        iconView = this.findViewById(R.id.ivIcon);
    }

    public LogoTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private ImageView tagView;
    private ImageView iconView;

    public LogoTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    public void bind(final WallPresenter presenter, final WeMediaData data, final int index) {

        if (iconView != null) {
            String localImagePath = data.getLocalImagePath();
            // An empty or null path leaves whatever image the view already shows.
            if (!TextUtils.isEmpty(localImagePath)) {
                // Paths under res/img/ are decoded from the app's assets into a bitmap; any other
                // path goes to the image loader.
                if (localImagePath.startsWith("res/img/")) {
                    Bitmap bitmapFromAssets = BitmapUtil.getBitmapFromAssets(localImagePath);
                    iconView.setImageBitmap(bitmapFromAssets);
                } else {
                    BBImageLoader.loadImage(iconView, localImagePath);
                }
            }

        }

        if (tagView != null) {
            // Tags "1" and "2" pick two badge drawables; any other value, null included, clears
            // the badge so a rebound slot shows none.
            if (TextUtils.equals(data.getTag(), "1")) {
                tagView.setImageResource(R.drawable.ic_google_logo_new);
            } else if (TextUtils.equals(data.getTag(), "2")) {
                tagView.setImageResource(R.drawable.ic_google_logo_hot);
            } else {
                tagView.setImageDrawable(null);
            }
        }

        // Each bind replaces the previous listener, so a click reports the latest data and index.
        setOnClickListener(v -> {
            BaseAdWallMainView.playHitSound();

            // 回调给业务
            presenter.onItemClick(getContext(), data, index);

        });
    }
}
