/*
 * A link span that keeps its click and color behavior but drops the underline.
 */
package br.talnovik.vendas.library;

import android.text.TextPaint;
import android.text.style.URLSpan;

public class URLSpanNoUnderline extends URLSpan {

    public URLSpanNoUnderline(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint textPainter) {
        super.updateDrawState(textPainter);
        // Runs after the parent turns the underline on, so this setting wins.
        textPainter.setUnderlineText(false);
    }
}
