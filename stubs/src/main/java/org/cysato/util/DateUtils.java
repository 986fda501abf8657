package org.cysato.util;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Date;

/**
 * Stand-in for the maker's helper library, which no registry serves.
 */
public class DateUtils {

    public static Date plusDaysForNow(int days) {
        return Date.from(Instant.now().plus(days, ChronoUnit.DAYS));
    }
}
