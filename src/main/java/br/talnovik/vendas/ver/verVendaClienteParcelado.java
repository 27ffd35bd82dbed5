/*
 * Shows one sale that belongs to an installment plan: a header with client, dates, category and
 * notes, the list of the plan's installments with their sums, and the sale's item list. onCreate
 * reads the sale id from the launching intent. atualizaLista then loads the sale and fills the
 * s-prefixed snapshot fields, atualizarParcelados lists the plan's installments and totals, and
 * GetItens parses the item JSON off the main thread. The menu and the row buttons lead to editing,
 * full or partial payment, deletion, and sharing as text or as a screenshot. Closing returns
 * result code 100 with ondeVeio, titulo and posicao, and a result 100 from a child screen triggers
 * a reload.
 */
package br.talnovik.vendas.ver;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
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

/**
 * Several fields are static, so every instance of this screen shares them and they outlive it. The
 * adapter, the list click handler and the payment code all reach the lancamento list and the pagar
 * menu item through these fields.
 */
public class verVendaClienteParcelado extends AppCompatActivity {
    Dialog dialog1;
    /**
     * Installments of the current plan, in the order last requested. Row positions of
     * expandableListViewPar index straight into this list, so it must be replaced together with
     * the adapter, as atualizarParcelados does.
     */
    private static List<TabelaLancamento> lancamento;
    private static List<TabelaCategoria> lancamentoCategoria;
    private static List<TabelaCliente> lancamentoCliente;

    public static long idVenda;
    /**
     * Title extra received on launch and handed back unchanged in every result intent.
     */
    static String titSub;

    /**
     * Created in onCreate. Every load, total, update and delete below goes through these
     * repositories, so they must exist before atualizaLista runs.
     */
    public static RepositorioLancamento repositorio;
    public static RepositorioProdutoTemp repositorioProTemp;
    public static RepositorioCliente repositorioCliente;
    public static RepositorioCategoria repositorioCategoria;
    /**
     * Set in onCreateOptionsMenu. setPagamentoTotal and gravarDados hide this item once a payment
     * settles the sale shown (sIdVenda), so they rely on the menu having been built already.
     */
    public static MenuItem pagar;
    public static MenuItem editar;
    TabelaLancamento tabelaLancamento;
    TabelaCliente tabelaCliente;
    TabelaCategoria tabelaCategoria;
    EditText pValor;
    /**
     * Position extra from the caller, returned unchanged in every result intent.
     */
    int posicao;
    long posicaoLista;
    EditText txtVencimento;

    TextView txtCliente;
    TextView txtEndereco;
    TextView txtTelefone;
    TextView txtObservacaoCliente;
    TextView txtDataVenda;
    TextView txtDataVencimento;
    TextView txtCategoria;
    TextView txtValorTotal;
    TextView txtValorParcial;
    TextView txtValorDevedor;
    TextView txtObservacaoVenda;
    LinearLayout llEnd;
    LinearLayout llTel;
    LinearLayout llObs;
    LinearLayout layoutProdutos;
    LinearLayout layoutParcelas;
    Toolbar toolbar;
    ArrayList<HashMap<String, String>> itensList;
    ExpandableHeightListView expandableListView;
    ExpandableHeightListView expandableListViewPar;
    ProgressDialog pDialog;
    List<String> listProdutos;
    String resultPro;
    ImageView btnOrderBy;
    /**
     * ordemDatas is the code handed to listarLancamentoParcelados on every refresh. The filter
     * buttons set it to 3, 4 or 5, and the toggle alternates it between 1 and 2, with orderBy
     * tracking which half of the toggle comes next.
     */
    boolean orderBy = true;
    int ordemDatas = 0;
    ImageView btnNaoPago;
    ImageView btnParcial;
    ImageView btnPago;
    /**
     * Filled by showCustomDialog from the current due date. M1 is the month minus one as text, so
     * month 03 gives "2".
     */
    String dia1;
    String ano1;
    String M1;

    /**
     * Snapshot of the sale shown at the top, copied by atualizaLista. compartilhar builds its text
     * from these fields, and gravarDados updates the partial and remaining values after a payment.
     */
    String sCliente;
    String sEndereco;
    String sTelefone;
    String sObservacaoCliente;
    String sDataVenda;
    String sDataVencimento;
    String sCategoria;
    /**
     * sValorDevedor is always computed as sValorTotal minus sValorParcial; for example, 150.00 -
     * 40.00 = 110.00.
     */
    float sValorTotal;
    float sValorParcial;
    float sValorDevedor;
    String sObservacaoVenda;
    String sItens;
    int ondeVeio;
    long sIdCliente;
    long sIdCategoria;
    /**
     * Plan id of the shown sale. apagar treats 0 as a sale outside any plan.
     */
    int sIdParcelamento;
    /**
     * Payment status of the shown sale. The code writes 0 for unpaid, 1 for fully paid and 2 for
     * partly paid, and a value of 1 hides the pay menu item.
     */
    int sIdPago;
    long sIdVenda;

    /**
     * Plan-wide sums recomputed by atualizarParcelados, where valorDevedor = valorTotal -
     * (valorPago + valorParcial).
     */
    float valorTotal;
    float valorPago;
    float valorParcial;
    float valorDevedor;
    float valorSomaPago;
    String pvalor;
    /**
     * The new cumulative partial amount and the sale value, each rounded to two decimals through
     * String.format so that == and > compare them at cent precision.
     */
    float vpn;
    float vpa;

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * verifyStoragePermission requests both entries together, and REQUEST_EXTERNAL_STORAGE tags
     * that request.
     */
    private static final String[] PERMISSION_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Month and year are only forwarded to child screens and to the reopened screen; no query in
     * this class uses them.
     */
    int mesAtual, anoAtual;

    /**
     * Builds the screen in a fixed order: repositories and the shared iLib first, then intent
     * extras, views and listeners, and only then the data loads. The order matters because
     * atualizaLista needs the repositories, iLib and sIdVenda, and atualizarParcelados needs the
     * sIdParcelamento that atualizaLista sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.ver_venda_cliente_parcelado);

        // Installs a VM policy built with no detections, replacing any VM policy already set, so
        // no VM-level StrictMode checks run for the process after this.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        getSupportActionBar().setDisplayShowTitleEnabled(true);

        getSupportActionBar().setTitle(R.string.txt_verdetalhes);

        repositorio = new RepositorioLancamento(this);
        repositorioCliente = new RepositorioCliente(this);
        repositorioCategoria = new RepositorioCategoria(this);
        repositorioProTemp = new RepositorioProdutoTemp(this);
        itensList = new ArrayList<HashMap<String, String>>();
        listProdutos = new ArrayList<String>();

        // appLista.lib is a static field of another class, and every formataData and formataValor
        // call in this screen goes through it. It is replaced with an instance bound to this
        // activity before any of those calls run.
        appLista.lib = new iLib(this);

        Date myDate = new Date();

        Intent intent = this.getIntent();

        if (intent != null) {
            // Missing extras fall back to the current month (1 to 12) and the full year, as callers
            // send them.
            mesAtual = intent.getIntExtra("paramMes", myDate.getMonth() + 1);
            anoAtual = intent.getIntExtra("paramAno", myDate.getYear() + 1900);
            // A missing venda_id yields 0, and atualizaLista then passes that 0 to
            // listarLancamentos.
            sIdVenda = intent.getLongExtra("venda_id", 0);
            ondeVeio = intent.getIntExtra("ondeVeio", 0);
            titSub = intent.getStringExtra("titulo");
            posicao = intent.getIntExtra("posicao", 0);
        }

        layoutProdutos = (LinearLayout) findViewById(R.id.LayoutProdutos);
        layoutParcelas = (LinearLayout) findViewById(R.id.LayoutParcelas);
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
        btnOrderBy = (ImageView) findViewById(R.id.btnOrderBy);
        btnNaoPago = (ImageView) findViewById(R.id.btnNaoPago);
        btnParcial = (ImageView) findViewById(R.id.btnParcial);
        btnPago = (ImageView) findViewById(R.id.btnPago);

        expandableListView = (ExpandableHeightListView) findViewById(R.id.ListViewAddEx);

        expandableListViewPar = (ExpandableHeightListView) findViewById(R.id.ListViewAddPar);
        expandableListViewPar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adapter positions match indices in the static lancamento list because both come
                // from the same atualizarParcelados call.
                tabelaLancamento = lancamento.get(position);
                posicaoLista = tabelaLancamento.id;

                // Copying the launching intent keeps its target class and its ondeVeio, titulo and
                // posicao extras. This screen is therefore reopened for the tapped installment
                // with only the id, month and year replaced, and the current instance then
                // finishes.
                Intent mIntent = new Intent(verVendaClienteParcelado.this.getIntent());
                mIntent.putExtra("paramMes", mesAtual);
                mIntent.putExtra("paramAno", anoAtual);
                mIntent.putExtra("venda_id", tabelaLancamento.id);
                startActivityForResult(mIntent, 100);
                finish();
            }
        });

        final AdView adView = (AdView)findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder().build();
        // The banner stays hidden until onAdLoaded fires, so a failed request leaves no empty
        // space.
        adView.setVisibility(View.GONE);
        adView.loadAd(request);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });

        // atualizaLista must run first because it sets sIdParcelamento and sItens, which the
        // installment list and GetItens read. Order code 0 is the initial listing.
        atualizaLista(sIdVenda);
        atualizarParcelados(sIdParcelamento, 0);
        new GetItens().execute();

        // Alternates the code sent to the installment query: the first tap sends 1, the next 2,
        // and so on. ordemDatas keeps the code shown, so refreshes after edits, payments or
        // deletions list the same order. Each tap also reloads the header.
        btnOrderBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderBy) {
                    atualizaLista(sIdVenda);
                    ordemDatas = 1;
                    atualizarParcelados(sIdParcelamento, ordemDatas);
                    orderBy = false;
                } else {
                    atualizaLista(sIdVenda);
                    ordemDatas = 2;
                    atualizarParcelados(sIdParcelamento, ordemDatas);
                    orderBy = true;
                }
            }
        });

        // Each filter button stores its code in ordemDatas, so later refreshes after edits,
        // payments or deletions keep the same filter until another button or the toggle changes
        // it.
        btnNaoPago.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ordemDatas = 3;
                atualizaLista(sIdVenda);
                atualizarParcelados(sIdParcelamento, ordemDatas);
            }
        });

        btnParcial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ordemDatas = 4;
                atualizaLista(sIdVenda);
                atualizarParcelados(sIdParcelamento, ordemDatas);
            }
        });

        btnPago.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ordemDatas = 5;
                atualizaLista(sIdVenda);
                atualizarParcelados(sIdParcelamento, ordemDatas);
            }
        });

        verifyStoragePermission(this);

    }

    /**
     * Result code 100, not RESULT_OK, is what triggers the reload here. itensList and listProdutos
     * are replaced before GetItens runs again, because GetItens only appends to them off the UI
     * thread while the list on screen still shows the old one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 100) {
            atualizaLista(sIdVenda);
            atualizarParcelados(sIdParcelamento, ordemDatas);
            itensList = new ArrayList<HashMap<String, String>>();
            listProdutos = new ArrayList<String>();
            new GetItens().execute();
        }

    }

    /**
     * The parameter is a sale id and shadows the posicao field. The loaded sale, client and
     * category also replace the tabelaLancamento, tabelaCliente and tabelaCategoria fields, which
     * other methods reuse.
     */
    public void atualizaLista(long posicao) {

        tabelaLancamento = repositorio.listarLancamentos(posicao);
        tabelaCliente = repositorioCliente.editarCliente(tabelaLancamento.id_cliente);
        tabelaCategoria = repositorioCategoria.editarCategoria(tabelaLancamento.id_categoria);

        txtCliente.setText(tabelaCliente.nome);
        txtEndereco.setText(tabelaCliente.endereco);
        // BufferType.SPANNABLE is required because ocultarCampos casts this text to Spannable, and
        // that cast would fail on a plain buffer.
        txtTelefone.setText(tabelaCliente.telefone, TextView.BufferType.SPANNABLE);
        txtObservacaoCliente.setText(tabelaCliente.observacao);
        txtDataVenda.setText(appLista.lib.formataData(tabelaLancamento.dtvenda));
        txtDataVencimento.setText(appLista.lib.formataData(tabelaLancamento.vencimento));

        // A category with a null description shows a fixed label on screen, while sCategoria below
        // keeps the null.
        if (tabelaCategoria.descricao == null) {
            txtCategoria.setText("Produtos Diversos");
        } else {
            txtCategoria.setText(tabelaCategoria.descricao);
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
        // This remaining amount uses only this sale's own values, unlike the plan-wide remaining
        // amount that atualizarParcelados shows.
        sValorDevedor = tabelaLancamento.valor - tabelaLancamento.vparcial;
        sObservacaoVenda = tabelaLancamento.produtos;
        sItens = tabelaLancamento.itens;
        sIdCliente = tabelaLancamento.id_cliente;
        sIdCategoria = tabelaLancamento.id_categoria;
        sIdParcelamento = tabelaLancamento.id_parcelamento;
        sIdPago = tabelaLancamento.pago;

        // Must come after the s-field assignments, since it tests sEndereco, sTelefone and
        // sObservacaoCliente.
        ocultarCampos();
    }

    /**
     * Replaces the static list and the adapter together so row positions stay aligned, then
     * recomputes the three plan sums. The installments section is only ever made visible here,
     * never hidden. Example: a total of 300.00 with 100.00 paid and 50.00 partial shows 150.00 as
     * paid-or-partial and 150.00 as remaining.
     */
    public void atualizarParcelados(int id_parcelamento, int ordem) {
        lancamento = repositorio.listarLancamentoParcelados(id_parcelamento, ordem);
        expandableListViewPar.setAdapter(new VendaParceladoListAdapter(this, lancamento));
        expandableListViewPar.setExpanded(true);

        if (lancamento.size() > 0) {
            layoutParcelas.setVisibility(View.VISIBLE);
        }

        valorTotal = repositorio.getTotalLancamento(id_parcelamento);
        valorParcial = repositorio.getTotalLancamentoParcial(id_parcelamento);
        valorPago = repositorio.getTotalLancamentoPago(id_parcelamento);

        txtValorTotal.setText("R$: " + appLista.lib.formataValor(valorTotal));
        valorSomaPago = valorPago + valorParcial;
        txtValorParcial.setText("R$: " + appLista.lib.formataValor(valorSomaPago));
        valorDevedor = valorTotal - valorSomaPago;
        txtValorDevedor.setText("R$: " + appLista.lib.formataValor(valorDevedor));
    }

    /**
     * Each optional client block is shown only when its text is non-empty. The telephone branch
     * also passes the number's spannable text to StringUtil.removeUnderlines.
     */
    private void ocultarCampos() {

        if (sEndereco.equals("")) {
            llEnd.setVisibility(View.GONE);
        } else {
            llEnd.setVisibility(View.VISIBLE);
        }

        if (sTelefone.equals("")) {
            llTel.setVisibility(View.GONE);
        } else {
            llTel.setVisibility(View.VISIBLE);
            StringUtil.removeUnderlines((Spannable) txtTelefone.getText());
        }

        if (sObservacaoCliente.equals("")) {
            llObs.setVisibility(View.GONE);
        } else {
            llObs.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Keeps the pay and edit items in static fields so the payment code can hide pay later. Pay is
     * hidden only when the loaded sale has pago 1, so partly paid sales (2) still offer it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ver, menu);
        MenuItem apagar = menu.findItem(R.id.menu_apagar);
        apagar.setVisible(true);

        MenuItem enviar = menu.findItem(R.id.menu_enviar);
        enviar.setVisible(true);

        MenuItem tela = menu.findItem(R.id.menu_tela);
        tela.setVisible(true);

        MenuItem txt = menu.findItem(R.id.menu_txt);
        txt.setVisible(true);

        MenuItem product = menu.findItem(R.id.menu_editar);
        product.setVisible(true);

        pagar = menu.findItem(R.id.menu_pagar);
        editar = menu.findItem(R.id.menu_editar);

        if (sIdPago == 1) {
            pagar.setVisible(false);
        } else {
            pagar.setVisible(true);
        }
        editar.setVisible(true);

        return true;

    }


    /**
     * Every menu action works on sIdVenda, the sale shown at the top, while the adapter's row
     * buttons reach the same methods with their own installment id. Home mirrors onBackPressed,
     * returning result 100 with the caller's extras. Returns true for any item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.menu_editar:
                editar(sIdVenda);
                break;

            case R.id.menu_pagar:
                confirmaPagamento(sIdVenda);
                break;

            case R.id.menu_apagar:
                apagar(sIdVenda, sIdParcelamento);
                break;

            case R.id.menu_txt:
                compartilhar();
                break;

            case R.id.menu_tela:
                takeScreenShot();
                break;

            case android.R.id.home:
                Intent mIntent = getIntent();
                mIntent.putExtra("ondeVeio", ondeVeio);
                mIntent.putExtra("titulo", titSub);
                mIntent.putExtra("posicao", posicao);
                setResult(100, mIntent);
                finish();
                break;
        }

        return true;

    }

    /**
     * Reuses the launching intent as the result so the caller gets back its own ondeVeio, titulo
     * and posicao values, with result code 100 rather than RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        Intent mIntent = getIntent();
        mIntent.putExtra("ondeVeio", ondeVeio);
        mIntent.putExtra("titulo", titSub);
        mIntent.putExtra("posicao", posicao);
        setResult(100, mIntent);
        finish();
    }


    /**
     * Sends the sale as plain text through the system chooser. The two branches differ only in the
     * Produtos section, which is added when itensList holds at least one item. resultPro is the
     * newline-joined item text that GetItens builds.
     */
    public void compartilhar() {

        if (itensList.size() > 0) {

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Pedido");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "" +
                    "\nDados do Cliente:\n\n" +
                    "Nome: " + sCliente + "\n" +
                    "Endereço: " + sEndereco + "\n" +
                    "Telefone: " + sTelefone + "\n" +
                    "Observação: " + sObservacaoCliente +
                    "\n\n" +
                    "\nDados da Venda:\n\n" +
                    "Data da Venda: " + appLista.lib.formataData(sDataVenda) + "\n" +
                    "Data de Vencimento: " + appLista.lib.formataData(sDataVencimento) + "\n" +
                    "Categoria: " + sCategoria + "\n" +
                    "Valor Total: R$: " + appLista.lib.formataValor(sValorTotal) + "\n" +
                    "Pagamento Parcial: R$: " + appLista.lib.formataValor(sValorParcial) + "\n" +
                    "Devedor: R$: " + appLista.lib.formataValor(sValorDevedor) + "\n" +
                    "Observações: " + sObservacaoVenda +
                    "\n\n" +
                    "\nProdutos:\n\n" + resultPro +
                    "\n\n\n" +
                    getString(R.string.link_playstore));

            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_por)));

        } else {

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Pedido");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "" +
                    "\nDados do Cliente:\n\n" +
                    "Nome: " + sCliente + "\n" +
                    "Endereço: " + sEndereco + "\n" +
                    "Telefone: " + sTelefone + "\n" +
                    "Observação: " + sObservacaoCliente +
                    "\n\n" +
                    "\nDados da Venda:\n\n" +
                    "Data da Venda: " + appLista.lib.formataData(sDataVenda) + "\n" +
                    "Data de Vencimento: " + appLista.lib.formataData(sDataVencimento) + "\n" +
                    "Categoria: " + sCategoria + "\n" +
                    "Valor Total: R$: " + appLista.lib.formataValor(sValorTotal) + "\n" +
                    "Pagamento Parcial: R$: " + appLista.lib.formataValor(sValorParcial) + "\n" +
                    "Devedor: R$: " + appLista.lib.formataValor(sValorDevedor) + "\n" +
                    "Observações: " + sObservacaoVenda +
                    "\n\n\n" +
                    getString(R.string.link_playstore));

            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_por)));

        }
    }

    /**
     * Opens the sale editor for the given id with the plan id and ondeVeioPar 2. Request code 100
     * plus a returned result code 100 lead to the reload in onActivityResult.
     */
    public void editar(long venda_id) {

        Intent mIntent = new Intent(this, appEditarVenda.class);
        mIntent.putExtra("paramMes", mesAtual);
        mIntent.putExtra("paramAno", anoAtual);
        mIntent.putExtra("venda_id", venda_id);
        mIntent.putExtra("cliente_id", sIdCliente);
        mIntent.putExtra("parcelamento_id", sIdParcelamento);
        mIntent.putExtra("ondeVeioPar", 2);
        startActivityForResult(mIntent, 100);
    }

    /**
     * Empties the temporary product table first, so the product editor starts with no staged
     * items. It then sends the shown sale's id under both posicao and venda_id, along with that
     * sale's total.
     */
    public void editarPro(long id) {

        excluirDadosAll();

        Intent mIntent = new Intent(this, appEditarVendaProFinal.class);
        mIntent.putExtra("paramMes", mesAtual);
        mIntent.putExtra("paramAno", anoAtual);
        mIntent.putExtra("posicao", sIdVenda);
        mIntent.putExtra("venda_id", sIdVenda);
        mIntent.putExtra("cliente_id", sIdCliente);
        mIntent.putExtra("ondeVeioPar", 1);
        mIntent.putExtra("produto_valor_total", sValorTotal);
        startActivityForResult(mIntent, 100);

    }

    /**
     * Picks the deletion dialog from the stored record. A sale outside any plan (id_parcelamento
     * 0), or an installment already paid or partly paid (pago > 0), can only be deleted alone. An
     * unpaid installment gets the choice between the whole plan and just this one. The record read
     * here overwrites the tabelaLancamento field.
     */
    public void apagar(final long venda_id, final long parcelamento_id) {
        tabelaLancamento = repositorio.listarLancamentos(venda_id);
        if (tabelaLancamento.id_parcelamento == 0) {
            confirmaExclusao(venda_id);
        } else if (tabelaLancamento.id_parcelamento > 0 && tabelaLancamento.pago > 0) {
            confirmaExclusao(venda_id);
        } else {
            confirmaExclusaoParcelamento(venda_id, parcelamento_id);
        }
    }

    public void excluirDadosAll() {
        repositorioProTemp.deletarAll();
    }


    /**
     * Deletes only on the positive answer; the negative button just closes the dialog.
     */
    private void confirmaExclusao(final long id) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setIcon(R.drawable.ic_delete_forever_black_24dp);
        dialog.setMessage(R.string.txtExcluir);
        dialog.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                excluirDados(id);
            }
        });
        dialog.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.setTitle(R.string.btnExcluir);
        dialog.show();
    }

    /**
     * The positive button deletes every installment with the plan id, the negative deletes only
     * the given installment, and the neutral one closes without any change.
     */
    private void confirmaExclusaoParcelamento(final long id, final long id_parcela) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setIcon(R.drawable.ic_delete_forever_black_24dp);
        dialog.setMessage(R.string.txtExcluirParcelamento);
        dialog.setPositiveButton("Todos", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                excluirDadosParcelamento(id_parcela);
            }
        });
        dialog.setNegativeButton("Apenas Este", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                excluirDadosParcela(id);
            }
        });
        dialog.setNeutralButton("Voltar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.setTitle(R.string.btnExcluir);
        dialog.show();
    }

    /**
     * A repository result of -1 or less counts as failure and is only logged. On success the
     * screen returns result 100 and closes, since the sale it shows is gone.
     */
    private void excluirDados(long id) {

        long s = repositorio.apagar(id);
        if (s > -1) {

            Intent mIntent = getIntent();
            mIntent.putExtra("ondeVeio", ondeVeio);
            mIntent.putExtra("titulo", titSub);
            mIntent.putExtra("posicao", posicao);
            setResult(100, mIntent);
            finish();

            Toast.makeText(this, "Venda excluída com sucesso!!!", Toast.LENGTH_SHORT).show();
        } else {
            Log.e("app - Excluir", "Erro ao excluir o regitsro!!!");
        }
    }

    /**
     * After deleting one installment, the list is reloaded with the current ordering code. The
     * screen closes with result 100 when the reloaded list is empty or the sale shown at the top
     * is gone; otherwise it stays open on the remaining installments.
     */
    private void excluirDadosParcela(long id) {

        long s = repositorio.apagar(id);
        if (s > -1) {

            atualizarParcelados(sIdParcelamento, ordemDatas);

            if (expandableListViewPar.getCount() == 0 || repositorio.editarLancamento(sIdVenda).id == 0) {
                Intent mIntent = getIntent();
                mIntent.putExtra("ondeVeio", ondeVeio);
                mIntent.putExtra("titulo", titSub);
                mIntent.putExtra("posicao", posicao);
                setResult(100, mIntent);
                finish();
            }

            Toast.makeText(this, "Venda excluída com sucesso!!!", Toast.LENGTH_SHORT).show();
        } else {
            Log.e("app - Excluir", "Erro ao excluir o regitsro!!!");
        }
    }

    /**
     * Same flow as excluirDadosParcela, but for every installment sharing the plan id. The count
     * check reads the adapter that atualizarParcelados has just set.
     */
    private void excluirDadosParcelamento(long id_parcela) {

        long s = repositorio.apagarParcelamento(id_parcela);
        if (s > -1) {

            atualizarParcelados(sIdParcelamento, ordemDatas);

            if (expandableListViewPar.getCount() == 0 || repositorio.editarLancamento(sIdVenda).id == 0) {
                Intent mIntent = getIntent();
                mIntent.putExtra("ondeVeio", ondeVeio);
                mIntent.putExtra("titulo", titSub);
                mIntent.putExtra("posicao", posicao);
                setResult(100, mIntent);
                finish();
            }

            Toast.makeText(this, "Vendas excluídas com sucesso!!!", Toast.LENGTH_SHORT).show();
        } else {
            Log.e("app - Excluir", "Erro ao excluir o regitsro!!!");
        }
    }

    /**
     * The positive button marks the whole record paid; the negative one opens the partial-payment
     * dialog for the same id.
     */
    public void confirmaPagamento(final long id) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(R.string.txtPagar1);
        dialog.setPositiveButton(R.string.txtTitulo61, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setPagamentoTotal(id);
            }
        });
        dialog.setNegativeButton(R.string.txtTitulo5, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showCustomDialog(id);
            }
        });
        dialog.setTitle(R.string.txtPagar);
        dialog.show();
    }

    /**
     * Produces today's date as yyyy-MM-dd, the same layout gravarDados builds from the dd/MM/yyyy
     * field, so stored due dates share one format.
     */
    public static String dataAtual() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date data = new Date();
        return dateFormat.format(data);
    }

    /**
     * Puts only the id, pago 1 and today's date (as vencimento) into a fresh record for
     * atualizarPagtoTotal. On success it hides the pay menu item when the paid record is the one
     * shown (sIdVenda) and refreshes the plan totals, but the header fields loaded by atualizaLista
     * are not reloaded.
     */
    private void setPagamentoTotal(long id) {
        TabelaLancamento tabelaLancamento = new TabelaLancamento();
        tabelaLancamento.id = id;
        tabelaLancamento.pago = 1;
        tabelaLancamento.vencimento = String.valueOf(dataAtual());

        long s = repositorio.atualizarPagtoTotal(tabelaLancamento);
        if (s > -1) {
            if (id == sIdVenda) {
                pagar.setVisible(false);
            }
            atualizarParcelados(sIdParcelamento, ordemDatas);
            Toast.makeText(this, "Venda paga com sucesso!!!", Toast.LENGTH_SHORT).show();
        } else {
            Log.e("app - Update", "Erro ao atualizar o registro!!!");
        }
    }

    /**
     * Builds the partial-payment dialog for the record with the given id. The due-date field is
     * prefilled from the stored vencimento, an earlier partial amount is shown when it is
     * non-zero, and the OK button validates the input and saves.
     */
    private void showCustomDialog(final long id) {

        tabelaCliente = repositorioCliente.editarCliente(id);
        tabelaLancamento = repositorio.listarLancamentos(id);
        tabelaCategoria = repositorioCategoria.editarCategoria(tabelaLancamento.id_categoria);

        dialog1 = new Dialog(this, R.style.CustomDialogTheme);
        dialog1.setContentView(R.layout.cadastro_parcial);
        dialog1.setTitle("Pagamento Parcial");

        Button okButton = (Button) dialog1.findViewById(R.id.btok);
        Button cancelarButton = (Button) dialog1.findViewById(R.id.btcancelar);
        pValor = (EditText) dialog1.findViewById(R.id.vparcial);

        txtVencimento = (EditText) dialog1.findViewById(R.id.txtVencimento);
        // myCalendar starts at the current date and changes only through the picker, so the picker
        // opens on today rather than on the prefilled due date.
        final Calendar myCalendar = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

            private void updateLabel() {
                String myFormat = "dd/MM/yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
                txtVencimento.setText(sdf.format(myCalendar.getTime()));
            }
        };
        txtVencimento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(verVendaClienteParcelado.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();

            }
        });

        // The slicing assumes formataData returns dd/MM/yyyy: characters 0-1 are the day, 3-4 the
        // month and 6-9 the year.
        String sData = appLista.lib.formataData(tabelaLancamento.vencimento);
        dia1 = sData.substring(0, 2);
        String mes1 = sData.substring(3, 5);
        ano1 = sData.substring(6, 10);
        String vencimento1 = dia1 + "/" + mes1 + "/" + ano1;

        String pparc = appLista.lib.formataValor2(tabelaLancamento.vparcial);

        int h = Integer.parseInt(mes1);
        int s = Integer.parseInt("01");
        int x = h - s;
        M1 = new Integer(x).toString();
        txtVencimento.setText(vencimento1);

        LinearLayout loc = (LinearLayout) dialog1.findViewById(R.id.loculto);
        // formataValor2 may print either decimal separator, so both zero forms hide the
        // earlier-partial row.
        if (pparc.toString().equals("0.00")) {
            loc.setVisibility(View.GONE);
        } else if (pparc.toString().equals("0,00")) {
            loc.setVisibility(View.GONE);
        } else {
            loc.setVisibility(View.VISIBLE);
            TextView oculto = (TextView) dialog1.findViewById(R.id.txt2);
            oculto.setVisibility(View.VISIBLE);
            oculto.setText(pparc);
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The field is read again at click time, so a date picked or typed after the
                // dialog opened is the one used.
                txtVencimento = (EditText) dialog1.findViewById(R.id.txtVencimento);
                String vencimento = txtVencimento.getText().toString();

                // Turns dd/MM/yyyy into yyyy-MM-dd for parsing. The text must be at least ten
                // characters long; anything shorter makes substring throw.
                String dia = vencimento.substring(0, 2);
                String mes = vencimento.substring(3, 5);
                String ano = vencimento.substring(6, 10);
                final String data = ano + "-" + mes + "-" + dia;

                // getWeekdays returns an array indexed by Calendar.DAY_OF_WEEK values, from 1 for
                // Sunday to 7 for Saturday, so the looked-up entry is the pt-BR weekday name
                // compared below.
                String[] weekdays = new DateFormatSymbols(new Locale("pt", "BR")).getWeekdays();
                SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                try {
                    date = iso.parse(data);
                } catch (ParseException e) {

                }
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                String dayOfTheWeek = weekdays[c.get(Calendar.DAY_OF_WEEK)];

                // A due date on Saturday or Sunday asks for confirmation before saving; any other
                // day saves directly.
                if (dayOfTheWeek.toString().equals("sábado")) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(verVendaClienteParcelado.this);
                    dialog.setTitle("Sábado");
                    dialog.setMessage("O vencimento está agendado para um sábado, tem certeza?");
                    dialog.setIcon(R.drawable.ic_cash_multiple_black_24dp);
                    dialog.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            gravarDados();

                        }
                    });

                    dialog.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onStop();
                        }
                    });

                    dialog.show();

                } else if (dayOfTheWeek.toString().equals("domingo")) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(verVendaClienteParcelado.this);
                    dialog.setTitle("Domingo");
                    dialog.setMessage("O vencimento está agendado para um domingo, tem certeza?");
                    dialog.setIcon(R.drawable.ic_cash_multiple_black_24dp);
                    dialog.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            gravarDados();

                        }
                    });

                    dialog.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    dialog.show();
                } else {

                    gravarDados();

                }
            }

            // Validates the chosen due date and amount, then writes the partial payment. Status
            // rules: an empty amount is stored as 0.00 with pago 0, or 2 when something was
            // already paid, a non-empty amount gives pago 2, and an amount that makes the new
            // cumulative partial equal the sale value gives
            // pago 1 and hides the pay menu item.
            public void gravarDados() {

                pvalor = pValor.getText().toString();
                int geral = 0;
                if (pvalor.equals("")) {
                    pvalor = "0.00";
                    geral = tabelaLancamento.vparcial > 0 ? 2 : 0;
                } else {
                    geral = 2;
                }

                txtVencimento = (EditText) dialog1.findViewById(R.id.txtVencimento);
                String vencimento = txtVencimento.getText().toString();

                String dia = vencimento.substring(0, 2);
                String mes = vencimento.substring(3, 5);
                String ano = vencimento.substring(6, 10);
                final String data = ano + "-" + mes + "-" + dia;

                // The date checks compare against today's day, month and year, so month is shifted
                // by one from Calendar's zero-based value. A past day in the current month, a past
                // month in the current year, or a past year is rejected with its own message, and
                // the dialog stays open for correction.
                int dt = Integer.parseInt(dia);
                int mt = Integer.parseInt(mes);
                int at = Integer.parseInt(ano);

                Calendar c1 = Calendar.getInstance();
                int year = c1.get(Calendar.YEAR);
                int monthOfYear = c1.get(Calendar.MONTH) + 1;
                int dayOfMonth = c1.get(Calendar.DAY_OF_MONTH);

                // Example: a stored partial of 40.00 plus a typed 25,50 becomes 25.50 after the
                // comma swap, giving 65.50. %.2f follows the default locale and may print a comma,
                // hence the second replace before parsing back. If the sale value is also 65.50,
                // vpn equals vpa and the sale counts as fully paid; a larger vpn refuses the save.
                float vparcial = tabelaLancamento.vparcial + Float.parseFloat(pvalor.replace(",", "."));
                String vp = String.format("%.2f", vparcial);
                String va = String.format("%.2f", tabelaLancamento.valor);
                vpn = Float.parseFloat(vp.replace(",", "."));
                vpa = Float.parseFloat(va.replace(",", "."));

                boolean result = true;

                if (mt == monthOfYear && dt < dayOfMonth && at == year) {
                    messageBox("Pagamento Parcial", "Este dia já passou verifique a data da nova cobrança.");
                    result = false;
                } else if (mt < monthOfYear && at == year) {
                    messageBox("Pagamento Parcial", "Este mês já passou verifique a data da nova cobrança.");
                    result = false;
                } else if (at < year) {
                    messageBox("Pagamento Parcial", "Este ano já passou verifique a data da nova cobrança.");
                    result = false;
                } else if (vpn > vpa) {
                    messageBox("Pagamento Parcial", "Este valor é maior que o devedor!");
                    result = false;
                } else if (vpn == vpa) {
                    if (id == sIdVenda) {
                        pagar.setVisible(false);
                    }
                    geral = 1;
                }

                // Only the id, the new due date, the status and the cumulative partial go into the
                // update record.
                if (result) {

                    TabelaLancamento tabelaLancamento = new TabelaLancamento();
                    tabelaLancamento.id = id;
                    tabelaLancamento.vencimento = data;
                    tabelaLancamento.pago = geral;
                    tabelaLancamento.vparcial = vparcial;

                    long s = repositorio.atualizarVParcial(tabelaLancamento);
                    if (s > -1) {

                        // On success the header snapshot is updated in place, when the payment
                        // is for the installment it shows, so a later text share shows the new
                        // partial and remaining values without a reload.
                        if (id == sIdVenda) {
                            sDataVencimento = data;
                            sValorParcial = vparcial;
                            sValorDevedor = sValorTotal - sValorParcial;
                        }
                        atualizarParcelados(sIdParcelamento, ordemDatas);
                        Toast.makeText(verVendaClienteParcelado.this, "Pagamento parcial gravado com sucesso!!!", Toast.LENGTH_SHORT).show();
                    } else {
                        Log.e("app - Gravar Editar", "Erro ao gravar o registro editado!!!");
                    }

                    // Result 100 is set while the screen stays open, so the caller gets it
                    // whenever the user later leaves this screen.
                    Intent mIntent = getIntent();
                    mIntent.putExtra("ondeVeio", ondeVeio);
                    mIntent.putExtra("titulo", titSub);
                    mIntent.putExtra("posicao", posicao);
                    setResult(100, mIntent);

                    dialog1.dismiss();
                }
            }
        });
        cancelarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
        dialog1.show();
    }

    /**
     * Shows a plain information dialog; the method argument becomes the dialog title.
     */
    private void messageBox(String method, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(method);
        dialog.setMessage(message);
        dialog.setNeutralButton("OK", null);
        dialog.setIcon(R.drawable.ic_cash_multiple_black_24dp);
        dialog.show();
    }

    /**
     * Draws the ScrollView's first child onto a bitmap as large as that child, so the whole
     * content is captured, not only the visible part. The PNG goes to the app's own
     * Pictures/Vendas folder, named with the current time, and is then shared. On an IOException
     * the trace is printed and nothing is shared.
     */
    private void takeScreenShot() {
        CharSequence now = DateFormat.format("MM-dd-yyyy_hh:mm:ss", new Date());
        try {
            File path = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Vendas");
            if (!path.exists()) {
                // mkdir creates only the last folder level; the parent comes from
                // getExternalFilesDir.
                path.mkdir();

            }
            String st = path + "/Vendas-" + now + ".png";
            ScrollView scrollView = (ScrollView) findViewById(R.id.layPrint);
            scrollView.setDrawingCacheEnabled(true);
            Bitmap b = Bitmap.createBitmap(scrollView.getChildAt(0).getWidth(), scrollView.getChildAt(0).getHeight(),
                    Bitmap.Config.ARGB_8888);
            scrollView.setDrawingCacheEnabled(false);
            Canvas c = new Canvas(b);
            scrollView.getChildAt(0).draw(c);
            File imageFile = new File(st);
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            int quality = 100;
            b.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
            outputStream.flush();
            outputStream.close();
            shareScreenShot(imageFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The authority given to FileProvider must match a provider declared for this package with the
     * .provider suffix. The content URI it returns lets the receiving app read the image. pacote
     * is only logged.
     */
    private void shareScreenShot(File imageFile) {
        Uri uri = FileProvider.getUriForFile(
                this,
                getPackageName() + ".provider",
                imageFile);

        String packageName = getLocalClassName();

        String pacote = "br.talnovik.vendas." + packageName + ".provider";
        Log.d("buildData", pacote);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_nome) + getString(R.string.share_via) + getString(R.string.link_playstore));
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Dados da Venda");


        try {

            // If no app can take the share, a toast is shown instead of the exception propagating.
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_por)));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(this, "Aplicativo Incompatível!!!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Checks if the app has permission to write to device storage
     * <p>
     * If the app does not has permission then the user will be prompted to grant permissions
     *
     * @param activity
     */
    public static void verifyStoragePermission(Activity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Only the write permission is checked, but the request asks for both entries of
        // PERMISSION_STORAGE under code 1.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSION_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    /**
     * Parses the sale's item JSON into the product list and the share text lines
     */
    private class GetItens extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Expects sItens to be a JSON array of objects, each with nome, valorvenda, subtotal and
         * quantidade. The first missing key or malformed entry throws JSONException and ends the
         * loop, keeping the items added before it, and a null sItens adds nothing. Each item goes
         * into itensList for the screen list and into listProdutos as one text line for sharing.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            if (sItens != null) {
                try {
                    JSONArray todayArray = new JSONArray(sItens);

                    for (int i = 0; i < todayArray.length(); i++) {

                        JSONObject c = todayArray.getJSONObject(i);

                        String nome = c.getString("nome");
                        String valorvenda = c.getString("valorvenda");
                        String subtotal = c.getString("subtotal");
                        String quantidade = c.getString("quantidade");

                        HashMap<String, String> temps = new HashMap<>();

                        temps.put("nome", nome);
                        // Money values are formatted here with the R$ prefix, so the list adapter
                        // shows them as they are.
                        temps.put("venda", "R$: " + appLista.lib.formataValor(valorvenda));
                        temps.put("subtotal", "R$: " + appLista.lib.formataValor(subtotal));
                        temps.put("quantidade", quantidade);

                        itensList.add(temps);

                        listProdutos.add("Produto: " + nome
                                + ", Qtd: " + quantidade
                                + ", Unitátio R$ " + appLista.lib.formataValor(valorvenda)
                                + ", Subtotal R$ " + appLista.lib.formataValor(subtotal));
                    }

                } catch (final JSONException e) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                }
            } else {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

            }

            return null;
        }

        /**
         * Runs on the main thread after parsing. It binds each map's keys to the row's TextViews,
         * shows the products section only when items exist, and joins listProdutos with newlines
         * into resultPro for compartilhar.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            SimpleAdapter adapter = new SimpleAdapter(verVendaClienteParcelado.this, itensList,
                    R.layout.add_venda_carrinho_final, new String[]{"nome", "venda", "subtotal", "quantidade"}, new int[]{R.id.nome, R.id.valor, R.id.subtotal, R.id.qtd});

            if (itensList.size() > 0) {
                layoutProdutos.setVisibility(View.VISIBLE);
            }
            expandableListView.setAdapter(adapter);
            expandableListView.setExpanded(true);
            String[] stockArr = listProdutos.toArray(new String[listProdutos.size()]);
            resultPro = TextUtils.join("\n", stockArr);
        }
    }

    /**
     * Row adapter for the plan's installments. Each row's buttons call back into this activity
     * with that row's own id, so editing, deleting and paying work per installment.
     */
    public class VendaParceladoListAdapter extends BaseAdapter {

        private Context context;
        private List<TabelaLancamento> lista;

        public VendaParceladoListAdapter(Context context, List<TabelaLancamento> listaClientes) {
            this.context = context;
            lista = listaClientes;
        }

        @Override
        public int getCount() {
            return lista.size();
        }

        @Override
        public Object getItem(int position) {
            return lista.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the position itself; the click handler in onCreate also works by position,
            // reading the static list.
            return position;
        }

        /**
         * Inflates a fresh row on every call instead of reusing convertView.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final TabelaLancamento c = lista.get(position);
            final View itemView;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = inflater.inflate(R.layout.lista_parcelas, null);

            TextView valor = (TextView) itemView.findViewById(R.id.valor);
            TextView vencimento = (TextView) itemView.findViewById(R.id.dataVencimento);
            ImageView status = (ImageView) itemView.findViewById(R.id.status);
            ImageView excluir = (ImageView) itemView.findViewById(R.id.btnExcluir);
            ImageView editar = (ImageView) itemView.findViewById(R.id.btnEditar);
            ImageView pagar = (ImageView) itemView.findViewById(R.id.btnPagar);

            iLib appLista = new iLib(context);

            float devedor;
            devedor = c.valor - c.vparcial;

            String dataVencimento = appLista.formataData(c.vencimento);
            String valorVenda = appLista.formataValor(c.valor);

            vencimento.setText(dataVencimento);
            // Partly paid rows (pago 2 or more) show what is still owed, such as 120.00 - 45.00 =
            // 75.00; unpaid and fully paid rows show the full value.
            if (c.pago > 1) {
                valor.setText("R$ " + appLista.formataValor(devedor));
            } else {
                valor.setText("R$ " + valorVenda);
            }
            // Status icon: 0 gets a red cross, 1 a double check in the primary color with the pay
            // button disabled, 2 an orange check, and any other value is drawn as unpaid.
            switch (c.pago) {
                case 0:
                    status.setImageResource(R.drawable.ic_clear_white_24dp);
                    status.setColorFilter(status.getContext().getResources().getColor(R.color.vermelho), PorterDuff.Mode.SRC_ATOP);
                    break;

                case 1:
                    status.setImageResource(R.drawable.ic_done_all_white_24dp);
                    status.setColorFilter(status.getContext().getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                    pagar.setEnabled(false);
                    break;

                case 2:
                    status.setImageResource(R.drawable.ic_done_white_24dp);
                    status.setColorFilter(status.getContext().getResources().getColor(R.color.laranja), PorterDuff.Mode.SRC_ATOP);
                    break;

                default:
                    status.setImageResource(R.drawable.ic_clear_white_24dp);
                    status.setColorFilter(status.getContext().getResources().getColor(R.color.vermelho), PorterDuff.Mode.SRC_ATOP);
                    break;
            }

            editar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editar(c.id);
                }
            });

            excluir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion passes the plan id of the sale shown at the top, not a value read
                    // from the row.
                    apagar(c.id, sIdParcelamento);
                }
            });

            pagar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmaPagamento(c.id);
                }
            });

            return itemView;
        }

    }

}
