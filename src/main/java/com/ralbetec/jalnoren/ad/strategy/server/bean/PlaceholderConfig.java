package com.ralbetec.jalnoren.ad.strategy.server.bean;

/**
 * 占位广告配置
 */
public class PlaceholderConfig
{
}
