/*
 * Drives the shop's dialogs and pages inside a Robolectric activity and checks what they show,
 * post and open. Each test gets a fresh FeedbackServer, with the network property pointed at it,
 * so posted feedback forms can be read back from server.received(). The helpers text, type and
 * click read and write a dialog's views by id. click also idles the main looper, so handlers
 * posted by a click have run before the next assertion. Other tests cover config loading with a
 * loopback image server, agreement pages with and without a network, and the shop's debug page
 * buttons.
 */
package com.jalnoren.plugin.shop;

import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnoren.activity.BaseUnifyWebViewActivity;
import com.jalnoren.app.C;
import com.jalnoren.plugin.shop.manager.EshopConfigLoader;
import com.jalnoren.plugin.shop.dialog.FeedbackDialog;
import com.jalnoren.plugin.shop.dialog.PurchaseResultDialog;
import com.jalnoren.plugin.shop.view.CustomerFeedbackDialog;
import com.jalnoren.plugin.shop.view.FeedbackSuccessDialog;
import com.ralbetec.jalnoren.ds.base.DebugSystemManager;
import com.ralbetec.jalnoren.ds.base.page.PageWidgetGroup;
import com.ralbetec.jalnoren.ds.base.widget.WidgetButton;
import com.ralbetec.jalnoren.eshop.ShopManager;
import com.ralbetec.jalnoren.eshop.manager.EshopConfigManager;
import com.ralbetec.jalnoren.network.BBNetwork;
import com.ralbetec.server.FeedbackServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;

/** The shop's dialogs: purchase result, both feedback forms against the feedback stand-in, configs, agreements, the debug page. */
@RunWith(RobolectricTestRunner.class)
public class ShopDialogsTest {
    /**
     * Recreated for every test, so received() only holds forms posted by the current test.
     */
    private FeedbackServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new FeedbackServer();
        System.setProperty(BBNetwork.SERVER_PROPERTY, server.url());
        // A plain Activity is enough as the context for the dialogs and as the starter of pages.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty(BBNetwork.SERVER_PROPERTY);
        // Runs after the property is cleared, so no later request is sent to a stopped server.
        server.stop();
    }

    /**
     * Throws ClassCastException or NullPointerException if the id is not a TextView in this
     * dialog.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Without idling, work posted by the click handler would not yet have run when the test
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void purchaseResultDialogShowsSuccessAndFailure() {
        // A success dialog hides both its close icon and its description, so the message passed in
        // is never shown.
        PurchaseResultDialog success = new PurchaseResultDialog(activity, "ignored", PurchaseResultDialog.ResultType.SUCCESS);
        success.show();
        assertEquals(activity.getString(R.string.eshop_purchase_success), text(success, R.id.tvTitle));
        assertEquals(View.GONE, success.findViewById(R.id.ivClose).getVisibility());
        assertEquals(View.GONE, success.findViewById(R.id.tvDes).getVisibility());

        PurchaseResultDialog failure = new PurchaseResultDialog(activity, "card declined", PurchaseResultDialog.ResultType.FAILURE);
        // A one-element array lets the lambda change the count.
        int[] clicks = {0};
        failure.setClickListener(v -> clicks[0]++);
        failure.show();
        assertEquals(activity.getString(R.string.eshop_purchase_failed), text(failure, R.id.tvTitle));
        assertEquals("card declined", text(failure, R.id.tvDes));
        // The retry label is shown with a space on each side.
        assertEquals(" " + activity.getString(R.string.eshop_retry) + " ", text(failure, R.id.tvBtn));
        click(failure, R.id.llBtn);
        // Clicking the button runs the listener once but leaves the dialog open; only the close
        // icon dismisses it.
        assertEquals(1, clicks[0]);
        assertTrue(failure.isShowing());
        click(failure, R.id.ivClose);
        assertFalse(failure.isShowing());
    }

    @Test
    public void customerFeedbackPostsTheFormThenShowsSuccess() throws Exception {
        CustomerFeedbackDialog dialog = new CustomerFeedbackDialog(activity);
        dialog.show();
        type(dialog, R.id.contactInput, "parent@example.com");
        type(dialog, R.id.descriptionInput, "More puzzles please");
        // The counter shows the description's length: "More puzzles please" is 4+1+7+1+6 = 19
        // characters out of 300, with the suffix shown.
        assertEquals("19/300字", text(dialog, R.id.countText));
        click(dialog, R.id.submitButton);
        // Submitting posts over the network off the main thread, so the dialog closes only after
        // the response; await polls for that.
        assertTrue(await(() -> !dialog.isShowing()));

        Map<String, String> form = server.received().get(0);
        assertEquals("parent@example.com", form.get("contact"));
        // The field names are checked exactly as the server receives them.
        assertEquals("More puzzles please", form.get("discription"));
        assertEquals(activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString(), form.get("app_name"));
        // Only the key's presence is checked, not its value.
        assertTrue(form.containsKey("tel"));
        // After the form closes, the latest dialog is a FeedbackSuccessDialog that is still
        // showing.
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(success instanceof FeedbackSuccessDialog);
        assertTrue(success.isShowing());
    }

    @Test
    public void feedbackDialogPostsTheFormToastsAndCloses() throws Exception {
        // The e-shop callback is the path that opens FeedbackDialog here, rather than constructing
        // it directly.
        ShopManager.getShopCallback().onUserFeedback(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FeedbackDialog);
        // This form's counter has no suffix: "Sound is too loud" later gives 5+1+2+1+3+1+4 = 17.
        assertEquals("0/300", text(dialog, R.id.tvCount));
        type(dialog, R.id.etContact, "parent@example.com");
        type(dialog, R.id.etDes, "Sound is too loud");
        assertEquals("17/300", text(dialog, R.id.tvCount));
        click(dialog, R.id.llBtn);
        assertTrue(await(() -> !dialog.isShowing()));
        // On success this form toasts instead of opening a second dialog.
        assertEquals(activity.getString(R.string.eshop_feedback_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.received().size());
        assertEquals("Sound is too loud", server.received().get(0).get("discription"));
    }

    @Test
    public void feedbackFormChecks() throws Exception {
        String hint = activity.getString(R.string.eshop_user_feedback_hint);
        // international form: blank text stays here with a hint
        FeedbackDialog international = new FeedbackDialog(activity);
        international.show();
        // Three spaces count as blank for this form: the hint is toasted, the dialog stays and
        // nothing is posted.
        type(international, R.id.etDes, "   ");
        click(international, R.id.llBtn);
        assertEquals(hint, ShadowToast.getTextOfLatestToast());
        assertTrue(international.isShowing());
        assertTrue(server.received().isEmpty());

        CustomerFeedbackDialog form = new CustomerFeedbackDialog(activity);
        form.show();
        // An empty description on the customer form gives the same hint toast.
        click(form, R.id.submitButton);
        assertEquals(hint, ShadowToast.getTextOfLatestToast());
        // the 301st character is cut, the cursor stays at the end
        EditText description = form.findViewById(R.id.descriptionInput);
        description.setText("a".repeat(300));
        // The cursor is put at the end before inserting, so it can be checked to stay at 300 after
        // the 301st character is rejected.
        description.setSelection(300);
        description.getText().insert(300, "b");
        assertEquals("a".repeat(300), description.getText().toString());
        assertEquals(300, description.getSelectionEnd());
        assertEquals("300/300字", text(form, R.id.countText));
        // whitespace is sent; the server refuses it and its message shows, the form stays
        description.setText("  ");
        Thread.sleep(1100);
        click(form, R.id.submitButton);
        assertTrue(await(() -> "the feedback has no description".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertTrue(form.isShowing());
        // The server records the refused form, and it is the only post of this test.
        assertEquals(1, server.received().size());
    }

    @Test
    public void configsLoadWithTheHomeBackgroundDownloaded() throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back to build the
        // picture URL.
        HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        images.createContext("/bg/home.png", exchange -> {
            // The declared length of 3 matches the three bytes written, so the download's length
            // can be checked exactly.
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write(new byte[]{1, 2, 3});
            exchange.close();
        });
        images.start();
        try {
            // Seeds the two remote-config keys the loader reads, then commits synchronously so
            // loadConfigs sees them. An empty VIP object is still enough for a VIP config bean to
            // exist.
            activity.getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit()
                    .putString("matrix_InAppShop_Common", "{\"pageBgPic\":\"http://127.0.0.1:"
                            + images.getAddress().getPort() + "/bg/home.png?v=2\"}")
                    .putString("matrix_InAppShop_VipLink", "{}").commit();
            EshopConfigLoader.getInstance().loadConfigs();
            // the loader hears the start's config request once it has ended
            assertTrue(await(() -> EshopConfigManager.get().getVipConfigBean() != null));
            assertTrue(await(() -> EshopConfigManager.get().getHomeConfigBean() != null));
            File background = new File(EshopConfigManager.get().getHomeConfigBean().getLocalBgPath());
            // The file is stored under SELF_PATH as eshop/bg/home.png. The path follows the URL's
            // path, and the query string is dropped.
            assertEquals(new File(C.Path.SELF_PATH, "eshop/bg/home.png"), background);
            assertEquals(3, background.length());
        } finally {
            // Stops at once with no grace delay, even when an assertion above fails.
            images.stop(0);
        }
    }

    @Test
    public void agreementsOpenTheirPagesOnlineOrBundled() {
        // With a network, the privacy policy opens the web view activity on the online page with
        // the localized title.
        ShopManager.getShopCallback().onPrivacyPolicy(activity);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseUnifyWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://h5.kidsapp.example/protocol/overseas/index.html", page.getStringExtra(BaseUnifyWebViewActivity.EXTRA_URL));
        assertEquals(activity.getString(R.string.eshop_privacy_policy), page.getStringExtra(BaseUnifyWebViewActivity.EXTRA_TITLE));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the next agreement open the bundled asset page instead
        // of the online one.
        shadowOf(cm).setActiveNetworkInfo(null);
        ShopManager.getShopCallback().onTermsOfService(activity);
        page = shadowOf(activity).getNextStartedActivity();
        assertEquals("file:///android_asset/web/user_agreement.html", page.getStringExtra(BaseUnifyWebViewActivity.EXTRA_URL));
    }

    /**
     * Fails with the missing title as the message, so a renamed button is easy to spot.
     */
    private static WidgetButton button(PageWidgetGroup page, String title) {
        for (WidgetButton button : page.getWidgets()) if (button.getTitle().equals(title)) return button;
        throw new AssertionError(title);
    }

    @Test
    public void debugPageButtonsRun() {
        PageWidgetGroup page = null;
        // Pages are matched by title; if several match, the last one wins.
        for (PageWidgetGroup p : DebugSystemManager.getInstance().getPages()) if ("矩阵商城".equals(p.getTitle())) page = p;
        assertNotNull(page);
        // The page has five buttons, and the four clicked below are looked up by title.
        assertEquals(5, page.getWidgets().size());

        button(page, "购买成功").onClick();
        Dialog success = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.eshop_purchase_success), text(success, R.id.tvTitle));
        button(page, "购买失败").onClick();
        Dialog failure = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.eshop_purchase_failed), text(failure, R.id.tvTitle));
        // The debug failure dialog's retry button only toasts the fixed text.
        click(failure, R.id.llBtn);
        assertEquals("失败重试", ShadowToast.getTextOfLatestToast());
        button(page, "意见反馈").onClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof FeedbackDialog);
        // the game layer is absent here: opening the shop is only logged
        button(page, "打开商城").onClick();
    }
}
