package ir.fennolin.psp.fanapinapppayment.util;

public class CardNumberFormatter {

    /**
     * Formats a card number, masking its middle digits
     *
     * @param cardNumber the card number to format
     * @return the masked card number, or an empty string for a null or empty input
     */
    public static String formatCardNumber(String cardNumber) {
        String result = "";
        if (cardNumber != null && !cardNumber.equals(""))
            result = cardNumber.substring(0, 4) + "-" + cardNumber.substring(4, 6) +
                    "**-****-" + cardNumber.substring(cardNumber.length() - 4, cardNumber.length());
        return result;
    }
}
