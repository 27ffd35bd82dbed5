/*
 * Tests the main activity: its first content and navigation drawer, the fragment and title behind
 * each drawer row, the Instagram row's browser fallback, the footer leading to settings where
 * turning the password on changes the next start, the repeating alarm and its due-today
 * notification, the backup and rating reminders driven by launch counts and first-launch times in
 * the "config" preferences, and the help topics. conteudo returns whatever fragment currently
 * fills R.id.container, which each check reads after a drawer selection.
 */
package br.talnovik.vendas;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.talnovik.vendas.ajuda.ajuda;
import br.talnovik.vendas.ajuda.ajudabackup;
import br.talnovik.vendas.ajuda.ajudanotificacao;
import br.talnovik.vendas.ajuda.ajudanovo;
import br.talnovik.vendas.ajuda.ajudasenha;
import br.talnovik.vendas.backup.appBackup;
import br.talnovik.vendas.filtro.appRelatorioFragment;
import br.talnovik.vendas.filtro.appResumo;
import br.talnovik.vendas.inserir.appInicioAlarme;
import br.talnovik.vendas.library.iLib;
import br.talnovik.vendas.lista.appLista;
import br.talnovik.vendas.lista.appListaCategorias;
import br.talnovik.vendas.lista.appListaClientes;
import br.talnovik.vendas.lista.appListaProdutos;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PrincipalTest extends TesteBase {

    private Fragment conteudo(app tela) {
        return tela.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void abreNaListaDeVendasComOMenuLateralECabecalho() {
        app tela = abrirPrincipal();
        assertEquals("Vendas", tela.getTitle().toString());
        assertTrue(conteudo(tela) instanceof appLista);
        ListView lista = tela.findViewById(R.id.list);
        // Header views are subtracted so the count covers only the 13 drawer entries.
        assertEquals(13, lista.getAdapter().getCount() - lista.getHeaderViewsCount());
        assertEquals("Vendas", tela.mUserName.getText().toString());
        assertEquals("Versão: 1.0.0", tela.mUserEmail.getText().toString());
        // cabeçalhos de seção não abrem nada
        assertTrue(!lista.getAdapter().isEnabled(6 + lista.getHeaderViewsCount()));
        // pedido de backup na nuvem
        assertTrue(shadowOf(new android.app.backup.BackupManager(app)).isDataChanged());
    }

    @Test
    public void cadaItemDoMenuAbreSuaTelaESeuTitulo() {
        app tela = abrirPrincipal();
        // Each row holds a drawer position, the fragment class expected in the container and the
        // start of the title; startsWith allows titles with more text, such as "Clientes | 2".
        Object[][] itens = {{1, appResumo.class, "Resumo"}, {2, appListaClientes.class, "Clientes"},
                {3, appListaProdutos.class, "Produtos"}, {4, appListaCategorias.class, "Categorias"},
                {5, appRelatorioFragment.class, "Relatórios"}, {7, appBackup.class, "Backup"},
                {8, ajuda.class, "Ajuda"}, {12, appPoliticas.class, "Política de Privacidade"},
                {0, appLista.class, "Vendas"}};
        for (Object[] item : itens) {
            menu(tela, (Integer) item[0]);
            assertEquals(item[1], conteudo(tela).getClass());
            assertTrue(tela.getTitle().toString().startsWith((String) item[2]));
        }
        // Drawer position 12 shows the R.string.politica text in the fragment's text view.
        menu(tela, 12);
        assertEquals(tela.getString(R.string.politica),
                ((TextView) conteudo(tela).getView().findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void instagramSemOAppAbreONavegadorUmaVezSo() {
        app tela = abrirPrincipal();
        ListView lista = tela.findViewById(R.id.list);
        // Drawer position 10, offset by the header views, is the Instagram row.
        int linha = 10 + lista.getHeaderViewsCount();
        lista.performItemClick(null, linha, linha);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(tela.getString(R.string.web_instagram), web.getDataString());
        // After the browser intent is taken, nothing else was started, so only one activity is
        // opened.
        assertNull(proximaTela());
    }

    @Test
    public void rodapeAbreConfiguracoesELigarASenhaFazOProximoInicioPedila() {
        app tela = abrirPrincipal();
        tela.findViewById(R.id.footerDrawer).performClick();
        Intent it = proximaTela();
        assertEquals(appPreferencias.class.getName(), it.getComponent().getClassName());

        appPreferencias pref = Robolectric.buildActivity(appPreferencias.class, it).setup().get();
        ((CheckBox) pref.findViewById(R.id.cbSenha)).setChecked(true);
        ((EditText) pref.findViewById(R.id.senha)).setText("9876");
        ((EditText) pref.findViewById(R.id.resposta)).setText("Rex");
        shadowOf(pref).clickMenuItem(R.id.menu_gravar);
        assertEquals(100, shadowOf(pref).getResultCode());
        assertEquals("9876", iLib.getConfig(app, "senha"));

        // A fresh launcher start now goes to appSenha.
        Robolectric.buildActivity(appInicioAlarme.class).setup();
        assertEquals(appSenha.class.getName(), proximaTela().getComponent().getClassName());
    }

    @Test
    public void alarmeAvisaDasVendasQueVencemHojeEAbreAListaDeHoje() {
        abrirPrincipal();
        AlarmManager alarme = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Opening the main screen schedules a repeating alarm every half hour that targets
        // appExecutarAlarme.
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarme).peekNextScheduledAlarm();
        Intent agendado = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(appExecutarAlarme.class.getName(), agendado.getComponent().getClassName());
        assertEquals(AlarmManager.INTERVAL_HALF_HOUR, alarm.interval);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String hoje = new iLib(app).formataDataGravar(new Date());
        config("ligarnotificacao", 0);
        long cli = cliente("Ana");
        // A sale dated 2000-01-10 is not due today, so the receiver posts nothing.
        venda(categoria("Roupas"), cli, 50, "2000-01-10", 0, 0);
        new appExecutarAlarme().onReceive(app, agendado);
        assertEquals(0, shadowOf(nm).size());

        // A sale dated today is added, yet with ligarnotificacao at 1 still no notification is
        // posted.
        venda(1, cli, 80, hoje, 2, 30);
        config("ligarnotificacao", 1);
        new appExecutarAlarme().onReceive(app, agendado);
        assertEquals(0, shadowOf(nm).size());

        config("ligarnotificacao", 0);
        // With the setting back at 0 and a sale due today, notification 1 is posted, and its
        // intent opens the launcher with ondeVeio 1.
        new appExecutarAlarme().onReceive(app, agendado);
        Notification aviso = shadowOf(nm).getNotification(1);
        Intent abre = shadowOf(aviso.contentIntent).getSavedIntent();
        assertEquals(appInicioAlarme.class.getName(), abre.getComponent().getClassName());
        assertEquals(1, abre.getIntExtra("ondeVeio", 0));

        // abrir pela notificação mostra a lista de hoje e apaga o aviso
        Robolectric.buildActivity(appInicioAlarme.class, abre).setup();
        Intent principal = proximaTela();
        assertEquals(1, principal.getIntExtra("ondeVeio", 0));
        Robolectric.buildActivity(app.class, principal).setup();
        proximaTela();
        // The main screen started with ondeVeio 1 cancels notification 1.
        assertNull(shadowOf(nm).getNotification(1));
    }

    @Test
    public void lembreteDeBackupSoAparecePassadosTresIniciosESeteDias() {
        app.getSharedPreferences("config", 0).edit()
                .putLong("date_firstlaunch_backup", System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000)
                .putLong("launch_count_backup", 1).commit();
        abrirPrincipal();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        abrirPrincipal();
        assertEquals("Isso apenas um lembrete do seu backup, caso deseje realiza-lo, vá até a opção no menu ao lado e escolha como deseja realizar.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // Clearing the last dialog makes the final null check reflect only the next open.
        ShadowAlertDialog.reset();
        config("backupoculto", true);
        // With backupoculto on, the reminder stays hidden even with a first launch far in the
        // past.
        app.getSharedPreferences("config", 0).edit().putLong("date_firstlaunch_backup", 1).commit();
        abrirPrincipal();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pedidoDeAvaliacaoAbreAPaginaDaLoja() {
        app.getSharedPreferences("config", 0).edit()
                .putLong("date_firstlaunch_rate", System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000)
                .putLong("launch_count_rate", 6).commit();
        abrirPrincipal();
        AlertDialog avaliar = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Avalie o aplicativo", shadowOf(avaliar).getTitle().toString());
        avaliar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting opens the store link from R.string.link_playstore.
        assertEquals(app.getString(R.string.link_playstore), proximaTela().getDataString());

        ShadowAlertDialog.reset();
        // Once accepted, the request is not shown again on the next open.
        abrirPrincipal();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void ajudaAbreCadaTopico() {
        app tela = abrirPrincipal();
        menu(tela, 8);
        // Each row holds the help button id, the activity it starts and the string that activity
        // must show in R.id.text.
        Object[][] topicos = {{R.id.ajudanovo, ajudanovo.class, R.string.ajudanovo},
                {R.id.ajudabackup, ajudabackup.class, R.string.ajudabackup},
                {R.id.ajudanotificacao, ajudanotificacao.class, R.string.ajudanotificacao},
                {R.id.ajudasenha, ajudasenha.class, R.string.ajudasenha}};
        for (Object[] t : topicos) {
            conteudo(tela).getView().findViewById((Integer) t[0]).performClick();
            Intent it = proximaTela();
            assertEquals(((Class<?>) t[1]).getName(), it.getComponent().getClassName());
            android.app.Activity topico = Robolectric.buildActivity(((Class<? extends android.app.Activity>) t[1]), it).setup().get();
            assertEquals(app.getString((Integer) t[2]), ((TextView) topico.findViewById(R.id.text)).getText().toString());
        }
    }
}
