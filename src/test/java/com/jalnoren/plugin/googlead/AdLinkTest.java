/*
 * Drives GoogleAdPao.clickNineLogoRecommend with package names and checks where each link goes.
 * One opens the in-app web page, one opens a browser view intent, and with no active network none
 * opens and a network-error toast shows. A home activity is set up before each test so there is an
 * activity to start from.
 */
package com.jalnoren.plugin.googlead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.jalnoren.activity.BaseUnifyWebViewActivity;
import com.jalnoren.app.App;
import com.jalnoren.plugins.pao.GoogleAdPao;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** An app's link, as a tap on the more-games wall opens it through AdLinkManager. */
@RunWith(RobolectricTestRunner.class)
public class AdLinkTest {
    private Cocos2dxActivity home;

    @Before
    public void start() {
        home = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
    }

    @Test
    public void linkOpensInTheInAppPageAndASecondTapWithinTheLockOpensNothing() {
        GoogleAdPao.INSTANCE.clickNineLogoRecommend("com.example.game9");
        // getNextStartedActivity removes the intent it returns, so the null after the second tap
        // means that tap started nothing new.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(BaseUnifyWebViewActivity.class.getName(), intent.getComponent().getClassName());
        GoogleAdPao.INSTANCE.clickNineLogoRecommend("com.example.game9");
        assertNull(shadowOf(home).getNextStartedActivity());
        // The web page is built from the captured intent to see which URL it loads.
        BaseUnifyWebViewActivity page = Robolectric.buildActivity(BaseUnifyWebViewActivity.class, intent).setup().get();
        // The content view's first child is a LinearLayout whose last child is taken as the
        // WebView.
        LinearLayout layout = (LinearLayout) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        WebView web = (WebView) layout.getChildAt(layout.getChildCount() - 1);
        assertEquals("https://www.example.com/game9/", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void browserLinkOpensTheBrowser() {
        GoogleAdPao.INSTANCE.clickNineLogoRecommend("com.example.game1");
        // This start is read from the application, not from home: the test expects the browser
        // intent to be recorded there.
        Intent intent = shadowOf(App.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.game1", intent.getDataString());
    }

    @Test
    public void offlineLinkShowsTheNetworkErrorAndOpensNothing() {
        ConnectivityManager cm = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow reports being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        GoogleAdPao.INSTANCE.clickNineLogoRecommend("com.example.game9");
        assertEquals(App.get().getString(R.string.bb_network_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
