/*
 * Receives the loaded wall items; the wildcard accepts lists of any item subtype.
 */
package com.jalnoren.plugin.ninelogo.view;

import com.jalnoren.bean.WeMediaData;

import java.util.List;

public interface WallDataListener {

    void onDataLoaded(List<? extends WeMediaData> datas);

}
