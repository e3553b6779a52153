/*
 * Supplies the nine-logo wall with its items and reports clicks. initData copies whatever
 * MediationManager.getNineLogo returns into a new list and hands it to the WallDataListener, and
 * onItemClick forwards only the tapped item's appKey to GoogleAdPao.
 */
package com.jalnoren.plugin.ninelogo.presenter

import android.content.Context
import com.jalnoren.bean.WeMediaData
import com.jalnoren.plugins.pao.GoogleAdPao
import com.jalnoren.plugin.ninelogo.MediationManager
import com.jalnoren.plugin.ninelogo.view.WallDataListener
import com.jalnoren.utils.BBLogUtil

class NineLogoPresenter(
    private val dataListener: WallDataListener,
) : WallPresenter {

    override fun onItemClick(context: Context, bean: WeMediaData, position: Int) {
        GoogleAdPao.clickNineLogoRecommend(bean.appKey)
    }

    override fun initData() {
        val showList = ArrayList<WeMediaData>()
        val list = MediationManager.getNineLogo()
        // A null or empty source still reaches onDataLoaded, as an empty list.
        if (!list.isNullOrEmpty()) {
            for (item in list) {
                showList.add(item)
            }
        }
        BBLogUtil.e("Robin", "一共有${showList.size}个数据")
        dataListener.onDataLoaded(showList)
    }
}
