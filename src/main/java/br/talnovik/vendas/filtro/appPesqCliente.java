/*
 * Shows a searchable list of clients. A tapped row either opens that client's detail screen or
 * returns the client to the caller, depending on the ondeVeioPar extra. onCreate reads month,
 * year, origin, title and order from the intent, requests a banner ad that stays hidden until it
 * loads, and calls displayListView. displayListView binds the client cursor to rows, toggles the
 * list and empty-message views, and wires the row click and the search filter. When the detail
 * screen finishes with code 100, the list is rebuilt so changes show. Back and the toolbar arrow
 * return code 100 with the caller's own context values.
 */
package br.talnovik.vendas.filtro;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import br.talnovik.vendas.repositorio.RepositorioCliente;
import br.talnovik.vendas.tabela.TabelaCliente;
import br.talnovik.vendas.ver.verCliente;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.Date;
import java.util.List;

public class appPesqCliente extends AppCompatActivity {
    LinearLayout layoutLista;
    TextView txtNull;
    /**
     * Static, so every instance shares one title; it is only passed back to the caller.
     */
    static String titSub;

    public appPesqCliente() {

    }

    private final String TAG = "AdMob";

    /**
     * Filled from the clicked row and forwarded to the detail screen or the caller.
     */
    String _id;
    String _nome;
    String _telefone;
    String _endereco;
    String _observacao;

    /**
     * Row id of the last clicked client, taken by SimpleCursorAdapter from the cursor's _id
     * column.
     */
    private long posicaoID;
    private long[] idClient;
    /**
     * Position of the last click, starting at 0; used to scroll back after the list is rebuilt.
     */
    private int posicaoLista;

    private buscaSql dbHelper;

    /**
     * Query text filters the list only after the search menu item has been tapped.
     */
    private boolean mSearchCheck;
    private ListView listaView;
    private SimpleCursorAdapter dataAdapter;
    public static RepositorioCliente repositorio;

    private Toolbar toolbar;
    private InterstitialAd mInterstitial;
    private List<TabelaCliente> lancamento;

    /**
     * ondeVeioPar picks the click outcome: 1 opens verCliente, 2 returns the client with code 102,
     * and any other value only records the row.
     */
    public int mesAtual, anoAtual, ondeVeio, ondeVeioPar, orderBy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_padrao_pesq_cliente);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.txt_buscacli);

        dbHelper = new buscaSql(this);

        Date now = new Date();

        layoutLista = (LinearLayout) findViewById(R.id.layoutlista);
        txtNull = (TextView) findViewById(R.id.txtNull);

        Intent mIntent = getIntent();
        if (mIntent != null) {
            // Missing extras fall back to the current month (1 to 12) and the full year, as callers
            // send them.
            this.mesAtual = mIntent.getIntExtra("paramMes", now.getMonth() + 1);
            this.anoAtual = mIntent.getIntExtra("paramAno", now.getYear() + 1900);
            this.ondeVeio = mIntent.getIntExtra("ondeVeio", 0);
            this.ondeVeioPar = mIntent.getIntExtra("ondeVeioPar", 0);
            this.titSub = mIntent.getStringExtra("titulo");
            this.orderBy = mIntent.getIntExtra("ordem", 0);
        }

        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Hidden until the listener reports a loaded ad, so no blank space is left.
        adView.setVisibility(View.GONE);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });

        listaView = (ListView) findViewById(R.id.ListView01);
        repositorio = new RepositorioCliente(this);
        displayListView();
    }

    /**
     * Rebuilds the list when any child, such as verCliente started with request 100, finishes with
     * result code 100; the request code is not checked.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        if (resultCode == 100) {
            displayListView();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.busca_main, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        searchItem.setVisible(true);
        MenuItem iViewItem = menu.findItem(R.id.menu_inserir);
        iViewItem.setVisible(false);

        final SearchView mSearchView = (SearchView) searchItem.getActionView();
        mSearchView.setQueryHint(this.getString(R.string.txt_buscacli));
        EditText searchPlate = (EditText) mSearchView.findViewById(R.id.search_src_text);
        searchPlate.setTextColor(getResources().getColor(R.color.txt2));
        searchPlate.setHintTextColor(getResources().getColor(R.color.txt2));
        mSearchView.setOnQueryTextListener(onQuerySearchView);

        // Reset whenever the menu is built, so filtering waits for the search item to be tapped
        // again.
        mSearchCheck = false;
        return true;
    }

    /**
     * Each callback passes the text to the adapter's Filter, which calls runQuery in the
     * background and swaps in the resulting cursor; false keeps SearchView's default handling.
     */
    private SearchView.OnQueryTextListener onQuerySearchView = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            if (mSearchCheck) {
                dataAdapter.getFilter().filter(query.toString());
            }
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            if (mSearchCheck) {
                dataAdapter.getFilter().filter(newText.toString());
            }
            return false;
        }
    };

    /**
     * The toolbar arrow returns the same code-100 result as onBackPressed, sending ondeVeio back
     * unchanged.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            // Reusing the launch intent returns the caller's original extras together with those
            // added here.
            Intent returnIntent = getIntent();
            returnIntent.putExtra("paramMes", mesAtual);
            returnIntent.putExtra("paramAno", anoAtual);
            returnIntent.putExtra("ondeVeio", ondeVeio);
            returnIntent.putExtra("titulo", titSub);
            returnIntent.putExtra("ordem", orderBy);
            setResult(100, returnIntent);
            finish();
        }
        else if (id == R.id.menu_search)
        {
            mSearchCheck = true;
        }
        return true;
    }

    private void displayListView() {
        // The cursor needs _id for the adapter, and nome, telefone, endereco and observacao for
        // the click handler.
        Cursor cursor = dbHelper.ListaCliente();
        // The desired columns to be bound
        String[] columns = new String[] {
                "nome"
        };
        // the XML defined views which the data will be bound to
        int[] to = new int[] {
                R.id.nome
        };
        // create the adapter using the cursor pointing to the desired data
        //as well as the layout information
        dataAdapter = new SimpleCursorAdapter(
                getApplicationContext(), R.layout.lista_cliente,
                cursor,
                columns,
                to,
                0);
        listaView.setAdapter(dataAdapter);

        // Returns to the last clicked row; an out-of-range position is clamped by ListView.
        listaView.setSelection(posicaoLista);
        // With rows the list container is shown; with none it is hidden and the empty message
        // appears instead.
        if (listaView.getCount() > 0)
            layoutLista.setVisibility(View.VISIBLE);
        else
            {
                layoutLista.setVisibility(View.GONE);
                txtNull.setVisibility(View.VISIBLE);
            }
        listaView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> listView, final View view,
                                    int position, long id) {
        // Get the cursor, positioned to the corresponding row in the result set
        Cursor cursor = (Cursor) listView.getItemAtPosition(position);
        // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing from the
        // cursor.
        _id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
        _nome = cursor.getString(cursor.getColumnIndexOrThrow("nome"));
        _telefone = cursor.getString(cursor.getColumnIndexOrThrow("telefone"));
        _endereco = cursor.getString(cursor.getColumnIndexOrThrow("endereco"));
        _observacao = cursor.getString(cursor.getColumnIndexOrThrow("observacao"));

        posicaoLista = position;
        posicaoID = id;

        // Case 1 keeps this screen open and starts verCliente with request code 100; its code-100
        // result reloads the list through onActivityResult.
        if (ondeVeioPar == 1) {
            Intent intent = new Intent(appPesqCliente.this, verCliente.class);
            intent.putExtra("paramMes", mesAtual);
            intent.putExtra("paramAno", anoAtual);
            intent.putExtra("paramTab", 0);
            intent.putExtra("ondeVeio", ondeVeio);
            intent.putExtra("cliente_id", posicaoID);
            intent.putExtra("cliente_nome", _nome);
            intent.putExtra("cliente_endereco", _endereco);
            intent.putExtra("cliente_telefone", _telefone);
            intent.putExtra("cliente_observacao", _observacao);
            startActivityForResult(intent, 100);
        }
        else if (ondeVeioPar == 2)
            {
                Intent returnIntent = getIntent();
                returnIntent.putExtra("paramMes", mesAtual);
                returnIntent.putExtra("paramAno", anoAtual);
                returnIntent.putExtra("paramTab", 0);
                returnIntent.putExtra("nome_cliente", _nome);
                returnIntent.putExtra("id_cliente", posicaoID);
                setResult(102, returnIntent);
                finish();
            }
            }
        });

        // The typed constraint is passed as text to BuscaCliente, whose cursor replaces the
        // adapter's current one.
        dataAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                return dbHelper.BuscaCliente(constraint.toString());
            }
        });
    }

    /**
     * Back returns code 100 with month, year, the original ondeVeio, title and order, whether or
     * not a client was clicked.
     */
    @Override
    public void onBackPressed()
    {
        Intent returnIntent = getIntent();
        returnIntent.putExtra("paramMes", mesAtual);
        returnIntent.putExtra("paramAno", anoAtual);
        returnIntent.putExtra("ondeVeio", ondeVeio);
        returnIntent.putExtra("titulo", titSub);
        returnIntent.putExtra("ordem", orderBy);
        setResult(100, returnIntent);
        finish();
    }
}
