package br.talnovik.vendas.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Botão redondo dos diálogos; mostra o texto do layout.
 */
public class ButtonFloat extends Button {

    public ButtonFloat(Context context) {
        super(context);
    }

    public ButtonFloat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
