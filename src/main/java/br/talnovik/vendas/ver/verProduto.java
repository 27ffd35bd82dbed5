/*
 * Shows one product's name, maker, category, cost and sale price as passed in the launching
 * intent, and lets the user edit or delete it. onCreate copies the string extras into fields and
 * writes them to the text views, then ocultarCampos hides the rows of the four optional fields
 * that are empty. Editing opens appEditarProduto for a result. When that returns with result code
 * 100, the fields are refilled from its data and the rows re-evaluated. Leaving by the home arrow,
 * the back button or a successful delete all return result 100 with the month, the year and
 * ondeVeio 0 to the caller.
 */
package br.talnovik.vendas.ver;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.talnovik.vendas.R;
import br.talnovik.vendas.editar.appEditarProduto;
import br.talnovik.vendas.library.iLib;
import br.talnovik.vendas.repositorio.RepositorioCategoria;
import br.talnovik.vendas.repositorio.RepositorioProduto;
import br.talnovik.vendas.tabela.TabelaCategoria;
import br.talnovik.vendas.tabela.TabelaProduto;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Date;

public class verProduto extends AppCompatActivity {

    //definindo redes de controle
    public static RepositorioProduto repositorioProduto;
    /**
     * Both repositories are static and are replaced with new instances each time onCreate runs, so
     * the fields hold the repositories of the most recently created screen.
     */
    public static RepositorioCategoria repositorioCategoria;
    iLib lib;
    //view
    TextView txtProduto;
    TextView txtFabricante;
    TextView txtCategoria;
    TextView txtVcusto;
    TextView txtVvenda;
    View viPro;
    LinearLayout llFab;
    LinearLayout llCat;
    LinearLayout llVcusto;
    LinearLayout llVvenda;
    //Dados
    long sIdproduto;
    String sProduto;
    String sFabricante;
    String sCategoria;
    String sVcusto;
    String sVvenda;
    /**
     * Month (1 to 12) and year read from the intent are not shown here; they are only passed on to
     * the editor and echoed back to the caller when the screen closes.
     */
    int anoAtual;
    int mesAtual;
    TabelaCategoria tabelaCategoria;
    TabelaProduto TabelaProduto;
    Toolbar toolbar;
    MenuItem editar;
    Dialog dialog1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ver_produto);

        // Installs a VM policy built with no detections enabled, which replaces any VM policy set
        // earlier in the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        //define o layout da toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.txtProduto);

        //chamando o repositorio
        repositorioProduto = new RepositorioProduto(this);
        repositorioCategoria = new RepositorioCategoria(this);

        //inicializando a biblioteca do app
        lib = new iLib(this);

        //descobre a data atual
        Date dt = new Date();

        //pega o intent
        Intent it = getIntent();
        // sIdproduto falls back to 0 when the extra is absent, and that value is what the edit and
        // delete actions will then use.
        if (it != null) {
            //pega a data
            mesAtual = it.getIntExtra("paramMes", dt.getMonth() + 1);
            // Missing extras fall back to the current month (1 to 12) and the full year, as callers
            // send them.
            anoAtual = it.getIntExtra("paramAno", dt.getYear() + 1900);

            //pega os valores
            sIdproduto = it.getLongExtra("produto_id", 0);
            sProduto = it.getStringExtra("produto_nome");
            sFabricante = it.getStringExtra("produto_fabricante");
            sCategoria = it.getStringExtra("produto_categoria");
            sVcusto = it.getStringExtra("produto_valorcusto");
            sVvenda = it.getStringExtra("produto_valorvenda");
        }

        //relacionando as variaveis com os componentes
        txtProduto = (TextView) findViewById(R.id.txtProduto);
        // The four LinearLayout rows looked up here are the containers that ocultarCampos toggles;
        // the text views inside them hold the values.
        txtFabricante = (TextView) findViewById(R.id.txtFabricante);
        txtCategoria = (TextView) findViewById(R.id.txtCategoria);
        txtVcusto = (TextView) findViewById(R.id.txtVCusto);
        txtVvenda = (TextView) findViewById(R.id.txtVVenda);
        llFab = (LinearLayout) findViewById(R.id.llFab);
        llCat = (LinearLayout) findViewById(R.id.llCat);
        llVcusto = (LinearLayout) findViewById(R.id.llvcusto);
        llVvenda = (LinearLayout) findViewById(R.id.llvvenda);

        //aplica os valores da view
        txtProduto.setText(sProduto);
        txtFabricante.setText(sFabricante);
        txtCategoria.setText(sCategoria);
        txtVcusto.setText(sVcusto);
        txtVvenda.setText(sVvenda);

        // This must run after the fields are filled. It sets each of the maker, category, cost and
        // sale rows to GONE when its string is empty and to VISIBLE otherwise, so a product saved
        // with no maker shows no maker row. The name row is never hidden.
        ocultarCampos();


        //carrega o anuncio com a view oculta
        final AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequesta = new AdRequest.Builder().build();

        // The banner starts hidden, so no blank space shows until the listener below sees a loaded
        // ad.
        adView.setVisibility(View.GONE);
        adView.loadAd(adRequesta);
        //mostra o anuncio quando carregado
        adView.setAdListener(new AdListener() {
            // The view is made visible only on a successful load; if loading fails, it stays GONE.
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 100 is handled and the request code is ignored, so any child screen
        // that returns 100 triggers a refresh. Other result codes leave the screen unchanged.
        switch (resultCode) {
            case 100:
                // With null data, the previous values are kept and simply redrawn.
                if (data != null) {
                    //pega os valores
                    sProduto = data.getStringExtra("produto_nome");
                    sFabricante = data.getStringExtra("produto_fabricante");
                    sCategoria = data.getStringExtra("produto_categoria");
                    sVcusto = data.getStringExtra("produto_valorcusto");
                    sVvenda = data.getStringExtra("produto_valorvenda");
                }

                //coloca os valores no display
                txtProduto.setText(sProduto);
                txtFabricante.setText(sFabricante);
                txtCategoria.setText(sCategoria);
                txtVcusto.setText(sVcusto);
                txtVvenda.setText(sVvenda);

                // This is re-evaluated because an edit can fill in or clear optional fields; for
                // example, a cost added in the editor makes the cost row reappear.
                ocultarCampos();

                break;
        }
    }


    //ocultar campos vazios
    private void ocultarCampos() {
        //verifica o fabricante
        if (sFabricante.equals("")) {
            //desabilita o layout
            llFab.setVisibility(View.GONE);
        } else {
            //habilita o layout
            llFab.setVisibility(View.VISIBLE);
        }

        //verifica a categoria
        if (sCategoria.equals("")) {
            //desabilita o layout
            llCat.setVisibility(View.GONE);
        } else {
            //habilita o layout
            llCat.setVisibility(View.VISIBLE);
        }

        //verifica o campo de valorcusto
        if (sVcusto.equals("")) {
            //desabilita o layout
            llVcusto.setVisibility(View.GONE);
        } else {
            //habilita o layout
            llVcusto.setVisibility(View.VISIBLE);
        }

        //verifica o campo de valor venda
        if (sVvenda.equals("")) {
            //desabilita o layout
            llVvenda.setVisibility(View.GONE);
        } else {
            //habilita o layout
            llVvenda.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_ver, menu);

        //define quais icones mostrar
        menu.findItem(R.id.menu_apagar).setVisible(true);
        // The menu_ver resource holds more items than this screen needs, so only delete and edit
        // are left visible.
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

        // Every path returns true, including for ids not listed, so unhandled items are also
        // reported as consumed.
        switch (item.getItemId()) {

            //volta um tela
            case android.R.id.home:
                //prepara dados
                Intent it = getIntent();
                // The launching intent is reused as the result, so the caller gets back its own
                // extras plus the month, the year and ondeVeio set to 0.
                it.putExtra("paramMes", mesAtual);
                it.putExtra("paramAno", anoAtual);
                it.putExtra("ondeVeio", 0);

                //volta a ativity
                setResult(100, it);
                finish();
                break;

            //edita um item
            case R.id.menu_editar:
                // The id read from the launching intent is the value passed as posicao.
                editarProduto(sIdproduto);
                break;

            //apaga um item
            case R.id.menu_apagar:
                confirmaExclusao(sIdproduto);
                break;

        }

        return true;
    }

    //editar produto
    public void editarProduto(long posicao) {
        //abre o intent
        Intent it = new Intent(this, appEditarProduto.class);

        //prepara dados
        it.putExtra("paramMes", mesAtual);
        it.putExtra("paramAno", anoAtual);
        // Request code 100 is sent, but onActivityResult checks only the result code.
        it.putExtra("id", posicao);

        //inicia por resultado
        startActivityForResult(it, 100);
    }


    //confirmar exclusao
    public void confirmaExclusao(final long posicao) {
        //definir mensagem
        AlertDialog.Builder msgBox = new AlertDialog.Builder(this);
        msgBox.setIcon(R.drawable.ic_delete_forever_black_24dp);
        msgBox.setMessage(R.string.txtExcluirProduto);
        //definir botoes
        msgBox.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletion happens only through the positive button; the negative one closes the
                // dialog with no action.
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
    public void excluirDados(long idproduto) {

        // deletar returns a long, and any value above -1, including 0, is treated as success here.
        long result = repositorioProduto.deletar(idproduto);

        if (result > -1) {
            // On success the screen closes with the same result as the home arrow, so the caller
            // handles a delete and a plain return the same way.
            Toast.makeText(this, "Produto excluído com sucesso!!!", Toast.LENGTH_SHORT).show();

            //prepara dados
            Intent it = getIntent();
            it.putExtra("paramMes", mesAtual);
            it.putExtra("paramAno", anoAtual);
            it.putExtra("ondeVeio", 0);

            //volta a ativity
            setResult(100, it);
            finish();
        } else {
            // On failure the screen stays open and only a log entry is written; the user sees no
            // message.
            Log.e("app - Excluir Produto", "Erro ao excluir o registro!!!");
        }
    }

    //quando pressiona o botao voltar
    @Override
    public void onBackPressed() {

        //prepara dados
        Intent it = getIntent();
        // This builds the same result as the home arrow, so back and up take the caller down the
        // same path.
        it.putExtra("paramMes", mesAtual);
        it.putExtra("paramAno", anoAtual);
        it.putExtra("ondeVeio", 0);

        //volta a ativity
        setResult(100, it);
        // super.onBackPressed is not called, so the result is set here and finish alone closes the
        // screen.
        finish();
    }

}
