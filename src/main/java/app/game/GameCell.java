/*
 * Holds one puzzle piece: its bitmap, a fixed left/top pixel origin, a mutable current position
 * and target position, two rectangles, and links to up to four adjacent pieces. Every field except
 * the origin, id and bitmap can be changed through setters or through the returned rectangles.
 */
package app.game;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * One puzzle piece: its bitmap, its left and top pixel, current and target positions, two rectangles,
 * and links to the four adjacent pieces.
 */
public class GameCell {

    /**
     * Short id, the value printed by toString and returned by getCellId.
     */
    private short id;
    private int positionX;
    private int positionY;
    /**
     * Target coordinates are independent of positionX/positionY; nothing here compares them, so
     * whether a piece is in place is decided by callers.
     */
    private int targetX;
    private int targetY;
    /**
     * Unlike position and target, left and top have no setters, so they stay as passed to the
     * constructor.
     */
    private int left;
    private int top;
    private Bitmap bitmap;
    /**
     * Both rectangles are created empty and never filled in this class; the getters hand out these
     * same instances, so callers write bounds by mutating the returned RectF.
     */
    private RectF bounds;
    private RectF currentBounds;


    /**
     * Neighbor links stay null until set, and setting one side does not set the reverse link on
     * the other piece, so callers must link both directions themselves.
     */
    private GameCell leftNeighbor;
    private GameCell rightNeighbor;
    private GameCell bottomNeighbor;
    private GameCell topNeighbor;

    /**
     * left, top and bitmap are fixed here; position and target start at zero until set.
     */
    public GameCell(short id, int left, int top, Bitmap bitmap) {
        this.id = id;
        this.left = left;
        this.top = top;
        this.bitmap = bitmap;
        bounds = new RectF();
        currentBounds = new RectF();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public GameCell getLeftNeighbor() {
        return leftNeighbor;
    }

    public int getTargetX() {
        return targetX;
    }

    public int getTargetY() {
        return targetY;
    }

    public short getCellId() {
        return id;
    }

    public GameCell getRightNeighbor() {
        return rightNeighbor;
    }

    public int getPositionX() {
        return positionX;
    }

    public int getPositionY() {
        return positionY;
    }

    public RectF getBounds() {
        return bounds;
    }

    public GameCell getBottomNeighbor() {
        return bottomNeighbor;
    }

    public RectF getCurrentBounds() {
        return currentBounds;
    }

    public GameCell getTopNeighbor() {
        return topNeighbor;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public void setLeftNeighbor(GameCell leftNeighbor) {
        this.leftNeighbor = leftNeighbor;
    }

    public void setTargetX(int targetX) {
        this.targetX = targetX;
    }

    public void setTargetY(int targetY) {
        this.targetY = targetY;
    }

    public void setRightNeighbor(GameCell rightNeighbor) {
        this.rightNeighbor = rightNeighbor;
    }

    public void setPositionX(int positionX) {
        this.positionX = positionX;
    }

    public void setPositionY(int positionY) {
        this.positionY = positionY;
    }

    @Override
    public String toString() {
        // Only id and the current position are printed; target, origin and neighbors are left out.
        return "GameCell{" +
                "id=" + id +
                ", positionX=" + positionX +
                ", positionY=" + positionY +
                '}';
    }

    public void setBottomNeighbor(GameCell bottomNeighbor) {
        this.bottomNeighbor = bottomNeighbor;
    }

    public void setTopNeighbor(GameCell topNeighbor) {
        this.topNeighbor = topNeighbor;
    }
}
