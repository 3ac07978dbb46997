/*
 * Checks the My Works tab, which sorts levels into groups by category id: 101 holds levels bought
 * but not finished and 100 finished ones, as the state-change test shows. groups taps the tab and
 * returns its rows, and group asserts a row's id before returning its levels. The tests move a
 * premium level through unlock, completion and deletion, open the finished group and come back,
 * check the background after recreation, and check the empty view when the catalogue has no
 * levels.
 */
package com.jalsario.jigsaw.puzzle.activity;

import static com.jalsario.jigsaw.puzzle.activity.LevelListsTest.rows;
import static com.jalsario.jigsaw.puzzle.activity.LevelListsTest.shown;
import static com.jalsario.jigsaw.puzzle.activity.LevelListsTest.tapTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsario.jigsaw.puzzle.App;
import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.api.JigsawApi;
import com.jalsario.jigsaw.puzzle.fragment.CategoryMyWorksFragment;
import com.jalsario.jigsaw.puzzle.fragment.MyWorksFragment;
import com.jalsario.jigsaw.puzzle.model.Category;
import com.jalsario.jigsaw.puzzle.model.CategoryHeader;
import com.jalsario.jigsaw.puzzle.model.Level;
import com.jalsario.jigsaw.puzzle.model.ListItem;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import repository.LevelRepository;

@RunWith(RobolectricTestRunner.class)
public class MyWorksTest {

    /**
     * Taps the tab each time, so the rows are rebuilt from the current level states.
     */
    private static List<ListItem> groups(MainActivity main) {
        tapTab(main, R.string.tab_my_works);
        return rows(shown(main), R.id.recyclerView);
    }

    /**
     * Casts the row to Category; a row of another type fails with ClassCastException.
     */
    private static List<Level> group(ListItem row, int id) {
        assertEquals(id, ((Category) row).getId());
        return ((Category) row).getLevels();
    }

    @Test
    public void aLevelChangesGroupAsItsStateChanges() {
        MainActivity main = LevelListsTest.start(MainActivity.class);
        Level level = JigsawApi.getInstance().getPremiumLevels().get(0);
        LevelRepository repository = LevelRepository.getInstance();

        repository.unlockLevel(level);
        List<ListItem> groups = groups(main);
        // Unlocking a premium level without finishing it gives one group, 101, that contains it.
        assertEquals("bought is not finished", 1, groups.size());
        assertTrue(group(groups.get(0), 101).contains(level));

        repository.completeLevel(level);
        groups = groups(main);
        // Completing moves it: 101 still comes first but no longer holds it, and 100 holds only
        // this level.
        assertEquals(2, groups.size());
        assertFalse(group(groups.get(0), 101).contains(level));
        assertEquals(Collections.singletonList(level), group(groups.get(1), 100));

        repository.deleteLevel(level);
        groups = groups(main);
        // Deleting the finished level removes group 100 and puts the level back into 101.
        assertEquals(1, groups.size());
        assertTrue(group(groups.get(0), 101).contains(level));
    }

    @Test
    public void moreOpensTheGroupAndBackReturns() {
        MainActivity main = LevelListsTest.start(MainActivity.class);
        Level level = JigsawApi.getInstance().getNewLevels().get(0);
        LevelRepository.getInstance().completeLevel(level);
        groups(main);
        RecyclerView list = shown(main).getView().findViewById(R.id.recyclerView);

        // Position 1 is the finished group, which follows 101; its More button opens it.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.more).performClick();
        Fragment finished = shown(main);
        assertTrue(finished instanceof CategoryMyWorksFragment);
        List<ListItem> rows = rows(finished, R.id.recycler_view);
        assertTrue(rows.get(0) instanceof CategoryHeader);
        // Below the header sits exactly the one completed level.
        assertEquals(Collections.singletonList(level), rows.subList(1, rows.size()));

        finished.getView().findViewById(R.id.back).performClick();
        assertTrue(shown(main) instanceof MyWorksFragment);
    }

    @Test
    public void aGroupsBackgroundStartsAtItsFirstRowWhenTheScreenIsRecreated() {
        ActivityController<MainActivity> main = LevelListsTest.launch(MainActivity.class);
        LevelRepository.getInstance().completeLevel(JigsawApi.getInstance().getNewLevels().get(0));
        groups(main.get());
        RecyclerView list = shown(main.get()).getView().findViewById(R.id.recyclerView);
        // The finished group is opened before recreate so the rebuilt screen must restore it with
        // its background.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.more).performClick();
        shown(main.get());
        LevelListsTest.assertBackgroundStartsAtFirstRow(shown(main.recreate().get()).getView(), R.id.recycler_view);
    }

    @Test
    public void aCatalogueWithoutLevelsShowsTheNoItemsView() throws IOException {
        // Written to the app's files directory under JigsawApi.FILENAME before the launcher runs,
        // so the catalogue loaded has empty "new", "all" and "packs".
        try (FileWriter out = new FileWriter(new File(App.getInstance().getFilesDir(), JigsawApi.FILENAME))) {
            out.write("{\"time\": 1, \"new\": [], \"all\": {}, \"packs\": {}}");
        }
        MainActivity main = LevelListsTest.start(MainActivity.class);

        groups(main);
        View screen = shown(main).getView();
        // With no levels in any group, the no-items view shows and the list is gone.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noItems).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.recyclerView).getVisibility());
    }
}
