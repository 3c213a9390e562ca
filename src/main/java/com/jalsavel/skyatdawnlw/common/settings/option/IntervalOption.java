/*
 * Random interval choices. nextInterval returns min plus a random offset below range.
 */
package com.jalsavel.skyatdawnlw.common.settings.option;

import java.util.Random;

public enum IntervalOption {
    FREQUENT(5, 5),
    INFREQUENT(10, 25),
    NEVER() {
        @Override
        public int nextInterval() {
            // Overridden because NEVER's range is 0, and nextInt(0) in the base method would
            // throw.
            return Integer.MAX_VALUE;
        }
    };

    public static final IntervalOption DEFAULT = INFREQUENT;

    private final Random random = new Random();
    private final int min;
    private final int range;

    IntervalOption() {
        this.min = 0;
        this.range = 0;
    }

    IntervalOption(int minInterval, int intervalRange) {
        min = minInterval;
        range = intervalRange;
    }

    public int nextInterval() {
        // FREQUENT gives 5 to 9, and INFREQUENT gives 10 to 34.
        return min + random.nextInt(range);
    }
}
