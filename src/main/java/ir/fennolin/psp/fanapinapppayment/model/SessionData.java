/*
 * Process-wide static state: a card list, an isNew flag and the selected card in two forms.
 */
package ir.fennolin.psp.fanapinapppayment.model;

import java.util.ArrayList;

public class SessionData {
    public static ArrayList<CardItemModel> cards;

    public static boolean isNew;

    public static String selectedPanStr;
    public static CardItemModel selectedPanItem;
}
