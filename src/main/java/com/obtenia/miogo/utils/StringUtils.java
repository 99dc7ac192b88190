/*
 * Makes part of a TextView's existing text clickable by wrapping it in a span and turning on link
 * movement.
 */
package com.obtenia.miogo.utils;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import timber.log.Timber;

public class StringUtils {

    /**
     * Linkify a substring @linkString of the @textView text using @clickableSpan
     */
    public static void attachLink(TextView textView, String linkString, ClickableSpan clickableSpan) {
        String defaultText = textView.getText().toString();
        // Only the first occurrence is linked.
        int start = defaultText.indexOf(linkString);
        // A missing substring is logged and the view is left unchanged.
        if (start == -1) {
            Timber.wtf("Expected to find link '" + linkString + "' in '" + defaultText + "', but wasn't found.");
            return;
        }
        // The span is applied to a copy of the plain string, so any styling already on the view's
        // text is dropped.
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(defaultText);
        spannable.setSpan(clickableSpan, start, start + linkString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
        textView.setClickable(true);
        // Without LinkMovementMethod, touches never reach the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        Timber.v("Attached link to " + linkString);
    }
}
