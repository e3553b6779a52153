/*
 * Tests that open the more-games wall through the NineLogo module on a Cocos2dx home activity and
 * check its icons, badges, sounds, analytics and leaving. openWall hooks ShadowMediaPlayer so that
 * every sound set on a player is recorded, then takes the wall as the last view added to the
 * content. Analytics are read back from the AnalysisManager log tag through events(). Landscape
 * tests build a second activity with the land qualifier and swap CommonConfig's app list only
 * while the wall is opened. Paging tests stop the pager's auto-scroll, by reporting lost focus or
 * by routing the computation scheduler to a TestScheduler.
 */
package com.jalnoren.plugin.ninelogo;

import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnoren.app.App;
import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.bean.CommonConfig;
import com.jalnoren.bean.WeMediaData;
import com.jalnoren.plugin.googlead.PluginGoogleAd;
import com.jalnoren.plugin.ninelogo.bean.WallPageBean;
import com.jalnoren.plugin.ninelogo.presenter.NineLogoPresenter;
import com.jalnoren.plugin.ninelogo.view.FlingViewPager;
import com.jalnoren.plugin.ninelogo.view.LogoTagView;
import com.jalnoren.plugin.ninelogo.view.NineLogoVerticalMainView;
import com.jalnoren.plugins.interfaces.INineLogo;
import com.ralbetec.jalnoren.base.ModuleManager;
import com.ralbetec.jalnoren.base.proxy.AnalysisManager;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** The more-games wall, opened through its module as the game does. */
@RunWith(RobolectricTestRunner.class)
public class NineLogoWallTest {
    /** The asset offsets of the sounds that started, which tell the sounds apart. */
    private final List<DataSource> played = new ArrayList<>();
    /**
     * Set by the exit callback passed to showNineLogo, so it shows the wall reported leaving.
     */
    private final AtomicBoolean exited = new AtomicBoolean();
    private Cocos2dxActivity home;
    /**
     * The vertical wall opened in openWall; playButtonPress checks that it is detached after
     * leaving.
     */
    private NineLogoVerticalMainView wall;

    @Before
    public void openWall() {
        // The transform keeps only the start offset, so two sounds from the same asset file
        // compare equal exactly when their offsets do.
        DataSource.setFileDescriptorTransform((fd, offset) -> String.valueOf(offset));
        // Called for each source set on a player: it records the source and gives a media length
        // of 100 ms with no preparation delay, so playback can start without waiting.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        // The log is cleared before the wall opens, so events() sees only this test's reports.
        ShadowLog.clear();
        home = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        INineLogo module = ModuleManager.getImpl(AppModuleName.NineLogo);
        module.showNineLogo(() -> exited.set(true));
        // 20 ms of main-looper time lets the wall's posted setup run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        ViewGroup content = home.findViewById(android.R.id.content);
        // The wall is added on top of the content, so it is the last child.
        wall = (NineLogoVerticalMainView) content.getChildAt(content.getChildCount() - 1);
    }

    static List<String> events(String event) {
        List<String> keys = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AnalysisManager.TAG)) {
            // Keeps the part after "<event> " of each matching line, in log order: for event "x",
            // the line "x foo" gives "foo", and the line "xy foo" is skipped.
            if (item.msg.startsWith(event + " ")) keys.add(item.msg.substring(event.length() + 1));
        }
        return keys;
    }

    private DataSource sound(String asset) throws Exception {
        // The descriptor is turned into a DataSource with the same transform as the player's, so
        // the result equals the recorded one; try-with-resources closes it.
        try (AssetFileDescriptor fd = home.getAssets().openFd(asset)) {
            return DataSource.toDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        }
    }

    private LogoTagView icon(int n) {
        // The slots are named nine_logo_icon1 and onward, so n starts at 1 and the id is looked up
        // by name.
        return home.findViewById(home.getResources().getIdentifier("nine_logo_icon" + n, "id", home.getPackageName()));
    }

    @Test
    public void wallShowsTheConfiguredAppsAndReportsTheirExposure() throws Exception {
        ImageView badge1 = icon(1).findViewById(R.id.ivTag);
        // Badges follow the config: the first app is marked new, the second hot, and the third has
        // none.
        assertEquals(R.drawable.ic_google_logo_new, shadowOf(badge1.getDrawable()).getCreatedFromResId());
        ImageView badge2 = icon(2).findViewById(R.id.ivTag);
        assertEquals(R.drawable.ic_google_logo_hot, shadowOf(badge2.getDrawable()).getCreatedFromResId());
        assertNull(((ImageView) icon(3).findViewById(R.id.ivTag)).getDrawable());
        for (int n = 1; n <= 9; n++) {
            assertNotNull(((ImageView) icon(n).findViewById(R.id.ivIcon)).getDrawable());
        }
        assertNotNull(((ImageView) home.findViewById(R.id.nine_logo_bird)).getDrawable());
        // Robolectric leaves the window GONE: it is shown here as the system would
        home.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // The background sound is set on a player only once the window is visible.
        assertTrue(played.contains(sound("sound/boxbg.ogg")));
        // the exposure is reported from a worker thread
        await(() -> events(PluginGoogleAd.EVENT_NINE_LOGO_EXPOSURE).size() >= 9);
        List<String> shown = events(PluginGoogleAd.EVENT_NINE_LOGO_EXPOSURE);
        // Waiting for at least nine and then finding exactly nine shows that each app is reported
        // once, in slot order.
        assertEquals(9, shown.size());
        assertEquals("com.example.game1", shown.get(0));
        assertEquals("com.example.game9", shown.get(8));
    }

    @Test
    public void iconClickPlaysTheHitSoundAndReportsTheApp() throws Exception {
        icon(4).performClick();
        // A single tap gives exactly one click event, for that slot's app.
        assertEquals(List.of("com.example.game4"), events(PluginGoogleAd.EVENT_NINE_LOGO_CLICK));
        // The hit sound is the last one set on a player.
        assertEquals(sound("sound/hit.ogg"), played.get(played.size() - 1));
    }

    @Test
    public void playButtonPressStopsThePulseAndReleaseLeavesTheWall() {
        // a process-wide switch that Robolectric does not reset: set back for the tests after this one
        ShadowView.setUseRealViewAnimations(true);
        try {
            View play = home.findViewById(R.id.nine_logo_play_btn);
            // 3600 ms of looper time lets the play button's pulse animation start.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
            assertNotNull(play.getAnimation());
            long now = SystemClock.uptimeMillis();
            // Pressing stops the pulse, but the wall is left only on release.
            play.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            assertNull(play.getAnimation());
            assertTrue(!exited.get());
            play.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
            assertTrue(exited.get());
            // Leaving removes the wall from its parent.
            assertNull(wall.getParent());
        } finally {
            ShadowView.setUseRealViewAnimations(false);
        }
    }

    /** Opens the wall on a new landscape home page with these apps configured, and returns it. */
    private View openLandscapeWall(List<WeMediaData> apps) {
        // "+land" adds to the current qualifiers, so only activities built after this line are
        // landscape.
        RuntimeEnvironment.setQualifiers("+land");
        Cocos2dxActivity landscape = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        // The configured list is saved and put back in finally, so later tests see the full list;
        // the wall reads it only while it opens.
        List<WeMediaData> configured = CommonConfig.get().nineLogo;
        CommonConfig.get().nineLogo = apps;
        try {
            ModuleManager.<INineLogo>getImpl(AppModuleName.NineLogo).showNineLogo(() -> exited.set(true));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        } finally {
            CommonConfig.get().nineLogo = configured;
        }
        ViewGroup content = landscape.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void landscapeWallPagesTheAppsBySixAndItsPlayButtonLeavesIt() {
        List<WeMediaData> apps = CommonConfig.get().nineLogo;
        // Eight apps paged by six make two pages: six on the first and two on the second.
        View paged = openLandscapeWall(apps.subList(0, 8));
        FlingViewPager pager = paged.findViewById(R.id.nine_logo_pager);
        // Losing focus stops the auto-scroll timer, so the pages stay where the test leaves them.
        pager.onWindowFocusChanged(false); // stops its auto-scroll timer
        FlingViewPager.ViewAdapter adapter = (FlingViewPager.ViewAdapter) pager.getAdapter();
        assertEquals(2, adapter.getCount());
        for (int n = 1; n <= 6; n++) {
            // The link's click lock compares the wall clock with lastTime, so resetting it lets
            // each of the six taps through.
            App.get().lastTime = 0; // past the link's click lock, which reads the wall clock
            adapter.getViewAt(0).findViewById(paged.getResources().getIdentifier("nine_logo_icon" + n, "id", paged.getContext().getPackageName())).performClick();
            // Slot n on the first page opens app n - 1 of the list.
            assertEquals(apps.get(n - 1).getTargetLink(), shadowOf(App.get()).getNextStartedActivity().getDataString());
        }
        paged.findViewById(R.id.nine_logo_play_btn).performClick();
        assertTrue(exited.get());
        assertNull(paged.getParent());
    }

    @Test
    public void leftLandscapeWallPagesNoMore() {
        TestScheduler clock = new TestScheduler();
        // The pager's timer runs on the computation scheduler; routing it to the test clock makes
        // it fire only when the test advances time.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            View paged = openLandscapeWall(CommonConfig.get().nineLogo.subList(0, 8));
            FlingViewPager pager = paged.findViewById(R.id.nine_logo_pager);
            paged.findViewById(R.id.nine_logo_play_btn).performClick();
            // Five seconds pass after the wall is left; had its timer kept running, the pager
            // would have moved off page 0.
            clock.advanceTimeBy(5, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, pager.getCurrentItem());
        } finally {
            // Reset in finally so that later tests get the real schedulers back.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void landscapeWallWithNoAppsOpensAndItsPlayButtonLeavesIt() {
        // With no apps the wall has no pages to show, yet it still opens and can be left.
        View paged = openLandscapeWall(new ArrayList<>());
        paged.findViewById(R.id.nine_logo_play_btn).performClick();
        assertTrue(exited.get());
        assertNull(paged.getParent());
    }

    @Test
    public void pagedWallPagesAndReportsEachPageItShows() {
        // The slicing below takes nine apps from this list: six for the first page and three for
        // the second.
        List<WeMediaData> apps = MediationManager.getNineLogo();
        List<WallPageBean> pages = List.of(new WallPageBean(apps.subList(0, 6)), new WallPageBean(apps.subList(6, 9)));
        FlingViewPager pager = new FlingViewPager(home);
        // The vertical wall from openWall reports its nine apps from a worker thread; waiting for
        // them before clearing keeps them out of this test's events.
        await(() -> events(PluginGoogleAd.EVENT_NINE_LOGO_EXPOSURE).size() >= 9); // the vertical wall's own report, from a worker thread
        ShadowLog.clear();
        // The presenter's callback does nothing, since only the pager's own reports are checked.
        FlingViewPager.ViewAdapter adapter = new FlingViewPager.ViewAdapter(home, pages, new NineLogoPresenter(list -> { }));
        pager.setAdapter(adapter);
        pager.onWindowFocusChanged(false); // stops its auto-scroll timer: the test pages by hand
        // Setting the adapter binds and reports the first page's six apps.
        assertEquals(List.of("com.example.game1", "com.example.game2", "com.example.game3", "com.example.game4",
                "com.example.game5", "com.example.game6"), events(PluginGoogleAd.EVENT_NINE_LOGO_EXPOSURE));
        ShadowLog.clear();
        // the first page is bound at once: its six slots show their apps
        LogoTagView sixth = adapter.getViewAt(0).findViewById(home.getResources().getIdentifier("nine_logo_icon6", "id", home.getPackageName()));
        assertNotNull(((ImageView) sixth.findViewById(R.id.ivIcon)).getDrawable());
        // Moving to the second page reports its three apps.
        pager.nextPage();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(List.of("com.example.game7", "com.example.game8", "com.example.game9"),
                events(PluginGoogleAd.EVENT_NINE_LOGO_EXPOSURE));
        pager.nextPage();
        // On the last page, nextPage stays where it is.
        assertEquals(1, pager.getCurrentItem());
        pager.previousPage();
        assertEquals(0, pager.getCurrentItem());
    }
}
