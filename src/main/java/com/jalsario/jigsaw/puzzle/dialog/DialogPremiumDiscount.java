/*
 * Presents a time-limited discount on the premium product, showing the regular price, the
 * discounted price, the percent off and a live countdown. Prices are filled in the constructor.
 * The countdown starts when the window attaches and reposts itself every second on a Handler until
 * the offer end passes, then closes the dialog. Detaching from the window cancels the pending
 * tick. The buy button only posts a purchase request on the EventBus, and the dialog stays open
 * afterwards.
 */
package com.jalsario.jigsaw.puzzle.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import butterknife.BindView;
import butterknife.OnClick;

import base.BaseDialog;

import com.jalsario.jigsaw.puzzle.R;

import app.achievements.DiscountHelper;
import app.achievements.Settings;

import billing.PurchaseRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DialogPremiumDiscount extends BaseDialog {

    @BindView(R.id.discount)
    TextView discountPercent;

    @BindView(R.id.btn_price)
    TextView discountPrice;

    @BindView(R.id.product_price)
    TextView regularPrice;

    @BindView(R.id.timer)
    TextView timer;

    /**
     * Created in onAttachedToWindow, so it is null until the dialog is first attached.
     */
    private Runnable timerRunnable;
    /**
     * Handler() with no Looper argument binds to the thread that constructs the dialog, and every
     * tick runs on that thread.
     */
    private Handler handler = new Handler();
    private Activity activity;

    /**
     * Kept only to be handed to the purchase request.
     */
    public DialogPremiumDiscount(Context context, Activity activity) {
        super(context);
        this.activity = activity;
        DiscountHelper.showPrices("premiumversion", "premiumversion35off", regularPrice, discountPrice);
        // The percent is formatted as a whole number followed by a literal percent sign, so 20
        // becomes "20%".
        discountPercent.setText(String.format(Locale.getDefault(), "%d%%", DiscountHelper.getDiscountPercent("premiumversion", "premiumversion35off")));
    }

    /**
     * Each tick recomputes the remaining time from the clock instead of subtracting a second, so
     * late ticks do not drift. The remaining milliseconds are shown as a UTC time of day:
     * 3,725,000 ms left renders as 01:02:05. That reading fits durations under 24 hours, which
     * matches an offer lasting 24 hours from its start.
     */
    private void updateTimer(long promoEndTime, DateFormat dateFormat) {
        if (System.currentTimeMillis() < promoEndTime) {
            String time = dateFormat.format(new Date(promoEndTime - System.currentTimeMillis()));
            timer.setText(time);
            // Reposting the same runnable keeps the loop going until the else branch or
            // onDetachedFromWindow removes it.
            handler.postDelayed(timerRunnable, 1000);
        } else {
            // When no promo is active, the end time is 0, so the very first tick lands here and
            // the dialog closes at once.
            timer.setText("0:00:00");
            handler.removeCallbacks(timerRunnable);
            dismiss();
        }

    }

    @Override
    protected int getLayoutId() {
        return 2131558487;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The offer ends 24 hours after its start date
        long promoEndTime = DiscountHelper.isPromoActive() ? Settings.getLifetimePremiumDiscountStartDate() + 86400000L : 0;
        // UTC keeps the device's zone offset out of the formatted duration. In a UTC+2 zone, one
        // hour left would otherwise read 03:00:00.
        DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        timerRunnable = () -> updateTimer(promoEndTime, dateFormat);
        // post queues the first tick instead of running it inline, so the first timer text appears
        // on the next pass of the message loop.
        handler.post(timerRunnable);
    }

    @OnClick
    void onBuyClick() {
        // The discounted product is requested as a one-time "inapp" item. Whichever subscriber is
        // registered for PurchaseRequest on the default bus handles the actual flow.
        final PurchaseRequest purchaseRequest = new PurchaseRequest(
                "inapp",
                "premiumversion35off",
                activity
        );
        EventBus.getDefault().post(purchaseRequest);
    }

    @OnClick
    void onCloseClick() {
        dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        if (handler != null) {
            // Stops the once-a-second loop, so no tick writes to the timer view or calls dismiss
            // after the window is gone.
            handler.removeCallbacks(timerRunnable);
        }
        super.onDetachedFromWindow();
    }
}
