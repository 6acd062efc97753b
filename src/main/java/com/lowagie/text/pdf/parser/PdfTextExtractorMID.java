/*
 * Wraps PdfTextExtractor to parse a page with PdfContentStreamHandlerMID and return its text, its
 * words or its positioned word events. It reaches the superclass's private reader, listener and
 * content-bytes method through reflection. Each page query resets the shared listener, sets the
 * page and parses the content again. getWord and getWords build on getWordsEvent: combineWordEvent
 * merges events on one baseline into words split by gaps and punctuation. A token-by-token scan
 * then finds one or all runs matching a space-separated phrase and merges each run's locations
 * into one result.
 */
package com.lowagie.text.pdf.parser;

import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.listener.IWordMIDLocation;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import vn.lansaria.logger.ILogger;

public class PdfTextExtractorMID extends PdfTextExtractor {

    /**
     * Used by the reflection helpers to log failures; the constructors reject null.
     */
    private ILogger logger;

    public PdfTextExtractorMID(PdfReader reader, ILogger logger) throws Exception {
        this(reader, new LocationTextAssembler(reader, logger), logger);
    }

    public PdfTextExtractorMID(PdfReader reader, boolean usePdfMarkupElements, ILogger logger) throws Exception {
        this(reader, new LocationTextAssembler(reader, usePdfMarkupElements, logger), logger);
    }

    public PdfTextExtractorMID(PdfReader reader, TextAssembler renderListener, ILogger logger) throws Exception {
        super(reader, renderListener);

        if (logger == null) {
            throw new Exception("Missing Logger");
        }

        this.logger = logger;
    }

    /**
     * Resets the shared listener and sets the page before parsing, so words from an earlier call
     * do not mix in; a missing page dictionary gives an empty string.
     */
    public String getTextFromPage(int page, boolean useContainerMarkup) throws IOException {
        PdfDictionary pageDict = getReader().getPageN(page);
        if (pageDict == null) {
            return "";
        }

        PdfDictionary resources = pageDict.getAsDict(PdfName.RESOURCES);

        getRenderListener().reset();
        getRenderListener().setPage(page);
        
        PdfContentStreamHandlerMID handler = new PdfContentStreamHandlerMID(getRenderListener());
        
        processContent(invokeGetContentBytesForPage(page), resources, handler);

        return handler.getResultantText();
    }

    /**
     * Returns null rather than an empty list for a missing page; each collected buffer is cast to
     * Word, so any other buffer type throws ClassCastException.
     */
    public Collection<Word> getWordsContent(int page, boolean useContainerMarkup, boolean isSortWithMarkup) {
        PdfDictionary pageDict = getReader().getPageN(page);

        if (pageDict == null) {
            return null;
        }

        PdfDictionary resources = pageDict.getAsDict(PdfName.RESOURCES);

        getRenderListener().reset();
        getRenderListener().setPage(page);

        PdfContentStreamHandlerMID handler = new PdfContentStreamHandlerMID(getRenderListener());

        processContent(invokeGetContentBytesForPage(page), resources, handler);

        Collection<TextAssemblyBuffer> collectionOfTextAssemblyBuffer = handler.getWordsCollection();

        List<Word> listOfWord = new ArrayList<>();

        Iterator<TextAssemblyBuffer> it = collectionOfTextAssemblyBuffer.iterator();

        while (it.hasNext()) {
            listOfWord.add((Word) it.next());
        }

        return listOfWord;
    }

    /**
     * Same flow as getWordsContent, but it reads the sorted word events and casts each one to
     * WordMID.
     */
    public List<WordMID> getWordsEvent(int page, boolean useContainerMarkup, boolean isSortWithMarkup) {
        PdfDictionary pageDict = getReader().getPageN(page);

        if (pageDict == null) {
            return null;
        }

        PdfDictionary resources = pageDict.getAsDict(PdfName.RESOURCES);

        getRenderListener().reset();
        getRenderListener().setPage(page);

        PdfContentStreamHandlerMID handler = new PdfContentStreamHandlerMID(getRenderListener());

        processContent(invokeGetContentBytesForPage(page), resources, handler);

        Collection<TextAssemblyBuffer> collectionOfTextAssemblyBuffer = handler.getResultant();

        List<WordMID> listOfWordMID = new ArrayList<>();

        Iterator<TextAssemblyBuffer> it = collectionOfTextAssemblyBuffer.iterator();

        while (it.hasNext()) {
            listOfWordMID.add((WordMID) it.next());
        }

        return listOfWordMID;
    }

    /**
     * Finds the first run of merged words that spells the space-separated tokens of
     * stringIdentifier. A word equal to the expected token advances the position by one, and a
     * word containing several of the next tokens advances by all of them.
     */
    public WordMID getWord(String stringIdentifier, int pageNo) {

        List<WordMID> listEvent = getWordsEvent(pageNo, false, false);

        List<WordMID> combineList = combineWordEvent(listEvent);

        String[] stringTokens = stringIdentifier.split(" ");

        int currentPosition = 0;

        List<WordMID> stack = new ArrayList<>();

        for (WordMID word : combineList) {

            if (!word.getText().equals(stringTokens[currentPosition])) {

                boolean isContainAll = true;

                int prePos = currentPosition;

                // Counts how many of the next tokens the word contains, e.g. tokens [a, b, c] at
                // position 0 and word "ab": a and b are found, c is not, "ab" ends with b, so
                // prePos becomes 2.
                for (int i = currentPosition; i < stringTokens.length; i++) {

                    // A word lacking token i still counts when it ends with the previous token; the
                    // next word must then go on with token i.
                    if (!word.getText().contains(stringTokens[i])) {

                        // At i 0 there is no previous token, so the index exception is swallowed
                        // and the word fails to match.
                        try {
                            if (word.getText().endsWith(stringTokens[i - 1])) {
                                prePos = i;
                                isContainAll = true;
                                break;
                            }
                        } catch (Exception e) {

                        }

                        isContainAll = false;
                        break;
                    } else {
                        prePos = i + 1;
                    }
                }

                if (isContainAll) {
                    currentPosition = prePos;

                    stack.add(word);

                    if (currentPosition == stringTokens.length) {
                        break;
                    }

                    continue;
                } else {
                    // A word that fits neither way discards the partial match and restarts at the
                    // first token; the word itself is not tried again as a new start.
                    stack.clear();
                    currentPosition = 0;
                    continue;
                }

            }

            stack.add(word);

            currentPosition++;

            if (currentPosition == stringTokens.length) {
                break;
            }

        }

        // The stack holds whatever run was being matched when the loop ended, complete or partial.
        if (stack.isEmpty()) {
            return null;
        }

        WordMID result = new WordMID("");

        IWordMIDLocation startLocation = stack.get(0).getLocation();
        IWordMIDLocation endLocation = stack.get(stack.size() - 1).getLocation();

        // The first word's location object is changed in place to end where the last word ends.
        startLocation.setEndLocation(endLocation.getEndLocation());

        for (WordMID currentWord : stack) {
            // Each join puts a space first, e.g. words foo and bar give " foo bar".
            result = new WordMID(result.getText() + " " + currentWord.getText());
        }

        return new WordMID(result.getText(), startLocation);

    }

    /**
     * Collects every non-overlapping match of the phrase in page order and returns one WordMID per
     * match, or null when none matched. A partial match in tmpStack is dropped when a word fails
     * to fit, and any partial match left at the end is never copied into stack.
     */
    public List<WordMID> getWords(String stringIdentifier, int pageNo) {

        List<WordMID> listEvent = getWordsEvent(pageNo, false, false);

        List<WordMID> combineList = combineWordEvent(listEvent);

        List<WordMID> stack = new ArrayList<>();
        List<WordMID> tmpStack = new ArrayList<>();

        String[] stringTokens = stringIdentifier.split(" ");

        int currentPosition = 0;

        for (WordMID word : combineList) {

            if (word.getText().equals(stringTokens[currentPosition])) {

                tmpStack.add(word);

                currentPosition++;

                if (currentPosition == stringTokens.length) {
                    currentPosition = 0;
                    stack.addAll(tmpStack);
                    // A blank WordMID separates matches in stack for the assembly loop below.
                    stack.add(new WordMID(" "));
                    tmpStack.clear();
                }

                continue;

            } else {

                boolean isContainAll = true;

                int prePos = currentPosition;

                for (int i = currentPosition; i < stringTokens.length; i++) {

                    // Same contains-or-endsWith rule as getWord; a missing token at i 0 lands in
                    // the catch and fails the word.
                    if (!word.getText().contains(stringTokens[i])) {
                        try {
                            if (word.getText().endsWith(stringTokens[i - 1])) {
                                prePos = i;
                                isContainAll = true;
                            } else {
                                isContainAll = false;
                            }
                        } catch (Exception e) {
                            isContainAll = false;
                        }
                        break;
                    }
                    prePos = i + 1;
                }

                if (isContainAll) {
                    currentPosition = prePos;

                    tmpStack.add(word);

                    if (currentPosition == stringTokens.length) {
                        currentPosition = 0;
                        stack.addAll(tmpStack);
                        stack.add(new WordMID(" "));
                        tmpStack.clear();
                    }

                    continue;
                }

                tmpStack.clear();
                currentPosition = 0;
                continue;
            }

        }

        if (stack.isEmpty()) {
            return null;
        }

        List<WordMID> results = new ArrayList<>();

        WordMID result = new WordMID("");

        IWordMIDLocation startLocation = null;

        // a blank entry marks the end of one match
        for (WordMID currentWord : stack) {

            // Every match is followed by a blank separator, so each one is flushed here and none
            // is left over after the loop.
            if ("".equals(currentWord.getText().trim())) {
                results.add(result);
                result = new WordMID("");
                startLocation = null;
                continue;
            }

            if (startLocation == null) {
                startLocation = currentWord.getLocation();
            }

            // Mutates the first word's location in place so it ends at the current word.
            startLocation.setEndLocation(currentWord.getLocation().getEndLocation());

            // As in getWord, each word adds a leading space to the joined text.
            result = new WordMID(result.getText() + " " + currentWord.getText(), startLocation);

        }

        return results;
    }

    /**
     * Merges word events on one baseline into words. A punctuation or empty event ends the current
     * word and is itself dropped. A missing page (null) or a page without text gives no words.
     */
    private List<WordMID> combineWordEvent(List<WordMID> listEvent) {

        List<WordMID> result = new ArrayList<>();

        if (listEvent == null || listEvent.isEmpty()) {
            return result;
        }

        String text = "";
        // location is the word being built (null when none) and is extended in place; preLocation
        // is the last event added to it.
        IWordMIDLocation location = listEvent.get(0).getLocation();
        IWordMIDLocation preLocation = listEvent.get(0).getLocation();

        WordMID preWord = null;

        for (WordMID word : listEvent) {

            if (location != null) {
                // a new line or a gap of at least one space width ends the current word
                if (location.getStartLocation().get(1) != word.getLocation().getStartLocation().get(1)) {
                    // y values are compared with exact float equality, so any difference in
                    // baseline height ends the word.
                    WordMID currentWord = new WordMID(text, location);
                    result.add(currentWord);

                    text = "";
                    location = null;
                    preLocation = null;
                } else {

                    float endPrevLocation = preLocation.getEndLocation().get(0);

                    float width = preLocation.getCharSpaceWidth();

                    if (preWord != null) {
                        // The previous event's own space width, when present, overrides the
                        // location's char space width as the gap threshold.
                        width = preWord._spaceWidth;
                    }

                    float startCurrentPosition = word.getLocation().getStartLocation().get(0);

                    // e.g. previous end x 100, next start x 104 and width 3 give a gap of 4 ≥ 3,
                    // so the pending word is flushed and a new one starts.
                    if (Math.abs(endPrevLocation - startCurrentPosition) >= width) {

                        WordMID currentWord = new WordMID(text, location);
                        result.add(currentWord);

                        text = "";
                        location = null;
                        preLocation = null;
                    }
                }
            }
            // The pattern matches exactly one char from the set, space included, e.g. "." or " "
            // but not ".."; with no pending word there is nothing to flush.
            if (word.getText().matches("^[!@#$%^&*()~` ;:'\",./?<>]$") || word.getText().isEmpty()) {
                if (location == null) {
                    continue;
                }

                WordMID currentWord = new WordMID(text, location);
                result.add(currentWord);

                text = "";
                location = null;
                preLocation = null;
                preWord = null;
                continue;
            }

            if (location == null) {
                location = word.getLocation();
            } else {
                // The word's location object, taken from its first event, is extended to each
                // later event's end.
                location.setEndLocation(word.getLocation().getEndLocation());
            }

            text += word.getText();

            preLocation = word.getLocation();
            preWord = word;

        }

        // The last pending word has no later event to flush it, so it is added here.
        if (location != null) {
            result.add(new WordMID(text, location));
        }

        return result;
    }

    /**
     * Probes all three reflective accesses, reading page 1's content, so a missing field or method
     * is reported here instead of as a null later.
     */
    public void healthCheck() throws Exception {
        if (getReader() == null || getRenderListener() == null || invokeGetContentBytesForPage(1) == null) {
            throw new Exception("Cannot invoke/reflection! Please check again");
        }
    }

    // reflection helpers for superclass members
    private PdfReader getReader() {
        try {
            // Reads the superclass's private field on this instance; any failure is logged and
            // gives null.
            Field field = this.getClass().getSuperclass().getDeclaredField("reader");
            field.setAccessible(true);
            return (PdfReader) field.get(this);
        } catch (Exception ex) {
            logger.error("Cannot get field Reader", ex);
            return null;
        }
    }

    private TextAssembler getRenderListener() {
        try {
            Field field = this.getClass().getSuperclass().getDeclaredField("renderListener");
            field.setAccessible(true);
            return (TextAssembler) field.get(this);
        } catch (Exception ex) {
            logger.error("Cannot get Reader Listener", ex);
            return null;
        }
    }

    /**
     * Returns null after logging if the reflective call fails, including when
     * getContentBytesForPage itself throws.
     */
    private byte[] invokeGetContentBytesForPage(int page) {
        try {
            Method method = this.getClass().getSuperclass().getDeclaredMethod("getContentBytesForPage", int.class);
            method.setAccessible(true);
            return (byte[]) method.invoke(this, page);
        } catch (Exception ex) {
            logger.error("Cannot invoke method getContentBytesForPage", ex);
        }
        return null;
    }
}
