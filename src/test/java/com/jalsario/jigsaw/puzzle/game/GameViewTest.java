/*
 * Tests PieceGenerator's cut and GameView's touch handling. For the cut, the tests check piece
 * counts, an identical cut on a second run with the stored seed, and a new seed when the stored
 * one does not fit the picture's size. Each board test calls open to build a fresh view from a new
 * generator, lay it out and draw it. It then feeds MotionEvents through touch, which redraws after
 * every event. Results are read back from SyncManager's saved points as cell coordinates, and from
 * private GameView fields read by reflection. cellOf maps a piece's target to screen pixels, drop
 * brings a piece into view in the tray, and drag breaks a gesture into 20dp steps.
 */
package com.jalsario.jigsaw.puzzle.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.achievements.Settings;
import app.game.GameCell;
import app.game.PieceGenerator;
import app.game.SyncManager;

import com.jalsario.jigsaw.puzzle.App;
import com.jalsario.jigsaw.puzzle.TestApp;
import com.jalsario.jigsaw.puzzle.api.JigsawApi;
import com.jalsario.jigsaw.puzzle.model.Level;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import repository.LevelRepository;

/**
 * Plays a level as the game screen joins it: the level's picture cut by PieceGenerator, handed
 * to GameView, and pieces dragged from the tray with the finger on a 1280x720 screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameViewTest {
    private static final int WIDTH = 1280;
    private static final int HEIGHT = 720;

    /**
     * An offscreen canvas the size of the screen; the view is drawn into it after each event, as
     * it would be on a device.
     */
    private final Canvas screen = new Canvas(Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888));
    /**
     * Converts dp to pixels for the tray width and the drag steps.
     */
    private final float density = App.getInstance().getResources().getDisplayMetrics().density;
    private Level level;
    private Bitmap picture;
    private GameView view;
    private List<GameCell> pieces;

    @Before
    public void loadCatalogue() {
        JigsawApi api = JigsawApi.getInstance();
        // Asks for the categories so the catalogue loads, then waits for the data before any level
        // is looked up.
        api.getCategories();
        TestApp.waitFor(api::isDataLoaded);
        level = LevelRepository.getInstance().getLevel("animals_fox_01");
        picture = picture(level);
    }

    @Test
    public void pictureIsCutIntoTheLevelsPiecesAndTheSameWayAgain() {
        Level tulips = LevelRepository.getInstance().getLevel("flowers_tulips_01");
        // The tulips picture is cut into 70 pieces.
        assertEquals(70, new PieceGenerator(tulips, picture(tulips)).getPieces().size());

        List<GameCell> first = new PieceGenerator(level, picture).getPieces();
        // The seed is read after the first cut, which stored it. The second cut must reuse it and
        // produce the same pieces.
        long seed = Settings.getLevelSeed(level);
        List<GameCell> again = new PieceGenerator(level, picture).getPieces();

        assertNotEquals(0, seed);
        assertEquals(seed, Settings.getLevelSeed(level));
        assertEquals(35, first.size());
        // Collects each piece's grid position as "x_y"; 35 distinct entries mean no two pieces
        // share a cell.
        Set<String> cells = new HashSet<>();
        for (int i = 0; i < first.size(); i++) {
            GameCell a = first.get(i);
            GameCell b = again.get(i);
            cells.add(a.getPositionX() + "_" + a.getPositionY());
            assertEquals(a.getCellId(), b.getCellId());
            assertEquals(a.getPositionX(), b.getPositionX());
            assertEquals(a.getPositionY(), b.getPositionY());
            // sameAs compares the two bitmaps pixel by pixel.
            assertTrue(a.getBitmap().sameAs(b.getBitmap()));
        }
        assertEquals(35, cells.size());
    }

    @Test
    public void aSeedStoredForThePictureAtAnotherSizeGivesWayToANewOne() {
        // Seed 19 cuts the fox at its 420x300 but not at 280x200.
        Settings.setLevelSeed(level, 19);
        Bitmap smaller = Bitmap.createScaledBitmap(picture, 280, 200, true);

        // Cut off the main thread, as the game screen does.
        AtomicReference<PieceGenerator> cut = new AtomicReference<>();
        new Thread(() -> cut.set(new PieceGenerator(level, smaller))).start();
        // waitFor returns the generator once the thread has set it; all 35 pieces must still come
        // out.
        assertEquals(35, TestApp.waitFor(cut::get).getPieces().size());
        // The stored seed 19 has been replaced by one that fits the smaller picture.
        assertNotEquals(19, Settings.getLevelSeed(level));
    }

    @Test
    public void pieceDroppedNextToItsNeighbourJoinsItOnEachSide() {
        open();
        // The centre piece at column 3, row 2 goes to its own cell first, then each of its four
        // neighbours goes to theirs.
        GameCell centre = pieceAt(3, 2);
        drop(centre, cellOf(centre));
        GameCell[] sides = {pieceAt(2, 2), pieceAt(4, 2), pieceAt(3, 1), pieceAt(3, 3)};
        for (GameCell side : sides) {
            drop(side, cellOf(side));
        }

        // Dragging the centre one cell to the right takes the four joined pieces along.
        HashMap<Short, Point> before = SyncManager.getInstance().getSavedPoints(level);
        PointF from = cellOf(centre);
        PointF to = cellOf(sides[1]);
        // Drags from the centre's cell to its right neighbour's cell, which is one cell to the
        // right.
        drag(from.x, from.y, to.x, to.y);
        HashMap<Short, Point> after = SyncManager.getInstance().getSavedPoints(level);

        assertEquals(5, after.size());
        for (GameCell piece : new GameCell[]{centre, sides[0], sides[1], sides[2], sides[3]}) {
            Point was = before.get(piece.getCellId());
            // Each of the five pieces' saved x has grown by 1 and its y is unchanged.
            assertEquals(new Point(was.x + 1, was.y), after.get(piece.getCellId()));
        }
    }

    @Test
    public void placedPiecesComeBackWhenTheLevelIsOpenedAgain() {
        open();
        GameCell piece = pieceAt(0, 0);
        // The corner piece is dropped on another piece's cell, away from its own place, and its
        // bounds are copied.
        drop(piece, cellOf(pieceAt(3, 2)));
        RectF placed = new RectF(piece.getBounds());
        // The preview is written off the main thread: it is read once it is whole.
        Bitmap preview = TestApp.waitFor(() -> {
            File file = SyncManager.getInstance().getPreviewImage(level);
            return file == null ? null : decode(file);
        });
        // The preview has the picture's width of 420.
        assertEquals(420, preview.getWidth());

        // A fresh generator and view are built; the piece's bounds must come back from the saved
        // points.
        open();
        assertEquals(placed, pieceAt(0, 0).getBounds());
    }

    @Test
    public void theSortButtonIsItsOwnSizeAgainAfterATap() {
        open();
        // ReflectionHelpers returns the field's own RectF, so it is copied before the tap to
        // compare afterwards.
        RectF sort = ReflectionHelpers.getField(view, "middleButtonRect");
        RectF before = new RectF(sort);
        long down = SystemClock.uptimeMillis();
        touch(down, 0, MotionEvent.ACTION_DOWN, sort.centerX(), sort.centerY());
        touch(down, 0, MotionEvent.ACTION_UP, sort.centerX(), sort.centerY());
        // Runs one second of main looper time so any press animation on the button finishes before
        // the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(before, sort);
    }

    @Test
    public void aJoinedPairDroppedNextToANewNeighbourFlashesOnlyTheNewlyJoinedPieces() {
        open();
        // Piece (4,2) is saved in its own cell. Pieces (3,2) and (2,2) are saved side by side two
        // rows lower, at (3,4) and (2,4), as a joined pair; open then loads them.
        HashMap<Short, Point> points = new HashMap<>();
        points.put(pieceAt(4, 2).getCellId(), new Point(4, 2));
        points.put(pieceAt(3, 2).getCellId(), new Point(3, 4));
        points.put(pieceAt(2, 2).getCellId(), new Point(2, 4));
        SyncManager.getInstance().savePoints(level, points);
        open();

        PointF from = cellOf(pieceAt(3, 4));
        PointF to = cellOf(pieceAt(3, 2));
        // Dragging from cell (3,4) to cell (3,2) lifts the pair two rows. Piece (3,2) lands next
        // to (4,2), and piece (2,2) lands in its own cell without gaining a new neighbour.
        drag(from.x, from.y, to.x, to.y);

        Map<GameCell, Long> flashing = ReflectionHelpers.getField(view, "connectTimes");
        // The keys of connectTimes are the pieces flashing. Only (3,2) and (4,2) may be among
        // them, because (2,2) was already joined.
        assertEquals(Set.of(pieceAt(3, 2), pieceAt(4, 2)), flashing.keySet());
    }

    @Test
    public void aTrayPieceIsPickedUpWhereItShowsAfterTheTrayJumpedUp() {
        open();
        // The first tray piece's bounds are copied before the tray is scrolled.
        RectF top = new RectF(pieces.get(0).getBounds());
        long down = SystemClock.uptimeMillis();
        touch(down, 0, MotionEvent.ACTION_DOWN, top.centerX(), HEIGHT * 0.9f);
        // The finger moves 4 × 77 dp up inside the tray, with events a second apart.
        touch(down, 1, MotionEvent.ACTION_MOVE, top.centerX(), HEIGHT * 0.9f - 4 * 77 * density);
        touch(down, 2, MotionEvent.ACTION_UP, top.centerX(), HEIGHT * 0.9f - 4 * 77 * density);

        PointF to = cellOf(pieces.get(4));
        drag(top.centerX(), top.centerY(), to.x, to.y);

        // Dragging from the first piece's old spot picks up pieces.get(4) and drops it on its own
        // cell, so only its id is saved.
        assertEquals(Set.of(pieces.get(4).getCellId()), SyncManager.getInstance().getSavedPoints(level).keySet());
    }

    @Test
    public void aDragOnTheEmptyBoardAfterATapOnTheTrayMovesNoPiece() {
        open();
        RectF tapped = pieces.get(0).getBounds();
        long down = SystemClock.uptimeMillis();
        // A tap on the first tray piece, pressed and lifted in one spot.
        touch(down, 0, MotionEvent.ACTION_DOWN, tapped.centerX(), tapped.centerY());
        touch(down, 0, MotionEvent.ACTION_UP, tapped.centerX(), tapped.centerY());

        PointF from = cellOf(pieceAt(1, 2));
        PointF to = cellOf(pieceAt(3, 2));
        // The drag runs across board cells where no piece has been placed, so no piece may move
        // and nothing may be saved.
        drag(from.x, from.y, to.x, to.y);

        assertTrue(SyncManager.getInstance().getSavedPoints(level).isEmpty());
    }

    /**
     * Opens the level as the game screen does, on a fresh GameView.
     */
    private void open() {
        PieceGenerator generator = new PieceGenerator(level, picture);
        pieces = new ArrayList<>(generator.getPieces());
        view = new GameView(App.getInstance(), null);
        // The generator's pieces go to the view; the callback is empty.
        view.setData(generator, () -> { });
        // Exact measure specs fix the view at 1280x720 before layout, so the tray and board
        // positions match cellOf.
        view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, WIDTH, HEIGHT);
        view.draw(screen);
    }

    /**
     * A linear search by grid position; a missing cell fails the test with its "column_row".
     */
    private GameCell pieceAt(int column, int row) {
        for (GameCell piece : pieces) {
            if (piece.getPositionX() == column && piece.getPositionY() == row) return piece;
        }
        throw new AssertionError(column + "_" + row);
    }

    /**
     * Where a piece's own cell shows: the board, the picture at a zoom that fits it, is centred
     * in the screen left of the 110dp tray.
     */
    private PointF cellOf(GameCell piece) {
        float tray = 110 * density;
        // The zoom is the smaller of the two fits. Example at density 1 with the 420x300 fox: the
        // tray is 110, the zoom is min(1170/420, 720/300) = 2.4, the board is 1008 wide, and its
        // left edge is at (1170 - 1008) / 2 = 81.
        float zoom = Math.min((WIDTH - tray) / picture.getWidth(), HEIGHT / (float) picture.getHeight());
        return new PointF((WIDTH - tray - picture.getWidth() * zoom) / 2 + piece.getTargetX() * zoom,
                (HEIGHT - picture.getHeight() * zoom) / 2 + piece.getTargetY() * zoom);
    }

    /**
     * Scrolls the tray to the top, then down until the piece shows in it, and drags it onto the
     * point.
     */
    private void drop(GameCell piece, PointF to) {
        // 15dp from the right edge lies inside the 110dp tray.
        float x = WIDTH - 15 * density;
        // Drags downward in the tray for as long as the view reports a negative y.
        while (view.getY() < 0) {
            drag(x, HEIGHT * 0.3f, x, HEIGHT * 0.9f);
        }
        RectF bounds = piece.getBounds();
        // Each upward pass moves the tray by half the screen, until the piece lies inside the tray
        // and its centre is between 15% and 92% of the height. More than 20 passes fail the test.
        for (int i = 0; bounds.left < WIDTH - 110 * density || bounds.centerY() < HEIGHT * 0.15f
                || bounds.centerY() > HEIGHT * 0.92f; i++) {
            assertTrue("not in the tray", i < 20);
            drag(x, HEIGHT * 0.9f, x, HEIGHT * 0.4f);
        }
        // The piece is picked up at the centre of its bounds in the tray.
        drag(bounds.centerX(), bounds.centerY(), to.x, to.y);
    }

    /**
     * A slow finger drag in steps of 20dp, the screen drawn after each as a device does. The
     * first step goes along the x axis when it changes: the tray takes a sideways pull as picking
     * a piece up.
     */
    private void drag(float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        float step = 20 * density;
        // Example at density 1 from (1200, 600) to (500, 300): the first move goes to (1180, 600).
        // The remaining hypot(680, 300) ≈ 743.2 is split into ceil(37.16) = 38 steps.
        float x = fromX == toX ? fromX : fromX + Math.signum(toX - fromX) * step;
        // When x stays the same, the first step goes 20dp along y toward the target instead.
        float y = fromX == toX ? fromY + Math.signum(toY - fromY) * step : fromY;
        int steps = (int) Math.ceil(Math.hypot(toX - x, toY - y) / step);
        touch(down, 0, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(down, 1, MotionEvent.ACTION_MOVE, x, y);
        for (int i = 1; i <= steps; i++) {
            touch(down, 1 + i, MotionEvent.ACTION_MOVE, x + (toX - x) * i / steps, y + (toY - y) * i / steps);
        }
        // The up event's index follows the down, the first move and the steps, so its time comes
        // after all of them.
        touch(down, 2 + steps, MotionEvent.ACTION_UP, toX, toY);
    }

    private void touch(long down, int second, int action, float x, float y) {
        // Each event's time is down plus its index in seconds, so successive events are one second
        // apart.
        MotionEvent event = MotionEvent.obtain(down, down + second * 1000L, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // Drawing after every event lets the view's drawing-time updates happen in step with the
        // touches.
        view.draw(screen);
    }

    private static Bitmap picture(Level level) {
        // Pictures are read from the server's level files, relative to the working directory.
        return decode(new File("stubs/server/levels", level.getId() + ".png"));
    }

    private static Bitmap decode(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // A picture that cannot be read fails the test.
            throw new AssertionError(e);
        }
    }
}
