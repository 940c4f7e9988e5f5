/*
 * Groups digits in threes with the Arabic comma U+060C and strips existing separators first, so a
 * value can be reformatted again.
 */
package ir.fennolin.psp.fanapinapppayment.util;

public class NumberSeparatorFormatter {

    public static String addSeparators(String numberString) {
        numberString = removeSeparators(numberString);
        int length = numberString.length();
        if (length < 4)
            return numberString;
        // Separators are inserted from the right at offsets from the original length. "1234567"
        // gets (7-1)/3 = 2 passes: "1234,567", then "1,234,567", with U+060C as the comma.
        for (int i = 0, j = 3; i < (length - 1) / 3; i++, j += 3) {
            numberString = numberString.substring(0, length - j) + "\u060c"
                    + numberString.substring(length - j, numberString.length());
        }
        return numberString;
    }

    public static String removeSeparators(String numberString) {
        return numberString.replaceAll("\u060c", "");
    }
}
