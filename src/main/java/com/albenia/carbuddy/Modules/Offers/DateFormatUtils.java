package com.albenia.carbuddy.Modules.Offers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helpers for "yyyy-MM-dd" date strings.
 */
public class DateFormatUtils {

    /**
     * Normalize the supplied 'ExpectedOnRoadDate' date to pad the month and
     * day-of-month with leading 0s, if required.
     *
     * EXAMPLES OF EXPECTED USAGES:
     * Original Date String Returned Normalized date String
     * ------------------- --------------------------------
     * ””                                ””
     * 2014-01-31                  2014-01-31
     * 2014-9-9                     2014-09-09
     *
     * The expected date string is of the following format "yyyy-MM-dd"
     * @param expectedOnRoadDate
     * @return String
     */
    public static String normalizeDate(final String expectedOnRoadDate) {
        final String NO_DATE = "";
        String normalizedDateString;
        if (expectedOnRoadDate == null || expectedOnRoadDate.isEmpty()) {
            return NO_DATE;
        } else {
            // Needs at least three dash-separated integer parts. Fewer parts or non-numeric text
            // throw, and nothing here catches it. The year is not padded: "14-3-5" becomes
            // "14-03-05".
            String[] strings = expectedOnRoadDate.split("-");
            int y = Integer.parseInt(strings[0]);
            int m = Integer.parseInt(strings[1]);
            int d = Integer.parseInt(strings[2]);
            String year = y + "";
            String month = m < 10 ? "0" + m : m + "";
            String day = d < 10 ? "0" + d : d + "";
            normalizedDateString = year + "-" + month + "-" + day;
        }
        return normalizedDateString;
    }

    /**
     * Converts date in the format "yyyy-MM-dd" to a short date format of the
     * form "MMM dd, yyyy"
     * @param expectedOnRoadDate
     * @return String
     */
    public static String formatShortDate(final String expectedOnRoadDate) {
        // Month names follow the default locale, so "2014-09-09" gives "Sep 09, 2014" in English.
        // Parsing is lenient: "2014-13-01" rolls over to "Jan 01, 2015". Unparseable text logs the
        // error and returns "". Null input throws NullPointerException from parse.
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat output = new SimpleDateFormat("MMM dd, yyyy");
        Date d = null;
        String shortDateString = "";
        try {
            d = input.parse(expectedOnRoadDate);
            shortDateString = output.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return shortDateString;
    }

    /**
     * Converts date in the format "yyyy-MM-dd" to a long date format of the
     * form "MMMM dd, yyyy"
     * @param expectedOnRoadDate
     * @return String
     */
    public static String formatLongDate(final String expectedOnRoadDate) {
        // Same rules as formatShortDate with the full month name: "2014-9-9" gives "September 09,
        // 2014".
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat output = new SimpleDateFormat("MMMM dd, yyyy");
        Date d = null;
        String longDateString = "";
        try {
            d = input.parse(expectedOnRoadDate);
            longDateString = output.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return longDateString;
    }

    /**
     * Zero-based: 0 gives "January" and 11 gives "December". 12 or more gives "". A negative value
     * throws, since only the upper bound is checked.
     */
    public static String monthName(int month) {
        String name = "";
        String[] months = new String[]{
                "January",
                "February",
                "March",
                "April",
                "May",
                "June",
                "July",
                "August",
                "September",
                "October",
                "November",
                "December"
        };

        if(month < months.length) {
            name = months[month];
        }
        return name;
    }
}
