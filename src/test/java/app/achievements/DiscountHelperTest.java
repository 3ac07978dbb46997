/*
 * Checks the lifetime-premium discount window. It is active for one day from its start date and
 * inactive before it. When the window has passed, the stored start date moves on to the next
 * window. Premium users never get it.
 */
package app.achievements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscountHelperTest {
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    @Test
    public void discountRunsOneDayEveryIntervalAndNotForPremium() {
        // Each case puts the start half a day before or after now, well inside or outside the
        // one-day window.
        long now = System.currentTimeMillis();

        Settings.setLifetimePremiumDiscountStartDate(now - DAY / 2);
        assertTrue(DiscountHelper.isPromoActive());

        Settings.setLifetimePremiumDiscountStartDate(now + DAY / 2);
        assertFalse(DiscountHelper.isPromoActive());

        // Once a window has passed, the next one starts the configured 3 days after its end.
        long start = now - 2 * DAY;
        Settings.setLifetimePremiumDiscountStartDate(start);
        assertFalse(DiscountHelper.isPromoActive());
        // With start two days ago, the window ended at start + DAY, and the next one begins 3 days
        // later, at start + 4 days. That is two days from now, so the promo is off.
        assertEquals(start + DAY + 3 * DAY, Settings.getLifetimePremiumDiscountStartDate());

        Settings.setLifetimePremiumDiscountStartDate(now - DAY / 2);
        // Starting premium turns the promo off, even though the window set just before is active.
        Settings.startPremium("premiumversion");
        assertFalse(DiscountHelper.isPromoActive());
    }
}
