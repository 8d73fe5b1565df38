/*
 * Robolectric tests for the web windows that tab pages open. Each test selects a tab in a running
 * MainActivity and calls one of that fragment's methods. It then takes the next started intent,
 * builds the requested window from it and reads the address its WebView last loaded. The last test
 * drives the file chooser through the WebChromeClient and feeds back a picked or a cancelled
 * result, checking what the page's callback receives each time.
 */
package com.example.haijobhn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.example.haijobhn.ui.dashboard.DashboardFragment;
import com.example.haijobhn.ui.home.HomeFragment;
import com.example.haijobhn.ui.notifications.NotificationsFragment;
import com.example.haijobhn.ui.wode.WodeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    static final String SITE = MainActivityTest.SITE;

    /**
     * Each test gets a fresh MainActivity that has run through create, start and resume, so it
     * begins on the home tab.
     */
    final MainActivity main = Robolectric.setupActivity(MainActivity.class);

    <F extends Fragment> F tab(int itemId) {
        return MainActivityTest.tab(main, itemId);
    }

    /** Runs the page's call, then starts the window it asked for and returns it. */
    HomeActivity opened(Runnable call, Class<? extends HomeActivity> window) {
        call.run();
        // getNextStartedActivity takes the intent off Robolectric's list, so each call to opened
        // sees only what its own call started.
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails if the page started a window class other than the expected one.
        assertEquals(window.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so onCreate has already loaded getUrl into the
        // WebView when this returns.
        return Robolectric.buildActivity(window, intent).setup().get();
    }

    static String loaded(Activity window) {
        // Robolectric's WebView does no network work. Its shadow just records the last loadUrl
        // address.
        return shadowOf((WebView) window.findViewById(R.id.wv_webview)).getLastLoadedUrl();
    }

    @Test
    public void openNewAndMethodOpenHomeActivityWithTheAddress() {
        HomeFragment home = tab(R.id.navigation_home);
        // HomeActivity loads only its "wz" extra, so getting back the exact address passed in
        // shows it arrived there.
        assertEquals(SITE + "a.asp", loaded(opened(() -> home.OpenNew(SITE + "a.asp"), HomeActivity.class)));
        DashboardFragment resumes = tab(R.id.navigation_dashboard);
        assertEquals(SITE + "b.asp", loaded(opened(() -> resumes.method(SITE + "b.asp"), HomeActivity.class)));
        NotificationsFragment city = tab(R.id.navigation_notifications);
        assertEquals(SITE + "c.asp", loaded(opened(() -> city.OpenNew(SITE + "c.asp"), HomeActivity.class)));
        WodeFragment mine = tab(R.id.navigation_wode);
        assertEquals(SITE + "d.asp", loaded(opened(() -> mine.OpenNew(SITE + "d.asp"), HomeActivity.class)));
    }

    @Test
    public void openSecondOpensSecondActivityWithTheAddress() {
        WodeFragment mine = tab(R.id.navigation_wode);
        assertEquals(SITE + "e.asp", loaded(opened(() -> mine.OpenSecond(SITE + "e.asp"), SecondActivity.class)));
    }

    @Test
    public void uploadWindowsLoadTheirPages() {
        WodeFragment mine = tab(R.id.navigation_wode);
        // These windows override getUrl with fixed pages, so the methods take no address.
        assertEquals(SITE + "com_licence.asp", loaded(opened(mine::UpLicence, ComLicenceActivity.class)));
        assertEquals(SITE + "com_pic.asp", loaded(opened(mine::UpComPic, ComPic.class)));
        assertEquals(SITE + "per_pic.asp", loaded(opened(mine::UpPerPic, PerPic.class)));
    }

    @Test
    public void fileChooserPicksAnImageOrNothingOnCancel() {
        WodeFragment mine = tab(R.id.navigation_wode);
        HomeActivity window = opened(mine::UpPerPic, PerPic.class);
        WebView webView = window.findViewById(R.id.wv_webview);
        // A one-slot array lets the lambda keep what the callback received.
        Uri[][] picked = new Uri[1][];
        ValueCallback<Uri[]> callback = uris -> picked[0] = uris;
        Uri image = Uri.parse("content://media/external/images/media/7");

        Consumer<Intent> choose = result -> {
            // params is passed as null because the chooser code never reads it.
            shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null);
            ShadowActivity.IntentForResult request = shadowOf(window).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
            assertEquals("image/*", request.intent.getType());
            // A null result means a cancel, which is reported as RESULT_CANCELED with no data.
            shadowOf(window).receiveResult(request.intent, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        };
        choose.accept(new Intent().setData(image));
        assertArrayEquals(new Uri[]{image}, picked[0]);
        // The same window is reused. filePathCallback was cleared after the first answer and is
        // stored again by this second chooser call.
        choose.accept(null);
        // A cancel must reach the callback as null, not as an empty array.
        assertNull(picked[0]);
    }
}
