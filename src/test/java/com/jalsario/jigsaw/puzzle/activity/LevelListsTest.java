/*
 * Gathers the helpers the other activity tests share and checks the main screen's lists. launch
 * plays the launcher through to MainActivity or a subclass, shown returns the fragment in the
 * fragment container, tapTab clicks a tab by its title, and rows reads the items of a list's
 * ListAdapter; tests use them in that order: launch or start, tab selection, shown, then rows.
 * Recording replaces level selection with a field so a test can see which level a tap hands over
 * without the main screen's own handling running. The tests cover each tab's rows against
 * JigsawApi, category navigation, hiding completed levels and where the list background sits.
 */
package com.jalsario.jigsaw.puzzle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import adapters.ListAdapter;

import app.achievements.Settings;

import com.android.billingclient.api.BillingClient;
import com.jalsario.jigsaw.puzzle.App;
import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.TestApp;
import com.jalsario.jigsaw.puzzle.api.JigsawApi;
import com.jalsario.jigsaw.puzzle.fragment.AllFragment;
import com.jalsario.jigsaw.puzzle.fragment.CategoryFragment;
import com.jalsario.jigsaw.puzzle.model.Category;
import com.jalsario.jigsaw.puzzle.model.CategoryHeader;
import com.jalsario.jigsaw.puzzle.model.Level;
import com.jalsario.jigsaw.puzzle.model.ListItem;
import com.jalsario.jigsaw.puzzle.model.PromoBannerItem;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

import repository.LevelRepository;

@RunWith(RobolectricTestRunner.class)
public class LevelListsTest {

    /**
     * The main screen as the launcher opens it, once the catalogue is loaded.
     */
    public static <T extends MainActivity> T start(Class<T> activity) {
        return launch(activity).get();
    }

    /**
     * The launcher as a device opens it: it loads the catalogue and hands on to the main screen;
     * finishing, it pauses, the main screen comes up, then it stops.
     */
    static <T extends MainActivity> ActivityController<T> launch(Class<T> activity) {
        ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class).setup();
        // Polled until the launcher has started its next activity; this intent, with its extras,
        // opens the main screen below.
        Intent next = TestApp.waitFor(() -> shadowOf(loading.get()).getNextStartedActivity());
        // The main screen is built only once JigsawApi reports its catalogue loaded, so the tabs
        // have data.
        TestApp.waitFor(JigsawApi.getInstance()::isDataLoaded);
        loading.pause();
        // setClass retargets the launcher's intent to the requested class, so a subclass such as
        // Recording gets the same extras MainActivity would.
        ActivityController<T> main = Robolectric.buildActivity(activity, next.setClass(loading.get(), activity)).setup();
        loading.stop().destroy();
        TestApp.waitFor(() -> true);
        return main;
    }

    static Fragment shown(MainActivity main) {
        // Waits before the lookup, so a fragment swap started by the last tap has had its chance
        // to run.
        TestApp.waitFor(() -> true);
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Taps the tab of that title in the main screen's tab bar.
     */
    static void tapTab(MainActivity main, int title) {
        ViewGroup bar = main.findViewById(R.id.tabs);
        // Every child is cast to TextView and compared by text with the title string; each match
        // is clicked, and a title found nowhere clicks nothing without failing.
        for (int i = 0; i < bar.getChildCount(); i++) {
            TextView tab = (TextView) bar.getChildAt(i);
            if (tab.getText().toString().equals(main.getString(title))) {
                tab.performClick();
            }
        }
    }

    static List<ListItem> rows(Fragment fragment, int recyclerId) {
        // Assumes the fragment's view holds that list and its adapter is a ListAdapter; otherwise
        // a NullPointerException or ClassCastException ends the test.
        RecyclerView list = fragment.getView().findViewById(recyclerId);
        return ((ListAdapter) list.getAdapter()).getItems();
    }

    @Test
    public void eachTabListsTheCatalogue() {
        MainActivity main = start(MainActivity.class);
        JigsawApi api = JigsawApi.getInstance();

        // Tab 0 is the All fragment, whose rows are the API's categories in order.
        assertTrue(shown(main) instanceof AllFragment);
        assertEquals(api.getCategories(), rows(shown(main), R.id.recyclerView));

        // selectTab indexes 1 to 3 are the new, popular and premium lists, each compared with its
        // JigsawApi list.
        main.selectTab(1);
        assertEquals(api.getNewLevels(), rows(shown(main), R.id.newRecyclerView));

        main.selectTab(2);
        List<ListItem> popular = rows(shown(main), R.id.popular_recycler_view);
        // 18 popular levels: one promotion goes in after the first three rows of five.
        assertEquals(api.getPopularLevels().size() + 1, popular.size());
        // Index 15 is the sixteenth row, right after 3 × 5 = 15 levels.
        assertTrue(popular.get(15) instanceof PromoBannerItem);

        main.selectTab(3);
        assertEquals(api.getPremiumLevels(), rows(shown(main), R.id.premium_recycler_view));
        // The last selected tab index is stored in Settings.
        assertEquals(3, Settings.getLastTabIndex());
    }

    @Test
    public void moreOpensTheCategoryAndBackReturns() {
        MainActivity main = start(MainActivity.class);
        RecyclerView list = shown(main).getView().findViewById(R.id.recyclerView);
        // Row 0 is the first category; its More button opens it below.
        Category animals = (Category) ((ListAdapter) list.getAdapter()).getItems().get(0);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.more).performClick();
        Fragment category = shown(main);
        assertTrue(category instanceof CategoryFragment);
        List<ListItem> rows = rows(category, R.id.recycler_view);
        assertTrue(rows.get(0) instanceof CategoryHeader);
        // After the header row, the category's rows are exactly its levels in order.
        assertEquals(animals.getLevels(), rows.subList(1, rows.size()));

        category.getView().findViewById(R.id.back).performClick();
        assertTrue(shown(main) instanceof AllFragment);
    }

    @Test
    public void aTappedLevelReachesTheMainScreen() {
        Recording main = start(Recording.class);
        main.selectTab(1);
        RecyclerView list = shown(main).getView().findViewById(R.id.newRecyclerView);

        // Clicking row 0 hands the level to the overridden onImageSelected.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Level first = JigsawApi.getInstance().getNewLevels().get(0);
        assertSame(first, main.selected);
        // A tapped level is also marked clicked.
        assertTrue(first.isClicked());
    }

    @Test
    public void completedLevelsAreLeftOutWhenHidden() {
        MainActivity main = start(MainActivity.class);
        Level done = JigsawApi.getInstance().getNewLevels().get(0);
        LevelRepository.getInstance().completeLevel(done);
        Settings.setHideCompletedLevels(true);

        main.selectTab(1);
        List<ListItem> rows = rows(shown(main), R.id.newRecyclerView);
        // With one new level completed and hiding on, the list is one shorter and lacks that
        // level.
        assertEquals(JigsawApi.getInstance().getNewLevels().size() - 1, rows.size());
        assertFalse(rows.contains(done));
    }

    @Test
    public void completedPremiumLevelsStayHiddenWhenTheListRefreshes() {
        MainActivity main = start(MainActivity.class);
        Level done = JigsawApi.getInstance().getPremiumLevels().get(0);
        LevelRepository.getInstance().completeLevel(done);
        Settings.setHideCompletedLevels(true);
        main.selectTab(3);
        // The premium tab is shown once before the purchase so the refresh acts on an existing
        // list.
        shown(main);

        // Completing the premium purchase refreshes the premium list; the hidden completed level
        // must not come back with it.
        BillingClient.completePurchase("premiumversion");
        assertFalse(rows(shown(main), R.id.premium_recycler_view).contains(done));
    }

    @Test
    public void aCategorysBackgroundStartsAtItsFirstRowWhenTheScreenIsRecreated() {
        ActivityController<MainActivity> main = launch(MainActivity.class);
        // Opens the first category directly; recreate then rebuilds the activity, whose restored
        // screen must still hold the category list with its background aligned.
        main.get().onCategoryOpened(JigsawApi.getInstance().getCategories().get(0));
        shown(main.get());
        main.recreate();
        assertBackgroundStartsAtFirstRow(shown(main.get()).getView(), R.id.recycler_view);
    }

    @Test
    public void thePromotionsBackgroundStartsAtTheirFirstRowWhenTheyAreTheFirstTab() {
        // A stored tab index of 10 makes the promotions list the first one shown.
        Settings.setLastTabIndex(10);
        assertBackgroundStartsAtFirstRow(shown(start(MainActivity.class)).getView(), R.id.promo_recycler_view);
    }

    /** The list background's top margin puts it at the list's first row. */
    static void assertBackgroundStartsAtFirstRow(View screen, int listId) {
        // Child 0 is the first row only while the list is scrolled to its top, as it is right
        // after the screen is built.
        View first = ((RecyclerView) screen.findViewById(listId)).getChildAt(0);
        RelativeLayout.LayoutParams background = (RelativeLayout.LayoutParams) screen.findViewById(R.id.background).getLayoutParams();
        // Assumes RelativeLayout params on the background; its top margin must equal the first
        // row's top in pixels.
        assertEquals(first.getTop(), background.topMargin);
    }

    /**
     * The main screen, remembering the level it was handed.
     */
    public static class Recording extends MainActivity {
        /**
         * Set by onImageSelected; the tap helpers clear it before a click, so null means nothing
         * was handed over.
         */
        Level selected;

        @Override
        public void onImageSelected(Level item) {
            // super is not called, so the main screen's own handling of a selected level never
            // runs in tests using Recording.
            selected = item;
        }
    }
}
