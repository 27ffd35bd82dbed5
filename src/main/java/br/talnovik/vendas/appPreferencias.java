/*
 * Settings screen. onCreate loads each saved value from the "config" preferences into its control,
 * and gravar writes them all back in one commit before returning to the caller through voltar.
 * Flags use 0 for yes and 1 for no, and the backup reminder is stored inverted, as a hidden flag.
 */
package br.talnovik.vendas;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.talnovik.vendas.library.iLib;

/**
 * Configurações gravadas em "config": senha (flag_senha 0 pede a senha), pergunta e resposta para
 * recuperá-la, notificações (ligarnotificacao 0 ligada) e lembrete de backup (backupoculto).
 */
public class appPreferencias extends AppCompatActivity {

    /**
     * Stored ints follow a convention where 0 is on and 1 is off, the reverse of a boolean-style
     * 1.
     */
    private static final int SIM = 0;
    private static final int NAO = 1;

    CheckBox cbSenha, cbNotificacao, cbBackup;
    EditText senha, resposta;
    Spinner pergunta;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_preferencias);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setTitle(R.string.menu_config);

        cbSenha = (CheckBox) findViewById(R.id.cbSenha);
        cbNotificacao = (CheckBox) findViewById(R.id.cbNotificacao);
        cbBackup = (CheckBox) findViewById(R.id.cbBackup);
        senha = (EditText) findViewById(R.id.senha);
        resposta = (EditText) findViewById(R.id.resposta);
        pergunta = (Spinner) findViewById(R.id.pergunta);

        prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
        // A missing flag_senha defaults to NAO, so the password box starts unchecked on a first
        // run.
        cbSenha.setChecked(prefs.getInt("flag_senha", NAO) == SIM);
        senha.setText(prefs.getString("senha", ""));
        // The spinner is restored by position, so reordering the question list would select a
        // different question.
        pergunta.setSelection(prefs.getInt("idpergunta", 0));
        resposta.setText(prefs.getString("resposta", ""));
        cbNotificacao.setChecked(iLib.getConfig1(this, "ligarnotificacao") == SIM);
        // backupoculto true means the reminder is hidden, so the box is checked when the reminder
        // is shown.
        cbBackup.setChecked(!prefs.getBoolean("backupoculto", false));
    }

    private void gravar() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("flag_senha", cbSenha.isChecked() ? SIM : NAO);
        editor.putString("senha", senha.getText().toString());
        editor.putInt("idpergunta", pergunta.getSelectedItemPosition());
        // The text of the chosen question is saved alongside its index.
        editor.putString("pergunta", pergunta.getSelectedItem().toString());
        editor.putString("resposta", resposta.getText().toString());
        editor.putInt("ligarnotificacao", cbNotificacao.isChecked() ? SIM : NAO);
        editor.putBoolean("backupoculto", !cbBackup.isChecked());
        // commit writes synchronously, so the values are stored before finish and any screen that
        // reads them next sees them.
        editor.commit();
        Toast.makeText(this, "Configurações gravadas!", Toast.LENGTH_SHORT).show();
        voltar();
    }

    private void voltar() {
        // Result code 100 with ondeVeio 0 is returned for save, home and back alike.
        setResult(100, getIntent().putExtra("ondeVeio", 0));
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_gravar:
                gravar();
                break;
            case android.R.id.home:
                voltar();
                break;
        }
        // Every menu item is reported as handled, including ones the switch does not list.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back leaves without saving, like the home arrow.
        voltar();
    }
}
