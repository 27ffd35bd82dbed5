/*
 * Collects a client's name, phone, address and note and saves them through RepositorioCliente when
 * the save menu item calls gravarDados. onCreate reads the month, year and title extras and finds
 * the four fields. gravarDados refuses an empty or already used name, inserts the row and calls
 * startMenuVoltar, which returns result code 100 and closes the screen. The home item and Back
 * close the screen without setting a result of their own, and onPause sets RESULT_CANCELED
 * whenever the screen is finishing.
 */
package br.talnovik.vendas.inserir;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.talnovik.vendas.R;
import br.talnovik.vendas.repositorio.RepositorioCliente;
import br.talnovik.vendas.tabela.TabelaCliente;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Date;

public class appIncluirCliente extends AppCompatActivity {

    /**
     * Static and replaced in each onCreate; buscarCliente looks names up through it, while
     * gravarDados inserts through a local repository of its own.
     */
    public static RepositorioCliente repositorio;

    EditText txtNome,txtTelefone, txtEndereco, txtObservacao;

    public int mesAtual, anoAtual,ondeVeio;
    /**
     * Static, so all instances share it; set from the titulo extra (null if absent) and sent back
     * by startMenuVoltar.
     */
    static String titSub;

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_cliente);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.menu_novo_cliente);

        Date data = new Date();

        Intent it = getIntent();
        if (it != null) {
            // Missing extras fall back to the current month (1 to 12) and the full year, as callers
            // send them.
            mesAtual = it.getIntExtra("paramMes", data.getMonth() + 1);
            anoAtual = it.getIntExtra("paramAno", data.getYear() + 1900);
            ondeVeio = it.getIntExtra("ondeVeio",0);
            titSub  = it.getStringExtra("titulo");
        }

        repositorio = new RepositorioCliente(this);

        //Resgatar o objeto em xml

        txtNome     = (EditText) findViewById(R.id.nome);
        txtTelefone = (EditText) findViewById(R.id.telefone);
        txtEndereco = (EditText) findViewById(R.id.endereco);
        txtObservacao  = (EditText) findViewById(R.id.observacao);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 101 is acted on, with a short toast; any other code is ignored.
        if (resultCode == 101) {
            Toast.makeText(this, "Agenda ok", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Leaving the screen without saving closes it as cancelled; switching apps, locking the screen
     * or rotating only pauses it, and what was typed stays.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // A result set earlier by startMenuVoltar was already handed back by its own finish.
        if (isFinishing()) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Hands back the opening intent with result code 100. paramTab is 2 here, where the category
     * and product screens send 3, and no record id or name is added.
     */
    public void startMenuVoltar() {

        Intent intent = getIntent();
        intent.putExtra("paramMes", mesAtual);
        intent.putExtra("paramAno", anoAtual);
        intent.putExtra("paramTab", 2);
        intent.putExtra("ondeVeio", 0);
        intent.putExtra("titulo", titSub);
        setResult(100,intent);
        finish();

    }

    public void gravarDados() {

        // Shadows the static field for this call only; the insert below goes through this new
        // instance.
        RepositorioCliente repositorio = new RepositorioCliente(this);

        boolean pode = true;

        String nome = txtNome.getText().toString();
        String telefone = txtTelefone.getText().toString();
        String endereco = txtEndereco.getText().toString();
        String observacao = txtObservacao.getText().toString();

        // Phone, address and note may be empty; only the name is required.
        if(nome.equals("")){
            pode = false;
            messageBox(getString(R.string.txtCliente), getString(R.string.txtClienteMsg));
        }

        // Runs even when the name is empty, so an empty name may bring both the dialog and the
        // toast.
        if ((buscarCliente(txtNome.getText().toString())) != null) {
            Toast.makeText(this, R.string.txtClienteExiste, Toast.LENGTH_SHORT).show();
            pode = false;
        }

        if (pode) {
            TabelaCliente tab = new TabelaCliente();

            tab.nome = nome;
            tab.telefone = telefone;
            tab.endereco = endereco;
            tab.observacao = observacao;

            long resultado = repositorio.inserir(tab);
            // The success toast appears only for a result above -1; startMenuVoltar runs either
            // way.
            if (resultado > -1) {
                Toast.makeText(this, R.string.txtClienteSucesso, Toast.LENGTH_SHORT).show();
            }

            final AdView adView = (AdView) this.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            // Hidden until onAdLoaded reports an ad, so nothing shows if loading fails.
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

    /**
     * A non-null row means the name is already used; the text is passed exactly as typed, spaces
     * included.
     */
    protected TabelaCliente buscarCliente(String item) {
        return repositorio.buscarClientePorNome(item);
    }

    private void messageBox(String tit, String desc) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(tit);
        builder.setMessage(desc);
        builder.setNeutralButton(R.string.txtOk, null);
        builder.setIcon(R.drawable.ic_account_multiple_black_24dp);
        builder.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_cliente, menu);
        // Forces the save item visible even if the menu resource hides it.
        menu.findItem(R.id.menu_gravar).setVisible(true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {

            // Finishes without setResult; onPause then sets the result to RESULT_CANCELED.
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
