/*
 * Robolectric tests that drive the sales screens the way a user would. Each test seeds clients, a
 * category and sales, through TesteBase helpers, the repository, or `plano` for installment plans.
 * It then opens the main activity, whose container fragment is the sales list. It clicks through
 * menus, dialogs and the activities captured with `proximaTela`, and finally checks both what the
 * screens show and what `RepositorioLancamento` holds. The month under test is next month, as
 * computed in `dados`, so a sale dated in it appears after one `btnProximo` click. `linhas`
 * flattens the visible rows into "day client value status;" text, so a whole list can be compared
 * with one string.
 */
package br.talnovik.vendas;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.talnovik.vendas.editar.appEditarVenda;
import br.talnovik.vendas.inserir.appIncluir;
import br.talnovik.vendas.library.iLib;
import br.talnovik.vendas.lista.appLista;
import br.talnovik.vendas.repositorio.RepositorioLancamento;
import br.talnovik.vendas.tabela.TabelaLancamento;
import br.talnovik.vendas.ver.verVendaCliente;
import br.talnovik.vendas.ver.verVendaClienteParcelado;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VendasTest extends TesteBase {

    /**
     * Main activity opened by `lista()`. `formulario` and the title and menu checks use it, so
     * `lista()` must run first in a test.
     */
    private app tela;
    /**
     * Ids of the two clients and the one category that `dados` creates before every test.
     */
    private long ana, bia, roupas;
    /** Ano e mês (1 a 12) do mês que vem, e o texto yyyy-MM dele. */
    private int ano, mes;
    private String ym;

    @Before
    public void dados() {
        ana = cliente("Ana");
        bia = cliente("Bia");
        roupas = categoria("Roupas");
        // `Calendar.add` rolls the year when the current month is the last one, so `ano` always
        // belongs to the shifted month.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, 1);
        ano = c.get(Calendar.YEAR);
        // `Calendar.MONTH` counts from zero, so 1 is added to get the 1 to 12 range used in the
        // stored dates and by `escolherData`.
        mes = c.get(Calendar.MONTH) + 1;
        // `%02d` pads the month to two digits, so `ym + "-05"` forms a full year-month-day string
        // like the ones the tests compare with `vencimento`.
        ym = String.format("%d-%02d", ano, mes);
    }

    /**
     * Opens the main activity and returns the fragment in `R.id.container`; the cast fails if
     * another fragment type is shown there.
     */
    private appLista lista() {
        tela = abrirPrincipal();
        return (appLista) tela.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Reads only the row views the RecyclerView has attached after `disporLista`, so an empty list
     * gives "". Each row becomes "day description value status;", for example "05 Bia R$ 80,00
     * pago;".
     */
    private static String linhas(appLista lista) {
        RecyclerView rv = disporLista(lista.getView());
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            // The status icon's source resource decides the word: `ic_done_all` means pago,
            // `ic_done` means parcial, and any other icon means aberto.
            int status = shadowOf(((android.widget.ImageView) v.findViewById(R.id.status)).getDrawable()).getCreatedFromResId();
            s.append(((TextView) v.findViewById(R.id.dia)).getText()).append(" ")
                    .append(((TextView) v.findViewById(R.id.descricao)).getText()).append(" ")
                    .append(((TextView) v.findViewById(R.id.valor)).getText()).append(" ")
                    .append(status == R.drawable.ic_done_all_white_24dp ? "pago" : status == R.drawable.ic_done_white_24dp ? "parcial" : "aberto")
                    .append(";");
        }
        return s.toString();
    }

    private static void clicarLinha(appLista lista, int linha) {
        RecyclerView rv = disporLista(lista.getView());
        // `linha` indexes attached children in the list's current order, so it depends on the sort
        // and filter that are active.
        rv.getChildAt(linha).findViewById(R.id.carView).performClick();
    }

    private static void escolherNaBusca(int linha) {
        // Expects the latest dialog to be the search dialog with `ListView01`. The item click
        // passes a null view, which works only if the click handler uses the position alone.
        Dialog d = ShadowDialog.getLatestDialog();
        ListView lv = d.findViewById(R.id.ListView01);
        lv.performItemClick(null, linha, linha);
        // Advances the main looper by one second of fake time, so work the selection posts runs
        // before the test reads the form.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private appIncluir formulario(appLista lista) {
        // The new-sale form is reached from the main activity's menu, and the activity it starts
        // is taken from `proximaTela`.
        shadowOf(tela).clickMenuItem(R.id.menu_vendas);
        return abrir(proximaTela());
    }

    private List<TabelaLancamento> vendasDe(long cliente) {
        return new RepositorioLancamento(app).listarLancamentosClientes(cliente, 0);
    }

    @Test
    public void formularioRapidoGravaVendaAVistaEParcelada() {
        // Caio's sale on the 5th gives the list a second row, which is used to check the
        // descending order after the new sale is saved.
        venda(roupas, cliente("Caio"), 10, ym + "-05", 0, 0);
        appLista lista = lista();
        lista.getView().findViewById(R.id.btnProximo).performClick();
        lista.getView().findViewById(R.id.btnOrderBy).performClick();
        appIncluir f = formulario(lista);
        shadowOf(f).clickMenuItem(R.id.menu_gravar);
        // Saving an empty form stops at the value check, before any client or category is chosen.
        assertEquals("Informe o valor da venda.", mensagem());

        f.findViewById(R.id.txtCliente).performClick();
        // Search row 1 is Bia, as the assertion on the next line shows; row 0 is used for Ana
        // further down.
        escolherNaBusca(1);
        assertEquals("Bia", texto(f, R.id.txtCliente));
        f.findViewById(R.id.txtCategoria).performClick();
        escolherNaBusca(0);
        // Comma as the decimal separator; it is stored as 150.5, as checked below.
        digitar(f, R.id.valor, "150,50");
        digitar(f, R.id.produtos, "Vestido");
        escolherData(f.findViewById(R.id.txtDtVenda), 5, mes, ano);
        escolherData(f.findViewById(R.id.txtVencimento), 20, mes, ano);
        ((RadioButton) f.findViewById(R.id.pagoSim)).setChecked(true);
        shadowOf(f).clickMenuItem(R.id.menu_gravar);
        assertEquals("Venda Cadastrada com sucesso!!! ", ShadowToast.getTextOfLatestToast());
        fechar(tela, f);
        assertEquals("Ordem Decrescente\nData do Vencimento", texto(tela, R.id.txtOrdem));
        // Descending by due date puts day 20 before day 05.
        assertEquals("20 Bia R$ 150,50 pago;05 Caio R$ 10,00 aberto;", linhas(lista));
        // tocar o título volta à ordem crescente (a ordem é estática e passaria aos outros testes)
        tela.findViewById(R.id.titBarra).performClick();

        f = formulario(lista);
        f.findViewById(R.id.txtCliente).performClick();
        escolherNaBusca(0);
        f.findViewById(R.id.txtCategoria).performClick();
        escolherNaBusca(0);
        digitar(f, R.id.valor, "300");
        digitar(f, R.id.produtos, "Casaco");
        escolherData(f.findViewById(R.id.txtDtVenda), 5, mes, ano);
        // The first due date is the 31st of January of next year. The expected dates below (31,
        // 28, 31) require each installment to be derived from that first date, not from the one
        // before it, or March would fall on the 28th.
        escolherData(f.findViewById(R.id.txtVencimento), 31, 1, ano + 1);
        f.findViewById(R.id.rbParcelamento).performClick();
        // 300 split into 3 installments gives the 100 checked for each one.
        digitar(f, R.id.txtParcelamento, "3");
        shadowOf(f).clickMenuItem(R.id.menu_gravar);
        fechar(tela, f);

        List<TabelaLancamento> daBia = vendasDe(bia);
        assertEquals(1, daBia.size());
        assertEquals(150.5f, daBia.get(0).valor, 0.001);
        assertEquals(1, daBia.get(0).pago);
        assertEquals(ym + "-20", daBia.get(0).vencimento);
        List<TabelaLancamento> daAna = vendasDe(ana);
        assertEquals(3, daAna.size());
        // The loop pairs `daAna.get(i)` with installment i, so it relies on
        // `listarLancamentosClientes` returning them in due-date order.
        String[] esperados = {(ano + 1) + "-01-31", (ano + 1) + "-02-28", (ano + 1) + "-03-31"};
        for (int i = 0; i < 3; i++) {
            TabelaLancamento p = new RepositorioLancamento(app).listarLancamentos(daAna.get(i).id);
            assertEquals(100f, p.valor, 0.001);
            assertEquals(esperados[i], p.vencimento);
            assertEquals("Casaco " + (i + 1) + "/3", p.produtos);
            // Every installment, the first included, points `id_parcelamento` at the first
            // installment's id.
            assertEquals(daAna.get(0).id, p.id_parcelamento);
        }
    }

    @Test
    public void listaDoMesMostraValoresEStatusMudaDeMesEFiltra() {
        // The last two arguments of `venda` are the paid status and the amount already paid.
        // Status 0 is shown as aberto, 1 as pago and 2 as parcial; for the 50 sale with 20 paid,
        // the list shows 30,00.
        venda(roupas, ana, 100, ym + "-10", 0, 0);
        venda(roupas, bia, 80, ym + "-05", 1, 0);
        venda(roupas, bia, 50, ym + "-12", 2, 20);
        // A sale on a fixed date outside the target month, reached later only through the calendar
        // menu.
        venda(roupas, ana, 29, "2028-02-29", 0, 0);
        appLista lista = lista();
        // Expected title, "month name/year", with the month name taken from `R.array.meses` at
        // index `mes`.
        String mesQueVem = app.getResources().getStringArray(R.array.meses)[mes] + "/" + ano;

        lista.getView().findViewById(R.id.btnProximo).performClick();
        assertEquals(mesQueVem, texto(tela, R.id.titBarra));
        // Ascending by day by default; the partly paid sale shows its remainder, 50 - 20 = 30.
        assertEquals("05 Bia R$ 80,00 pago;10 Ana R$ 100,00 aberto;12 Bia R$ 30,00 parcial;", linhas(lista));

        // The not-paid filter keeps only status 0 rows and also changes the `txtOrdem` caption.
        lista.getView().findViewById(R.id.btnNaoPago).performClick();
        assertEquals("10 Ana R$ 100,00 aberto;", linhas(lista));
        assertEquals("Não Pago\nData do Vencimento", texto(tela, R.id.txtOrdem));
        lista.getView().findViewById(R.id.btnPago).performClick();
        assertEquals("05 Bia R$ 80,00 pago;", linhas(lista));
        // The title tap clears the filter and returns to ascending order, so the next `btnOrderBy`
        // click gives a descending list of all three rows.
        tela.findViewById(R.id.titBarra).performClick();
        lista.getView().findViewById(R.id.btnOrderBy).performClick();
        assertEquals("12 Bia R$ 30,00 parcial;10 Ana R$ 100,00 aberto;05 Bia R$ 80,00 pago;", linhas(lista));

        // arrastar para a direita volta um mês
        View raiz = lista.getView();
        // The three touch events share one down time and move 400 px to the right along the same
        // height. Together they are a single swipe gesture.
        long t = SystemClock.uptimeMillis();
        raiz.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        raiz.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300, 300, 0));
        raiz.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 500, 300, 0));
        assertTrue(!mesQueVem.equals(texto(tela, R.id.titBarra)));
        // None of the seeded sales falls in the month before the target month, so the list is
        // empty and the empty-list text becomes visible.
        assertEquals("", linhas(lista));
        assertEquals(View.VISIBLE, tela.findViewById(R.id.txtNull).getVisibility());

        // o calendário leva direto ao mês escolhido
        shadowOf(tela).clickMenuItem(R.id.menu_cal);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the month and year picked matter to the list; day 1 is arbitrary.
        escolherData(1, mes, ano);
        assertEquals(mesQueVem, texto(tela, R.id.titBarra));
        // `"a;b;c;".split(";")` drops the trailing empty string and yields 3 parts, one per row.
        assertEquals(3, linhas(lista).split(";").length);
        shadowOf(tela).clickMenuItem(R.id.menu_cal);
        shadowOf(Looper.getMainLooper()).idle();
        escolherData(1, 2, 2028);
        assertEquals("29 Ana R$ 29,00 aberto;", linhas(lista));
    }

    @Test
    public void listaPorDataDaVendaEDeHojeGuardaOModoEscolhido() {
        String hoje = new iLib(app).formataDataGravar(new java.util.Date());
        TabelaLancamento l = new RepositorioLancamento(app).listarLancamentos(venda(roupas, ana, 100, ym + "-10", 0, 0));
        l.dtvenda = hoje;
        new RepositorioLancamento(app).atualizar(l);
        // Due today with 10 of 70 already paid, so it shows as 60,00 parcial.
        venda(roupas, bia, 70, hoje, 2, 10);
        appLista lista = lista();

        shadowOf(tela).clickMenuItem(R.id.bt_pesquisar_venda);
        assertEquals("Ordem Crescente\nData da Venda", texto(tela, R.id.txtOrdem));
        assertEquals(2, linhas(lista).split(";").length);

        shadowOf(tela).clickMenuItem(R.id.bt_pesquisar_mes);
        lista.getView().findViewById(R.id.btnNaoPago).performClick();
        assertEquals("Não Pago\nData do Vencimento", texto(tela, R.id.txtOrdem));

        shadowOf(tela).clickMenuItem(R.id.bt_pesquisar_hoje);
        // `substring(8)` takes the day from the stored yyyy-MM-dd date, which is the day column of
        // the row.
        assertEquals(hoje.substring(8) + " Bia R$ 60,00 parcial;", linhas(lista));
        // Calling `onResume` again checks that the chosen mode survives a reload: the caption and
        // the rows stay the same.
        lista.onResume();
        assertEquals("Hoje", texto(tela, R.id.txtOrdem));
        assertEquals(hoje.substring(8) + " Bia R$ 60,00 parcial;", linhas(lista));
    }

    @Test
    public void vendaAbertaDaListaMostraItensECompartilhaTextoEImagem() throws Exception {
        TabelaLancamento l = new RepositorioLancamento(app).listarLancamentos(venda(9999, bia, 90, ym + "-10", 0, 0));
        // Two cart items as JSON: Camisa, 2 at 30.0, subtotal 60.0, and Meia, 1 at 30.0, subtotal
        // 30.0. These are the two rows the view screen must list.
        l.itens = "[{\"nome\":\"Camisa\",\"valorvenda\":\"30.0\",\"subtotal\":\"60.0\",\"quantidade\":\"2\"},"
                + "{\"nome\":\"Meia\",\"valorvenda\":\"30.0\",\"subtotal\":\"30.0\",\"quantidade\":\"1\"}]";
        new RepositorioLancamento(app).atualizarCart(l);
        appLista lista = lista();
        lista.getView().findViewById(R.id.btnProximo).performClick();
        clicarLinha(lista, 0);
        verVendaCliente ver = abrir(proximaTela());
        assertEquals("Bia", texto(ver, R.id.txtCliente));
        assertEquals("Produtos Diversos", texto(ver, R.id.txtCategoria));
        assertEquals(2, ((ListView) ver.findViewById(R.id.ListViewAddEx)).getCount());

        shadowOf(ver).clickMenuItem(R.id.menu_txt);
        // The share action starts a chooser, and the actual send intent is carried in its
        // `EXTRA_INTENT`.
        Intent texto = proximaTela().getParcelableExtra(Intent.EXTRA_INTENT);
        String corpo = texto.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(corpo.contains("Nome: Bia"));
        assertTrue(corpo.contains("Valor Total: R$: 90,00"));
        assertTrue(corpo.contains("Camisa"));

        // de volta da edição, os itens são lidos de novo e o texto traz cada produto uma vez
        shadowOf(ver).clickMenuItem(R.id.menu_editar);
        // Simulates returning from the editor with request code 100. `esperar` then waits up to
        // 3000 ms for the item list to be rebuilt with 2 rows.
        shadowOf(ver).receiveResult(proximaTela(), 100, new Intent());
        esperar(3000, () -> ((ListView) ver.findViewById(R.id.ListViewAddEx)).getCount() == 2);
        shadowOf(ver).clickMenuItem(R.id.menu_txt);
        corpo = ((Intent) proximaTela().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // Counts occurrences by splitting: a single "Produto: Camisa" yields 2 parts, so the count
        // is 1. A repeated product would make it 2 or more.
        assertEquals(1, corpo.split("Produto: Camisa").length - 1);

        // Storage permissions are granted first, so the screenshot share path is taken.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(ver).clickMenuItem(R.id.menu_tela);
        Intent imagem = proximaTela().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", imagem.getType());
        android.net.Uri uri = imagem.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is shared through a content URI under the app's provider authority, not as a
        // file path.
        assertEquals("br.talnovik.vendas.provider", uri.getAuthority());
        // The screenshot is written as a PNG under the app's external Pictures/Vendas folder; the
        // check takes the first file found there.
        File png = new File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "Vendas").listFiles()[0];
        assertTrue(png.getName().endsWith(".png") && png.length() > 0);
    }

    @Test
    public void pagarTudoEPagarParteComNovoVencimento() {
        long v1 = venda(roupas, ana, 100, ym + "-10", 0, 0);
        TabelaLancamento l = new RepositorioLancamento(app).listarLancamentos(venda(roupas, bia, 80, ym + "-12", 0, 0));
        l.produtos = "Saia azul";
        new RepositorioLancamento(app).atualizar(l);
        appLista lista = lista();
        lista.getView().findViewById(R.id.btnProximo).performClick();

        // Row 0 is Ana's sale, on day 10 in the ascending list.
        clicarLinha(lista, 0);
        verVendaCliente ver = abrir(proximaTela());
        shadowOf(ver).clickMenuItem(R.id.menu_pagar);
        // The positive answer pays the whole sale. The stored due date then becomes today's date,
        // as checked below.
        responder(DialogInterface.BUTTON_POSITIVE);
        assertEquals("R$: 0,00", texto(ver, R.id.txtValorDevedor));
        TabelaLancamento pago = new RepositorioLancamento(app).listarLancamentos(v1);
        assertEquals(1, pago.pago);
        assertEquals(new iLib(app).formataDataGravar(new java.util.Date()), pago.vencimento);
        assertTrue(compartilhado(ver).contains("Devedor: R$: 0,00"));
        fechar(tela, ver);

        clicarLinha(lista, 1);
        ver = abrir(proximaTela());
        shadowOf(ver).clickMenuItem(R.id.menu_pagar);
        // The negative answer leads to the partial-payment dialog instead of paying in full.
        responder(DialogInterface.BUTTON_NEGATIVE);
        Dialog parcial = ShadowDialog.getLatestDialog();
        ((EditText) parcial.findViewById(R.id.vparcial)).setText("30,50");
        ((EditText) parcial.findViewById(R.id.txtVencimento)).setText(String.format("20/%02d/%d", mes, ano));
        parcial.findViewById(R.id.btok).performClick();
        if (ShadowDialog.getLatestDialog() != parcial) {
            // fim de semana: confirma a data
            responder(DialogInterface.BUTTON_POSITIVE);
        }
        assertEquals("Pagamento parcial gravado com sucesso!!!", ShadowToast.getTextOfLatestToast());
        // 80 - 30,50 leaves 49,50 owed.
        assertEquals("R$: 49,50", texto(ver, R.id.txtValorDevedor));
        assertTrue(compartilhado(ver).contains("Devedor: R$: 49,50"));
        TabelaLancamento p = new RepositorioLancamento(app).listarLancamentos(l.id);
        assertEquals(2, p.pago);
        assertEquals(30.5f, p.vparcial, 0.001);
        assertEquals(ym + "-20", p.vencimento);
        // A partial payment keeps the sale's description unchanged.
        assertEquals("Saia azul", p.produtos);
    }

    /**
     * Triggers the text share and returns the text the send intent carries.
     */
    private String compartilhado(verVendaCliente ver) {
        shadowOf(ver).clickMenuItem(R.id.menu_txt);
        return ((Intent) proximaTela().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Grava um parcelamento de n parcelas mensais a partir do dia 10 do mês que vem, como appIncluir. */
    private long plano(long cliente, float valor, int n) {
        RepositorioLancamento r = new RepositorioLancamento(app);
        // Plan id is the repository's last id, or 1 when that is lower. The tests treat `plano`,
        // `plano + 1` and `plano + 2` as the ids of the first, second and third installments.
        int plano = Math.max(RepositorioLancamento.getLastId(), 1);
        Calendar c = Calendar.getInstance();
        for (int i = 0; i < n; i++) {
            // The month is advanced before each insert, so the first installment falls due next
            // month, on the 10th, and is the first row `abrirPlano` sees.
            c.add(Calendar.MONTH, 1);
            TabelaLancamento l = new TabelaLancamento();
            l.id_categoria = roupas;
            l.id_cliente = cliente;
            l.valor = valor;
            l.vencimento = String.format("%d-%02d-10", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
            l.dtvenda = l.vencimento;
            l.produtos = "Blusa " + (i + 1) + "/" + n;
            l.itens = "";
            l.id_parcelamento = plano;
            r.inserir(l);
        }
        return plano;
    }

    /**
     * Row 0 of next month is the plan's first installment. The assertion makes sure the list
     * opened the installment-plan screen and not the single-sale one.
     */
    private verVendaClienteParcelado abrirPlano() {
        appLista lista = lista();
        lista.getView().findViewById(R.id.btnProximo).performClick();
        clicarLinha(lista, 0);
        Intent it = proximaTela();
        assertEquals(verVendaClienteParcelado.class.getName(), it.getComponent().getClassName());
        return abrir(it);
    }

    private static View parcela(verVendaClienteParcelado ver, int linha) {
        ListView lv = ver.findViewById(R.id.ListViewAddPar);
        // Builds a new row view from the adapter instead of reading the displayed child. Its
        // buttons act through whatever listeners `getView` sets on it.
        return lv.getAdapter().getView(linha, null, lv);
    }

    private void pagarParte(String valor) {
        Dialog parcial = ShadowDialog.getLatestDialog();
        ((EditText) parcial.findViewById(R.id.vparcial)).setText(valor);
        parcial.findViewById(R.id.btok).performClick();
        // A second dialog after OK is a confirmation, which gets a positive answer.
        if (ShadowDialog.getLatestDialog() != parcial) {
            responder(DialogInterface.BUTTON_POSITIVE);
        }
    }

    @Test
    public void planoMostraTotaisPagaUmaParcelaEParteDeOutras() {
        long plano = plano(ana, 100, 3);
        verVendaClienteParcelado ver = abrirPlano();
        assertEquals(3, ((ListView) ver.findViewById(R.id.ListViewAddPar)).getCount());
        assertEquals("R$: 300,00", texto(ver, R.id.txtValorTotal));
        assertEquals("R$: 300,00", texto(ver, R.id.txtValorDevedor));

        // The header pay action works on the first installment: a negative answer leads to the
        // partial-payment dialog, which records 25.
        shadowOf(ver).clickMenuItem(R.id.menu_pagar);
        responder(DialogInterface.BUTTON_NEGATIVE);
        pagarParte("25");
        parcela(ver, 1).findViewById(R.id.btnPagar).performClick();
        responder(DialogInterface.BUTTON_POSITIVE);
        parcela(ver, 2).findViewById(R.id.btnPagar).performClick();
        responder(DialogInterface.BUTTON_NEGATIVE);
        pagarParte("40");

        // Paid so far: 25 + 100 + 40 = 165, so 300 - 165 = 135 remains owed.
        assertEquals("R$: 165,00", texto(ver, R.id.txtValorParcial));
        assertEquals("R$: 135,00", texto(ver, R.id.txtValorDevedor));
        assertEquals(25f, new RepositorioLancamento(app).listarLancamentos(plano).vparcial, 0.001);
        TabelaLancamento terceira = new RepositorioLancamento(app).listarLancamentos(plano + 2);
        assertEquals(40f, terceira.vparcial, 0.001);
        assertEquals(2, terceira.pago);
        assertEquals("Blusa 3/3", terceira.produtos);
        // The third installment's row shows what is left of it: 100 - 40 = 60.
        assertEquals("R$ 60,00", ((TextView) parcela(ver, 2).findViewById(R.id.valor)).getText().toString());
        parcela(ver, 2).findViewById(R.id.btnPagar).performClick();
        responder(DialogInterface.BUTTON_NEGATIVE);
        // Paying exactly the 60 left turns the third installment fully paid (`pago` 1).
        pagarParte("60");
        assertEquals(1, new RepositorioLancamento(app).listarLancamentos(plano + 2).pago);
        // a primeira parcela, a mostrada, segue em aberto
        assertTrue(verVendaClienteParcelado.pagar.isVisible());

        shadowOf(ver).clickMenuItem(R.id.menu_txt);
        String corpo = ((Intent) proximaTela().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(corpo.contains("Pagamento Parcial: R$: 25,00"));
    }

    @Test
    public void excluirUmaParcelaDepoisAsEmAbertoDoPlanoEDepoisUmaVendaAvulsa() {
        long plano = plano(ana, 100, 3);
        // The third installment is marked paid before the screen opens, and it is the one left at
        // the end.
        new RepositorioLancamento(app).atualizarPagto(plano + 2);
        verVendaClienteParcelado ver = abrirPlano();

        parcela(ver, 1).findViewById(R.id.btnExcluir).performClick();
        // Answering negative deletes just the chosen installment, leaving 2 of 3.
        responder(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, vendasDe(ana).size());

        shadowOf(ver).clickMenuItem(R.id.menu_apagar);
        // The positive answer deletes the plan's open installments. Only the third, which is paid,
        // stays.
        responder(DialogInterface.BUTTON_POSITIVE);
        // a venda mostrada no alto foi junto: a tela fecha
        assertTrue(ver.isFinishing());
        List<TabelaLancamento> sobrou = vendasDe(ana);
        assertEquals(1, sobrou.size());
        assertEquals(plano + 2, sobrou.get(0).id);

        long avulsa = venda(roupas, bia, 50, ym + "-15", 0, 0);
        // `tela` still holds the main activity opened by `abrirPlano`, and that list is already on
        // next month.
        appLista lista = (appLista) tela.getSupportFragmentManager().findFragmentById(R.id.container);
        lista.onResume();
        // In next month, Bia's sale on the 15th is the only row, because the remaining installment
        // falls due in a later month.
        clicarLinha(lista, 0);
        verVendaCliente v = abrir(proximaTela());
        shadowOf(v).clickMenuItem(R.id.menu_apagar);
        responder(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Venda excluída com sucesso!!!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, vendasDe(bia).size());
        assertTrue(avulsa > 0 && v.isFinishing());
    }

    @Test
    public void editarVendaMudaOValorEAParcelaEmDuas() {
        long v1 = venda(roupas, bia, 300, ym + "-10", 0, 0);
        appLista lista = lista();
        lista.getView().findViewById(R.id.btnProximo).performClick();
        clicarLinha(lista, 0);
        verVendaCliente ver = abrir(proximaTela());
        shadowOf(ver).clickMenuItem(R.id.menu_editar);
        appEditarVenda editar = abrir(proximaTela());
        assertEquals("Bia", texto(editar, R.id.txtCliente));
        // Clearing the value makes saving stop with a value message before anything is written.
        digitar(editar, R.id.valor, "");
        shadowOf(editar).clickMenuItem(R.id.menu_gravar);
        assertEquals("Informe o Valor!", mensagem());

        digitar(editar, R.id.valor, "240");
        digitar(editar, R.id.produtos, "Jaqueta");
        editar.findViewById(R.id.rbParcelamento).performClick();
        shadowOf(editar).clickMenuItem(R.id.menu_gravar);
        assertEquals("Informe a quantidade de parcelas", mensagem());
        digitar(editar, R.id.txtParcelamento, "2");
        // 240 split in 2 installments gives 120 each. The edited sale's id `v1` becomes the plan
        // id of both, and its description gets the "n/2" suffix.
        shadowOf(editar).clickMenuItem(R.id.menu_gravar);
        assertEquals("Venda atualizada com sucesso!!!", ShadowToast.getTextOfLatestToast());
        List<TabelaLancamento> daBia = vendasDe(bia);
        assertEquals(2, daBia.size());
        for (int i = 0; i < 2; i++) {
            TabelaLancamento p = new RepositorioLancamento(app).listarLancamentos(daBia.get(i).id);
            assertEquals(120f, p.valor, 0.001);
            assertEquals(v1, p.id_parcelamento);
            assertEquals("Jaqueta " + (i + 1) + "/2", p.produtos);
        }
        devolver(ver, editar);
        // After returning from editing into installments, the edit menu item of the single-sale
        // screen is hidden.
        assertTrue(!((androidx.appcompat.widget.Toolbar) ver.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_editar).isVisible());
    }

    @Test
    public void editarUmaParcelaDoPlano() {
        long plano = plano(ana, 100, 2);
        verVendaClienteParcelado ver = abrirPlano();
        parcela(ver, 1).findViewById(R.id.btnEditar).performClick();
        appEditarVenda editar = abrir(proximaTela());
        // Opened from an installment row, the editor is titled as an installment edit.
        assertEquals("Editar Parcela", editar.getSupportActionBar().getTitle().toString());
        digitar(editar, R.id.valor, "90");
        ((RadioButton) editar.findViewById(R.id.pagoSim)).setChecked(true);
        shadowOf(editar).clickMenuItem(R.id.menu_gravar);
        devolver(ver, editar);
        TabelaLancamento segunda = new RepositorioLancamento(app).listarLancamentos(plano + 1);
        assertEquals(90f, segunda.valor, 0.001);
        assertEquals(1, segunda.pago);
        assertEquals(plano, segunda.id_parcelamento);
        // The plan total is recomputed with the edited installment: 100 + 90 = 190.
        assertEquals("R$: 190,00", texto(ver, R.id.txtValorTotal));
    }
}
