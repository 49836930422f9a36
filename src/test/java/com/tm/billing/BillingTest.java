/*
 * Tests purchase handling through BillingUtils, with the store preloaded with two in-app products.
 * Each test observes purchase updates and consumed SKUs from the start, then idles the main looper
 * so the setup and queries finish. Callbacks run on the main looper, so a test calls idle before
 * checking what they change. SKU_MONEY_010 is never added and serves as a SKU whose details never
 * arrive.
 */
package com.tm.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayStore;
import com.android.billingclient.api.Purchase;
import com.tm.bottakuri4.BottakuriApplication;
import com.tm.bottakuri4.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** BillingUtils over BillingDataSource and the Play Billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private BillingUtils billingUtils;
    private Activity activity;
    private final List<Purchase> updates = new ArrayList<>();
    private final List<String> consumed = new ArrayList<>();

    @Before
    public void setUp() {
        PlayStore.addProduct(Consts.SKU_GEM_001, BillingClient.SkuType.INAPP, "Gem", "¥120", "One gem");
        PlayStore.addProduct(Consts.SKU_AD_BLOCK, BillingClient.SkuType.INAPP, "No ads", "¥360", "Removes the ads");
        billingUtils = ((BottakuriApplication) RuntimeEnvironment.getApplication()).appContainer.billingUtils;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Observed before any purchase, so the single-delivery event hands every later purchase to
        // this list.
        billingUtils.observePurchaseUpdate().observeForever(purchase -> {
            if (purchase != null) {
                updates.add(purchase);
            }
        });
        // Each consumed purchase's SKU list is appended, so two gem purchases give two entries.
        billingUtils.billingDataSource.observeConsumedPurchases().observeForever(consumed::addAll);
        idle();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    private static void idle() {
        // Runs every queued main-looper task, including billing callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T> T value(LiveData<T> liveData) {
        // The empty observer makes mediator results active, so they follow their sources and
        // compute a value.
        liveData.observeForever(value -> { });
        idle();
        return liveData.getValue();
    }

    private Purchase buy(String sku) {
        // Approves only the next flow; without it the flow ends with no purchase, as
        // unpaidByDefault checks.
        PlayStore.approveNextFlow();
        billingUtils.buySku(activity, sku);
        // The flag is set synchronously by a successful launch, before any callback has run.
        assertTrue(billingUtils.getBillingFlowInProcess().getValue());
        idle();
        // Clearing it needs the queued onPurchasesUpdated callback, hence the idle in between.
        assertFalse(billingUtils.getBillingFlowInProcess().getValue());
        return updates.get(updates.size() - 1);
    }

    @Test
    public void skuDetailsComeFromTheStore() {
        assertEquals("Gem", value(billingUtils.getSkuTitle(Consts.SKU_GEM_001)));
        assertEquals("¥120", value(billingUtils.getSkuPrice(Consts.SKU_GEM_001)));
        assertEquals("One gem", value(billingUtils.getSkuDescription(Consts.SKU_GEM_001)));
        // No product exists for this SKU, so its details stay null and the title stays unset.
        assertNull(value(billingUtils.getSkuTitle(Consts.SKU_MONEY_010)));
        assertFalse(value(billingUtils.canPurchase(Consts.SKU_MONEY_010)));
    }

    @Test
    public void unpaidByDefault() {
        billingUtils.buySku(activity, Consts.SKU_AD_BLOCK);
        assertTrue(billingUtils.getBillingFlowInProcess().getValue());
        idle();
        assertFalse(billingUtils.getBillingFlowInProcess().getValue());
        assertTrue(updates.isEmpty());
        assertFalse(value(billingUtils.isPurchased(Consts.SKU_AD_BLOCK)));
        assertTrue(value(billingUtils.canPurchase(Consts.SKU_AD_BLOCK)));
    }

    @Test
    public void consumableIsConsumedReportedAndCanBeBoughtAgain() {
        Purchase purchase = buy(Consts.SKU_GEM_001);
        assertEquals(Consts.SKU_GEM_001, purchase.getSkus().get(0));
        // The gem is consumed right after purchase, which frees it for the second purchase below.
        assertEquals(List.of(Consts.SKU_GEM_001), consumed);
        assertFalse(PlayStore.holds(purchase.getPurchaseToken()));
        assertFalse(value(billingUtils.isPurchased(Consts.SKU_GEM_001)));
        assertTrue(value(billingUtils.canPurchase(Consts.SKU_GEM_001)));

        buy(Consts.SKU_GEM_001);
        assertEquals(List.of(Consts.SKU_GEM_001, Consts.SKU_GEM_001), consumed);
        // Each approved flow is reported once, so two gem purchases give two updates.
        assertEquals(2, updates.size());
    }

    @Test
    public void adRemovalStaysPurchasedUntilAcknowledgedAndConsumedByToken() {
        // Unlike the gem, this SKU is not consumed on purchase and stays marked purchased.
        String token = buy(Consts.SKU_AD_BLOCK).getPurchaseToken();
        assertTrue(consumed.isEmpty());
        assertTrue(value(billingUtils.isPurchased(Consts.SKU_AD_BLOCK)));
        assertFalse(value(billingUtils.canPurchase(Consts.SKU_AD_BLOCK)));

        billingUtils.acknowledgePurchase(token);
        idle();
        assertTrue(PlayStore.isAcknowledged(token));

        // Consuming by token works because the purchase was stored when the flow finished.
        billingUtils.consumePurchase(token);
        idle();
        assertEquals(List.of(Consts.SKU_AD_BLOCK), consumed);
        assertFalse(PlayStore.holds(token));
        assertFalse(value(billingUtils.isPurchased(Consts.SKU_AD_BLOCK)));
    }

    @Test
    public void refreshPicksUpAPurchaseTheStoreHolds() {
        PlayStore.holdPurchase(Consts.SKU_AD_BLOCK);
        assertFalse(value(billingUtils.isPurchased(Consts.SKU_AD_BLOCK)));
        billingUtils.refreshPurchases();
        idle();
        assertTrue(value(billingUtils.isPurchased(Consts.SKU_AD_BLOCK)));
        // A refresh passes isNew false, so the held purchase sets the flag without counting as a
        // new purchase.
        assertTrue(updates.isEmpty());
    }
}
