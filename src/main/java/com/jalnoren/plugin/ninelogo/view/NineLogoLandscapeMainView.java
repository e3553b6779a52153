/*
 * Lays out the landscape wall. renderData inflates the layout into this view, cuts the app list
 * into pages of PAGE_SIZE and gives them to the pager. It then wires the play button to play the
 * hit sound and exit.
 */
package com.jalnoren.plugin.ninelogo.view;

import android.annotation.SuppressLint;
import android.content.Context;

import com.jalnoren.bean.WeMediaData;
import com.jalnoren.plugin.ninelogo.R;
import com.jalnoren.plugin.ninelogo.bean.WallPageBean;

import java.util.ArrayList;
import java.util.List;

/** Landscape wall: the apps in pages of six on a FlingViewPager; the play button leaves the wall. */
@SuppressLint("ViewConstructor")
public class NineLogoLandscapeMainView extends BaseAdWallMainView {
    private static final int PAGE_SIZE = 6;

    public NineLogoLandscapeMainView(Context context, Runnable onExit) {
        super(context, onExit);
    }

    @Override
    public void renderData(List<? extends WeMediaData> list) {
        inflate(getContext(), R.layout.nine_logo_landscape_activity, this);
        List<WallPageBean> pages = new ArrayList<>();
        // Each page copies a run of consecutive apps. With 14 apps, i takes the values 0, 6 and
        // 12, and the pages hold 6, 6 and 2 apps.
        for (int i = 0; i < list.size(); i += PAGE_SIZE) {
            pages.add(new WallPageBean(new ArrayList<>(list.subList(i, Math.min(i + PAGE_SIZE, list.size())))));
        }
        FlingViewPager pager = findViewById(R.id.nine_logo_pager);
        // An empty list leaves the pager without an adapter.
        if (!pages.isEmpty()) {
            pager.setAdapter(new FlingViewPager.ViewAdapter(getContext(), pages, getPresenter()));
        }
        findViewById(R.id.nine_logo_play_btn).setOnClickListener(v -> {
            playHitSound();
            exit();
        });
    }
}
