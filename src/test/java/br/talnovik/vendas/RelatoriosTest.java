/*
 * Robolectric tests for the monthly summary and the period reports, by category and by client,
 * including their PDF export. dados fills the database before each test with five sales in next
 * month plus one whose category id has no category. It also mounts a temporary card so exports can
 * be written. The tests read each report row straight from the list adapter and the totals from
 * their fields, and read the exported PDF back with iText. They also check the share and open
 * intents and the empty-period view.
 */
package br.talnovik.vendas;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.talnovik.vendas.filtro.appRelatorio;
import br.talnovik.vendas.filtro.appRelatorioC;
import br.talnovik.vendas.filtro.appResumo;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RelatoriosTest extends TesteBase {

    /**
     * Set again by each menu call, because that helper always opens a fresh main screen.
     */
    private app tela;
    /**
     * Year and 1-based month of next month, where dados puts the sales.
     */
    private int ano, mes;

    @Before
    public void dados() {
        long ana = cliente("Ana");
        long bia = cliente("Bia");
        long roupas = categoria("Roupas");
        long sapatos = categoria("Sapatos");
        Calendar c = Calendar.getInstance();
        // Adding one month rolls December over to January of the next year.
        c.add(Calendar.MONTH, 1);
        ano = c.get(Calendar.YEAR);
        mes = c.get(Calendar.MONTH) + 1;
        String ym = String.format("%d-%02d", ano, mes);
        // Worked totals: Roupas pending is 100 + (80 - 30) = 150 and paid is 50 + 30 = 80, so the
        // total is 230. Bia's sale with category 9999 appears in no category row, yet it counts in
        // the grand totals: 150 + 40 + 20 = 210 pending.
        venda(roupas, ana, 100, ym + "-10", 0, 0);
        venda(roupas, bia, 50, ym + "-11", 1, 0);
        venda(roupas, bia, 80, ym + "-12", 2, 30);
        venda(sapatos, ana, 40, ym + "-13", 0, 0);
        venda(9999, bia, 20, ym + "-14", 0, 0);
        // Exports need the mounted card and file permissions.
        montarArmazenamento();
    }

    private Fragment menu(int posicao) {
        tela = abrirPrincipal();
        return menu(tela, posicao);
    }

    /** Cada linha da lista do relatório: nome pendente pago total. */
    private static String linhas(View raiz, int nome) {
        ListView lv = raiz.findViewById(R.id.ListView01);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < lv.getCount(); i++) {
            // Each row view is built from the adapter with no recycled view, so every row is read
            // even if it is off screen. Nothing is added between fields, so the spaces in "Roupas
            // 150,00 80,00 230,00" come from the texts themselves.
            View v = lv.getAdapter().getView(i, null, lv);
            s.append(((TextView) v.findViewById(nome)).getText()).append(((TextView) v.findViewById(R.id.devedor)).getText())
                    .append(((TextView) v.findViewById(R.id.paga)).getText()).append(((TextView) v.findViewById(R.id.total)).getText()).append(";");
        }
        return s.toString();
    }

    private static String totais(View raiz) {
        // The values carry their own leading spaces, as in "  210,00|  80,00|  290,00".
        return ((TextView) raiz.findViewById(R.id.totalPagar)).getText() + "|" + ((TextView) raiz.findViewById(R.id.totalPago)).getText()
                + "|" + ((TextView) raiz.findViewById(R.id.totalBalanco)).getText();
    }

    /** Espera a exportação terminar e mostrar seu diálogo (o de progresso não conta). */
    private static AlertDialog esperarDialogo() throws InterruptedException {
        // Polls for up to 10 s; the progress dialog is left out because it is already showing
        // while the export runs.
        assertTrue(esperar(10000, () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && !(d instanceof android.app.ProgressDialog);
        }));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String textoDoPdf(File pdf) throws Exception {
        PdfReader leitor = new PdfReader(pdf.getPath());
        StringBuilder s = new StringBuilder();
        // iText numbers pages from 1.
        for (int p = 1; p <= leitor.getNumberOfPages(); p++) {
            s.append(PdfTextExtractor.getTextFromPage(leitor, p));
        }
        leitor.close();
        return s.toString();
    }

    private static File relatorios() {
        // montarArmazenamento points the public folders at a temporary card, so listFiles()[0] is
        // taken as the single PDF this test exports.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Vendas/Relatorios");
    }

    @Test
    public void resumoDoMesPorCategoriaComTotaisMudaDeMesECompartilha() {
        appResumo resumo = (appResumo) menu(1);
        View v = resumo.getView();
        // The summary opens on the current month, so one step forward reaches the sales.
        v.findViewById(R.id.btnProximo).performClick();
        // The month name is looked up with the 1-based mes as the array index.
        assertEquals(app.getResources().getStringArray(R.array.meses)[mes] + "/" + ano, ((TextView) v.findViewById(R.id.titBarra)).getText().toString());
        assertEquals("Roupas 150,00 80,00 230,00;Sapatos 40,00 0,00 40,00;", linhas(v, R.id.descricao));
        assertEquals("  210,00|  80,00|  290,00", totais(v));

        v.findViewById(R.id.btnOrderBy).performClick();
        assertEquals("Ordem Decrescente", ShadowToast.getTextOfLatestToast());

        // Sharing sends a chooser that wraps an image Intent whose stream Uri comes from the app's
        // FileProvider authority.
        shadowOf(tela).clickMenuItem(R.id.menu_enviar);
        Intent imagem = proximaTela().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("br.talnovik.vendas.provider", ((android.net.Uri) imagem.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        v.findViewById(R.id.btnAnterior).performClick();
        // The current month has no sales, so the empty notice replaces the table.
        assertEquals(View.VISIBLE, v.findViewById(R.id.txtNull).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.layouttable).getVisibility());

        // uma venda que vence no dia 29 do próximo fevereiro de ano bissexto conta no mês dela
        int bissexto = ano + 1;
        while (!new java.util.GregorianCalendar().isLeapYear(bissexto)) {
            bissexto++;
        }
        // Category 1 and client 1 give a Roupas row.
        venda(1, 1, 29, bissexto + "-02-29", 0, 0);
        String fevereiro = "Fevereiro/" + bissexto;
        // Steps forward until the title reads Fevereiro of that year, for at most 80 clicks.
        for (int i = 0; i < 80 && !fevereiro.equals(((TextView) v.findViewById(R.id.titBarra)).getText().toString()); i++) {
            v.findViewById(R.id.btnProximo).performClick();
        }
        assertEquals("Roupas 29,00 0,00 29,00;", linhas(v, R.id.descricao));
    }

    @Test
    public void relatorioPorCategoriaNoPeriodoEPdfComOsTotais() throws Exception {
        View form = menu(5).getView();
        form.findViewById(R.id.relatorioPesq).performClick();
        assertEquals("Informe a data inicial", mensagem());
        escolherData(form.findViewById(R.id.txtDataI), 1, mes, ano);
        // The end date is the 28th of the month before mes, which for January is December of the
        // previous year, so the expected message depends on mes.
        escolherData(form.findViewById(R.id.txtDataF), 28, mes - 1 == 0 ? 12 : mes - 1, mes == 1 ? ano - 1 : ano);
        form.findViewById(R.id.relatorioPesq).performClick();
        assertTrue(mensagem().startsWith(mes == 1 ? "Ano final" : "Para relatório do mesmo Ano"));
        escolherData(form.findViewById(R.id.txtDataF), 28, mes, ano);
        form.findViewById(R.id.relatorioPesq).performClick();
        Intent it = proximaTela();
        // The start date reaches the report as yyyy-MM-dd.
        assertEquals(String.format("%d-%02d-01", ano, mes), it.getStringExtra("dInicial"));
        appRelatorio rel = abrir(it);
        assertEquals(String.format("Relatório  de  01.%02d.%d  à  28.%02d.%d", mes, ano, mes, ano), texto(rel, R.id.titBarra));
        View v = rel.getWindow().getDecorView();
        assertEquals("Roupas 150,00 80,00 230,00;Sapatos 40,00 0,00 40,00;", linhas(v, R.id.descricao));
        assertEquals("  210,00|  80,00|  290,00", totais(v));

        shadowOf(rel).clickMenuItem(R.id.menu_exportar);
        AlertDialog pronto = esperarDialogo();
        assertTrue(shadowOf(pronto).getMessage().toString().contains("PDF gerado com sucesso!"));
        File pdf = relatorios().listFiles()[0];
        String texto = textoDoPdf(pdf);
        assertTrue(texto.contains("Roupas"));
        assertTrue(texto.contains("Sapatos"));
        assertTrue(texto.contains("230,00"));
        assertTrue(texto.contains("290,00"));
        // The positive button shares the PDF through the FileProvider.
        pronto.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent enviar = proximaTela().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", enviar.getType());
        assertEquals("br.talnovik.vendas.provider", ((android.net.Uri) enviar.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void relatorioPorClienteNoPeriodoEPdf() throws Exception {
        View form = menu(5).getView();
        escolherData(form.findViewById(R.id.txtDataI), 1, mes, ano);
        escolherData(form.findViewById(R.id.txtDataF), 28, mes, ano);
        form.findViewById(R.id.relatorioPesqC).performClick();
        appRelatorioC rel = abrir(proximaTela());
        View v = rel.getWindow().getDecorView();
        // Bia's row holds the 20 from the missing category: pending 50 + 20 = 70, paid 80, total
        // 150.
        assertEquals("Ana 140,00 0,00 140,00;Bia 70,00 80,00 150,00;", linhas(v, R.id.nome));
        assertEquals("  210,00|  80,00|  290,00", totais(v));

        shadowOf(rel).clickMenuItem(R.id.menu_exportar);
        AlertDialog pronto = esperarDialogo();
        String texto = textoDoPdf(relatorios().listFiles()[0]);
        assertTrue(texto.contains("Ana"));
        assertTrue(texto.contains("Bia"));
        assertTrue(texto.contains("150,00"));
        // The neutral button opens the exported file for viewing.
        pronto.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Intent abrir = proximaTela();
        assertEquals(Intent.ACTION_VIEW, abrir.getAction());
        assertEquals("application/pdf", abrir.getType());
        assertEquals(relatorios().listFiles()[0].getPath(), abrir.getData().getPath());

        // a tela girada no meio da exportação já não existe para mostrar o aviso
        org.robolectric.android.controller.ActivityController<appRelatorioC> c =
                org.robolectric.Robolectric.buildActivity(appRelatorioC.class, rel.getIntent()).setup();
        shadowOf(c.get()).clickMenuItem(R.id.menu_exportar);
        // Only the progress dialog is showing when the screen is destroyed.
        AlertDialog progresso = ShadowAlertDialog.getLatestAlertDialog();
        c.pause().stop().destroy();
        // Waits up to 3 s for any newer dialog; the assertion then requires that none appeared.
        esperar(3000, () -> ShadowAlertDialog.getLatestAlertDialog() != progresso);
        assertEquals(progresso, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void periodoSemVendasMostraAVisoDeVazio() {
        // 2001 has no fixture sales; the formatted dates are what the title uses.
        Intent it = new Intent(app, appRelatorio.class).putExtra("dInicial", "2001-01-01").putExtra("dFinal", "2001-01-31")
                .putExtra("dInicialF", "01.01.2001").putExtra("dFinalF", "31.01.2001");
        // The database is created first, because the report screen is opened directly without the
        // main screen.
        new br.talnovik.vendas.db.criaBanco(app);
        appRelatorio rel = abrir(it);
        assertEquals(View.VISIBLE, rel.findViewById(R.id.txtNull).getVisibility());
        assertEquals(View.GONE, rel.findViewById(R.id.layoutlista).getVisibility());
        appRelatorioC relC = abrir(new Intent(it).setClass(app, appRelatorioC.class));
        assertEquals(View.VISIBLE, relC.findViewById(R.id.txtNull).getVisibility());
    }
}
