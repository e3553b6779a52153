/*
 * Single mode; BBNetwork builds a cache only for DEFAULT with a positive size.
 */
package com.ralbetec.jalnoren.network.cache.model;

/**
 * How BBNetwork caches responses. DEFAULT follows the server's HTTP cache headers.
 */
public enum CacheMode {
    DEFAULT
}
