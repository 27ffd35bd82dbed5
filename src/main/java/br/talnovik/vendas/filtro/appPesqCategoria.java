/*
 * Lets the user pick a category from a searchable list and returns the choice to the activity that
 * launched this screen. onCreate reads the caller's context from intent extras, requests a banner
 * ad that stays hidden until it loads, and calls displayListView. displayListView binds the
 * category cursor to list rows and wires both the row click and the search filter. Text in the
 * search box filters the list only after the search menu item has been tapped. A row click, the
 * toolbar arrow and the back key each end the screen by adding extras to the launch intent and
 * returning it as the result.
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
import br.talnovik.vendas.repositorio.RepositorioCategoria;
import br.talnovik.vendas.tabela.TabelaCategoria;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.Date;
import java.util.List;

public class appPesqCategoria extends AppCompatActivity {
    LinearLayout layoutLista;
    TextView txtNull;
    /**
     * Static, so every instance of this screen shares one title; it is only echoed back to the
     * caller in each result.
     */
    static String titSub;

    public appPesqCategoria() {

    }

    private final String TAG = "AdMob";

    /**
     * Set by the last row click; _descricao stays null until a row is clicked, so leaving with
     * back or the arrow before that sends a null category name.
     */
    String _id;
    String _descricao;

    /**
     * Row id of the last clicked item; SimpleCursorAdapter takes row ids from the cursor's _id
     * column.
     */
    private long posicaoID;
    /**
     * Position of the last click, starting at 0; displayListView scrolls back to it after
     * rebuilding the list.
     */
    private int posicaoLista;

    private buscaSql dbHelper;

    /**
     * Gates filtering: query text is ignored until the search menu item has been selected.
     */
    private boolean mSearchCheck;
    private ListView listaView;
    private SimpleCursorAdapter dataAdapter;
    public static RepositorioCategoria repositorio;

    private Toolbar toolbar;
    private InterstitialAd mInterstitial;
    private List<TabelaCategoria> lancamento;
    /**
     * Static like titSub; read from "pesq_venda" and returned unchanged.
     */
    static int pesqVenda;

    /**
     * ondeVeioPar selects the row-click outcome: 1 returns code 100, 2 returns code 101, and any
     * other value makes a click only record the row.
     */
    public int mesAtual, anoAtual, ondeVeio, ondeVeioPar, orderBy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_padrao_pesq_categoria);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.txt_buscacat);

        dbHelper = new buscaSql(this);

        Date now = new Date();

        txtNull = (TextView) findViewById(R.id.txtNull);

        Intent mIntent = getIntent();
        if (mIntent != null) {
            // Missing extras fall back to the current month (1 to 12) and the full year, as callers
            // send them.
            this.mesAtual = mIntent.getIntExtra("paramMes", now.getMonth() + 1);
            this.anoAtual = mIntent.getIntExtra("paramAno", now.getYear() + 1900);
            this.ondeVeio = mIntent.getIntExtra("ondeVeio", 0);
            this.titSub = mIntent.getStringExtra("titulo");
            this.pesqVenda = mIntent.getIntExtra("pesq_venda", 0);
            this.ondeVeioPar = mIntent.getIntExtra("ondeVeioPar", 0);
            this.orderBy = mIntent.getIntExtra("ordem", 0);
        }

        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Kept hidden so no empty banner space shows; the listener below reveals it once an ad
        // arrives.
        adView.setVisibility(View.GONE);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });

        listaView = (ListView) findViewById(R.id.ListView01);
        repositorio = new RepositorioCategoria(this);
        displayListView();
    }

    /**
     * The request code is ignored: any child that finishes with code 100 makes the list reload
     * from the database.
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

        // Reset on every menu build, so a recreated menu needs the search item tapped again before
        // typing filters.
        mSearchCheck = false;
        return true;
    }

    /**
     * Both callbacks hand the text to the adapter's Filter, which calls runQuery off the UI thread
     * and then swaps in the new cursor; returning false leaves SearchView's default handling in
     * place.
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
     * The toolbar arrow builds the same code-100 result as onBackPressed, with ondeVeio fixed to
     * 3.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            // The launch intent is reused, so the caller gets back its own extras plus the ones
            // added here.
            Intent returnIntent = getIntent();
            returnIntent.putExtra("ondeVeio", 3);
            returnIntent.putExtra("nome_categoria", _descricao);
            returnIntent.putExtra("titulo", titSub);
            returnIntent.putExtra("pesq_venda", pesqVenda);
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
        // CursorAdapter needs an _id column in this cursor; item clicks also read _id and
        // descricao from it.
        Cursor cursor = dbHelper.ListarCategoria();
        // The desired columns to be bound
        String[] columns = new String[] {
                "descricao"
        };
        // the XML defined views which the data will be bound to
        int[] to = new int[] {
                R.id.descricao
        };
        // create the adapter using the cursor pointing to the desired data
        //as well as the layout information
        dataAdapter = new SimpleCursorAdapter(
                this, R.layout.lista_categoria,
                cursor,
                columns,
                to,
                0);
        listaView.setAdapter(dataAdapter);

        // Restores the last clicked position; when a new position is out of range, ListView clamps
        // it.
        listaView.setSelection(posicaoLista);
        // The empty message is shown only when the first load has no rows.
        if (listaView.getCount() <= 0 && txtNull != null) { txtNull.setVisibility(View.VISIBLE); }
        listaView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> listView, final View view,
                                    int position, long id) {
        // Get the cursor, positioned to the corresponding row in the result set
        Cursor cursor = (Cursor) listView.getItemAtPosition(position);
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks the column.
        _id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
        _descricao = cursor.getString(cursor.getColumnIndexOrThrow("descricao"));

        posicaoLista = position;
        posicaoID = id;

            // Case 1 sends month, year, ondeVeio 3, the row id as id_categoria and the name, then
            // closes with code 100.
            if (ondeVeioPar == 1) {
                Intent returnIntent = getIntent();
                returnIntent.putExtra("paramMes", mesAtual);
                returnIntent.putExtra("paramAno", anoAtual);
                returnIntent.putExtra("ondeVeio", 3);
                returnIntent.putExtra("id_categoria", id);
                returnIntent.putExtra("nome_categoria", _descricao);
                returnIntent.putExtra("titulo", titSub);
                returnIntent.putExtra("pesq_venda", pesqVenda);
                setResult(100, returnIntent);
                finish();
            } else if (ondeVeioPar == 2) {
                Intent returnIntent = getIntent();
                returnIntent.putExtra("paramMes", mesAtual);
                returnIntent.putExtra("paramAno", anoAtual);
                returnIntent.putExtra("paramTab", 0);
                returnIntent.putExtra("id_categoria", posicaoID);
                returnIntent.putExtra("nome_categoria", _descricao);
                setResult(101, returnIntent);
                finish();
            }
            }
        });

        // The typed text becomes the constraint of BuscaCategoria; the cursor it returns replaces
        // the adapter's current one.
        dataAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                return dbHelper.BuscaCategoria(constraint.toString());
            }
        });
    }

    /**
     * Same result as the toolbar arrow: code 100, ondeVeio 3, and the last clicked name, which may
     * be null.
     */
    @Override
    public void onBackPressed()
    {
        Intent returnIntent = getIntent();
        returnIntent.putExtra("ondeVeio", 3);
        returnIntent.putExtra("nome_categoria", _descricao);
        returnIntent.putExtra("titulo", titSub);
        returnIntent.putExtra("pesq_venda", pesqVenda);
        returnIntent.putExtra("ordem", orderBy);
        setResult(100, returnIntent);
        finish();
    }
}
