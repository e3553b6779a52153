/*
 * Binds the portrait wall layout's play button and two animation views to typed fields. inflate
 * inflates the layout detached, attaches it only when asked, then calls bind. bind looks up each
 * required id under the root in a fixed order and stops at the first one missing. The root view
 * must be an AutoRelativeLayout, since bind casts it.
 */
package com.jalnoren.plugin.ninelogo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.ninelogo.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.superdo.magina.autolayout.widget.AutoRelativeLayout;

/**
 * View binding for nine_logo_vertical_activity. The nine icons are looked up by name by the wall
 * view itself; bind() throws if the play button or an animation view is absent.
 */
public final class NineLogoVerticalActivityBinding implements ViewBinding {
    @NonNull
    private final AutoRelativeLayout rootLayout;
    @NonNull
    public final TextView nineLogoPlayBtn;
    @NonNull
    public final SVGAImageView nineLogoBird;
    @NonNull
    public final SVGAImageView nineLogoQiqi;

    private NineLogoVerticalActivityBinding(@NonNull AutoRelativeLayout rootView,
                                            @NonNull TextView nineLogoPlayBtn,
                                            @NonNull SVGAImageView nineLogoBird,
                                            @NonNull SVGAImageView nineLogoQiqi) {
        this.rootLayout = rootView;
        this.nineLogoPlayBtn = nineLogoPlayBtn;
        this.nineLogoBird = nineLogoBird;
        this.nineLogoQiqi = nineLogoQiqi;
    }

    @Override
    @NonNull
    public AutoRelativeLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static NineLogoVerticalActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NineLogoVerticalActivityBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is always inflated with attach set to false, so the parent only supplies layout
        // params here; an attachToParent of true needs a non-null parent for the addView below.
        View root = inflater.inflate(R.layout.nine_logo_vertical_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NineLogoVerticalActivityBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets each failed lookup break out while id still holds the missing
        // view's id; only a complete set of views reaches the return.
        missingId:
        {
            id = R.id.nine_logo_play_btn;
            // findChildViewById searches the views under the root, so each view can sit at any
            // depth in the layout.
            TextView nineLogoPlayBtn = ViewBindings.findChildViewById(rootView, id);
            if (nineLogoPlayBtn == null) {
                break missingId;
            }

            id = R.id.nine_logo_bird;
            SVGAImageView nineLogoBird = ViewBindings.findChildViewById(rootView, id);
            if (nineLogoBird == null) {
                break missingId;
            }

            id = R.id.nine_logo_qiqi;
            SVGAImageView nineLogoQiqi = ViewBindings.findChildViewById(rootView, id);
            if (nineLogoQiqi == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout's root is another type.
            return new NineLogoVerticalActivityBinding((AutoRelativeLayout) rootView, nineLogoPlayBtn,
                    nineLogoBird, nineLogoQiqi);
        }
        // The message names the first missing view by its full resource name; for example, it ends
        // in id/nine_logo_bird when the bird view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
