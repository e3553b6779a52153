/*
 * Exercises the SDK's own-ad provider. Each test builds AdOwnData entries with entry(), wraps them
 * in a unit JSON under a random per-test placement id, and loads it either as a native ad through
 * loadNative or as an interstitial placement through InterstitialAdLoadManager. Rendered ads are
 * clicked, and the activity the click starts is read from the application shadow after the main
 * looper is idled. Template callbacks go to the shared view Calls. Before each test the SDK is
 * initialized with the app's click callback and download compliance dialog. Video tests start a
 * local AdServer to serve the material and stop it in a finally block.
 */
package com.ralbetec.jalnoren.ad.own;

import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.activity;
import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.await;
import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.findButton;
import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.placement;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalnoren.activity.BaseUnifyWebViewActivity;
import com.jalnoren.plugins.ad.AdApiClickCallBack;
import com.jalnoren.plugins.ad.AdDownloadComplianceDialog;
import com.ralbetec.jalnoren.ad.apibase.util.VideoUtil;
import com.ralbetec.jalnoren.ad.core.AdConfig;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BaseNativeView;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.IBaseNativeViewListener;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement.AdUnit.AdOwnData;
import com.ralbetec.jalnoren.ad.core.internal.AdProviderLoader;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeHelper;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.AdDownloadBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.DownloadDao;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.base.BaseDBHelper;
import com.ralbetec.jalnoren.ad.core.internal.strategy.limit.OwnAdLimitManager;
import com.ralbetec.jalnoren.ad.strategy.AdTestSupport;
import com.ralbetec.jalnoren.ad.strategy.type.interstitial.InterstitialAdLoadManager;
import com.ralbetec.server.AdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Own ads: an entry picked by weight and limits and rendered, each click action reaching its
 * effect through the framework's callbacks, an own ad shown as an interstitial through mediation,
 * and the show and click limits refusing the unit.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnAdsTest {
    /**
     * Two materials listed as b then a, with values 2 and 1. The load picks a.png, so the lower
     * materialValue wins over list order.
     */
    private static final String MATERIALS = "{\"list\":[{\"materialUrl\":\"https://own.example/b.png\",\"materialValue\":2},"
            + "{\"materialUrl\":\"https://own.example/a.png\",\"materialValue\":1}]}";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A random placement id for each test instance, so the show and click counts recorded for one
     * test's pid are separate from another's. Adding 1000 keeps the id at 1000 or above.
     */
    private final String pid = String.valueOf(1000 + new Random().nextInt(1000000));
    /**
     * The shared template listener; got collects show and click in order across every render
     * within one test.
     */
    private final AdTestSupport.Calls view = new AdTestSupport.Calls();
    /**
     * Set by loadNative and then used by prepare and showNative, so loadNative must run first.
     */
    private AdParam.Native param;

    @Before
    public void setUp() {
        JalnoRenAd.getInstance().init(context, new AdConfig().setApiClickCallBack(new AdApiClickCallBack())
                .setDownloadComplianceDialogView(new AdDownloadComplianceDialog()));
    }

    /**
     * Every entry gets isShowMark 1, showType 2 and the Go button. The title is "Ad " plus the id,
     * and the tests search for that text in rendered views.
     */
    private static AdOwnData entry(int adID, int weight, String action, String adConfig) {
        AdOwnData data = new AdOwnData();
        data.adID = adID;
        data.weight = weight;
        data.title = "Ad " + adID;
        data.btnText = "Go";
        data.isShowMark = 1;
        data.showType = 2;
        data.invokeTypeCode = action;
        data.adConfig = adConfig;
        data.materialVerticalConfig = MATERIALS;
        return data;
    }

    private String unit(AdOwnData... entries) {
        JsonObject unit = new JsonObject();
        // The unit id carries pid, so each test's unit is its own.
        unit.addProperty("unitId", "own_" + pid);
        unit.addProperty("adProviderType", "OWN");
        unit.addProperty("cacheTimeMs", 60000);
        // No entries give an empty adOwnDataList, which unitWithoutEntriesFailsItsLoad relies on.
        unit.add("adOwnDataList", new Gson().toJsonTree(Arrays.asList(entries)));
        return unit.toString();
    }

    /**
     * An entry opening a web page whose material is a video of the given seconds on the server.
     */
    private AdOwnData video(AdServer server, int seconds) {
        AdOwnData video = entry(1, 1, "OpenWeb", "{\"link\":\"https://own.example/v\"}");
        // materialType 2 and the .mp4 URL under pid make this entry's material a video served by
        // the given server.
        video.materialType = 2;
        video.materialVerticalConfig = "{\"list\":[{\"materialUrl\":\"" + server.url() + "/" + pid + ".mp4\",\"materialDuration\":" + seconds + "}]}";
        return video;
    }

    /**
     * Loads the unit as a native ad through the SDK's native load, until it loads or fails; gives
     * the OWN provider's helper of it.
     */
    private BaseNativeHelper loadNative(String unitJson, AdTestSupport.Calls calls) {
        param = new AdParam.Native();
        param.setPlacementId(pid);
        param.setAdProviderType(AdProviderType.OWN);
        param.setOwnData(unitJson);
        // The test relies on getBaseHelper giving the same helper that loadNative then uses for
        // this param, so isLoaded and prepare act on the loaded ad.
        BaseNativeHelper helper = (BaseNativeHelper) AdProviderLoader.loadAdProvider(context, AdProviderType.OWN).getBaseHelper(context, param);
        JalnoRenAd.getInstance().loadNative(context, param, calls.as(IAdListener.NativeListener.class));
        // Waits for either outcome so failing loads return too; callers check which one arrived.
        assertTrue(await(() -> calls.got.stream().anyMatch(c -> c.equals("load") || c.startsWith("requestFail"))));
        return helper;
    }

    /**
     * Renders the entry's ad into a template on an activity; gives the template's button.
     */
    private Button render(AdOwnData entry) {
        AdTestSupport.Calls loaded = new AdTestSupport.Calls();
        BaseNativeHelper helper = loadNative(unit(entry), loaded);
        Activity activity = activity();
        FrameLayout root = new FrameLayout(activity);
        Button button = new Button(activity);
        root.addView(button);
        activity.setContentView(root);
        BaseNativeView template = new BaseNativeView(root).setCreativeView(button).setLogoView(new ImageView(activity));
        // prepare binds the ad directly through the helper, so a click on the returned button runs
        // the entry's action.
        helper.prepare(activity, param, template, root, loaded.ads.get(0), view.as(IBaseNativeViewListener.class));
        return button;
    }

    private static Intent started() {
        // Idles first so an activity start posted by click handling is recorded; returns null when
        // nothing started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void entryPickedByWeightAndLimitsIsRenderedIntoTheTemplate() {
        AdOwnData noWeight = entry(1, 0, "NoOperate", "{}");
        AdOwnData overShown = entry(2, 50, "NoOperate", "{}");
        overShown.deviceViewCount = 1;
        AdOwnData picked = entry(3, 5, "NoOperate", "{}");
        // Entry 1 has weight 0 and drops out. Entry 2 has weight 50 but a device view cap of 1 and
        // one show already recorded. That leaves entry 3, despite its lower weight.
        OwnAdLimitManager.getInstance().saveOwnAdShow(context, pid, 2);

        AdTestSupport.Calls loaded = new AdTestSupport.Calls();
        BaseNativeHelper helper = loadNative(unit(noWeight, overShown, picked), loaded);
        // One ad per load, even though the unit lists three entries.
        assertEquals(1, loaded.ads.size());
        assertEquals("Ad 3", loaded.ads.get(0).getContent().getTitle());
        assertEquals(Arrays.asList("https://own.example/a.png"), loaded.ads.get(0).getContent().getImgList());
        assertTrue(helper.isLoaded());

        Activity activity = activity();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        ImageView logo = new ImageView(activity);
        logo.setVisibility(View.GONE);
        BaseNativeView template = new BaseNativeView(root).setCreativeView(new Button(activity)).setLogoView(logo);
        helper.prepare(activity, param, template, root, loaded.ads.get(0), view.as(IBaseNativeViewListener.class));
        assertEquals(Arrays.asList("show"), view.got);
        // The logo starts out GONE; isShowMark 1 makes the render show it and give it an image.
        assertEquals(View.VISIBLE, logo.getVisibility());
        assertNotNull(logo.getDrawable());
        assertTrue(OwnAdLimitManager.getInstance().isOwnAdShowInLimit(context, pid, 3, 1));
    }

    @Test
    public void nativeAdFillsTheTemplatesTextsAndImages() throws Exception {
        File png = File.createTempFile("own", ".png");
        // A real 4x3 PNG on disk behind a file URI, so the image load has a real file to decode.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        String url = Uri.fromFile(png).toString();
        AdOwnData data = entry(1, 1, "NoOperate", "{}");
        data.desc = "Text";
        data.materialVerticalConfig = "{\"list\":[{\"materialUrl\":\"" + url + "\"}]}";
        AdTestSupport.Calls loaded = new AdTestSupport.Calls();
        loadNative(unit(data), loaded);
        // Image loading is asynchronous; the URL shows up in getReadyImgList only once the image
        // is ready.
        assertTrue(await(() -> loaded.ads.get(0).getContent().getReadyImgList().contains(url)));

        Activity activity = activity();
        FrameLayout root = new FrameLayout(activity);
        TextView title = new TextView(activity);
        TextView desc = new TextView(activity);
        Button button = new Button(activity);
        ImageView image = new ImageView(activity);
        root.addView(title);
        root.addView(desc);
        root.addView(button);
        root.addView(image, new FrameLayout.LayoutParams(40, 30));
        activity.setContentView(root);
        BaseNativeView template = new BaseNativeView(root).setTitleView(title).setDescView(desc).setCreativeView(button).addImageView(image);
        // Goes through the SDK's showNative rather than the helper's prepare, and fills the same
        // template fields.
        assertTrue(JalnoRenAd.getInstance().showNative(activity, param, template, root, loaded.ads.get(0), view.as(IBaseNativeViewListener.class)));
        assertEquals("Ad 1", title.getText().toString());
        assertEquals("Text", desc.getText().toString());
        assertEquals("Go", button.getText().toString());
        assertTrue(await(() -> image.getDrawable() != null));
    }

    @Test
    public void unitWithoutEntriesFailsItsLoad() {
        AdTestSupport.Calls calls = new AdTestSupport.Calls();
        BaseNativeHelper helper = loadNative(unit(), calls);
        // An empty entry list fails with Integer.MIN_VALUE as its code, and the helper stays
        // unloaded.
        assertTrue(calls.got.contains("requestFail " + Integer.MIN_VALUE));
        assertFalse(helper.isLoaded());
    }

    @Test
    public void videoIsDownloadedBeforeItCountsLoadedAndPlaysInTheVideoLayout() throws Exception {
        AdServer server = new AdServer("0123456789abcdef", AdServer.PLACES_DATA);
        try {
            AdTestSupport.Calls loaded = new AdTestSupport.Calls();
            BaseNativeHelper helper = loadNative(unit(video(server, 2)), loaded);
            assertEquals(4, loaded.ads.get(0).getMode());
            // The load callback comes first, but isLoaded turns true only after the video file is
            // saved, so it is awaited.
            assertTrue(await(helper::isLoaded));
            String path = VideoUtil.getVideoDownloadPathOkHttp(context, server.url() + "/" + pid + ".mp4");
            // The saved file must hold the server's response body, OK.
            assertEquals("OK", new String(Files.readAllBytes(new File(path).toPath())));

            Activity activity = activity();
            FrameLayout root = new FrameLayout(activity);
            FrameLayout videoLayout = new FrameLayout(activity);
            root.addView(videoLayout, new FrameLayout.LayoutParams(300, 400));
            activity.setContentView(root);
            helper.prepare(activity, param, new BaseNativeView(root).setVideoLayout(videoLayout), root, loaded.ads.get(0), view.as(IBaseNativeViewListener.class));
            assertEquals(View.VISIBLE, videoLayout.getVisibility());
            // the 16:9 video fits the portrait layout's width
            assertTrue(await(() -> videoLayout.getChildCount() > 0));
            View video = videoLayout.getChildAt(0);
            // 300 wide at 16:9 gives 300 * 9 / 16 = 168.75, which is truncated to 168.
            assertEquals(Arrays.asList(300, 168), Arrays.asList(video.getLayoutParams().width, video.getLayoutParams().height));
            // A click on the video layout opens the entry's link, just as a click on the creative
            // does.
            videoLayout.performClick();
            assertEquals("https://own.example/v", started().getStringExtra(BaseUnifyWebViewActivity.EXTRA_URL));
            assertEquals(Arrays.asList("show", "click"), view.got);
        } finally {
            server.stop();
        }
    }

    @Test
    public void openWebOpensTheInAppWebViewOrTheSystemBrowser() {
        // isShowTitle 1 passes the entry's title to the web view as EXTRA_TITLE.
        render(entry(1, 1, "OpenWeb", "{\"link\":\"https://own.example/page\",\"title\":\"Page\",\"isShowTitle\":1}")).performClick();
        Intent web = started();
        assertEquals(BaseUnifyWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://own.example/page", web.getStringExtra(BaseUnifyWebViewActivity.EXTRA_URL));
        assertEquals("Page", web.getStringExtra(BaseUnifyWebViewActivity.EXTRA_TITLE));
        assertEquals(Arrays.asList("show", "click"), view.got);
        assertTrue(OwnAdLimitManager.getInstance().isOwnAdClickInLimit(context, pid, 1, 1));

        // isSystemBrowser 1 sends a plain ACTION_VIEW with the link instead of opening the in-app
        // web view.
        render(entry(2, 1, "OpenWeb", "{\"link\":\"https://own.example/browser\",\"isSystemBrowser\":1}")).performClick();
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://own.example/browser", browser.getDataString());
    }

    @Test
    public void noOperateOpensNothingAndCountsNoClick() {
        render(entry(1, 1, "NoOperate", "{}")).performClick();
        // NoOperate starts nothing and reports no click, so only show is recorded.
        assertNull(started());
        assertEquals(Arrays.asList("show"), view.got);
    }

    @Test
    public void downloadAppLaunchesTheInstalledAppOrDownloadsAfterTheComplianceDialog() {
        String pkg = "com.other.game";
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(context.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The other package gets a launcher filter on its main activity, so a launch intent for it
        // can be resolved.
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, launcher);
        render(entry(1, 1, "DownLoadApp", "{\"appKey\":\"" + pkg + "\",\"link\":\"https://own.example/game.apk\"}")).performClick();
        // An installed appKey is launched instead of downloaded, and the click is reported.
        assertEquals(main, started().getComponent());
        assertEquals(Arrays.asList("show", "click"), view.got);

        // Cleared so the second render's events are checked on their own.
        view.got.clear();
        String newPkg = "com.new.game";
        render(entry(2, 1, "DownLoadApp", "{\"appKey\":\"" + newPkg + "\",\"link\":\"https://own.example/new.apk\",\"appName\":\"New Game\"}"))
                .performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup dialog = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertTrue(hasText(dialog, "New Game"));
        // Only show so far: the click is reported only once the download is confirmed in the
        // dialog.
        assertEquals(Arrays.asList("show"), view.got);
        findButton(dialog, "Download").performClick();
        // Confirming writes a download record for this package and link; its downloadId names the
        // DownloadManager request for the APK.
        AdDownloadBean record = DownloadDao.getInstance(BaseDBHelper.getInstance(context)).queryAdDownloadBean(3, newPkg, "https://own.example/new.apk");
        assertNotNull(record);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("https://own.example/new.apk", shadowOf(shadowOf(manager).getRequest(record.downloadId)).getUri().toString());
        // After the confirm the dialog is closed and the click is reported.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("show", "click"), view.got);
    }

    @Test
    public void openExternalAppFallsBackToItsH5PageAndBusinessOpensItsDeeplink() {
        // com.not.installed is not installed, so the click falls back to the h5 link in the in-app
        // web view.
        render(entry(1, 1, "OpenExternalApp", "{\"appKey\":\"com.not.installed\",\"deeplink\":\"other://x\","
                + "\"h5Link\":\"https://own.example/h5\",\"h5LinkTitle\":\"H5\"}")).performClick();
        Intent web = started();
        assertEquals(BaseUnifyWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://own.example/h5", web.getStringExtra(BaseUnifyWebViewActivity.EXTRA_URL));

        render(entry(2, 1, "Business", "{\"deeplink\":\"game://shop\"}")).performClick();
        // Business opens its deeplink as the data of the started intent.
        assertEquals("game://shop", started().getDataString());

        view.got.clear();
        render(entry(3, 1, "OpenProgram", "{\"miniprogramID\":\"m1\"}")).performClick();
        assertNull(started());
        // OpenProgram starts no activity here but still reports a click, unlike NoOperate.
        assertEquals(Arrays.asList("show", "click"), view.got);
    }

    @Test
    public void parentCheckLetsOnlyTheRightAnswerThrough() {
        AdOwnData data = entry(1, 1, "OpenWeb", "{\"link\":\"https://own.example/page\"}");
        // isShowCheck 1 puts a sum question in a dialog before the entry's action.
        data.isShowCheck = 1;
        Button button = render(data);
        button.performClick();
        AlertDialog wrong = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(wrong).getView()).setText("0");
        wrong.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After a wrong answer, no activity has started even after a second of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(started());

        button.performClick();
        AlertDialog right = (AlertDialog) ShadowDialog.getLatestDialog();
        // Reads the two addends from the dialog's message; for example, "3 + 4" gives the answer
        // 7.
        Matcher sum = Pattern.compile("(\\d+) \\+ (\\d+)").matcher(shadowOf(right).getMessage());
        assertTrue(sum.find());
        ((EditText) shadowOf(right).getView()).setText(String.valueOf(Integer.parseInt(sum.group(1)) + Integer.parseInt(sum.group(2))));
        right.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("https://own.example/page", started().getStringExtra(BaseUnifyWebViewActivity.EXTRA_URL));
    }

    @Test
    public void ownAdShowsAsHybridInterstitialThroughMediation() {
        AdTestSupport.Load load = new AdTestSupport.Load();
        AdTestSupport.Shown shown = new AdTestSupport.Shown();
        InterstitialAdLoadManager manager = InterstitialAdLoadManager.getOrCreate(context, pid, "home");
        manager.loadAd(context, placement(pid, 2, "", unit(entry(7, 1, "OpenWeb", "{\"link\":\"https://own.example/i\"}"))),
                new AdParam.Interstitial(), load, false);
        assertTrue(await(load::done));
        assertNull(load.error);
        assertEquals(AdProviderType.OWN, load.unit.getAdProviderType());
        Activity activity = activity();
        assertTrue(manager.show(activity, shown));
        // The interstitial is drawn into the activity's decor view, so its texts and buttons are
        // searched there.
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView();
        assertTrue(await(() -> shown.got.contains("show")));
        assertTrue(hasText(content, "Ad 7"));

        findButton(content, "Go").performClick();
        assertEquals("https://own.example/i", started().getStringExtra(BaseUnifyWebViewActivity.EXTRA_URL));
        findButton(content, "Close").performClick();
        assertTrue(await(() -> shown.got.contains("close")));
        assertEquals(Arrays.asList("show", "click", "close"), shown.got);
        // The click is reported between show and close, and closing removes the ad's views.
        assertFalse(hasText(content, "Ad 7"));
    }

    @Test
    public void ownRewardVideoRewardsOnlyAfterItsVideoTime() throws Exception {
        AdServer server = new AdServer("0123456789abcdef", AdServer.PLACES_DATA);
        try {
            AdParam.RewardVideo reward = new AdParam.RewardVideo();
            reward.setPlacementId(pid);
            reward.setAdProviderType(AdProviderType.OWN);
            reward.setOwnData(unit(video(server, 6)));
            AdTestSupport.Calls calls = new AdTestSupport.Calls();
            JalnoRenAd.getInstance().loadRewardVideo(context, reward, calls.as(IAdListener.RewardVideoListener.class));
            Activity activity = activity();
            ViewGroup content = (ViewGroup) activity.getWindow().getDecorView();
            // Its video time: the 6 s material and the second the own ad adds to a video.
            assertTrue(await(() -> JalnoRenAd.getInstance().showRewardVideo(activity, reward, null)));
            // 6.9 s is short of the 7 s video time, so closing now reports no reward.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6900));
            findButton(content, "Close").performClick();
            // The first list also holds the load's request and load, and has no complete or
            // verify.
            assertEquals(Arrays.asList("request", "load", "show", "close"), calls.got);

            calls.got.clear();
            // The same loaded ad shows again without a new load.
            assertTrue(JalnoRenAd.getInstance().showRewardVideo(activity, reward, null));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
            findButton(content, "Close").performClick();
            // After the full 7 s, complete comes before verify, then close; AdMob's order puts
            // verify first.
            assertEquals(Arrays.asList("show", "complete", "verify", "close"), calls.got);
        } finally {
            server.stop();
        }
    }

    @Test
    public void shownAndClickedEntriesOverTheirLimitsRefuseTheUnit() {
        AdOwnData once = entry(8, 1, "OpenWeb", "{\"link\":\"https://own.example/l\"}");
        once.deviceViewCount = 1;
        assertEquals(null, loadAndShow(once, false));
        // The first load shows once and uses up the single device view allowed. The next load of
        // the unit fails with 505.
        assertEquals("505", loadAndShow(once, false));

        AdOwnData clickOnce = entry(9, 1, "OpenWeb", "{\"link\":\"https://own.example/l\"}");
        clickOnce.deviceClickCount = 1;
        assertEquals(null, loadAndShow(clickOnce, true));
        // The click uses up the single allowed device click, so the next load fails the same way.
        assertEquals("505", loadAndShow(clickOnce, true));
    }

    /**
     * Loads an interstitial placement of the entry alone and shows it (clicking it when asked);
     * gives the load's error code, null when it loaded.
     */
    private String loadAndShow(AdOwnData entry, boolean click) {
        // A placement id per entry: adID times 1000 plus pid's last three digits. For example,
        // adID 8 with pid 123456 gives 8456, so the two entries never share a manager.
        String placementId = String.valueOf(entry.adID * 1000 + Integer.parseInt(pid) % 1000);
        AdTestSupport.Load load = new AdTestSupport.Load();
        InterstitialAdLoadManager manager = InterstitialAdLoadManager.getOrCreate(context, placementId, "home");
        manager.loadAd(context, placement(placementId, 2, "", unit(entry)), new AdParam.Interstitial(), load, false);
        assertTrue(await(load::done));
        if (load.error != null) {
            // A failed load returns its code without any show.
            return load.error.getCode();
        }
        Activity activity = activity();
        AdTestSupport.Shown shown = new AdTestSupport.Shown();
        assertTrue(manager.show(activity, shown));
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView();
        if (click) {
            findButton(content, "Go").performClick();
        }
        findButton(content, "Close").performClick();
        assertTrue(await(() -> shown.got.contains("close")));
        return null;
    }

    private static boolean hasText(View view, String text) {
        // contentEquals compares against the CharSequence itself, so styled text matches as well.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // Searches every descendant depth-first and stops at the first match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
