/*
 * Static helpers for showing payment cards. One loads a regular or bold font from the app's
 * assets. One masks a 16-digit card number for display. One picks a bank logo drawable from the
 * card's first six digits. CardListAdapter and SelectCard call these helpers when they draw a card
 * row and the removal panel, and no helper keeps state between calls.
 */
package ir.fennolin.psp.fanapinapppayment.util;

import android.content.Context;
import android.graphics.Typeface;

import ir.fennolin.psp.fanapinapppayment.R;

public class CardHelper {

    /**
     * Every call creates a new Typeface from the asset file, so callers that call it for each row
     * or view load the file again each time.
     */
    public static Typeface getFont(Context context, boolean isBold) {
        // The two asset paths differ only by the _Bold suffix, and both files must exist under
        // assets/fonts.
        if (isBold)
            return   Typeface.createFromAsset(context.getAssets(), "fonts/IRANSans(FaNum)_Bold.ttf");
        else
            return   Typeface.createFromAsset(context.getAssets(), "fonts/IRANSans(FaNum).ttf");

    }

    /**
     * Keeps the first six and last four digits and masks the rest. For example, "1234567890123456"
     * becomes "1234-56**-****-3456". The input must be non-null with at least 16 characters, or
     * substring throws StringIndexOutOfBoundsException. The last four are always characters 12 to
     * 15, so anything after index 15 is ignored. CardNumberFormatter.formatCardNumber instead
     * takes the last four from the end and returns "" for null or empty input.
     */
    public static String maskCardNumber(String cardNumber) {
        return cardNumber.substring(0, 4) + "-" + cardNumber.substring(4, 6) + "**-****-" + cardNumber.substring(12, 16);
    }

    /**
     * Returns a bank logo picture resource ID
     *
     * @param cardNumber the card number used as search key
     * @return the bank logo picture resource ID
     */
    public static int getBankLogo(String cardNumber) {
        // The first six digits of a card number identify its issuer and serve as the lookup key.
        // The input needs at least six characters or substring throws.
        String bankCode = cardNumber.substring(0, 6);
        // The ternaries are tested in order and the first match wins. equalsIgnoreCase acts like
        // equals here because every key is digits only. Some banks have two prefixes that map to
        // one drawable: 639347 and 502229 both give pasargad, and 627648 and 207177 both give
        // tosee_saderat. For example, "6037991234567890" yields "603799" and returns
        // R.drawable._etickbank_melli. A prefix not in the chain falls through to
        // R.drawable.ic_shetab_100px, so callers always get a drawable ID. To add a bank, insert
        // another condition before that default and add one closing parenthesis at the end.
        return (bankCode.equalsIgnoreCase("627412") ? R.drawable._etickbank_eghtesad_novin :
                (bankCode.equalsIgnoreCase("627381") ? R.drawable._etickbank_ansar :
                        (bankCode.equalsIgnoreCase("505785") ? R.drawable._etickbank_iranzamin :
                                (bankCode.equalsIgnoreCase("622106") ? R.drawable._etickbank_parsian :
                                        (bankCode.equalsIgnoreCase("639347") ? R.drawable._etickbank_pasargad :
                                                (bankCode.equalsIgnoreCase("502229") ? R.drawable._etickbank_pasargad :
                                                        (bankCode.equalsIgnoreCase("627760") ? R.drawable._etickbank_postbank :
                                                                (bankCode.equalsIgnoreCase("636214") ? R.drawable._etickbank_tat :
                                                                        (bankCode.equalsIgnoreCase("627353") ? R.drawable._etickbank_tejarat :
                                                                                (bankCode.equalsIgnoreCase("502908") ? R.drawable._etickbank_tosee_taavon :
                                                                                        (bankCode.equalsIgnoreCase("627648") ? R.drawable._etickbank_tosee_saderat :
                                                                                                (bankCode.equalsIgnoreCase("207177") ? R.drawable._etickbank_tosee_saderat :
                                                                                                        (bankCode.equalsIgnoreCase("636949") ? R.drawable._etickbank_hekmat_iranian :
                                                                                                                (bankCode.equalsIgnoreCase("502937") ? R.drawable._etickbank_dey :
                                                                                                                        (bankCode.equalsIgnoreCase("589463") ? R.drawable._etickbank_refah :
                                                                                                                                (bankCode.equalsIgnoreCase("504172") ? R.drawable._etickbank_resalat :
                                                                                                                                        (bankCode.equalsIgnoreCase("621986") ? R.drawable._etickbank_saman :
                                                                                                                                                (bankCode.equalsIgnoreCase("589210") ? R.drawable._etickbank_sepah :
                                                                                                                                                        (bankCode.equalsIgnoreCase("639607") ? R.drawable._etickbank_sarmaye :
                                                                                                                                                                (bankCode.equalsIgnoreCase("639346") ? R.drawable._etickbank_sina :
                                                                                                                                                                        (bankCode.equalsIgnoreCase("502806") ? R.drawable._etickbank_shahr :
                                                                                                                                                                                (bankCode.equalsIgnoreCase("603769") ? R.drawable._etickbank_saderat :
                                                                                                                                                                                        (bankCode.equalsIgnoreCase("627961") ? R.drawable._etickbank_sanat_madan :
                                                                                                                                                                                                (bankCode.equalsIgnoreCase("639599") ? R.drawable._etickbank_ghavamin :
                                                                                                                                                                                                        (bankCode.equalsIgnoreCase("627488") ? R.drawable._etickbank_karafarin :
                                                                                                                                                                                                                (bankCode.equalsIgnoreCase("603770") ? R.drawable._etickbank_keshavarzi :
                                                                                                                                                                                                                        (bankCode.equalsIgnoreCase("505416") ? R.drawable._etickbank_gardeshgari :
                                                                                                                                                                                                                                (bankCode.equalsIgnoreCase("636795") ? R.drawable._etickbank_markazi :
                                                                                                                                                                                                                                        (bankCode.equalsIgnoreCase("628023") ? R.drawable._etickbank_maskan :
                                                                                                                                                                                                                                                (bankCode.equalsIgnoreCase("606373") ? R.drawable._etickbank_mehr_iran :
                                                                                                                                                                                                                                                        (bankCode.equalsIgnoreCase("639373") ? R.drawable._etickbank_mehr_eghtesad :
                                                                                                                                                                                                                                                                (bankCode.equalsIgnoreCase("610433") ? R.drawable._etickbank_mellat :
                                                                                                                                                                                                                                                                        (bankCode.equalsIgnoreCase("603799") ? R.drawable._etickbank_melli :
                                                                                                                                                                                                                                                                                (bankCode.equalsIgnoreCase("505801") ? R.drawable._etickfinancial_kowsar :
                                                                                                                                                                                                                                                                                        (bankCode.equalsIgnoreCase("628157") ? R.drawable._etickfinancial_tosee :
                                                                                                                                                                                                                                                                                                (bankCode.equalsIgnoreCase("606256") ? R.drawable._etickfinancial_askariye :
                                                                                                                                                                                                                                                                                                        R.drawable.ic_shetab_100px))))))))))))))))))))))))))))))))))));
    }

}
