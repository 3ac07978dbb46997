package com.jalsario.jigsaw.puzzle.game;

import app.game.GameCell;

import java.util.ArrayList;
import java.util.List;

/**
 * One cell of the board: its grid column and row, and its centre x, y in picture pixels, fixed
 * at construction. It starts with no pieces and collects those added to it.
 */
class BoardCell {
    private int gridX;
    private int gridY;
    private int x;
    private int y;
    private List<GameCell> pieces;

    public BoardCell(int gridX, int gridY, int x, int y) {
        this.gridX = gridX;
        this.gridY = gridY;
        this.x = x;
        this.y = y;

        // Never null, so getTiles can be iterated without a check.
        this.pieces = new ArrayList<>();
    }

    /**
     * Duplicates are not checked: adding the same piece twice lists it twice.
     */
    public void addTile(GameCell piece) {
        pieces.add(piece);
    }

    /**
     * Returns the live list, so changes made by callers show up in this cell.
     */
    public List<GameCell> getTiles() {
        return pieces;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getGridX() {
        return gridX;
    }

    public int getGridY() {
        return gridY;
    }
}
