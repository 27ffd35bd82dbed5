/*
 * Shows the detail screen of one sale. atualizaLista loads the sale, its customer and its category
 * from the repositories into the text views and into the s-prefixed fields. A background GetItens
 * task then parses the sale's JSON item list into a list view and into a plain-text block used for
 * sharing. The menu reads those cached fields to delete one sale or a whole installment group,
 * open one of two editors, record a total or partial payment, or share a screenshot or a text
 * summary, so atualizaLista must run before any of them. Every exit sets result code 100 with
 * ondeVeio, titulo and posicao, which hands the caller back its context, and an editor that
 * returns 100 makes this screen reload the sale and its items.
 */
package br.talnovik.vendas.ver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import br.talnovik.vendas.R;
import br.talnovik.vendas.editar.appEditarVenda;
import br.talnovik.vendas.editar.appEditarVendaProFinal;
import br.talnovik.vendas.library.StringUtil;
import br.talnovik.vendas.library.iLib;
import br.talnovik.vendas.lista.appLista;
import br.talnovik.vendas.repositorio.RepositorioCategoria;
import br.talnovik.vendas.repositorio.RepositorioCliente;
import br.talnovik.vendas.repositorio.RepositorioLancamento;
import br.talnovik.vendas.repositorio.RepositorioProdutoTemp;
import br.talnovik.vendas.tabela.TabelaCategoria;
import br.talnovik.vendas.tabela.TabelaCliente;
import br.talnovik.vendas.tabela.TabelaLancamento;
import br.talnovik.vendas.view.ExpandableHeightListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class verVendaCliente extends AppCompatActivity {

    private static List<TabelaLancamento> lancamento;
    private static List<TabelaCategoria> lancamentoCategoria;
    private static List<TabelaCliente> lancamentoCliente;

    String itens;
    /**
     * Rows for the SimpleAdapter, keyed nome, venda, subtotal and quantidade and filled only by
     * GetItens. Its size also picks the editor in onOptionsItemSelected and the share format in
     * compartilhar, so it must be cleared before GetItens runs again or rows would be appended
     * twice.
     */
    ArrayList<HashMap<String, String>> itensList;

    ProgressDialog pDialog;
    ExpandableHeightListView expandableListView;
    LinearLayout layoutProdutos;
    /**
     * One readable line per product, built alongside itensList and joined into resultPro when
     * GetItens finishes.
     */
    List<String> listProdutos;
    /**
     * Product block appended to the shared text when the sale has items; it is assigned only in
     * GetItens.onPostExecute.
     */
    String resultPro;

    /**
     * Captured in onCreateOptionsMenu; setPagamentoTotal and gravarDados hide pagar directly, so
     * those paths assume the options menu already exists.
     */
    MenuItem pagar, editar;
    TabelaLancamento tabelaLancamento;

    public static RepositorioLancamento repositorio;
    public static RepositorioCliente repositorioCliente;
    public static RepositorioCategoria repositorioCategoria;
    public static RepositorioProdutoTemp repositorioProTemp;
    public static long idVenda;

    TabelaCliente tabelaCliente;
    TabelaCategoria tabelaCategoria;
    TextView txtCliente,txtEndereco,txtTelefone,txtDataVenda,txtObservacaoCliente,
            txtDataVencimento,txtCategoria,txtValorTotal,txtValorParcial,txtValorDevedor,txtObservacaoVenda;
    LinearLayout llEnd,llTel,llObs;
    Dialog dialog1;
    EditText pValor, txtVencimento;

    /**
     * mesAtual and anoAtual are only forwarded to the editors; ondeVeio and posicaoLista are
     * echoed back unchanged in every result intent.
     */
    int anoAtual, mesAtual, ondeVeio, posicaoLista;

    /**
     * Snapshot of the loaded sale, refreshed by atualizaLista and read by the share text, the
     * editors and the payment dialog instead of re-reading the repository.
     */
    long sIdVenda,sIdCliente,sIdCategoria;
    float sValorTotal,sValorParcial,sValorDevedor, vpn,vpa;
    String sCliente, sEndereco, sTelefone, sDataVenda, sDataVencimento, sCategoria, sObservacaoVenda,
            sItens, sObservacaoCliente, pvalor, dia1,ano1;

    /**
     * sIdParcelamento of 0 means a standalone sale; sIdPago of 1 means fully paid. Both drive menu
     * visibility.
     */
    int sIdParcelamento;
    int sIdPago;


    /**
     * Static, so the last value read from an intent here is the one sent back by every exit path.
     */
    static String titSub;

    /**
     * Request code and permission pair passed to requestPermissions by verifyStoragePermission.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final String[] PERMISSION_STORAGE = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    Toolbar toolbar;

    String M1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters in this method: the views must be bound before atualizaLista writes to
        // them, and atualizaLista must fill sItens before GetItens parses it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ver_venda_cliente);

        // Installs a VM policy built with no checks enabled, replacing whatever VM policy the
        // process had before this screen opened.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .build());

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.txt_verdetalhes);

        // Repositories are static fields reassigned on every onCreate, so the most recently
        // created instance of this screen supplies the ones the other methods use.
        repositorio = new RepositorioLancamento(this);
        repositorioCliente = new RepositorioCliente(this);
        repositorioCategoria = new RepositorioCategoria(this);
        repositorioProTemp = new RepositorioProdutoTemp(this);

        itensList = new ArrayList<>();
        listProdutos = new ArrayList<>();

        // Shared formatter used by atualizaLista, compartilhar, the payment dialog and GetItens;
        // it must be set before any of them runs.
        appLista.lib = new iLib(this);

        Date d1 = new Date();

        Intent intent = getIntent();

        if (intent != null) {
            // Missing extras fall back to the current month (1 to 12) and the full year, as
            // callers send them.
            mesAtual = intent.getIntExtra("paramMes", d1.getMonth() + 1);
            anoAtual = intent.getIntExtra("paramAno", d1.getYear() + 1900);
            // With no venda_id extra the id defaults to 0 and atualizaLista looks up that id.
            sIdVenda = intent.getLongExtra("venda_id", 0);
            ondeVeio = intent.getIntExtra("ondeVeio", 0);
            posicaoLista = intent.getIntExtra("posicao", 0);
            titSub = intent.getStringExtra("titulo");
        }

        layoutProdutos = (LinearLayout) findViewById(R.id.LayoutProdutos);
        txtCliente = (TextView) findViewById(R.id.txtCliente);
        txtEndereco = (TextView) findViewById(R.id.txtEndereco);
        txtTelefone = (TextView) findViewById(R.id.txtTelefone);
        txtObservacaoCliente = (TextView) findViewById(R.id.txtObservacaoCliente);
        txtDataVenda = (TextView) findViewById(R.id.txtDataVenda);
        txtDataVencimento = (TextView) findViewById(R.id.txtDataVencimento);
        txtCategoria = (TextView) findViewById(R.id.txtCategoria);
        txtValorTotal = (TextView) findViewById(R.id.txtValorTotal);
        txtValorParcial = (TextView) findViewById(R.id.txtValorParcial);
        txtValorDevedor = (TextView) findViewById(R.id.txtValorDevedor);
        txtObservacaoVenda = (TextView) findViewById(R.id.txtObservacaoVenda);
        llEnd = (LinearLayout) findViewById(R.id.llEnd);
        llTel = (LinearLayout) findViewById(R.id.llTel);
        llObs = (LinearLayout) findViewById(R.id.llObs);

        expandableListView = (ExpandableHeightListView) findViewById(R.id.ListViewAddEx);


        // Obtém a referência da AdView
        final AdView adView = (AdView) findViewById(R.id.adView);
// Solicita um novo anúncio.
        AdRequest adRequest = new AdRequest.Builder().build();
// Oculta a adView
        adView.setVisibility(AdView.GONE);
// Inicia o carregamente do anúncio.
        adView.loadAd(adRequest);
// Adiciona o AdListener
        adView.setAdListener(new AdListener(){
            // Fires on the main thread once an ad arrives; until then the view stays GONE and
            // takes no space.
            @Override
            public void onAdLoaded() {
// Exibe a adView quando o anúncio é carregado.
                adView.setVisibility(AdView.VISIBLE);
            }
        });

        // Fills the s-prefixed fields, including sItens, which the GetItens task started on the
        // next line depends on.
        atualizaLista(sIdVenda);

        // Chama a thread para montar a lista de produtos da venda
        new GetItens().execute();
        // Asks for storage access each time the screen opens while the write permission is still
        // missing; the screenshot path does not wait for the answer.
        verifyStoragePermission(verVendaCliente.this);

    }

    //Atualiza os dados ao voltar da edição
    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data){
        // Only result code 100 triggers a reload; the request code is not checked, so both editors
        // are handled the same way.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 100){
            atualizaLista(sIdVenda);
            invalidateOptionsMenu();
            // doInBackground appends to itensList and listProdutos off the UI thread, so it gets
            // new lists: the old rows and share lines don't come back, and the adapter on screen
            // keeps its own list until onPostExecute replaces it.
            itensList = new ArrayList<>();
            listProdutos = new ArrayList<>();
            // Chama a thread para montar a lista de produtos da venda
            new GetItens().execute();
        }
    }

    /**
     * Reads the sale by id, then its customer and category through the ids stored on the sale,
     * writes formatted values to the views and caches raw values in fields. Dates and amounts go
     * through appLista.lib for display, but the cached fields keep the repository values.
     */
    public void atualizaLista(long vendaId){
        tabelaLancamento = repositorio.editarLancamento(vendaId);
        tabelaCliente = repositorioCliente.editarCliente(tabelaLancamento.id_cliente);
        tabelaCategoria = repositorioCategoria.editarCategoria(tabelaLancamento.id_categoria);
        txtCliente.setText(tabelaCliente.nome);
        txtEndereco.setText(tabelaCliente.endereco);
        // Stored as a spannable buffer so ocultarCampos can cast getText() to Spannable.
        txtTelefone.setText(tabelaCliente.telefone, TextView.BufferType.SPANNABLE);
        txtObservacaoCliente.setText(tabelaCliente.observacao);
        txtDataVenda.setText(appLista.lib.formataData(tabelaLancamento.dtvenda));
        txtDataVencimento.setText(appLista.lib.formataData(tabelaLancamento.vencimento));
        // A category row without a description is shown as the fixed label instead of an empty
        // field.
        if(tabelaCategoria.descricao == null)
            txtCategoria.setText("Produtos Diversos");
        else
            txtCategoria.setText(tabelaCategoria.descricao);
        txtValorTotal.setText("R$: " + appLista.lib.formataValor(tabelaLancamento.valor));
        txtValorParcial.setText("R$: " + appLista.lib.formataValor(tabelaLancamento.vparcial));
        // A fully paid sale always shows zero owed, whatever vparcial holds; otherwise the balance
        // is valor minus vparcial, for example 150.00 total with 40.00 already paid shows 110,00
        // when formataValor uses a comma separator.
        if (tabelaLancamento.pago == 1){
            txtValorDevedor.setText("R$: 0,00");
        }else{
            txtValorDevedor.setText("R$: "+appLista.lib.formataValor(tabelaLancamento.valor-tabelaLancamento.vparcial));
        }
        txtObservacaoVenda.setText(tabelaLancamento.produtos);
        sCliente = tabelaCliente.nome;
        sEndereco = tabelaCliente.endereco;
        sTelefone = tabelaCliente.telefone;
        sObservacaoCliente = tabelaCliente.observacao;
        sDataVenda = tabelaLancamento.dtvenda;
        sDataVencimento = tabelaLancamento.vencimento;
        sCategoria = tabelaCategoria.descricao;
        sValorTotal = tabelaLancamento.valor;
        sValorParcial = tabelaLancamento.vparcial;
        // The value the text share prints as Devedor, zero for a paid sale as on screen.
        sValorDevedor = tabelaLancamento.pago == 1 ? 0 : tabelaLancamento.valor-tabelaLancamento.vparcial;
        sObservacaoVenda = tabelaLancamento.produtos;
        sItens = tabelaLancamento.itens;
        sIdCliente = tabelaLancamento.id_cliente;
        sIdCategoria = tabelaLancamento.id_categoria;
        sIdParcelamento = tabelaLancamento.id_parcelamento;
        sIdPago = tabelaLancamento.pago;

        // Runs last because it decides visibility from the cached customer strings set just above.
        ocultarCampos();

    }

    /**
     * Hides the address, phone and customer-note rows when their cached string is empty, so the
     * screen shows no blank labels.
     */
    private void ocultarCampos(){
        if(sEndereco.equals("")){
            llEnd.setVisibility(View.GONE);
        }else{
            llEnd.setVisibility(View.VISIBLE);
        }

        if(sTelefone.equals("")){
            llTel.setVisibility(View.GONE);
        }else{
            llTel.setVisibility(View.VISIBLE);
            // The cast relies on the phone text having been set with BufferType.SPANNABLE in
            // atualizaLista.
            StringUtil.removeUnderlines((Spannable) txtTelefone.getText());
        }

        if(sObservacaoCliente.equals("")){
            llObs.setVisibility(View.GONE);
        }else{
            llObs.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ver, menu);

        // These items are forced visible every time; only pagar and editar below depend on the
        // sale's state.
        menu.findItem(R.id.menu_apagar).setVisible(true);

        menu.findItem(R.id.menu_enviar).setVisible(true);
        menu.findItem(R.id.menu_tela).setVisible(true);
        menu.findItem(R.id.menu_txt).setVisible(true);
        menu.findItem(R.id.menu_editar).setVisible(true);

        pagar = menu.findItem(R.id.menu_pagar);
        editar = menu.findItem(R.id.menu_editar);

        // Hides the pay action for a sale already marked fully paid.
        if (sIdPago == 1){
            pagar.setVisible(false);
        }else{
            pagar.setVisible(true);
        }

        // Editing is offered only for standalone sales; any installment id other than 0 hides it.
        if(sIdParcelamento == 0){
            editar.setVisible(true);
        }else{
            editar.setVisible(false);
        }

        // Reads tabelaLancamento, so this relies on atualizaLista having run in onCreate before
        // the menu is built.
        if(tabelaLancamento.pago == 1){
            txtValorDevedor.setText("R$: 0,00");
        }else{
            pagar.setVisible(true);
            txtValorDevedor.setText("R$: "+appLista.lib.formataValor(tabelaLancamento.valor-tabelaLancamento.vparcial));
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            // The toolbar arrow returns the same result as the back button, so the caller restores
            // its month, title and list position either way.
            case android.R.id.home:
                Intent intent = getIntent();
                intent.putExtra("ondeVeio",ondeVeio);
                intent.putExtra("titulo",titSub);
                intent.putExtra("posicao",posicaoLista);
                setResult(100, intent);
                finish();

                break;
            case R.id.menu_apagar:
                apagar(sIdVenda);
                break;
            case R.id.menu_editar:
                // A sale with parsed items goes to the product editor, which needs the temp
                // product table reset; a sale without items goes to the plain editor.
                if(itensList.size() > 0){
                    editarPro(sIdVenda);
                }else{
                    editar(sIdVenda);
                }
                break;
            case R.id.menu_pagar:
                confirmaPagamento(sIdVenda);
                break;
            case R.id.menu_tela:
                takeScreenShot();
                break;
            case R.id.menu_txt:
                compartilhar();
                break;
        }
        return true;
    }


    @Override
    public void onBackPressed() {
        // Reuses the launching intent as the result and adds ondeVeio, titulo and posicao so the
        // caller can return to where it was.
        Intent intent = getIntent();
        intent.putExtra("ondeVeio",ondeVeio);
        intent.putExtra("titulo",titSub);
        intent.putExtra("posicao",posicaoLista);
        setResult(100, intent);
        finish();
    }


    /**
     * Both branches send the same customer and sale block through a plain-text chooser; only a
     * sale with parsed items adds the Produtos section from resultPro. Amounts and dates go
     * through appLista.lib so they match what the screen shows.
     */
    public void compartilhar(){
        if(itensList.size() > 0){
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Pedido");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "\nDados do Cliente:\n" +
                    "\nNome: " + sCliente +
                    "\nEndereço: " + sEndereco +
                    "\nTelefone: " + sTelefone +
                    "\nObservação: " + sObservacaoCliente +
                    "\n\n\nDados da Venda:\n" +
                    "\nData da Venda: " + appLista.lib.formataData(sDataVenda) +
                    "\nData de Vencimento: " + appLista.lib.formataData(sDataVencimento) +
                    "\nCategoria: " + sCategoria +
                    "\nValor Total: R$: " + appLista.lib.formataValor(sValorTotal) +
                    "\nPagamento Parcial: R$: " + appLista.lib.formataValor(sValorParcial) +
                    "\nDevedor: R$: " + appLista.lib.formataValor(sValorDevedor) +
                    "\nObservações: " + sObservacaoVenda +
                    "\n\n\nProdutos:\n" +
                    "\n" +resultPro+"\n"+
                    "\n\n" + getString(R.string.link_playstore));
            startActivity(Intent.createChooser(sendIntent, getString(R.string.share_por)));
        }else{
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Pedido");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "\nDados do Cliente:\n" +
                    "\nNome: " + sCliente +
                    "\nEndereço: " + sEndereco +
                    "\nTelefone: " + sTelefone +
                    "\nObservação: " + sObservacaoCliente +
                    "\n\n\nDados da Venda:\n" +
                    "\nData da Venda: " + appLista.lib.formataData(sDataVenda) +
                    "\nData de Vencimento: " + appLista.lib.formataData(sDataVencimento) +
                    "\nCategoria: " + sCategoria +
                    "\nValor Total: R$: " + appLista.lib.formataValor(sValorTotal) +
                    "\nPagamento Parcial: R$: " + appLista.lib.formataValor(sValorParcial) +
                    "\nDevedor: R$: " + appLista.lib.formataValor(sValorDevedor) +
                    "\nObservações: " + sObservacaoVenda +
                    "\n\n\n" + getString(R.string.link_playstore));
            startActivity(Intent.createChooser(sendIntent, getString(R.string.share_por)));
        }
    }



    //Editar a venda
    public void editar(long id){
        // Request code 100; onActivityResult reloads when the editor finishes with result code
        // 100.
        Intent intent = new Intent(this,appEditarVenda.class);

        intent.putExtra("paramMes", mesAtual);
        intent.putExtra("paramAno", anoAtual);
        intent.putExtra("posicao", sIdVenda);
        intent.putExtra("venda_id", sIdVenda);
        intent.putExtra("cliente_id", sIdCliente);
        intent.putExtra("ondeVeio",ondeVeio);
        startActivityForResult(intent,100);
    }

    public void editarPro(long id){
        // Empties the temp product table before the product editor opens, so it never starts with
        // products left over from another sale.
        excluirDadosAll();

        Intent intent = new Intent(this,appEditarVendaProFinal.class);

        intent.putExtra("paramMes", mesAtual);
        intent.putExtra("paramAno", anoAtual);
        intent.putExtra("posicao", sIdVenda);
        intent.putExtra("venda_id", sIdVenda);
        intent.putExtra("cliente_id", sIdCliente);
        intent.putExtra("ondeVeio",ondeVeio);
        intent.putExtra("titulo",titSub);
        // The total is passed along so the product editor receives the sale's current value.
        intent.putExtra("produto_valor_total",sValorTotal);
        startActivityForResult(intent,100);
    }

    //Apagar a venda
    public void apagar(long id){
        // Re-reads the sale so the branch below uses the stored installment and paid flags, not
        // the cached ones.
        tabelaLancamento = repositorio.editarLancamento(id);

        // A standalone sale, or a paid installment, gets the single-record dialog; an unpaid
        // installment, for example id_parcelamento 3 with pago 2, gets the dialog that can delete
        // the whole group.
        if(tabelaLancamento.id_parcelamento == 0){
            confirmaExclusao(id);
        }else if(tabelaLancamento.id_parcelamento >= 1 && tabelaLancamento.pago == 1){
            confirmaExclusao(id);
        }else{
            confirmaExclusaoParcelamento(id);
        }
    }

    public void excluirDadosAll(){
        // Clears every row of the temp product table, not only rows for this sale.
        repositorioProTemp.deletarAll();
    }

    /**
     * Yes deletes only this sale; No closes the dialog and changes nothing.
     */
    private void confirmaExclusao(final long id) {
        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setIcon(R.drawable.ic_delete_forever_black_24dp);
        alerta.setMessage(R.string.txtExcluir);
        alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                excluirDados(id);
            }
        });
        alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alerta.setTitle(R.string.btnExcluir);
        alerta.show();
    }

    private void confirmaExclusaoParcelamento(final long id) {
        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setIcon(R.drawable.ic_delete_forever_black_24dp);
        alerta.setMessage(R.string.txtExcluirParcelamento);
        alerta.setPositiveButton("Todos", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                excluirDadosParcelamento(id);
            }
        });
        alerta.setNegativeButton("Apenas Este", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                excluirDados(id);
            }
        });
        alerta.setNeutralButton("Voltar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alerta.setTitle(R.string.btnExcluir);
        alerta.show();
    }

    /**
     * Any return value above -1 counts as success; the screen then closes with result 100 so the
     * caller reloads. The toast still appears because finish only schedules the close.
     */
    private void excluirDados(long id) {
        long r = repositorio.apagar(id);
        if (r > -1) {
            Intent intent = getIntent();
            intent.putExtra("ondeVeio",ondeVeio);
            intent.putExtra("titulo",titSub);
            intent.putExtra("posicao",posicaoLista);
            setResult(100, intent);
            finish();
            Toast.makeText(this, "Venda excluída com sucesso!!!", Toast.LENGTH_SHORT).show();


        } else {
            // On failure the screen stays open and only a log line is written, with no message to
            // the user.
            Log.e("app - Excluir", "Erro ao excluir o regitsro!!!");
        }
    }
    private void excluirDadosParcelamento(long id) {
        // The group is removed by passing this sale's id to apagarParcelamento; the success test
        // and the exit match excluirDados.
        long r = repositorio.apagarParcelamento(id);
        if (r > -1) {
            Intent intent = getIntent();
            intent.putExtra("ondeVeio",ondeVeio);
            intent.putExtra("titulo",titSub);
            intent.putExtra("posicao",posicaoLista);
            setResult(100, intent);
            finish();
            Toast.makeText(this, "Vendas excluídas com sucesso!!!", Toast.LENGTH_SHORT).show();
        } else {
            Log.e("app - Excluir", "Erro ao excluir o regitsro!!!");
        }
    }


    //Pagar total ou parcial
    private void confirmaPagamento(final long id) {
        // The positive button pays the full amount at once; the negative button opens the
        // partial-payment dialog.
        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setMessage(R.string.txtPagar1);
        alerta.setPositiveButton(R.string.txtTitulo61, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setPagamentoTotal(id);
            }
        });
        alerta.setNegativeButton(R.string.txtTitulo5, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showCustomDialog(id);
            }
        });
        alerta.setTitle(R.string.txtPagar);
        alerta.show();
    }


    /**
     * Today's date as year-month-day, the same layout gravarDados builds for a new due date before
     * storing it.
     */
    public static String dataAtual() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Sends only id, pago set to 1 and today's date as vencimento; every other field of the new
     * TabelaLancamento keeps its default value.
     */
    private void setPagamentoTotal(long id) {
        TabelaLancamento lancamento = new TabelaLancamento();
        lancamento.id = id;
        lancamento.pago = 1;
        lancamento.vencimento = String.valueOf(dataAtual());

        long r = repositorio.atualizarPagtoTotal(lancamento);
        if (r > -1) {
            // On success the screen is updated in place instead of reloaded: the pay action is
            // hidden and the balance shows zero.
            pagar.setVisible(false);
            txtValorDevedor.setText("R$: 0,00");
            sIdPago = 1;
            sValorDevedor = 0;
            Toast.makeText(this, "Venda paga com sucesso!!!", Toast.LENGTH_SHORT).show();
        } else {
            Log.e("app - Update", "Erro ao atualizar o registro!!!");
        }
    }

    //Pagar parcial
    @SuppressWarnings("deprecation")
    private void showCustomDialog(final long id) {
        // Re-reads the records before building the dialog; sIdVenda is passed to both the customer
        // and the sale lookup.
        tabelaCliente = repositorioCliente.editarCliente(sIdVenda);
        tabelaLancamento = repositorio.editarLancamento(sIdVenda);
        tabelaCategoria = repositorioCategoria.editarCategoria(sIdCategoria);

        // The dialog is kept in a field so gravarDados and the cancel button can dismiss it.
        dialog1 = new Dialog(this, R.style.CustomDialogTheme);
        dialog1.setContentView(R.layout.cadastro_parcial);
        dialog1.setTitle("Pagamento Parcial");
        Button ok = (Button) dialog1.findViewById(R.id.btok);
        Button cancel = (Button) dialog1.findViewById(R.id.btcancelar);
        pValor = (EditText) dialog1.findViewById(R.id.vparcial);
        txtVencimento = (EditText) dialog1.findViewById(R.id.txtVencimento);

        // Starts at today; once the user picks a date the calendar keeps it, so the picker reopens
        // on the last chosen date.
        final Calendar myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

            // Writes the picked date as dd/MM/yyyy, the fixed layout that the OK handler and
            // gravarDados split by character position.
            private void updateLabel() {

                String myFormat = "dd/MM/yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat);

                txtVencimento.setText(sdf.format(myCalendar.getTime()));
            }
        };

        this.txtVencimento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(verVendaCliente.this,
                        date,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Assumes formataData returns dd/MM/yyyy: characters 0-2 are the day, 3-5 the month and
        // 6-10 the year, and the field is prefilled with the current due date rebuilt in that
        // order.
        String format = appLista.lib.formataData(sDataVencimento);
        dia1 = format.substring(0,2);
        String mes = format.substring(3,5);
        ano1 = format.substring(6,10);
        format = dia1 +"/" + mes+"/" + ano1;
        // The amount already paid, used only to decide whether the extra row is shown.
        String formatValor = appLista.lib.formataValor2(sValorParcial);

        int number = 1;
        int num1 = Integer.parseInt(mes)-Integer.parseInt("0"+String.valueOf(number));
        M1 =new Integer(num1).toString();

        txtVencimento.setText(format);

        LinearLayout llOcultar = (LinearLayout) dialog1.findViewById(R.id.loculto);

        // Both separator forms of zero are checked because the output of formataValor2 may use a
        // dot or a comma; with nothing paid yet the row stays hidden.
        if(formatValor.toString().equals("0.00")){
            llOcultar.setVisibility(View.GONE);
        }else if(formatValor.toString().equals("0,00")){
            llOcultar.setVisibility(View.GONE);
        }else{
            llOcultar.setVisibility(View.VISIBLE);
            TextView txt2 = (TextView) dialog1.findViewById(R.id.txt2);
            txt2.setVisibility(View.VISIBLE);
            txt2.setText(formatValor);
        }

        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Confirma com o usuário quando o vencimento cai em fim de semana
                txtVencimento = (EditText) dialog1.findViewById(R.id.txtVencimento);
                // Splits the field by fixed positions, so the text must be in dd/MM/yyyy form for
                // the substrings and the parse to work.
                String data = txtVencimento.getText().toString();
                String diaVenc = data.substring(0,2);
                String mesVenc = data.substring(3,5);
                String datavenc = data.substring(6,10)+"-"+mesVenc+"-"+diaVenc;

                // getWeekdays is indexed by Calendar.DAY_OF_WEEK, from 1 for Sunday to 7 for
                // Saturday, and slot 0 is empty, so the lookup below needs no offset.
                String[] diasSemana = new DateFormatSymbols(new Locale("pt", "BR")).getWeekdays();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date dataVenc = null;
                try {
                    dataVenc = sdf.parse(datavenc);
                } catch (ParseException e) {
                }
                Calendar c = Calendar.getInstance();
                c.setTime(dataVenc);
                String diaSemana = diasSemana[c.get(Calendar.DAY_OF_WEEK)];

                // The Portuguese weekday names are lowercase, so these exact strings match
                // Saturday and Sunday; any other day saves directly through gravarDados.
                if (diaSemana.toString().equals("sábado")) {
                    AlertDialog.Builder alerta = new AlertDialog.Builder(verVendaCliente.this);
                    alerta.setTitle("Sábado");
                    alerta.setMessage("O vencimento está agendado para um sábado, tem certeza?");
                    alerta.setIcon(R.drawable.ic_cash_multiple_black_24dp);
                    alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            gravarDados();
                        }
                    });
                    alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            verVendaCliente.this.onStop();
                        }
                    });
                    alerta.show();
                } else if (diaSemana.toString().equals("domingo")) {
                    AlertDialog.Builder alerta = new AlertDialog.Builder(verVendaCliente.this);
                    alerta.setTitle("Domingo");
                    alerta.setMessage("O vencimento está agendado para um domingo, tem certeza?");
                    alerta.setIcon(R.drawable.ic_cash_multiple_black_24dp);
                    alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            gravarDados();
                        }
                    });
                    // Answering No on the Sunday prompt only closes the prompt and leaves the
                    // payment dialog open for a new date.
                    alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alerta.show();
                } else {
                    gravarDados();
                }
            }

            // Validates the typed payment and the new due date, then stores the running total
            // paid, the due date and a paid flag for this sale. The screen and the cached fields
            // are updated only when the repository reports success.
            public void gravarDados() {

                //recupera os valores
                int pago;
                boolean retorno = true;

                pvalor = pValor.getText().toString();
                // An empty amount records no money: only the due date changes, and pago stays 2
                // if something was already paid, else 0; any typed amount marks the sale as
                // partly paid with pago 2.
                if(pvalor.equals("")){
                    pvalor = "0.00";
                    pago = sValorParcial > 0 ? 2 : 0;
                }else{
                    pago = 2;
                }

                txtVencimento = (EditText) dialog1.findViewById(R.id.txtVencimento);
                String data = txtVencimento.getText().toString();
                final String dia1 = data.substring(0,2);
                String mes1  = data.substring(3,5);
                String ano1  = data.substring(6,10);
                String datavenc = ano1+"-"+mes1+"-"+dia1;

                int diaOk, mesOk, anoOk;
                diaOk = Integer.parseInt(dia1);
                mesOk = Integer.parseInt(mes1);
                anoOk = Integer.parseInt(ano1);

                Calendar c = Calendar.getInstance();

                int anoAtual = c.get(Calendar.YEAR);
                int mesAtual = c.get(Calendar.MONTH)+1;
                int diaAtual = c.get(Calendar.DAY_OF_MONTH);

                // Commas become dots so an amount typed in Brazilian style, such as 39,50, parses
                // as 39.50.
                float p1 = Float.parseFloat(pvalor.replace(",","."));
                float p2 = sValorParcial;
                float pvalorNovo = p1+p2;
                // Rounds the new total paid and the sale total to two decimals before comparing
                // them, so float noise cannot block an exact payoff: 60.50 already paid plus 39,50
                // typed against a total of 100 gives 100.00 on both sides, which means fully paid.
                String vnp = String.format("%.2f",pvalorNovo);
                String van = String.format("%.2f",sValorTotal);

                // String.format uses the default locale and may write a comma, so it is changed
                // back to a dot before parsing.
                vpn = Float.parseFloat(vnp.replace(",","."));
                vpa = Float.parseFloat(van.replace(",","."));

                //Validacao
                if (pvalor.toString().equals("")) {
                    messageBox("Erro ao Gravar","informe o Valor!");
                    retorno = false;

                }else if((mesOk == mesAtual) && (diaOk < diaAtual) && (anoOk == anoAtual)){
                    messageBox("Pagamento Parcial","Este dia já passou verifique a data da nova cobrança.");
                    retorno = false;

                }else if((mesOk < mesAtual) && (anoOk == anoAtual)){
                    messageBox("Pagamento Parcial","Este mês já passou verifique a data da nova cobrança.");
                    retorno = false;

                }else if(anoOk < anoAtual){
                    messageBox("Pagamento Parcial","Este ano já passou verifique a data da nova cobrança.");
                    retorno = false;

                }else if (vpn > vpa) {
                    messageBox("Pagamento Parcial","Este valor é maior que o devedor!");
                    retorno = false;
                }else if (vpn == vpa) {
                    pagar.setVisible(false);
                    pago = 1;
                }

                if (retorno == true ){

                    // Cria o objeto com o id selecionado.
                    TabelaLancamento lancamento = new TabelaLancamento();
                    lancamento.id       = sIdVenda;
                    lancamento.vencimento = datavenc;
                    lancamento.pago      = pago;
                    // vparcial is stored as the new running total, not as the amount typed in this
                    // dialog.
                    lancamento.vparcial  = pvalorNovo;

                    long r = repositorio.atualizarVParcial(lancamento);
                    if (r > -1) {
                        txtDataVencimento.setText(appLista.lib.formataData(datavenc));
                        txtValorParcial.setText("R$: " + appLista.lib.formataValor(pvalorNovo));
                        txtValorDevedor.setText("R$: "+appLista.lib.formataValor(sValorTotal-pvalorNovo));
                        // Keeps the cached date and paid amount in step with the database so the
                        // next dialog and the share text use the new values.
                        sDataVencimento = datavenc;
                        sValorParcial = pvalorNovo;
                        sValorDevedor = sValorTotal-pvalorNovo;
                        sIdPago = pago;

                        Toast.makeText(verVendaCliente.this, "Pagamento parcial gravado com sucesso!!!", Toast.LENGTH_SHORT).show();
                    } else {
                        Log.e("app - Gravar Editar", "Erro ao gravar o registro editado!!!");
                    }

                    // The result 100 is set whether or not the update succeeded, and the dialog
                    // closes while this screen stays open.
                    Intent intent = getIntent();
                    intent.putExtra("ondeVeio",ondeVeio);
                    intent.putExtra("titulo",titSub);
                    intent.putExtra("posicao",posicaoLista);

                    setResult(100, intent);
                    dialog1.dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
        dialog1.show();
    }

    /**
     * The first parameter is used as the dialog title; the single OK button only closes it.
     */
    private void messageBox(String method, String message)
    {
        AlertDialog.Builder messageBox = new AlertDialog.Builder(this);
        messageBox.setTitle(method);
        messageBox.setMessage(message);
        messageBox.setNeutralButton("OK",null);
        messageBox.setIcon(R.drawable.ic_cash_multiple_black_24dp);
        messageBox.show();
    }

    //captura a tela
    private void takeScreenShot() {

        // The file name uses a timestamp pattern with 12-hour hours and colons, so two captures
        // within the same second would write to the same file.
        Date now = new Date();
        CharSequence DateAndTime = DateFormat.format("MM-dd-yyyy_hh:mm:ss", now);
        try {

            // Uses the app's own external pictures folder with a Vendas subfolder; mkdir creates
            // only that last level.
            File mainDir = new File(verVendaCliente.this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Vendas");

            if (!mainDir.exists()) {
                mainDir.mkdir();
            }
            String path = mainDir + "/"+"Vendas-" + DateAndTime + ".png";

            ScrollView scrollView = (ScrollView) verVendaCliente.this.findViewById(R.id.layPrint);

            scrollView.setDrawingCacheEnabled(true);

            // The bitmap is sized to the scroll view's child, not to the visible area, so content
            // scrolled off screen is captured too.
            Bitmap bitmap = Bitmap.createBitmap(scrollView.getChildAt(0).getWidth(),
                    scrollView.getChildAt(0).getHeight(), Bitmap.Config.ARGB_8888);

            scrollView.setDrawingCacheEnabled(false);

            Canvas canvas = new Canvas(bitmap);
            // Draws the whole child onto the bitmap's canvas; the drawing-cache calls around this
            // do not change what is drawn.
            scrollView.getChildAt(0).draw(canvas);

            File imageFile = new File(path);

            FileOutputStream fout = new FileOutputStream(imageFile);
            // Writes lossless PNG; the quality argument has no effect for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
            fout.flush();
            fout.close();

            // Sharing happens only after the file has been written and closed; an IOException
            // skips sharing and only prints the stack trace.
            shareScreenShot(imageFile);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void shareScreenShot(File imageFile) {
        // The authority is the package name plus .provider, which must match a FileProvider
        // declared for this app, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(
                this,
                verVendaCliente.this.getPackageName() + ".provider",imageFile);
        // Only logs a string built from the class name; the URI above uses the package name
        // instead.
        Log.d("buildData", "br.talnovik.vendas."+getLocalClassName() + ".provider");

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_nome)+ getString(R.string.share_via) + getString(R.string.link_playstore));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Dados da Venda");
        // With no app able to receive the image, a toast is shown instead of a crash.
        try {
            startActivity(Intent.createChooser(intent, getString(R.string.share_por)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Aplicativo Incompatível!!!", Toast.LENGTH_SHORT).show();
        }
    }



    public static void verifyStoragePermission(Activity activity) {
        // Checks only the write permission but requests both; the answer is not handled in this
        // class.
        int permissionStorage = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionStorage != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSION_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }


    /**
     * Recupera os produtos da venda, faz o parse do JSON e lista eles
     * no ListView.
     */

    private class GetItens extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Reads the sItens snapshot set by atualizaLista; a null value leaves itensList and
            // listProdutos unchanged.
            String itens = sItens;

            if (itens != null) {
                try {
                    // Expects a JSON array of objects with string keys nome, valorvenda, subtotal
                    // and quantidade; a missing key throws JSONException, which stops the loop but
                    // keeps the rows already added.
                    JSONArray jsonArray = new JSONArray(itens);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);

                        String nome = json.getString("nome");
                        String venda = json.getString("valorvenda");
                        String subtotal = json.getString("subtotal");
                        String quantidade = json.getString("quantidade");

                        // tmp hashmap
                        HashMap<String, String> produto = new HashMap<String, String>();

                        // adicionando cada filho no HashMap key => value
                        produto.put("nome", nome);
                        // Prices are formatted here so the adapter only binds ready text, such as
                        // R$: 12,50, without doing any math.
                        produto.put("venda", "R$: "+appLista.lib.formataValor(venda));
                        produto.put("subtotal", "R$: "+appLista.lib.formataValor(subtotal));
                        produto.put("quantidade", quantidade);

                        // adicionando produto na lista
                        itensList.add(produto);
                        // Builds the same product as a single sentence for the text share; its
                        // fields come from the same JSON values as the list row.
                        listProdutos.add("Produto: "+nome+", Qtd: "+quantidade+", Unitátio R$ "+appLista.lib.formataValor(venda)+", Subtotal R$ "+appLista.lib.formataValor(subtotal));
                    }
                } catch (final JSONException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                }
            }else{
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread after parsing and binds each map key to its view id in
            // add_venda_carrinho_final, in the same order as the two arrays.
            SimpleAdapter adapter = new SimpleAdapter(
                    verVendaCliente.this, itensList,
                    R.layout.add_venda_carrinho_final, new String[]{"nome", "venda", "subtotal", "quantidade"},
                    new int[]{R.id.nome, R.id.valor, R.id.subtotal, R.id.qtd});

            // The product section is made visible only when at least one item was parsed; this
            // code never hides it again.
            if(itensList.size()>0){
                layoutProdutos.setVisibility(View.VISIBLE);
            }
            expandableListView.setAdapter(adapter);
            // Expands the list to its full height so all items show inside the surrounding scroll
            // view and appear in screenshots.
            expandableListView.setExpanded(true);

            String[] proRel = listProdutos.toArray(new String[listProdutos.size()]);


            // Joins the product lines with newlines into resultPro, which compartilhar adds under
            // Produtos.
            resultPro = TextUtils.join("\n", proRel);
        }
    }
}
