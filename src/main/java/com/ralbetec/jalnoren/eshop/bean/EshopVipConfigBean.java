package com.ralbetec.jalnoren.eshop.bean;

/** The shop's VIP remote config, kept as it comes. */
public class EshopVipConfigBean {
}
