/*
 * Static helpers that turn dates, timestamps, prices and day counts into display text, convert
 * between dp and px, and count days between dates. The localized date methods take month names
 * from the months string array, indexed by Calendar month. Coloured output goes through toSpanned
 * so it renders as styled text.
 */
package com.melvelin.sagencyapp.misc;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import androidx.core.content.ContextCompat;

import com.melvelin.sagencyapp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Convertor {
    /**
     * These formatters are shared static instances. They use the default locale and time zone, and
     * every formatting method here goes through them.
     */
    public static SimpleDateFormat dateTimeFull = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
    public static SimpleDateFormat dateTimeShort = new SimpleDateFormat("yy/MM/dd HH:mm");
    public static SimpleDateFormat date = new SimpleDateFormat("dd/MM/yy");

    public static String toTimeDate(Date data) {
        return dateTimeFull.format(data);
    }

    public static String toDate(Date data) {
        return date.format(data);

    }

    /**
     * Drops milliseconds by integer division, for example 1500000000123 becomes 1500000000.
     */
    public static Integer timeStampToSeconds(long timeStamp) {
        return (int) (timeStamp / 1000L);
    }

    public static String toDate(Integer data) {
        if (data == null) {
            return "";
        }
        // The int seconds value is multiplied by a long literal. The product is computed in long,
        // so large second counts do not wrap before becoming milliseconds.
        Date d = new Date(data * 1000L);
        return date.format(d);
    }

    public static String toDate(Long data) {
        if (data == null) {
            return "";
        }
        Date d = new Date(data);
        return date.format(d);
    }

    public static float dpFromPx(final Context context, final float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static Spanned toDateLocalized2Lines(Date data, Context context)
    {
        final String[] months = context.getResources().getStringArray(R.array.months);
        Calendar cal = Calendar.getInstance();
        cal.setTime(data);
        // The colour int formats as ARGB hex, such as "ff888888". Dropping the first two
        // characters removes the alpha byte and leaves the "888888" that the HTML font tag
        // expects.
        String colorCode = Integer.toHexString(ContextCompat.getColor(context, R.color.gray_text)).substring(2);
        // The day and month go on the first line and the year on a second, gray line. The months
        // array must hold twelve names in January-first order, because Calendar.MONTH runs from 0
        // to 11.
        return toSpanned(String.format("%d %s<br><font color=\"#%s\"> %d</font>", cal.get(Calendar.DATE), months[cal.get(Calendar.MONTH)], colorCode, cal.get(Calendar.YEAR)));
    }

    public static String toDateLocalized(Date data, Context context) {
        final String[] months = context.getResources().getStringArray(R.array.months);
        Calendar cal = Calendar.getInstance();
        cal.setTime(data);
        return String.format("%d %s, %d", cal.get(Calendar.DATE), months[cal.get(Calendar.MONTH)], cal.get(Calendar.YEAR));
    }

    /**
     * Uses two decimals in the default locale, for example 12.5 gives "12.50 ლარი".
     */
    public static String toGEL(double price){
        return String.format("%.2f ლარი", price);
    }

    public static String toDays(Context context, Integer days) {
        // A null count returns null here, while the toDate overloads return an empty string for
        // null.
        if (days == null) {
            return null;
        }
        return days + " " + context.getString(R.string.unit_day);
    }

    public static String toDateLocalized(Context context, Integer data) {
        final String[] months = context.getResources().getStringArray(R.array.months);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(data * 1000L);
        return String.format("%d %s, %d", cal.get(Calendar.DATE), months[cal.get(Calendar.MONTH)], cal.get(Calendar.YEAR));
    }

    @SuppressWarnings("deprecation")
    public static Spanned toSpanned(String html){
        // The two-argument fromHtml exists only from API 24.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Html.fromHtml(html);
        } else {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
    }

    public static CharSequence upperFirst(CharSequence s) {
        if (s.length() == 0) return s;
        // Uppercases only the first character and returns a String, for example "abc" gives "Abc".
        return Character.toUpperCase(s.charAt(0)) + s.subSequence(1, s.length()).toString();
    }

    /**
     * Mutates sDate, which ends on or after eDate. It counts one-day steps until sDate is no
     * longer before eDate, so equal or reversed dates give 0.
     */
    public static int daysBetween(Calendar sDate, Calendar eDate) {
        int daysBetween = 0;
        while (sDate.before(eDate)) {
            sDate.add(Calendar.DATE, 1);
            daysBetween++;
        }
        return daysBetween;
    }

    /**
     * Whole days between two millisecond timestamps.
     */
    public static int daysBetween(long date1long, long date2long) {
        long diff = date2long - date1long;
        // Integer division truncates toward zero. For example, 36 hours gives 1, and a date2
        // earlier than date1 gives a negative count.
        return (int) (diff / 24 / 60 / 60 / 1000);
    }
}
