/*
 * Records where a word event starts and ends on the page, together with the width of a space in
 * its font.
 */
package com.lowagie.text.pdf.parser.listener;

import com.lowagie.text.pdf.parser.Vector;

public class WordMIDLocation implements IWordMIDLocation {
    private final Vector startLocation;
    /**
     * Unlike the start, the end is not final, so setEndLocation can stretch the location over
     * words merged after it.
     */
    private Vector endLocation;
    private final float charSpaceWidth;

    public WordMIDLocation(Vector startLocation, Vector endLocation, float charSpaceWidth) {
        this.startLocation = startLocation;
        this.endLocation = endLocation;
        this.charSpaceWidth = charSpaceWidth;
    }

    @Override
    public Vector getStartLocation() {
        return startLocation;
    }

    @Override
    public Vector getEndLocation() {
        return endLocation;
    }

    @Override
    public void setEndLocation(Vector endLocation) {
        this.endLocation = endLocation;
    }

    @Override
    public float getCharSpaceWidth() {
        return charSpaceWidth;
    }
}
