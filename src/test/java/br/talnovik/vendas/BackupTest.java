/*
 * Exercises the backup screen end to end under Robolectric: exporting the database to the public
 * Documents/Vendas/Backups folder, restoring a chosen copy through the file explorer, sending a
 * copy through a share intent, refusing and deleting a non-backup file, and restoring a .db file
 * opened from another app. Before each test, the @Before method inserts two clients and mounts
 * external storage, so every restore has a known count of 2 to return to. Tests drive the UI with
 * clicks and dialog answers, and wait for toasts where the work runs in the background. The
 * explorer is driven by tapping entries by name, so each test enters the "Backups" folder before
 * picking a file.
 */
package br.talnovik.vendas;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import br.talnovik.vendas.backup.appBackupAuto;
import br.talnovik.vendas.backup.appBackupExplorer;
import br.talnovik.vendas.inserir.appInicioAlarme;
import br.talnovik.vendas.repositorio.RepositorioCliente;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BackupTest extends TesteBase {

    /**
     * Set by abrirBackup and reused for the whole test, so clicks on the backup buttons need
     * abrirBackup to have run first.
     */
    private app tela;
    private View backup;

    @Before
    public void dados() {
        cliente("Ana");
        cliente("Bia");
        montarArmazenamento();
    }

    /**
     * Opens the main screen on drawer entry 7 and keeps that fragment's root view, where the
     * export, import and send buttons live.
     */
    private void abrirBackup() {
        tela = abrirPrincipal();
        backup = menu(tela, 7).getView();
    }

    /**
     * Same folder for the export check and for the files the second test writes by hand, so both
     * tests look at the path the app itself uses.
     */
    private static File backups() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Vendas/Backups");
    }

    /** Espera a tarefa em segundo plano terminar: até o aviso esperado aparecer. */
    private static void esperarAviso(String aviso) throws InterruptedException {
        // The bounded wait only stops polling; the assertion that follows makes a timeout fail
        // with the expected and actual toast text instead of going on silently.
        esperar(10000, () -> aviso.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(aviso, ShadowToast.getTextOfLatestToast());
    }

    /**
     * The list items are File objects, so matching is an exact, case-sensitive comparison of the
     * file name, and the first match is clicked.
     */
    private static void tocarArquivo(appBackupExplorer explorador, String nome) {
        ListView lv = explorador.findViewById(R.id.explorer_listview);
        for (int i = 0; i < lv.getCount(); i++) {
            if (((File) lv.getItemAtPosition(i)).getName().equals(nome)) {
                lv.performItemClick(null, i, i);
                return;
            }
        }
        // Failing here names the missing entry, so an absent folder or copy is reported at the tap
        // rather than at some later assertion.
        throw new AssertionError(nome + " não está na lista");
    }

    @Test
    public void backupERestauracaoPeloExploradorTrazemOsClientesDeVolta() throws Exception {
        abrirBackup();
        backup.findViewById(R.id.exportdbtosdbutton).performClick();
        // Export runs in the background; the success toast is the signal that the file exists and
        // the send offer has been shown.
        esperarAviso("Backup efetuado com sucesso!");
        assertEquals("Enviar Backup", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Declining the "Enviar Backup" offer keeps this test on the local copy only.
        responder(DialogInterface.BUTTON_NEGATIVE);
        File[] copias = backups().listFiles();
        // The folder starts empty in this test, so exactly one copy is expected.
        assertEquals(1, copias.length);
        // The name must be vendas_ followed by groups of 2, 2, 4 and 6 digits, for example
        // vendas_05-03-2030-142501.db.
        assertTrue(copias[0].getName().matches("vendas_\\d\\d-\\d\\d-\\d{4}-\\d{6}\\.db"));

        // Deleting Bia after the backup drops the count to 1, so the final count of 2 can only
        // come from the restore.
        new RepositorioCliente(app).deletar(new RepositorioCliente(app).buscarClientePorNome("Bia").id);
        assertEquals(1, new RepositorioCliente(app).listarClientes().size());

        backup.findViewById(R.id.importdbfromsdbutton).performClick();
        appBackupExplorer explorador = abrir(proximaTela());
        tocarArquivo(explorador, "Backups");
        tocarArquivo(explorador, copias[0].getName());
        // Hands the explorer's result back to the backup screen, which then asks for confirmation
        // under the R.string.bkpr title.
        devolver(tela, explorador);
        assertEquals(app.getString(R.string.bkpr), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        responder(DialogInterface.BUTTON_POSITIVE);
        esperarAviso("Backup restaurado com sucesso!!!");
        assertEquals(2, new RepositorioCliente(app).listarClientes().size());
    }

    @Test
    public void exploradorEnviaBackupRecusaOutroArquivoEExcluiSemSairDaPasta() throws Exception {
        abrirBackup();
        File copia = new File(backups(), "vendas_antigo.db");
        // The bytes are arbitrary; no assertion in this test reads them back.
        Files.write(copia.toPath(), new byte[]{1, 2, 3});
        // A second file with another extension is what the send path is expected to refuse.
        Files.write(new File(backups(), "notas.txt").toPath(), new byte[]{4});

        backup.findViewById(R.id.enviarbutton).performClick();
        appBackupExplorer explorador = abrir(proximaTela());
        tocarArquivo(explorador, "Backups");
        tocarArquivo(explorador, "vendas_antigo.db");
        devolver(tela, explorador);
        // The started activity carries the real send intent in EXTRA_INTENT, so the chooser
        // wrapper is opened to check the action, type and stream.
        Intent enviar = proximaTela().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, enviar.getAction());
        assertEquals("application/octet-stream", enviar.getType());
        // The stream is a content Uri under the app's provider authority, not a file Uri.
        assertEquals("br.talnovik.vendas.provider", ((Uri) enviar.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        backup.findViewById(R.id.enviarbutton).performClick();
        explorador = abrir(proximaTela());
        tocarArquivo(explorador, "Backups");
        tocarArquivo(explorador, "notas.txt");
        devolver(tela, explorador);
        // Picking notas.txt shows the "Arquivo inválido" toast in place of a send intent.
        assertEquals("Arquivo inválido", ShadowToast.getTextOfLatestToast());

        backup.findViewById(R.id.enviarbutton).performClick();
        explorador = abrir(proximaTela());
        tocarArquivo(explorador, "Backups");
        ListView lv = explorador.findViewById(R.id.explorer_listview);
        // The folder holds only the two files written above and their order is not fixed, so the
        // row index is chosen by name.
        int linha = ((File) lv.getItemAtPosition(0)).getName().equals("notas.txt") ? 0 : 1;
        // A row view is built from the adapter for that position and its delete control is clicked
        // directly.
        lv.getAdapter().getView(linha, null, lv).findViewById(R.id.excluir).performClick();
        responder(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.txtExcluirsucess), ShadowToast.getTextOfLatestToast());
        assertTrue(!new File(backups(), "notas.txt").exists());
        // The subtitle still showing the Backups path proves the explorer stayed in the folder
        // after deleting, and the list shrinks to the one file left.
        assertEquals(backups().getPath(), explorador.getSupportActionBar().getSubtitle().toString());
        assertEquals(1, lv.getCount());
    }

    @Test
    public void arquivoDbAbertoEmOutroAppRestauraEReabreOApp() throws Exception {
        File copia = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "vendas_copia.db");
        copia.getParentFile().mkdirs();
        // The copy is taken before client 1 is deleted, so it still holds both clients and
        // restoring it must bring the count back to 2.
        Files.copy(app.getDatabasePath("vendas.db").toPath(), copia.toPath());
        new RepositorioCliente(app).deletar(1);

        Intent ver = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(copia), "application/octet-stream");
        // Resolving the VIEW intent with octet-stream type to appBackupAuto checks that the
        // manifest filter catches .db files opened elsewhere.
        assertEquals(appBackupAuto.class.getName(), app.getPackageManager().resolveActivity(ver, 0).activityInfo.name);
        // sem a permissão, o app pede e só depois do sim do usuário pergunta se restaura
        String[] midia = {android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_AUDIO,
                android.Manifest.permission.READ_MEDIA_VIDEO};
        shadowOf(app).denyPermissions(midia);
        appBackupAuto auto = Robolectric.buildActivity(appBackupAuto.class, ver).setup().get();
        // With the media permissions denied, no restore dialog appears after setup.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(app).grantPermissions(midia);
        // Zero is PERMISSION_GRANTED for each of the three permissions, simulating the user's yes
        // to the request.
        auto.onRequestPermissionsResult(222, midia, new int[]{0, 0, 0});
        assertEquals("Backup das Vendas", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        responder(DialogInterface.BUTTON_POSITIVE);
        esperarAviso("Backup restaurado com sucesso!!!");
        // After restoring, the activity finishes and starts appInicioAlarme.
        assertTrue(auto.isFinishing());
        // reabre pelo lançador, que manda o mês de hoje à tela principal
        assertEquals(appInicioAlarme.class.getName(), proximaTela().getComponent().getClassName());
        app principal = abrirPrincipal();
        Calendar hoje = Calendar.getInstance();
        // Calendar.MONTH is zero based, so the array is read at MONTH + 1; in March MONTH is 2 and
        // the title uses meses[3] followed by "/" and the year.
        assertEquals(app.getResources().getStringArray(R.array.meses)[hoje.get(Calendar.MONTH) + 1] + "/" + hoje.get(Calendar.YEAR),
                texto(principal, R.id.titBarra));
        assertEquals(2, new RepositorioCliente(app).listarClientes().size());
    }
}
