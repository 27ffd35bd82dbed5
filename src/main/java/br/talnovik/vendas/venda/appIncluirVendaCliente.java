/*
 * Opens a sale by letting the user choose a client from a searchable list fed by
 * buscaSql.ListaCliente, showing each client's nome. Tapping a client always opens
 * appIncluirVendaProCat with the month, year and client, where the user picks products or a
 * category. The floating button launches the new-client screen, and a returned 100 reloads the
 * list. When a child returns 111, the screen writes month, year, ondeVeio 0 and the titulo it
 * received into its launching intent, returns it as 100 and closes. Typing filters through
 * BuscaCliente, but only after the search menu item is selected.
 */
package br.talnovik.vendas.venda;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import br.talnovik.vendas.inserir.appIncluirCliente;
import br.talnovik.vendas.repositorio.RepositorioCliente;
import br.talnovik.vendas.tabela.TabelaCliente;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Date;
import java.util.List;

public class appIncluirVendaCliente extends AppCompatActivity {

    private SimpleCursorAdapter dataAdapter;
    private ListView listaView;
    private boolean mSearchCheck;
    public static RepositorioCliente repositorio;
    /**
     * Columns of the most recently tapped client; only _id and _nome are sent on.
     */
    String _id, _nome, _telefone, _endereco, _observacao;
    private buscaSql dbHelper;
    public int mesAtual;
    public int anoAtual;
    private Toolbar toolbar;

    /**
     * Last tapped row, restored by displayListView after each reload.
     */
    private int posicaoLista;
    /**
     * Set by the adapter's getView to the nome view of the row it built last.
     */
    TextView nome;
    TextView telefone;
    private List<TabelaCliente> lancamento;
    private FloatingActionButton menuPrincipal;
    /**
     * Static, so the received titulo is shared by every instance of this screen; it is echoed back
     * in the result on 111.
     */
    static String titSub;
    LinearLayout layoutLista;
    TextView txtNull;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_padrao_lista_add);
        // Installs a VM policy with no detections, replacing any VM policy set earlier in the
        // process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        dbHelper = new buscaSql(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDisplayShowTitleEnabled   (true);
        getSupportActionBar().setTitle(R.string.txt_add_v_cliente);
        Date date = new Date();

        layoutLista = (LinearLayout) findViewById(R.id.layoutlista);
        txtNull = (TextView) findViewById(R.id.txtNull);
        menuPrincipal = (FloatingActionButton) findViewById(R.id.menu_principal);
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent _i = new Intent(appIncluirVendaCliente.this, appIncluirCliente.class);
                startActivityForResult(_i, 100);

            }
        });

        Intent it = getIntent();
        if( it != null ) {
            // Missing extras fall back to the current month (1 to 12) and the full year, as callers
            // send them.
            mesAtual = it.getIntExtra("paramMes", date.getMonth() + 1) ;
            anoAtual = it.getIntExtra("paramAno", date.getYear() + 1900) ;
            // Kept so it can be sent back when the sale chain unwinds.
            titSub = it.getStringExtra("titulo") ;

        }
        listaView = (ListView) findViewById(R.id.ListViewAdd);
        repositorio = new RepositorioCliente(this);
        listaView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Hides the add button when the list is scrolled to its last row. With 15 rows,
                // first visible 9 and 6 visible, 9 + 6 == 15 hides it, while a list whose first
                // visible row is 0 keeps it shown.
                if (visibleItemCount + firstVisibleItem == totalItemCount && firstVisibleItem > 0) {
                    menuPrincipal.setVisibility(View.INVISIBLE);

                } else {
                    menuPrincipal.setVisibility(View.VISIBLE);
                }
            }
        });
        // Fills the list before the row-count check for the banner.
        displayListView();

        // A banner is requested only when at least ten clients are listed at creation; later
        // reloads never re-check.
        if(listaView.getAdapter().getCount() >= 10) {
            // Banner
            final AdView adView = (AdView) findViewById(R.id.adView);
            AdRequest request = new AdRequest.Builder().build();
            // Kept gone until onAdLoaded fires, so no empty strip appears if loading fails.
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

        // Tests the result code only, so any child returning 100, either the new-client screen or
        // appIncluirVendaProCat, reloads the list.
        if (resultCode == 100) {
            displayListView();

        }
        if (resultCode == 111) {
            // Returns the launching intent itself, so the caller also receives its original
            // extras; the result code sent upward is 100, not 111.
            Intent it = getIntent();
            it.putExtra("paramMes", mesAtual);
            it.putExtra("paramAno", anoAtual);
            it.putExtra("ondeVeio", 0);
            it.putExtra("titulo", titSub);
            setResult(100, it);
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
        // The insert item is hidden; adding a client goes through the floating button.
        itemMenu.setVisible(false);
        SearchView mSearchView = (SearchView) itemSearch.getActionView();
        mSearchView.setQueryHint((getString(R.string.txt_buscacli)));
        EditText searchEditText = (EditText) mSearchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.txt2));
        searchEditText.setHintTextColor(getResources().getColor(R.color.txt2));
        mSearchView.setOnQueryTextListener(onQuerySearchView);
        // Cleared on each menu creation, so text typed before the search item is selected does not
        // filter.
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
            // Returning false lets SearchView carry on with its default handling.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {

            if (mSearchCheck) {
                // Starts an asynchronous filter that calls the FilterQueryProvider set in
                // displayListView.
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
        // Reports every item as handled.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Finishing without setResult gives the caller RESULT_CANCELED, which its onActivityResult
        // branches do not match.
        finish();
    }
    /**
     * Builds a new cursor and adapter on every call, then reattaches the tap and filter handlers,
     * so the listener and the search always act on the current adapter.
     */
    private void displayListView() {

        txtNull.setVisibility(View.GONE);
        Cursor cursor = dbHelper.ListaCliente();
        // The desired columns to be bound
        String[] columns = new String[]{ "nome" };
        // the XML defined views which the data will be bound to
        int[] to = new int[] { R.id.nome, };
        // create the adapter using the cursor pointing to the desired data
        // as well as the layout information
        dataAdapter = new SimpleCursorAdapter(
                this,
                R.layout.lista_cliente,
                cursor,
                columns,
                to,
                0){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base class binds nome into the row; this override only records the row's
                // TextView.
                View v = super.getView(position, convertView, parent);

                nome = (TextView)v.findViewById(R.id.nome);

                return v;
            }

        };

        listaView.setAdapter(dataAdapter);
        listaView.setSelection(posicaoLista);

        // An empty result shows the no-client message instead of a blank list.
        if(listaView.getCount() <= 0){
            txtNull.setText(R.string.txt_nullcliente);
            txtNull.setVisibility(View.VISIBLE);
        }

        listaView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
                // Get the cursor, positioned to the corresponding row in the result set
                Cursor cursor = (Cursor) listView.getItemAtPosition(position);

                // getColumnIndexOrThrow throws instead of returning -1 for a missing column, so
                // the cursors from ListaCliente and BuscaCliente must carry all five columns.
                _id =  cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                _nome = cursor.getString(cursor.getColumnIndexOrThrow("nome"));
                _telefone = cursor.getString(cursor.getColumnIndexOrThrow("telefone"));
                _endereco = cursor.getString(cursor.getColumnIndexOrThrow("endereco"));
                _observacao = cursor.getString(cursor.getColumnIndexOrThrow("observacao"));
                posicaoLista = position;

                // Every tap goes on to appIncluirVendaProCat with request code 100, whatever
                // client is chosen.
                Intent it = new Intent(appIncluirVendaCliente.this, appIncluirVendaProCat.class);
                    it.putExtra("paramMes", mesAtual);
                    it.putExtra("produtos", "ok");
                    it.putExtra("paramAno", anoAtual);
                    it.putExtra("cliente_nome", _nome);
                    it.putExtra("cliente_id", _id);
                    it.putExtra("ondeveio", 2);
                    startActivityForResult(it, 100);

            }
        });

        dataAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                // Runs on each filter pass with the typed text; the returned cursor replaces the
                // adapter's current one.
                return dbHelper.BuscaCliente(constraint.toString());
            }
        });

    }

}
