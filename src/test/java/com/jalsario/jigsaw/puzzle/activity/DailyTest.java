/*
 * Drives the daily tab of the main screen under Robolectric, checking that the pieces of the first
 * daily picture open one after another and that the picture itself opens once all are finished.
 * The test borrows the launch and lookup helpers of LevelListsTest and its Recording screen, whose
 * selected field tap clears before each click and reads after it, so a click that hands over
 * nothing yields null. piece always looks inside the row at adapter position 0, the first daily
 * picture.
 */
package com.jalsario.jigsaw.puzzle.activity;

import static com.jalsario.jigsaw.puzzle.activity.LevelListsTest.rows;
import static com.jalsario.jigsaw.puzzle.activity.LevelListsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.achievements.Settings;

import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.TestApp;
import com.jalsario.jigsaw.puzzle.api.JigsawApi;
import com.jalsario.jigsaw.puzzle.model.Level;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import repository.LevelRepository;

@RunWith(RobolectricTestRunner.class)
public class DailyTest {
    /**
     * 2 × 60 × 60 × 1000 = 7,200,000 ms, the wait after a piece is solved before the next one can
     * be tapped.
     */
    private static final long TWO_HOURS = 2 * 60 * 60 * 1000L;
    /**
     * Piece slots of a daily row by index; piece(index) reads PIECES[index], so index must stay
     * within 0 to 5.
     */
    private static final int[] PIECES = {R.id.level01, R.id.level02, R.id.level03, R.id.level04, R.id.level05, R.id.level06};

    private LevelListsTest.Recording main;

    @Test
    public void piecesOpenOneAfterAnotherAndThenTheWholePicture() {
        main = LevelListsTest.start(LevelListsTest.Recording.class);
        LevelListsTest.tapTab(main, R.string.tab_daily);
        Level picture = JigsawApi.getInstance().getDailyLevels().get(0);
        // The daily list's first row must be the first daily level from the API, the picture whose
        // fragment ids give the pieces below.
        assertEquals(picture, rows(shown(main), R.id.daily_recycler_view).get(0));
        List<Level> pieces = new ArrayList<>();
        for (String id : picture.getFragmentIds()) {
            pieces.add(LevelRepository.getInstance().getLevel(id));
        }

        // The first piece opens with nothing solved; the second is refused, leaving selected null.
        assertSame(pieces.get(0), tap(0));
        assertNull("the first piece is not solved yet", tap(1));

        LevelRepository.getInstance().completeLevel(pieces.get(0));
        assertNull("its two hours have not run out", tap(1));
        assertEquals(View.VISIBLE, piece(1).findViewById(R.id.timer_root).getVisibility());
        long deadline = Settings.getFragmentUnlockMillis(pieces.get(1));
        // The stored deadline must lie about two hours out, allowing one minute for time already
        // spent: with now = T the bound is T + 7,140,000 ms.
        assertTrue(deadline > System.currentTimeMillis() + TWO_HOURS - 60_000);

        // Moving the unlock time back by two hours puts it at about the moment of completion,
        // already past, so piece 1 opens without waiting.
        Settings.setFragmentUnlockMillis(pieces.get(1), deadline - TWO_HOURS);
        assertSame(pieces.get(1), tap(1));
        assertNull("the piece after waits for this one", tap(2));

        for (Level piece : pieces) {
            LevelRepository.getInstance().completeLevel(piece);
        }
        // The picture's finished state is polled rather than read right after its pieces are
        // completed.
        TestApp.waitFor(picture::isFinished);
        // With every piece done, the slot at index 3 hands over the picture itself.
        assertSame(picture, tap(3));
    }

    private View piece(int index) {
        RecyclerView list = shown(main).getView().findViewById(R.id.daily_recycler_view);
        // findViewHolderForAdapterPosition returns null when row 0 is not laid out, so the list
        // must be showing its first row.
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(PIECES[index]);
    }

    /**
     * The level the main screen is handed when the piece is tapped, or null.
     */
    private Level tap(int index) {
        // Cleared first so a level left from an earlier tap can't pass as this tap's result.
        main.selected = null;
        piece(index).performClick();
        return main.selected;
    }
}
