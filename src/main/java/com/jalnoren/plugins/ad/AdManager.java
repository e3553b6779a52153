package com.jalnoren.plugins.ad;

import com.jalnoren.plugin.magicview.startwindowslinks.StartWindowsLinksManager;
import com.ralbetec.jalnoren.utils.RxBus;

/**
 * The game's ad facade. Issue 9 writes it; here only the banner and rewarded-video members that the
 * purchase plugins call.
 */
public final class AdManager {
    public static final Banner banner = new Banner();
    public static RewordVideo rewordVideo = new RewordVideo();
    public static WelComeInsert welComeInsert = new WelComeInsert();

    private AdManager() {
    }

    /** The banners on screen. */
    public static final class Banner {
        /** Removes every banner shown, once ads are removed. Issue 9 joins it to the banner strategy. */
        public void removeAllBanner() {
        }
    }

    /**
     * The rewarded video. Issue 9 joins it to the ad networks; until then none is loaded. A video
     * that ends posts a RewardRxBean on RxBus.
     */
    public static class RewordVideo {
        public boolean isLoaded() {
            return false;
        }

        public void show() {
        }
    }

    /**
     * The welcome interstitial of the start-up window chain. Issue 9 joins it to the ad networks; until
     * then none is loaded. Its end, shown or not, is posted to the chain.
     */
    public static class WelComeInsert {
        public boolean isAdWelcomeInsertLoaded() {
            return false;
        }

        /** With no ad to show, the chain goes on at once. */
        public void showWelcomeInsertActivity() {
            RxBus.get().post(StartWindowsLinksManager.managerTag, StartWindowsLinksManager.welcomeInsertFinished);
        }
    }
}
