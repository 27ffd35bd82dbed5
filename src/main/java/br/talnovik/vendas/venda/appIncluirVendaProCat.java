/*
 * Offers a choice between adding products and choosing a category for the current sale. Each row
 * forwards the month, year, client and ondeVeio it received to appIncluirVendaCarrinho or to
 * appIncluirVendaCategoria. A child returning 111 makes this screen return 111 too and close,
 * passing the unwind up the chain; other results are ignored.
 */
package br.talnovik.vendas.venda;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableRow;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.talnovik.vendas.R;

import java.util.Date;

public class appIncluirVendaProCat extends AppCompatActivity {

    public int mesAtual;
    public int anoAtual;
    public String cliente_nome;
    public String cliente_id;
    private Toolbar toolbar;
    private TableRow produto, categoria;
    public static int cod;
    /**
     * Read with a default of 0 and passed unchanged to whichever screen is opened.
     */
    int ondeVeio;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_venda_prod_cat);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        produto = (TableRow) findViewById(R.id.prod) ;
        categoria = (TableRow) findViewById(R.id.cat) ;

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Selecione uma opção");

        Date date = new Date();
        Intent it = getIntent();
        if( it != null ) {
            // Missing extras fall back to the current month (1 to 12) and the full year, as callers
            // send them.
            mesAtual = it.getIntExtra("paramMes", date.getMonth() + 1) ;
            anoAtual = it.getIntExtra("paramAno", date.getYear() + 1900) ;
            cliente_nome = it.getStringExtra("cliente_nome");
            cliente_id = it.getStringExtra("cliente_id");
            ondeVeio = it.getIntExtra("ondeVeio", 0) ;

        }

        produto.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent it = new Intent(appIncluirVendaProCat.this, appIncluirVendaCarrinho.class);
                it.putExtra("paramMes", mesAtual);
                it.putExtra("paramAno", anoAtual);
                it.putExtra("cliente_nome", cliente_nome);
                it.putExtra("cliente_id", cliente_id);
                it.putExtra("ondeVeio",ondeVeio);
                // Request code 100; onActivityResult checks only the result code.
                startActivityForResult(it, 100);

            }
        });

        categoria.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                Intent it = new Intent(appIncluirVendaProCat.this, appIncluirVendaCategoria.class);
                it.putExtra("paramMes", mesAtual);
                it.putExtra("paramAno", anoAtual);
                it.putExtra("cliente_nome", cliente_nome);
                it.putExtra("cliente_id", cliente_id);
                it.putExtra("ondeVeio",ondeVeio);
                // With ondeVeio 0 the category screen carries on with the sale itself; with 1 it
                // returns 100, which this screen does not handle.
                startActivityForResult(it, 100);

            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 111) {
            // The launching intent goes back with month, year and ondeVeio 0, so the caller keeps
            // its period.
            Intent it = getIntent();
            it.putExtra("paramMes", mesAtual);
            it.putExtra("paramAno", anoAtual);
            it.putExtra("ondeVeio", 0);
            setResult(111, it);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

        }
        // Every item counts as handled; only home closes the screen.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Closing without a result gives the caller RESULT_CANCELED.
        finish();
    }
}
