/*
 * Starts AppActivity under Robolectric against a local game server and checks startup
 * registration, error dialogs, ranking, the web panel, purchase reporting and FileProvider
 * sharing. Registration and server calls finish off the main thread, so tests poll with
 * TestSupport.waitFor rather than only idling the looper. Each test stops the server and resets
 * shared state afterwards.
 */
package com.tm.bottakuri4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayStore;
import com.tm.billing.Consts;
import com.tm.bottakuri4.api.Const;
import com.tm.bottakuri4.api.Helper;
import com.tm.bottakuri4.api.MsgHandler;

import gameserver.GameServer;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The app as it starts, with the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        // The server is started with its encrypted path for every test.
        server = TestSupport.startServer(GameServer.ENCRYPTED_PATH);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        TestSupport.reset();
    }

    /** Starts the launcher and waits until it has registered the user. */
    private AppActivity launch() throws InterruptedException {
        // setup runs onCreate, which sends the user registration.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        BottakuriApplication app = (BottakuriApplication) activity.getApplication();
        // A status of 1 marks a finished registration; tests that need a registered user wait for
        // it.
        TestSupport.waitFor(() -> app.getHidStatus() == 1);
        return activity;
    }

    private static String latestDialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void launchSetsUpTheAppAndRegistersTheUser() throws Exception {
        AppActivity activity = launch();
        BottakuriApplication app = (BottakuriApplication) activity.getApplication();
        assertEquals(app, BottakuriApplication.getBaseApplicationContext());
        assertEquals("1.0.3", BottakuriApplication.getApplicationVersion());
        assertTrue(BottakuriApplication.getUid().length() > 0);
        assertTrue(BottakuriApplication.getUserAgentParams().contains(" android/ver1.0.3 ("));
        assertTrue(app.appContainer.billingUtils.getBillingLifecycleObserver() == app.appContainer.billingDataSource);
        assertTrue(BottakuriApplication.getShowMsgHandler() instanceof MsgHandler);
        assertTrue(server.user(app.getAppHid()) != null);
        assertEquals(View.VISIBLE, activity.adView.getVisibility());
    }

    @Test
    public void httpFailureShowsErrorDialogs() throws Exception {
        // Points the app at a path the server does not have, so its requests fail.
        System.setProperty("craze.url", server.url("/app/missing.php"));
        Robolectric.buildActivity(AppActivity.class).setup();
        // Two dialogs are expected: one from a message with a MsgInfo payload and one without.
        TestSupport.waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);
        AlertDialog first = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        // The first dialog shows the status code carried in its MsgInfo.
        assertEquals("900", shadowOf(first).getMessage().toString());
        assertEquals("注意", shadowOf(first).getTitle().toString());
        // The second has no MsgInfo payload, so the handler shows the message id itself.
        assertEquals(String.valueOf(BottakuriConst.MSG_HTTP_FAIL), latestDialogMessage());
    }

    @Test
    public void rankingShowsForAStoreAndAcrossStores() throws Exception {
        AppActivity activity = launch();
        GameServer.User user = server.user(((BottakuriApplication) activity.getApplication()).getAppHid());
        Helper.API_RegistUserName(activity, "Taro");
        // One sale for store 1 with 500 and one for store 2 with 900 give different rankings for
        // one store and for all stores.
        Helper.API_RegistSales(activity, 1, 500, 3, 10, 1, 0);
        Helper.API_RegistSales(activity, 2, 900, 4, 12, 1, 0);
        TestSupport.waitFor(() -> user.name.equals("Taro") && user.sales.size() == 2);

        Helper.API_Ranking(activity, 1);
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Only the store 1 sale counts, so the list has one line.
        assertEquals("1. Taro  500\n", latestDialogMessage());

        Helper.API_Ranking(activity, -1);
        TestSupport.waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);
        // Across stores both sales appear, with 900 listed first.
        assertEquals("1. Taro  900\n2. Taro  500\n", latestDialogMessage());
    }

    @Test
    public void webPanelOpensNavigatesAndCloses() throws Exception {
        AppActivity activity = launch();
        AppActivity.showWebView("http://127.0.0.1/first.html");
        // The second call reuses the panel made by the first and only loads the new URL.
        AppActivity.showWebView("http://127.0.0.1/second.html");
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = activity.findViewById(R.id.wvw_contents);
        // Robolectric's WebView keeps no history of its own.
        shadowOf(webView).pushEntryToHistory("http://127.0.0.1/first.html");
        shadowOf(webView).pushEntryToHistory("http://127.0.0.1/second.html");
        // The WebView sits two levels inside the panel, so its grandparent is the view the close
        // button hides.
        View panel = (View) webView.getParent().getParent();
        assertEquals("http://127.0.0.1/second.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, activity.adView.getVisibility());

        activity.findViewById(R.id.btn_reload).performClick();
        activity.findViewById(R.id.btn_prev).performClick();
        activity.findViewById(R.id.btn_next).performClick();
        // Each button is expected to call the matching WebView method exactly once.
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertEquals(1, shadowOf(webView).getGoForwardInvocations());

        activity.findViewById(R.id.btn_close).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        // Closing the panel brings the strip back.
        assertEquals(View.VISIBLE, activity.adView.getVisibility());
    }

    @Test
    public void purchaseIsReportedToTheServer() throws Exception {
        // Without this product the store returns no details and the billing flow is refused.
        PlayStore.addProduct(Consts.SKU_AD_BLOCK, BillingClient.SkuType.INAPP, "No ads", "¥360", "Removes the ads");
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        BottakuriApplication app = (BottakuriApplication) controller.get().getApplication();
        TestSupport.waitFor(() -> app.getHidStatus() == 1);
        // A recreated activity reports each purchase once: the destroyed one no longer listens.
        AppActivity activity = controller.recreate().get();
        PlayStore.approveNextFlow();
        app.appContainer.billingUtils.buySku(activity, Consts.SKU_AD_BLOCK);
        // The wait ends once the server's reply has set the ad-off preference.
        TestSupport.waitFor(() -> app.getSharedPreferences(Const.PREF_NAME, 0).getInt(Const.PREF_PARAM_AD_OFF, 0) == 1);
        assertEquals(1, server.user(app.getAppHid()).adOff);
        // The pause gives a duplicate report time to arrive before the count is checked.
        Thread.sleep(100);
        // The total must stay at two; a report from the destroyed activity would raise it.
        assertEquals(2, server.requests.get());
    }

    @Test
    public void sharedFileReadsBackThroughItsContentUri() throws Exception {
        AppActivity activity = launch();
        File file = new File(activity.getFilesDir(), "result.txt");
        Files.write(file.toPath(), "score 12345".getBytes(StandardCharsets.UTF_8));
        // The authority string must match the provider declared for the app, or the call fails.
        Uri uri = FileProvider.getUriForFile(activity, "com.tm.bottakuri4.fileprovider", file);
        assertEquals("content", uri.getScheme());
        // Reading through the content resolver proves the URI points back to the same file.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertEquals("score 12345", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
