/*
 * Callback contract for icon taps, carrying context, item data and slot index, plus data
 * initialization.
 */
package com.jalnoren.plugin.ninelogo.presenter;

import android.content.Context;

import com.jalnoren.bean.WeMediaData;

public interface WallPresenter {

    void onItemClick(Context context, WeMediaData data, int index);

    void initData();

}
