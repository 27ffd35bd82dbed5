/*
 * Robolectric tests that drive the sale wizard screen by screen, from the list's sale button
 * through client, product or category choice, to the saved launches. Each test opens the next
 * screen from the intent the previous one started, acts on its views, then feeds each screen's
 * result back up the chain in the order the system would. The assertions then read the lancamento
 * rows back through RepositorioLancamento. The two setup clients, one category and three products
 * come from dados, and the expected totals and dates are worked from their prices.
 */
package br.talnovik.vendas;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.talnovik.vendas.editar.appEditarVendaCarrinho;
import br.talnovik.vendas.editar.appEditarVendaProFinal;
import br.talnovik.vendas.lista.appLista;
import br.talnovik.vendas.repositorio.RepositorioLancamento;
import br.talnovik.vendas.repositorio.RepositorioProduto;
import br.talnovik.vendas.repositorio.RepositorioProdutoTemp;
import br.talnovik.vendas.tabela.TabelaLancamento;
import br.talnovik.vendas.tabela.TabelaProduto;
import br.talnovik.vendas.venda.appIncluirVendaCarrinho;
import br.talnovik.vendas.venda.appIncluirVendaCatFinal;
import br.talnovik.vendas.venda.appIncluirVendaCategoria;
import br.talnovik.vendas.venda.appIncluirVendaCliente;
import br.talnovik.vendas.venda.appIncluirVendaProCat;
import br.talnovik.vendas.venda.appIncluirVendaProFinal;
import br.talnovik.vendas.venda.appIncluirVendaProduto;
import br.talnovik.vendas.ver.verVendaCliente;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AssistenteTest extends TesteBase {

    private app tela;
    /**
     * Id of the second client, whose sales each test reads back through vendasDaBia.
     */
    private long bia;

    @Before
    public void dados() {
        // Ana is created first and Bia second, so in the client list Bia is expected at row 1,
        // which inicioDoAssistente taps.
        cliente("Ana");
        bia = cliente("Bia");
        categoria("Roupas");
        // Products are inserted in the order Camisa, Meia, Tenis, so their list rows are 0, 1 and
        // 2 and their prices are 30, 10 and 100.
        produto("Camisa", 30);
        produto("Meia", 10);
        produto("Tenis", 100);
    }

    private void produto(String nome, float valor) {
        TabelaProduto p = new TabelaProduto();
        p.nome = nome;
        p.fabricante = "Fab";
        // Every product is filed under category 1, the single category created in dados.
        p.id_categoria = 1;
        // Cost is half the sale price, so Camisa costs 15 and Meia costs 5, matching the item JSON
        // built by hand in the edit test.
        p.valorcusto = valor / 2;
        p.valorvenda = valor;
        new RepositorioProduto(app).inserir(p);
    }

    private static void tocar(Activity a, int lista, int linha) {
        ListView lv = a.findViewById(lista);
        // Builds the row's view and performs an item click with that row's position and id, the
        // same arguments a real tap passes to the list's OnItemClickListener.
        lv.performItemClick(lv.getAdapter().getView(linha, null, lv), linha, lv.getItemIdAtPosition(linha));
    }

    /** Do botão de venda da lista até a escolha entre produtos e categoria, para a Bia. */
    private appIncluirVendaProCat inicioDoAssistente() {
        tela = abrirPrincipal();
        appLista lista = (appLista) tela.getSupportFragmentManager().findFragmentById(R.id.container);
        lista.getView().findViewById(R.id.menu_item_venda).performClick();
        appIncluirVendaCliente clientes = abrir(proximaTela());
        tocar(clientes, R.id.ListViewAdd, 1);
        appIncluirVendaProCat escolha = abrir(proximaTela());
        assertEquals("Bia", escolha.getIntent().getStringExtra("cliente_nome"));
        // Kept so desfazer can also deliver results to the client screen and, from it, to the main
        // screen.
        this.clientes = clientes;
        return escolha;
    }

    private appIncluirVendaCliente clientes;

    /** Sobe a cadeia do assistente com o resultado de cada tela, como o sistema faz. */
    private void desfazer(Activity... telas) {
        for (int i = telas.length - 1; i > 0; i--) {
            devolver(telas[i - 1], telas[i]);
        }
        devolver(clientes, telas[0]);
        devolver(tela, clientes);
    }

    private List<TabelaLancamento> vendasDaBia() {
        // The client listing may not fill every column, so each row is reloaded by id to get its
        // full data, including itens and id_parcelamento.
        List<TabelaLancamento> l = new RepositorioLancamento(app).listarLancamentosClientes(bia, 0);
        for (int i = 0; i < l.size(); i++) {
            l.set(i, new RepositorioLancamento(app).listarLancamentos(l.get(i).id));
        }
        return l;
    }

    private appIncluirVendaProduto escolherProduto(Activity carrinho, int linha) {
        carrinho.findViewById(R.id.menu_principal).performClick();
        appIncluirVendaProduto produtos = abrir(proximaTela());
        tocar(produtos, R.id.ListViewAdd, linha);
        // The product screen finishes only when the product is accepted; on a duplicate it stays
        // open, so its result is not delivered and the caller closes it itself.
        if (produtos.isFinishing()) {
            devolver(carrinho, produtos);
        }
        return produtos;
    }

    private View linhaDoCarrinho(Activity carrinho, String nome) {
        ListView lv = carrinho.findViewById(R.id.ListViewAdd);
        // Builds row views one by one until the nome text matches, so the name must be in the
        // cart.
        for (int i = 0; ; i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            if (nome.equals(((TextView) v.findViewById(R.id.nome)).getText().toString())) {
                return v;
            }
        }
    }

    @Test
    public void vendaPorCategoriaEmParcelasSemanaisEACadaTrintaDias() {
        appIncluirVendaProCat escolha = inicioDoAssistente();
        escolha.findViewById(R.id.cat).performClick();
        appIncluirVendaCategoria categorias = abrir(proximaTela());
        tocar(categorias, R.id.ListViewAdd, 0);
        appIncluirVendaCatFinal fim = abrir(proximaTela());
        assertEquals("Roupas", texto(fim, R.id.txtCategoria));
        shadowOf(fim).clickMenuItem(R.id.menu_gravar);
        // Saving with no value is rejected with a message before anything is written.
        assertEquals("Informe o valor da venda.", mensagem());

        // 600 split into 6 parcels gives 100 each. Spinner position 1 gives weekly due dates from
        // 31 Jan: 31/01, 07/02, 14/02, 21/02, 28/02, 07/03.
        digitar(fim, R.id.valor, "600");
        digitar(fim, R.id.produtos, "Uniformes");
        escolherData(fim.findViewById(R.id.txtDtVenda), 2, 1, 2030);
        escolherData(fim.findViewById(R.id.txtVencimento), 31, 1, 2030);
        fim.findViewById(R.id.rbParcelamento).performClick();
        digitar(fim, R.id.txtParcelamento, "6");
        ((Spinner) fim.findViewById(R.id.repetirSpinner)).setSelection(1);
        // Runs the pending main-looper tasks so the spinner's selection callback fires before
        // saving.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(fim).clickMenuItem(R.id.menu_gravar);
        assertEquals("Venda Cadastrada com sucesso!!! ", ShadowToast.getTextOfLatestToast());
        desfazer(escolha, categorias, fim);
        // The category flow hands result 100 up to the client screen.
        assertEquals(100, shadowOf(clientes).getResultCode());

        List<TabelaLancamento> semanais = vendasDaBia();
        String[] datas = {"2030-01-31", "2030-02-07", "2030-02-14", "2030-02-21", "2030-02-28", "2030-03-07"};
        assertEquals(6, semanais.size());
        for (int i = 0; i < 6; i++) {
            assertEquals(datas[i], semanais.get(i).vencimento);
            assertEquals(100f, semanais.get(i).valor, 0.001);
            // Each parcel's description gets its number and the count appended, as in Uniformes
            // 3/6.
            assertEquals("Uniformes " + (i + 1) + "/6", semanais.get(i).produtos);
            assertEquals(1, semanais.get(i).id_categoria);
        }

        escolha = inicioDoAssistente();
        escolha.findViewById(R.id.cat).performClick();
        categorias = abrir(proximaTela());
        tocar(categorias, R.id.ListViewAdd, 0);
        fim = abrir(proximaTela());
        // The value uses a comma as the decimal separator; 90,60 over 3 parcels shows 30,20 each.
        digitar(fim, R.id.valor, "90,60");
        escolherData(fim.findViewById(R.id.txtDtVenda), 2, 1, 2031);
        escolherData(fim.findViewById(R.id.txtVencimento), 31, 1, 2031);
        fim.findViewById(R.id.rbParcelamento).performClick();
        digitar(fim, R.id.txtParcelamento, "3");
        assertEquals("30,20", texto(fim, R.id.txtValorParcelamento));
        ((Spinner) fim.findViewById(R.id.repetirSpinner)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(fim).clickMenuItem(R.id.menu_gravar);
        assertEquals("Informe a quantidade de dias", mensagem());
        digitar(fim, R.id.txtParcelamentoDias, "30");
        shadowOf(fim).clickMenuItem(R.id.menu_gravar);
        desfazer(escolha, categorias, fim);
        List<TabelaLancamento> todas = vendasDaBia();
        // These rows come after the six weekly ones, at indices 6 to 8. Thirty days from
        // 2031-01-31 gives 2031-03-02 because February has 28 days, and thirty more gives
        // 2031-04-01.
        assertEquals("2031-01-31", todas.get(6).vencimento);
        assertEquals("2031-03-02", todas.get(7).vencimento);
        assertEquals("2031-04-01", todas.get(8).vencimento);
    }

    @Test
    public void vendaDeProdutosComDescontoGuardaTotalEItens() throws Exception {
        appIncluirVendaProCat escolha = inicioDoAssistente();
        escolha.findViewById(R.id.prod).performClick();
        appIncluirVendaCarrinho carrinho = abrir(proximaTela());
        // A new cart starts empty, so it shows the empty-list message.
        assertEquals(app.getString(R.string.txt_nullproduto), texto(carrinho, R.id.txtNull));
        escolherProduto(carrinho, 0);
        escolherProduto(carrinho, 1);
        // Picking row 0 again repeats Camisa, so the product screen refuses it and shows the
        // toast.
        appIncluirVendaProduto repetido = escolherProduto(carrinho, 0);
        assertEquals("Produto já adicionado no carrinho, escolha outro ou altere a quantidade", ShadowToast.getTextOfLatestToast());
        fechar(carrinho, repetido);
        assertEquals(2, ((ListView) carrinho.findViewById(R.id.ListViewAdd)).getCount());

        // Camisa: preço apagado fica o de antes; preço novo 40 e depois + : o subtotal usa o preço novo
        View camisa = linhaDoCarrinho(carrinho, "Camisa");
        camisa.findViewById(R.id.btnEditar).performClick();
        ((EditText) camisa.findViewById(R.id.valorEdit)).setText("");
        camisa.findViewById(R.id.btnSalvar).performClick();
        // A blank price keeps the old 30, so the total stays Camisa 30 plus Meia 10, which is 40.
        assertEquals("R$ 40,00", texto(carrinho, R.id.txtTotal));
        camisa.findViewById(R.id.btnEditar).performClick();
        ((EditText) camisa.findViewById(R.id.valorEdit)).setText("40");
        camisa.findViewById(R.id.btnSalvar).performClick();
        camisa.findViewById(R.id.btnMais).performClick();
        // With the price changed to 40 and the quantity raised to 2, Camisa makes 80, and Meia's
        // 10 brings the total to 90.
        assertEquals("R$ 90,00", texto(carrinho, R.id.txtTotal));

        carrinho.findViewById(R.id.imgNext).performClick();
        appIncluirVendaProFinal fim = abrir(proximaTela());
        assertEquals(2, ((ListView) fim.findViewById(R.id.ListViewAddEx)).getCount());
        assertEquals("R$: 90,00", texto(fim, R.id.txtValor));
        fim.findViewById(R.id.editarValor).performClick();
        Dialog desconto = ShadowDialog.getLatestDialog();
        desconto.findViewById(R.id.rbDesconto).performClick();
        desconto.findViewById(R.id.rbPorcentagem).performClick();
        ((EditText) desconto.findViewById(R.id.txtDescontoPorcentagem)).setText("10");
        assertEquals(View.VISIBLE, desconto.findViewById(R.id.add).getVisibility());
        desconto.findViewById(R.id.add).performClick();
        // A 10 percent discount on 90 takes off 9, leaving 81.
        assertEquals("R$: 81,00", texto(fim, R.id.txtValor));

        escolherData(fim.findViewById(R.id.txtDtVenda), 2, 1, 2030);
        escolherData(fim.findViewById(R.id.txtVencimento), 10, 2, 2030);
        fim.findViewById(R.id.rbParcelamento).performClick();
        digitar(fim, R.id.txtParcelamento, "2");
        ((Spinner) fim.findViewById(R.id.repetirSpinner)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(fim).clickMenuItem(R.id.menu_gravar);
        assertEquals("Informe a quantidade de dias", mensagem());
        // Switching to the single-payment option drops the parcel setting, so the sale saves as
        // one launch.
        fim.findViewById(R.id.rbAprazo).performClick();
        shadowOf(fim).clickMenuItem(R.id.menu_gravar);
        assertEquals("Venda Cadastrada com sucesso!!! ", ShadowToast.getTextOfLatestToast());
        desfazer(escolha, carrinho, fim);

        List<TabelaLancamento> vendas = vendasDaBia();
        assertEquals(1, vendas.size());
        TabelaLancamento v = vendas.get(0);
        assertEquals(81f, v.valor, 0.001);
        // Product sales are stored under category 9999, not under a product's own category.
        assertEquals(9999, v.id_categoria);
        assertEquals(0, v.pago);
        JSONArray itens = new JSONArray(v.itens);
        assertEquals(2, itens.length());
        assertEquals("Camisa", itens.getJSONObject(0).getString("nome"));
        // Item fields are stored as strings in the itens JSON; Camisa keeps quantity 2 and the
        // subtotal 80 from the price edit.
        assertEquals("2", itens.getJSONObject(0).getString("quantidade"));
        assertEquals(80f, Float.parseFloat(itens.getJSONObject(0).getString("subtotal")), 0.001);
        assertEquals("Meia", itens.getJSONObject(1).getString("nome"));
    }

    @Test
    public void editarVendaDeProdutosAcrescentaProdutoEParcelaEmDuas() throws Exception {
        // Sets up an existing product sale of 70 for Bia. The itens JSON below matches it: Camisa
        // 2 x 30 = 60 plus Meia 10.
        long venda = venda(9999, bia, 70, "2030-02-10", 0, 0);
        TabelaLancamento l = new RepositorioLancamento(app).listarLancamentos(venda);
        l.itens = "[{\"_id\":\"1\",\"id_produto\":\"1\",\"nome\":\"Camisa\",\"fabricante\":\"Fab\",\"id_categoria\":\"1\",\"valorcusto\":\"15.0\",\"valorvenda\":\"30.0\",\"subtotal\":\"60.0\",\"quantidade\":\"2\"},"
                + "{\"_id\":\"2\",\"id_produto\":\"2\",\"nome\":\"Meia\",\"fabricante\":\"Fab\",\"id_categoria\":\"1\",\"valorcusto\":\"5.0\",\"valorvenda\":\"10.0\",\"subtotal\":\"10.0\",\"quantidade\":\"1\"}]";
        new RepositorioLancamento(app).atualizarCart(l);
        verVendaCliente ver = abrir(new android.content.Intent(app, verVendaCliente.class).putExtra("venda_id", venda));
        shadowOf(ver).clickMenuItem(R.id.menu_editar);
        appEditarVendaProFinal editar = abrir(proximaTela());
        // Opening the edit screen loads the sale's items into the temporary cart table.
        assertEquals(2, new RepositorioProdutoTemp(app).listarProduto().size());

        editar.findViewById(R.id.editarProdutos).performClick();
        appEditarVendaCarrinho carrinho = abrir(proximaTela());
        escolherProduto(carrinho, 2);
        // Adding Tenis at row 2 brings 70 up to 170.
        assertEquals("R$ 170,00", texto(carrinho, R.id.txtTotal));
        // + e depois editar e salvar sem mexer: a quantidade nova e o preço ficam
        View camisa = linhaDoCarrinho(carrinho, "Camisa");
        camisa.findViewById(R.id.btnMais).performClick();
        camisa.findViewById(R.id.btnEditar).performClick();
        ((EditText) camisa.findViewById(R.id.valorEdit)).setText("");
        camisa.findViewById(R.id.btnSalvar).performClick();
        // The + makes Camisa quantity 3, or 90, giving 200, and saving a blank price keeps 30.
        assertEquals("R$ 200,00", texto(carrinho, R.id.txtTotal));
        camisa.findViewById(R.id.btnMenos).performClick();
        // The minus takes Camisa back to 2, so the total returns to 170.
        assertEquals("R$ 170,00", texto(carrinho, R.id.txtTotal));
        carrinho.findViewById(R.id.imgNext).performClick();
        devolver(editar, carrinho);
        assertEquals("R$: 170,00", texto(editar, R.id.txtValor));

        escolherData(editar.findViewById(R.id.txtVencimento), 10, 3, 2030);
        editar.findViewById(R.id.rbParcelamento).performClick();
        digitar(editar, R.id.txtParcelamento, "2");
        shadowOf(editar).clickMenuItem(R.id.menu_gravar);
        assertEquals("Venda atualizada com sucesso!!! ", ShadowToast.getTextOfLatestToast());

        List<TabelaLancamento> vendas = vendasDaBia();
        assertEquals(2, vendas.size());
        assertEquals("2030-03-10", vendas.get(0).vencimento);
        // The repeat spinner is left untouched here, and the two due dates fall one month apart
        // from 10/03.
        assertEquals("2030-04-10", vendas.get(1).vencimento);
        for (TabelaLancamento p : vendas) {
            // 170 over 2 parcels gives 85 each; both point to the original sale through
            // id_parcelamento and each carries all three items.
            assertEquals(85f, p.valor, 0.001);
            assertEquals(venda, p.id_parcelamento);
            JSONArray itens = new JSONArray(p.itens);
            assertEquals(3, itens.length());
            assertEquals("Tenis", itens.getJSONObject(2).getString("nome"));
        }
        assertTrue(ver != null);
    }
}
