/*
 * Extends ParsedText to split a shown PDF string into word buffers placed in user space, and to
 * measure the string's unscaled advance width for the content stream handler. It reaches two
 * private ParsedText helpers through reflection. getAsPartialWordsMID walks the characters and
 * keeps a running text-space offset, adding each glyph width scaled by font size, character
 * spacing and horizontal scaling. It closes a word at each break that preprocessString flags, and
 * createWordMID maps the word's start and end offsets through the text-to-user-space matrix.
 * getUnscaledTextWidth picks one of two width routines by whether the PdfString has an encoding,
 * and getLineSegment builds the rise-shifted baseline from that width minus trailing spacing.
 */
package com.lowagie.text.pdf.parser;

import com.lowagie.text.pdf.CMapAwareDocumentFont;
import com.lowagie.text.pdf.PdfString;
import com.lowagie.text.pdf.parser.mid.LineSegment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ParsedTextMID extends ParsedText implements Cloneable {

    /**
     * Kept alongside the inherited pdfText so the baseline code can read its Unicode text; the
     * String constructor wraps its argument in a new PdfString.
     */
    private PdfString pdfString;
    /**
     * Field initializers run after the superclass constructor, so gs and pdfText are already set
     * when this width is computed, but pdfString is not yet assigned.
     */
    private float unscaledWidth = getUnscaledTextWidth(gs);

    public ParsedTextMID(PdfString text, GraphicsState gs, Matrix textMatrix)
    {
        super(text, gs, textMatrix); 
        pdfString = text;
    }
    
    public ParsedTextMID(String text, GraphicsState gs, Matrix textMatrix)
    {
        super(text, gs, textMatrix);
        pdfString = new PdfString(text);
    }
    
    /**
     * Returns one WordMID per run of characters. A char flagged in hasSpace closes the pending run
     * and starts a new run that holds the break char itself. Offsets stay in unscaled text space
     * until createWordMID maps them to user-space points.
     */
    public Collection<TextAssemblyBuffer> getAsPartialWordsMID() 
    {
        ArrayList<TextAssemblyBuffer> result = new ArrayList<>();
       
        CMapAwareDocumentFont font = gs.font;

        char[] chars = pdfText.getOriginalChars(); 
        
        // When the string yields Unicode text, it replaces the raw chars, so widths and breaks are
        // computed on decoded characters.
        String unicode = pdfText.toUnicodeString();
        
        if(unicode != null) 
            chars = unicode.toCharArray();
                
        // Filled by preprocessString through reflection; if the reflective lookup fails, the array
        // stays all false and the whole string becomes one word.
        boolean[] hasSpace = new boolean[chars.length];

        // Declared before to be used in createWordMID()
        float totalWidth = 0;

        StringBuffer wordAccum = new StringBuffer(3);
        float wordStartOffset = 0.0f;

        // invoke the superclass method 'preprocessString' through reflection
        boolean wordsAreComplete = invokePreprocessString(chars, hasSpace);
        boolean currentBreakBefore = false;
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            // Glyph widths are in thousandths of a text-space unit, hence the division by 1000.
            float w = font.getWidth(c)/1000f;
            if (hasSpace[i]) {
                if ( wordAccum.length() > 0 )
                {
                    result.add( createWordMID(wordAccum,wordStartOffset,totalWidth, getBaseline(), wordsAreComplete, currentBreakBefore ) );
                    wordAccum = new StringBuffer();
                }
                
                // a non-whitespace break char starts the next word at the current offset
                if (!Character.isWhitespace(c)) wordStartOffset = totalWidth;
                // A break char also adds word spacing, e.g. width 500, fontSize 10,
                // characterSpacing 1, wordSpacing 2 and horizontalScaling 1 advance the offset by
                // (0.5 × 10 + 1 + 2) × 1 = 8.
                totalWidth += (w * gs.fontSize + gs.characterSpacing + gs.wordSpacing) * gs.horizontalScaling;
                // a whitespace break char starts the next word after itself
                if (Character.isWhitespace(c)) wordStartOffset = totalWidth;
                wordAccum.append(c);
                // The flag is never reset, so once a break has been seen every later word,
                // including the final one, is marked as following a break.
                currentBreakBefore = true;
            } else {
                wordAccum.append(c);
                totalWidth += (w * gs.fontSize + gs.characterSpacing) * gs.horizontalScaling;
            }
        }
        // The trailing run is emitted here because no break char follows it to close it in the
        // loop.
        if ( wordAccum.length() > 0 ) {
            result.add( createWordMID(wordAccum,wordStartOffset,totalWidth, getBaseline(), wordsAreComplete, currentBreakBefore) );
        }

        return result;
    } 
   
    /**
     * Calls the private preprocessString on this instance. The method is looked up on the direct
     * superclass of the runtime class, so any reflective failure is logged and reported as false.
     */
    private boolean invokePreprocessString(char[] chars, boolean[] hasSpace) 
    {
        try {
            Method method = this.getClass().getSuperclass().getDeclaredMethod("preprocessString", char[].class, boolean[].class);
            method.setAccessible(true);
            return (boolean) method.invoke(this, chars, hasSpace);
        } catch (Exception ex) {
            Logger.getLogger(PdfTextExtractorMID.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }
    
    /**
     * Same reflective pattern for pointToUserSpace; on failure it returns null, which
     * createWordMID passes on as a word's start or end point.
     */
    private Vector invokePointToUserSpace(float xoffset, float yoffset, Matrix textToUserSpaceTransformMatrix) 
    {
       
        try {
            Method method = this.getClass().getSuperclass().getDeclaredMethod("pointToUserSpace", float.class, float.class, Matrix.class);
            method.setAccessible(true);
            return (Vector) method.invoke(this, xoffset, yoffset, textToUserSpaceTransformMatrix);
        } catch (Exception ex) {
            Logger.getLogger(PdfTextExtractorMID.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }
    
    /**
     * The accumulated chars are decoded with the font before building the word. Both offsets lie
     * on the text-space baseline (y 0) and are mapped by the same matrix.
     */
    private WordMID createWordMID(StringBuffer wordAccum, float wordStartOffset, float wordEndOffset, Vector baseline, boolean wordsAreComplete, boolean lastWordWithSpace ) 
    {
        return new WordMID(gs.font.decode(wordAccum.toString()),
                getAscent(), getDescent(), 
                invokePointToUserSpace(wordStartOffset,0,textToUserSpaceTransformMatrix), 
                invokePointToUserSpace(wordEndOffset,0,textToUserSpaceTransformMatrix), 
                baseline, getSingleSpaceWidth(), wordsAreComplete, lastWordWithSpace);
    }
    
    /**
     * Builds a fresh instance from the inherited pdfText, graphics state and matrix instead of
     * calling super.clone(), so the copy runs the constructor again.
     */
    public ParsedTextMID clone() 
    {
        return new ParsedTextMID(this.pdfText, this.gs, this.textToUserSpaceTransformMatrix);
    }
    
    @Override
    public String toString() {
        return "[ParsedText: [" + getText() + "] " + getStartPoint() + ", " + getEndPoint() + "] lead]";
    }

    /**
     * Encoded strings are decoded and measured, and the others go through getStringWidthV2, where
     * any exception gives 0. Word spacing here is added for each space char, not for the break
     * chars used by getAsPartialWordsMID.
     */
    public float getUnscaledTextWidth(GraphicsState gs) {
        if (this.pdfText.getEncoding() != null) {
            return getDecodedStringWidth(this.pdfText.toUnicodeString(), gs);
        } else {
            try {
                return getStringWidthV2(pdfText.toUnicodeString(), gs);
            } catch (Exception ex) {
                return 0f;
            }
        }
    }

    /**
     * An exception from outside the inner try, such as a failing getWidth call, propagates to
     * getUnscaledTextWidth, which turns it into 0.
     */
    private static float getStringWidthV2(String string, GraphicsState gs) throws Exception {
        CMapAwareDocumentFont font = gs.font;
        char[] chars = string.toCharArray();
        float totalWidth = 0;
        for (char c : chars) {
            float w = font.getWidth(c) / 1000f;

            // A zero width falls back to the font's widths table, and a char past the table's end
            // is decoded first. A char that still fails keeps width 0; the others still count.
            if (w == 0) {
                try {
                    if (c >= font.getWidths().length) {
                        c = gs.font.decode(c).charAt(0);
                    }
                    float rawWidth = font.getWidths()[c];
                    w = rawWidth / 1000;
                } catch (Exception ex) {
                }
            }

            // Character.isSpaceChar matches Unicode space, line and paragraph separators but not
            // tab or newline, so only the former get word spacing.
            float wordSpacing = Character.isSpaceChar(c) ? gs.wordSpacing : 0;

            totalWidth += (w * gs.fontSize + gs.characterSpacing + wordSpacing) * gs.horizontalScaling;
        }

        return totalWidth;
    }

    /**
     * Decodes the whole string before measuring; any exception, including one from decoding, makes
     * the result 0 rather than a partial sum.
     */
    private static float getDecodedStringWidth(String string, GraphicsState gs) {
        try {
            CMapAwareDocumentFont font = gs.font;
            char[] chars = gs.font.decode(string).toCharArray();
            float totalWidth = 0;
            for (char c : chars) {
                float rawWidth = font.getWidth(c);
                float w = rawWidth / 1000;
                float wordSpacing = Character.isSpaceChar(c) ? gs.wordSpacing : 0;
                totalWidth += (w * gs.fontSize + gs.characterSpacing + wordSpacing) * gs.horizontalScaling;
            }

            return totalWidth;
        } catch (Exception ex) {
            return 0f;
        }
    }
    
    
    /**
     * Calculates the width of the decoded string from the font width of each
     * char, falling back to the font's widths table when the width is zero.
     *
     * @param string
     * @param gs
     * @return
     */
    private static float getStringWidthForFileUnsign(String string, GraphicsState gs) {
        // Like getStringWidthV2 but on the decoded string, and the widths-table fallback has no
        // try block, so an exception there reaches the caller.
        CMapAwareDocumentFont font = gs.font;
        char[] chars = gs.font.decode(string).toCharArray();

        float totalWidth = 0;
        for (char c : chars) {
            float w = font.getWidth(c) / 1000f;

            if (w == 0) {
                float rawWidth = font.getWidths()[c];
                w = rawWidth / 1000;
            }

            float wordSpacing = Character.isSpaceChar(c) ? gs.wordSpacing : 0;

            totalWidth += (w * gs.fontSize + gs.characterSpacing + wordSpacing) * gs.horizontalScaling;
        }

        return totalWidth;
    }
    
    /**
     * Guards the geometry accessors below against a null inherited graphics state.
     */
    protected void checkGraphicsState() {
        if (null == gs) {
            throw new IllegalStateException("GS was deleted");
        }
    }

    /**
     * @return the text rise, in User Space.
     */
    public float getRise() {
        checkGraphicsState();
        // A zero rise skips the matrix transform.
        if (gs.rise == 0.0f) {
            return 0.0f;
        }
        return this.convertHeightFromTextSpaceToUserSpace(gs.rise);
    }

    /**
     * Transforms a segment from the origin to (0, height) and takes its length, so the matrix's
     * scale and rotation are included and the result is never negative.
     */
    private float convertHeightFromTextSpaceToUserSpace(float height) {
        LineSegment textSpace = new LineSegment(new Vector(0, 0, 1), new Vector(0, height, 1));
        LineSegment userSpace = textSpace.transformBy(textToUserSpaceTransformMatrix);
        return userSpace.getLength();
    }

    public LineSegment getLineSegment() {
        checkGraphicsState();
        // The baseline is lifted by the text rise before it is mapped into user space.
        return getUnscaledBaselineWithOffset(gs.rise).transformBy(textToUserSpaceTransformMatrix);
    }

    private LineSegment getUnscaledBaselineWithOffset(float yOffset) {
        checkGraphicsState();
        // Reads pdfString rather than pdfText to test for a trailing space.
        String unicodeStr = pdfString.toUnicodeString();
        // Drops the trailing characterSpacing, plus the wordSpacing when the text ends in a space.
        // Example: width 50, characterSpacing 1, trailing space with wordSpacing 2,
        // horizontalScaling 1 gives 50 - 3 × 1 = 47.
        float correctedUnscaledWidth = getUnscaledTextWidth(gs) - (gs.characterSpacing + ((unicodeStr.length() > 0 && unicodeStr.charAt(unicodeStr.length() - 1) == ' ') ? gs.wordSpacing : 0)) * gs.horizontalScaling;
        return new LineSegment(new Vector(0, yOffset, 1), new Vector(correctedUnscaledWidth, yOffset, 1));
    }
}
