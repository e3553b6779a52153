/*
 * Makes request ids: a random UUID as 32 hex digits without dashes.
 */
package com.ralbetec.jalnoren.ad.strategy.util;

import java.util.UUID;

public class RequestIdGenerator {

    public static String createRequestId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
