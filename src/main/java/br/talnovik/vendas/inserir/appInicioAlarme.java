/*
 * Acts as a start screen. When a new database is flagged, it resets the stored password, answer
 * and question index, then hands off to either appSenha or the screen behind the APP_INICIO
 * action. The hand-off runs in run(), which is posted to the main thread with no delay, so it
 * happens after onCreate returns. Each branch finishes this activity.
 */
package br.talnovik.vendas.inserir;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import br.talnovik.vendas.R;
import br.talnovik.vendas.appSenha;
import br.talnovik.vendas.db.criaBanco;
import br.talnovik.vendas.library.iLib;

import java.util.Date;

public class appInicioAlarme extends Activity implements Runnable {

    String nomeItnet;
    private static final int SIM 		= 0;
    private static final int NAO 		= 1;
    criaBanco banco;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        // banco novo: cria o banco e limpa senha, resposta e pergunta
        if ( "S".equals(iLib.getConfig(this, "novo_banco")) ) {

            banco = new criaBanco(this);

            // idpergunta is written through its own editor on the config preferences and saved
            // with commit, which writes synchronously.
            SharedPreferences sharedPreferences = getSharedPreferences("config",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor     = sharedPreferences.edit();

            iLib.gravaConfig(this, "senha","");
            iLib.gravaConfig(this, "resposta","");

            editor.putInt("idpergunta",0);

            editor.commit();

            // Set last so the reset runs once; it repeats only if novo_banco is set to S again.
            iLib.gravaConfig(this, "novo_banco","N");

        }

        nomeItnet = "APP_INICIO";

        new Handler().postDelayed(this, 0);
    }

    public void run() {

        iLib.setPastaBackup();

        Intent it = getIntent();
        int ondeVeio  = it.getIntExtra("ondeVeio", 0);

        SharedPreferences sharedPreferences = getSharedPreferences("config",Context.MODE_PRIVATE);
        // A missing flag counts as 1 (NAO), so the password screen appears only when 0 is stored.
        // Any other value matches no case, so nothing is started and this screen stays open.
        int flag_senha = sharedPreferences.getInt("flag_senha",1);

        switch(flag_senha) {

            case SIM:

                Intent telaSenha = new Intent(this,appSenha.class);
                telaSenha.putExtra("ondeVeio", ondeVeio);
                startActivity( telaSenha );
                finish();

                break;

            case NAO:

                Date data = new Date();
                String mes_atual = new iLib(this).formataDataGravar(data);
                // Expects the year first and the month second between dashes; both numbers then go
                // out as paramAno and paramMes.
                String[] data_completa = mes_atual.split("-");
                int anoAtual = Integer.parseInt(data_completa[0]);
                int mesAtual = Integer.parseInt(data_completa[1]);

                // An implicit intent: the target activity is found by the APP_INICIO action, not
                // by class.
                Intent it4 = new Intent(nomeItnet);
                it4.putExtra("paramMes", mesAtual);
                it4.putExtra("paramAno", anoAtual);
                it4.putExtra("paramTab", 0);
                it4.putExtra("ondeVeio", ondeVeio);
                startActivity(it4);
                finish();

                break;


        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            // ignora os botões voltar e home

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
