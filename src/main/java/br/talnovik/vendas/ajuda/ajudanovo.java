/*
 * Displays R.string.ajudanovo. onCreate sets the shared R.layout.text as content first, so that
 * findViewById can then find the TextView R.id.text.
 */
package br.talnovik.vendas.ajuda;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import br.talnovik.vendas.R;

public class ajudanovo extends Activity {


      @Override
      protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.text);

      TextView textview_ajuda = (TextView) findViewById(R.id.text);
      
      textview_ajuda.setText(R.string.ajudanovo);


      }
}
