package com.ralbetec.jalnoren.eshop.bean;

/** A goods' store details in the shop's form. */
public class EshopSkuDetailBean {
}
