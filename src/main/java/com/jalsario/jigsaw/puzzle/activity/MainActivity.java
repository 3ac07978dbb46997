/*
 * Hosts the main screen. onCreate builds one bar button per entry in the tab list and restores the
 * last chosen tab. Each tab's fragment calls back through TabCallback to open categories, packs,
 * the shop or a level. Selecting a tab clears the back stack and replaces the container's
 * fragment, while screens opened from a tab are pushed on the back stack. Opening a level runs
 * through onImageSelected, which chooses between the win dialog, the game and a gem, video or
 * premium unlock; starting the game may first show an interstitial promotion.
 */
package com.jalsario.jigsaw.puzzle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.achievements.AdsPrefs;
import app.achievements.Analytics;
import app.achievements.SoundManager;
import app.achievements.CasinoRewards;
import app.achievements.DiscountHelper;
import app.achievements.Settings;

import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.dialog.DialogCasino;
import com.jalsario.jigsaw.puzzle.dialog.DialogPremiumDiscount;
import com.jalsario.jigsaw.puzzle.dialog.DialogPrivacyPolicy;
import com.jalsario.jigsaw.puzzle.dialog.ExitDialog;
import com.jalsario.jigsaw.puzzle.dialog.PremiumDialog;
import com.jalsario.jigsaw.puzzle.dialog.RateUsDialog;
import com.jalsario.jigsaw.puzzle.dialog.UnlockFailedDialog;
import com.jalsario.jigsaw.puzzle.dialog.UnlockedLevelDialog;
import com.jalsario.jigsaw.puzzle.dialog.WinDialog;
import com.jalsario.jigsaw.puzzle.fragment.AchievementsFragment;
import com.jalsario.jigsaw.puzzle.fragment.AllFragment;
import com.jalsario.jigsaw.puzzle.fragment.BaseFragment;
import com.jalsario.jigsaw.puzzle.fragment.CategoryFragment;
import com.jalsario.jigsaw.puzzle.fragment.CategoryMyWorksFragment;
import com.jalsario.jigsaw.puzzle.fragment.DailyFragment;
import com.jalsario.jigsaw.puzzle.fragment.MegaImageFragment;
import com.jalsario.jigsaw.puzzle.fragment.MyWorksFragment;
import com.jalsario.jigsaw.puzzle.fragment.NewFragment;
import com.jalsario.jigsaw.puzzle.fragment.PackLevelsFragment;
import com.jalsario.jigsaw.puzzle.fragment.PacksFragment;
import com.jalsario.jigsaw.puzzle.fragment.PopularFragment;
import com.jalsario.jigsaw.puzzle.fragment.PremiumFragment;
import com.jalsario.jigsaw.puzzle.fragment.PremiumShopFragment;
import com.jalsario.jigsaw.puzzle.fragment.PromoFragment;
import com.jalsario.jigsaw.puzzle.fragment.ShopFragment;
import com.jalsario.jigsaw.puzzle.model.Category;
import com.jalsario.jigsaw.puzzle.model.Level;
import com.jalsario.jigsaw.puzzle.model.Pack;

import events.CasinoProgressChangedEvent;
import events.DataLoadedEvent;
import events.UpdateEvent;
import events.VideoAdWatchedEvent;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import lanvitec.InterstitialAdCallback;
import lanvitec.LanviTecManager;
import lanvitec.RewardedAdCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import repository.LevelRepository;

/**
 * The main screen: a tab bar over a container that shows one tab's fragment at a time; screens
 * opened from a tab go on the back stack above it.
 */
public class MainActivity extends BaseActivity implements BaseFragment.TabCallback {
    /**
     * Request code of the game screen; onActivityResult hands every result on to LanviTecManager.
     */
    public static final int GAME_REQUEST = 7711;

    /**
     * Holds a tab's title, the analytics event its selection logs, and a factory that builds a new
     * fragment at each selection.
     */
    private static class Tab {
        final int title;
        final Analytics.AnalyticsEvent event;
        final Supplier<Fragment> fragment;

        Tab(@StringRes int title, Analytics.AnalyticsEvent event, Supplier<Fragment> fragment) {
            this.title = title;
            this.event = event;
            this.fragment = fragment;
        }
    }

    /**
     * The list order is both the order in the bar and the index stored as the last tab, so
     * reordering it changes which tab a saved index reopens.
     */
    private final List<Tab> tabs = Arrays.asList(
            new Tab(R.string.tab_all, Analytics.AnalyticsEvent.AllTabClicked, AllFragment::newInstance),
            new Tab(R.string.tab_new, Analytics.AnalyticsEvent.NewTabClicked, NewFragment::newInstance),
            new Tab(R.string.tab_popular, Analytics.AnalyticsEvent.PopularTabClicked, PopularFragment::newInstance),
            new Tab(R.string.tab_premium, Analytics.AnalyticsEvent.PremiumTabClicked, PremiumFragment::newInstance),
            new Tab(R.string.tab_packs, Analytics.AnalyticsEvent.PacksTabClicked, PacksFragment::newInstance),
            new Tab(R.string.tab_shop, Analytics.AnalyticsEvent.ShopTabOpened, ShopFragment::newInstance),
            new Tab(R.string.tab_premium_shop, Analytics.AnalyticsEvent.PremiumScreenOpened, PremiumShopFragment::newInstance),
            new Tab(R.string.tab_daily, Analytics.AnalyticsEvent.DailyTabOpened, DailyFragment::newInstance),
            new Tab(R.string.tab_my_works, Analytics.AnalyticsEvent.MyArtworksOpened, MyWorksFragment::newInstance),
            new Tab(R.string.tab_achievements, Analytics.AnalyticsEvent.AchievementsTabOpened, AchievementsFragment::newInstance),
            new Tab(R.string.tab_promo, Analytics.AnalyticsEvent.LanviTecOpened, PromoFragment::newInstance),
            new Tab(R.string.tab_mega, Analytics.AnalyticsEvent.MegaImageTabOpened, MegaImageFragment::newInstance));

    /**
     * Every this many starts of the main screen the rating is asked for, until one is given.
     */
    private static final int RATE_US_STARTS = 5;

    private ViewGroup tabBar;
    private ImageView casinoButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean shouldInflateAsync() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the catalogue the screen builds nothing.
        if (!initialized) {
            return;
        }
        tabBar = findViewById(R.id.tabs);
        for (int i = 0; i < tabs.size(); i++) {
            TextView tabView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_tab, tabBar, false);
            tabView.setText(tabs.get(i).title);
            // A final copy of the loop index for the click lambda.
            final int index = i;
            tabView.setOnClickListener(v -> {
                SoundManager.playSound(SoundManager.Sound.TAP);
                selectTab(index);
            });
            tabBar.addView(tabView);
        }
        casinoButton = findViewById(R.id.casino);
        casinoButton.setOnClickListener(v -> openCasino());
        refreshCasinoIcon();
        // Runs only on a fresh start. A recreated activity gets its fragments back from the
        // fragment manager, and the start dialogs and their counter do not run again.
        if (savedInstanceState == null) {
            // The saved index is clamped to the last tab: a saved 14 with twelve tabs gives 11.
            selectTab(Math.min(Settings.getLastTabIndex(), tabs.size() - 1));
            showStartDialogs();
            openFromNotification(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A notification tapped while this screen already exists arrives here instead of in
        // onCreate.
        openFromNotification(intent);
    }

    /**
     * A tapped notification (NotificationHelper's extras) is logged, and the premium level it
     * offered, already unlocked by NotificationReceiver, opens.
     */
    private void openFromNotification(Intent intent) {
        if (!intent.getBooleanExtra("from_reminder", false)) {
            return;
        }
        Analytics.logWithItem(Analytics.AnalyticsEvent.NotificationClicked, intent.getStringExtra("notification_analytics_name_key"));
        // The level is found by the filename extra; if the catalogue does not have it, nothing
        // opens.
        Level level = LevelRepository.getInstance().getLevel(intent.getStringExtra("premium_unlocked_level_filename"));
        if (level != null) {
            // Goes through the normal open path, so a finished level shows its win dialog instead.
            onImageSelected(level);
        }
    }

    /**
     * The privacy policy until it is accepted; after that, a start that is due asks for a rating.
     */
    private void showStartDialogs() {
        if (!Settings.isPrivacyAccepted()) {
            // The rating is not asked on a start that shows the privacy policy, and such starts do
            // not count toward it.
            showDialog(new DialogPrivacyPolicy(this, () -> Settings.setPrivacyAccepted(true)));
        } else if (!Settings.isRatingGiven()) {
            // The count rises once per fresh start: going from 4 to 5 shows the dialog, 6 to 9 do
            // not, and 10 shows it again.
            int starts = Settings.getGoogleRateUsCounter() + 1;
            Settings.setGoogleRateUsCounter(starts);
            if (starts % RATE_US_STARTS == 0) {
                Analytics.log(Analytics.AnalyticsEvent.RateUsShow);
                showDialog(new RateUsDialog(this));
            }
        }
    }

    private void openCasino() {
        SoundManager.playSound(SoundManager.Sound.TAP);
        Analytics.log(Analytics.AnalyticsEvent.CasinoOpened);
        DialogCasino casino = new DialogCasino(this);
        // A gift handed out changes what the casino offers next, and with it the icon.
        casino.setOnDismissListener(dialog -> refreshCasinoIcon());
        showDialog(casino);
    }

    private void refreshCasinoIcon() {
        // The icon comes from CasinoRewards' current offer.
        casinoButton.setImageResource(CasinoRewards.getInstance().getIconRes());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCasinoProgressChanged(CasinoProgressChangedEvent event) {
        refreshCasinoIcon();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(UpdateEvent event) {
        refreshCasinoIcon();
    }

    /**
     * Back on a tab asks before leaving; on a screen opened from a tab it returns to the tab.
     */
    @Override
    public void onBackPressed() {
        // Tabs are never added to the back stack, so an empty stack means a tab is showing.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            showDialog(new ExitDialog(this, this::finish));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the tab's fragment in place of whatever the container showed, back stack included.
     */
    public void selectTab(int index) {
        Tab tab = tabs.get(index);
        Analytics.log(tab.event);
        Settings.setLastTabIndex(index);
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            // Marks only the chosen button as selected.
            tabBar.getChildAt(i).setSelected(i == index);
        }
        FragmentManager manager = getSupportFragmentManager();
        // Pops every entry, so a screen opened from the previous tab does not stay beneath the new
        // one.
        manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // commit() is scheduled rather than immediate; the new fragment appears on a later pass of
        // the main thread.
        manager.beginTransaction().replace(R.id.fragment_container, tab.fragment.get()).commit();
    }

    private void openScreen(Fragment fragment) {
        // addToBackStack lets Back, or the next selectTab, remove this screen and bring back the
        // tab.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * The catalogue was loaded again, for example with a login's progress: the shown tab rebuilds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataLoaded(DataLoadedEvent event) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Only BaseFragment subclasses can refresh; other fragments keep their content.
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).refresh();
        }
    }

    /**
     * Opens a level: a finished one shows its win, a playable one starts the game, and a locked
     * one is unlocked by gems, by watched promotions or by premium.
     */
    @Override
    public void onImageSelected(Level item) {
        // The checks run in this order. A finished level shows its win before any unlock rule is
        // looked at, and premium plays any unfinished level whatever its unlock type.
        if (item.isFinished()) {
            showDialog(new WinDialog(this, item));
        } else if (item.isUnlocked() || item.getUnlockType().equals("free") || Settings.hasPremium()) {
            startGame(item);
        } else if (item.getUnlockType().equals("diamonds")) {
            // With 120 gems and a price of 100, the level unlocks and 20 gems remain; with 80,
            // nothing is spent and the failure dialog shows.
            if (Settings.getUserGemsCount() >= item.getUnlockPrice()) {
                Settings.addUserGems(-item.getUnlockPrice());
                LevelRepository.getInstance().unlockLevel(item);
                Analytics.logWithItem(Analytics.AnalyticsEvent.LevelUnlocked, item.getId());
                showDialog(new UnlockedLevelDialog(this, item));
            } else {
                showDialog(new UnlockFailedDialog(this, item));
            }
        } else if (item.getUnlockType().equals("video")) {
            // The VideoUnlock callback counts the watched promotion.
            LanviTecManager.getInstance().showRewardedAd(this, new VideoUnlock(item));
        } else {
            // Any other unlock type leads to the premium offer.
            onShopRequested();
        }
    }

    /**
     * Before the game an interstitial promotion may show: not on the first level ever, not for
     * premium users, and not while the casino's no-ads hour runs.
     */
    private void startGame(Level level) {
        // The game opens only through this runnable, so each path below opens it once.
        Runnable open = () -> startActivityForResult(GameActivity.newIntent(this, level), GAME_REQUEST);
        // Counted on every start, including the first and the ad-free ones.
        Settings.incrementAdsLevelStartCounter();
        // The very first start clears the flag and opens the game at once.
        if (AdsPrefs.isFirstTime()) {
            AdsPrefs.setFirstTime(false);
        } else if (!Settings.hasPremium() && !Settings.isNoAdsActive() && LanviTecManager.getInstance().isInterstitialReady()) {
            LanviTecManager.getInstance().showInterstitialAd(this, new InterstitialAdCallback() {
                // A shown ad that is cancelled fails, then closes: only onAdClosed opens the game.
                private boolean opened;

                @Override
                public void onAdFailed() {
                    if (!opened) {
                        open.run();
                    }
                }

                @Override
                public void onAdClosed() {
                    open.run();
                }

                @Override
                public void onAdOpened() {
                    opened = true;
                }
            });
            // The callback opens the game; falling through would open it a second time.
            return;
        }
        open.run();
    }

    /**
     * Each promotion watched to the end counts one video down; the last one unlocks the level.
     */
    private class VideoUnlock implements RewardedAdCallback {
        private final Level level;

        VideoUnlock(Level level) {
            this.level = level;
        }

        @Override
        public void onAdRewarded() {
            // Three videos left becomes two. With one left, this watch brings the count to zero
            // and unlocks the level; a count already at zero or below unlocks too.
            int left = Settings.getWatchAdsLeft(level) - 1;
            Settings.setWatchAdsLeft(level, left);
            if (left <= 0) {
                LevelRepository.getInstance().unlockLevel(level);
            }
            // Posted after every rewarded watch, whether or not it unlocked, so screens can show
            // the new count.
            EventBus.getDefault().post(new VideoAdWatchedEvent(level));
        }

        @Override
        public void onAdFailed() {
            // Only logged; the level stays locked and its count is unchanged.
            Analytics.log(Analytics.AnalyticsEvent.RewardedAdsNotAvailable);
        }

        /**
         * A skipped promotion is not counted.
         */
        @Override
        public void onAdSkipped() {
        }

        @Override
        public void onAdClosed() {
        }

        @Override
        public void onAdOpened() {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LanviTecManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCategoryClicked(Category item) {
        // Opens CategoryMyWorksFragment for the category, while onCategoryOpened opens
        // CategoryFragment; both go on the back stack above the tab.
        openScreen(CategoryMyWorksFragment.newInstance(item));
    }

    @Override
    public void onCategoryOpened(Category category) {
        openScreen(CategoryFragment.newInstance(category));
    }

    /**
     * The premium offer: at a discount while one runs.
     */
    @Override
    public void onShopRequested() {
        showDialog(DiscountHelper.isPromoActive() ? new DialogPremiumDiscount(this, this) : new PremiumDialog(this, this));
    }

    @Override
    public void onPackSelected(Pack pack) {
        // Like the category screens, a pack's levels open above the current tab on the back stack.
        openScreen(PackLevelsFragment.newInstance(pack));
    }
}
