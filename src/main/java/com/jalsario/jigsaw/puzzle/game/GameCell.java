package com.jalsario.jigsaw.puzzle.game;

import game.PuzzlePiece;

import java.util.ArrayList;
import java.util.List;

/**
 * Rectangular cell whose x, y, width and height are fixed at construction. It starts with no
 * pieces and collects those added to it.
 */
class GameCell {
    private int x;
    private int y;
    private int width;
    private int height;
    private List<PuzzlePiece> pieces;

    public GameCell(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;

        this.pieces = new ArrayList<>();
    }

    public void addPiece(PuzzlePiece piece) {
        pieces.add(piece);
    }

    /**
     * Returns the live list, so changes made by callers show up in this cell.
     */
    public List<PuzzlePiece> getPieces() {
        return pieces;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
