/*
 * Password recovery screen that shows a stored security question read through iLib.getConfig. When
 * the typed answer matches the stored answer, ignoring case, it shows the stored password;
 * otherwise it shows a "Resposta Errada" alert. An interstitial ad is requested in onCreate, and
 * if it has loaded by the time the activity is destroyed, it is shown then.
 */
package br.talnovik.vendas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.talnovik.vendas.library.iLib;
import br.talnovik.vendas.view.ButtonRectangle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class recuperar_senha extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;

    private ButtonRectangle btnEntrar;
    LinearLayout layoutSenha;
    TextView dSenha;
    TextView dPerg;

    // Tag for logging
    private final String TAG = "AdMob";

    // Reference to the Interstitial Ad object
    private InterstitialAd mInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.recuperar_senha);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.btnRec);

        btnEntrar = (ButtonRectangle) findViewById(R.id.btnEntrar);

        layoutSenha = (LinearLayout) findViewById(R.id.mostrarsenha);
        dSenha = (TextView) findViewById(R.id.senha);

        btnEntrar.setOnClickListener(this);

        dPerg = (TextView)findViewById(R.id.Perg);

        // Must run after dPerg is looked up, since it writes the question into that view.
        editarDados();

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous: the callback stores the ad on success and clears the field on
        // failure, and onDestroy checks that field.
        InterstitialAd.load(this,getResources().getString(R.string.ad_unit_id), adRequest,new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitial = interstitialAd;
                Log.i(TAG, "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.i(TAG, loadAdError.getMessage());
                mInterstitial = null;
            }
        });
    }

    public void editarDados(){
        String lPerg = iLib.getConfig(this, "pergunta");

        // A question mark is appended, so a stored question "Cor favorita" appears as "Cor
        // favorita?".
        dPerg.setText(lPerg + "?");
    }

    private void verifica() {
        final EditText resposta = (EditText) findViewById(R.id.resposta);

        String lSenha = iLib.getConfig(this, "resposta");

        // The comparison ignores case, so a stored "Azul" accepts "azul".
        if (lSenha.equalsIgnoreCase(resposta.getText().toString())) {
            // The password container is made visible only on a correct answer; a wrong answer
            // leaves it as it was.
            layoutSenha.setVisibility(View.VISIBLE);

            String lSenhar = iLib.getConfig(this, "senha");
            dSenha.setText(lSenhar);
        }else {
            messageBox("Resposta", "Resposta Errada");
        }
    }

    private void messageBox(String Titulo, String texto) {
        AlertDialog.Builder Message = new AlertDialog.Builder(recuperar_senha.this);
        Message.setTitle(Titulo);
        Message.setMessage(texto);
        Message.setNeutralButton("OK", null);
        Message.setIcon(R.drawable.senha);
        Message.show();
    }

    /**
     * Hides the soft keyboard using the focused view's window token, or the token of a new View
     * that has not been attached when nothing has focus.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        //Verifique se nenhuma exibição está focalizada:
        View currentFocusedView = activity.getCurrentFocus();
        if (currentFocusedView != null) {
            inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
        }else{
            inputManager.hideSoftInputFromWindow(new View(activity).getWindowToken(), 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's back arrow closes the screen; every menu item is reported as handled.
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only btnEntrar registers this activity as its listener.
        if (v == btnEntrar) {
            // The keyboard is hidden before checking so the alert or the revealed password is not
            // covered.
            hideKeyboard(this);
            verifica();
        }
    }

    @Override
    public void onDestroy() {
        // Show the ad if it's ready
        if (mInterstitial != null) {
            // The ad is shown while the activity is being destroyed, before the super call.
            mInterstitial.show(this);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
        super.onDestroy();
    }
}
