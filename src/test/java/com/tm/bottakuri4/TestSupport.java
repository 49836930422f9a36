package com.tm.bottakuri4;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.android.billingclient.api.PlayStore;
import com.tm.billing.BillingDataSource;
import com.tm.bottakuri4.api.Const;

import gameserver.GameServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public final class TestSupport {
    private TestSupport() {}

    /**
     * Names the device's networks (Robolectric's carry no type name, which the app reads), starts
     * the game-server stand-in and points the app at path on it, encrypted or plain.
     */
    public static GameServer startServer(String path) throws IOException {
        for (NetworkInfo info : RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        GameServer server = new GameServer();
        System.setProperty("craze.url", server.url(path));
        Const.API_ENCRIPTION = !GameServer.PLAIN_PATH.equals(path);
        return server;
    }

    /** Static state outlives a test: the next one starts with the defaults and a new data source. */
    public static void reset() throws ReflectiveOperationException {
        System.clearProperty("craze.url");
        Const.API_ENCRIPTION = true;
        Field instance = BillingDataSource.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        PlayStore.reset();
    }

    /** Runs the main looper, where replies arrive, until condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
