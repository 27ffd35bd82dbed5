/*
 * Shows the products in the temporary cart of a sale being edited, lets the user add and delete
 * them, and keeps a running total. Most state lives in static fields so that the static methods
 * atualizar, atualizarValor and excluirDados can reach the list, the total label and the
 * repository. onCreate must therefore run first, because it assigns those fields and contextThis.
 * Adding a product goes through the floating button to the product picker; its result is stored in
 * the static produto fields, inserted by gravarDados and shown by atualizar. The next arrow
 * returns the sale data and current total to the caller.
 */
package br.talnovik.vendas.editar;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.talnovik.vendas.R;
import br.talnovik.vendas.adapter.CarrinhoEditarListAdapter;
import br.talnovik.vendas.library.iLib;
import br.talnovik.vendas.repositorio.RepositorioCategoria;
import br.talnovik.vendas.repositorio.RepositorioCliente;
import br.talnovik.vendas.repositorio.RepositorioLancamento;
import br.talnovik.vendas.repositorio.RepositorioProdutoTemp;
import br.talnovik.vendas.tabela.TabelaCategoria;
import br.talnovik.vendas.tabela.TabelaCliente;
import br.talnovik.vendas.tabela.TabelaLancamento;
import br.talnovik.vendas.tabela.TabelaProdutoTemp;
import br.talnovik.vendas.venda.appIncluirVendaProduto;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class appEditarVendaCarrinho extends AppCompatActivity {
    public int mesAtual;
    public int anoAtual;
    static LinearLayout layoutBar;
    static TextView txtNull;
    /**
     * Position that was last long-pressed; atualizar scrolls back to it after each reload, so the
     * list stays near a deleted item.
     */
    private static int posicaoLista;
    private static long posicaoID;
    static ListView listaView;
    /**
     * Activity instance used as the Context by the static methods for the adapter, the dialog and
     * the toasts; it is replaced each time onCreate runs.
     */
    static appEditarVendaCarrinho contextThis;
    public ImageView imgNext;
    int ondeVeio;
    public static long venda_id;

    public static long cliente_id;
    private Toolbar toolbar;
    public static String cliente_nome;

    public static long categoria_id;
    public static String categoria_nome;

    public static String produto_nome;
    public static long produto_id;
    public static float produto_valor_custo;
    public static float produto_valor_venda;
    public static float produto_subtotal;
    public static int produto_qtd;
    public static String produto_fabricante;
    public static String produto_itens;

    /**
     * Cart total cached by atualizarValor and returned by the next arrow; it is only as current as
     * the last call to atualizar.
     */
    public static float produto_valor_total;

    public static RepositorioProdutoTemp repositorio;
    public static RepositorioCategoria repositorioCA;
    public static RepositorioCliente repositorioCL;
    RepositorioLancamento repositorioLan;
    TabelaLancamento tabelaLan;

    //lib
    public static iLib lib;
    static CarrinhoEditarListAdapter adapter;
    public static TextView txtTotal;
    private static List<TabelaProdutoTemp> lancamento;
    private static List<TabelaCategoria> tabelaCA;
    private static List<TabelaCliente> tabelaCL;
    private FloatingActionButton menuPrincipal;

    String nome_j,id_produto_j,fabricante_j,id_categoria_j,valorcusto_j, valorvenda_j,quantidade_j,subtotal_j;
    ArrayList<HashMap<String, String>> itensList;
    List<String> listProdutos;
    String resultPro;
    TextView txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_padrao_lista_carrinho);
        // A VmPolicy built from an empty builder detects nothing, so this replaces any VM policy
        // set earlier with one that reports no violations.
        StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder().build();
        StrictMode.setVmPolicy(policy);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.txt_add_v_produto);  //opa titulo
        repositorioLan = new RepositorioLancamento(this);
        repositorio = new RepositorioProdutoTemp(this);
        repositorioCA = new RepositorioCategoria(this);
        repositorioCL = new RepositorioCliente(this);
        itensList = new ArrayList<HashMap<String, String>>();
        listProdutos = new ArrayList<String>();
        lib = new iLib(this);
        contextThis = this;
        Date data = new Date();
        Intent dados = getIntent();
        // Missing extras fall back to 0 for ids and 1 for quantity. The period falls back to the
        // current month (1 to 12) and the full year, as callers send them.
        if (dados != null){
            mesAtual = dados.getIntExtra("paramMes",data.getMonth() + 1);
            anoAtual = dados.getIntExtra("paramAno",data.getYear() + 1900);
            cliente_nome = dados.getStringExtra("cliente_nome");
            cliente_id = dados.getLongExtra("cliente_id",0);
            categoria_nome = dados.getStringExtra("categoria_nome");
            categoria_id = dados.getLongExtra("categoria_id",0);
            produto_id = dados.getLongExtra("produto_id",0);
            produto_qtd = dados.getIntExtra("produto_qtd",1);
            venda_id = dados.getLongExtra("venda_id",0);
            ondeVeio = dados.getIntExtra("ondeVeio",0);
        }
		menuPrincipal = (FloatingActionButton) findViewById(R.id.menu_principal);
		listaView = (ListView) findViewById(R.id.ListViewAdd);
        layoutBar = (LinearLayout) findViewById(R.id.layoutbar);
		txtNull = findViewById(R.id.txtNull);
		menuPrincipal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
                // The picker receives the client, the sale and the category so it can build the
                // item; its reply is handled in onActivityResult.
                Intent abrir = new Intent(appEditarVendaCarrinho.this,appIncluirVendaProduto.class);
                abrir.putExtra("paramMes",mesAtual);
                abrir.putExtra("paramAno",anoAtual);
                abrir.putExtra("cliente_nome",cliente_nome);
                abrir.putExtra("cliente_id",cliente_id);
                abrir.putExtra("venda_id",venda_id);
                abrir.putExtra("categoria_nome",categoria_nome);
                abrir.putExtra("categoria_id",categoria_id);
                startActivityForResult(abrir,100);
			}
		});
        AdView adView = (AdView)findViewById(R.id.adView);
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
        txtTotal = (TextView)findViewById(R.id.txtTotal);
        imgNext = (ImageView)findViewById(R.id.imgNext);
        imgNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The launching intent is reused as the result with result code 100, and
                // produto_valor_total is whatever atualizarValor last computed.
                Intent voltar = getIntent();
                voltar.putExtra("paramMes",mesAtual);
                voltar.putExtra("paramAno",anoAtual);
                voltar.putExtra("cliente_nome",cliente_nome);
                voltar.putExtra("cliente_id",cliente_id);
                voltar.putExtra("venda_id",venda_id);
                voltar.putExtra("categoria_nome",categoria_nome);
                voltar.putExtra("categoria_id",categoria_id);
                voltar.putExtra("produto_valor_total", produto_valor_total);
                setResult(100, voltar);
                finish();
            }
        });
        listaView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int i) {}

            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Here i is the first visible row, i1 the number of visible rows and i2 the total
                // row count. The button is hidden only when the last row is on screen and the list
                // is not at its top. With 20 rows, the first visible at 12 and 8 shown, 12+8
                // equals 20, so the button hides. A short list that fits without scrolling keeps i
                // at 0, so its button stays visible.
                if (i1 + i == i2 && i > 0) {
                    menuPrincipal.setVisibility(View.INVISIBLE);
                } else {
                    menuPrincipal.setVisibility(View.VISIBLE);
                }
            }
        });
        atualizar();
	}
    @Override
    public void onActivityResult(int codigo, int resposta, Intent dados) {
        super.onActivityResult(codigo, resposta, dados);
        // Only result code 100 adds an item. The extras are copied into the static fields first
        // because gravarDados reads them from there, and then the list and total are rebuilt. A
        // missing extra gives 0 for ids and prices and 1 for quantity.
        if (resposta == 100) {
        	produto_id = dados.getLongExtra("produto_id",0);
            produto_nome = dados.getStringExtra("produto_nome");
            produto_fabricante = dados.getStringExtra("produto_fabricante");
            categoria_id = dados.getLongExtra("categoria_id",0);
            produto_valor_custo = dados.getFloatExtra("produto_valor_custo",0);
            produto_valor_venda = dados.getFloatExtra("produto_valor_venda",0);
            produto_qtd = dados.getIntExtra("produto_qtd",1);
            produto_subtotal = dados.getFloatExtra("produto_valor_subtotal",0);
            txtNull.setVisibility(View.GONE);
            gravarDados();
            appEditarVendaCarrinho.atualizar();
        }
    }
/**
 * Reloads every temp row, then replaces the adapter and both listeners and restores the saved
 * scroll position. Because it rebuilds everything on each call, any insert or delete can be
 * followed by a single call to it.
 */
public static void atualizar() {
        lancamento = repositorio.listarProduto();
        adapter = new CarrinhoEditarListAdapter(contextThis,lancamento);
        listaView.setAdapter(adapter);
        listaView.setSelection(posicaoLista);
        listaView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> listaAdapter, View view,
                                    int position, long id) {

            }
        });
        listaView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
                posicaoLista = position;
                // The row's own id, not its list position, is captured for deletion; the position
                // is kept so the reload returns to it.
                posicaoID = lancamento.get(position).id;
                AlertDialog.Builder caixa = new AlertDialog.Builder(contextThis);
                caixa.setTitle("Apagar?");
                caixa.setMessage("Deseja apagar o produto da lista?");
                caixa.setNegativeButton("Voltar", null);
                caixa.setPositiveButton("Apagar",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        excluirDados(posicaoID);
                    }
                });
                caixa.show();
                return true;
            }
        });
        // getCount reflects the adapter that was just set, so an empty cart shows the empty
        // message and hides the total bar.
        if (listaView.getCount() > 0) {
            txtNull.setVisibility(View.GONE);
            layoutBar.setVisibility(View.VISIBLE);
        } else {
            txtNull.setText(R.string.txt_nullproduto);
            txtNull.setVisibility(View.VISIBLE);
            layoutBar.setVisibility(View.GONE);
        }
        // The total is recomputed from the repository rather than from the list, so it follows the
        // stored rows.
        atualizarValor();
    }
    public void gravarDados(){
        // Uses a new repository instance created with this activity rather than the static one.
        RepositorioProdutoTemp repositorio = new RepositorioProdutoTemp(this);
        TabelaProdutoTemp tabela = new TabelaProdutoTemp();
        tabela.id_produto = appEditarVendaCarrinho.produto_id;
        tabela.nome = appEditarVendaCarrinho.produto_nome;
        tabela.fabricante = appEditarVendaCarrinho.produto_fabricante;
        tabela.id_categoria = appEditarVendaCarrinho.categoria_id;
        tabela.valorcusto = appEditarVendaCarrinho.produto_valor_custo;
        tabela.valorvenda = appEditarVendaCarrinho.produto_valor_venda;
        tabela.quantidade = appEditarVendaCarrinho.produto_qtd;
        // The subtotal is stored as the picker sent it; it is not recomputed here from price and
        // quantity.
        tabela.subtotal = appEditarVendaCarrinho.produto_subtotal;
        repositorio.inserir(tabela);
     }
    public static void atualizarValor() {
        float valor = repositorio.getTotalLancamento();
        produto_valor_total = valor;
        // Only the currency prefix is added here; the number itself is formatted by
        // lib.formataValor.
        txtTotal.setText("R$ "+  lib.formataValor(valor));
    }
    public static void excluirDados(long idDeletar){
        // The list is refreshed and the toast shown only when deletar returns a value above -1;
        // otherwise nothing on screen changes.
        long resultado = repositorio.deletar(idDeletar);
        if (resultado > -1) {
            appEditarVendaCarrinho.atualizar();
            Toast.makeText(contextThis, "Produto excluido com sucesso!!!",Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflate = getMenuInflater();
        inflate.inflate(R.menu.menu_add, menu);
        // The shared menu's save item is hidden, since this screen writes each item as soon as it
        // is picked.
        MenuItem itemGravar = menu.findItem(R.id.menu_gravar);
        itemGravar.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Going back from the toolbar or with the system button finishes with no result set,
            // unlike the next arrow.
            case android.R.id.home:
                finish();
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
