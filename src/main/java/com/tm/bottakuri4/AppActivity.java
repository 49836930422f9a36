/*
 * Sets up a layout with a fixed-height coloured strip at the bottom, installs an app-wide message
 * handler that turns error messages into alert dialogs, and subscribes to the shared billing
 * helper so each new purchase is sent to the game server. The static showRanking and showWebView
 * act on the most recently created instance kept in m_Instance and post their work to its UI
 * thread, so they can be called from other threads. onCreate must have run before either is
 * called.
 */
package com.tm.bottakuri4;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Observer;

import com.android.billingclient.api.Purchase;
import com.tm.billing.BillingUtils;
import com.tm.bottakuri4.api.Const;
import com.tm.bottakuri4.api.Helper;
import com.tm.bottakuri4.api.MsgHandler;
import com.tm.bottakuri4.api.MsgInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher. The game engine's screens are not part of this app; this activity shows the ad
 * banner's stand-in and the dialogs and web panel the Java side opens, registers the user and
 * reports each purchase to the game server.
 */
public class AppActivity extends Activity {
    private static final String LOG_TAG = "AppActivity";

    /**
     * Set in onCreate and read by the static methods; a recreated activity replaces it.
     */
    private static AppActivity m_Instance = null;

    /**
     * Stand-in for the ad network's banner: a plain coloured strip along the bottom.
     */
    public View adView;

    /**
     * Made on the first showWebView and reused by later calls.
     */
    private WebDisplayVew m_WebDisplayView = null;
    private BillingUtils m_BillingUtils;
    private Observer<Purchase> m_PurchaseObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_Instance = this;

        FrameLayout layout = new FrameLayout(this);
        adView = new View(this);
        adView.setBackgroundColor(Color.rgb(255, 160, 0));
        layout.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.ad_height), Gravity.BOTTOM));
        setContentView(layout);

        // The handler is stored app-wide, so the latest activity's handler is the one that shows
        // dialogs.
        BottakuriApplication.setShowMsgHandler(new MsgHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == Const.MSG_ID_ERROR || msg.what == BottakuriConst.MSG_HTTP_FAIL) {
                    // With a MsgInfo payload its status code is shown; otherwise the message id
                    // itself is shown, so an HTTP failure with no MsgInfo displays the
                    // MSG_HTTP_FAIL value.
                    int statusCode = (msg.obj instanceof MsgInfo) ? ((MsgInfo) msg.obj).getStatusCode() : msg.what;
                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.MSGTILTE_CAUTION)
                            .setMessage(String.valueOf(statusCode))
                            .setPositiveButton(R.string.MBTN_OK, null)
                            .show();
                }
            }
        });

        m_BillingUtils = ((BottakuriApplication) getApplication()).appContainer.billingUtils;
        // Null values are ignored; each purchase reports its first SKU with the store's original
        // JSON and signature.
        m_PurchaseObserver = purchase -> {
            if (purchase != null) {
                Helper.API_PurchaseItem(this, purchase.getSkus().get(0), purchase.getOriginalJson(), purchase.getSignature());
                m_BillingUtils.releasePurchaseUpdate();
            }
        };
        // observeForever is not tied to this activity's lifecycle, so the observer must be removed
        // in onDestroy.
        m_BillingUtils.observePurchaseUpdate().observeForever(m_PurchaseObserver);

        Helper.API_RegistNewUser(this);
    }

    @Override
    protected void onDestroy() {
        // Without this removal a destroyed activity would keep listening, and a recreated one
        // would report each purchase a second time.
        m_BillingUtils.observePurchaseUpdate().removeObserver(m_PurchaseObserver);
        super.onDestroy();
    }

    /**
     * Shows the ranking in a Ranking reply, one entry a line.
     */
    public static void showRanking(final String reply) {
        final AppActivity activity = m_Instance;
        activity.runOnUiThread(() -> {
            // For a reply such as {"ranking":[{"name":"Taro","money":"500"}]} the text becomes "1.
            // Taro  500" plus a newline.
            StringBuilder text = new StringBuilder();
            try {
                JSONArray ranking = new JSONObject(reply).getJSONArray("ranking");
                for (int i = 0; i < ranking.length(); i++) {
                    JSONObject entry = ranking.getJSONObject(i);
                    text.append(i + 1).append(". ").append(entry.getString("name"))
                            .append("  ").append(entry.getString("money")).append('\n');
                }
            } catch (JSONException e) {
                // A malformed reply is logged, and the dialog still opens with whatever lines were
                // built before the error, possibly none.
                Log.e(LOG_TAG, "showRanking", e);
            }
            new AlertDialog.Builder(activity)
                    .setMessage(text.toString())
                    .setPositiveButton(R.string.MBTN_CLOSE, null)
                    .show();
        });
    }

    /**
     * Opens the web panel over the content and hides the ad banner; the panel's close button shows
     * it again. The panel is kept for the next page.
     */
    public static void showWebView(final String url) {
        final AppActivity activity = m_Instance;
        activity.runOnUiThread(() -> {
            // The panel is added to the content only once; later calls just show it again and load
            // the new URL.
            if (activity.m_WebDisplayView == null) {
                activity.m_WebDisplayView = new WebDisplayVew(activity, url);
                activity.addContentView(activity.m_WebDisplayView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            activity.m_WebDisplayView.setVisibility(View.VISIBLE);
            activity.m_WebDisplayView.setUrl(url);
            // Hidden here so the strip does not sit over the panel.
            activity.adView.setVisibility(View.GONE);
        });
    }
}
