/*
 * Runs the premium shop screen. It shows prices for a one-time premium purchase and a
 * subscription, plus an optional discounted offer with a countdown, and turns each button tap into
 * a PurchaseRequest posted on the EventBus. onAttach sets up a countdown task on a Handler that
 * reposts itself every second until the offer ends. onViewCreated picks one of two visual
 * variants, chooses the SKUs from the config, fills in the price texts and shows either the
 * regular or the discount group. The click handlers read the SKU fields that onViewCreated sets.
 */
package com.jalsario.jigsaw.puzzle.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import org.greenrobot.eventbus.EventBus;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.App;

import app.achievements.Analytics;
import app.achievements.SoundManager;
import app.achievements.Config;
import app.achievements.DiscountHelper;
import app.achievements.ImageLoader;
import app.achievements.Settings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import billing.PurchaseRequest;

public class PremiumShopFragment extends BaseFragment {

    @BindView(R.id.premium_shop_background)
    ImageView background;
    @BindView(R.id.plate)
    ImageView plate;
    @BindView(R.id.buy_premium_price)
    TextView buyPremiumPrice;
    @BindView(R.id.subscribe_premium_btn_title)
    TextView subscribePremiumBtnTitle;
    @BindView(R.id.subscribe_premium_btn_price)
    TextView subscribePremiumBtnPrice;
    @BindViews({R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5, R.id.text6})
    List<TextView> lines;

    @BindView(R.id.regular_group)
    Group regularGroup;
    @BindView(R.id.discount_group)
    Group discountGroup;
    @BindView(R.id.discount_percent)
    TextView discountPercent;
    @BindView(R.id.discount_price)
    TextView discountPrice;
    @BindView(R.id.regular_price)
    TextView regularPrice;

    @BindView(R.id.timer)
    TextView timer;

    /**
     * Both SKUs are set in onViewCreated according to the config's SKU type.
     */
    private String premiumSku;
    private String subscriptionSku;

    private TabCallback tabCallback;

    /**
     * Built in onAttach; it captures the finish time and the format, so each run recomputes the
     * time left.
     */
    private Runnable timerTask;
    /**
     * Created with the current thread's looper, so the countdown runs its updates on that thread.
     */
    private Handler handler = new Handler();

    /**
     * While the offer lasts, shows the time left and posts itself again one second later. Once the
     * end time has passed, it writes zero, removes the task and swaps the discount group for the
     * regular one. The time left is formatted as a clock time in UTC; for example, 3,723,000 ms
     * left reads 01:02:03.
     */
    private void updateTimer(long offerFinishTime, DateFormat format) {
        if (System.currentTimeMillis() < offerFinishTime) {
            timer.setText(format.format(new Date(offerFinishTime - System.currentTimeMillis())));
            handler.postDelayed(timerTask, 1000);
        } else {
            timer.setText("0:00:00");
            handler.removeCallbacks(timerTask);
            discountGroup.setVisibility(View.GONE);
            regularGroup.setVisibility(View.VISIBLE);
        }
    }

    public static PremiumShopFragment newInstance() {
        return new PremiumShopFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            tabCallback = (TabCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement TabCallback");
        }

        // the discount ends one day after it started
        long discountFinishTime = DiscountHelper.isPromoActive() ?
                Settings.getLifetimePremiumDiscountStartDate() + 86400000L : 0;
        // UTC keeps the device's offset out of the formatted difference; with a zone one hour
        // ahead, 1h2m3s would read 02:02:03.
        DateFormat timerFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        timerFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // With no active promotion the end time is 0, so the first run goes straight to the
        // expired branch and shows the regular group.
        timerTask = () -> updateTimer(discountFinishTime, timerFormat);
        // Posted rather than called, so the first update runs later from the handler's queue.
        handler.post(timerTask);
    }


    @OnClick
    void onBuyPremiumClick() {
        Analytics.log(Analytics.AnalyticsEvent.PremiumScreenPurchaseStarted);
        SoundManager.playSound(SoundManager.Sound.TAP);
        // Only sends the request with the current premium SKU; a subscriber to PurchaseRequest
        // carries out the purchase.
        EventBus.getDefault().post(new PurchaseRequest(
                "inapp",
                premiumSku,
                requireActivity()));
    }

    @Override
    protected int getLayoutId() {
        return 2131558519;
    }

    /**
     * Does nothing; the shop's texts are filled in only in onViewCreated.
     */
    @Override
    public void refresh() {
    }

    @Override
    public void onDetach() {
        tabCallback = null;
        if (handler != null) {
            // Removes any pending countdown run, so the task stops reposting itself once the host
            // is gone.
            handler.removeCallbacks(timerTask);
        }
        super.onDetach();
    }

    @OnClick
    void onDiscountClick() {
        Analytics.log(Analytics.AnalyticsEvent.PremiumScreenDiscountPurchaseStarted);
        SoundManager.playSound(SoundManager.Sound.TAP);
        // Uses the fixed discount SKU, the same one onViewCreated uses to compute the discount
        // prices and percent.
        EventBus.getDefault().post(new PurchaseRequest("inapp", "premiumversion35off", requireActivity()));
    }

    @OnClick
    void onSubscribePremiumClick() {
        Analytics.log(Analytics.AnalyticsEvent.PremiumScreenPurchaseStarted);
        SoundManager.playSound(SoundManager.Sound.TAP);
        // Posts a subscription-type request with the SKU that the config chose in onViewCreated.
        EventBus.getDefault().post(new PurchaseRequest(
                "subs",
                subscriptionSku,
                requireActivity()));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // randomly choose UI variant
        int variant = System.currentTimeMillis() % 2 == 0 ? 0 : 1;

        // Both images and the text colour below follow the same variant choice, made from whether
        // the clock's milliseconds are even or odd.
        ImageLoader.loadResource(variant == 0 ? 2131231537 : 2131231538, background);
        ImageLoader.loadResource(variant == 0 ? 2131231539 : 2131231540, plate);

        for (TextView line : lines) {
            if (variant == 0) {
                line.setTextColor(Color.parseColor("#7a391e"));
            } else {
                line.setTextColor(Color.WHITE);
            }
        }

        String title;
        String label;

        // SKU type 0 uses the subscription SKU whose label string takes the number 3 and the
        // price. Any other value uses the no-trial subscription, whose label takes only the price.
        if (Config.getInstance().getPremiumSkuType() == 0) {
            premiumSku = "premiumversion";
            subscriptionSku = "monthpremium";

            title = App.getInstance().getString(2131886623);
            label = App.getInstance().getString(2131886624, 3, Settings.getSkuPrice(subscriptionSku));
        } else {
            premiumSku = "premiumversion";
            subscriptionSku = "monthpremiumnotrial";

            title = App.getInstance().getString(2131886626);
            label = App.getInstance().getString(2131886625, Settings.getSkuPrice(subscriptionSku));
        }

        buyPremiumPrice.setText(Settings.getSkuPrice(premiumSku));
        subscribePremiumBtnTitle.setText(title);
        subscribePremiumBtnPrice.setText(label);

        // Decided once per view; if the offer ends while the screen is shown, updateTimer switches
        // the groups back.
        if (DiscountHelper.isPromoActive()) {
            regularGroup.setVisibility(View.GONE);
            discountGroup.setVisibility(View.VISIBLE);
            DiscountHelper.showPrices(premiumSku, "premiumversion35off", regularPrice, discountPrice);
            // Formats the percent with the device locale and a literal percent sign; for example,
            // 40 becomes "40%".
            discountPercent.setText(String.format(Locale.getDefault(), "%d%%", DiscountHelper.getDiscountPercent(premiumSku, "premiumversion35off")));
        } else {
            regularGroup.setVisibility(View.VISIBLE);
            discountGroup.setVisibility(View.GONE);
        }
    }
}
