package com.tm.bottakuri4.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

import com.tm.bottakuri4.BottakuriApplication;
import com.tm.bottakuri4.TestSupport;
import com.tm.bottakuri4.encoding.DataEncoding;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Helper's calls to the game-server stand-in, their replies in prefs and messages. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    private GameServer server;
    private BottakuriApplication app;
    private SharedPreferences prefs;
    /** {what, status code} of each message sent to the UI handler. */
    private final List<int[]> messages = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer(GameServer.ENCRYPTED_PATH);
        app = (BottakuriApplication) RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(Const.PREF_NAME, 0);
        // The cast assumes every message carries a MsgInfo in obj. Nothing beyond what and the
        // status code is kept, so no screen logic runs.
        BottakuriApplication.setShowMsgHandler(new MsgHandler(app) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(new int[]{msg.what, ((MsgInfo) msg.obj).getStatusCode()});
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        TestSupport.reset();
    }

    /**
     * Removes the oldest message, so a test must take messages in the order they were sent. A
     * message left unread would shift every later check.
     */
    private void assertMessage(int what, int statusCode) throws InterruptedException {
        TestSupport.waitFor(() -> !messages.isEmpty());
        assertArrayEquals(new int[]{what, statusCode}, messages.remove(0));
    }

    /**
     * A return of 0 means the request went out; the reply arrives later as a MSG_ID_NEW_USER
     * message. The server's user is then looked up by the hid the app saved from that reply.
     */
    private GameServer.User register() throws InterruptedException {
        assertEquals(0, Helper.API_RegistNewUser(app));
        assertMessage(Const.MSG_ID_NEW_USER, ResponseHandle.RESPONSE_OK);
        return server.user(app.getAppHid());
    }

    @Test
    public void newUserIsRegisteredAndSaved() throws Exception {
        GameServer.User user = register();
        assertTrue(user != null);
        assertEquals(app.getAppHid(), prefs.getString(Const.PREF_PARAM_NEW_HID, ""));
        assertEquals(app.getUidHid(), prefs.getString(Const.PREF_PARAM_UID_HID, ""));
        // The defaults of -1 make a key the app never saved fail the check instead of matching 0
        // or 1.
        assertEquals(GameServer.NEW_USER_HINTS, prefs.getInt(Const.PREF_PARAM_HINTS, -1));
        assertEquals(0, prefs.getInt(Const.PREF_PARAM_AD_OFF, -1));
        assertEquals(1, prefs.getInt(Const.PREF_PARAM_AD_VISIBLE, -1));
        assertEquals(1, app.getHidStatus());
    }

    @Test
    public void savedUserIsRestoredWithoutRequest() throws Exception {
        // With both ids already in prefs, API_RegistNewUser restores them at once and sends
        // nothing. That is why status 1 holds here without awaiting a message.
        PreferenceUtils.saveStringPref(app, Const.PREF_NAME, Const.PREF_PARAM_NEW_HID, "hid-saved");
        PreferenceUtils.saveStringPref(app, Const.PREF_NAME, Const.PREF_PARAM_UID_HID, "uid-saved");
        assertEquals(0, Helper.API_RegistNewUser(app));
        assertEquals("hid-saved", app.getAppHid());
        assertEquals("uid-saved", app.getUidHid());
        assertEquals(1, app.getHidStatus());
        // The next call sends the restored hid, which this server does not know.
        Helper.API_GetAdInterval(app);
        assertMessage(Const.MSG_ID_ERROR, ResponseHandle.RESPONSE_HID_NO_EXIST_ERR);
        // Only the GetAdInterval request reached the server, which shows the restore sent none.
        assertEquals(1, server.requests.get());
    }

    @Test
    public void guideAppSavesSettingsAndShowsOnlyWhenChanged() throws Exception {
        register();
        // Besides the guide app prefs, this reply fills Const.g_nAdVisible, g_nAdTime and
        // g_sAdUrl, which the server sends with every GetGuideApp answer.
        Helper.API_GetGuideApp(app);
        assertMessage(Const.MSG_ID_GET_GUIDE_APP, ResponseHandle.RESPONSE_OK);
        assertEquals("Guide App", prefs.getString(Const.PREF_PARAM_GUIDAPP_NAME, ""));
        assertEquals("guideapp://", prefs.getString(Const.PREF_PARAM_GUIDAPP_URL_SCHEME, ""));
        assertTrue(prefs.getBoolean(Const.PREF_PARAM_GUIDAPP_SHOW_FLAG, false));
        assertEquals(1, Const.g_nAdVisible);
        assertEquals(GameServer.AD_TIME, Const.g_nAdTime);
        assertEquals(server.url("/app/ad.php?p_ad_type=2"), Const.g_sAdUrl);

        // The same reply a second time leaves the show flag false.
        Helper.API_GetGuideApp(app);
        assertMessage(Const.MSG_ID_GET_GUIDE_APP, ResponseHandle.RESPONSE_OK);
        assertTrue(!prefs.getBoolean(Const.PREF_PARAM_GUIDAPP_SHOW_FLAG, true));
    }

    @Test
    public void adIntervalIsSavedInMilliseconds() throws Exception {
        register();
        Helper.API_GetAdInterval(app);
        assertMessage(Const.MSG_ID_GET_AD_INTERVAL, ResponseHandle.RESPONSE_OK);
        // The server sends large_interval in seconds, 30, and the app saves it as the string of
        // milliseconds "30000".
        assertEquals(String.valueOf(GameServer.AD_INTERVAL_SECONDS * 1000), prefs.getString(Const.PREF_PARAM_ADINTERVAL_VALUE, ""));
    }

    @Test
    public void deviceTokenUserNameAndSalesReachTheServer() throws Exception {
        GameServer.User user = register();
        Helper.API_RegistDeviceToken(app, "push-token-1");
        assertMessage(Const.MSG_ID_REGIST_DEVICE_TOKEN, ResponseHandle.RESPONSE_OK);
        assertEquals("push-token-1", user.token);

        // The non-ASCII name checks that the text survives the app's encoding, form encoding and
        // the server's URLDecoder.
        Helper.API_RegistUserName(app, "ぼったくり");
        // Name and sales replies reach the handler with what 0.
        assertMessage(0, ResponseHandle.RESPONSE_OK);
        assertEquals("ぼったくり", user.name);

        // 123456789012 exceeds the int range, so the money check shows the value travels as a
        // long. The server keys sales by the store argument, "2". RegistSales is also where the
        // server stores the User-Agent header, so the last check compares it with the app's
        // params.
        Helper.API_RegistSales(app, 2, 123456789012L, 30, 400, 5, 1);
        assertMessage(0, ResponseHandle.RESPONSE_OK);
        assertEquals(123456789012L, user.sales.get("2").getLong("money"));
        assertEquals(400, user.sales.get("2").getInt("guest"));
        assertEquals(BottakuriApplication.getUserAgentParams(), user.userAgent);
    }

    @Test
    public void consumeHintCountsDownThenServerErrorComesBack() throws Exception {
        register();
        // With 3 hints, the loop expects 2, 1 and 0 after each consume. A fourth call then gets
        // result 15, and prefs keep 0.
        for (int hints = GameServer.NEW_USER_HINTS - 1; hints >= 0; hints--) {
            Helper.API_ConsumeHint(app);
            assertMessage(Const.MSG_ID_CONSUME_HINT, ResponseHandle.RESPONSE_OK);
            assertEquals(hints, prefs.getInt(Const.PREF_PARAM_HINTS, -1));
        }
        Helper.API_ConsumeHint(app);
        assertMessage(Const.MSG_ID_ERROR, ResponseHandle.RESPONSE_HINT_NO_ENOUGH_ERR);
        assertEquals(0, prefs.getInt(Const.PREF_PARAM_HINTS, -1));
    }

    @Test
    public void plainModeWorks() throws Exception {
        // Replaces the encrypted server; startServer also turns Const.API_ENCRIPTION off for the
        // plain path.
        server.stop();
        server = TestSupport.startServer(GameServer.PLAIN_PATH);
        assertTrue(register() != null);
    }

    @Test
    public void offlineSendsNothing() throws Exception {
        // With every network disconnected, the app returns RESPONSE_HTTP_FAIL synchronously
        // instead of sending.
        for (NetworkInfo info : app.getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        assertEquals(ResponseHandle.RESPONSE_HTTP_FAIL, Helper.API_RegistNewUser(app));
        // The pause gives any request sent from another thread time to arrive before the count is
        // read.
        Thread.sleep(100);
        assertEquals(0, server.requests.get());
    }

    @Test
    public void replyMissingAFieldGivesUnknownError() throws Exception {
        // The reply lacks ad_visible, so the app reports the NewUser reply as an unknown error and
        // does not set hid status 1.
        server.omitField = Const.HTTP_RES_AD_VISIBLE_MARK;
        Helper.API_RegistNewUser(app);
        assertMessage(Const.MSG_ID_NEW_USER, ResponseHandle.RESPONSE_UNKNOWN_ERR);
        assertNotEquals(1, app.getHidStatus());
    }

    @Test
    public void replyWithoutResultStillReachesTheScreen() throws Exception {
        // A reply without result is reported under MSG_ID_ERROR with RESPONSE_EXCEPTION_ERR, not
        // under MSG_ID_NEW_USER.
        server.omitField = Const.HTTP_RES_RESULT_MARK;
        Helper.API_RegistNewUser(app);
        assertMessage(Const.MSG_ID_ERROR, ResponseHandle.RESPONSE_EXCEPTION_ERR);
    }

    @Test
    public void encryptionRoundTrips() {
        // f1 turns a key and plain bytes into text that f2 turns back. assertNotEquals checks that
        // the output depends on the key. Text that is not Base64 comes back from f2 as an empty
        // string.
        DataEncoding encoding = new DataEncoding();
        byte[] key = "k3y".getBytes();
        String text = "{\"name\":\"ぼったくり\",\"money\":\"12345\"}";
        String cipher = encoding.f1(key, text.getBytes());
        assertNotEquals(encoding.f1(new byte[0], text.getBytes()), cipher);
        assertEquals(text, encoding.f2(key, cipher.getBytes()));
        assertEquals("", encoding.f2(key, "not Base64!".getBytes()));
    }
}
