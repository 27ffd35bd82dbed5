/*
 * Shows the stored products so the user can pick one for a sale, and hands the pick back to the
 * screen that started it. Tapping a product checks the temporary cart table. If the product is
 * already there, only a toast is shown. Otherwise the launching intent is filled with the
 * product's data, quantity 1 and the month, year and client it received, and returned with result
 * code 100 before the screen closes. The floating button opens a product-creation screen whose
 * result 100 reloads the list and whose result 111 is passed back to the caller. The search box
 * filters the list only after the search menu item has been selected.
 */
package br.talnovik.vendas.venda;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import br.talnovik.vendas.R;
import br.talnovik.vendas.adapter.ProdutoListAdapter;
import br.talnovik.vendas.db.buscaSql;
import br.talnovik.vendas.inserir.appIncluirProduto;
import br.talnovik.vendas.repositorio.RepositorioCategoria;
import br.talnovik.vendas.repositorio.RepositorioProduto;
import br.talnovik.vendas.repositorio.RepositorioProdutoTemp;
import br.talnovik.vendas.tabela.TabelaCategoria;
import br.talnovik.vendas.tabela.TabelaProduto;
import br.talnovik.vendas.tabela.TabelaProdutoTemp;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Date;
import java.util.List;

public class appIncluirVendaProduto extends AppCompatActivity {

    //Declaração de variaveis usadas nessa activity
    private Toolbar toolbar;
    TabelaProduto tabelaPro;
    TabelaCategoria tabelaCat;
    /**
     * Static, so every new instance's onCreate replaces these repositories; the item click
     * listener built in displayListView reads them, so they must exist before a tap.
     */
    public static RepositorioProduto repositorioPro;
    public static RepositorioCategoria repositorioCat;
    private static List<TabelaProdutoTemp> lancamento;
    private ListView listaView;
    private ProdutoListAdapter dataAdapter;
    private buscaSql dbHelper;
    TextView txtNull;
    int ondeVeio;
    /**
     * Row remembered on each tap and restored by setSelection when displayListView rebuilds the
     * list.
     */
    private int posicaoLista;
    /**
     * Gate for filtering: reset to false whenever the options menu is built and set to true once
     * the search item is selected.
     */
    private boolean mSearchCheck;

    public int mesAtual, anoAtual;
    public String  cliente_nome,cliente_id, categoria_nome, categoria_id;

    TabelaProdutoTemp tabelaProdutoTemp;
    private FloatingActionButton menuPrincipal;

    String produto_descricao, produto_nome, produto_fabricante;
    long produto_id;
    float produto_valor_custo, produto_valor_venda,produto_valor_subtotal;
    public static RepositorioProdutoTemp repositorioProTemp;
    LinearLayout layoutLista;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_padrao_lista_add);

        // An empty builder yields a VM policy with no checks, which replaces whatever VM policy
        // the process had.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        //Localizando a toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar); //Setar a toolbar
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDisplayShowTitleEnabled(true); //Setar o título da toolbar
        getSupportActionBar().setTitle(R.string.txt_add_v_produto); //Adicionando o texto no titulo

        dbHelper = new buscaSql(this);

        Date d = new Date();
        Intent info = getIntent();
        if(info !=null){

            // Missing extras fall back to the current month (1 to 12) and the full year, as callers
            // send them.
            mesAtual = info.getIntExtra("paramMes", d.getMonth() + 1);
            anoAtual = info.getIntExtra("paramAno", d.getYear() + 1900);
           cliente_nome = info.getStringExtra("cliente_nome");
            cliente_id = info.getStringExtra("cliente_id");
           categoria_nome = info.getStringExtra("categoria_nome");
            categoria_id = info.getStringExtra("categoria_id");

            // Defaults to 0; it is forwarded to the product-creation screen and copied into the
            // result on a successful pick.
            ondeVeio = info.getIntExtra("ondeVeio", 0);
        }

        layoutLista = (LinearLayout) findViewById(R.id.layoutlista);

        txtNull = (TextView) findViewById(R.id.txtNull);

        menuPrincipal = (FloatingActionButton)findViewById(R.id.menu_principal);
        menuPrincipal =  (FloatingActionButton) findViewById(R.id.menu_principal);

        menuPrincipal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(appIncluirVendaProduto.this, appIncluirProduto.class);
                intent.putExtra("ondeVeio", ondeVeio);

                // onActivityResult reacts to the result code the child sets (100 or 111), not to
                // this request code.
                startActivityForResult(intent, 100);
            }
        });


        //setando variavel com id do items cadastrados no banco
        listaView = (ListView) findViewById(R.id.ListViewAdd);

        //Criando o objeto respositorio
        repositorioPro = new RepositorioProduto(this);
        repositorioCat = new RepositorioCategoria(this);
        repositorioProTemp = new RepositorioProdutoTemp(this);

        //Comportamento do botão do menu principal sumir ao chegar ao fim da lista
        listaView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: 20 rows with rows 12 to 19 visible gives 12 + 8 == 20 and 12 > 0, so
                // the button hides. A list that fits on screen has firstVisibleItem 0, so the
                // button stays visible there.
                if (firstVisibleItem + visibleItemCount == totalItemCount && firstVisibleItem > 0){
                    menuPrincipal.setVisibility(View.INVISIBLE);
                }else{
                    menuPrincipal.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });

        displayListView();

        // Counted after displayListView has set the adapter, so the banner is only requested when
        // there are 10 or more products.
        if (listaView.getAdapter().getCount()>=10){
            //////////////*****************inicio do Banner do AdMod**********/////////////
            AdView mAdView;
            mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            // Kept hidden until onAdLoaded, so a request that never loads leaves no visible
            // banner.
            mAdView.setVisibility(View.GONE);
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener(){
                @Override
                public void  onAdLoaded(){
                    mAdView.setVisibility(View.VISIBLE);
                }
            });

        }
        //////////////*****************Fim do Banner do AdMod**********/////////////


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The child added a product, so the cursor and adapter are rebuilt to include it.
        if (resultCode == 100) {
            displayListView();
        }
        if (resultCode == 111) {

            // Reuses the intent that started this screen, so the caller's own extras travel back
            // along with the month, year and ondeVeio 0, and this screen closes as well.
            Intent resultado = getIntent();
            resultado.putExtra("paramMes", mesAtual);
            resultado.putExtra("paramAno", anoAtual);
            resultado.putExtra("ondeVeio",0);
            setResult(111, resultado);

            finish();
        }
    }

    /**
     * Each call opens a fresh cursor, builds a new adapter, restores the last tapped row, shows
     * the empty-list text when needed, and registers the tap and filter handlers on the new
     * adapter.
     */
    private void displayListView() {
        txtNull.setVisibility(View.GONE);
        Cursor cursor = dbHelper.ListaProduto();

        dataAdapter = new ProdutoListAdapter(this, cursor);



        listaView .setAdapter(dataAdapter);
        listaView.setSelection(posicaoLista);

        // txtNull was hidden at the start of this method, so it appears only when the query
        // returned no rows.
        if (listaView.getCount()<=0){
            txtNull.setVisibility(View.VISIBLE);
        }



        listaView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view,
                                    int position, long id) {

                // id is the row id the adapter reports for the tapped item. The product is loaded
                // by it, and its category is loaded to get the description.
                tabelaPro = repositorioPro.editarProduto(id);
                tabelaCat = repositorioCat.editarCategoria(tabelaPro.id_categoria);
                posicaoLista = position;
                // Comma-joined summary of name, manufacturer, category description, cost and sale
                // price; with a cost of 2.5f and a price of 4.0f it ends in ",2.5,4.0".
                produto_descricao = tabelaPro.nome +","+ tabelaPro.fabricante+","+tabelaCat.descricao+","+tabelaPro.valorcusto+","+tabelaPro.valorvenda;
                produto_nome = tabelaPro.nome ;
                produto_valor_custo = tabelaPro.valorcusto;
                produto_valor_venda = tabelaPro.valorvenda;
                // Subtotal starts equal to the sale price because the quantity sent back is 1.
                produto_valor_subtotal = tabelaPro.valorvenda;
                produto_fabricante = tabelaPro.fabricante;
                produto_id = id;

                //testa se ja tem na lista
                TabelaProdutoTemp temp = buscarProdutoPorID(tabelaPro.id);
                if (temp != null){
                    Toast.makeText(appIncluirVendaProduto.this,"Produto já adicionado no carrinho, escolha outro ou altere a quantidade", Toast.LENGTH_SHORT).show();

                } else {

                    // Fills the launching intent with everything the caller needs for the new cart
                    // line and returns it with code 100.
                    Intent resultado = getIntent();
                    resultado.putExtra("paramMes", mesAtual);
                    resultado.putExtra("paramAno", anoAtual);

                    resultado.putExtra("cliente_nome", cliente_nome);
                    resultado.putExtra("cliente_id", cliente_id);
                    resultado.putExtra("categoria_nome", tabelaCat.descricao);
                    resultado.putExtra("categoria_id", tabelaPro.id_categoria);

                    resultado.putExtra("produto_descricao", produto_descricao);
                    resultado.putExtra("produto_nome", produto_nome);
                    resultado.putExtra("produto_fabricante", produto_fabricante);
                    resultado.putExtra("produto_valor_custo", produto_valor_custo);
                    resultado.putExtra("produto_valor_venda", produto_valor_venda);
                    resultado.putExtra("produto_valor_subtotal", produto_valor_subtotal);
                    resultado.putExtra("produto_qtd", 1);
                    resultado.putExtra("produto_id", id);
                    resultado.putExtra("ondeVeio", ondeVeio);
                    setResult(100, resultado);
                    finish();
                }


            }
        });

        dataAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                // Each filter pass runs a new query with the current search text.
                return dbHelper.BuscaProduto(constraint.toString());
            }
        });


    }

    /**
     * Returns the cart row for the product id, or null when the product is not in the cart, which
     * is how the tap handler tests for duplicates.
     */
    protected TabelaProdutoTemp buscarProdutoPorID(long idProTemp) {
        return repositorioProTemp.buscarProdutoPorID(idProTemp);
    }


    //Carregar o menu que tem configuração da busca
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.busca_main, menu);
        final MenuItem menuItem = menu.findItem(R.id.menu_search);
        menuItem.setVisible(true);
        // Adding a product is done through the floating button, so the menu's insert item is
        // hidden here.
        menu.findItem(R.id.menu_inserir).setVisible(false);

        //Config Search View
        SearchView searchView = (SearchView) menuItem.getActionView();
        searchView.setQueryHint(getString(R.string.txt_buscapro));

        // search_src_text is the id of the SearchView's inner text field in androidx appcompat.
        EditText txtSearch = ((EditText) searchView.findViewById(R.id.search_src_text));

        //Mudando a cor do texto e da dica
        txtSearch.setTextColor(getResources().getColor(R.color.txt2));
        txtSearch.setHintTextColor(getResources().getColor(R.color.txt2));

        //Setar o listener para o texto
        searchView.setOnQueryTextListener(onQuerySearchView);
        mSearchCheck = false;

        return true;
    }

    //Listener de algum item que será pressionado
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled by returning true, including ids not listed here.
        switch (item.getItemId()){
            case android.R.id.home:
                finish(); //Finalizar a atividade atual
                break;
            case R.id.menu_search:
                mSearchCheck = true; //Setar o indicador de pesquisa
                break;

        }

        return true;
    }

    //Listener da busca que filtra a lista de produtos
    private SearchView.OnQueryTextListener onQuerySearchView = new SearchView.OnQueryTextListener() {
        //Nesse metodo a busca é enviada
        @Override
        public boolean onQueryTextSubmit(String query) {
            //Verificar se está ativado o campo de pesquisar
            if (mSearchCheck){

                dataAdapter.getFilter().filter(query.toString());
            }

            // Returning false leaves the SearchView's default handling in place.
            return false;
        }

        // Nesse metodo pode haver a mudança no texto, quando digitar a letra ou qualquer caracter
        @Override
        public boolean onQueryTextChange(String newText) {
            //Verificar se está ativado o campo de pesquisar
            if (mSearchCheck) {

                dataAdapter.getFilter().filter(newText.toString());
            }
            return false;
    }
};



    @Override
    public void onBackPressed() {
        // Closes without calling setResult, so the caller receives RESULT_CANCELED and no product.
        finish();
    }


    }
