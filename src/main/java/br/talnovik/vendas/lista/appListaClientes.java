/*
 * Client list fragment. inicio reads all clients from the repository, gives the adapter a copy,
 * and shows either the count in the title or the empty message. It runs on view creation, on every
 * resume and when the add screen returns 100. The search field narrows the kept full list by name
 * and swaps the adapter's contents, so an empty query restores everything. The adapter's static
 * row_index carries the scroll position across reloads, and onDestroy resets it.
 */
package br.talnovik.vendas.lista;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.talnovik.vendas.R;
import br.talnovik.vendas.adapter.ClienteRecycleListAdapter;
import br.talnovik.vendas.inserir.appIncluirCliente;
import br.talnovik.vendas.repositorio.RepositorioCliente;
import br.talnovik.vendas.tabela.TabelaCliente;

import com.github.clans.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Lista de clientes com busca pelo nome na barra e o botão para cadastrar; o toque no cartão é tratado
 * pelo ClienteRecycleListAdapter.
 */
public class appListaClientes extends Fragment implements SearchView.OnQueryTextListener {

    /**
     * Argument key under which newInstance stores its text.
     */
    private static final String TEXT_FRAGMENT = "TEXT_FRAGMENT";
    View vi;
    private RecyclerView recyclerView;
    /**
     * Full list from the last load; searches always start from this list, not from what the
     * adapter shows.
     */
    private List<TabelaCliente> lancamento;
    private ClienteRecycleListAdapter itemArrayAdapter;
    private RepositorioCliente repositorio;
    private TextView txtNull;
    private SearchView searchView;

    /**
     * Builds and returns a separate fragment with the text in its arguments, leaving this instance
     * untouched.
     */
    public appListaClientes newInstance(String text) {
        appListaClientes f = new appListaClientes();
        Bundle b = new Bundle();
        b.putString(TEXT_FRAGMENT, text);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Required so onCreateOptionsMenu runs and the search field is added.
        setHasOptionsMenu(true);
        vi = inflater.inflate(R.layout.a_padrao_lista_produto, container, false);
        txtNull = vi.findViewById(R.id.txtNull);
        txtNull.setText(R.string.txt_nullcliente);
        FloatingActionButton menuPrincipal = vi.findViewById(R.id.menu_principal);
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 100; only a result code of 100 triggers the reload in
                // onActivityResult.
                startActivityForResult(new Intent(getActivity(), appIncluirCliente.class), 100);
            }
        });
        recyclerView = (RecyclerView) vi.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Must exist before inicio, which queries it.
        repositorio = new RepositorioCliente(getActivity());
        inicio();
        return vi;
    }

    @Override
    public boolean onQueryTextSubmit(String texto) {
        // Just dismisses the keyboard; filtering already happened as each character was typed.
        searchView.clearFocus();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String texto) {
        // filtra sempre a lista completa, guardada em lancamento
        List<TabelaCliente> temp = new ArrayList<>();
        // Lowercasing both sides makes the match case-insensitive: "Jo" becomes "jo" and matches
        // any name containing "jo" anywhere, not just at the start.
        String busca = texto.toLowerCase();
        for (TabelaCliente item : lancamento) {
            if (item.nome.toLowerCase().contains(busca)) {
                temp.add(item);
            }
        }
        itemArrayAdapter.updateList(temp);
        // Returns to the top since the old scroll position belongs to the unfiltered list.
        recyclerView.scrollToPosition(0);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads whenever the fragment comes back into view, so changes made on other screens
        // appear.
        inicio();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 100) {
            inicio();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.busca_main, menu);
        MenuItem menuItemSearch = menu.findItem(R.id.menu_search);
        // The shared menu includes an insert item that is hidden here, as the floating button
        // handles adding.
        menu.findItem(R.id.menu_inserir).setVisible(false);
        searchView = (SearchView) menuItemSearch.getActionView();
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getString(R.string.txt_buscacli));
        EditText editText = searchView.findViewById(R.id.search_src_text);
        editText.setTextColor(getResources().getColor(R.color.txt2));
        editText.setHintTextColor(getResources().getColor(R.color.txt2));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reports every menu item as handled.
        return true;
    }

    private void inicio() {
        txtNull.setVisibility(View.GONE);
        // Fetched fresh on each call, so the list and count reflect the current data.
        lancamento = repositorio.listarClientes();
        // o adaptador recebe uma cópia, pois updateList esvazia a lista que ele tem
        itemArrayAdapter = new ClienteRecycleListAdapter(R.layout.lista_cliente_recycler, getActivity(), new ArrayList<>(lancamento));
        recyclerView.setAdapter(itemArrayAdapter);
        if (itemArrayAdapter.getItemCount() > 0) {
            // With three clients the menu title gets " | 3" appended; with none the title stays
            // unchanged and the empty message is shown.
            getActivity().setTitle(getString(R.string.menu_clientes) + " | " + itemArrayAdapter.getItemCount());
        } else {
            txtNull.setVisibility(View.VISIBLE);
        }
        // Scrolls to the adapter's static row_index, which keeps its value between reloads.
        recyclerView.scrollToPosition(ClienteRecycleListAdapter.row_index);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // row_index is static, so it is reset here, or the next client list would reopen at the
        // old row.
        ClienteRecycleListAdapter.row_index = -1;
    }
}
