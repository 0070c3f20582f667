/*
 * Two fixed arrays of upper-case menu labels, one for the home-screen shortcuts and one for the
 * navigation drawer items.
 */
package com.albenia.carbuddy;

public final class MenuLabels {
    public static final String[] HOME_SHORTCUTS = {"KNOW YOUR CAR", "BOOK SERVICE",
            "PARK YOUR VEHICLE", "MANAGE EXPENSE", "BREAKDOWN  EMERGENCY", "EXCLUSIVE OFFERS",
            "POST AN ENQUIRY", "NEED HELP CONTACT$US"};

    public static final String[] DRAWER_ITEMS = {"MY CAR", "KNOW YOUR CAR", "BOOK SERVICE",
            "PARK YOUR VEHICLE", "EXPENSES", "NEARBY", "BREAKDOWN EMERGENCY", "DOCUMENT", "EXCLUSIVE OFFERS",
            "POST AN ENQUIRY", "CONTACT US"};
}
