/*
 * Formats a date as yyMMdd digits in the default time zone, building a new SimpleDateFormat on
 * each call.
 */
package com.s.dr;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public final class DateFormats {
    @NotNull
    public static final String formatDate(@NotNull Date date) {
        return new SimpleDateFormat("yyMMdd", Locale.US).format(date);
    }
}
