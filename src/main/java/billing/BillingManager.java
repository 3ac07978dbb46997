/*
 * Connects to Google Play Billing once, at start, and on a successful connection fetches the
 * details of every known in-app product and subscription so their prices can be stored. Purchase
 * requests arrive over EventBus on the main thread. Each is answered by a fresh product-details
 * query for its single SKU and a billing flow launched for what the store returns. The store
 * reports finished purchases to onPurchasesUpdated, which grants each product by the shape of its
 * SKU.
 */
package billing;

import android.content.Context;

import app.achievements.Analytics;
import app.achievements.Settings;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.jalsario.jigsaw.puzzle.api.JigsawApi;
import com.jalsario.jigsaw.puzzle.model.Pack;

import events.PackUnlockedEvent;
import events.UpdateEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives every PurchaseRequest and hands it to Google Play Billing. A paid purchase grants what
 * its product names: gems for a gem pack, the pack sold under that SKU, or premium. Prices are
 * stored for the screens when the store connects.
 */
public class BillingManager implements PurchasesUpdatedListener {
    /**
     * Every in-app SKU whose price is fetched at connection. grant() reads amounts from the gem
     * SKUs and matches the others against the premium prefix or pack SKUs.
     */
    private static final List<String> IN_APP = Arrays.asList("1000gems", "3000gems", "5000gems", "10000gems",
            "25000gems", "50000gems", "colorful", "transport", "masterpieces", "piratespack", "tropicalislands",
            "worldattractions", "seascape", "parks", "premiumversion", "premiumversion35off");
    private static final List<String> SUBSCRIPTIONS = Arrays.asList("monthpremium", "monthpremiumnotrial");

    private final BillingClient client;

    private BillingManager(Context context) {
        // The builder registers this object as the purchases listener, so onPurchasesUpdated
        // receives the results of every flow launched on this client.
        client = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Prices are queried only on a successful setup; any other result leaves the
                // stored prices as they were.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    query(IN_APP, BillingClient.ProductType.INAPP, (result, details) -> Settings.storeSkuPrices(details));
                    query(SUBSCRIPTIONS, BillingClient.ProductType.SUBS, (result, details) -> Settings.storeSkuPrices(details));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Connects to the store and starts receiving purchase requests.
     */
    public static void start(Context context) {
        // The bus holds the only reference to the manager, which keeps it alive and lets
        // onPurchaseRequest receive requests.
        EventBus.getDefault().register(new BillingManager(context));
    }

    /**
     * Every SKU in one call must share the product type given.
     */
    private void query(List<String> skus, String type, ProductDetailsResponseListener listener) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String sku : skus) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(type).build());
        }
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), listener);
    }

    /**
     * A product the store does not know is not offered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPurchaseRequest(PurchaseRequest request) {
        Analytics.logWithItem(Analytics.AnalyticsEvent.PurchasesInit, request.getSku());
        query(Collections.singletonList(request.getSku()), request.getType(), (result, details) -> {
            // An unknown SKU yields an empty list, so no flow launches.
            for (ProductDetails product : details) {
                BillingFlowParams.ProductDetailsParams params = BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(product).build();
                client.launchBillingFlow(request.getActivity(),
                        BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(params)).build());
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A cancelled or failed purchase, or a null list, grants nothing.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            // A purchase can hold several products; each is granted and logged on its own.
            for (String sku : purchase.getProducts()) {
                grant(sku);
                Analytics.logWithItem(Analytics.AnalyticsEvent.PurchasesSuccess, sku);
            }
        }
    }

    private void grant(String sku) {
        // The gem count is the text before the suffix: 5000gems has 9 characters, minus 4 leaves
        // 5000.
        if (sku.endsWith("gems")) {
            Settings.addUserGems(Integer.parseInt(sku.substring(0, sku.length() - "gems".length())));
        } else if (sku.startsWith("premiumversion") || SUBSCRIPTIONS.contains(sku)) {
            Settings.startPremium(sku);
            EventBus.getDefault().post(new UpdateEvent());
        } else {
            // Any other SKU is matched against every pack; each match is unlocked and announced,
            // and a SKU with no match grants nothing.
            for (Pack pack : JigsawApi.getInstance().getPacks()) {
                if (sku.equals(pack.getSku())) {
                    Settings.unlockPackAndNotify(pack);
                    EventBus.getDefault().post(new PackUnlockedEvent());
                }
            }
        }
    }
}
