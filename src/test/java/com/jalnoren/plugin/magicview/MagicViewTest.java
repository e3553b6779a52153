/*
 * Robolectric tests that start the Cocos2dx home activity and check the overlay it shows: the
 * menu, the purchase entry, the promo icon, the subscribe entry and the bus icon. Remote config is
 * written into the "remote_config" preferences before home() builds the activity, so the start
 * chain reads it on its first run. Taps go through click(), which moves the paused clock on before
 * each tap so that ClickUtils does not drop it. Payments are checked through the BillingManager
 * and AnalysisManager log tags. tearDown destroys the activity and clears the server property one
 * test may set.
 */
package com.jalnoren.plugin.magicview;

import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalnoren.app.App;
import com.jalnoren.bean.BaseRespBean;
import com.jalnoren.plugins.interfaces.IMagicView;
import com.jalnoren.utils.ClickUtils;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.base.ModuleManager;
import com.ralbetec.jalnoren.network.BBNetwork;
import com.ralbetec.server.MagicViewServer;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The home overlay as App and the home activity start it, over the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MagicViewTest {
    /**
     * Set by home() and destroyed in tearDown; it stays null in a test that never opens the home
     * page.
     */
    private ActivityController<Cocos2dxActivity> controller;

    private static void config(String key, String json) {
        // commit writes synchronously, so the value is stored before home() builds the activity
        // that reads it; calling this after home() would be too late for the start chain.
        App.get().getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit().putString(key, json).commit();
    }

    private Cocos2dxActivity home() {
        // setup runs create, start and resume; idling the main looper afterwards runs the work
        // those steps posted, such as the start chain that ends with the overlay.
        controller = Robolectric.buildActivity(Cocos2dxActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private static void click(View view) {
        // Moving the paused clock on a second before the tap keeps it from being taken as the
        // second half of a double tap with the previous one.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The product's pay was started and the Play Billing stand-in answered it. */
    private static void assertPaid(String sku) throws InterruptedException {
        // await polls until the billing manager has logged anything, so the pay has been answered
        // before the analysis log is searched for "_pay <sku>".
        assertTrue(await(() -> !ShadowLog.getLogsForTag("BillingManager").isEmpty()));
        assertTrue(ShadowLog.getLogsForTag("AnalysisManager").stream().anyMatch(l -> l.msg.contains("_pay " + sku)));
    }

    private static int imageRes(ImageView view) {
        // Gives the drawable resource id the image was loaded from, so a test can compare the
        // shown image with an R.drawable id.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * ClickUtils keeps the last tap in static fields, and the clock starts again with each test: a
     * tap elsewhere first, so that a tap of an earlier test is not taken for the first half of a
     * double tap here (the subscribe entry's tap was dropped after the promo icon's test alone).
     */
    @Before
    public void forgetEarlierTaps() {
        ClickUtils.isFastDoubleClick(new View(App.get()));
    }

    @After
    public void tearDown() {
        // The lifecycle is stepped back in order; without destroy, the activity of one test would
        // stay alive into the next.
        if (controller != null) controller.pause().stop().destroy();
        // Cleared here rather than in the test so that a failed assertion still leaves BBNetwork
        // without the address of a stopped server.
        System.clearProperty(BBNetwork.SERVER_PROPERTY);
    }

    @Test
    public void homePageShowsTheOverlayOnceTheStartChainEnds() {
        Cocos2dxActivity activity = home();
        // The overlay is the parent of the menu content, so its visibility is the overlay's own.
        View overlay = (View) activity.findViewById(R.id.llMenuContent).getParent();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // initMagicViewTime is static and above zero once the overlay has been initialised, which
        // shows the chain reached it.
        assertTrue(PluginMagicView.initMagicViewTime > 0);
    }

    @Test
    public void startChainShowsTheUpdateWindowBeforeTheHomePage() {
        // Writing the update config before start makes the start chain show the update window
        // first.
        config("matrix_Overseas_App_Update", "{\"versionCode\": 1000}");
        Cocos2dxActivity activity = home();
        View overlay = (View) activity.findViewById(R.id.iv_purchase_enter).getParent();
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(update);
        // While the update window is open, the overlay stays INVISIBLE; it is shown only after the
        // window is dealt with.
        assertEquals(View.INVISIBLE, overlay.getVisibility());

        // Pressing the negative button closes the window; idling lets the chain go on to the
        // overlay.
        update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, overlay.getVisibility());
    }

    @Test
    public void purchaseEntryFollowsThePurchaseFlagsAndOpensRemoveAds() throws InterruptedException {
        Cocos2dxActivity activity = home();
        ImageView entry = activity.findViewById(R.id.iv_purchase_enter);
        assertEquals(View.VISIBLE, entry.getVisibility());
        // With no purchase flag set, the entry shows the plain purchase image.
        assertEquals(R.drawable.magic_view_purchase_btn, imageRes(entry));

        // Clearing the log leaves only this tap's lines for assertPaid.
        ShadowLog.clear();
        click(entry);
        assertPaid("remove_ads");

        // With no active network, the tap shows the setting_net toast instead of starting a pay.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(entry);
        assertEquals(activity.getString(R.string.setting_net), ShadowToast.getTextOfLatestToast());

        SpUtil.putBoolean("plugin_google_purchases_unlock_all", true);
        // The flags are read again on resume, so pause and resume apply them: unlock_all swaps in
        // the success image.
        controller.pause().resume();
        assertEquals(R.drawable.magic_view_purchase_success, imageRes(entry));

        SpUtil.putBoolean("plugin_google_purchases_subscribe_vip", true);
        controller.pause().resume();
        // The VIP subscription flag hides the entry altogether.
        assertEquals(View.INVISIBLE, entry.getVisibility());
    }

    @Test
    @Config(qualifiers = "land")
    public void promoIconOpensItsLinkThroughTheParentalGate() throws InterruptedException {
        // A single entry with show and verify set; verify makes a tap open the parental-gate
        // dialog before the link.
        config("WelcomeScene_Push_Icon", "[{\"icon\": \"file:///android_asset/subscribe_entry.svga\", \"title\": \"Promo\","
                + " \"url\": \"https://promo.example/page\", \"show\": 1, \"verify\": 1}]");
        Cocos2dxActivity activity = home();
        ImageView icon = activity.findViewById(R.id.iv_custom_icon);
        // The icon is shown only once it has loaded, which happens off the test thread, so the
        // test waits for it.
        assertTrue(await(() -> icon.getVisibility() == View.VISIBLE));

        click(icon);
        AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(gate).getView()).setText("0");
        // The gate refuses the answer "0", so no activity is started.
        gate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(App.get()).getNextStartedActivity());

        click(icon);
        gate = ShadowAlertDialog.getLatestAlertDialog();
        // The gate asks "a + b = ?": stripping " = ?" and splitting on " + " gives the two
        // addends, whose sum is the right answer.
        String[] sum = shadowOf(gate).getMessage().toString().replace(" = ?", "").split(" \\+ ");
        ((EditText) shadowOf(gate).getView()).setText(String.valueOf(Integer.parseInt(sum[0]) + Integer.parseInt(sum[1])));
        gate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // With the right answer, the gate opens the link as an ACTION_VIEW intent on the app
        // context.
        Intent opened = shadowOf(App.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://promo.example/page", opened.getDataString());
    }

    @Test
    @Config(qualifiers = "land")
    public void subscribeEntryShowsItsAnimationAndOpensTheSubscription() throws InterruptedException {
        Cocos2dxActivity activity = home();
        ImageView entry = activity.findViewById(R.id.iv_subscribe_enter);
        // One more idle lets the animation replace the static image.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, entry.getVisibility());
        // the animation's frame, in place of the static image shown while it loads
        assertNotEquals(R.drawable.magic_view_vip_static, imageRes(entry));

        ShadowLog.clear();
        click(entry);
        assertPaid("subscribe_vip_month");
    }

    @Test
    public void iconDataAndFeedbackGoToTheServer() throws Exception {
        // The server answers with ICON_DATA and records each feedback form; its url must be set
        // before home() so that BBNetwork sends there.
        MagicViewServer server = new MagicViewServer(MagicViewServer.ICON_DATA);
        try {
            System.setProperty(BBNetwork.SERVER_PROPERTY, server.url());
            Cocos2dxActivity activity = home();
            ImageView busIcon = activity.findViewById(R.id.magic_view_bus_icon);
            assertTrue(await(() -> busIcon.getVisibility() == View.VISIBLE));

            IMagicView magicView = ModuleManager.getImpl("MagicView");
            // blockingFirst waits for the server's reply; the first argument is left empty.
            BaseRespBean taken = magicView.submitFeedback("", "mail@example.com", "crash", "it stops").blockingFirst();
            assertTrue(taken.isSuccess());
            // Each posted form is kept as a field map; the first one is this feedback.
            Map<String, String> form = server.feedback().get(0);
            assertEquals("it stops", form.get("suggest_discrib"));
            assertEquals(activity.getString(R.string.app_name), form.get("app_name"));
        } finally {
            // Stopped in finally so that a failed assertion does not leave the server running.
            server.stop();
        }
    }
}
