/*
 * Holds the path of a sound asset as a constant, plus one shared instance behind a private
 * constructor.
 */
package com.jalnoren.plugin.magicview.constant;

/**
 * @desc:字符串常量
 */
public final class MagicViewConstants {

    /**
     * 无网提示音效
     */
    public final static String NO_WIFI_SOUND = "sound/nowifi_we_re.mp3";

    public static final MagicViewConstants INSTANCE = new MagicViewConstants();

    private MagicViewConstants() {
    }
}
