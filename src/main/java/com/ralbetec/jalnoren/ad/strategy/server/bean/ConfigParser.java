/*
 * Turns a JSON string into one of the ad configuration beans, with one static method per ad type.
 * Every method follows the same steps. Null or empty input returns null without parsing. Otherwise
 * a fresh Gson deserializes the string into the bean type given by an anonymous TypeToken. Any
 * exception during parsing is logged under the tag "SDK" and also yields null, as does the JSON
 * literal null. Callers therefore get null for empty, malformed or mismatched input and must check
 * for it before use.
 */
package com.ralbetec.jalnoren.ad.strategy.server.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

/**
 * 广告配置解析类
 */
public class ConfigParser
{
    /**
     * Keys absent from the JSON keep the BannerConfig constructor defaults, such as showTime 3. A
     * type mismatch such as "width":"wide" throws inside Gson, so the whole result becomes null
     * rather than only that field.
     */
    public static BannerConfig parseBannerConfig(String extraConfig)
    {
        if (TextUtils.isEmpty(extraConfig))
        {
            return null;
        }
        try
        {
            return new Gson().fromJson(extraConfig,
                    new TypeToken<BannerConfig>()
                    {
                    }.getType());

        }
        catch (Exception e)
        {
            // The supplier builds the log tag lazily. The exception is logged and not rethrown, so
            // control falls through to return null.
            LogUtil.e(() -> "SDK", e);
        }
        return null;
    }

    /**
     * MvConfig sets no defaults in a constructor, so missing keys read as 0 and false.
     */
    public static MvConfig parseMvConfig(String extraConfig)
    {
        if (TextUtils.isEmpty(extraConfig))
        {
            return null;
        }
        try
        {
            return new Gson().fromJson(extraConfig,
                    new TypeToken<MvConfig>()
                    {
                    }.getType());

        }
        catch (Exception e)
        {
            LogUtil.e(() -> "SDK", e);
        }
        return null;
    }

    /**
     * NoneConfig declares no fields, so any well-formed JSON object gives an empty instance
     * because Gson skips unknown keys.
     */
    public static NoneConfig parseNoneConfig(String extraConfig)
    {
        if (TextUtils.isEmpty(extraConfig))
        {
            return null;
        }
        try
        {
            return new Gson().fromJson(extraConfig,
                    new TypeToken<NoneConfig>()
                    {
                    }.getType());

        }
        catch (Exception e)
        {
            LogUtil.e(() -> "SDK", e);
        }
        return null;
    }

    /**
     * Missing keys keep closeType 0 and showTime 5 from the InterstitialConfig constructor.
     */
    public static InterstitialConfig parseInterstitialConfig(String extraConfig)
    {
        if (TextUtils.isEmpty(extraConfig))
        {
            return null;
        }
        try
        {
            return new Gson().fromJson(extraConfig,
                    new TypeToken<InterstitialConfig>()
                    {
                    }.getType());

        }
        catch (Exception e)
        {
            LogUtil.e(() -> "SDK", e);
        }
        return null;
    }

    /**
     * The JSON key showPlaceID fills the field showPlaceId. Other missing keys read as 0.
     */
    public static NativeConfig parseNativeConfig(String extraConfig)
    {
        if (TextUtils.isEmpty(extraConfig))
        {
            return null;
        }
        try
        {
            return new Gson().fromJson(extraConfig,
                    new TypeToken<NativeConfig>()
                    {
                    }.getType());

        }
        catch (Exception e)
        {
            LogUtil.e(() -> "SDK", e);
        }
        return null;
    }

    /**
     * As with parseNoneConfig, the result is either a field-less instance or null.
     */
    public static PlaceholderConfig parsePlaceholderConfig(String extraConfig)
    {
        if (TextUtils.isEmpty(extraConfig))
        {
            return null;
        }
        try
        {
            return new Gson().fromJson(extraConfig,
                    new TypeToken<PlaceholderConfig>()
                    {
                    }.getType());

        }
        catch (Exception e)
        {
            LogUtil.e(() -> "SDK", e);
        }
        return null;
    }

    /**
     * Missing keys keep the WakeUpConfig defaults, for example arouseTime 60 and fillStyle 301.
     */
    public static WakeUpConfig parseWakeUpConfig(String extraConfig)
    {
        if (TextUtils.isEmpty(extraConfig))
        {
            return null;
        }
        try
        {
            return new Gson().fromJson(extraConfig,
                    new TypeToken<WakeUpConfig>()
                    {
                    }.getType());

        }
        catch (Exception e)
        {
            LogUtil.e(() -> "SDK", e);
        }
        return null;
    }

    /**
     * Missing keys keep the SplashConfig defaults, for example videoShowTime 15 and showScene 3.
     */
    public static SplashConfig parseSplashConfig(String extraConfig)
    {
        if (TextUtils.isEmpty(extraConfig))
        {
            return null;
        }
        try
        {
            return new Gson().fromJson(extraConfig,
                    new TypeToken<SplashConfig>()
                    {
                    }.getType());

        }
        catch (Exception e)
        {
            LogUtil.e(() -> "SDK", e);
        }
        return null;
    }
}
