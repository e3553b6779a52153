/*
 * Wrapper that lets Gson parse an orientation's materials from an object whose "list" field holds
 * the array.
 */
package com.ralbetec.jalnoren.ad.own.internal.bean;

import java.util.List;

/**
 * The materials of one orientation, as the JSON {"list": [...]}.
 */
public class AdOwnMaterialConfigList {
    public List<AdOwnMaterialConfig> list;
}
