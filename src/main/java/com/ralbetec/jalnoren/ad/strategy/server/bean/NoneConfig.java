package com.ralbetec.jalnoren.ad.strategy.server.bean;

/**
 * 无效广告配置
 */
public class NoneConfig
{
}
