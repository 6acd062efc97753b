/*
 * Orders WordMID objects by passing their locations to a supplied location comparator, so the sign
 * of the result and any ties come entirely from that comparator.
 */
package com.lowagie.text.pdf.parser.listener;

import com.lowagie.text.pdf.parser.WordMID;

import java.util.Comparator;

public class WordMIDLocationBasedComparator implements Comparator<WordMID> {
    private Comparator<IWordMIDLocation> locationComparator;
 
    public WordMIDLocationBasedComparator(Comparator<IWordMIDLocation> locationComparator) {
        this.locationComparator = locationComparator;
    }
 
	@Override
    public int compare(WordMID o1, WordMID o2) {
        return this.locationComparator
                .compare(o1.getLocation(), o2.getLocation());
    }
}
