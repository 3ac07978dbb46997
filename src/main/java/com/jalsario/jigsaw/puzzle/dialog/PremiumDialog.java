/*
 * Offers premium either as a one-time purchase or as a monthly subscription. The constructor picks
 * one of two visual variants, then reads the SKU type from Config to choose the subscription
 * product and its title and price texts. The chosen product ids are stored in fields that the two
 * buy handlers later send as PurchaseRequest events on the EventBus. Both buy handlers log the
 * same analytics event and play a tap sound first. The dialog stays open after a purchase request;
 * only the close button dismisses it.
 */
package com.jalsario.jigsaw.puzzle.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import base.BaseDialog;

import com.jalsario.jigsaw.puzzle.App;
import com.jalsario.jigsaw.puzzle.R;

import app.achievements.Analytics;
import app.achievements.Config;
import app.achievements.ImageLoader;
import app.achievements.Settings;
import app.achievements.SoundManager;

import java.util.List;

import billing.PurchaseRequest;

public class PremiumDialog extends BaseDialog {

    @BindView(R.id.background)
    ImageView background;

    @BindView(R.id.plate)
    ImageView plate;

    @BindView(R.id.buy_premium_price)
    TextView buyPremiumPrice;

    @BindView(R.id.subscribe_premium_btn_title)
    TextView subscribePremiumBtnTitle;

    @BindView(R.id.subscribe_premium_btn_price)
    TextView subscribePremiumBtnPrice;

    @BindViews({R.id.line1, R.id.line2, R.id.line3})
    List<TextView> lines;

    /**
     * Both ids are set in the constructor before any click can arrive, and the handlers read them
     * as they were set then.
     */
    private String inappProductId;
    private String subsProductId;
    /**
     * Held only to pass along with each purchase request.
     */
    private Activity activity;

    public PremiumDialog(Context context, Activity activity) {
        super(context);
        this.activity = activity;

        // Picks one of two looks, each about half of the time
        boolean variant2 = System.currentTimeMillis() % 2 == 0;

        // Each variant loads its own pair of background and plate resources, so one look never
        // mixes images from the other.
        ImageLoader.loadResource(variant2 ? 2131231537 : 2131231538, background);
        ImageLoader.loadResource(variant2 ? 2131231539 : 2131231540, plate);

        // Variant 2 gives line1 through line3 the #7a391e color, and the other variant makes them
        // white.
        for (TextView line : lines) {
            if (variant2) {
                line.setTextColor(Color.parseColor("#7a391e"));
            } else {
                line.setTextColor(Color.WHITE);
            }
        }

        String subsPrice;
        String trialTitle;

        // A type of 0 selects the "monthpremium" plan, and every other value selects
        // "monthpremiumnotrial". The one-time product is "premiumversion" in both branches.
        int skuType = Config.getInstance().getPremiumSkuType();
        if (skuType == 0) {
            inappProductId = "premiumversion";
            subsProductId = "monthpremium";
            trialTitle = App.getInstance().getString(2131886623);
            // This price text takes 3 and the chosen plan's stored price as format arguments,
            // while the other branch passes only the price.
            subsPrice = App.getInstance().getString(2131886624, 3, Settings.getSkuPrice(subsProductId));
        } else {
            inappProductId = "premiumversion";
            subsProductId = "monthpremiumnotrial";
            trialTitle = App.getInstance().getString(2131886626);
            subsPrice = App.getInstance().getString(2131886625, Settings.getSkuPrice(subsProductId));
        }

        // Prices are read from Settings by product id rather than fetched by this dialog.
        buyPremiumPrice.setText(Settings.getSkuPrice(inappProductId));
        subscribePremiumBtnTitle.setText(trialTitle);
        subscribePremiumBtnPrice.setText(subsPrice);
    }

    @Override
    protected int getLayoutId() {
        return 2131558486;
    }

    @OnClick
    void onBuyPremiumClick() {
        // Sends the "inapp" type with the one-time id chosen in the constructor.
        Analytics.log(Analytics.AnalyticsEvent.PremiumDialogPurchaseStarted);
        SoundManager.playSound(SoundManager.Sound.TAP);
        final PurchaseRequest purchaseRequest = new PurchaseRequest(
                "inapp",
                inappProductId,
                activity
        );
        EventBus.getDefault().post(purchaseRequest);
    }

    @OnClick
    void onSubscribePremiumClick() {
        // The request uses the "subs" type with whichever plan id the SKU type picked, so the
        // trial and no-trial plans share this handler.
        Analytics.log(Analytics.AnalyticsEvent.PremiumDialogPurchaseStarted);
        SoundManager.playSound(SoundManager.Sound.TAP);
        final PurchaseRequest purchaseRequest = new PurchaseRequest(
                "subs",
                subsProductId,
                activity
        );
        EventBus.getDefault().post(purchaseRequest);
    }

    @OnClick
    void onCloseClick() {
        dismiss();
    }
}
