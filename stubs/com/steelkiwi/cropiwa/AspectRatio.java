/*
 * Stand-in for the CropIwa library's com.steelkiwi.cropiwa.AspectRatio: the width:height ratio of the crop
 * frame, e.g. new AspectRatio(16, 9).
 */
package com.steelkiwi.cropiwa;

public class AspectRatio {

    private final int width;
    private final int height;

    public AspectRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
