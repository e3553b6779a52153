/*
 * Gives the strategy tests a shared way to start the SDK, build placements, host views and observe
 * results. init resets the static events list and starts the SDK so that each tracking event is
 * appended as "name json". placement and unit assemble server-style JSON that Gson turns into an
 * AdPlacement. The SDK is driven on other threads, so a test starts a load or show, then calls
 * await, which pumps the main looper until a recorder (Calls, Load or Shown) holds the expected
 * result.
 */
package com.ralbetec.jalnoren.ad.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.ralbetec.jalnoren.ad.core.AdConfig;
import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.internal.AdProviderLoader;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseRewardVideoHelper;
import com.ralbetec.jalnoren.ad.strategy.common.AdLoadListener;
import com.ralbetec.jalnoren.ad.strategy.type.banner.BannerEventListener;
import com.ralbetec.jalnoren.ad.strategy.type.floatingbanner.FloatingBannerEventListener;
import com.ralbetec.jalnoren.ad.strategy.type.fullvideo.FullVideoEventListener;
import com.ralbetec.jalnoren.ad.strategy.type.interstitial.InterstitialEventListener;
import com.ralbetec.jalnoren.ad.strategy.type.splash.SplashEventListener;
import com.ralbetec.jalnoren.ad.strategy.type.videopatch.VideoPatchEventListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: the SDK set up with a recorder of its tracking events, placements from server
 * JSON, listeners that record what they get, and the wait for work on other threads that the
 * tests of every part use.
 */
public class AdTestSupport {
    /**
     * Static and shared by every test in the JVM, so init must clear it; the copy-on-write list
     * lets any thread append while a test reads it.
     */
    public static final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * Clearing first leaves only this test's events in the list, because the recorder below
     * appends to the same static list.
     */
    public static void init() {
        events.clear();
        JalnoRenAd.getInstance().init(RuntimeEnvironment.getApplication(),
                new AdConfig().setAnalyticsEventRecorder((name, json) -> events.add(name + " " + json)));
    }

    /**
     * Takes the first eight characters of a random UUID, which come before its first hyphen: a
     * UUID starting "3f2a9c1e-" gives "p3f2a9c1e". A fresh id keeps limits recorded under one
     * placement from reaching another test.
     */
    public static String newId() {
        return "p" + UUID.randomUUID().toString().substring(0, 8);
    }

    /**
     * A placement as the server sends it; units are JSON objects, given the placement's id here.
     */
    public static AdPlacement placement(String placementId, int format, String extra, String... units) {
        // Rewrites the caller's varargs array in place, adding the placement id ahead of the
        // unitId key. Only units whose text contains exactly {"unitId" get it, as unit() and
        // admob() produce.
        for (int i = 0; i < units.length; i++) {
            units[i] = units[i].replace("{\"unitId\"", "{\"placementId\":\"" + placementId + "\",\"unitId\"");
        }
        // The extra text must be comma-free at its ends and made of key:value pairs. For example,
        // "\"capsByDay\":2" gives ...,"hierarchyLimit":1,"capsByDay":2,"adUnitList":[...].
        String json = "{\"placementId\":\"" + placementId + "\",\"format\":" + format + ",\"totalOverLoadTimeMs\":5000,\"hierarchyLimit\":1"
                + (extra.isEmpty() ? "" : "," + extra) + ",\"adUnitList\":[" + String.join(",", units) + "]}";
        // Gson fills the fields that match the JSON keys and ignores keys that have no matching
        // field.
        return new Gson().fromJson(json, AdPlacement.class);
    }

    public static String unit(String type, String unitId, float price) {
        // The float goes in through string concatenation, so a price of 1f is written as 1.0 and
        // 1.5f as 1.5.
        return "{\"unitId\":\"" + unitId + "\",\"adProviderType\":\"" + type + "\",\"price\":" + price + ",\"cacheTimeMs\":60000}";
    }

    public static Activity activity() {
        // setup() takes the activity through create, start and resume, so it is ready to host
        // views.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * An empty container added to the activity's content, for a banner, splash or video patch.
     */
    public static FrameLayout container(Activity activity) {
        FrameLayout container = new FrameLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container);
        return container;
    }

    /**
     * The button with the text in the view's tree; null when there is none.
     */
    public static Button findButton(View view, String text) {
        // contentEquals compares the label as a CharSequence, so text held as a spanned value
        // still matches. The search goes depth first and returns the first match in child order.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Loads and shows the network's rewarded video through the helper that its provider gives for
     * the param, as the game's rewarded video does; the reward comes before the close.
     */
    public static BaseRewardVideoHelper playRewardVideo(Activity activity, AdParam.RewardVideo param) {
        // The cast throws if the provider's helper for this param is not a rewarded-video helper.
        BaseRewardVideoHelper helper = (BaseRewardVideoHelper) AdProviderLoader.loadAdProvider(activity, param.getAdProviderType())
                .getBaseHelper(activity, param);
        Calls calls = new Calls();
        // A Calls proxy stands in for the listener, so every callback is recorded by its short
        // name.
        helper.load(activity, param, calls.as(IAdListener.RewardVideoListener.class));
        // Loading finishes on other threads, so the test waits on isLoaded rather than checking it
        // once.
        assertTrue(await(helper::isLoaded));
        assertTrue(helper.show(activity, null));
        assertTrue(await(() -> calls.got.contains("close")));
        // An exact match, so any extra callback, a missing one or a different order fails the
        // test.
        assertEquals(List.of("request", "load", "show", "verify", "complete", "close"), calls.got);
        return helper;
    }

    /**
     * How long a wait for work on other threads may last: far beyond what it takes, so that a busy
     * machine does not fail a test that only waits.
     */
    private static final long WAIT_MS = 30000;

    /**
     * Runs the main looper until the condition holds, for work that ends on other threads (the
     * SDK's work thread, the stand-in servers and timers run in real time); false if it never does.
     */
    public static boolean await(BooleanSupplier condition) {
        // The deadline uses the wall clock because the awaited work runs in real time, not on
        // Robolectric's scheduler.
        long end = System.currentTimeMillis() + WAIT_MS;
        while (System.currentTimeMillis() < end) {
            // idle() runs whatever other threads have posted to the main looper, so their
            // callbacks are delivered before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // A short sleep between polls lets the other threads make progress without the
                // loop spinning.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        // Every caller wraps the result in assertTrue, so a timeout after WAIT_MS fails the test.
        return false;
    }

    /**
     * Records the callbacks of the listeners it stands for: each as its name less "on" or "onAd"
     * ("show", "requestFail 50001" with the code where one is given); a native load's ads in ads.
     */
    public static class Calls implements InvocationHandler {
        public final List<String> got = new CopyOnWriteArrayList<>();
        public final List<AdNativeBean> ads = new CopyOnWriteArrayList<>();

        public <T> T as(Class<T> type) {
            // The proxy implements only the given interface and sends every call to this handler.
            // One Calls can back several interfaces, which then share got and ads.
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this));
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object invoke(Object proxy, Method method, Object[] args) {
            // Proxies route equals, hashCode and toString here as Object methods. They are
            // answered by identity, so a proxy behaves properly as a key or in a set.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "Calls";
            }
            // Methods whose names do not start with "on" are not recorded and return null.
            if (method.getName().startsWith("on")) {
                // The optional group strips "onAd" as well as "on", so "onAdClose" becomes
                // "Close", and the next line lowercases it to "close".
                String name = method.getName().replaceFirst("^on(Ad)?", "");
                name = Character.toLowerCase(name.charAt(0)) + name.substring(1);
                for (Object arg : args == null ? new Object[0] : args) {
                    // Integer arguments are appended in argument order. A List is taken to be
                    // native ads, through an unchecked cast. All other arguments are dropped.
                    if (arg instanceof Integer) {
                        name += " " + arg;
                    } else if (arg instanceof List) {
                        ads.addAll((List<AdNativeBean>) arg);
                    }
                }
                got.add(name);
            }
            return null;
        }
    }

    /**
     * Records one load's outcome. The fields are volatile because onLoad and onFail may run off
     * the main thread while await reads them.
     */
    public static class Load implements AdLoadListener {
        public volatile AdPlacement.AdUnit unit;
        public volatile AdError error;
        public volatile int loads;

        @Override
        public void onLoad(AdParam.Base param, AdPlacement.AdUnit adUnit, List<AdNativeBean> adData) {
            unit = adUnit;
            loads++;
        }

        @Override
        public void onFail(AdError adError) {
            error = adError;
        }

        @Override
        public void onAutoRefreshLoad() {
        }

        /**
         * Serves as the await condition. Nothing resets the fields, so each load needs a new Load.
         */
        public boolean done() {
            return unit != null || error != null;
        }
    }

    /**
     * One recorder that implements every show listener, so any format's show can report into the
     * same got list; renderFail carries the error code, as in "renderFail 312".
     */
    public static class Shown implements InterstitialEventListener, FullVideoEventListener, BannerEventListener,
            FloatingBannerEventListener, SplashEventListener, VideoPatchEventListener {
        public final List<String> got = new CopyOnWriteArrayList<>();

        @Override
        public void onShow(BAdInfo adInfo) {
            got.add("show");
        }

        @Override
        public void onClick(BAdInfo adInfo) {
            got.add("click");
        }

        @Override
        public void onClose(BAdInfo adInfo) {
            got.add("close");
        }

        @Override
        public void onRenderFail(BAdInfo adInfo, AdError error) {
            got.add("renderFail " + error.getCode());
        }

        @Override
        public void onSkip(BAdInfo adInfo) {
            got.add("skip");
        }

        @Override
        public void onVideoCached(BAdInfo adInfo) {
            got.add("cached");
        }

        @Override
        public void onTimeOver(BAdInfo adInfo) {
            got.add("timeOver");
        }
    }
}
