/*
 * Tests the page-text, word and phrase lookups of PdfTextExtractorMID against a two-page PDF built
 * in memory. Each test makes a fresh extractor from that PDF with a logger that discards
 * everything. It checks the page text, the word list, the word events and their locations in
 * reading order, single and repeated phrase matches, and the logger check done at construction.
 */
package com.lowagie.text.pdf.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import vn.lansaria.logger.ILogger;

class PdfTextExtractorMIDTest {

    /**
     * Drops every message so the tests print nothing; it is non-null because the constructor
     * requires a logger.
     */
    private static final ILogger LOGGER = new ILogger() {
        public void debug(String message) {
        }

        public void error(Thread thread, String packagename, String error, Exception e) {
        }

        public void error(String message, Exception e) {
        }
    };

    /**
     * Two paragraphs, then a marked-content section drawn near the bottom of the page; page 2 is
     * blank.
     */
    private static byte[] pdf() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document document = new Document();
        PdfWriter writer = PdfWriter.getInstance(document, out);
        document.open();
        document.add(new Paragraph("Please sign here then date"));
        document.add(new Paragraph("Reviewer sign here too"));
        // Direct content is placed at absolute coordinates, whatever space the paragraphs took, so
        // the marked words land at (100, 100) near the foot of the page.
        PdfContentByte cb = writer.getDirectContent();
        cb.beginMarkedContentSequence(new PdfName("Span"), new PdfDictionary(), true);
        cb.beginText();
        cb.setFontAndSize(BaseFont.createFont(), 12);
        cb.setTextMatrix(100, 100);
        cb.showText("Marked words");
        cb.endText();
        cb.endMarkedContentSequence();
        document.newPage();
        // If the new page were not marked non-empty, close would drop it and the file would have
        // one page; with the mark, page 2 exists but holds no text.
        writer.setPageEmpty(false);
        document.close();
        return out.toByteArray();
    }

    private static PdfTextExtractorMID extractor() throws Exception {
        return new PdfTextExtractorMID(new PdfReader(pdf()), LOGGER);
    }

    private static List<String> texts(List<? extends Word> words) {
        return words.stream().map(Word::getText).collect(Collectors.toList());
    }

    @Test
    void pageTextHoldsEveryLineAndMissingPageIsEmpty() throws Exception {
        PdfTextExtractorMID extractor = extractor();
        String text = extractor.getTextFromPage(1, false);
        assertTrue(text.contains("Please sign here then date"), text);
        assertTrue(text.contains("Reviewer sign here too"), text);
        assertTrue(text.contains("Marked words"), text);
        // Page 3 lies past the two pages, and the extractor is expected to return an empty string
        // there rather than throw.
        assertEquals("", extractor.getTextFromPage(3, false));
    }

    @Test
    void wordsOfPageIncludeMarkedContent() throws Exception {
        List<String> words = texts(new ArrayList<>(extractor().getWordsContent(1, false, false)));
        // Eleven is 5 words from the first paragraph, 4 from the second and 2 from the marked
        // section.
        assertEquals(11, words.size(), words.toString());
        assertTrue(words.containsAll(Arrays.asList("Please", "Reviewer", "too", "Marked", "words")), words.toString());
    }

    @Test
    void wordEventsComeInReadingOrderWithLocations() throws Exception {
        List<WordMID> events = extractor().getWordsEvent(1, false, false);
        assertEquals(Arrays.asList("Please", "sign", "here", "then", "date", "Reviewer", "sign", "here", "too",
                "Marked", "words"), texts(events));
        // In reading order the baseline y never rises from one event to the next, and on a shared
        // baseline the earlier word ends to the left of where the next one begins.
        for (int i = 1; i < events.size(); i++) {
            float previousY = events.get(i - 1).getLocation().getStartLocation().get(1);
            float y = events.get(i).getLocation().getStartLocation().get(1);
            assertTrue(previousY >= y);
            if (previousY == y) {
                assertTrue(events.get(i - 1).getLocation().getEndLocation().get(0)
                        < events.get(i).getLocation().getStartLocation().get(0));
            }
        }
        // Index 9 is "Marked", the first word of the marked section, so its start should equal the
        // text-matrix origin set in pdf().
        WordMID marked = events.get(9);
        assertEquals(100f, marked.getLocation().getStartLocation().get(0), 0.01f);
        assertEquals(100f, marked.getLocation().getStartLocation().get(1), 0.01f);
        assertTrue(marked.getLocation().getCharSpaceWidth() > 0);
    }

    @Test
    void getWordSpansPhraseOrGivesNull() throws Exception {
        PdfTextExtractorMID extractor = extractor();
        List<WordMID> events = extractor.getWordsEvent(1, false, false);
        WordMID phrase = extractor.getWord("sign here", 1);
        // The match text carries a leading space, and its span runs from the start of event 1
        // ("sign") to the end of event 2 ("here"); the vectors are compared through their string
        // forms.
        assertEquals(" sign here", phrase.getText());
        assertEquals(events.get(1).getLocation().getStartLocation().toString(),
                phrase.getLocation().getStartLocation().toString());
        assertEquals(events.get(2).getLocation().getEndLocation().toString(),
                phrase.getLocation().getEndLocation().toString());
        assertNull(extractor.getWord("absent phrase", 1));
        // "Reviewer" ends with the first token, so the match must go on into "sign"
        assertEquals(" Reviewer sign", extractor.getWord("ewer sign", 1).getText());
        // Page 2 is blank, so a phrase found on page 1 gives null there.
        assertNull(extractor.getWord("sign here", 2));
    }

    @Test
    void getWordsFindsEveryOccurrence() throws Exception {
        PdfTextExtractorMID extractor = extractor();
        List<WordMID> matches = extractor.getWords("sign here", 1);
        // "sign here" occurs once in each paragraph, which gives two matches, and the first one
        // lies on the higher line.
        assertEquals(2, matches.size());
        assertEquals(" sign here", matches.get(1).getText());
        assertTrue(matches.get(0).getLocation().getStartLocation().get(1)
                > matches.get(1).getLocation().getStartLocation().get(1));
        // A phrase with no match and a page past the end both give null, not an empty list.
        assertNull(extractor.getWords("ewer nothing", 1));
        assertNull(extractor.getWords("sign here", 3));
    }

    @Test
    void healthCheckPassesAndNullLoggerIsRefused() throws Exception {
        extractor().healthCheck();
        // The logger is checked while the extractor is built, so a null logger fails before any
        // page is read.
        Exception refused = assertThrows(Exception.class,
                () -> new PdfTextExtractorMID(new PdfReader(pdf()), null));
        assertEquals("Missing Logger", refused.getMessage());
    }
}
