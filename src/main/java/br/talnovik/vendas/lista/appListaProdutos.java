/*
 * Shows the stored products in a RecyclerView, with a toolbar search that narrows the list and a
 * floating button that opens the product insertion screen. inicio() reloads every product from
 * RepositorioProduto and builds a new adapter over a copy of that list. It runs when the view is
 * created, on resume, after certain activity results and whenever the search is cleared, tapped or
 * collapsed. filter() only narrows the list already loaded in memory, so inicio() must have run
 * first. A static row_index in the adapter sets the scroll position on each reload and is reset to
 * -1 when the fragment is destroyed.
 */
package br.talnovik.vendas.lista;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.talnovik.vendas.R;
import br.talnovik.vendas.adapter.ProdutoRecycleListAdapter;
import br.talnovik.vendas.db.buscaSql;
import br.talnovik.vendas.inserir.appIncluirProduto;
import br.talnovik.vendas.library.iLib;
import br.talnovik.vendas.repositorio.RepositorioCategoria;
import br.talnovik.vendas.repositorio.RepositorioProduto;
import br.talnovik.vendas.tabela.TabelaCategoria;
import br.talnovik.vendas.tabela.TabelaProduto;

import com.github.clans.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class appListaProdutos extends Fragment implements SearchView.OnQueryTextListener {

    View vi;
    private static Context context;
    public static iLib lib;
    private buscaSql dbHelper;
    public static RepositorioProduto repositorio;
    public static RepositorioCategoria repositorioCat;
    TabelaProduto tabelaPro;
    TabelaCategoria tabelaCat;
    private static RecyclerView recyclerView;
    /**
     * Full result of the last inicio(); filter() reads it but never changes it, so a broader query
     * can still match rows that a narrower one dropped.
     */
    private List<TabelaProduto> lancamento;
    /**
     * Replaced by a new instance on every inicio(), so filter() always updates the adapter
     * currently attached to recyclerView.
     */
    static ProdutoRecycleListAdapter itemArrayAdapter;
    public int mesAtual;
    public int anoAtual;
    private FloatingActionButton menuPrincipal;

    private static final String TEXT_FRAGMENT = "TEXT_FRAGMENT";
    private boolean mSearchCheck;
    LinearLayout layoutLista;
    TextView txtNull;
    private SearchView searchView ;

    /**
     * Instance method, so it needs an existing fragment to be called; it returns a new fragment
     * whose arguments hold the text under TEXT_FRAGMENT.
     */
    public appListaProdutos newInstance(String text) {
        appListaProdutos f = new appListaProdutos();
        Bundle b = new Bundle();
        b.putString(TEXT_FRAGMENT, text);
        f.setArguments(b);
        return f;
    }

    /**
     * Item count from the last inicio(), shown in the activity title.
     */
    int qtdProdutos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without this flag onCreateOptionsMenu is not called, and the search item never appears.
        setHasOptionsMenu(true);
        vi = inflater.inflate(R.layout.a_padrao_lista_produto, container, false);

        // Stored statically because inicio() builds the adapter and layout manager with it.
        context = getActivity();
        dbHelper = new buscaSql(getActivity());

        Date d = new Date();
        layoutLista = vi.findViewById(R.id.layoutlista);
        txtNull = vi.findViewById(R.id.txtNull);

        menuPrincipal = vi.findViewById(R.id.menu_principal);
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getActivity(), appIncluirProduto.class);
                // When this screen returns, onResume reloads the list, so a newly added product
                // appears.
                startActivityForResult(it, 100);
            }
        });

        Intent intent = getActivity().getIntent();

        if (intent != null) {
            // Missing extras fall back to the current month (1 to 12) and the full year, as callers
            // send them.
            mesAtual = intent.getIntExtra("paramMes", d.getMonth() + 1);
            anoAtual = intent.getIntExtra("paramAno", d.getYear() + 1900);
        }

        // recyclerView, repositorio and txtNull must all be assigned before inicio() runs below,
        // because inicio() uses each of them.
        recyclerView = (RecyclerView) vi.findViewById(R.id.recycler_view);
        repositorio = new RepositorioProduto(getActivity());
        repositorioCat = new RepositorioCategoria(getActivity());
        lib = new iLib(getActivity());
        recyclerView.addOnScrollListener(new CustomScrollListener());
        inicio();

        recyclerView.getAdapter().getItemCount();

        return vi;
    }


    @Override
    public boolean onQueryTextSubmit(String nomeProduto) {
        // Filtering already happens on every text change, so a submit only drops focus, which
        // hides the keyboard. Returning true marks the submit as handled.
        searchView.clearFocus();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String nomeProduto) {
        // Runs on each keystroke, so the list narrows as the user types.
        filter(nomeProduto.toString());
        return true;
    }

    /**
     * Case-insensitive substring match on nome. Example: products "Arroz", "Feijão" and "arroz
     * integral" with the text "ARR" give busca "arr", so both rice items are kept. An empty text
     * matches every product, because contains("") is true.
     */
    void filter(String text) {
        List<TabelaProduto> temp = new ArrayList();
        String busca = text.toLowerCase();
        for (TabelaProduto nomeProduto : lancamento) {
            if (nomeProduto.nome.toLowerCase().contains(busca)) {
                temp.add(nomeProduto);
            }
        }
        //update recyclerview
        itemArrayAdapter.notifyItemRangeInserted(itemArrayAdapter.getItemCount(), itemArrayAdapter.getItemCount());
        itemArrayAdapter.updateList(temp);
        // Jumps back to the top so that the first match is visible after the list shrinks.
        recyclerView.scrollToPosition(0);
    }

    /**
     * Only the vertical delta changes the screen: the floating button hides while the list scrolls
     * down and shows again otherwise. The other branches only print to the console.
     */
    public class CustomScrollListener extends RecyclerView.OnScrollListener {
        public CustomScrollListener() {
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    System.out.println("The RecyclerView is not scrolling");
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    System.out.println("Scrolling now");
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    System.out.println("Scroll Settling");
                    break;

            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            if (dx > 0) {
                System.out.println("Scrolled Right");
            } else if (dx < 0) {
                System.out.println("Scrolled Left");
            } else {
                System.out.println("No Horizontal Scrolled");
            }

            if (dy > 0) {
                // A positive dy means the content is moving up, so the button is hidden to leave
                // more room for the list.
                menuPrincipal.setVisibility(View.INVISIBLE);
            } else if (dy < 0) {
                menuPrincipal.setVisibility(View.VISIBLE);
            } else {
                menuPrincipal.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs right after onCreateView on first display, so the list is built again there as
        // well as when returning from other screens.
        inicio();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 100 reloads the list; 101 only shows a short message.
        if (resultCode == 100) {
            inicio();
        }
        if (resultCode == 101) {
            Toast.makeText(getActivity(), "Agenda ok", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.busca_main, menu);

        MenuItem menuItemSearch = menu.findItem(R.id.menu_search);
        MenuItem menuItemInsert = menu.findItem(R.id.menu_inserir);

        menuItemSearch.setVisible(true);
        // Insertion goes through the floating button, so the menu's insert item stays hidden.
        menuItemInsert.setVisible(false);

        searchView = (SearchView) menuItemSearch.getActionView();

        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getString(R.string.txt_buscapro));

        // These ids come from the appcompat SearchView layout; they are looked up so that the
        // close button and the text colours can be customised.
        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        EditText editText = searchView.findViewById(R.id.search_src_text);

        editText.setTextColor(getResources().getColor(R.color.txt2));
        editText.setHintTextColor(getResources().getColor(R.color.txt2));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the full list first; clearing the text then triggers onQueryTextChange
                // with "", which matches every product.
                inicio();
                editText.setText("");
            }
        });

        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Tecla apagar. Only on the press: the release comes after the text change has
                // filtered, and must not bring the full list back.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    inicio();
                }

                return false;
            }
        });

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the field shows the full list again before a new query starts.
                inicio();

            }
        });

        menuItemSearch.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search brings back the unfiltered list. Returning true lets the
                // collapse go ahead.
                inicio();
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_search) {
            mSearchCheck = true;
        }
        // Returning true reports every item as consumed, including ones other than search.
        return true;
    }

    //-----------------------------------------------------------------------------------
// Inicializar o Projeto
    private void inicio() {

        // Hidden at the start of each reload and shown again below only when the repository
        // returns no products.
        txtNull.setVisibility(View.GONE);
        lancamento = repositorio.listarProduto();
        // The adapter gets its own list, so updateList() during filtering leaves lancamento
        // untouched.
        itemArrayAdapter = new ProdutoRecycleListAdapter(R.layout.lista_produto_recycler, context, new ArrayList<>(lancamento));
        recyclerView.setAdapter(itemArrayAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);

        qtdProdutos = itemArrayAdapter.getItemCount();

        if (itemArrayAdapter.getItemCount() > 0) {
            // For 12 products the title becomes the menu_produtos text followed by " | 12". With
            // zero products the title is left as it was.
            getActivity().setTitle(getString(R.string.menu_produtos) + " | " + qtdProdutos);
        } else {
            txtNull.setVisibility(View.VISIBLE);
        }

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Uses the adapter's static row_index, so after each reload the list returns to that
        // stored row.
        linearLayoutManager.scrollToPosition(ProdutoRecycleListAdapter.row_index);

    }


    //-----------------------------------------------------------------------------------
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared index so that a list built after this fragment is gone does not reuse
        // the stored row.
        if (ProdutoRecycleListAdapter.row_index >= 0) {
            ProdutoRecycleListAdapter.row_index = -1;
        }
    }


}
