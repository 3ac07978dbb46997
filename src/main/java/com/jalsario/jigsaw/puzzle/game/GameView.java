/*
 * Draws a jigsaw board on the left and a scrolling tray of loose tiles on the right, and turns
 * touches into tray scrolling, tile dragging, pinch zoom and button taps. Loose tiles sit in
 * trayTiles, placed tiles in the tile lists of the BoardCell objects in cellMap, and moving tiles
 * in draggedTiles, while groups records which placed tiles move together. setData has to run
 * before anything is drawn, and onDraw then calls layoutBoard, which fits the board to the view
 * once per size and restores saved positions. Every drop goes through releaseTiles, which snaps
 * tiles to grid cells via connectNeighbors, merges groups, saves progress and checks for
 * completion.
 */
package com.jalsario.jigsaw.puzzle.game;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.FlingAnimation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.jalsario.jigsaw.puzzle.App;
import com.jalsario.jigsaw.puzzle.R;

import events.FrameChangedEvent;
import events.ScrollTrayEvent;
import events.ShowHintEvent;
import events.TouchEvent;

import app.game.GameCell;
import app.game.GenerationTask;
import app.game.PieceGenerator;
import app.game.SyncManager;

import app.achievements.SoundManager;
import app.achievements.Config;
import app.achievements.Settings;

import com.jalsario.jigsaw.puzzle.model.Level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Receives the GestureDetector callbacks itself: onTouchEvent handles pinch events directly and
 * passes the rest to a lazily created GestureDetectorCompat, which calls onDown, onScroll, onFling
 * and onSingleTapUp here.
 */
public class GameView extends View implements GestureDetector.OnGestureListener {

    /**
     * Sets of board tiles that move together, kept sorted largest first by addToGroup; onDraw
     * paints them in this order and onDown searches from the end, so smaller groups are drawn on
     * top and picked before larger ones.
     */
    private List<Set<GameCell>> groups = new ArrayList<>();

    /**
     * The tiles being moved. A set picked from the board is the same object still held in groups,
     * so addToGroup folds it back together on the drop; a tile pulled from the tray gets a fresh
     * one-element set.
     */
    private Set<GameCell> draggedTiles;
    /**
     * The tile whose landing cell decides where the whole dragged set goes.
     */
    private GameCell draggedTile;
    /**
     * Gesture mode: null when idle or undecided, true while scrolling the tray, false while
     * dragging draggedTiles.
     */
    private Boolean scrollDirection;
    /**
     * Where a touch began inside the tray strip; kept only until the first onScroll decides
     * between scrolling and dragging.
     */
    private PointF downPoint;

    private Paint trayPaint = new Paint();
    private Paint fadePaint = new Paint();
    private Paint outlinePaint = new Paint();
    /**
     * Tray scroll offset in pixels, zero or negative; it is also exposed as the view's Y so
     * FlingAnimation can drive it.
     */
    private float scrollY;
    /**
     * View pixels per board unit, set by layoutBoard and changed by pinching within minZoom and
     * maxZoom.
     */
    private float zoom;
    /**
     * Pan of the board center away from its fitted position, in view pixels.
     */
    private float offsetX = 0f;
    private float offsetY = 0f;
    /**
     * Shift in pixels of the darkened copy drawn beneath each tile, applied right and down.
     */
    private float borderWidth;

    private RectF boardRect;
    /**
     * layoutBoard skips its work while this is set and the view size still equals lastWidth and
     * lastHeight.
     */
    private boolean layoutDone = false;
    private int lastWidth;
    private int lastHeight;

    /**
     * Right strip dp(110) wide over the full height; the tray panel is drawn into it and the
     * buttons are laid out inside it.
     */
    private RectF trayRect;

    private float minZoom;
    private float maxZoom;
    private GestureDetectorCompat gestureDetector;

    /**
     * Height of one tray slot, and also the width of the right-hand strip that onDown and
     * releaseTiles treat as the tray.
     */
    private float trayTileSpacing;

    /**
     * Factor that shrinks tiles for the tray so the largest bitmap side fits one trayTileSpacing
     * slot.
     */
    private float scale;
    private RectF tmpRect = new RectF();

    /**
     * Time each tile was last joined to a neighbor, read by onDraw for the fading highlight.
     */
    private Map<GameCell, Long> connectTimes = new HashMap<>();
    /**
     * One BoardCell per grid position, keyed as "gridX_gridY".
     */
    private Map<String, BoardCell> cellMap;
    private List<GameCell> trayTiles;
    /**
     * Starting tray order, put back whenever the view size changes.
     */
    private List<GameCell> initialTrayTiles;
    private int boardWidth;
    private int boardHeight;
    private int tileRows;
    private int tileCols;

    private CompletionListener listener;

    private Level puzzleSpec;

    private int bitmapWidth;
    private int bitmapHeight;

    private Bitmap renderBitmap;
    private Canvas renderCanvas;

    private Bitmap trayBitmap;
    private Bitmap leftButtonBitmap;
    private Bitmap middleButtonBitmap;
    private Bitmap rightButtonBitmap;
    private RectF leftButtonRect = new RectF();
    private RectF middleButtonRect = new RectF();
    private RectF rightButtonRect = new RectF();

    /**
     * Touch areas for the buttons, larger than the drawn rects; they stay null until the first
     * layout, which onSingleTapUp checks.
     */
    private RectF leftButtonHitRect;
    private RectF middleButtonHitRect;
    private RectF rightButtonHitRect;

    /**
     * Finger distance at the previous pinch move; while non-null a pinch is active and moves and
     * the final up skip the gesture detector.
     */
    private Float pinchStartDistance;
    private PointF pinchCenter;
    /**
     * When set, onDown refuses to pick up a group holding a corner tile sitting in its board
     * corner.
     */
    private boolean fixedFrame;
    /**
     * Number of drops onto the board, compared against completionFactor times the piece count.
     */
    private int moveCount;
    private boolean completed;
    private float completionFactor;

    private Paint debugPaint;

    /**
     * Running tray fling, cancelled by the next onDown and cleared by onFlingEnd.
     */
    FlingAnimation flingAnimation;

    /**
     * Paints, bitmaps and the event bus registration are prepared here; the tile data only arrives
     * later through setData.
     */
    public GameView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Drops tryToConnect onto the board so anchoredGameCell lands at grid cell
     * (anchorGridX, anchorGridY), keeping every other tile at its offset from the
     * anchor. A tile whose target cell is not in cellMap is skipped and placed nowhere. Each
     * placed tile joins the group of any correct neighbor found in the four adjacent cells, or a
     * group of its own.
     */
    private void connectNeighbors(Set<GameCell> tryToConnect, GameCell anchoredGameCell, int anchorGridX,
                                  int anchorGridY, boolean joinGroups) {
        // Board origin in view pixels: the board of boardWidth x boardHeight units at zoom pixels
        // each is centered, then shifted by the pan offset. The same formula appears wherever board and
        // screen coordinates are converted and must stay identical in each place.
        float originX = offsetX + (getWidth() - boardWidth * zoom) / 2f;
        float originY = offsetY + (getHeight() - boardHeight * zoom) / 2f;
        for (GameCell gameCell : tryToConnect) {
            // Each tile keeps its solution offset from the anchor. Example: an anchor at position
            // (2,1) dropped on cell (4,3) sends the tile at position (3,1) to cell (5,3).
            int newGridX = anchorGridX + (gameCell.getPositionX() - anchoredGameCell.getPositionX());
            int newGridY = anchorGridY + (gameCell.getPositionY() - anchoredGameCell.getPositionY());

            BoardCell possibleNeighbour = cellMap.get(newGridX + "_" + newGridY);
            if (possibleNeighbour == null) continue;

            possibleNeighbour.addTile(gameCell);

            // Positions are in unzoomed bitmap pixels; the tile bitmap is offset from its cell by
            // targetX/Y minus left/top, so that difference is subtracted to place the bitmap's
            // cell part on the cell.
            int newCellX = possibleNeighbour.getX() - (gameCell.getTargetX() - gameCell.getLeft());
            int newCellY = possibleNeighbour.getY() - (gameCell.getTargetY() - gameCell.getTop());
            gameCell.getBounds().set(
                    originX + newCellX * zoom,
                    originY + newCellY * zoom,
                    originX + (newCellX + gameCell.getBitmap().getWidth()) * zoom,
                    originY + (newCellY + gameCell.getBitmap().getHeight()) * zoom);
            // currentBounds is bounds shifted by borderWidth right and down; the darkened copy is
            // drawn there before the tile itself.
            gameCell.getCurrentBounds().set(
                    gameCell.getBounds().left + borderWidth,
                    gameCell.getBounds().top + borderWidth,
                    gameCell.getBounds().right + borderWidth,
                    gameCell.getBounds().bottom + borderWidth);

            int gridX = possibleNeighbour.getGridX();
            int gridY = possibleNeighbour.getGridY();

            // A tile joins a group only when the tile in the adjacent cell is its own neighbor by
            // identity, so a wrong piece lying next to it never connects.
            boolean hasNeighbour = false;

            BoardCell top = cellMap.get(gridX + "_" + (gridY - 1));
            if (top != null && !top.getTiles().isEmpty()) {
                for (GameCell g : top.getTiles()) {
                    if (g == gameCell.getTopNeighbor()) {
                        addToGroup(g, gameCell);
                        hasNeighbour = true;
                    }
                }
            }

            BoardCell bottom = cellMap.get(gridX + "_" + (gridY + 1));
            if (bottom != null && !bottom.getTiles().isEmpty()) {
                for (GameCell g : bottom.getTiles()) {
                    if (g == gameCell.getBottomNeighbor()) {
                        addToGroup(g, gameCell);
                        hasNeighbour = true;
                    }
                }
            }

            BoardCell left = cellMap.get((gridX - 1) + "_" + gridY);
            if (left != null && !left.getTiles().isEmpty()) {
                for (GameCell g : left.getTiles()) {
                    if (g == gameCell.getLeftNeighbor()) {
                        addToGroup(g, gameCell);
                        hasNeighbour = true;
                    }
                }
            }

            BoardCell right = cellMap.get((gridX + 1) + "_" + gridY);
            if (right != null && !right.getTiles().isEmpty()) {
                for (GameCell g : right.getTiles()) {
                    if (g == gameCell.getRightNeighbor()) {
                        addToGroup(g, gameCell);
                        hasNeighbour = true;
                    }
                }
            }

            // A tile with no matching neighbor still goes through addToGroup, which also merges it
            // back with the set it was dragged with.
            if (!hasNeighbour) {
                addToGroup(null, gameCell);
            }
        }

        // Restoring saved positions passes false, so no sound plays and nothing is highlighted.
        if (!joinGroups) return;

        // Highlight the tiles that were just joined to the anchor's group
        for (Set<GameCell> g : groups) {
            if (g.contains(anchoredGameCell)) {
                // A group no larger than the moved set means nothing outside the set joined, so
                // there is no sound or highlight.
                if (g.size() != tryToConnect.size()) {
                    Set<GameCell> newlyConnected = new HashSet<>();
                    for (GameCell gameCell : tryToConnect) {
                        // Both tiles of each new join are marked, the moved one and the one
                        // already on the board.
                        if (gameCell.getTopNeighbor() != null && g.contains(gameCell.getTopNeighbor()) && !tryToConnect.contains(gameCell.getTopNeighbor())) {
                            newlyConnected.add(gameCell);
                            newlyConnected.add(gameCell.getTopNeighbor());
                        }
                        if (gameCell.getBottomNeighbor() != null && g.contains(gameCell.getBottomNeighbor()) && !tryToConnect.contains(gameCell.getBottomNeighbor())) {
                            newlyConnected.add(gameCell);
                            newlyConnected.add(gameCell.getBottomNeighbor());
                        }
                        if (gameCell.getLeftNeighbor() != null && g.contains(gameCell.getLeftNeighbor()) && !tryToConnect.contains(gameCell.getLeftNeighbor())) {
                            newlyConnected.add(gameCell);
                            newlyConnected.add(gameCell.getLeftNeighbor());
                        }
                        if (gameCell.getRightNeighbor() != null && g.contains(gameCell.getRightNeighbor()) && !tryToConnect.contains(gameCell.getRightNeighbor())) {
                            newlyConnected.add(gameCell);
                            newlyConnected.add(gameCell.getRightNeighbor());
                        }
                    }
                    long curTime = System.currentTimeMillis();
                    SoundManager.playSound(SoundManager.Sound.TILE_CONNECT);
                    for (GameCell gameCell : newlyConnected) {
                        connectTimes.put(gameCell, curTime);
                    }
                }
                break;
            }
        }
    }

    private void redraw() {
        invalidate();
    }

    private void layoutBoard() {
        // A size change resets the tray to its starting order and forces a full relayout; tiles
        // that were on the board are then put back from the saved points.
        if ((lastWidth != getWidth() || lastHeight != getHeight())) {
            lastWidth = getWidth();
            lastHeight = getHeight();
            layoutDone = false;
            trayTiles.clear();
            trayTiles.addAll(initialTrayTiles);
        }

        if (layoutDone) return;

        // The tray takes 110dp on the right and the board is fitted to the rest. Example: a
        // 1000x600 view at density 1 with a 1000x800 board gives zoomX 0.89 and zoomY 0.75, so
        // zoom 0.75, minZoom 0.6 and maxZoom 2.25.
        float availableWidth = getWidth() - dp(110);

        float zoomX = availableWidth / boardWidth;
        float zoomY = getHeight() / (float) boardHeight;
        zoom = Math.min(zoomY, zoomX);
        minZoom = zoom * 0.8f;
        maxZoom = zoom * 3f;

        // Moves the board left by half the tray width so it is centered in the space left of the
        // tray.
        offsetX = -dp(110) / 2f;

        trayRect = new RectF(
                getWidth() - dp(110),
                0,
                getWidth(),
                getHeight()
        );

        float originX = offsetX + (getWidth() - boardWidth * zoom) / 2f;
        float originY = offsetY + (getHeight() - boardHeight * zoom) / 2f;
        // The board area inset by 5dp on each side; onDraw fills and outlines it, and onDown's
        // fixed-frame corner test compares tile bounds against it.
        boardRect = new RectF(
                originX + dp(5),
                originY + dp(5),
                originX + boardWidth * zoom - dp(5),
                originY + boardHeight * zoom - dp(5)
        );

        // The button row spans 12% to 96% of the tray width and 4.5% to 10% of the view height.
        RectF rowRect = new RectF(
                trayRect.left + trayRect.width() * 0.12f,
                trayRect.height() * 0.045f,
                trayRect.right - trayRect.width() * 0.04f,
                trayRect.height() * 0.1f
        );

        // Each button is a quarter of the row width; the middle one is moved right by a third of
        // the row and the right one by 67% of it.
        float buttonPadding = rowRect.height() * 0.1f;
        leftButtonRect.set(
                rowRect.left,
                rowRect.top + buttonPadding,
                rowRect.left + rowRect.width()/4,
                rowRect.bottom - buttonPadding
        );

        leftButtonHitRect = new RectF(leftButtonRect);
        // Negative insets grow the rect: the left hit area reaches 15% of the button width past
        // each side and 80% of its height above and below.
        leftButtonHitRect.inset(-leftButtonRect.width() * 0.15f, -leftButtonRect.height() * 0.8f);

        middleButtonRect.set(
                rowRect.left,
                rowRect.top,
                (rowRect.left + rowRect.width()/4),
                rowRect.bottom
        );

        middleButtonRect.offset(rowRect.width() / 3f, 0);

        middleButtonHitRect = new RectF(middleButtonRect);
        middleButtonHitRect.inset(-middleButtonHitRect.width() * 0.17f, -middleButtonHitRect.height() * 0.55f);

        rightButtonRect.set(
                rowRect.left + rowRect.width() * 0.01f,
                rowRect.top,
                rowRect.left + rowRect.width() / 4 - rowRect.width() * 0.01f,
                rowRect.bottom
        );

        rightButtonRect.offset(rowRect.width() * 0.67f, 0);

        rightButtonHitRect = new RectF(rightButtonRect);
        rightButtonHitRect.inset(-rightButtonRect.width() * 0.2f, -rightButtonRect.height() * 0.55f);

        // Maps a tile's cell id to the grid cell it was in at the last save.
        HashMap<Short, Point> points = SyncManager.getInstance().getSavedPoints(puzzleSpec);

        // Tiles with a saved board position leave the tray
        Iterator<GameCell> iterator = trayTiles.iterator();
        while (iterator.hasNext()) {
            GameCell gameCell = iterator.next();
            Point position = points.get(gameCell.getCellId());
            if (position != null) {
                // Restored tiles are placed without sound or highlight and leave the tray.
                placeTile(gameCell, position.x, position.y);
                iterator.remove();
            }
        }

        layoutDone = true;
    }

    /**
     * Renders every placed tile into the fixed-size render bitmap and saves each tile's grid cell.
     * The scale maps view pixels onto the bitmap: board height boardHeight*zoom becomes
     * bitmapHeight, so with bitmapHeight 1000 and boardHeight*zoom 2000 the scale is 0.5.
     */
    private void saveProgress() {
        // The render bitmap is reused between saves, so it is erased first.
        renderBitmap.eraseColor(Color.TRANSPARENT);

        float scale = bitmapHeight / (zoom * boardHeight);

        HashMap<Short, Point> map = new HashMap<>();

        float originX = offsetX + (getWidth() - boardWidth * zoom) / 2f;
        float originY = offsetY + (getHeight() - boardHeight * zoom) / 2f;

        // Only tiles held in board cells are drawn and recorded; tray tiles get no saved point and
        // stay in the tray on the next layout.
        for (BoardCell cell : cellMap.values()) {
            for (GameCell tile : cell.getTiles()) {
                tmpRect.set(
                        (tile.getBounds().left - originX) * scale,
                        (tile.getBounds().top - originY) * scale,
                        (tile.getBounds().right - originX) * scale,
                        (tile.getBounds().bottom - originY) * scale
                );
                renderCanvas.drawBitmap(tile.getBitmap(), null, tmpRect, null);
                map.put(tile.getCellId(), new Point(cell.getGridX(), cell.getGridY()));
            }
        }

        SyncManager.getInstance().savePoints(puzzleSpec, map);
        // GenerationTask receives the freshly rendered image of the current board.
        new GenerationTask().start(puzzleSpec, renderBitmap);
    }

    /**
     * Adds tile to the group holding g, or to a new group with g (if given) and tile, then merges
     * every group now containing tile. Example: with groups {A,B} and {C}, placing D beside B and
     * C calls addToGroup(B,D), giving {A,B,D}, then addToGroup(C,D) builds {C,D}, and the merge
     * leaves one group {A,B,C,D}.
     */
    private void addToGroup(GameCell g, GameCell tile) {
        boolean hasGroup = false;
        if (g != null) {
            for (Set<GameCell> group : groups) {
                if (group.contains(g)) {
                    hasGroup = true;
                    group.add(tile);
                    break;
                }
            }
        }

        if (!hasGroup) {
            HashSet<GameCell> newGroup = new HashSet<>();
            if (g != null) {
                newGroup.add(g);
            }

            newGroup.add(tile);
            groups.add(newGroup);
        }

        // Merge every group that now shares the tile
        List<Set<GameCell>> moveSets = new ArrayList<>();
        for (Set<GameCell> group : groups) {
            if (group.contains(tile)) {
                moveSets.add(group);
            }
        }

        if (moveSets.size() > 1) {
            // The merged sets are taken out and replaced by their single union.
            groups.removeAll(moveSets);
            Set<GameCell> newSet = new HashSet<>();
            for (Set<GameCell> set : moveSets) {
                newSet.addAll(set);
            }
            groups.add(newSet);
        }

        // Largest group first; onDown's reverse search and onDraw's paint order depend on this
        // order.
        Collections.sort(groups, (x, y) -> Integer.compare(y.size(), x.size()));
    }

    /**
     * Squeezes then stretches the rect by 10% of its size over 100 ms. Each frame insets the
     * size before the shake, so the rect ends at its own size.
     */
    private void shakeRect(RectF rect) {
        RectF copy = new RectF(rect);
        // Inset fractions: positive values shrink the rect, negative ones grow it.
        ValueAnimator oscillate = ValueAnimator.ofFloat(0, 0.1f, -0.1f, 0);
        oscillate.setDuration(100);
        oscillate.addUpdateListener(valueAnimator -> {
            rect.set(copy);
            rect.inset(copy.width() * (float) valueAnimator.getAnimatedValue(), copy.height() * (float) valueAnimator.getAnimatedValue());
            redraw();
        });
        oscillate.start();
    }

    /**
     * Recomputes the screen bounds of every board tile and of boardRect from the current zoom and
     * offsets, using the same placement as connectNeighbors; each pinch move calls it.
     */
    private void updateTilePositions() {
        float originX = offsetX + (getWidth() - boardWidth * zoom) / 2f;
        float originY = offsetY + (getHeight() - boardHeight * zoom) / 2f;
        for (BoardCell cell : cellMap.values()) {
            for (GameCell tile : cell.getTiles()) {
                int newCellX = cell.getX() - (tile.getTargetX() - tile.getLeft());
                int newCellY = cell.getY() - (tile.getTargetY() - tile.getTop());
                tile.getBounds().set(
                        originX + newCellX * zoom,
                        originY + newCellY * zoom,
                        originX + (newCellX + tile.getBitmap().getWidth()) * zoom,
                        originY + (newCellY + tile.getBitmap().getHeight()) * zoom);
                tile.getCurrentBounds().set(
                        tile.getBounds().left + borderWidth,
                        tile.getBounds().top + borderWidth,
                        tile.getBounds().right + borderWidth,
                        tile.getBounds().bottom + borderWidth);
            }
        }
        if (boardRect != null) {
            boardRect.set(
                    originX + dp(5),
                    originY + dp(5),
                    originX + boardWidth * zoom - dp(5),
                    originY + boardHeight * zoom - dp(5)
            );
        }
    }

    /**
     * Keeps scrollY between 0 and -count * spacing + 85% of the height, the same limits the fling
     * uses. Example: 20 tiles at 154 px spacing in a 1200 px view give a lower limit of -3080 +
     * 1020 = -2060; when the tiles are shorter than the view, scrollY stays 0.
     */
    private void clampScroll() {
        if (scrollY > 0) {
            scrollY = 0;
        } else if (trayTiles.size() * trayTileSpacing < getHeight()) {
            scrollY = 0;
        } else if (scrollY < -trayTiles.size() * trayTileSpacing + getHeight() * 0.85f) {
            scrollY = -trayTiles.size() * trayTileSpacing + getHeight() * 0.85f;
        }
    }

    /**
     * Converts dp to pixels with the display density; at density 2, dp(110) is 220.
     */
    private float dp(float value) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return value * density;
    }

    /**
     * Tray tiles are stacked vertically, each centered in a trayTileSpacing square scaled by
     * scale, starting at 15% of the height and moved by scrollY. Bounds are refreshed for every
     * tile, shown or not, so hit tests in onScroll use them.
     */
    private void drawTray(Canvas canvas) {
        canvas.save();
        canvas.clipRect(trayRect.left, getHeight() * 0.14f, trayRect.right, trayRect.bottom * 0.98f);
        for (int i = 0; i < trayTiles.size(); i++) {
            GameCell gameCell = trayTiles.get(i);

            // After right-aligning the slot against the view edge, a fixed 27.5 raw pixels, not
            // dp, are subtracted.
            float offsetX = (trayTileSpacing - gameCell.getBitmap().getWidth() * scale) / 2f + getWidth() - trayTileSpacing - 55f/2.0f;
            float offsetY = (trayTileSpacing - gameCell.getBitmap().getHeight() * scale) / 2f + scrollY + i * trayTileSpacing + getHeight() * 0.15f;
            final float right = offsetX + gameCell.getBitmap().getWidth() * scale;
            final float bottom = offsetY + gameCell.getBitmap().getHeight() * scale;
            gameCell.getBounds().set(offsetX, offsetY, right, bottom);
            gameCell.getCurrentBounds().set(
                    gameCell.getBounds().left + borderWidth,
                    gameCell.getBounds().top + borderWidth,
                    gameCell.getBounds().right + borderWidth,
                    gameCell.getBounds().bottom + borderWidth);

            // Tiles below or above the view are set but not drawn.
            if (offsetY > getHeight()) {
                continue;
            }
            if (bottom < 0) {
                continue;
            }

            // The darkened copy at currentBounds goes first so the tile covers all of it except
            // the shifted edge.
            canvas.drawBitmap(gameCell.getBitmap(), null, gameCell.getCurrentBounds(), trayPaint);
            canvas.drawBitmap(gameCell.getBitmap(), null, gameCell.getBounds(), null);
        }
        canvas.restore();
    }

    private void refresh() {
        invalidate();
    }

    private PointF midpoint(MotionEvent e) {
        if (e.getPointerCount() < 2) return null;
        float x = (e.getX(0) + e.getX(1)) / 2f;
        float y = (e.getY(0) + e.getY(1)) / 2f;
        return new PointF(x, y);
    }

    /**
     * Returns 0 with fewer than two pointers; the pinch code skips zooming when the distance is 0.
     */
    private float pointerDistance(MotionEvent e) {
        if (e.getPointerCount() < 2) return 0;
        float dx = e.getX(0) - e.getX(1);
        float dy = e.getY(0) - e.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Prepares paints, the offscreen render target, the panel and button bitmaps and the settings,
     * and registers for bus events; onDetachedFromWindow unregisters.
     */
    private void initPaints() {
        trayPaint.setAntiAlias(false);
        trayPaint.setFilterBitmap(false);
        trayPaint.setAlpha(200);
        // SRC_ATOP with dark grey tints every opaque pixel, so a tile drawn with this paint
        // becomes a darkened silhouette of itself.
        trayPaint.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#333333"), PorterDuff.Mode.SRC_ATOP));

        fadePaint.setAntiAlias(false);
        fadePaint.setFilterBitmap(false);
        // White SRC_ATOP turns a tile into a white silhouette; onDraw lays it over freshly joined
        // tiles with a fading alpha.
        fadePaint.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP));

        outlinePaint.setAntiAlias(true);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setAlpha(128);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(dp(10));

        borderWidth = dp(1.5f);

        bitmapWidth = App.getInstance().getResources().getDimensionPixelSize(R.dimen.render_width);
        bitmapHeight = App.getInstance().getResources().getDimensionPixelSize(R.dimen.render_height);

        renderBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);

        renderCanvas = new Canvas(renderBitmap);

        trayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.panel_bg);

        leftButtonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_question);
        middleButtonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_sort);
        rightButtonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_arrow);

        fixedFrame = Settings.isFixedFrame();

        // The piece-move percentage as a fraction, so 50 becomes 0.5.
        completionFactor = Config.getInstance().getPieceMovePercent() / 100f;

        debugPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        debugPaint.setColor(Color.RED);
        debugPaint.setStyle(Paint.Style.STROKE);
        debugPaint.setStrokeWidth(1.0f);

        // The check keeps the view from being registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * trayTiles takes the generator's list directly and is changed in place later. One BoardCell
     * per tile is keyed "x_y" by grid position. tileRows is taken from getRows and tileCols from
     * getCols as the code stands.
     */
    public void setData(PieceGenerator pieceGenerator, CompletionListener listener) {
        this.listener = listener;
        this.trayTiles = pieceGenerator.getPieces();
        this.initialTrayTiles = new ArrayList<>(this.trayTiles);
        this.boardWidth = pieceGenerator.getWidth();
        this.boardHeight = pieceGenerator.getHeight();
        this.tileRows = pieceGenerator.getRows();
        this.tileCols = pieceGenerator.getCols();
        this.puzzleSpec = pieceGenerator.getLevel();

        cellMap = new HashMap<>();
        // Tray slot size, also the width of the touch strip treated as the tray.
        trayTileSpacing = dp(77);
        int maxWidth = 0;
        int maxHeight = 0;

        for (GameCell gameCell : trayTiles) {
            cellMap.put(gameCell.getPositionX() + "_" + gameCell.getPositionY(),
                    new BoardCell(gameCell.getPositionX(), gameCell.getPositionY(),
                            gameCell.getTargetX(), gameCell.getTargetY())
            );
            if (gameCell.getBitmap().getWidth() > maxWidth) maxWidth = gameCell.getBitmap().getWidth();
            if (gameCell.getBitmap().getHeight() > maxHeight) maxHeight = gameCell.getBitmap().getHeight();
        }

        // Example: tiles up to 120x100 px with 154 px spacing give a scale of 154/120, about 1.28.
        scale = trayTileSpacing / Math.max(maxWidth, maxHeight);

        redraw();
    }

    /**
     * Redraws only while a connect highlight is still recorded; onDraw drops entries older than
     * 400 ms, so repeated calls let the fade run out and then stop redrawing.
     */
    public void refreshIfChanged() {
        if (!connectTimes.isEmpty()) {
            redraw();
        }
    }

    /**
     * Returns the tray scroll rather than the view's position, so a FlingAnimation on
     * DynamicAnimation.Y reads and writes scrollY through getY and setY.
     */
    @Override
    public float getY() {
        return scrollY;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Starts each gesture: a touch in the rightmost trayTileSpacing pixels is stored for onScroll,
     * otherwise the group nearest the touch on the board may be picked up. Returning false here
     * makes onTouchEvent return false for the down, so the view gets no more events of that
     * gesture.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        // A new touch stops a running tray fling.
        if (flingAnimation != null) {
            flingAnimation.cancel();
        }

        scrollDirection = null;
        downPoint = null;

        if (e.getX() > getWidth() - trayTileSpacing) {
            downPoint = new PointF(e.getX(), e.getY());
        } else {
            double distanceFromGridCell = Float.MAX_VALUE;
            BoardCell nearestCell = null;
            float originX = offsetX + (getWidth() - boardWidth * zoom) / 2f;
            float originY = offsetY + (getHeight() - boardHeight * zoom) / 2f;
            for (BoardCell cell : cellMap.values()) {
                if (cell.getTiles().isEmpty()) continue;
                // Distance in board units from the touch to the position of each occupied cell.
                double distance = Math.sqrt(
                        ((e.getX() - originX) / zoom - cell.getX()) * ((e.getX() - originX) / zoom - cell.getX()) +
                                ((e.getY() - originY) / zoom - cell.getY()) * ((e.getY() - originY) / zoom - cell.getY()));
                if (nearestCell == null || distance < distanceFromGridCell) {
                    nearestCell = cell;
                    distanceFromGridCell = distance;
                }
            }

            // boardWidth / tileCols is integer division; it gives the pickup radius in board units.
            if (nearestCell != null && distanceFromGridCell < boardWidth / tileCols) {
                // Searched from the end of the size-sorted list, so the smallest group with a tile
                // in that cell wins.
                for (int i = groups.size() -1; i >= 0; i--) {
                    Set<GameCell> set = groups.get(i);
                    boolean found = false;
                    for (GameCell tile : nearestCell.getTiles()) {
                        if (set.contains(tile)) {
                            // With a fixed frame, a group holding a corner tile placed in its corner can't be picked up
                            if (fixedFrame) {
                                for (GameCell t : set) {
                                    if (t.getTopNeighbor() == null && t.getLeftNeighbor() == null &&
                                            t.getBounds().left == boardRect.left - outlinePaint.getStrokeWidth() / 2f &&
                                            t.getBounds().top == boardRect.top - outlinePaint.getStrokeWidth() / 2f) {
                                        return false;
                                    }
                                    if (t.getTopNeighbor() == null && t.getRightNeighbor() == null &&
                                            t.getBounds().right == boardRect.right + outlinePaint.getStrokeWidth() / 2f &&
                                            t.getBounds().top == boardRect.top - outlinePaint.getStrokeWidth() / 2f) {
                                        return false;
                                    }
                                    if (t.getBottomNeighbor() == null && t.getLeftNeighbor() == null &&
                                            t.getBounds().left == boardRect.left - outlinePaint.getStrokeWidth() / 2f &&
                                            t.getBounds().bottom == boardRect.bottom + outlinePaint.getStrokeWidth() / 2f) {
                                        return false;
                                    }
                                    if (t.getBottomNeighbor() == null && t.getRightNeighbor() == null &&
                                            t.getBounds().right == boardRect.right + outlinePaint.getStrokeWidth() / 2f &&
                                            t.getBounds().bottom == boardRect.bottom + outlinePaint.getStrokeWidth() / 2f) {
                                        return false;
                                    }
                                }
                            }
                            draggedTiles = set;
                            draggedTile = tile;
                            found = true;
                            break;
                        }
                    }

                    if (found) {
                        // Picked tiles leave their cells, but their set stays in groups until the
                        // drop.
                        for (BoardCell cell : cellMap.values()) {
                            if (!cell.getTiles().isEmpty()) {
                                cell.getTiles().removeAll(set);
                            }
                        }
                        scrollDirection = false;
                        redraw();
                        return true;
                    }
                }
            }
        }
        // True keeps the gesture even when nothing was picked, so tray scrolls and button taps
        // still arrive.
        return true;
    }

    /**
     * Paints back to front: board fill and outline, placed groups with their darkened copies and
     * connect highlights, the tray panel and buttons, the tray tiles, and last the dragged tiles
     * on top of everything.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() == 0 || getHeight() == 0 || trayTiles == null) return;
        layoutBoard();

        // outlinePaint is switched between fill and stroke here and is left as a stroke at alpha
        // 128 afterward.
        outlinePaint.setAlpha(32);
        outlinePaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(boardRect, outlinePaint);

        outlinePaint.setAlpha(128);
        outlinePaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(boardRect, outlinePaint);

        for (Set<GameCell> group : groups) {
            for (GameCell tile : group) {
                canvas.drawBitmap(tile.getBitmap(), null, tile.getCurrentBounds(), trayPaint);
            }

            for (GameCell tile : group) {
                canvas.drawBitmap(tile.getBitmap(), null, tile.getBounds(), null);

                // Fade out the highlight of freshly connected tiles
                Long connectTime = connectTimes.get(tile);
                if (connectTime != null) {
                    long fadeTime = System.currentTimeMillis() - connectTime;
                    if (fadeTime > 400) {
                        connectTimes.remove(tile);
                    } else {
                        // The white overlay fades linearly from alpha 192 to 0 over 400 ms; at 200
                        // ms it is 192 - 96 = 96.
                        fadePaint.setAlpha(192 - (int) (fadeTime * 192 * 0.0025f));
                        canvas.drawBitmap(tile.getBitmap(), null, tile.getBounds(), fadePaint);
                    }
                }
            }

        }

        canvas.drawBitmap(trayBitmap, null, trayRect, null);
        canvas.drawBitmap(leftButtonBitmap, null, leftButtonRect, null);
        canvas.drawBitmap(middleButtonBitmap, null, middleButtonRect, null);
        canvas.drawBitmap(rightButtonBitmap, null, rightButtonRect, null);

        drawTray(canvas);

        if (draggedTiles != null) {
            for (GameCell tile : draggedTiles) {
                canvas.drawBitmap(tile.getBitmap(), null, tile.getCurrentBounds(), trayPaint);
            }

            for (GameCell tile : draggedTiles) {
                canvas.drawBitmap(tile.getBitmap(), null, tile.getBounds(), null);
            }
        }

    }

    /**
     * Re-reads the setting when the frame option changes, so the next pickup in onDown uses the
     * new value.
     */
    @Subscribe
    public void onFixedFrameChangedEvent(FrameChangedEvent event) {
        fixedFrame = Settings.isFixedFrame();
    }

    /**
     * Only tray scrolls fling, and only when the tray content is taller than the view; the
     * animation starts from the current scrollY and uses the same bounds as clampScroll.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (scrollDirection != null && scrollDirection && trayTiles.size() * trayTileSpacing > getHeight()) {
            flingAnimation = new FlingAnimation(this, DynamicAnimation.Y);
            flingAnimation
                    .setStartVelocity(velocityY)
                    .setMinValue(-trayTiles.size() * trayTileSpacing + getHeight() * 0.85f)
                    .setMaxValue(0)
                    .addEndListener(this::onFlingEnd)
                    .start();
        }
        return true;
    }

    private void onFlingEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
        flingAnimation = null;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * The first scroll after a touch in the tray decides the gesture and clears downPoint, so the
     * choice is made once: mostly vertical movement past 8dp scrolls the tray, and mostly
     * horizontal movement past 8dp pulls out the tray tile under the start point.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (downPoint != null && scrollDirection == null) {
            // Horizontal movement is weighted three times as much as vertical movement
            float sx = Math.abs(e2.getX() - downPoint.x) * 3f;
            float sy = Math.abs(e2.getY() - downPoint.y);

            // Example at density 1: moving 5 px across and 12 px down gives sx 15 and sy 12, so it
            // counts as horizontal and starts a drag if a tile lies under the start point.
            if (sy > sx && sy > dp(8)) {
                scrollDirection = true;
            } else if (sx > sy && sx > dp(8)) {
                for (int i = 0; i < trayTiles.size(); i++) {
                    GameCell gameCell = trayTiles.get(i);
                    if (gameCell.getBounds().contains(downPoint.x, downPoint.y)) {
                        scrollDirection = false;
                        // The tile leaves the tray list at once, and clampScroll pulls scrollY
                        // back if the shorter tray no longer reaches that far.
                        trayTiles.remove(i);
                        draggedTiles = new HashSet<>();
                        draggedTiles.add(gameCell);
                        draggedTile = gameCell;
                        clampScroll();

                        redraw();
                        break;
                    }
                }
            } else {
                scrollDirection = null;
            }
            downPoint = null;
        }

        if (scrollDirection != null) {
            if (scrollDirection) {
                scrollY -= distanceY;
                clampScroll();
            } else {
                for (GameCell gameCell : draggedTiles) {
                    // distanceX and distanceY are the previous position minus the current one, so
                    // subtracting them moves the tiles with the finger.
                    gameCell.getBounds().offset(-distanceX, -distanceY);
                    gameCell.getCurrentBounds().set(
                            gameCell.getBounds().left + borderWidth,
                            gameCell.getBounds().top + borderWidth,
                            gameCell.getBounds().right + borderWidth,
                            gameCell.getBounds().bottom + borderWidth);
                }
            }
            redraw();
        }

        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * Posts a ScrollTrayEvent carrying 95% of the tray width.
     */
    private void postTrayScroll() {
        EventBus.getDefault().post(new ScrollTrayEvent((trayRect.right - trayRect.left) * 0.95f));
    }

    /**
     * Posts a ShowHintEvent with the level and the width of the board area left of the tray.
     */
    private void postHintScroll() {
        EventBus.getDefault().post(new ShowHintEvent(puzzleSpec, getWidth() - trayRect.width()));
    }

    /**
     * Reorders the tray so tiles lacking at least one neighbor come first and the rest follow,
     * each part in its former order, and scrolls the tray back to the top.
     */
    private void sortTrayByConnections() {
        shakeRect(middleButtonRect);
        scrollY = 0;

        List<GameCell> connected = new ArrayList<>();
        List<GameCell> unconnected = new ArrayList<>();

        for (GameCell tile : trayTiles) {
            if (tile.getLeftNeighbor() == null || tile.getTopNeighbor() == null || tile.getRightNeighbor() == null || tile.getBottomNeighbor() == null) {
                unconnected.add(tile);
            } else {
                connected.add(tile);
            }
        }

        trayTiles.clear();
        trayTiles.addAll(unconnected);
        trayTiles.addAll(connected);
        redraw();
    }

    /**
     * The event is posted 100 ms later, once the 100 ms shake has run.
     */
    private void shakeRightButton() {
        shakeRect(rightButtonRect);
        postDelayed(this::postTrayScroll, 100);
    }

    private void shakeLeftButton() {
        shakeRect(leftButtonRect);
        postDelayed(this::postHintScroll, 100);
    }

    /**
     * Taps are tested against the enlarged hit rects in the order left, middle, right, and only
     * the first match acts.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (leftButtonHitRect != null && leftButtonHitRect.contains(e.getX(), e.getY())) {
            shakeLeftButton();
        } else if (middleButtonHitRect != null && middleButtonHitRect.contains(e.getX(), e.getY())) {
            sortTrayByConnections();
        } else if (rightButtonHitRect != null && rightButtonHitRect.contains(e.getX(), e.getY())) {
            shakeRightButton();
        }
        return false;
    }

    /**
     * Handles pinch zoom itself, passes all other events to the gesture detector, and then drops
     * any dragged tiles on up or cancel.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (trayTiles == null) return true;

        // A TouchEvent is posted for each new touch outside the drawn right button.
        if (event.getAction() == MotionEvent.ACTION_DOWN &&
                !rightButtonRect.contains(event.getX(), event.getY())) {
            EventBus.getDefault().post(new TouchEvent());
        }

        // A second finger drops any dragged tiles where they are before the pinch starts.
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            releaseTiles(event);
            pinchStartDistance = pointerDistance(event);
            pinchCenter = midpoint(event);
            return true;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (pinchStartDistance != null) {
                float dist = pointerDistance(event);
                if (dist != 0) {
                    // The scale is relative to the previous move because pinchStartDistance is
                    // updated below: going from 200 px to 220 px apart multiplies zoom by 1.1.
                    float scale = dist / pinchStartDistance;

                    float originX = offsetX + (getWidth() - boardWidth * zoom) / 2f;
                    float originY = offsetY + (getHeight() - boardHeight * zoom) / 2f;

                    // Board coordinates under the pinch center, kept fixed while zooming
                    float gridX = (pinchCenter.x - originX) / zoom;
                    float gridY = (pinchCenter.y - originY) / zoom;

                    zoom *= scale;
                    if (zoom < minZoom) {
                        zoom = minZoom;
                    } else if (zoom > maxZoom) {
                        zoom = maxZoom;
                    }

                    PointF center = midpoint(event);
                    if (center != null) {
                        // Solves originX + gridX * zoom = center.x for offsetX, so the board point
                        // under the fingers stays under them; a moving midpoint therefore also
                        // pans the board.
                        offsetX = center.x - gridX * zoom - (getWidth() - boardWidth * zoom) / 2f;
                        // The pan is limited to half the zoomed board size in either direction.
                        if (offsetX < -0.5f * zoom * boardWidth) {
                            offsetX = -0.5f * zoom * boardWidth;
                        } else if (offsetX > 0.5f * zoom * boardWidth) {
                            offsetX = 0.5f * zoom * boardWidth;
                        }

                        offsetY = center.y - gridY * zoom - (getHeight() - boardHeight * zoom) / 2f;
                        if (offsetY < -0.5f * zoom * boardHeight) {
                            offsetY = -0.5f * zoom * boardHeight;
                        } else if (offsetY > 0.5f * zoom * boardHeight) {
                            offsetY = 0.5f * zoom * boardHeight;
                        }

                        pinchCenter = center;
                    }
                }

                updateTilePositions();

                redraw();

                pinchStartDistance = dist;
                return true;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // The up that ends a pinch is consumed here and never reaches the gesture detector or
            // releaseTiles.
            if (pinchStartDistance != null) {
                pinchStartDistance = null;
                refresh();
                return true;
            }
        }

        if (gestureDetector == null) {
            gestureDetector = new GestureDetectorCompat(getContext(), this);
        }

        boolean result = gestureDetector.onTouchEvent(event);

        // Only the last finger lifting, or a cancel, drops the tiles.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            releaseTiles(event);
        }

        return result;
    }

    /**
     * Ends a drag, acting only while scrollDirection is false. A lone tile released over the tray
     * strip goes back into the tray; anything else snaps to the board cell nearest the finger, is
     * connected, saved and counted. Both paths clear the drag state and then check whether all
     * tiles form one group.
     */
    private void releaseTiles(MotionEvent event) {
        if (scrollDirection != null && !scrollDirection) {
            if (draggedTiles.size() == 1 && event.getX() > getWidth() - trayTileSpacing) {
                // Put a single tile back into the tray next to the nearest tray tile
                double distanceFromGameCell = Float.MAX_VALUE;
                int nearestGameCellPosition = 0;
                for (int i = 0; i < trayTiles.size(); i++) {
                    GameCell gameCell = trayTiles.get(i);

                    double distance = Math.sqrt(
                            (event.getX() - gameCell.getBounds().centerX()) * (event.getX() - gameCell.getBounds().centerX()) +
                                    (event.getY() - gameCell.getBounds().centerY()) * (event.getY() - gameCell.getBounds().centerY()));
                    if (distance < distanceFromGameCell) {
                        distanceFromGameCell = distance;
                        System.err.println("distance = " + distance + ", nearestGameCellPosition = " + i + ", event = " + event + ", gameCell.getRectF() = " + gameCell.getBounds());
                        nearestGameCellPosition = i;
                    }
                }

                // The tile goes in before the nearest tray tile, or after it when that tile is
                // last. Example: with 5 tiles and the nearest at index 4 it goes to index 5;
                // nearest at 2 puts it at 2 and shifts the rest down. With an empty tray it goes
                // to 0.
                if (trayTiles.size() == nearestGameCellPosition + 1) {
                    nearestGameCellPosition ++;
                }

                // groups.remove compares sets by content, so a tile that sat alone on the board
                // loses its one-element group; a tile straight from the tray has none to remove.
                groups.remove(draggedTiles);
                trayTiles.add(nearestGameCellPosition, draggedTiles.iterator().next());

                SoundManager.playSound(SoundManager.Sound.TILE_PUT);
                saveProgress();
            } else {
                // Grid bounding box of the dragged set, starting from the opposite extremes.
                int minX = tileCols - 1;
                int maxX = 0;
                int minY = tileRows - 1;
                int maxY = 0;
                for (GameCell t : draggedTiles) {
                    if (t.getPositionX() < minX) minX = t.getPositionX();
                    if (t.getPositionX() > maxX) maxX = t.getPositionX();
                    if (t.getPositionY() < minY) minY = t.getPositionY();
                    if (t.getPositionY() > maxY) maxY = t.getPositionY();
                }

                // Grid positions where the dragged tile can land with the whole group staying on the board
                int limitMinY = draggedTile.getPositionY() - minY;
                // Example: a group spanning columns 2 to 4, dragged by its tile in column 3, with
                // tileCols 6 gives limitMinX 1 and limitMaxX 4, so the group can land anywhere
                // from columns 0-2 to 3-5.
                int limitMaxY = tileRows - 1 - (maxY - draggedTile.getPositionY());
                int limitMinX = draggedTile.getPositionX() - minX;
                int limitMaxX = tileCols - 1 - (maxX - draggedTile.getPositionX());

                float originX = offsetX + (getWidth() - boardWidth * zoom) / 2f;
                float originY = offsetY + (getHeight() - boardHeight * zoom) / 2f;

                BoardCell nearest = null;
                double nearestDist = Float.MAX_VALUE;
                for (BoardCell cell : cellMap.values()) {
                    if (cell.getGridX() < limitMinX || cell.getGridX() > limitMaxX || cell.getGridY() < limitMinY || cell.getGridY() > limitMaxY) {
                        continue;
                    }

                    // Distance in board units from the finger to the position of each allowed
                    // cell.
                    double dist = Math.sqrt(
                            (((event.getX() - originX) / zoom) - cell.getX()) * (((event.getX() - originX) / zoom) - cell.getX()) +
                                    (((event.getY() - originY) / zoom) - cell.getY()) * (((event.getY() - originY) / zoom) - cell.getY()));

                    if (nearest == null || dist < nearestDist) {
                        nearest = cell;
                        nearestDist = dist;
                    }
                }

                // The dragged tile lands on the nearest allowed cell and the rest of the set keeps
                // its offsets.
                connectNeighbors(draggedTiles, draggedTile, nearest.getGridX(), nearest.getGridY(), true);
                saveProgress();

                moveCount ++;

                SoundManager.playSound(SoundManager.Sound.TILE_PUT);

                // Example: with 100 elements and a factor of 0.5, the 50th board drop sets
                // completed even while the puzzle is unsolved.
                if (moveCount >= puzzleSpec.getElements() * completionFactor) {
                    completed = true;
                }
            }

            draggedTiles = null;
            draggedTile = null;
            scrollDirection = null;
            refresh();

            // Solved when a single group holds every tile, tileCols * tileRows of them; listener
            // comes from setData.
            if (groups.size() == 1 && groups.get(0).size() == tileCols * tileRows) {
                completed = true;
                listener.onComplete();
            }
        }
    }

    /**
     * True after a full solve or once the number of board drops reaches the completionFactor
     * share.
     */
    public boolean isCompleted() {
        return completed;
    }

    /**
     * Places one tile on its saved grid cell without sound or highlight.
     */
    private void placeTile(GameCell gameCell, int x, int y) {
        connectNeighbors(Collections.singleton(gameCell), gameCell, x, y, false);
    }

    /**
     * FlingAnimation calls this on each frame; the value is clamped like a manual scroll.
     */
    @Override
    public void setY(float y) {
        scrollY = y;
        clampScroll();
        redraw();
    }

    /**
     * Called from releaseTiles when a drop joins all tiles into one group.
     */
    public interface CompletionListener {
        void onComplete();
    }
}
