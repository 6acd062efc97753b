package com.lowagie.text.pdf.parser;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.listener.IWordMIDLocation;
import com.lowagie.text.pdf.parser.listener.WordMIDLocationBasedComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import vn.lansaria.logger.ILogger;

/**
 * Assembles the page text from the words that {@link ParsedTextMID} measures, and keeps those
 * words, and the same words as word events, for the page being parsed. The logger is the
 * caller's; the assembler itself does not log.
 */
public class LocationTextAssembler extends MarkedUpTextAssembler {

    /**
     * Top line first (greater baseline y), then left to right.
     */
    private static final Comparator<IWordMIDLocation> READING_ORDER = (a, b) -> {
        int byLine = Float.compare(b.getStartLocation().get(1), a.getStartLocation().get(1));
        return byLine != 0 ? byLine : Float.compare(a.getStartLocation().get(0), b.getStartLocation().get(0));
    };

    private List<TextAssemblyBuffer> words = new ArrayList<>();
    private List<TextAssemblyBuffer> wordEvents = new ArrayList<>();

    public LocationTextAssembler(PdfReader reader, ILogger logger) {
        super(reader);
    }

    public LocationTextAssembler(PdfReader reader, boolean usePdfMarkupElements, ILogger logger) {
        super(reader, usePdfMarkupElements);
    }

    @Override
    public void process(ParsedText unassembled, String contextName) {
        Collection<TextAssemblyBuffer> partial = ((ParsedTextMID) unassembled).getAsPartialWordsMID();
        partialWords.addAll(partial);
        words.addAll(partial);
        wordEvents.addAll(partial);
    }

    /**
     * Words are kept across the reset that ends each marked-content section; a new page starts
     * them afresh.
     */
    @Override
    public void setPage(int page) {
        super.setPage(page);
        words = new ArrayList<>();
        wordEvents = new ArrayList<>();
    }

    public Collection<TextAssemblyBuffer> getWordsCollection() {
        return words;
    }

    public Collection<TextAssemblyBuffer> getWordEventCollection() {
        return wordEvents;
    }

    /**
     * Sorts the events in place into reading order; equal locations keep their order.
     */
    public void sortWithMarks(Collection<TextAssemblyBuffer> events) {
        Comparator<WordMID> comparator = new WordMIDLocationBasedComparator(READING_ORDER);
        ((List<TextAssemblyBuffer>) events).sort((a, b) -> comparator.compare((WordMID) a, (WordMID) b));
    }
}
