/*
 * Tests the start-up path: appInicioAlarme creating the database and opening the main screen on
 * the current month, a configured password routing through appSenha, recuperar_senha revealing the
 * password only for the right answer, and a version 3 database being upgraded on start. Settings
 * are written with config before the activity is built, so they are in place when it starts.
 */
package br.talnovik.vendas;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.talnovik.vendas.inserir.appInicioAlarme;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InicioTest extends TesteBase {

    @Test
    public void primeiroInicioCriaOBancoEAbreATelaPrincipalDoMes() {
        Robolectric.buildActivity(appInicioAlarme.class).setup();
        Intent it = proximaTela();

        assertEquals("APP_INICIO", it.getAction());
        Calendar hoje = Calendar.getInstance();
        // Calendar.MONTH is zero based, so paramMes is the month plus one, for example 3 in March.
        assertEquals(hoje.get(Calendar.MONTH) + 1, it.getIntExtra("paramMes", 0));
        assertEquals(hoje.get(Calendar.YEAR), it.getIntExtra("paramAno", 0));
        // Without an ondeVeio extra on the start intent, the launcher sends 0.
        assertEquals(0, it.getIntExtra("ondeVeio", -1));
        // Resolving the APP_INICIO action to app checks the manifest's intent filter.
        assertEquals(app.class.getName(), app.getPackageManager().resolveActivity(it, 0).activityInfo.name);

        // The database is opened by its absolute path so the check does not go through the app's
        // own helper.
        SQLiteDatabase db = SQLiteDatabase.openDatabase("/data/data/br.talnovik.vendas/databases/vendas.db", null, 0);
        Cursor c = db.rawQuery("select name from sqlite_master where type = 'table' and name in ('categoria','lancamento','cliente','produto','produtotemp')", null);
        assertEquals(5, c.getCount());
        db.close();
        // After creating the database, the launcher sets novo_banco to "N".
        assertEquals("N", app.getSharedPreferences("config", 0).getString("novo_banco", ""));
    }

    @Test
    public void comSenhaLigadaSoASenhaCertaAbreATelaPrincipal() {
        config("flag_senha", 0);
        config("novo_banco", "N");
        config("senha", "1234");
        // With these three settings the launcher starts appSenha instead of the main screen; the
        // ondeVeio of 1 has to reach the main intent after the right password.
        Robolectric.buildActivity(appInicioAlarme.class, new Intent().putExtra("ondeVeio", 1)).setup();
        Intent it = proximaTela();
        assertEquals(appSenha.class.getName(), it.getComponent().getClassName());

        appSenha senha = Robolectric.buildActivity(appSenha.class, it).setup().get();
        ((EditText) senha.findViewById(R.id.senha)).setText("4321");
        senha.findViewById(R.id.btnEntrar).performClick();
        AlertDialog erro = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Senha Errada", shadowOf(erro).getMessage());
        // A wrong password shows the "Senha Errada" dialog and starts nothing.
        assertNull(proximaTela());

        ((EditText) senha.findViewById(R.id.senha)).setText("1234");
        senha.findViewById(R.id.btnEntrar).performClick();
        Intent principal = proximaTela();
        assertEquals("APP_INICIO", principal.getAction());
        assertEquals(1, principal.getIntExtra("ondeVeio", 0));
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), principal.getIntExtra("paramAno", 0));
        assertTrue(senha.isFinishing());

        // The activity is finishing but still present under Robolectric, so the forgot button can
        // be clicked to check it opens recuperar_senha.
        senha.findViewById(R.id.btnEsqueci).performClick();
        assertEquals(recuperar_senha.class.getName(), proximaTela().getComponent().getClassName());
    }

    @Test
    public void recuperarSenhaMostraASenhaSoParaARespostaCerta() {
        config("pergunta", "Cor preferida");
        config("resposta", "Azul");
        config("senha", "1234");
        recuperar_senha tela = Robolectric.buildActivity(recuperar_senha.class).setup().get();
        // The stored question is shown with a "?" added.
        assertEquals("Cor preferida?", ((TextView) tela.findViewById(R.id.Perg)).getText().toString());

        ((EditText) tela.findViewById(R.id.resposta)).setText("verde");
        tela.findViewById(R.id.btnEntrar).performClick();
        assertEquals("Resposta Errada", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(View.GONE, tela.findViewById(R.id.mostrarsenha).getVisibility());

        ((EditText) tela.findViewById(R.id.resposta)).setText("azul");
        tela.findViewById(R.id.btnEntrar).performClick();
        assertEquals(View.VISIBLE, tela.findViewById(R.id.mostrarsenha).getVisibility());
        assertEquals("1234", ((TextView) tela.findViewById(R.id.senha)).getText().toString());
    }

    @Test
    public void bancoDaVersao3GanhaAsColunasEAsTabelasDaVersao5() {
        app.getDatabasePath("vendas.db").getParentFile().mkdirs();
        SQLiteDatabase velho = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("vendas.db"), null);
        // Builds the version 3 schema by hand, with three tables and no dtvenda, id_parcelamento,
        // itens or produtotemp, and marks it as version 3.
        velho.execSQL("CREATE TABLE categoria (_id integer primary key autoincrement, descricao varchar(80), st_tipo smallint default '0')");
        velho.execSQL("CREATE TABLE lancamento (_id integer primary key autoincrement, id_categoria integer, id_cliente integer, valor decimal(14,2), vencimento date, pago int(1), produtos text, vparcial decimal(14,2))");
        velho.execSQL("CREATE TABLE cliente (_id integer primary key autoincrement, nome text, telefone text, endereco text, observacao text, foto text)");
        velho.setVersion(3);
        velho.close();

        Robolectric.buildActivity(appInicioAlarme.class).setup();
        // Takes the launcher's start intent off the queue; only the upgraded schema matters here.
        proximaTela();

        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("vendas.db").getPath(), null, 0);
        // rawQuery would throw on a missing column, so selecting the three new columns proves the
        // upgrade added them.
        Cursor c = db.rawQuery("select dtvenda, id_parcelamento, itens from lancamento", null);
        assertEquals(3, c.getColumnCount());
        assertEquals(1, db.rawQuery("select name from sqlite_master where name = 'produtotemp'", null).getCount());
        db.close();
    }
}
