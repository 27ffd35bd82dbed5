/*
 * Swaps each URLSpan in some text for a URLSpanNoUnderline with the same range and URL, so links
 * still work but draw without underline. The methods differ only in whose text they change: a
 * given Spannable, a TextView's own text, or a copy set back on the TextView.
 */
package br.talnovik.vendas.library;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.widget.TextView;

public class StringUtil {

    public static void removeUnderlines(Spannable s) {
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            // The old span must go first; left in place, it would still underline the range.
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
    }

    public static void stripUnderlines(TextView textView) {
        // Needs the TextView to already hold Spannable text, or this cast throws
        // ClassCastException.
        Spannable spannable = (Spannable) textView.getText();
        URLSpan[] spans = spannable.getSpans(0,spannable.length(),URLSpan.class);
        for (URLSpan urlSpan: spans) {
            int start = spannable.getSpanStart(urlSpan);
            int end = spannable.getSpanEnd(urlSpan);
            spannable.removeSpan(urlSpan);
            urlSpan = new URLSpanNoUnderline(urlSpan.getURL());
            spannable.setSpan(urlSpan, start, end, 0);
        }
    }

    public static void stripUnderlines2(TextView textView) {
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        // The spans were changed on a copy, so nothing shows until the copy is set back.
        textView.setText(s);
    }
}
