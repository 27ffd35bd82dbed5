/*
 * Password gate. The entry button compares the typed text with the saved password; on a match it
 * starts the APP_INICIO screen for the current month and year on the first tab and closes itself.
 * A mismatch only shows an error dialog, and the forgot button opens recovery.
 */
package br.talnovik.vendas;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.talnovik.vendas.library.iLib;
import br.talnovik.vendas.view.ButtonRectangle;

import java.util.Date;

/**
 * Pede a senha gravada em "senha"; certa, abre a tela principal como appInicioAlarme.
 */
public class appSenha extends AppCompatActivity implements View.OnClickListener {

    private ButtonRectangle btnEntrar, btnEsqueci;
    private EditText senha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_senha);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_nome);

        senha = (EditText) findViewById(R.id.senha);
        btnEntrar = (ButtonRectangle) findViewById(R.id.btnEntrar);
        btnEsqueci = (ButtonRectangle) findViewById(R.id.btnEsqueci);
        btnEntrar.setOnClickListener(this);
        btnEsqueci.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnEsqueci) {
            // Recovery opens on top without finishing, so back returns to the password prompt.
            startActivity(new Intent(this, recuperar_senha.class));
        } else if (senha.getText().toString().equals(iLib.getConfig(this, "senha"))) {
            // Split on "-", the stored date gives the year at index 0 and the month at index 1.
            String[] data_completa = new iLib(this).formataDataGravar(new Date()).split("-");

            Intent it = new Intent("APP_INICIO");
            it.putExtra("paramMes", Integer.parseInt(data_completa[1]));
            it.putExtra("paramAno", Integer.parseInt(data_completa[0]));
            it.putExtra("paramTab", 0);
            // ondeVeio is passed on unchanged, and is 0 when this screen was opened without it.
            it.putExtra("ondeVeio", getIntent().getIntExtra("ondeVeio", 0));
            startActivity(it);
            // Finishing removes the password screen, so back from the main screen does not return
            // here.
            finish();
        } else {
            AlertDialog.Builder Message = new AlertDialog.Builder(this);
            Message.setTitle("Senha");
            Message.setMessage("Senha Errada");
            Message.setNeutralButton("OK", null);
            Message.setIcon(R.drawable.senha);
            Message.show();
        }
    }
}
