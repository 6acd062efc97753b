/*
 * Handles content-stream text operators for the MID extractor. Each shown string becomes a
 * ParsedTextMID that is queued in the current marked context, and its measured width advances the
 * text matrix. popContext replays the queued fragments through the TextAssembler when a context
 * closes. Afterwards the collected words or word events are read back from the assembler, which
 * must be a LocationTextAssembler.
 */
package com.lowagie.text.pdf.parser;

import com.lowagie.text.pdf.PdfString;

import java.util.Collection;

import vn.lansaria.logger.ILogger;

/**
 * Content stream handler that measures text with {@link ParsedTextMID} and
 * exposes the words and word events collected by a
 * {@link LocationTextAssembler}.
 */
public class PdfContentStreamHandlerMID extends PdfContentStreamHandler {
    
    private ILogger logger;
    
    private static final boolean disableTextAdjust = false;

    public PdfContentStreamHandlerMID(TextAssembler renderListener) {
        super(renderListener);
    }
    
    public void setLogger(ILogger logger)
    {
        this.logger = logger;
    }
    
    /**
     * Replays the closing context's fragments through a freshly reset listener, then restores the
     * parent context's buffer and adds this context's result to it only when its text is
     * non-empty; contextNames and textFragmentStreams must be popped in step.
     */
    void popContext() {
        String contextName = contextNames.pop();
        Collection<TextAssemblyBuffer> newBuffer = textFragmentStreams.pop();

        renderListener.reset();

        for (TextAssemblyBuffer fragment : textFragments) {
            fragment.accumulate(renderListener, contextName);
        }

        FinalText contextResult = renderListener.endParsingContext(contextName);
        if (contextResult != null) {
            if (contextResult.getText().length() > 0) {
                newBuffer.add(contextResult);
            }
        }
        textFragments = newBuffer;
    }

    @Override
    void displayPdfString(PdfString string) {

        ParsedTextMID renderInfo = new ParsedTextMID(string, gs(), textMatrix);
        // Fragments are kept only while the top context name is non-null, but the text matrix
        // advances either way.
        if (contextNames.peek() != null) {
            textFragments.add(renderInfo); // add renderInfo to be processed at the end of block
        }
        float unscaled = renderInfo.getUnscaledTextWidth(gs());

        // Premultiplying shifts the text origin right by the unscaled width in text space before
        // the current matrix applies.
        textMatrix = new Matrix(unscaled, 0).multiply(textMatrix);
    }

    /**
     * The casts here and in getResultant throw ClassCastException if the handler was built with
     * another TextAssembler.
     */
    public Collection<TextAssemblyBuffer> getWordsCollection() {
        return ((LocationTextAssembler) renderListener).getWordsCollection();
    }

    void applyTextAdjust(float tj) {
        // A TJ number is in thousandths of text space and moves left when positive, e.g. tj 250,
        // fontSize 12 and scaling 1 give -3.
        float adjustBy = -tj / 1000f * gs().fontSize * gs().horizontalScaling;
        textMatrix = new Matrix(adjustBy, 0).multiply(textMatrix);
    }

    public Collection<TextAssemblyBuffer> getResultant() {

        Collection<TextAssemblyBuffer> wordsEventCollection = ((LocationTextAssembler) renderListener).getWordEventCollection();

        ((LocationTextAssembler) renderListener).sortWithMarks(wordsEventCollection);

        return ((LocationTextAssembler) renderListener).getWordEventCollection();
    }
}
