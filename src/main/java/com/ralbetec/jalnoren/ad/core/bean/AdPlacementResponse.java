/*
 * Holds the placements in data, returned unchanged by getPlacementList; success and result code
 * come from BaseResponseBean.
 */
package com.ralbetec.jalnoren.ad.core.bean;

import java.util.List;

/**
 * The ad server's answer to the placement request: the app's placements.
 */
public class AdPlacementResponse extends BaseResponseBean {
    private List<AdPlacement> data;

    public List<AdPlacement> getPlacementList() {
        return data;
    }
}
