/*
 * Lets the user pick a product category while building a sale, listing categories from
 * buscaSql.ListaCategoria in a searchable ListView. Month, year and client arrive as extras and
 * travel onward with the chosen category. The ondeVeio extra decides what a tap does: 0 opens
 * appIncluirVendaCatFinal to continue the sale, and 1 hands the category back to the caller as
 * result 100. onActivityResult reloads the list when a child returns 100, and on 111 it passes 111
 * up and closes, so a finished sale unwinds the chain of screens. Typing filters through
 * BuscaCategoria, but only after the search menu item has been tapped.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cursoradapter.widget.SimpleCursorAdapter;

import br.talnovik.vendas.R;
import br.talnovik.vendas.db.buscaSql;
import br.talnovik.vendas.inserir.appIncluirCategoria;
import br.talnovik.vendas.repositorio.RepositorioCategoria;
import br.talnovik.vendas.tabela.TabelaCategoria;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Date;
import java.util.List;

public class appIncluirVendaCategoria extends AppCompatActivity {

    /**
     * Rebuilt by every displayListView call; the search listener filters whatever adapter is
     * current.
     */
    private SimpleCursorAdapter dataAdapter;
    private ListView listaView;
    /**
     * Gate for search filtering: cleared when the menu is created, set when the search item is
     * selected.
     */
    private boolean mSearchCheck;
    public static RepositorioCategoria repositorio;
    /**
     * Id and description of the most recently tapped row, sent on as the category extras.
     */
    String _id, _descricao;
    private buscaSql dbHelper;
    public int mesAtual;
    public int anoAtual;
    public String cliente_nome;
    public String cliente_id;
    private Toolbar toolbar;
    /**
     * Position of the last tapped row; displayListView scrolls back to it after a reload so the
     * user keeps their place.
     */
    private int posicaoLista;
    private List<TabelaCategoria> lancamento;
    private FloatingActionButton menuPrincipal;
    /**
     * Chooses the tap behaviour in displayListView: 0 continues the sale and 1 returns the
     * category; with any other value a tap only records the row.
     */
    int ondeVeio;
    LinearLayout layoutLista;
    TextView txtNull;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_padrao_lista_add);
        // Installs a VM policy built with no detections, replacing any VM policy set earlier in
        // the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDisplayShowTitleEnabled   (true);
        getSupportActionBar().setTitle(R.string.txt_add_v_categoria);

        dbHelper = new buscaSql(this);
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

        layoutLista = (LinearLayout) findViewById(R.id.layoutlista);
        txtNull = (TextView) findViewById(R.id.txtNull);
        menuPrincipal = (FloatingActionButton) findViewById(R.id.menu_principal);
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent _i = new Intent(appIncluirVendaCategoria.this, appIncluirCategoria.class);
                // Request code 100; onActivityResult ignores it and reacts only to the result code
                // that the new-category screen returns.
                startActivityForResult(_i, 100);
            }
        });
        listaView = (ListView) findViewById(R.id.ListViewAdd);
        repositorio = new RepositorioCategoria(this);
        listaView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Hides the add button once the last row is visible on a list that has been
                // scrolled. For example, with 20 rows and rows 12 to 19 showing, 8 + 12 == 20
                // hides it, while a short list that fits on screen (first row 0) keeps it visible.
                if (visibleItemCount + firstVisibleItem == totalItemCount && firstVisibleItem > 0) {
                    menuPrincipal.setVisibility(View.INVISIBLE);

                } else {
                    menuPrincipal.setVisibility(View.VISIBLE);
                }
            }
        });
        // Must run before the ad check below, which reads the row count of the adapter set here.
        displayListView();

        // Only lists of ten or more rows get a banner; the count is taken once here, so rows added
        // later never trigger an ad.
        if(listaView.getAdapter().getCount() >= 10) {
            final AdView adView = (AdView) findViewById(R.id.adView);
            AdRequest request = new AdRequest.Builder().build();
            // The banner stays gone until onAdLoaded, so a failed load leaves no blank space.
            adView.setVisibility(View.GONE);
            adView.loadAd(request);
            adView.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code, not the request code, so a return of 100 from either the
        // new-category screen or appIncluirVendaCatFinal refreshes the list. Backing out of a
        // child finishes without a result, which gives RESULT_CANCELED and matches neither branch.
        if (resultCode == 100) {
            displayListView();
        }
        if (resultCode == 111) {
        // Reuses the launching intent as the result, so the caller gets its original extras back,
        // with month and year rewritten and ondeVeio reset to 0, before 111 is forwarded.
        Intent it = getIntent();
        it.putExtra("paramMes", mesAtual);
        it.putExtra("paramAno", anoAtual);
        it.putExtra("ondeVeio", 0);
        setResult(111, it);
        finish();

        }
    }

    // Campo de busca.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.busca_main, menu);
        MenuItem itemSearch = menu.findItem(R.id.menu_search);
        itemSearch.setVisible(true);
        MenuItem itemMenu = menu.findItem(R.id.menu_inserir);
        // The insert item stays hidden because the floating button already opens the new-category
        // screen.
        itemMenu.setVisible(false);
        SearchView mSearchView = (SearchView) itemSearch.getActionView();
        mSearchView.setQueryHint((getString(R.string.txt_buscacat)));
        EditText searchEditText = (EditText) mSearchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.txt2));
        searchEditText.setHintTextColor(getResources().getColor(R.color.txt2));
        mSearchView.setOnQueryTextListener(onQuerySearchView);
        // Reset on every menu creation, so typing filters nothing until the user selects the
        // search item again.
        mSearchCheck = false;

        return true;
    }
    // Campo de busca.
    private SearchView.OnQueryTextListener onQuerySearchView = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {

            if (mSearchCheck) {
                dataAdapter.getFilter().filter(query.toString());
            }
            // Returning false leaves SearchView to run its default handling after the filter is
            // started.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {

            if (mSearchCheck) {
                // Filtering runs asynchronously through the FilterQueryProvider set in
                // displayListView, which swaps in a cursor from BuscaCategoria.
                dataAdapter.getFilter().filter(newText.toString());

            }

            return false;
        }
    };
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_search:
                mSearchCheck = true;
                break;
            default:
                break;
        }
        // Every item counts as handled, including ones the switch does not match.
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
    /**
     * Queries all categories, binds their descricao column to the row layout and installs fresh
     * tap and filter handlers on the new adapter; called at start-up and whenever a child returns
     * 100.
     */
    private void displayListView() {

        // Cleared first so that a reload which now has rows hides an earlier empty-list message.
        txtNull.setVisibility(View.GONE);
        Cursor cursor = dbHelper.ListaCategoria();
        // The desired columns to be bound
        String[] columns = new String[]{ "descricao" };
        // the XML defined views which the data will be bound to
        int[] to = new int[] { R.id.descricao, };
        // create the adapter using the cursor pointing to the desired data
        // as well as the layout information
        dataAdapter = new SimpleCursorAdapter(this, R.layout.lista_categoria, cursor, columns, to,0);
        listaView.setAdapter(dataAdapter);
        // Restores the last tapped position; on the first load it is 0, the top.
        listaView.setSelection(posicaoLista);

        if(listaView.getCount() <= 0){
            txtNull.setText(R.string.txt_nullcategoria);
            txtNull.setVisibility(View.VISIBLE);
        }

        listaView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
                // Get the cursor, positioned to the corresponding row in the result set
                Cursor cursor = (Cursor) listView.getItemAtPosition(position);

                _id =  cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                _descricao = cursor.getString(cursor.getColumnIndexOrThrow("descricao"));

                posicaoLista = position;

                // For ondeVeio 0 the category, together with the client and period, goes on to
                // appIncluirVendaCatFinal.
                if( ondeVeio == 0) {
                    Intent it = new Intent(appIncluirVendaCategoria.this, appIncluirVendaCatFinal.class);
                    it.putExtra("paramMes", mesAtual);
                    it.putExtra("paramAno", anoAtual);
                    it.putExtra("cliente_nome", cliente_nome);
                    it.putExtra("cliente_id", cliente_id);
                    it.putExtra("categoria_nome", _descricao);
                    it.putExtra("categoria_id", _id);
                    it.putExtra("produto", "ok");
                    it.putExtra("ondeVeio", ondeVeio);
                    startActivityForResult(it, 100);
                } else if( ondeVeio == 1) {
                    // For ondeVeio 1 the choice returns through the launching intent with result
                    // 100, and this screen closes.
                    Intent it = getIntent();
                    it.putExtra("categoria_nome", _descricao);
                    it.putExtra("categoria_id", _id);
                    it.putExtra("ondeVeio", ondeVeio);
                    setResult(100, it);
                    finish();

                }

            }
        });

        dataAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                // Called with the typed text on each filter pass; the returned cursor replaces the
                // adapter's current one.
                return dbHelper.BuscaCategoria(constraint.toString());
            }
        });

    }

}
