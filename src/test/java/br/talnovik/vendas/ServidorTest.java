/*
 * Robolectric tests for the startup check against a local ServidorVendas. The server serves an
 * info.json built from the stub file with chosen versao, doado and codigo values. servidorCom
 * stores its address in the vendas.servidor property after TesteBase's @Before has reset it, and
 * before the main screen opens. Each test then looks for the update or donor-code dialog, or for
 * the absence of any dialog.
 */
package br.talnovik.vendas;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;

import servidor.ServidorVendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ServidorTest extends TesteBase {

    /**
     * Started by servidorCom and stopped after each test.
     */
    private ServidorVendas servidor;

    @After
    public void parar() {
        if (servidor != null) {
            servidor.parar();
        }
    }

    /**
     * The replacements match literal text, so a value changes only if the stub holds exactly that
     * key and default.
     */
    private void servidorCom(String versao, String doado, String codigo) throws Exception {
        servidorCom(new String(Files.readAllBytes(java.nio.file.Paths.get("stubs/servidor/info.json")), "UTF-8")
                .replace("\"versao\": \"1.1.0\"", "\"versao\": \"" + versao + "\"")
                .replace("\"doado\": \"0\"", "\"doado\": \"" + doado + "\"")
                .replace("\"codigo\": \"0\"", "\"codigo\": \"" + codigo + "\""));
    }

    private void servidorCom(String json) throws Exception {
        Path info = Files.createTempFile("info", ".json");
        Files.write(info, json.getBytes("UTF-8"));
        servidor = new ServidorVendas(0, info).iniciar();
        // Set after TesteBase's @Before, so this address replaces the default for this test.
        System.setProperty("vendas.servidor", servidor.endereco());
    }

    /** Espera as tarefas em segundo plano e devolve o último diálogo aberto, se houver. */
    private static AlertDialog esperar(String titulo) throws InterruptedException {
        // Polls for up to 3 s for a showing dialog with exactly this title, returning null
        // otherwise.
        boolean aberto = esperar(3000, () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && titulo.equals(String.valueOf(shadowOf(d).getTitle()));
        });
        return aberto ? ShadowAlertDialog.getLatestAlertDialog() : null;
    }

    @Test
    public void versaoMaiorNoServidorMostraOAvisoDeAtualizacao() throws Exception {
        servidorCom("1.1.0", "0", "0");
        abrirPrincipal();
        AlertDialog aviso = esperar("Nova versão");
        assertEquals("Há uma nova versão do aplicativo. Deseja atualizar agora?", shadowOf(aviso).getMessage().toString());
        responder(DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://play.google.com/store/apps/details?id=br.talnovik.vendas", proximaTela().getDataString());
    }

    @Test
    public void codigoDeDoadorDigitadoEhRecusadoEPedidoDeNovo() throws Exception {
        servidorCom("1.0.0", "1", "1");
        abrirPrincipal();
        AlertDialog codigo = esperar("Código de doador");
        EditText campo = (EditText) shadowOf(codigo).getView();
        campo.setText("ABC123");
        // "ABC123" is refused; the app shows a toast and opens a new code dialog.
        codigo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(3000, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Incorreto"));
        assertEquals("Incorreto!!!, tente novamente. ou entre em contato com o administrador.", ShadowToast.getTextOfLatestToast());
        AlertDialog denovo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Código de doador", shadowOf(denovo).getTitle().toString());
        assertEquals(true, denovo != codigo && denovo.isShowing());
        // The refused code leaves the dialogDado preference at 0.
        assertEquals(0, app.getSharedPreferences("config", 0).getInt("dialogDado", 0));
    }

    @Test
    public void servidorForaDoArNaoMostraNada() throws Exception {
        servidorCom("9.0.0", "1", "1");
        // Stopped before the main screen opens, so the request gets no answer; both checks wait
        // out their time.
        servidor.parar();
        servidor = null;
        abrirPrincipal();
        assertNull(esperar("Nova versão"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void respostaSemUmaChaveNaoMostraNada() throws Exception {
        servidorCom(new String(Files.readAllBytes(java.nio.file.Paths.get("stubs/servidor/info.json")), "UTF-8")
                .replace("\"versao\": \"1.1.0\"", "\"versao\": \"9.0.0\"").replace("\"doado\": \"0\",", ""));
        abrirPrincipal();
        assertNull(esperar("Nova versão"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
