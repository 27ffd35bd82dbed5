package br.talnovik.vendas.ver;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.talnovik.vendas.R;
import br.talnovik.vendas.editar.appEditarCategoria;
import br.talnovik.vendas.library.iLib;
import br.talnovik.vendas.repositorio.RepositorioCategoria;
import br.talnovik.vendas.repositorio.RepositorioProduto;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Date;

/**
 * Screen that shows one category and lets the user edit or delete it; every way out returns result
 * code 100 with the month and year it was opened with.
 */
public class verCategoria extends AppCompatActivity {

    //definindo redes de controle
    public static RepositorioProduto repositorioProduto;
    /**
     * Static, so each onCreate replaces the instance that any other holder of this field sees.
     */
    public static RepositorioCategoria repositorioCategoria;
    iLib lib;
    //view
    TextView txtNome;
    Toolbar toolbar;


    //dados
    long sIdcategoria;
    String sNome;
    int anoAtual;
    int mesAtual;
    MenuItem editar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ver_categoria);

        // Installs an empty VM policy, so no StrictMode VM checks are active while this screen
        // runs.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        //define o layout da toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.txtCategoria);

        //chamando o repositorio
        repositorioProduto = new RepositorioProduto(this);
        repositorioCategoria = new RepositorioCategoria(this);

        //inicializando a biblioteca do app
        lib = new iLib(this);

        //descobre a data atual
        Date dt = new Date();

        //pega o intent
        Intent it = getIntent();
        // When the intent lacks extras, month and year fall back to today, the id to 0 and the
        // name to null.
        if (it != null) {
            //pega a data
            mesAtual = it.getIntExtra("paramMes", dt.getMonth() + 1);
            // Missing extras fall back to the current month (1 to 12) and the full year, as callers
            // send them.
            anoAtual = it.getIntExtra("paramAno", dt.getYear() + 1900);

            //pega os valores
            sIdcategoria = it.getLongExtra("categoria_id", 0);
            sNome = it.getStringExtra("categoria_nome");
        }

        //relacionando as variaveis com os componentes
        txtNome = (TextView) findViewById(R.id.txtCategoria);

        //aplica os valores da view
        txtNome.setText(sNome);


        //carrega o anuncio com a view oculta
        final AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequesta = new AdRequest.Builder().build();

        // The banner starts hidden and is shown only once an ad loads, so a failed load leaves no
        // empty space.
        adView.setVisibility(View.GONE);
        adView.loadAd(adRequesta);
        //mostra o anuncio quando carregado
        adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 100 is handled, whatever requestCode was used; any other result leaves
        // the shown name unchanged.
        switch (resultCode) {
            case 100:
                // Without data the previous name is kept and written again.
                if (data != null) {
                    //pega os valores
                    sNome = data.getStringExtra("categoria_nome");
                }

                //coloca os valores no display
                txtNome.setText(sNome);

                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_ver, menu);

        //define quais icones mostrar
        menu.findItem(R.id.menu_apagar).setVisible(true);
        menu.findItem(R.id.menu_pagar).setVisible(false);
        menu.findItem(R.id.menu_enviar).setVisible(false);
        menu.findItem(R.id.menu_tela).setVisible(false);
        menu.findItem(R.id.menu_txt).setVisible(false);

        editar = menu.findItem(R.id.menu_editar);
        editar.setVisible(true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            //volta um tela
            case android.R.id.home:
                //prepara dados
                Intent it = getIntent();
                // Reuses the launching intent as the result, so the caller gets back its own
                // extras plus the month and year.
                it.putExtra("paramMes", mesAtual);
                it.putExtra("paramAno", anoAtual);
                it.putExtra("ondeVeio", 0);

                //volta a ativity
                setResult(100, it);
                finish();
                break;

            //edita um item
            case R.id.menu_editar:
                editarCategoria(sIdcategoria);
                break;

            //apaga um item
            case R.id.menu_apagar:
                confirmaExclusao(sIdcategoria);
                break;

        }

        return true;
    }

    //editar categoria
    public void editarCategoria(long posicao) {
        //abre o intent
        Intent it = new Intent(this, appEditarCategoria.class);

        //prepara dados
        it.putExtra("paramMes", mesAtual);
        it.putExtra("paramAno", anoAtual);
        it.putExtra("id", posicao);

        //inicia por resultado
        startActivityForResult(it, 100);
    }


    //confirmar exclusao
    public void confirmaExclusao(final long posicao) {
        //definir mensagem
        AlertDialog.Builder msgBox = new AlertDialog.Builder(this);
        msgBox.setIcon(R.drawable.ic_delete_forever_black_24dp);
        msgBox.setMessage(R.string.txtExcluirCategoria);
        //definir botoes
        msgBox.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                excluirDados(posicao);
            }
        });
        msgBox.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        //define o box de dialog
        msgBox.setTitle(R.string.btnExcluirCliente);
        //mostra o dialogbox
        msgBox.show();
    }

    //excluir os dados
    public void excluirDados(long idcategoria) {

        long result = repositorioCategoria.deletar(idcategoria);

        // Any result of 0 or more counts as success, including a delete that matched no row; -1 is
        // the only failure value.
        if (result > -1) {
            Toast.makeText(this, "Categoria excluída com sucesso!!!", Toast.LENGTH_SHORT).show();

            //prepara dados
            Intent it = getIntent();
            it.putExtra("paramMes", mesAtual);
            it.putExtra("paramAno", anoAtual);
            it.putExtra("ondeVeio", 0);

            //volta a ativity
            setResult(100, it);
            finish();
        } else {
            // On failure the screen stays open and the user gets no message; only the log records
            // it.
            Log.e("app - Excluir Categoria", "Erro ao excluir o registro!!!");
        }
    }

    //quando pressiona o botao voltar
    @Override
    public void onBackPressed() {

        //prepara dados
        Intent it = getIntent();
        // Same result as the toolbar home button and a successful delete, so the caller handles
        // all three exits alike.
        it.putExtra("paramMes", mesAtual);
        it.putExtra("paramAno", anoAtual);
        it.putExtra("ondeVeio", 0);

        //volta a ativity
        setResult(100, it);
        finish();
    }

}
