/*
 * Decides from the remote config whether to prompt for an update, and shows the prompt as an
 * AlertDialog. Whatever the outcome, finish posts updateWindowFinished to StartWindowsLinksManager
 * over RxBus so the start-up window chain can move on.
 */
package com.jalnoren.managers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import com.jalnoren.app.App;
import com.jalnoren.app.R;
import com.jalnoren.plugin.magicview.startwindowslinks.StartWindowsLinksManager;
import com.jalnoren.utils.ApkUtil;
import com.ralbetec.jalnoren.baseservice.impl.ConfigManager;
import com.ralbetec.jalnoren.utils.RxBus;

/**
 * The app-update prompt: the remote config names the newest version; while the app is older, the
 * prompt offers the store page. Its end is posted to the start-up window chain.
 */
public final class UpdateManager {
    public static final String CONFIG_KEY = "matrix_Overseas_App_Update";

    private UpdateManager() {
    }

    /** Whether the config names a version newer than the app's. */
    public static boolean isUpdate() {
        UpdateConfig config = ConfigManager.getInstance().getConfig(CONFIG_KEY, null, UpdateConfig.class);
        // A null config means no update.
        if (config == null) return false;
        try {
            App app = App.get();
            // A config code of 42 against an installed 41 gives true; equal codes give false.
            return config.versionCode > app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Shows the prompt on the current activity; either answer ends the update window. */
    public static void launchJalnorenUpdate() {
        Activity activity = App.get().getCurAct();
        if (activity == null) {
            // There is no activity to show on, so the window ends at once instead of holding up
            // the chain.
            finish();
            return;
        }
        UpdateConfig config = ConfigManager.getInstance().getConfig(CONFIG_KEY, new UpdateConfig(), UpdateConfig.class);
        // A null url falls back to the store listing of this package.
        String url = config.url != null ? config.url : "market://details?id=" + activity.getPackageName();
        // The dismiss listener fires whichever button is pressed or when the dialog is cancelled,
        // so finish runs once per prompt.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.update_message)
                .setPositiveButton(R.string.update_now, (dialog, which) -> ApkUtil.openBrowser(url, 0))
                .setNegativeButton(R.string.update_later, null)
                .setOnDismissListener(dialog -> finish())
                .show();
    }

    private static void finish() {
        RxBus.get().post(StartWindowsLinksManager.managerTag, StartWindowsLinksManager.updateWindowFinished);
    }

    /** The config: the newest version's code and its page (empty: the store's page of the app). */
    static class UpdateConfig {
        int versionCode;
        String url;
    }
}
