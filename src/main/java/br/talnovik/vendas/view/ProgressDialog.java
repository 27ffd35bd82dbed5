/*
 * A modal wait dialog with no title bar, holding a spinning ProgressBar and the given message side
 * by side in a LinearLayout built in code.
 */
package br.talnovik.vendas.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Diálogo de espera: um círculo girando e a mensagem ao lado.
 */
public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context, String title) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        // Padding is given in raw pixels, not dp.
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        TextView texto = new TextView(context);
        texto.setText(title);
        texto.setPadding(30, 0, 0, 0);
        layout.addView(texto);
        setContentView(layout);
        // Neither back nor a tap outside closes it, so the caller must dismiss it.
        setCancelable(false);
    }
}
