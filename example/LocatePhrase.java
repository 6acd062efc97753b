/*
 * Command-line demo that reads a PDF, prints the text of one page, then finds a phrase on that
 * page and prints its start and end coordinates and how many times it occurs. It ends by putting
 * the document, page and phrase into a PDFSignObject and printing what comes back after a
 * serialize/deserialize round trip.
 */
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractorMID;
import com.lowagie.text.pdf.parser.WordMID;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import vn.lansaria.logger.ILogger;
import vn.lansaria.openpdf.PDFSignObject;

/**
 * Usage: LocatePhrase file.pdf page "phrase"
 */
public class LocatePhrase {

    public static void main(String[] args) throws Exception {
        // Arguments are file path, page number and phrase, in that order; with fewer than three
        // the run fails with an index exception.
        byte[] document = Files.readAllBytes(Paths.get(args[0]));
        int page = Integer.parseInt(args[1]);
        String phrase = args[2];

        // Every logger call goes to standard error, which keeps standard output for the results.
        ILogger logger = new ILogger() {
            public void debug(String message) {
                System.err.println(message);
            }

            public void error(Thread thread, String packagename, String error, Exception e) {
                System.err.println(packagename + ": " + error + " " + e);
            }

            public void error(String message, Exception e) {
                System.err.println(message + " " + e);
            }
        };

        PdfTextExtractorMID extractor = new PdfTextExtractorMID(new PdfReader(document), logger);
        System.out.println("Page text: " + extractor.getTextFromPage(page, false));

        WordMID word = extractor.getWord(phrase, page);
        if (word == null) {
            System.out.println("\"" + phrase + "\" is not on page " + page);
        } else {
            // Index 0 of a location vector is x and index 1 is y, both in user space.
            System.out.println("\"" + phrase + "\" runs from (" + word.getLocation().getStartLocation().get(0) + ", "
                    + word.getLocation().getStartLocation().get(1) + ") to (" + word.getLocation().getEndLocation().get(0)
                    + ", " + word.getLocation().getEndLocation().get(1) + ")");
        }
        List<WordMID> matches = extractor.getWords(phrase, page);
        // When nothing matches, the matches come back as null rather than as an empty list, so
        // null is counted as zero.
        System.out.println("Matches: " + (matches == null ? 0 : matches.size()));

        PDFSignObject signObject = new PDFSignObject();
        signObject.setDocument(document);
        // The sign object keeps the page number as a string.
        signObject.setPageNo(String.valueOf(page));
        signObject.setPositionStringIdentifier(phrase);
        PDFSignObject back = PDFSignObject.deserialize(signObject.serialize());
        System.out.println("Read back: \"" + back.getPositionStringIdentifier() + "\" on page " + back.getPageNo());
    }
}
