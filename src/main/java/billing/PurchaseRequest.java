package billing;

import android.app.Activity;

/**
 * Asks the store to sell a product ("inapp" or "subs") from the given screen; BillingManager
 * receives it on the bus.
 */
public class PurchaseRequest {
    private final String type;
    private final String sku;
    private final Activity activity;

    /**
     * The activity is held until BillingManager launches the store flow from it, after the product
     * query returns.
     */
    public PurchaseRequest(String type, String sku, Activity activity) {
        this.type = type;
        this.sku = sku;
        this.activity = activity;
    }

    public String getType() {
        return type;
    }

    public String getSku() {
        return sku;
    }

    public Activity getActivity() {
        return activity;
    }
}
