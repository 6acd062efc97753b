package com.lowagie.text.pdf.parser.listener;

import com.lowagie.text.pdf.parser.Vector;

/**
 * Where a word event stands on the page, in user space.
 */
public interface IWordMIDLocation {

    Vector getStartLocation();

    Vector getEndLocation();

    /**
     * Moves the end, so a location can grow to cover the words merged after it.
     */
    void setEndLocation(Vector endLocation);

    /**
     * Width of a space in the word's font, in user space.
     */
    float getCharSpaceWidth();
}
