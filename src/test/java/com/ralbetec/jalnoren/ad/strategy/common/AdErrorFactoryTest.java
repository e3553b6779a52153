/*
 * Checks that AdErrorFactory.createError turns a code into an AdError with its fixed message,
 * filling in the provider or a detail where the message has one. The single-argument form gives
 * just code and message; for 302 the second argument names the provider, for 303 the fourth is
 * appended to the message, and the three-argument form keeps the provider's own sub code and sub
 * message. The error's isRenderError and isShowTimeout flags, and the fallback for unknown codes,
 * are checked too.
 */
package com.ralbetec.jalnoren.ad.strategy.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralbetec.jalnoren.ad.core.AdError;

import org.junit.Test;

public class AdErrorFactoryTest {

    @Test
    public void codesGiveTheirMessagesWithTheProviderWhereNamed() {
        AdError error = AdErrorFactory.createError("201");
        assertEquals("201", error.getCode());
        assertEquals("Network is unavailable", error.getMsg());
        // For 302 the second argument is the provider name that starts the message.
        assertEquals("ADMOB Adapter does not exist", AdErrorFactory.createError("302", "ADMOB").getMsg());
        // For 303 the fourth argument follows the fixed text after a comma; the two empty
        // arguments do not appear in the message.
        assertEquals("Not satisfy the Cap configuration,placement show day cap error",
                AdErrorFactory.createError("303", "", "", "placement show day cap error").getMsg());
        // In the three-argument form the second and third arguments are kept as sub code and sub
        // message, apart from code 501's own message.
        AdError provider = AdErrorFactory.createError("501", "3", "No fill");
        assertEquals("Return Ad is empty", provider.getMsg());
        assertEquals("3", provider.getSubCode());
        assertEquals("No fill", provider.getSubMsg());
    }

    @Test
    public void renderFailIsARenderErrorAndProviderCode50006AShowTimeout() {
        // Both errors use code 312, so both are render errors; only the sub code 50006 makes one a
        // show timeout.
        AdError timeout = AdErrorFactory.createError("312", "50006", "timeout");
        assertTrue(timeout.isRenderError());
        assertTrue(timeout.isShowTimeout());
        AdError other = AdErrorFactory.createError("312", "50010", "show failed");
        assertTrue(other.isRenderError());
        assertFalse(other.isShowTimeout());
        // 313 is not a render error.
        assertFalse(AdErrorFactory.createError("313").isRenderError());
    }

    @Test
    public void unknownCodesBecome999() {
        // An unlisted code such as 123 becomes 999 with message "unknown", yet the sub code given
        // is still kept.
        AdError error = AdErrorFactory.createError("123", "7", "detail");
        assertEquals("999", error.getCode());
        assertEquals("unknown", error.getMsg());
        assertEquals("7", error.getSubCode());
    }
}
