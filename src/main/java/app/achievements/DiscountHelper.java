/*
 * Computes values for a premium discount offer and whether it is showing now. It reads the install
 * time, turns two stored SKU prices into a discount percent rounded to a step of 5, and picks a
 * daily item by date. It also decides whether a one-day promo window is open, storing the next
 * window in Settings once the current one has passed. showPrices puts both prices into text views
 * and strikes through the old one.
 */
package app.achievements;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.text.format.DateUtils;
import android.widget.TextView;

import com.jalsario.jigsaw.puzzle.App;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import com.jalsario.jigsaw.puzzle.model.Level;

public class DiscountHelper {
    public static long getInstallTime() {
        PackageInfo myPackageInfo = null;
        try {
            myPackageInfo = App.getInstance().getPackageManager()
                    .getPackageInfo(App.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Falls back to 0 when the package lookup fails, so an unset promo start is then counted
        // from the epoch instead of from install.
        return (myPackageInfo != null) ? myPackageInfo.firstInstallTime : 0L;
    }

    public static int getDiscountPercent(String oldSku, String newSku) {
        float oldPrice = Settings.getSkuPriceMicros(oldSku) / 1000000f;
        float newPrice = Settings.getSkuPriceMicros(newSku) / 1000000f;
        // The ratio is truncated to int before rounding. Example: old 10,000,000 micros and new
        // 4,990,000 give 49.9, truncated to 49, rounded to 50, so the method returns 50.
        int percent = (int) (newPrice / oldPrice * 100f);
        percent = Math.round(percent / 5.0f) * 5;
        return 100 - percent;
    }

    public static Level getDailyItem(List<Level> items) {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Calendar start = (Calendar) now.clone();
        start.set(2020, Calendar.APRIL, 3, 0, 0, 0);
        // Counts whole UTC days since the fixed start date. A negative count becomes 0, and a
        // count past the end is walked back to the last index, so items must not be empty.
        int delta = (int) ((Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis() - start.getTimeInMillis()) / DateUtils.DAY_IN_MILLIS);
        if (delta < 0) {
            delta = 0;
        }
        while (delta >= items.size()) {
            delta--;
        }
        return items.get(delta);
    }

    public static boolean isPromoActive() {
        if (Settings.hasPremium()) {
            return false;
        }
        int daysTillPromo = Config.getInstance().getPremiumDiscountInterval();
        if (daysTillPromo == 0) {
            return false;
        }
        long promoStart = Settings.getLifetimePremiumDiscountStartDate();
        if (promoStart == 0) {
            // The first window opens the configured number of days after install. Storing it keeps
            // later calls on the same schedule.
            promoStart = getInstallTime() + daysTillPromo * TimeUnit.DAYS.toMillis(1);
            Settings.setLifetimePremiumDiscountStartDate(promoStart);
        }
        long promoEnd = promoStart + TimeUnit.DAYS.toMillis(1);
        long now = System.currentTimeMillis();

        if (now < promoStart || now > promoEnd) {
            if (now > promoEnd) {
                // Once a window has ended, the next start is stored one interval after its end.
                // Example: with interval 7, a window ending on day 8 moves to start on day 15.
                // Each call advances by one interval only.
                Settings.setLifetimePremiumDiscountStartDate(promoEnd + daysTillPromo * TimeUnit.DAYS.toMillis(1));
            }
            return false;
        }
        return true;
    }

    public static void showPrices(String oldSku, String newSku, TextView oldPriceView, TextView newPriceView) {
        oldPriceView.setText(Settings.getSkuPrice(oldSku));
        oldPriceView.setPaintFlags(oldPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        newPriceView.setText(Settings.getSkuPrice(newSku));
    }
}
