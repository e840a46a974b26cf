package pcalc.core.persistence;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Hilfsfunktionen zum Lesen der gespeicherten Werte.
 */
public abstract class AbstractTools {

    /**
     * Trennzeichen der Felder einer Zeile.
     */
    private static final String DELIMITER = ";";

    /**
     * @param s a number as text ("1.23456E10").
     * @return the number, 0.0 if the text is no number.
     */
    public static double str2Double(final String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    /**
     * @param s a line with fields separated by ";".
     * @return the fields.
     */
    public static List<String> tokenizeString(final String s) {
        return tokenizeString(s, DELIMITER);
    }

    /**
     * @param s a line.
     * @param delimiters the characters that separate the fields.
     * @return the fields.
     */
    public static List<String> tokenizeString(final String s, final String delimiters) {
        final List<String> tokens = new ArrayList<String>();
        final StringTokenizer tokenizer = new StringTokenizer(s, delimiters);
        while (tokenizer.hasMoreTokens()) {
            tokens.add(tokenizer.nextToken());
        }
        return tokens;
    }
}
