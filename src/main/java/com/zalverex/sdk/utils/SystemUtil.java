/*
 * Stateless static helpers used by the chat screens: status bar and bubble tinting, theme colour
 * and density lookups, spans, date and address formatting, clipboard, keyboard closing, number
 * parsing and a dots animation.
 */
package com.zalverex.sdk.utils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zalverex.sdk.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers for colours, sizes, text and the soft keyboard.
 */
public class SystemUtil {

    private SystemUtil() {
    }

    public static void applyStatusBarColor(int color, Activity activity) {
        // setStatusBarColor exists only from Lollipop on, so older devices keep their bar
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /**
     * The theme's colorPrimary, or 0 when the context's theme has none.
     */
    public static int getPrimaryColor(Context context) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        // Holds the resolved colour when the attribute resolves to a colour value; TypedValue
        // starts at 0, which is what comes back otherwise.
        return typedValue.data;
    }

    /**
     * dp to whole pixels.
     */
    public static int dp2sp(float dp, Context context) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static SpannableStringBuilder getTextColorSpan(int color, String text, int start, int end) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // start and end must lie within text, or setSpan throws; text later inserted at either
        // edge is not coloured.
        builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * The time of day for today, the date and time for any other day.
     */
    public static String chatDateFac(Date date) {
        // Judged in the device's time zone, so a message from yesterday at 23:59 shows with its
        // full date.
        String pattern = DateUtils.isToday(date.getTime()) ? "HH:mm" : "yyyy-MM-dd HH:mm";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * A scheme-less "//host/..." address gets "http:"; others are kept.
     */
    public static String getFullUrl(String url) {
        // A null url comes back unchanged as null.
        return url != null && url.startsWith("//") ? "http:" + url : url;
    }

    public static void saveClipBoard(Context context, CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void changeBubbleDrawableColor(TextView textView, int color) {
        Drawable background = textView.getBackground();
        if (background != null) {
            // mutate gives this view its own drawable state, so tinting one bubble does not tint
            // others that share the same background resource.
            background.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public static void closeSoft(Context context) {
        // Only an Activity has a current focus to take the window token from; other contexts are
        // ignored, as is an activity with nothing focused.
        if (context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();
            if (focus != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }

    /**
     * True when the whole text is one web address.
     */
    public static boolean isUrl(String text) {
        // Surrounding spaces are trimmed first; text must not be null.
        return Patterns.WEB_URL.matcher(text.trim()).matches();
    }

    public static int toIntegerSafe(String text) {
        try {
            // Surrounding spaces are trimmed. Non-numeric or out-of-range text gives 0, which
            // callers cannot tell apart from a real "0", and null text throws a
            // NullPointerException that is not caught.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Repeats the text followed by one, two and three dots; the caller starts and cancels it.
     */
    public static ValueAnimator textViewLoadingAnim(final TextView textView, final String text) {
        // ofInt(0, 4) over 1600 ms moves about one step every 400 ms.
        ValueAnimator animator = ValueAnimator.ofInt(0, 4);
        animator.setDuration(1600);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The modulo folds the final value 4 back to 0, so the suffix cycles through zero
                // to three dots; a value of 2 shows the text followed by "..".
                int dots = (Integer) animation.getAnimatedValue() % 4;
                textView.setText(text + "...".substring(0, dots));
            }
        });
        return animator;
    }
}
