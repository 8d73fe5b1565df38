/*
 * Robolectric tests for MainActivity's tab switching and for the behaviour its tab pages rely on:
 * each tab's address, automatic login from saved preferences, registration flows, toasts, the
 * error page and outside links. The static tab helper selects a bottom item and idles the main
 * looper so the fragment transaction runs. It then reads the fragment now in nav_host_fragment,
 * and HomeActivityTest reuses it. A custom WebView shadow keeps posted form data, which the stock
 * shadow doesn't record.
 */
package com.example.haijobhn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.haijobhn.ui.dashboard.DashboardFragment;
import com.example.haijobhn.ui.home.HomeFragment;
import com.example.haijobhn.ui.wode.WodeFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Base address that every page path in these tests is appended to.
     */
    static final String SITE = "https://m.jobportal.example/hainanapp/";

    final MainActivity activity = Robolectric.setupActivity(MainActivity.class);

    /** Selects a tab as the user does and returns the fragment it shows. */
    static <F extends Fragment> F tab(MainActivity activity, int itemId) {
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(itemId);
        // commit only schedules the transaction, so idling the main looper runs it before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        // Unchecked cast. The caller's target type decides F, so a mismatched tab fails with
        // ClassCastException where the result is assigned.
        return (F) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    Fragment tab(int itemId) {
        return tab(activity, itemId);
    }

    Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    static String loaded(Fragment fragment) {
        // Relies on each tab fragment's root view being the WebView itself.
        return shadowOf((WebView) fragment.requireView()).getLastLoadedUrl();
    }

    @Test
    public void startsOnHomeTabWithIndexPage() {
        assertEquals(R.id.navigation_home, ((BottomNavigationView) activity.findViewById(R.id.nav_view)).getSelectedItemId());
        assertTrue(current() instanceof HomeFragment);
        assertEquals(SITE + "index.asp", loaded(current()));
    }

    @Test
    public void eachTabLoadsItsPage() {
        assertEquals(SITE + "resumes.asp", loaded(tab(R.id.navigation_dashboard)));
        assertEquals(SITE + "city.html", loaded(tab(R.id.navigation_notifications)));
        assertEquals(SITE + "hub.asp", loaded(tab(R.id.navigation_wode)));
        // Home is checked last, after the other tabs, to show that returning to it loads index.asp
        // again through a new fragment.
        assertEquals(SITE + "index.asp", loaded(tab(R.id.navigation_home)));
    }

    /** Keeps what a page posts, which Robolectric's WebView drops. */
    @Implements(WebView.class)
    public static class ShadowPostingWebView extends ShadowWebView {
        String postedUrl;
        String postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            // Decoded with the platform default charset. The test data is plain ASCII, so it
            // matches the expected form string.
            postedData = new String(postData);
        }
    }

    @Test
    @Config(shadows = ShadowPostingWebView.class)
    public void savedLoginLogsInAutomaticallyUntilCleared() {
        WodeFragment mine = (WodeFragment) tab(R.id.navigation_wode);
        // The arguments, as checked below, are user name, password, a login type posted as type=2,
        // and a value stored as comtype.
        mine.SaveDate("zhang", "secret", "2", "1");
        // Leaving and coming back creates a new mine fragment, whose view is where the saved login
        // gets posted.
        tab(R.id.navigation_home);
        mine = (WodeFragment) tab(R.id.navigation_wode);
        // Shadow.extract returns the custom shadow because of this test's Config annotation.
        ShadowPostingWebView webView = Shadow.extract(mine.requireView());
        assertEquals(SITE + "auto_login.asp", webView.postedUrl);
        assertEquals("type=2&username=zhang&password=secret", webView.postedData);
        assertEquals("1", activity.getSharedPreferences("Personal", Context.MODE_PRIVATE).getString("comtype", ""));

        // After clearData the preferences file is empty, and the tab falls back to the hub page.
        mine.clearData();
        tab(R.id.navigation_home);
        assertEquals(SITE + "hub.asp", loaded(tab(R.id.navigation_wode)));
        assertTrue(activity.getSharedPreferences("Personal", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void anyMissingLoginValueShowsHub() {
        // Each row blanks one of user name, password or type. Any single blank must skip automatic
        // login, even though the others are saved.
        String[][] partial = {{"", "secret", "2"}, {"zhang", "", "2"}, {"zhang", "secret", ""}};
        for (String[] login : partial) {
            ((WodeFragment) tab(R.id.navigation_wode)).SaveDate(login[0], login[1], login[2], "1");
            tab(R.id.navigation_home);
            assertEquals(SITE + "hub.asp", loaded(tab(R.id.navigation_wode)));
        }
    }

    @Test
    public void perRegisterEndsOnMineTab() {
        ((HomeFragment) current()).perRegister();
        // Idling runs any pending fragment transaction before the tab is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.navigation_wode, ((BottomNavigationView) activity.findViewById(R.id.nav_view)).getSelectedItemId());
        assertTrue(current() instanceof WodeFragment);
    }

    @Test
    public void zhucePutsMineFragmentInPlaceOfPage() {
        DashboardFragment resumes = (DashboardFragment) tab(R.id.navigation_dashboard);
        resumes.zhuce();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is looked up by the wv_webview container id, not nav_host_fragment. Its
        // view's parent must be the resume fragment's own root view.
        Fragment mine = activity.getSupportFragmentManager().findFragmentById(R.id.wv_webview);
        assertTrue(mine instanceof WodeFragment);
        assertEquals(resumes.requireView(), mine.requireView().getParent());
    }

    @Test
    public void toastsShowTextAndCustomKindsDifferInColour() {
        HomeFragment home = (HomeFragment) current();
        home.Toast("hello");
        // The plain toast's text is read back through ShadowToast.
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        Runnable[] kinds = {() -> home.showSuccess("m"), () -> home.showWarning("m"),
                () -> home.showError("m"), () -> home.showInfo("m")};
        Set<Integer> colours = new HashSet<>();
        for (Runnable kind : kinds) {
            kind.run();
            // Custom toasts set their own TextView, so its text and background are read from the
            // view.
            TextView view = (TextView) ShadowToast.getLatestToast().getView();
            assertEquals("m", view.getText().toString());
            int colour = ((GradientDrawable) view.getBackground()).getColor().getDefaultColor();
            // The text colour must differ from the background colour, or the message can't be
            // read.
            assertNotEquals(view.getCurrentTextColor(), colour);
            colours.add(colour);
        }
        // Four distinct colours, meaning no two kinds share a background.
        assertEquals(4, colours.size());
    }

    @Test
    public void mainFrameLoadErrorShowsErrorPage() {
        WebView webView = (WebView) current().requireView();
        // The handler doesn't read the code or the description. Only the request's main-frame flag
        // decides what happens.
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "offline"; }
        };
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request(SITE + "index.asp", false), error);
        // A subframe error leaves the last loaded address unchanged.
        assertEquals(SITE + "index.asp", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request(SITE + "index.asp", true), error);
        // Only a main-frame failure replaces the page with the bundled error page.
        assertEquals("file:///android_asset/error.html", shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * A minimal request whose only meaningful parts are the URL and the main-frame flag. The other
     * methods return fixed defaults.
     */
    static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void outsideLinksOnMineTabOpenInBrowser() {
        WebView webView = (WebView) tab(R.id.navigation_wode).requireView();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // An address under SITE stays in the WebView (false). An outside one is taken by the app
        // (true).
        assertFalse(client.shouldOverrideUrlLoading(webView, request(SITE + "job.asp", true)));
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://other.example/", true)));
        // The outside address must arrive unchanged as the data of an ACTION_VIEW intent for
        // another app.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://other.example/", intent.getDataString());
    }

    @Test
    public void miniProgramWithoutWeChatAsksToInstallIt() {
        ((WodeFragment) tab(R.id.navigation_wode)).OpenMini();
        // The test environment has no such app installed, so the method must show this prompt
        // toast.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
    }
}
