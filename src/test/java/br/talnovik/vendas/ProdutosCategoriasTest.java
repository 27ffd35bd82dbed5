/*
 * Robolectric tests that drive the app's screens for categories and products. Each test opens the
 * main screen, picks drawer entries and adds records through the insert screens. It then reads the
 * laid-out cards to check list order, search filtering, viewing, editing and deleting, and how the
 * category search filters the sales list. The tela field holds the main screen shared by the
 * helpers: menu(int) opens it once per test, and every insert screen returns its result to it.
 */
package br.talnovik.vendas;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import br.talnovik.vendas.editar.appEditarCategoria;
import br.talnovik.vendas.editar.appEditarProduto;
import br.talnovik.vendas.filtro.appPesqCategoria;
import br.talnovik.vendas.inserir.appIncluirCategoria;
import br.talnovik.vendas.inserir.appIncluirProduto;
import br.talnovik.vendas.lista.appLista;
import br.talnovik.vendas.lista.appListaCategorias;
import br.talnovik.vendas.lista.appListaProdutos;
import br.talnovik.vendas.repositorio.RepositorioLancamento;
import br.talnovik.vendas.repositorio.RepositorioProduto;
import br.talnovik.vendas.venda.appIncluirVendaCategoria;
import br.talnovik.vendas.ver.verCategoria;
import br.talnovik.vendas.ver.verProduto;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProdutosCategoriasTest extends TesteBase {

    /**
     * Main screen for the current test; JUnit builds a new instance per test, so it starts null
     * each time.
     */
    private app tela;

    /**
     * Opens the main screen only on first use, so list fragments taken earlier stay on the same
     * activity that novaCategoria and novoProduto return their results to.
     */
    private Fragment menu(int posicao) {
        if (tela == null) {
            tela = abrirPrincipal();
        }
        return menu(tela, posicao);
    }

    /**
     * disporLista measures and lays out the list at 1000x5000 px first, so its cards exist as
     * children before they are read.
     */
    private static RecyclerView recycler(Fragment f) {
        return disporLista(f.getView());
    }

    /**
     * Builds "name value;" per laid-out card, adding the value only when it is non-empty and
     * visible; a product card gives "Camisa R$ 25,50;" and a category card with no shown value
     * gives "Roupas;".
     */
    private static String linhas(Fragment f) {
        RecyclerView rv = recycler(f);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView valor = rv.getChildAt(i).findViewById(R.id.valor);
            s.append(((TextView) rv.getChildAt(i).findViewById(R.id.nome)).getText())
                    .append(valor.getText().length() > 0 && valor.getVisibility() == View.VISIBLE ? " " + valor.getText() : "").append(";");
        }
        return s.toString();
    }

    /**
     * Taps the list's main button and builds the insert screen from the Intent it started, then
     * types the description and saves. fechar presses back if the screen did not finish by itself
     * (for example after a rejected name) and hands its result to tela.
     */
    private void novaCategoria(Fragment lista, String nome) {
        lista.getView().findViewById(R.id.menu_principal).performClick();
        appIncluirCategoria nova = abrir(proximaTela());
        digitar(nova, R.id.descricao, nome);
        shadowOf(nova).clickMenuItem(R.id.menu_gravar);
        fechar(tela, nova);
    }

    /**
     * categoria is a position in the picker list, not a database id; the pick is handed back with
     * devolver before saving, so the insert screen has it when gravar runs.
     */
    private void novoProduto(Fragment lista, String nome, String custo, String venda, int categoria) {
        lista.getView().findViewById(R.id.menu_principal).performClick();
        appIncluirProduto novo = abrir(proximaTela());
        digitar(novo, R.id.nomeAutoComplete, nome);
        digitar(novo, R.id.fabricanteAutoComplete, "Fab");
        digitar(novo, R.id.vcusto, custo);
        digitar(novo, R.id.vvenda, venda);
        novo.findViewById(R.id.txtCategoria).performClick();
        appIncluirVendaCategoria escolha = abrir(proximaTela());
        ListView lv = escolha.findViewById(R.id.ListViewAdd);
        lv.performItemClick(null, categoria, lv.getItemIdAtPosition(categoria));
        devolver(novo, escolha);
        shadowOf(novo).clickMenuItem(R.id.menu_gravar);
        fechar(tela, novo);
    }

    @Test
    public void cadastraCategoriasEProdutosListaEBusca() {
        Fragment categorias = menu(4);
        assertTrue(categorias instanceof appListaCategorias);
        novaCategoria(categorias, "Roupas");
        // An empty name is refused with a dialog, while a repeated name is refused with a toast.
        novaCategoria(categorias, "");
        assertEquals(app.getString(R.string.txtCategoriaMsg), mensagem());
        novaCategoria(categorias, "Roupas");
        assertEquals(app.getString(R.string.txtCategoriaExiste), ShadowToast.getTextOfLatestToast());
        novaCategoria(categorias, "Calçados");
        // Calçados is listed before Roupas although it was added later, so the order does not
        // follow insertion.
        assertEquals("Calçados;Roupas;", linhas(categorias));
        ((appListaCategorias) categorias).onQueryTextChange("rou");
        assertEquals("Roupas;", linhas(categorias));

        Fragment produtos = menu(3);
        assertTrue(produtos instanceof appListaProdutos);
        novoProduto(produtos, "Camisa", "10", "25.50", 1);
        novoProduto(produtos, "Calça", "30", "60", 1);
        // The nameless product is refused, so only two products remain, as the title count below
        // shows.
        novoProduto(produtos, "", "1", "2", 1);
        assertEquals(app.getString(R.string.txtProdutoMsg), mensagem());
        // Prices typed as "25.50" and "60" are shown in Brazilian currency format, "R$ 25,50" and
        // "R$ 60,00".
        assertEquals("Calça R$ 60,00;Camisa R$ 25,50;", linhas(produtos));
        assertEquals("Produtos | 2", tela.getTitle().toString());
        assertEquals(1, new RepositorioProduto(app).listarProduto().get(1).id_categoria);

        appListaProdutos p = (appListaProdutos) produtos;
        p.onQueryTextChange("cam");
        assertEquals("Camisa R$ 25,50;", linhas(produtos));
        p.onQueryTextChange("ca");
        assertEquals("Calça R$ 60,00;Camisa R$ 25,50;", linhas(produtos));

        // apagar uma letra da busca deixa filtrado pelo que sobrou
        androidx.appcompat.widget.SearchView busca = (androidx.appcompat.widget.SearchView) ((androidx.appcompat.widget.Toolbar) tela.findViewById(R.id.toolbar))
                .getMenu().findItem(R.id.menu_search).getActionView();
        // Real key events go through the SearchView's own listener rather than calling
        // onQueryTextChange directly.
        android.widget.EditText texto = busca.findViewById(R.id.search_src_text);
        texto.setText("cami");
        // The cursor goes to the end (4 is the length of "cami"), so DEL removes the final 'i'.
        texto.setSelection(4);
        texto.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DEL));
        texto.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_DEL));
        assertEquals("cam", texto.getText().toString());
        assertEquals("Camisa R$ 25,50;", linhas(produtos));

        // preço que não é número é recusado; a categoria escolhida fica mesmo se a tela girar
        produtos.getView().findViewById(R.id.menu_principal).performClick();
        // A controller is used instead of abrir so the screen can be recreated later, as a
        // rotation would do.
        org.robolectric.android.controller.ActivityController<appIncluirProduto> c =
                org.robolectric.Robolectric.buildActivity(appIncluirProduto.class, proximaTela()).setup();
        digitar(c.get(), R.id.nomeAutoComplete, "Bota");
        digitar(c.get(), R.id.fabricanteAutoComplete, "Fab");
        digitar(c.get(), R.id.vcusto, "40");
        // "." is not a number, so the sale price must be refused.
        digitar(c.get(), R.id.vvenda, ".");
        c.get().findViewById(R.id.txtCategoria).performClick();
        appIncluirVendaCategoria escolha = abrir(proximaTela());
        ListView lv = escolha.findViewById(R.id.ListViewAdd);
        lv.performItemClick(null, 0, lv.getItemIdAtPosition(0));
        devolver(c.get(), escolha);
        // Recreating happens after the category pick, so the pick has to survive it for the saved
        // product to keep it.
        c.recreate();
        shadowOf(c.get()).clickMenuItem(R.id.menu_gravar);
        assertEquals(app.getString(R.string.txtValoresMsg), ShadowToast.getTextOfLatestToast());
        digitar(c.get(), R.id.vvenda, "90");
        shadowOf(c.get()).clickMenuItem(R.id.menu_gravar);
        // Picker position 0 is stored as category id 2.
        assertEquals(2, produtoCategoria("Bota"));
    }

    /**
     * Returns the category id of the first product with this name, or -1 when none matches.
     */
    private long produtoCategoria(String nome) {
        for (br.talnovik.vendas.tabela.TabelaProduto t : new RepositorioProduto(app).listarProduto()) {
            if (t.nome.equals(nome)) {
                return t.id_categoria;
            }
        }
        return -1;
    }

    @Test
    public void verEditarEExcluirProduto() {
        // Categories are inserted straight through the repository, so no category screen is
        // involved here.
        long roupas = categoria("Roupas");
        categoria("Sapatos");
        Fragment produtos = menu(3);
        novoProduto(produtos, "Camisa", "10", "25", 0);
        // Tapping the card's carView opens the product's view screen.
        recycler(produtos).getChildAt(0).findViewById(R.id.carView).performClick();
        verProduto ver = abrir(proximaTela());
        assertEquals("Camisa", texto(ver, R.id.txtProduto));
        assertEquals("Roupas", texto(ver, R.id.txtCategoria));

        shadowOf(ver).clickMenuItem(R.id.menu_editar);
        appEditarProduto editar = abrir(proximaTela());
        assertEquals("Camisa", texto(editar, R.id.nomeAutoComplete));
        digitar(editar, R.id.nomeAutoComplete, "Camiseta");
        // An empty sale price has to block saving.
        digitar(editar, R.id.vvenda, "");
        shadowOf(editar).clickMenuItem(R.id.menu_gravar);
        assertEquals(app.getString(R.string.txtValoresMsg), ShadowToast.getTextOfLatestToast());
        // After the refusal the editor stays open, so the same instance can be corrected and saved
        // again.
        assertTrue(!editar.isFinishing());
        // A comma as decimal separator is accepted and stored as 30.5, as checked below.
        digitar(editar, R.id.vvenda, "30,5");
        editar.findViewById(R.id.txtCategoria).performClick();
        appIncluirVendaCategoria escolha = abrir(proximaTela());
        ListView lv = escolha.findViewById(R.id.ListViewAdd);
        lv.performItemClick(null, 1, lv.getItemIdAtPosition(1));
        devolver(editar, escolha);
        shadowOf(editar).clickMenuItem(R.id.menu_gravar);
        assertEquals(app.getString(R.string.txtProdutoAtualizadoSucesso), ShadowToast.getTextOfLatestToast());
        // Handing the editor's result back makes the view screen refresh and show the new name and
        // category.
        devolver(ver, editar);
        assertEquals("Camiseta", texto(ver, R.id.txtProduto));
        assertEquals("Sapatos", texto(ver, R.id.txtCategoria));
        assertEquals(30.5f, new RepositorioProduto(app).listarProduto().get(0).valorvenda, 0.001);

        shadowOf(ver).clickMenuItem(R.id.menu_apagar);
        responder(DialogInterface.BUTTON_POSITIVE);
        // Deletion ends the view screen with result code 100.
        assertEquals(100, shadowOf(ver).getResultCode());
        assertEquals(0, new RepositorioProduto(app).listarProduto().size());
        assertTrue(roupas > 0);
    }

    @Test
    public void verEditarEExcluirCategoriaApagaSeusProdutosEVendas() {
        long roupas = categoria("Roupas");
        long outra = categoria("Sapatos");
        // Ana gets one sale in each category, so deleting a category should leave exactly one of
        // them.
        long ana = cliente("Ana");
        venda(roupas, ana, 100, "2030-01-10", 0, 0);
        venda(outra, ana, 70, "2030-01-10", 0, 0);
        Fragment produtos = menu(3);
        novoProduto(produtos, "Camisa", "10", "25", 0);
        novoProduto(produtos, "Tenis", "10", "25", 1);
        Fragment categorias = menu(4);
        // The first card is Roupas, as the next assertion confirms.
        recycler(categorias).getChildAt(0).findViewById(R.id.carView).performClick();
        verCategoria ver = abrir(proximaTela());
        assertEquals("Roupas", texto(ver, R.id.txtCategoria));

        shadowOf(ver).clickMenuItem(R.id.menu_editar);
        appEditarCategoria editar = abrir(proximaTela());
        digitar(editar, R.id.descricao, "Vestuário");
        shadowOf(editar).clickMenuItem(R.id.menu_gravar);
        devolver(ver, editar);
        assertEquals("Vestuário", texto(ver, R.id.txtCategoria));

        shadowOf(ver).clickMenuItem(R.id.menu_apagar);
        responder(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Categoria excluída com sucesso!!!", ShadowToast.getTextOfLatestToast());
        // Deleting Roupas removed Camisa but kept Tenis, which belongs to Sapatos.
        assertEquals(1, new RepositorioProduto(app).listarProduto().size());
        assertEquals("Tenis", new RepositorioProduto(app).listarProduto().get(0).nome);
        assertEquals(1, new RepositorioLancamento(app).listarLancamentosClientes(ana, 0).size());
        // onResume reloads the list, which now holds only Sapatos after the rename and deletion.
        categorias.onResume();
        assertEquals("Sapatos;", linhas(categorias));
    }

    @Test
    public void buscaDeCategoriaFiltraAListaDeVendas() {
        long roupas = categoria("Roupas");
        long sapatos = categoria("Sapatos");
        long ana = cliente("Ana");
        // Keeps the first 8 characters of today's stored date, the year-month prefix with its
        // trailing dash, so both sales fall in the current month shown by default.
        String mes = new br.talnovik.vendas.library.iLib(app).formataDataGravar(new java.util.Date()).substring(0, 8);
        venda(roupas, ana, 100, mes + "10", 0, 0);
        venda(sapatos, ana, 70, mes + "11", 0, 0);
        // A fresh main screen shows the sales list in its container.
        tela = abrirPrincipal();
        appLista vendas = (appLista) tela.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(2, recycler(vendas).getChildCount());

        shadowOf(tela).clickMenuItem(R.id.bt_pesquisar_categoria);
        appPesqCategoria busca = abrir(proximaTela());
        ListView lv = busca.findViewById(R.id.ListView01);
        assertEquals(2, lv.getCount());
        // Position 1 in the search list is Sapatos, so after the result is handed back only its
        // sale remains and the title bar ends with it.
        lv.performItemClick(null, 1, lv.getItemIdAtPosition(1));
        devolver(tela, busca);
        RecyclerView rv = recycler(vendas);
        assertEquals(1, rv.getChildCount());
        assertEquals("Sapatos", ((TextView) rv.getChildAt(0).findViewById(R.id.categoria)).getText().toString());
        assertTrue(texto(tela, R.id.titBarra).endsWith("\nSapatos"));
    }
}
