/*
 * Holds two RGB endpoints and returns the colour at a given fraction between them.
 */
package com.master.smartwifi.util;

import android.graphics.Color;

/**
 * Opaque colours along a straight line from one RGB colour to another.
 */
public final class ColorGradient {
    private final int startRed, startGreen, startBlue;
    private final int endRed, endGreen, endBlue;

    public ColorGradient(int startRed, int startGreen, int startBlue, int endRed, int endGreen, int endBlue) {
        this.startRed = startRed;
        this.startGreen = startGreen;
        this.startBlue = startBlue;
        this.endRed = endRed;
        this.endGreen = endGreen;
        this.endBlue = endBlue;
    }

    /**
     * fraction 0 gives the start colour and 1 the end colour.
     */
    public int getEvaluatorColor(float fraction) {
        // Each channel moves by its own rounded share, e.g. black to (255,128,0) at 0.5 gives
        // (128,64,0) since 127.5 rounds up; fractions outside 0 to 1 can push a channel beyond 0
        // to 255.
        return Color.rgb(startRed + Math.round((endRed - startRed) * fraction),
                startGreen + Math.round((endGreen - startGreen) * fraction),
                startBlue + Math.round((endBlue - startBlue) * fraction));
    }
}
