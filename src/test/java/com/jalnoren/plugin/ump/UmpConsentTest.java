/*
 * Runs the UMP start step registered under "Ump", the age gate activity and consent form it leads
 * to, and the UMP debug page. The default locale decides whether consent is required: Germany and
 * France require it, and the US does not. The locale is restored after each test. startStepToGate
 * writes the gate's remote config, runs the step, and builds the gate from the intent the step
 * started. Whether the ad SDK has started is read from the captured log. setUp resets consent and
 * clears the log, so each test starts as if consent had never been asked.
 */
package com.jalnoren.plugin.ump;

import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;

import com.jalnoren.app.App;
import com.jalnoren.plugin.ump.manager.UmpManager;
import com.jalnoren.plugin.ump.ui.BaseUmpVerifyActivity;
import com.ralbetec.jalnoren.base.ModuleManager;
import com.ralbetec.jalnoren.baseservice.manager.StartProcessManager;
import com.ralbetec.jalnoren.ds.base.DebugSystemManager;
import com.ralbetec.jalnoren.ds.base.page.PageWidgetGroup;
import com.ralbetec.jalnoren.ds.base.widget.WidgetButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The start step "UmpManager" that App's PluginUmp registers, its age gate and consent form, and the debug page. */
@RunWith(RobolectricTestRunner.class)
public class UmpConsentTest {
    /**
     * A log fragment that shows the ad SDK has started; logged() matches it as a substring.
     */
    private static final String ADS_STARTED = "canInitAdSDK initAdSDK";
    private final Locale locale = Locale.getDefault();
    /**
     * Birth years are derived from it: thisYear - 30 is an adult and thisYear - 10 is under the
     * configured age of 16.
     */
    private final int thisYear = Calendar.getInstance().get(Calendar.YEAR);
    private Activity home;

    @Before
    public void setUp() {
        UmpManager.getInstance().resetConsent();
        ShadowLog.clear();
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void adultAnswerShowsTheConsentFormThenStartsTheAdSdk() throws Exception {
        BaseUmpVerifyActivity gate = startStepToGate("{\"age\":16,\"type\":1}");
        answer(gate, thisYear - 30);
        // An adult answer keeps the gate open and shows the consent form, and the ad SDK does not
        // start yet.
        assertFalse(gate.isFinishing());
        assertFalse(logged(ADS_STARTED));
        AlertDialog form = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The form's answer is handled on the main looper, so it is idled before checking the log.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged(ADS_STARTED));
        assertTrue(UmpManager.getInstance().canRequestAds());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void underAgeAnswerOpensTheGateAgain() throws Exception {
        BaseUmpVerifyActivity gate = startStepToGate("{\"age\":16,\"type\":1}");
        answer(gate, thisYear - 10);
        // Under age, the gate closes and starts itself again, and no consent form appears.
        assertTrue(gate.isFinishing());
        Intent again = shadowOf(gate).getNextStartedActivity();
        assertEquals(BaseUmpVerifyActivity.class.getName(), again.getComponent().getClassName());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void closedGateEndsTheStepWithoutFormAndCountsTowardsTheLimit() throws Exception {
        // The close button is enabled, and the gate may be shown at most once.
        BaseUmpVerifyActivity gate = startStepToGate("{\"showClose\":true,\"showLimit\":1}");
        View close = gate.findViewById(R.id.ump_verify_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(gate.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Closing ends the step without consent, so ads still cannot be requested.
        assertFalse(UmpManager.getInstance().canRequestAds());
        // shown once of at most once
        assertFalse(UmpManager.getInstance().checkVerifyNeeded());
    }

    @Test
    public void consentNotRequiredStartsTheAdSdkWithoutGate() throws Exception {
        // With no consent required, the step starts the ad SDK straight after the consent update
        // succeeds, and no gate is started.
        Locale.setDefault(Locale.US);
        step().run(home);
        assertTrue(await(() -> logged("requestConsentInfoUpdate_Success") && logged(ADS_STARTED)));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(UmpManager.getInstance().isPrivacyOptionsRequired());
    }

    @Test
    public void privacyOptionsShowWhenRequired() throws Exception {
        // Under a French locale, privacy options are required, and showing them opens an alert
        // dialog.
        updateConsent(Locale.FRANCE);
        assertTrue(UmpManager.getInstance().isPrivacyOptionsRequired());
        UmpManager.getInstance().showPrivacyOptions();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void debugPageOpensTheGateAndResetsConsent() throws Exception {
        updateConsent(Locale.US);
        assertTrue(UmpManager.getInstance().canRequestAds());
        PageWidgetGroup page = null;
        for (PageWidgetGroup p : DebugSystemManager.getInstance().getPages()) if ("谷歌UMP".equals(p.getTitle())) page = p;
        // Reset takes away the consent granted just before, then the gate button starts the gate
        // activity from the home activity.
        button(page, "重置调试").onClick();
        assertFalse(UmpManager.getInstance().canRequestAds());
        button(page, "年龄选择验证").onClick();
        Intent gate = shadowOf(home).getNextStartedActivity();
        assertEquals(BaseUmpVerifyActivity.class.getName(), gate.getComponent().getClassName());
    }

    /** Runs the start step as App registered it, in a country where consent is required. */
    private BaseUmpVerifyActivity startStepToGate(String config) throws Exception {
        Locale.setDefault(Locale.GERMANY);
        // Written and committed before the step runs, so the gate reads this config.
        App.get().getSharedPreferences("remote_config", 0).edit()
                .putString("matrix_Overseas_Ump_Verify", config).commit();
        step().run(home);
        // The step starts the gate asynchronously; peeking waits without consuming the intent,
        // which is taken next.
        assertTrue(await(() -> shadowOf(home).peekNextStartedActivity() != null));
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(BaseUmpVerifyActivity.class, intent).setup().get();
    }

    private static void updateConsent(Locale country) throws InterruptedException {
        Locale.setDefault(country);
        boolean[] answered = {false};
        // The one-element array lets the callback set the flag that await polls.
        UmpManager.getInstance().requestConsentUpdate(() -> answered[0] = true);
        assertTrue(await(() -> answered[0]));
    }

    private static StartProcessManager.Step step() {
        // Throws ClassCastException if the module registered under "Ump" is not a start step.
        return (StartProcessManager.Step) ModuleManager.get("Ump");
    }

    private static void answer(BaseUmpVerifyActivity gate, int birthYear) {
        ((NumberPicker) gate.findViewById(R.id.ump_verify_year)).setValue(birthYear);
        gate.findViewById(R.id.ump_verify_confirm).performClick();
    }

    private static WidgetButton button(PageWidgetGroup page, String title) {
        // findFirst().get() throws NoSuchElementException if no button has that title.
        return page.getWidgets().stream().filter(w -> w.getTitle().equals(title)).findFirst().get();
    }

    private static boolean logged(String msg) {
        // True if any captured log message contains the text.
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(msg));
    }
}
