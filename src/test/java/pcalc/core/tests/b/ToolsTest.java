/*
 * Checks two static helpers: converting a string to a double, and splitting a string into tokens
 * with the default separator.
 */
package pcalc.core.tests.b;

import java.util.ArrayList;

import junit.framework.Assert;

import org.junit.Test;

import pcalc.core.persistence.AbstractTools;

public class ToolsTest {

    private static final String DOUBLE_OK = "1.23456E10";

    private static final String DOUBLE_NICHT_OK = "1.23G56E10";

    private static final String TOKEN_1 = "ABC";

    private static final String TOKEN_2 = "1234567890";

    private static final String TOKEN_3 = "!\u00a7$%&/()=";

    @Test
    public void testConvertStr2Double() {
        Assert.assertEquals(Double.valueOf(1.23456E10), Double.valueOf(AbstractTools.str2Double(DOUBLE_OK)));
        // A string that cannot be parsed gives 0.0 instead of an exception, so a real zero and a
        // bad value look the same to callers.
        Assert.assertEquals(Double.valueOf(0.0), Double.valueOf(AbstractTools.str2Double(DOUBLE_NICHT_OK)));
    }

    @Test
    public void testTokenizeString2Vector() {
        ArrayList<String> in = new ArrayList<String>();
        in.add(TOKEN_1);
        in.add(TOKEN_2);
        in.add(TOKEN_3);
        // Without a separator argument tokenizeString splits on ';', and the special characters of
        // TOKEN_3 come back as one token.
        String s = TOKEN_1 + ";" + TOKEN_2 + ";" + TOKEN_3;
        Assert.assertEquals(in, AbstractTools.tokenizeString(s));
        Assert.assertEquals(in.size(), 3);
    }

}
