/*
 * Builds the home overlay on the activity's decor view and drives it through the home page's life.
 * Create picks the landscape or portrait layout, adds it hidden, wires its entries, listens for
 * parental-gate results on the bus and requests the icon data. goBackToHomePage reveals the
 * overlay, and each resume while it is visible refreshes the entries. Destroy ends both
 * subscriptions and clears the view fields, so answers that arrive late find nothing to fill.
 * Feedback goes through the same API service and turns an unsuccessful answer into an error.
 */
package com.jalnoren.plugin.magicview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnoren.base.AppModule;
import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.bean.BaseRespBean;
import com.jalnoren.managers.BBImageLoader;
import com.jalnoren.plugin.magicview.bean.BusIconDataBean;
import com.jalnoren.plugin.magicview.customicon.CustomIconEnterManager;
import com.jalnoren.plugin.magicview.databinding.LayoutMagicViewForeignLandscapeBinding;
import com.jalnoren.plugin.magicview.databinding.LayoutMagicViewForeignVerticalBinding;
import com.jalnoren.plugin.magicview.dl.MagicViewApiHolder;
import com.jalnoren.plugin.magicview.purchases.PurchaseEntryController;
import com.jalnoren.plugin.magicview.startwindowslinks.StartWindowsLinksManager;
import com.jalnoren.plugin.magicview.subscribe.SubscribeEntry;
import com.jalnoren.plugins.interfaces.IMagicView;
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao;
import com.jalnoren.plugins.pao.VerifyPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BBLogUtil;
import com.ralbetec.jalnoren.network.util.DeviceHelper;
import com.ralbetec.jalnoren.utils.HandlerUtil;
import com.ralbetec.jalnoren.utils.RxBus;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import rx.Subscription;

/**
 * The home overlay drawn over the game's home activity: the purchase entry, the promo icon, the
 * subscribe entry and the bus icon of the icon data. It shows once the start-up window chain (update
 * window, welcome interstitial) is done.
 */
public class PluginMagicView extends AppModule<IMagicView> implements IMagicView {
    private static final String TAG = "PluginMagicView";
    /** The request code of the promo icon's parental gate. */
    public static final int CUSTOM_ICON_VERIFY_CODE = 8122;
    /** The company's endpoints, under the network library's server. */
    static final String ICON_DATA_PATH = "magicview/iconData";
    static final String FEEDBACK_PATH = "magicview/feedback";

    /** When the home page was shown after the start-up windows. */
    public static long initMagicViewTime;

    /**
     * Null before onHomePageCreate and after onHomePageDestroy; goBackToHomePage and
     * onHomePageResume take that null to mean that no overlay is attached.
     */
    private View overlay;
    private ImageView busIcon;
    private PurchaseEntryController purchaseEntry;
    /**
     * customIcon and subscribeEntry are bound only by the landscape layout and stay null in
     * portrait, which is why each use checks them for null.
     */
    private CustomIconEnterManager customIcon;
    private SubscribeEntry subscribeEntry;
    private StartWindowsLinksManager startWindowsLinks;
    private Subscription verifySubscription;

    public PluginMagicView(Context context) {
        super(context);
    }

    @Override
    public String desc() {
        return "home overlay";
    }

    @Override
    public IMagicView getModuleImpl() {
        return this;
    }

    @Override
    public String getModuleName() {
        return AppModuleName.MagicView;
    }

    @Override
    public void onHomePageCreate(Activity activity, Bundle savedInstanceState) {
        // On the window's decor: the game sets its content after this hook, which would drop the overlay.
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView();
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LayoutMagicViewForeignLandscapeBinding binding = LayoutMagicViewForeignLandscapeBinding.inflate(inflater, content, false);
            overlay = binding.getRoot();
            busIcon = binding.magicViewBusIcon;
            purchaseEntry = new PurchaseEntryController(binding.ivPurchaseEnter);
            customIcon = new CustomIconEnterManager(binding.ivCustomIcon);
            subscribeEntry = new SubscribeEntry(binding.ivSubscribeEnter);
        } else {
            LayoutMagicViewForeignVerticalBinding binding = LayoutMagicViewForeignVerticalBinding.inflate(inflater, content, false);
            overlay = binding.getRoot();
            busIcon = binding.magicViewBusIcon;
            purchaseEntry = new PurchaseEntryController(binding.ivPurchaseEnter);
        }
        // Stays hidden until goBackToHomePage runs; while it is hidden, onHomePageResume refreshes
        // nothing.
        overlay.setVisibility(View.INVISIBLE);
        content.addView(overlay);
        // The bus carries request codes. Only CUSTOM_ICON_VERIFY_CODE opens the promo icon's link,
        // and only when a landscape promo icon exists; other codes are ignored here.
        verifySubscription = RxBus.get().register(VerifyPao.TAG, Integer.class).subscribe(code -> {
            if (code == CUSTOM_ICON_VERIFY_CODE && customIcon != null) customIcon.openIconUrl();
        });
        startWindowsLinks = new StartWindowsLinksManager(this);
        fetchIconData();
    }

    @Override
    public void onHomePageResume(Activity activity) {
        // A resume before the overlay has been shown, or after destroy, does nothing.
        if (overlay != null && overlay.getVisibility() == View.VISIBLE) refreshEntries();
    }

    @Override
    public void onHomePageDestroy(Activity activity) {
        if (startWindowsLinks != null) startWindowsLinks.unsubscribe();
        if (verifySubscription != null) verifySubscription.unsubscribe();
        // With the view fields cleared, the null checks in goBackToHomePage, onHomePageResume and
        // showBusIcon stop any work for a destroyed page; purchaseEntry is left set.
        overlay = null;
        busIcon = null;
        customIcon = null;
        subscribeEntry = null;
    }

    /** The start-up windows are done: the home page shows with its entries. */
    public void goBackToHomePage() {
        if (overlay == null) return;
        overlay.setVisibility(View.VISIBLE);
        refreshEntries();
    }

    private void refreshEntries() {
        purchaseEntry.refresh();
        if (customIcon != null) customIcon.show();
        if (subscribeEntry != null) {
            // A VIP subscriber sees no subscribe entry. The check runs on every refresh, so a
            // change in the subscription shows on the next visible resume.
            if (GooglePlayPurchasesPao.INSTANCE.isSubscribeVip()) subscribeEntry.hide();
            else subscribeEntry.show();
        }
    }

    private void fetchIconData() {
        // subscribeOn runs the request on an io thread. The answer is posted through HandlerUtil
        // before it touches any views, and an error is only logged, so the bus icon stays as the
        // layout has it.
        MagicViewApiHolder.getService().fetchIconData(ICON_DATA_PATH)
                .subscribeOn(Schedulers.io())
                .subscribe(response -> HandlerUtil.post(() -> showBusIcon(response.body())),
                        error -> BBLogUtil.e(TAG, "icon data: " + error));
    }

    /** Shows the icon data's image, which opens its link. */
    private void showBusIcon(BusIconDataBean data) {
        // A null body (Retrofit gives one for a non-2xx answer), an empty icon, or a destroyed
        // page leaves the bus icon untouched.
        if (busIcon == null || data == null || TextUtils.isEmpty(data.getIcon())) return;
        BBImageLoader.loadImage(busIcon, data.getIcon());
        busIcon.setVisibility(View.VISIBLE);
        // The listener reads the url at click time; an empty url makes the click do nothing,
        // though the icon still shows.
        busIcon.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(data.getUrl())) ApkUtil.openBrowser(data.getUrl(), 0);
        });
    }

    @Override
    public Observable<BaseRespBean> submitFeedback(String tel, String contact, String questionType, String questionDesc) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        // Uses the device's default time zone and Locale.US digits in a year-month-day
        // hour:minute:second pattern.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        // The android ID, model, app name, version, OS release and time are sent along with the
        // user's fields; the argument order must match the service method's parameters.
        return MagicViewApiHolder.getService().submitFeedback(FEEDBACK_PATH, DeviceHelper.getAndroidID(context), tel,
                        Build.MODEL, contact, questionType, questionDesc, context.getString(R.string.app_name), version,
                        Build.VERSION.RELEASE, date)
                .map(response -> {
                    // A non-2xx code or a null body becomes an IOException, so subscribers get
                    // onError instead of a null item, which RxJava 2's map would reject anyway.
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("feedback not taken: HTTP " + response.code());
                    }
                    return response.body();
                });
    }
}
