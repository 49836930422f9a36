package com.tm.bottakuri4;

import android.view.View;
import android.view.ViewGroup;

import com.tm.bottakuri4.api.Const;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the app under Robolectric, its host here, with the game-server stand-in on
 * 127.0.0.1, and prints what the launch did. Not one of the tests; the README runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        GameServer server = TestSupport.startServer(GameServer.ENCRYPTED_PATH);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        BottakuriApplication app = (BottakuriApplication) activity.getApplication();
        // Registration is answered asynchronously, so the hid values are read only after the reply
        // has set status 1.
        TestSupport.waitFor(() -> app.getHidStatus() == 1);
        System.out.println("Registered with " + Const.getCrazeURL() + ": hid " + app.getAppHid()
                + ", uid_hid " + app.getUidHid() + ", version " + BottakuriApplication.getApplicationVersion()
                + ", user agent " + BottakuriApplication.getUserAgentParams());
        System.out.println("Views on screen:");
        print(activity.findViewById(android.R.id.content), "  ", activity.adView);
        // Without stopping and resetting, the craze.url property, the encryption flag and the
        // billing singleton would carry over into any later test in the same JVM.
        server.stop();
        TestSupport.reset();
    }

    /**
     * Prints one line per view, depth first, adding two spaces of indent per level. It marks the
     * ad banner, and marks as hidden any view that is not VISIBLE, so INVISIBLE and GONE both
     * print hidden.
     */
    private static void print(View view, String indent, View adView) {
        System.out.println(indent + view.getClass().getSimpleName() + (view == adView ? " (ad banner)" : "")
                + (view.getVisibility() == View.VISIBLE ? "" : " hidden"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ", adView);
            }
        }
    }
}
