/*
 * A package-private pair of an unlock type string and an int price, with no methods.
 */
package com.jalsario.jigsaw.puzzle.api;

class Locked {
    private String unlockType;
    private int unlockPrice;
}
