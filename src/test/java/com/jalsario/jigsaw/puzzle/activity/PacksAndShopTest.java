/*
 * Drives the packs, shop and premium shop tabs of MainActivity, each chosen by index through
 * selectTab. Tests click rows in the RecyclerView of whichever fragment LevelListsTest.shown
 * returns, then check Settings for gems, unlocked packs and premium. Store purchases are set up
 * with BillingClient.offerProduct before the screen starts and granted with completePurchase. Two
 * tests rebind a visible row's holder to another position, to check that no state from the old row
 * is left behind. One test recreates the screen, and one lets the premium discount run out in real
 * time.
 */
package com.jalsario.jigsaw.puzzle.activity;

import static com.jalsario.jigsaw.puzzle.activity.LevelListsTest.rows;
import static com.jalsario.jigsaw.puzzle.activity.LevelListsTest.shown;
import static com.jalsario.jigsaw.puzzle.activity.LevelListsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.achievements.Settings;

import com.android.billingclient.api.BillingClient;
import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.TestApp;
import com.jalsario.jigsaw.puzzle.api.JigsawApi;
import com.jalsario.jigsaw.puzzle.dialog.PremiumDialog;
import com.jalsario.jigsaw.puzzle.fragment.PackLevelsFragment;
import com.jalsario.jigsaw.puzzle.model.Pack;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PacksAndShopTest {
    /**
     * Tab indices passed to selectTab.
     */
    private static final int PACKS = 4;
    private static final int SHOP = 5;
    private static final int PREMIUM_SHOP = 6;

    /**
     * Only laid-out rows have a view holder. findViewHolderForAdapterPosition returns null for any
     * other row, and reading itemView then throws, so only positions on screen can be used.
     */
    private static View row(MainActivity main, int recyclerId, int position) {
        RecyclerView list = shown(main).getView().findViewById(recyclerId);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aGemPackIsBoughtWithEnoughGemsOnlyAndThenOpens() {
        MainActivity main = start(MainActivity.class);
        main.selectTab(PACKS);
        Pack gemPack = JigsawApi.getInstance().getPacks().get(1);
        // The second pack costs 900 gems.
        assertEquals(900, gemPack.getPrice());

        // With 50 gems against a price of 900, the buy button shows the not_enough_gems toast and
        // nothing is taken.
        row(main, R.id.packs_recycler_view, 1).findViewById(R.id.gem_buy_lyt).performClick();
        assertEquals(main.getString(R.string.not_enough_gems), ShadowToast.getTextOfLatestToast());
        assertFalse(Settings.isPackUnlocked(gemPack));
        assertEquals(50, Settings.getUserGemsCount());

        // With 1000 gems, buying leaves 1000 - 900 = 100.
        Settings.setUserGemsCount(1000);
        row(main, R.id.packs_recycler_view, 1).findViewById(R.id.gem_buy_lyt).performClick();
        TestApp.waitFor(() -> true);
        assertTrue(Settings.isPackUnlocked(gemPack));
        assertEquals(100, Settings.getUserGemsCount());

        // Tapping the unlocked pack's row opens PackLevelsFragment.
        row(main, R.id.packs_recycler_view, 1).performClick();
        assertTrue(shown(main) instanceof PackLevelsFragment);
        // The pack's levels are expected from list position 1 onward, one row per level, so
        // position 0 holds something other than a level.
        assertEquals(gemPack.getLevels(), rows(shown(main), R.id.packRecyclerView).subList(1, 1 + gemPack.getLevels().size()));
    }

    @Test
    public void aRowReboundToAnUnlockedPackWithoutLevelsShowsNoProgress() {
        // Packs are unlocked by id before the screen starts, so the list shows them as unlocked
        // from its first bind.
        Settings.unlockPack("colorful");
        Settings.unlockPack("transport");
        MainActivity main = start(MainActivity.class);
        // The pack at index 3 loses its levels only after the screen has started but before the
        // tab's rows are bound.
        JigsawApi.getInstance().getPacks().get(3).getLevels().clear();
        main.selectTab(PACKS);
        RecyclerView list = shown(main).getView().findViewById(R.id.packs_recycler_view);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        // Row 0 is an unlocked pack with levels, so its progress text is visible.
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.pack_progress_txt).getVisibility());

        // Rebinding the same holder to position 3 must hide the progress text, so that a recycled
        // row does not keep the visibility left by its previous pack.
        list.getAdapter().bindViewHolder(holder, 3);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.pack_progress_txt).getVisibility());
    }

    @Test
    public void aPacksBackgroundStartsAtItsFirstRowWhenTheScreenIsRecreated() {
        // A controller is kept so the activity can be recreated later.
        ActivityController<MainActivity> screen = LevelListsTest.launch(MainActivity.class);
        screen.get().onPackSelected(JigsawApi.getInstance().getPacks().get(1));
        shown(screen.get());
        // recreate destroys and rebuilds the activity, as on a configuration change; the pack
        // screen has to come back with its background placed again.
        MainActivity main = screen.recreate().get();
        View first = row(main, R.id.packRecyclerView, 0);

        View background = shown(main).getView().findViewById(R.id.packBackground);
        int margin = main.getResources().getDimensionPixelSize(R.dimen.big_dp);
        // The background's top margin must equal the first row's top plus the big_dp dimension.
        assertEquals(first.getTop() + margin, ((RelativeLayout.LayoutParams) background.getLayoutParams()).topMargin);
    }

    @Test
    public void thePremiumButtonOpensThePremiumOffer() {
        MainActivity main = start(MainActivity.class);
        main.selectTab(PACKS);
        // The first row of the packs list carries the premium button.
        row(main, R.id.packs_recycler_view, 0).findViewById(R.id.buy_premium_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PremiumDialog);
    }

    @Test
    public void storePurchasesGrantOnlyWhenPaid() {
        // The product is offered before the screen starts, with a price text of "0.99 EUR" and
        // 990000 micros, so the price is already in Settings when the shop is shown.
        BillingClient.offerProduct("1000gems", BillingClient.ProductType.INAPP, "0.99 EUR", 990000);
        MainActivity main = start(MainActivity.class);
        assertEquals("0.99 EUR", Settings.getSkuPrice("1000gems"));
        main.selectTab(SHOP);

        // A tap on buy alone grants nothing: the balance stays at 50 until the purchase completes.
        row(main, R.id.recycler_view, 0).findViewById(R.id.shop_buy_txt).performClick();
        TestApp.waitFor(() -> true);
        assertEquals(50, Settings.getUserGemsCount());

        // Completing the gem purchase adds 1000 to the 50 already held, giving 1050.
        BillingClient.completePurchase("1000gems");
        assertEquals(1050, Settings.getUserGemsCount());
        // The pack purchase unlocks the pack at index 7 and does not grant premium; only
        // "premiumversion" grants premium.
        BillingClient.completePurchase("piratespack");
        assertTrue(Settings.isPackUnlocked(JigsawApi.getInstance().getPacks().get(7)));
        assertFalse(Settings.hasPremium());
        BillingClient.completePurchase("premiumversion");
        assertTrue(Settings.hasPremium());
    }

    @Test
    public void aShopRowReboundBeforeItsBadgeShowsKeepsOnlyTheNewItemsBadge() {
        MainActivity main = start(MainActivity.class);
        main.selectTab(SHOP);
        RecyclerView list = shown(main).getView().findViewById(R.id.recycler_view);
        // The holder at position 3 is one that shows a popular badge.
        RecyclerView.ViewHolder popular = list.findViewHolderForAdapterPosition(3);

        // The holder is rebound to position 0 and 300 ms of main looper time is run. Work queued
        // for the old row must not turn on the popular background in the new one.
        list.getAdapter().bindViewHolder(popular, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, popular.itemView.findViewById(R.id.shop_item_popular_bg).getVisibility());
    }

    @Test
    public void thePremiumShopShowsTheRegularOfferWhenTheDiscountEnds() throws InterruptedException {
        MainActivity main = start(MainActivity.class);
        // The start date is one day minus 2000 ms in the past, so a one-day discount ends 2 s
        // after this line.
        Settings.setLifetimePremiumDiscountStartDate(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1) + 2000);
        main.selectTab(PREMIUM_SHOP);
        View screen = shown(main).getView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.discount_btn).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.buy_premium_btn).getVisibility());

        // Sleeps 2.5 s of wall time, past the 2 s left, then waits until the screen swaps the
        // discount button for the regular one.
        Thread.sleep(2500);
        TestApp.waitFor(() -> screen.findViewById(R.id.buy_premium_btn).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.discount_btn).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.buy_premium_btn).getVisibility());
    }
}
