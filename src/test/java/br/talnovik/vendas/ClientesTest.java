/*
 * Covers the clients part of the app: registering through appIncluirCliente with blank and
 * repeated names, the sorted list with search and dial buttons, the client sheet's totals with
 * partial payment and settle-all, editing and deleting a client together with their sales, and
 * opening a sheet from the sales screen's client search. Helpers open the main screen on drawer
 * entry 2 and read rows from the RecyclerView after disporLista has laid it out, so row indexes
 * follow the displayed order.
 */
package br.talnovik.vendas;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.talnovik.vendas.editar.appEditarCliente;
import br.talnovik.vendas.filtro.appPesqCliente;
import br.talnovik.vendas.inserir.appIncluirCliente;
import br.talnovik.vendas.lista.appLista;
import br.talnovik.vendas.lista.appListaClientes;
import br.talnovik.vendas.repositorio.RepositorioLancamento;
import br.talnovik.vendas.ver.verCliente;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClientesTest extends TesteBase {

    /**
     * Kept so cadastrar can return the insert screen's result to the main activity and the title
     * can be checked afterwards.
     */
    private app tela;

    private appListaClientes lista() {
        tela = abrirPrincipal();
        return (appListaClientes) menu(tela, 2);
    }

    /**
     * Each call goes through the full insert flow; blank and repeated names still end in fechar,
     * and the test reads the error message or toast afterwards.
     */
    private void cadastrar(appListaClientes lista, String nome, String telefone) {
        lista.getView().findViewById(R.id.menu_principal).performClick();
        org.robolectric.android.controller.ActivityController<appIncluirCliente> c =
                org.robolectric.Robolectric.buildActivity(appIncluirCliente.class, proximaTela()).setup();
        appIncluirCliente novo = c.get();
        digitar(novo, R.id.nome, nome);
        digitar(novo, R.id.telefone, telefone);
        // o usuário sai para outro app e volta: o que digitou fica
        c.pause().stop().restart().resume();
        assertTrue(!novo.isFinishing());
        // The address is typed after the cycle, so saving depends on name and phone still being in
        // their fields.
        digitar(novo, R.id.endereco, "Rua " + nome);
        shadowOf(novo).clickMenuItem(R.id.menu_gravar);
        fechar(tela, novo);
    }

    private String[] nomes(RecyclerView rv) {
        // Only laid-out children are read, so the list must be laid out first or the array would
        // be empty.
        disporLista(rv);
        String[] nomes = new String[rv.getChildCount()];
        for (int i = 0; i < nomes.length; i++) {
            nomes[i] = ((TextView) rv.getChildAt(i).findViewById(R.id.nome)).getText().toString();
        }
        return nomes;
    }

    private verCliente abrirFicha(appListaClientes lista, int linha) {
        RecyclerView rv = disporLista(lista.getView());
        // The click goes to the row's card view, the part that opens the sheet.
        rv.getChildAt(linha).findViewById(R.id.carView).performClick();
        return abrir(proximaTela());
    }

    @Test
    public void cadastraListaEmOrdemBuscaELigaParaOCliente() {
        appListaClientes lista = lista();
        // Zeca is registered before Ana and is the only one with a phone, which the order and dial
        // checks below rely on.
        cadastrar(lista, "Zeca", "5551234");
        cadastrar(lista, "Ana", "");
        // A blank name is rejected with the txtClienteMsg message and nothing is saved.
        cadastrar(lista, "", "");
        assertEquals(app.getString(R.string.txtClienteMsg), mensagem());
        // A second Ana is rejected with the txtClienteExiste toast, leaving two clients.
        cadastrar(lista, "Ana", "");
        assertEquals(app.getString(R.string.txtClienteExiste), ShadowToast.getTextOfLatestToast());

        RecyclerView rv = lista.getView().findViewById(R.id.recycler_view);
        // Alphabetical order puts Ana first although Zeca was saved first.
        assertEquals("[Ana, Zeca]", java.util.Arrays.toString(nomes(rv)));
        assertEquals("Clientes | 2", tela.getTitle().toString());

        // The lowercase query "ze" still finds "Zeca", and an empty query brings the full list
        // back.
        lista.onQueryTextChange("ze");
        assertEquals("[Zeca]", java.util.Arrays.toString(nomes(rv)));
        lista.onQueryTextChange("");
        assertEquals("[Ana, Zeca]", java.util.Arrays.toString(nomes(rv)));

        // Ana has no phone, so her dial button is hidden; Zeca's row opens the dialer with
        // ACTION_DIAL, which does not place the call.
        assertEquals(View.GONE, rv.getChildAt(0).findViewById(R.id.ligarcliente).getVisibility());
        rv.getChildAt(1).findViewById(R.id.ligarcliente).performClick();
        Intent discar = proximaTela();
        assertEquals(Intent.ACTION_DIAL, discar.getAction());
        assertEquals("tel:5551234", discar.getDataString());
    }

    @Test
    public void fichaMostraVendasETotaisEQuitarPagaTudo() {
        long ana = cliente("Ana");
        long cat = categoria("Roupas");
        // Ana's totals come from her three sales only: 100 + (50 − 20) = 130 still owed, 40 + 20 =
        // 60 paid, 190 in all; Bia's 70 stays out.
        venda(cat, ana, 100, "2030-01-10", 0, 0);
        venda(cat, ana, 50, "2030-02-10", 2, 20);
        venda(cat, ana, 40, "2029-12-10", 1, 0);
        venda(cat, cliente("Bia"), 70, "2030-01-10", 0, 0);
        // Row 0 is Ana because the list is sorted by name.
        verCliente ficha = abrirFicha(lista(), 0);

        assertEquals("Ana", texto(ficha, R.id.txtCliente));
        assertEquals("  130,00", texto(ficha, R.id.totalPagar));
        assertEquals("  60,00", texto(ficha, R.id.totalPago));
        assertEquals("  190,00", texto(ficha, R.id.totalBalanco));
        ListView lv = ficha.findViewById(R.id.ListViewAddCom);
        assertEquals(3, lv.getCount());

        // mais novas primeiro; a parcial sem valor só muda o vencimento, a ordem e o que já foi pago ficam
        ficha.findViewById(R.id.btnOrderBy).performClick();
        // After ordering newest first, row 0 is the 2030-02-10 sale of 50 with 20 already paid.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.btnPagar).performClick();
        // The negative answer leads to the partial payment dialog instead of paying the sale in
        // full.
        responder(DialogInterface.BUTTON_NEGATIVE);
        android.app.Dialog parcial = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        parcial.findViewById(R.id.btok).performClick();
        // The ok button may or may not raise a further confirmation; answering yes only when a new
        // dialog replaced the partial one lets the test pass either way.
        if (org.robolectric.shadows.ShadowDialog.getLatestDialog() != parcial) {
            responder(DialogInterface.BUTTON_POSITIVE);
        }
        assertEquals("10/02/2030", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.dataVencimento)).getText().toString());
        // Id 2 is the second sale inserted, the 50 one, whose paid status stays 2.
        assertEquals(2, new RepositorioLancamento(app).listarLancamentos(2).pago);

        // Settling from the sheet covers only this client: Ana's amount owed becomes 0 while Bia,
        // client 2, still owes 70.
        shadowOf(ficha).clickMenuItem(R.id.menu_pagar);
        responder(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Cliente quitado com sucesso!!!", ShadowToast.getTextOfLatestToast());
        assertEquals("  0,00", texto(ficha, R.id.totalPagar));
        RepositorioLancamento vendas = new RepositorioLancamento(app);
        vendas.listarLancamento(ana);
        assertEquals(0f, vendas.totalPagar, 0.001);
        vendas = new RepositorioLancamento(app);
        vendas.listarLancamento(2);
        assertEquals(70f, vendas.totalPagar, 0.001);
    }

    @Test
    public void editarMudaALinhaEExcluirApagaOClienteESuasVendas() {
        long ana = cliente("Ana");
        venda(categoria("Roupas"), ana, 100, "2030-01-10", 0, 0);
        appListaClientes lista = lista();
        verCliente ficha = abrirFicha(lista, 0);

        shadowOf(ficha).clickMenuItem(R.id.menu_editar);
        appEditarCliente editar = abrir(proximaTela());
        assertEquals("Ana", texto(editar, R.id.nome));
        // Both name and phone change, and the sheet must show the new values once the edit
        // screen's result is handed back.
        digitar(editar, R.id.nome, "Ana Maria");
        digitar(editar, R.id.telefone, "999");
        shadowOf(editar).clickMenuItem(R.id.menu_gravar);
        assertEquals(app.getString(R.string.txtClienteAtualizadoSucesso), ShadowToast.getTextOfLatestToast());
        devolver(ficha, editar);
        assertEquals("Ana Maria", texto(ficha, R.id.txtCliente));
        assertEquals("999", texto(ficha, R.id.txtTelefone));

        shadowOf(ficha).clickMenuItem(R.id.menu_apagar);
        responder(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ficha.isFinishing());
        // Deleting finishes the sheet with result code 100.
        assertEquals(100, shadowOf(ficha).getResultCode());
        assertNull(new br.talnovik.vendas.repositorio.RepositorioCliente(app).buscarClientePorNome("Ana Maria"));
        // Ana's sales go with her, so listing them by her id returns nothing.
        assertEquals(0, new RepositorioLancamento(app).listarLancamentosClientes(ana, 0).size());
        // Calling onResume by hand refreshes the list, which now shows its empty view.
        lista.onResume();
        assertEquals(View.VISIBLE, lista.getView().findViewById(R.id.txtNull).getVisibility());
    }

    @Test
    public void buscaDeClienteNaListaDeVendasAbreAFicha() {
        cliente("Ana");
        cliente("Bruno");
        tela = abrirPrincipal();
        appLista vendas = (appLista) tela.getSupportFragmentManager().findFragmentById(R.id.container);
        shadowOf(tela).clickMenuItem(R.id.bt_pesquisar_cliente);
        appPesqCliente busca = abrir(proximaTela());
        ListView lv = busca.findViewById(R.id.ListView01);
        assertEquals(2, lv.getCount());
        // Row 1 is Bruno; the click sends his name in the cliente_nome extra to verCliente.
        lv.performItemClick(null, 1, lv.getItemIdAtPosition(1));
        Intent ficha = proximaTela();
        assertEquals(verCliente.class.getName(), ficha.getComponent().getClassName());
        assertEquals("Bruno", ficha.getStringExtra("cliente_nome"));
        verCliente v = abrir(ficha);
        assertEquals("Bruno", texto(v, R.id.txtCliente));
        // The sales fragment stays attached in the main screen while the search and sheet are
        // open.
        assertTrue(vendas.isAdded());
    }
}
