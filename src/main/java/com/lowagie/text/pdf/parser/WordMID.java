package com.lowagie.text.pdf.parser;

import com.lowagie.text.pdf.parser.listener.IWordMIDLocation;
import com.lowagie.text.pdf.parser.listener.WordMIDLocation;

/**
 * A word with its location on the page. Word events are made by ParsedTextMID; the other
 * constructors carry merged words and separators.
 */
public class WordMID extends Word {

    private final IWordMIDLocation location;

    public WordMID(String text) {
        this(text, null);
    }

    public WordMID(String text, IWordMIDLocation location) {
        super(text, 0, 0, null, null, null, 0, false, false);
        this.location = location;
    }

    /**
     * A word event: the text loses the whitespace that split it off, since the start point already
     * lies after it, and an event of whitespace alone has empty text.
     */
    WordMID(String text, float ascent, float descent, Vector startPoint, Vector endPoint,
            Vector baseline, float spaceWidth, boolean isCompleteWord, boolean breakBefore) {
        super(text.trim(), ascent, descent, startPoint, endPoint, baseline, spaceWidth, isCompleteWord, breakBefore);
        this.location = new WordMIDLocation(startPoint, endPoint, spaceWidth);
    }

    public IWordMIDLocation getLocation() {
        return location;
    }
}
