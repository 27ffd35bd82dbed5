/*
 * Loads one product by the id passed in the launching intent, shows it in an editable form, and
 * writes the edited record back. onCreate reads month, year and id, finds the views, and then
 * calls editarDados to fill them. Tapping the category field opens a category picker, and its
 * answer updates the category text and id. The save menu item calls gravarDados, which parses the
 * form, updates the row and hands the form values back to the caller through startMenuVoltar.
 */
package br.talnovik.vendas.editar;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.talnovik.vendas.R;
import br.talnovik.vendas.library.iLib;
import br.talnovik.vendas.repositorio.RepositorioCategoria;
import br.talnovik.vendas.repositorio.RepositorioProduto;
import br.talnovik.vendas.tabela.TabelaCategoria;
import br.talnovik.vendas.tabela.TabelaProduto;
import br.talnovik.vendas.venda.appIncluirVendaCategoria;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Date;
import java.util.List;

public class appEditarProduto extends AppCompatActivity {
	public static iLib lib;
	public static RepositorioCategoria repositorioCat;
	private Toolbar toolbar;
	RepositorioProduto repositorioPro;
	EditText txtCategoria,txtIdCategoria;
	AutoCompleteTextView FabricanteAutCompCat,NomeAutCompCat ;
	EditText  txtValorCusto, txtValorVenda, txtQuantidade;
	/**
	 * Row id of the product being edited; it stays 0 when the intent carries no id.
	 */
	public long id;
	private  long txtIdCat;
	private int posicaoListaCat;
	private List<TabelaCategoria> lancamentoCat;
    private ListView listaViewCat;
    private long[] idCategCat;
	TabelaProduto tabelaPro;
	TabelaCategoria tabelaCat;
	public int mesAtual;
	public int anoAtual;
	Dialog dialog2;
    /**
     * Sent to the category picker and back to the caller; it is 1 here and is never changed in
     * this class.
     */
    int ondeVeio=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_produto);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.txt_editarpr);  //opa titulo
		lib = new iLib(this);
        Date data = new Date();
		Intent dados = getIntent();
        if (dados != null) {
			// Missing extras fall back to the current month (1 to 12) and the full year, as callers
			// send them.
			mesAtual = dados.getIntExtra("paramMes", data.getMonth() + 1);
			anoAtual = dados.getIntExtra("paramAno", data.getYear() + 1900);
			id = dados.getLongExtra("id", 0);
        }
        // Both repositories must exist before editarDados runs at the end of onCreate, since it
        // reads the product and its category through them.
        repositorioPro = new RepositorioProduto(appEditarProduto.this);
        repositorioCat = new RepositorioCategoria(appEditarProduto.this);
		NomeAutCompCat = (AutoCompleteTextView) findViewById(R.id.nomeAutoComplete);
		FabricanteAutCompCat = (AutoCompleteTextView) findViewById(R.id.fabricanteAutoComplete);
		txtValorCusto = (EditText) findViewById(R.id.vcusto);
		txtValorVenda = (EditText) findViewById(R.id.vvenda);
		txtQuantidade = (EditText) findViewById(R.id.quantidade);
		txtCategoria = (EditText) findViewById(R.id.txtCategoria);
        txtIdCategoria = (EditText) findViewById(R.id.txtIdCategoria);
        txtIdCategoria = (EditText) findViewById(R.id.txtIdCategoria);
        //lista categoria
        txtCategoria.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
                // Launched with request code 100; the picker's answer is read in onActivityResult,
                // which tests the result code rather than the request code.
                final Intent abrir = new Intent(appEditarProduto.this, appIncluirVendaCategoria.class);
				abrir.putExtra("paramMes", mesAtual);
				abrir.putExtra("paramAno", anoAtual);
                abrir.putExtra("ondeVeio", ondeVeio);
				startActivityForResult(abrir, 100);
			}
		});
        AdView adView = (AdView) findViewById(R.id.adView);
        // cria a solicitação
        AdRequest adRequest = new AdRequest.Builder().build();
        // oculta o anúncio até que seja carregado
        adView.setVisibility(View.GONE);
        // carrega o anúncio com a solicitação
        adView.loadAd(adRequest);
        // adiciona o listener ao objeto AdView
        adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });
		// Runs last so that every field it fills has already been looked up.
		editarDados();
	}
	@Override
	public void onActivityResult(int codigo, int resposta, Intent dados) {
		super.onActivityResult(codigo, resposta, dados);
		// Only result code 100 is handled. The category id arrives as a String, so a non-numeric
		// value makes Long.parseLong throw; gravarDados later reads the id from txtIdCategoria,
		// not from txtIdCat.
		if (resposta == 100) {
			String id = dados.getStringExtra("categoria_id");
			String descricao= dados.getStringExtra("categoria_nome");
			txtIdCategoria.setText(id);
			txtCategoria.setText(descricao);
			txtIdCat = Long.parseLong(id);
		}
	}
	/**
	 * Reuses the launching intent as the result and adds the form values as raw strings, with cost
	 * and sale price left unparsed and quantity not included. It then sets result code 100 and
	 * finishes the activity.
	 */
	public void startMenuVoltar() {
        String valorCusto = txtValorCusto.getText().toString();
        String valorVenda = txtValorVenda.getText().toString();
        String nome = NomeAutCompCat.getText().toString();
        String fabricante = FabricanteAutCompCat.getText().toString();
		String categoria = txtCategoria.getText().toString();
        Intent voltar = getIntent();
        voltar.putExtra("produto_nome", nome);
        voltar.putExtra("produto_fabricante", fabricante);
		voltar.putExtra("produto_categoria", categoria);
		voltar.putExtra("produto_valorcusto", valorCusto);
		voltar.putExtra("produto_valorvenda", valorVenda);
        voltar.putExtra("paramMes", mesAtual);
        voltar.putExtra("paramAno", anoAtual);
        voltar.putExtra("ondeVeio", ondeVeio);
        setResult(100, voltar);
        finish();
    }
	public void editarDados() {
		// The product is read first because its id_categoria selects the category to load; prices
		// are shown through lib.formataValor2.
		tabelaPro = repositorioPro.editarProduto(id);
		tabelaCat = repositorioCat.editarCategoria(tabelaPro.id_categoria);
		NomeAutCompCat.setText(tabelaPro.nome);
		FabricanteAutCompCat.setText(tabelaPro.fabricante);
		txtCategoria.setText(tabelaCat.descricao);
		txtIdCategoria.setText(String.valueOf(tabelaPro.id_categoria));
        txtValorCusto.setText(lib.formataValor2(tabelaPro.valorcusto));
        txtValorVenda.setText(lib.formataValor2(tabelaPro.valorvenda));
		txtQuantidade.setText(String.valueOf(tabelaPro.quantidade));
	}
	public void gravarDados() {
		String textoCusto = txtValorCusto.getText().toString();
		String textoVenda = txtValorVenda.getText().toString();
		String nome = NomeAutCompCat.getText().toString();
		String fabricante = FabricanteAutCompCat.getText().toString();
		String id_categoria = txtIdCategoria.getText().toString();
		// Commas are swapped for dots, so a value typed as 12,50 parses to 12.5. An empty or
		// non-numeric cost, price, quantity or category id is refused with a message before
		// anything is saved.
		float valorCusto, valorVenda;
		int qtd;
		long idCategoria;
		try {
			valorCusto = Float.parseFloat(textoCusto.replace(",", "."));
			valorVenda = Float.parseFloat(textoVenda.replace(",", "."));
			qtd = Integer.parseInt(txtQuantidade.getText().toString());
			idCategoria = Long.parseLong(id_categoria);
		} catch (NumberFormatException e) {
			Toast.makeText(this, R.string.txtValoresMsg, Toast.LENGTH_SHORT).show();
			return;
		}
		@SuppressWarnings("static-access")
		TabelaProduto tabelaPro = new TabelaProduto();
        // The id loaded in onCreate is copied so the update is made against the same product that
        // editarDados showed.
        tabelaPro.id = this.id;
        tabelaPro.nome = nome;
		tabelaPro.fabricante = fabricante;
		tabelaPro.id_categoria = idCategoria;
		tabelaPro.valorcusto = valorCusto;
		tabelaPro.valorvenda = valorVenda;
		tabelaPro.quantidade = qtd;
		@SuppressWarnings("static-access")
		long resultado = repositorioPro.atualizar(tabelaPro);
		// The success toast depends on a result above -1, but startMenuVoltar runs either way, so
		// the screen closes even when the update reports failure.
		if (resultado > -1) {
			Toast.makeText(this, R.string.txtProdutoAtualizadoSucesso, Toast.LENGTH_SHORT).show();
		}
		startMenuVoltar();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_add, menu);
		// The save item from the shared menu_add menu is made visible here, and it is the only
		// path to gravarDados.
		MenuItem itemGravar = menu.findItem(R.id.menu_gravar);
		itemGravar.setVisible(true);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Both the toolbar arrow and the system back button finish without saving and without
			// setting a result.
			case android.R.id.home:
				finish();
				break;
			case R.id.menu_gravar:
				gravarDados();
				break;
			default:
				break;
		}
		return true;
	}
    @Override
    public void onBackPressed() {
        finish();
    }
}
