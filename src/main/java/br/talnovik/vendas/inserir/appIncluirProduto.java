/*
 * Builds a form for a new product: name and maker with suggestions from RepositorioProduto, cost,
 * sale price, quantity, and a category chosen on another screen. Tapping the category field, or
 * Selecionar in the missing-category dialog, opens appIncluirVendaCategoria, while Cadastrar opens
 * appIncluirCategoria. Both screens use request code 100, and onActivityResult copies the returned
 * categoria_id and categoria_nome into the hidden id field and the visible category field.
 * gravarDados checks the fields in a fixed order, parses the numbers, rejects a name already
 * stored, inserts the row and returns result code 100 through startMenuVoltar.
 */
package br.talnovik.vendas.inserir;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.talnovik.vendas.R;
import br.talnovik.vendas.repositorio.RepositorioCategoria;
import br.talnovik.vendas.repositorio.RepositorioProduto;
import br.talnovik.vendas.tabela.TabelaCategoria;
import br.talnovik.vendas.tabela.TabelaProduto;
import br.talnovik.vendas.venda.appIncluirVendaCategoria;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Date;
import java.util.List;

public class appIncluirProduto extends AppCompatActivity {

    /**
     * Static and replaced in each onCreate; it feeds both suggestion lists and buscarProduto.
     */
    public static RepositorioProduto repositorio;
    public static RepositorioCategoria repositorioCat;

    AutoCompleteTextView NomeAutCompCat;
    AutoCompleteTextView FabricanteAutCompCat;
    EditText txtValorCusto;
    EditText txtValorVenda;
    EditText txtQuantidade;
    EditText txtCategoria;
    EditText txtIdCategoria;

    public int mesAtual, anoAtual;
    /**
     * Starts at 1 and is not changed here; it is sent as ondeVeio to the category picker.
     */
    int ondeVeio = 1;
    /**
     * Static and shared by all instances; set from the titulo extra (null when absent) and
     * returned by startMenuVoltar.
     */
    static String titSub;

    private Toolbar toolbar;

    //categoria
    private long[] idCategCat;
    private int posicaoListaCat;
    private ListView listaViewCat;
    AutoCompleteTextView AutCompCat;
    private List<TabelaCategoria> lancamentoCat;
    Dialog dialog2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_produto);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.menu_novo_produto);

        repositorio   = new RepositorioProduto(this);

        Date data = new Date();

        Intent it = getIntent();
        if (it != null) {
            // Missing extras fall back to the current month (1 to 12) and the full year, as callers
            // send them.
            mesAtual = it.getIntExtra("paramMes", data.getMonth() + 1);
            anoAtual = it.getIntExtra("paramAno", data.getYear() + 1900);
            titSub   = it.getStringExtra("titulo");
        }

        txtValorCusto = (EditText) findViewById(R.id.vcusto);
        txtValorVenda = (EditText) findViewById(R.id.vvenda);
        txtQuantidade = (EditText) findViewById(R.id.quantidade);
        txtCategoria = (EditText) findViewById(R.id.txtCategoria);
        txtIdCategoria = (EditText) findViewById(R.id.txtIdCategoria);

        // The category is not typed in. A tap opens the picker, and the chosen value arrives in
        // onActivityResult.
        txtCategoria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent itent = new Intent(appIncluirProduto.this, appIncluirVendaCategoria.class);
                itent.putExtra("paramMes", mesAtual);
                itent.putExtra("paramAno", anoAtual);
                itent.putExtra("ondeVeio", ondeVeio);
                startActivityForResult(itent, 100);

            }

        });

        NomeAutCompCat = (AutoCompleteTextView) findViewById(R.id.nomeAutoComplete);

        // Read right after the layout is set, before the user can type, so the query gets the
        // field's starting text. The suggestion list is fixed here, and the adapter only filters
        // it as the user types.
        String nome = NomeAutCompCat.getText().toString();

        String[] nomes = repositorio.buscarProdutoNome(nome);
        ArrayAdapter<String> adapterNome = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, nomes);
        NomeAutCompCat.setAdapter(adapterNome);

        FabricanteAutCompCat = (AutoCompleteTextView) findViewById(R.id.fabricanteAutoComplete);

        String fabricante = FabricanteAutCompCat.getText().toString();

        // The maker list works the same way: it is loaded once per onCreate, so makers saved later
        // appear only after the screen is opened again.
        String[] nomesfabricante = repositorio.buscarProdutoPorFabricante(fabricante);
        ArrayAdapter<String> adapterFabricante = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, nomesfabricante);
        FabricanteAutCompCat.setAdapter(adapterFabricante);

        final AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Hidden until onAdLoaded, so a failed load takes no space.
        adView.setVisibility(View.GONE);
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles results from both screens started with request code 100. appIncluirCategoria
        // replies with code 100 and these extras. A cancelled screen returns RESULT_CANCELED,
        // which leaves both fields as they were.
        if (resultCode == 100) {
            String id_categoria = data.getStringExtra("categoria_id");
            String nome = data.getStringExtra("categoria_nome");
            // The id goes in as text, for example "7"; gravarDados parses it back with
            // Long.parseLong.
            txtIdCategoria.setText(id_categoria);
            txtCategoria.setText(nome);
        }

    }

    /**
     * Returns the opening intent with result code 100 and paramTab 3, then closes.
     */
    public void startMenuVoltar() {

        Intent intent = getIntent();
        intent.putExtra("paramMes", mesAtual);
        intent.putExtra("paramAno", anoAtual);
        intent.putExtra("paramTab", 3);
        intent.putExtra("ondeVeio", 0);
        intent.putExtra("titulo", titSub);
        setResult(100,intent);
        finish();


    }

    public void gravarDados() {

        // Used for the insert only; buscarProduto still goes through the static repository from
        // onCreate.
        RepositorioProduto repositorio = new RepositorioProduto(this);

        boolean pode = true;

        String vcusto     = txtValorCusto.getText().toString();
        String vvenda     = txtValorVenda.getText().toString();
        String quantidade = txtQuantidade.getText().toString();
        String nome       = NomeAutCompCat.getText().toString();
        String fabricante = FabricanteAutCompCat.getText().toString();
        String categoria  = txtCategoria.getText().toString();

        // An empty price becomes "0.00", which the checks below reject. A typed "0" or "0.0" is
        // not equal to that string and passes them.
        if(vcusto.equals("")) vcusto = "0.00";

        if(vvenda.equals("")) vvenda = "0.00";

        // The else-if chain shows one dialog, for the first failing field in this order: name,
        // maker, category, cost, sale price.
        if(nome.equals("")) {
            pode = false;
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.txtProduto);
            dialog.setMessage(R.string.txtProdutoMsg);
            dialog.setIcon(R.drawable.ic_shopping_cart_black_24dp);
            // The Voltar button only closes the dialog, leaving the form as typed.
            dialog.setPositiveButton(R.string.txtVoltar,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            dialog.show();
        }else if(fabricante.equals("")){
            pode = false;
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.txtFabricante);
            dialog.setMessage(R.string.txtFabricanteMsg);
            dialog.setIcon(R.drawable.ic_shopping_cart_black_24dp);
            dialog.setPositiveButton(R.string.txtVoltar,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            dialog.show();
        }else if(categoria.equals("")) {
            pode = false;
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.txtCategoria);
            dialog.setMessage(R.string.txtCategoriaMsgSem);
            dialog.setIcon(R.drawable.ic_shopping_cart_black_24dp);
            // Cadastrar opens the new-category screen and Selecionar opens the picker. Both use
            // request code 100, and onActivityResult fills the category fields when the answer
            // carries result code 100.
            dialog.setPositiveButton(R.string.txtCadastrar,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            novacategoria();
                        }
                    });
            dialog.setNegativeButton(R.string.txtSelecionar,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent itent = new Intent(appIncluirProduto.this, appIncluirVendaCategoria.class);
                            itent.putExtra("paramMes", mesAtual);
                            itent.putExtra("paramAno", anoAtual);
                            itent.putExtra("ondeVeio", ondeVeio);
                            startActivityForResult(itent, 100);
                        }
                    });
            dialog.show();
        }else if(vcusto.equals("0.00")) {
            pode = false;
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.txtValorCusto);
            dialog.setMessage(R.string.txtValorCustoMsg);
            dialog.setIcon(R.drawable.ic_shopping_cart_black_24dp);
            dialog.setPositiveButton(R.string.txtVoltar,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            dialog.show();
        }else if(vvenda.equals("0.00")) {
            pode = false;
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.txtValorVenda);
            dialog.setMessage(R.string.txtValorVendaMsg);
            dialog.setIcon(R.drawable.ic_shopping_cart_black_24dp);
            dialog.setPositiveButton(R.string.txtVoltar,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            dialog.show();
        }

        // An empty quantity is saved as 0; it has no check of its own.
        if(quantidade.equals("")) quantidade = "0";

        // Runs even when a check already failed; text that is not a number stops the save here,
        // with a message unless a check above already showed one.
        float vcust, vvend;
        int   quant;
        try {
            // Float.parseFloat needs a dot: "12.50" gives 12.5, while "12,50" throws and ends the
            // save.
            vcust  = Float.parseFloat(vcusto);
            vvend  = Float.parseFloat(vvenda);
            quant = Integer.parseInt(quantidade);
        } catch (NumberFormatException e) {
            // The toast appears only when no dialog was shown above, so the user never gets both.
            if (pode) {
                Toast.makeText(this, R.string.txtValoresMsg, Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // Reached only once all three numbers have parsed; a non-null row means the name is
        // already taken.
        if ((buscarProduto(nome)) != null) {
            Toast.makeText(this, R.string.txtProdutoExiste, Toast.LENGTH_SHORT).show();
            pode = false;
        }

        // pode is false if any dialog was shown or the name already exists; in that case nothing
        // is written and the screen stays open.
        if (pode) {

            // Read from the hidden id field, which keeps its text with txtCategoria when the
            // screen is recreated.
            long idcat = Long.parseLong(txtIdCategoria.getText().toString());

            TabelaProduto tab = new TabelaProduto();

            tab.nome         = nome;
            tab.fabricante   = fabricante;
            tab.id_categoria = idcat;
            tab.valorcusto   = vcust;
            tab.valorvenda   = vvend;
            tab.quantidade   = quant;

            // The success toast appears only for a result above -1; startMenuVoltar closes the
            // screen either way.
            long resultado = repositorio.inserir(tab);
            if (resultado > -1) {
                Toast.makeText(this, R.string.txtProdutoSucesso, Toast.LENGTH_SHORT).show();
            }

            startMenuVoltar();

        }

    }

    /**
     * Opens appIncluirCategoria with request code 100. Its startMenuVoltar answers with code 100,
     * categoria_id and categoria_nome, which onActivityResult puts into the form.
     */
    private void novacategoria() {

        Intent intent = new Intent(this,appIncluirCategoria.class);
        intent.putExtra("paramMes",mesAtual);
        intent.putExtra("paramAno",anoAtual);
        intent.putExtra("paramTab",0);
        intent.putExtra("ondeVeio", 0);
        startActivityForResult(intent,100);


    }

    /**
     * Looks the name up exactly as typed; a non-null row counts as a duplicate.
     */
    protected TabelaProduto buscarProduto(String item) {
        return repositorio.buscarProdutoPorNome(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_add, menu);
        // Shows the save item even if the menu resource hides it; onOptionsItemSelected then
        // routes it to gravarDados.
        menu.findItem(R.id.menu_gravar).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();


        switch (id) {


            // Closes without setResult, so the caller gets RESULT_CANCELED.
            case android.R.id.home:
                finish();
                break;

            case R.id.menu_gravar:
                gravarDados();
                break;


        }
        return true;
    }

    /**
     * Back closes the screen like the home item, with no result set.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}
