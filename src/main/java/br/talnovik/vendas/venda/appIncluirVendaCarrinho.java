/*
 * Carrinho de uma venda nova por produtos: mostra os produtos da tabela temporária, acrescenta os
 * escolhidos em appIncluirVendaProduto e mantém o total. Os campos estáticos servem aos métodos
 * estáticos que CarrinhoListAdapter chama (excluirDados e atualizarValor), por isso onCreate deve
 * rodar antes. A seta segue para appIncluirVendaProFinal com o total do carrinho.
 */
package br.talnovik.vendas.venda;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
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
import br.talnovik.vendas.adapter.CarrinhoListAdapter;
import br.talnovik.vendas.library.iLib;
import br.talnovik.vendas.repositorio.RepositorioProdutoTemp;
import br.talnovik.vendas.tabela.TabelaProdutoTemp;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Date;
import java.util.List;

public class appIncluirVendaCarrinho extends AppCompatActivity {
    public int mesAtual;
    public int anoAtual;
    /**
     * These static fields point at the most recently created instance and its views. The static
     * methods atualizar, atualizarValor and excluirDados reach the screen only through them, so
     * they work only after onCreate has set them.
     */
    static LinearLayout layoutBar;
    static TextView txtNull;
    /**
     * Row touched by the last long press. atualizar scrolls back to it after rebuilding the list,
     * so the view stays near a deleted row.
     */
    private static int posicaoLista;
    /**
     * Id of the row chosen for deletion, read later by the dialog's confirm button.
     */
    private static long posicaoID;
    static ListView listaView;
    static appIncluirVendaCarrinho contextThis;
    /**
     * Passed unchanged to the next screens, and sent back as 0 once the sale is saved.
     */
    int ondeVeio;

    // o cliente vem como texto desde appIncluirVendaCliente
    public static String cliente_id;
    public static String cliente_nome;

    /**
     * Product chosen in appIncluirVendaProduto. onActivityResult fills these fields and
     * gravarDados copies them into a new cart row.
     */
    public static long categoria_id;
    public static String produto_nome;
    public static long produto_id;
    public static float produto_valor_custo;
    public static float produto_valor_venda;
    public static float produto_subtotal;
    public static int produto_qtd;
    public static String produto_fabricante;
    /**
     * Set only by atualizarValor to the sum from the repository; the arrow sends it to the final
     * screen.
     */
    public static float produto_valor_total;

    public static RepositorioProdutoTemp repositorio;
    public static iLib lib;
    static CarrinhoListAdapter adapter;
    public static TextView txtTotal;
    private static List<TabelaProdutoTemp> lancamento;
    private FloatingActionButton menuPrincipal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_padrao_lista_carrinho);
        // Installs a VM policy with no checks enabled, replacing whatever VM policy was active.
        StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder().build();
        StrictMode.setVmPolicy(policy);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.txt_add_v_produto);
        // The repository, library and context must be set before atualizar at the end of onCreate,
        // because that static method reads them.
        repositorio = new RepositorioProdutoTemp(this);
        lib = new iLib(this);
        contextThis = this;
        Date data = new Date();
        Intent dados = getIntent();
        // With no intent the client fields keep the static values from an earlier instance.
        if (dados != null) {
            // Date.getMonth is zero-based and getYear counts from 1900, so March 2030 gives 2 + 1
            // = 3 and 130 + 1900 = 2030.
            mesAtual = dados.getIntExtra("paramMes", data.getMonth() + 1);
            anoAtual = dados.getIntExtra("paramAno", data.getYear() + 1900);
            cliente_nome = dados.getStringExtra("cliente_nome");
            cliente_id = dados.getStringExtra("cliente_id");
            ondeVeio = dados.getIntExtra("ondeVeio", 0);
        }
        menuPrincipal = (FloatingActionButton) findViewById(R.id.menu_principal);
        listaView = (ListView) findViewById(R.id.ListViewAdd);
        layoutBar = (LinearLayout) findViewById(R.id.layoutbar);
        txtNull = findViewById(R.id.txtNull);
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent abrir = new Intent(appIncluirVendaCarrinho.this, appIncluirVendaProduto.class);
                abrir.putExtra("paramMes", mesAtual);
                abrir.putExtra("paramAno", anoAtual);
                abrir.putExtra("cliente_nome", cliente_nome);
                abrir.putExtra("cliente_id", cliente_id);
                abrir.putExtra("ondeVeio", ondeVeio);
                // onActivityResult tests only the result code, so both this request and the
                // arrow's request use 100 without conflict.
                startActivityForResult(abrir, 100);
            }
        });
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad stays hidden until it loads, so a failed request leaves no empty space.
        adView.setVisibility(View.GONE);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });
        txtTotal = (TextView) findViewById(R.id.txtTotal);
        ImageView imgNext = (ImageView) findViewById(R.id.imgNext);
        imgNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // segue para a tela final da venda com o total do carrinho
                Intent abrir = new Intent(appIncluirVendaCarrinho.this, appIncluirVendaProFinal.class);
                abrir.putExtra("paramMes", mesAtual);
                abrir.putExtra("paramAno", anoAtual);
                abrir.putExtra("cliente_nome", cliente_nome);
                abrir.putExtra("cliente_id", cliente_id);
                abrir.putExtra("produto_valor_total", produto_valor_total);
                abrir.putExtra("ondeVeio", ondeVeio);
                startActivityForResult(abrir, 100);
            }
        });
        listaView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int i) {}

            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // The FAB is hidden when the last row is on screen and the list is not at its top.
                // For 10 rows with row 4 first and 6 visible, 4 + 6 == 10 hides it. A list that
                // fits entirely keeps it, since the first row is 0.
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
        // Result 100 brings a chosen product, and the data intent is read without a null check.
        // Result 111 means the sale was saved further along.
        if (resposta == 100) {
            produto_id = dados.getLongExtra("produto_id", 0);
            produto_nome = dados.getStringExtra("produto_nome");
            produto_fabricante = dados.getStringExtra("produto_fabricante");
            categoria_id = dados.getLongExtra("categoria_id", 0);
            produto_valor_custo = dados.getFloatExtra("produto_valor_custo", 0);
            produto_valor_venda = dados.getFloatExtra("produto_valor_venda", 0);
            // A missing quantity counts as 1, while a missing subtotal becomes 0.
            produto_qtd = dados.getIntExtra("produto_qtd", 1);
            produto_subtotal = dados.getFloatExtra("produto_valor_subtotal", 0);
            txtNull.setVisibility(View.GONE);
            gravarDados();
            // The row is written first and the list is then rebuilt from the table, so the new
            // product and the total show up together.
            atualizar();
        } else if (resposta == 111) {
            // venda gravada: volta pela cadeia do assistente
            Intent it = getIntent();
            it.putExtra("paramMes", mesAtual);
            it.putExtra("paramAno", anoAtual);
            it.putExtra("ondeVeio", 0);
            setResult(111, it);
            finish();
        }
    }

    /**
     * Rebuilds the adapter from the table on each call, so the cart shows what is in the table.
     * The long-press listener reads the static list, which always holds the latest rows.
     */
    public static void atualizar() {
        lancamento = repositorio.listarProduto();
        adapter = new CarrinhoListAdapter(contextThis, lancamento);
        listaView.setAdapter(adapter);
        listaView.setSelection(posicaoLista);
        listaView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
                posicaoLista = position;
                // The id is taken from the list when the row is pressed, and the dialog deletes
                // exactly that row.
                posicaoID = lancamento.get(position).id;
                AlertDialog.Builder caixa = new AlertDialog.Builder(contextThis);
                caixa.setTitle("Apagar?");
                caixa.setMessage("Deseja apagar o produto da lista?");
                caixa.setNegativeButton("Voltar", null);
                caixa.setPositiveButton("Apagar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        excluirDados(posicaoID);
                    }
                });
                caixa.show();
                return true;
            }
        });
        // The count is read after setAdapter, so it reflects the new rows. An empty cart hides the
        // bar with the total and shows the empty message.
        if (listaView.getCount() > 0) {
            txtNull.setVisibility(View.GONE);
            layoutBar.setVisibility(View.VISIBLE);
        } else {
            txtNull.setText(R.string.txt_nullproduto);
            txtNull.setVisibility(View.VISIBLE);
            layoutBar.setVisibility(View.GONE);
        }
        // The total is recomputed even for an empty cart, so after the last row is removed it is
        // reset from the table.
        atualizarValor();
    }

    public void gravarDados() {
        // Only the product fields are copied; the row's own id is left at its default.
        TabelaProdutoTemp tabela = new TabelaProdutoTemp();
        tabela.id_produto = produto_id;
        tabela.nome = produto_nome;
        tabela.fabricante = produto_fabricante;
        tabela.id_categoria = categoria_id;
        tabela.valorcusto = produto_valor_custo;
        tabela.valorvenda = produto_valor_venda;
        tabela.quantidade = produto_qtd;
        tabela.subtotal = produto_subtotal;
        repositorio.inserir(tabela);
    }

    public static void atualizarValor() {
        // The total is the repository's own sum over the table, not the adapter's rows. It is
        // shown as R$ followed by the formatted value, such as R$ 40,00.
        float valor = repositorio.getTotalLancamento();
        produto_valor_total = valor;
        txtTotal.setText("R$ " + lib.formataValor(valor));
    }

    public static void excluirDados(long idDeletar) {
        long resultado = repositorio.deletar(idDeletar);
        // Any result above -1 counts as a successful delete. Otherwise the list is not refreshed
        // and no message appears.
        if (resultado > -1) {
            atualizar();
            Toast.makeText(contextThis, "Produto excluido com sucesso!!!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        // The menu comes from the shared menu_add resource, but its save item is hidden here
        // because the sale is saved on the final screen.
        menu.findItem(R.id.menu_gravar).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The back arrow just finishes with no result, and every menu item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
