/*
 * Application subclass whose onCreate stores the application context, reads the versionName,
 * builds a device ID and creates the AppContainer that connects BillingDataSource to BillingUtils.
 * Most state lives in static fields read through static getters, so these return their initial
 * values (null context, "1.0.3", empty device ID) until onCreate has run. getUserAgentParams and
 * hasNetworkConnection read that static state. showErrorMsgDlg forwards a message code to a
 * Handler that another component must register first with setShowMsgHandler. Instance fields hold
 * HID and push-token values that callers set and read back.
 */
package com.tm.bottakuri4;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import com.tm.billing.BillingDataSource;
import com.tm.billing.BillingUtils;

import java.util.Random;

public class BottakuriApplication extends Application {
    /**
     * Stays null until setShowMsgHandler is called, and showErrorMsgDlg uses it without a check,
     * so registration must happen first.
     */
    private static Handler SHOW_MSG_HANDLER = null;


    /**
     * The manifest's versionName. It stays "1.0.3" if the package lookup fails.
     */
    private static String VERSION_NAME = "1.0.3";

    /**
     * Evaluated once at class initialization, giving for example "Android 13".
     */
    private static String SDK_VERSION = "Android " + Build.VERSION.RELEASE;
    private static String PLATFORM = "2";



    /**
     * Holds the application context rather than an Activity, so a static reference does not keep
     * any screen alive.
     */
    private static Context m_Context;

    private static String DEVICE_ID = "";
// ---------------------------------------------------------------------

    private int init_hid;
    private String app_hid;
    private String uid_hid;
    private String push_token;
    private int is_registed_pushtoken;

    public AppContainer appContainer;

    private static final String LOG_TAG = "bottakuri4";


    @Override
    public void onCreate() {
        super.onCreate();
        m_Context = getApplicationContext();

        try {
            VERSION_NAME = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // UID(機種依存)
        try {
            // The concatenation always contains ":" (a null ANDROID_ID becomes the text "null"),
            // so a successful call never leaves DEVICE_ID null or empty. The random fallback below
            // only runs when this line throws.
            DEVICE_ID = Build.SERIAL + ":" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            // ignore
        }
        if (DEVICE_ID == null || "".equals(DEVICE_ID)) {
            // The fallback is not saved anywhere here, so a later launch computes a new one.
            DEVICE_ID = createRandomIntString();
        }

        // HID関連の初期値
        app_hid = "";
        uid_hid = "";
        init_hid = 0;
        is_registed_pushtoken = 0;

        // ViewModel の依存性注入処理
        appContainer = new AppContainer();
    }

    public static void setShowMsgHandler(Handler handler) {
        SHOW_MSG_HANDLER = handler;
    }
    public static Handler getShowMsgHandler() {
        return SHOW_MSG_HANDLER;
    }

    private String createRandomIntString() {
        try {
            // Math.abs(Integer.MIN_VALUE) stays negative, so rnd can be -483648. Otherwise it lies
            // in 0..999999. The catch path uses the last six decimal digits of the clock instead.
            int rnd = Math.abs(new Random(System.currentTimeMillis()).nextInt()) % 1000000;
            return "" + rnd;
        } catch (Exception ex) {
            long rnd = System.currentTimeMillis() % 1000000;
            return "" + rnd;
        }
    }

    // ================================================================================
    // state
    // ================================================================================
    public static Context getBaseApplicationContext() {
        return m_Context;
    }

    public static String getApplicationVersion() {
        return VERSION_NAME;
    }
    public static String getUid() {
        return DEVICE_ID;
    }
    public static String getApplicationPlatform() {
        return PLATFORM;
    }

    /**
     * Builds, for example, "Acme X1 android/ver1.0.3 (Android 13;ja)". LANG is declared further
     * down, but as a static field it is set during class initialization, before any call.
     */
    public static String getUserAgentParams() {
        StringBuilder b = new StringBuilder();
        b.append(getDeviceName()).append(" ").append("android").append("/ver")
                .append(getApplicationVersion()).append(" (")
                .append(SDK_VERSION).append(";").append(LANG).append(")");
        return b.toString();
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The comparison is case-sensitive. For manufacturer "Acme" and model "Acme X1" only the
        // model is used, which avoids "Acme Acme X1".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            // Only the first character is raised, for example "acme" becomes "Acme". Null or empty
            // input returns "".
            return Character.toUpperCase(first) + s.substring(1);
        }
    }


    private static String LANG = "ja";


    public static boolean hasNetworkConnection() {

        // Returns false when called before onCreate has stored the context.
        if (m_Context == null) return false;

        ConnectivityManager conMgr = (ConnectivityManager)m_Context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr == null)
            return false;
        boolean wifi = false;
        boolean mobile = false;

        NetworkInfo[] netInfo = conMgr.getAllNetworkInfo();
        if (netInfo != null) {
            for (NetworkInfo ni : netInfo) {

                // Only networks whose type name is WIFI or MOBILE count, so a device connected
                // only through another type, such as Ethernet, reports no connection.
                if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                    if (ni.isConnected())
                        wifi = true;
                if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (ni.isConnected())
                        mobile = true;
            }
        }

        return wifi || mobile;
    }


    public static void showErrorMsgDlg(int msgId) {
        SHOW_MSG_HANDLER.sendEmptyMessage(msgId);
    }

    public String getAppHid() {		return app_hid;	}
    public void setAppHid(String app_hid) {    this.app_hid = app_hid; }

    public String getUidHid() {		return uid_hid;	}
    public void setUidHid(String uid_hid) {this.uid_hid = uid_hid;}

    public String getPushToken() {
        return push_token;
    }
    public void setPushToken(String push_token) {
        this.push_token = push_token;
    }


    public int getHidStatus() {		return init_hid;	}
    public void setHidStatus(int init_hid) {    this.init_hid = init_hid; }

    public int getPushTokenRegistStatus() {	return is_registed_pushtoken;	}
    public void setPushTokenRegistStatus(int is_registed_pushtoken) {    this.is_registed_pushtoken = is_registed_pushtoken; }

// --------------------------------------------------------------------------------
   public class AppContainer {

            public final BillingDataSource billingDataSource;
            public final BillingUtils billingUtils;


        public AppContainer() {
            // AppContainer is an inner class so it can pass BottakuriApplication.this as the
            // context. billingUtils is then built from the returned data source, so both fields
            // share it.
            billingDataSource = BillingDataSource.getInstance(
                    BottakuriApplication.this,
                    BillingUtils.INAPP_SKUS,
                    BillingUtils.SUBSCRIPTION_SKUS,
                    BillingUtils.AUTO_CONSUME_SKUS);
            billingUtils = new BillingUtils(billingDataSource);
        }
    }


}
