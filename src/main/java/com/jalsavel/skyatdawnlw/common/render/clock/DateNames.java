/*
 * Lookup tables for spelled-out times and dates.
 */
package com.jalsavel.skyatdawnlw.common.render.clock;

/**
 * English names the clock faces show. Every array starts at index 0; weekdays start on Sunday.
 */
public final class DateNames {
    /**
     * Hour h from 1 to 12 is at index h - 1.
     */
    public static final String[] HOUR_NAMES = {"one", "two", "three", "four", "five", "six", "seven",
            "eight", "nine", "ten", "eleven", "twelve"};
    /**
     * Covers 1 to 19 at index n - 1. For example, 42 is TENS_NAMES[3] "forty" followed by
     * NUMBER_NAMES[1] "two".
     */
    public static final String[] NUMBER_NAMES = {"one", "two", "three", "four", "five", "six", "seven",
            "eight", "nine", "ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen",
            "seventeen", "eighteen", "nineteen"};
    public static final String[] TENS_NAMES = {"ten", "twenty", "thirty", "forty", "fifty"};
    /**
     * The index matches java.util.Calendar.MONTH, which counts from 0.
     */
    public static final String[] MONTH_NAMES = {"January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December"};
    /**
     * Calendar.DAY_OF_WEEK counts Sunday as 1, so its value needs minus one here.
     */
    public static final String[] DAY_NAMES = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday",
            "Friday", "Saturday"};

    private DateNames() {
    }
}
