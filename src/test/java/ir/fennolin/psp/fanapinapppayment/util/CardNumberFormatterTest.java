package ir.fennolin.psp.fanapinapppayment.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The card number on the result screen: middle digits masked, nothing for no card. */
public class CardNumberFormatterTest {

    @Test
    public void masksTheMiddleDigits() {
        assertEquals("6037-99**-****-7890", CardNumberFormatter.formatCardNumber("6037991234567890"));
        assertEquals("6037-99**-****-7890", CardNumberFormatter.formatCardNumber("603799******7890"));
        assertEquals("", CardNumberFormatter.formatCardNumber(null));
        assertEquals("", CardNumberFormatter.formatCardNumber(""));
    }
}
