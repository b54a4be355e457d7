/*
 * Formats a Calendar as text using a pattern the caller gives. Each call builds a new
 * SimpleDateFormat with the Vietnamese locale, or with the US locale if building that one throws.
 */
package com.lanmeto.libs.smalllib.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class DateTimeUtils {
    public static final DateTimeUtils INSTANCE = new DateTimeUtils();

    private DateTimeUtils() {}

    public final String getDateString(Calendar cal, String dateFormat) {
        Intrinsics.checkNotNullParameter(cal, "cal");
        Intrinsics.checkNotNullParameter(dateFormat, "dateFormat");
        // A new formatter is built on every call, so no formatter instance is shared between calls
        // or threads.
        String dateString = this.getSimpleDateFormat(dateFormat).format(cal.getTime());
        Intrinsics.checkNotNullExpressionValue(dateString, "getSimpleDateFormat(dateFormat).format(cal.time)");
        return dateString;
    }

    public final SimpleDateFormat getSimpleDateFormat(String dateFormat) {
        Intrinsics.checkNotNullParameter(dateFormat, "dateFormat");
        SimpleDateFormat simpleDateFormat = null;

        // An invalid pattern also makes the constructor throw, so the fallback tries it again with
        // Locale.US and that second exception reaches the caller.
        try {
            simpleDateFormat = new SimpleDateFormat(dateFormat, new Locale("vi", "VN"));
        } catch (Exception e) {
            simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.US);
        }

        return simpleDateFormat;
    }
}
