/*
 * Shows a one-field form for a new category and saves it through RepositorioCategoria when the
 * keyboard's Done action or the save menu item calls gravarDados. onCreate sets up the toolbar,
 * opens the repository, and reads the next id and the month, year and title extras. gravarDados
 * refuses an empty or already used description, inserts the row, then startMenuVoltar returns
 * result code 100 with the id and name and closes the screen. The home item and Back close the
 * screen without setting a result.
 */
package br.talnovik.vendas.inserir;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.talnovik.vendas.R;
import br.talnovik.vendas.repositorio.RepositorioCategoria;
import br.talnovik.vendas.tabela.TabelaCategoria;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Date;

public class appIncluirCategoria extends AppCompatActivity {

    /**
     * Static, so every instance of this screen shares it; onCreate replaces it each time and
     * buscarCategoria reads it.
     */
    public static RepositorioCategoria repositorio;

    /**
     * Set once in onCreate and not changed by the insert; startMenuVoltar returns it as
     * categoria_id.
     */
    int lastID;
    EditText txtDescricao;
    String descricao;
    public int mesAtual, anoAtual, ondeVeio;
    /**
     * Static and shared by all instances; onCreate overwrites it from the titulo extra, with null
     * when that extra is absent.
     */
    static String titSub;

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_categoria);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.menu_nova_categoria);

        Date data = new Date();

        repositorio   = new RepositorioCategoria(this);

        // Read before the insert: getLastId gives the next id the table hands out, which is the
        // id of the row added here.
        lastID = RepositorioCategoria.getLastId();

        // A table that never had a row yields 0; the first category then gets id 1.
        if (lastID == 0)
            lastID = 1;

        Intent it = getIntent();
        if (it != null) {
            // Missing extras fall back to the current month (1 to 12) and the full year, as callers
            // send them.
            mesAtual  = it.getIntExtra("paramMes", data.getMonth() + 1);
            anoAtual  = it.getIntExtra("paramAno", data.getYear() + 1900);
            ondeVeio  = it.getIntExtra("ondeVeio", 0);
            titSub    = it.getStringExtra("titulo");
        }

        txtDescricao = (EditText) findViewById(R.id.descricao);
        txtDescricao.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done saves the form; any other action returns false so the default handling
                // still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    gravarDados();
                } else {
                    return false;
                }
                return true;
            }
        });

    }

    /**
     * Reuses the opening intent as the result, so the caller's own extras come back along with
     * these. appIncluirProduto acts on result code 100 by copying categoria_id and categoria_nome
     * into its form.
     */
    public void startMenuVoltar() {

        Intent intent = getIntent();
        intent.putExtra("paramMes", mesAtual);
        intent.putExtra("paramAno", anoAtual);
        intent.putExtra("paramTab", 3);
        intent.putExtra("ondeVeio", 0);
        // Sent as text, for example id 7 as "7", which appIncluirProduto sets straight into its
        // hidden id field.
        intent.putExtra("categoria_id",String.valueOf(lastID));
        intent.putExtra("categoria_nome",descricao);
        intent.putExtra("titulo", titSub);
        setResult(100,intent);
        finish();


    }

    public void gravarDados() {

        boolean pode = true;

        descricao    	= txtDescricao.getText().toString();

        // Both checks run before any save, and either one leaves pode false so the screen stays
        // open. The name lookup counts any non-null row as taken and matches the text exactly as
        // typed.
        if(descricao.equals("")) {
            pode = false;
            messageBox(getString(R.string.txtCategoria), getString(R.string.txtCategoriaMsg));
        }

        // Procura o nome
        if ((buscarCategoria(txtDescricao.getText().toString())) != null) {
            Toast.makeText(this, R.string.txtCategoriaExiste, Toast.LENGTH_SHORT).show();
            pode = false;
        }

        if (pode) {

            TabelaCategoria tab = new TabelaCategoria();

            tab.descricao   = descricao;

            long resultado = repositorio.inserir(tab);
            // When the result is -1 or lower there is no success toast, but startMenuVoltar still
            // closes the screen.
            if (resultado > -1) {
                Toast.makeText(this, R.string.txtCategoriaSucesso, Toast.LENGTH_SHORT).show();
            }

            final AdView adView = (AdView) this.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            // Hidden until onAdLoaded, so an ad that fails to load takes no space.
            adView.setVisibility(View.GONE);
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
            });


            startMenuVoltar();

        }

    }

    private void messageBox(String tit, String desc) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(tit);
        builder.setMessage(desc);
        builder.setNeutralButton(R.string.txtOk, null);
        builder.setIcon(R.drawable.ic_chart_arc_black_24dp);
        builder.show();
    }

    protected TabelaCategoria buscarCategoria(String item) {
        return repositorio.buscarCategoriaPorNome(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_add, menu);
        menu.findItem(R.id.menu_gravar).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();


        switch (id) {

            // Closes without setResult, so appIncluirProduto gets RESULT_CANCELED and leaves its
            // category fields as they were.
            case android.R.id.home:
                finish();
                break;

            case R.id.menu_gravar:
                gravarDados();
                break;


        }
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
