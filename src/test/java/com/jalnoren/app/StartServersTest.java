/*
 * Starts the local servers, points BBNetwork at them through the system property and sets up the
 * home activity. It then waits until the reward-video placement is loaded and the home overlay's
 * bus icon is visible.
 */
package com.jalnoren.app;

import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.await;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jalnoren.plugin.magicview.R;
import com.jalnoren.plugins.ad.AdManager;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.strategy.server.AdNetworkClient;
import com.ralbetec.jalnoren.network.BBNetwork;
import com.ralbetec.server.CompanyServers;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * One start over the company's server stand-ins on one loopback server: each request reaches the
 * stand-in of its endpoint. A sandbox of its own (see AppStartTest), so that the start runs here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.jalnoren.app.startservers")
public class StartServersTest {
    @Test
    public void thePlacementsAndTheHomeOverlaysIconDataComeFromTheirStandIns() throws Exception {
        CompanyServers servers = new CompanyServers(AdNetworkClient.encryptKey);
        // Cleared in the finally block, so a failed assertion doesn't leave later tests in this
        // JVM pointed at servers that have stopped.
        System.setProperty(BBNetwork.SERVER_PROPERTY, servers.url());
        try {
            Cocos2dxActivity home = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
            // Looked up once right after setup; the wait rereads its visibility on each poll.
            View busIcon = home.findViewById(R.id.magic_view_bus_icon);
            // Both conditions must hold at the same time, so a loaded placement alone does not
            // pass.
            assertTrue(await(() -> JalnoRenAd.getInstance().getPlacement(AdManager.REWARD_VIDEO_PLACEMENT_ID) != null
                    && busIcon.getVisibility() == View.VISIBLE));
        } finally {
            System.clearProperty(BBNetwork.SERVER_PROPERTY);
            servers.stop();
        }
    }
}
