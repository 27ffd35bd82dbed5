package br.talnovik.vendas.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Botão retangular dos formulários; mostra o texto do layout.
 */
public class ButtonRectangle extends Button {

    public ButtonRectangle(Context context) {
        super(context);
    }

    public ButtonRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
