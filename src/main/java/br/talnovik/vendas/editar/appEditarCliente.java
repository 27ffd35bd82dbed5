/*
 * Screen that edits one client's name, phone, address and notes. onCreate reads the month, year
 * and client id from the launching intent, loads the client through RepositorioCliente, fills the
 * four fields and requests a banner ad. The save menu item writes all four fields back and returns
 * to the caller with result code 100 plus the month, year and table mode. The home button and back
 * only finish the screen, without saving or setting a result.
 */
package br.talnovik.vendas.editar;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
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

public class appEditarCliente extends AppCompatActivity {
    public int mesAtual;
    public int anoAtual;

    /**
     * Client being edited; 0 when the intent carries no id.
     */
    public long id;

    private Toolbar toolbar;

    EditText txtNome;
    EditText txtTelefone;
    EditText txtEndereco;
    EditText txtObservacao;
    /**
     * Static, so each new screen's onCreate replaces the instance that every screen of this class
     * sees.
     */
    public static RepositorioCliente repositorio;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_cliente);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.txt_editarcl);

        Date currentTime = new Date(); // Pega a data atual
        Intent it_pesqMes = getIntent(); // Parametros recebidos pela tela
        if (it_pesqMes != null) {
            // Missing extras fall back to the current month (1 to 12) and the full year, as callers
            // send them.
            mesAtual = it_pesqMes.getIntExtra("paramMes", currentTime.getMonth() + 1);
            anoAtual = it_pesqMes.getIntExtra("paramAno", currentTime.getYear() + 1900);
            id       = it_pesqMes.getLongExtra("id", 0);
        }

        repositorio     = new RepositorioCliente(this);

        txtNome         = (EditText)findViewById(R.id.nome);
        txtTelefone     = (EditText)findViewById(R.id.telefone);
        txtEndereco     = (EditText)findViewById(R.id.endereco);
        txtObservacao   = (EditText)findViewById(R.id.observacao);

        final AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner stays hidden and takes no space until an ad has loaded; if loading fails it
        // simply stays gone.
        adView.setVisibility(View.GONE);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });

        // Must come after the fields are looked up, since it writes into them.
        editarDados();

    }

    public void startMenuVoltar () {  //para voltar, tem que passar os valores do mes e ano para visualizar a tela
        Intent it = getIntent();
        // The result is the launching intent with the clear-top flag and the extras below added,
        // so the caller's own extras go back too.
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.putExtra("paramMes", mesAtual);
        it.putExtra("paramAno", anoAtual);
        it.putExtra("paramTab", 2); // MODO TABELA CLIENTES
        it.putExtra("ondeVeio", 0);
        setResult(100,it); // Para passar para Activity pai
        finish();
    }

    /**
     * Metodo para sobrecarregar a tela do cliente com os dados presentes na tabela
     */
    public void editarDados(){
        TabelaCliente clienteEdit = repositorio.editarCliente(id); // Obtem o cliente por id

        txtNome.setText(clienteEdit.nome);
        txtTelefone.setText(clienteEdit.telefone);
        txtEndereco.setText(clienteEdit.endereco);
        txtObservacao.setText(clienteEdit.observacao);

    }


    public void gravarDados() {

        String txtNomeString = txtNome.getText().toString();
        String txtTelefoneString = txtTelefone.getText().toString();
        String txtEnderecoString = txtEndereco.getText().toString();
        String txtObservacaoString = txtObservacao.getText().toString();

        // A new object holding the intent's id and all four fields from the screen, so a field
        // left empty is stored as empty text.
        TabelaCliente cliente = new TabelaCliente();
        cliente.id          = id;
        cliente.nome        = txtNomeString;
        cliente.telefone    = txtTelefoneString;
        cliente.endereco    = txtEnderecoString;
        cliente.observacao  = txtObservacaoString;

        // Any result of 0 or more counts as success; the screen returns to the caller either way.
        if (repositorio.atualizar(cliente) > -1) {
            Toast.makeText(this, R.string.txtClienteAtualizadoSucesso, Toast.LENGTH_SHORT).show();
        }

        startMenuVoltar(); // Inicia a opcao Voltar.
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        // The save item from the shared menu layout is made visible for this screen.
        menu.findItem(R.id.menu_gravar).setVisible(true);
        return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
            	finish();
            break;
            case R.id.menu_gravar:
            	gravarDados();
            break;

        }
        // Returns true for every item, including the ones not handled above.
        return true;
    }
    
    @Override
    public void onBackPressed() {
        finish();
    }

}
