/*
 * Activity for the last step of a sale: it lists the cart items from the temporary product table,
 * lets the user change the total with a discount or surcharge dialog, pick sale and due dates and
 * a payment mode, and then writes one or more lancamento rows. onCreate reads the client, item
 * JSON and total from the launching Intent and wires the views. Its last step, getResults,
 * replaces the item JSON with a fresh dump of the produtotemp table. The save menu item checks the
 * visible fields, then gravarDados applies the payment rules and writes either one row or a series
 * of installment rows through gravacao. The static fields produto_valor_total and produto_itens
 * carry the total and item JSON between the dialog, the save path and getResults, and a save ends
 * with result code 111 and finish().
 */
package br.talnovik.vendas.venda;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.talnovik.vendas.R;
import br.talnovik.vendas.adapter.CarrinhoFinalListAdapter;
import br.talnovik.vendas.library.iLib;
import br.talnovik.vendas.repositorio.RepositorioLancamento;
import br.talnovik.vendas.repositorio.RepositorioProdutoTemp;
import br.talnovik.vendas.tabela.TabelaLancamento;
import br.talnovik.vendas.tabela.TabelaProdutoTemp;
import br.talnovik.vendas.view.ButtonFloat;
import br.talnovik.vendas.view.ExpandableHeightListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Toolbar is installed as the action bar so that the home arrow and the save item both arrive
 * in onOptionsItemSelected.
 */
public class appIncluirVendaProFinal extends AppCompatActivity {

    public String cliente_nome;
    public String cliente_id;
    /**
     * Static so the static getResults can overwrite it; gravarDados later stores this JSON text as
     * the itens column of every row it writes.
     */
    public static String produto_itens;
    /**
     * Both dates hold yyyy-MM-dd text set only by the date listeners; gravarDados splits
     * dataVencimento on "-" to get day, month and year for the installment schedule.
     */
    String dataVenda;
    String dataVencimento;
    public int mesAtual;
    public int anoAtual;
    RepositorioLancamento repositorio;
    ExpandableHeightListView expandableListView;
    /**
     * Ids passed to showDialog and switched on in onCreateDialog: IDI opens the due-date picker
     * and IDV opens the sale-date picker.
     */
    static final int DATE_DIALOG_IDI = 0;
    static final int DATE_DIALOG_IDV = 1;
    public static RepositorioProdutoTemp repositorioPro;
    ButtonFloat voltar;
    TextView mesano;
    /**
     * Filled from RepositorioLancamento.getLastId() at save time; every installment row gets this
     * same value as id_parcelamento, while a single-row sale is saved with 0.
     */
    int lastID;
    public static EditText txtProdutosDescricao;
    private Toolbar toolbar;
    String parcelamento;
    String qtddias;
    /**
     * Parsed from qtddias only when the spinner is on Personalizado (index 3), then passed to the
     * custom schedule call.
     */
    int qtdDias;
    String txtDescontos;
    /**
     * Holds whichever discount watcher ran last, money or percentage, and the add button copies it
     * into the total when Desconto is checked.
     */
    float resultDesconto;
    /**
     * Static total shared by onCreate, the adjustment dialog and its add button; the add button
     * replaces it, so a second adjustment starts from the already adjusted value.
     */
    public static float produto_valor_total;
    /**
     * Last result from either surcharge watcher, applied by the add button when Acréscimo is
     * checked.
     */
    float resultAcrescimo;
    String dataVencimentoTxt;
    String dataVendaTxt;
    int diaVenc;
    int mesVenc;
    int anoVenc;
    int ondeVeio;

    LinearLayout lldinheiro;
    LinearLayout llporcentagem;
    LinearLayout llDesconto;
    LinearLayout llAcrescimo;
    LinearLayout lldinheiroAc;
    LinearLayout llporcentagemAc;

    EditText txtValorTotal;
    EditText pValor;
    Dialog dialog;
    CarrinhoFinalListAdapter adapter;
    ButtonFloat add;
    RadioButton rbDinheiro;
    RadioButton rbPorcentagem;

    RadioButton rbDesconto;
    RadioButton rbAcrescimo;
    RadioButton rbDinheiroAc;
    RadioButton rbPorcentagemAc;
    EditText txtDescontoPorcentagem;
    EditText txtValorDescontoPorcentagem;
    EditText txtDescontoDinheiro;
    EditText txtValorDescontoDinheiro;
    EditText txtVencimento;
    EditText txtDtVenda;
    EditText txtAcrescimoPorcentagem;
    EditText txtValorAcrescimoPorcentagem;
    EditText txtAcrescimoDinheiro;
    EditText txtValorAcrescimoDinheiro;
    EditText txtParcelamento;
    EditText txtParcelamentoDias;
    EditText txtValorParcelamento;
    EditText txtValorParcial;
    LinearLayout llParcelamento;
    LinearLayout llParcelamentoDias;
    LinearLayout llParcial;
    RadioButton rbParcelamento;
    RadioButton rbParcial;
    RadioButton rbAvista;
    RadioButton rbAprazo;
    /**
     * Save flag: gravarDados sets it to 1, each failed check drops it to 0, and rows are written
     * only while it is nonzero.
     */
    public int gravar;
    /**
     * evalor is the partial-payment text and nvalor the total text read at save time; the add
     * button also sets nvalor to the formatted adjusted total.
     */
    String evalor;
    String nvalor;
    TextView txtValorProdutos;
    ImageButton editarValor;
    ImageButton editarProduto;
    ImageButton editarProdutoh;
    private String[] txtRepetir;
    Spinner repetirSpinner;
    private List<String> repetirLista = new ArrayList<String>();
    /**
     * Index of the spinner choice, in the order of txtRepetir: 0 Mensal, 1 Semanal, 2 Anual, 3
     * Personalizado; gravarDados branches on the same indexes.
     */
    int repetirSpinnerId;
    TextView txtValorProdutosDial;

    public static iLib lib;

    /**
     * Today's date, refreshed by onCreateDialog and used as the picker's starting value; month is
     * the zero-based Calendar value.
     */
    int dia;
    int mes;
    int ano;
    /**
     * Two-digit date parts shared by both date listeners, so each pick overwrites the parts of the
     * previous one.
     */
    String dtDia, dtMes, dtAno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_venda_produto);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.txt_venda);

        Date criaData = new Date();
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras fall back to the current month (1 to 12) and the full year, as callers
            // send them.
            mesAtual = intent.getIntExtra("paramMes", criaData.getMonth() + 1);
            anoAtual = intent.getIntExtra("paramAno",  criaData.getYear() + 1900);
            cliente_nome = intent.getStringExtra("cliente_nome");
            cliente_id = intent.getStringExtra("cliente_id");
            produto_itens = intent.getStringExtra("produto_itens");
            // With no extra the total starts at 0, which the label, the dialog and the adjustment
            // math all start from.
            produto_valor_total = intent.getFloatExtra("produto_valor_total", 0);
            ondeVeio = intent.getIntExtra("ondeVeio", 0);
        }
        // Created before the first formataValor call below and before any watcher runs, since all
        // of them use this shared static helper.
        lib = new iLib(this);
        repositorioPro = new RepositorioProdutoTemp(this);

        repetirSpinner = (Spinner) findViewById(R.id.repetirSpinner);

        txtValorTotal = (EditText) findViewById(R.id.valor);
        // String.valueOf on a float gives the plain Java form, for example 100.0 rather than
        // 100,00, which the save path and the installment watcher can read back with Float
        // parsing.
        txtValorTotal.setText(String.valueOf(produto_valor_total));

        txtDtVenda = (EditText) findViewById(R.id.txtDtVenda);
        // Tapping the field opens a picker instead of relying on typed text; the listener then
        // writes both the display text and the stored date.
        txtDtVenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        showDialog(DATE_DIALOG_IDV);
            }
        });

        txtVencimento = (EditText) findViewById(R.id.txtVencimento);
        txtVencimento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        showDialog(DATE_DIALOG_IDI);
            }
        });

        txtProdutosDescricao = (EditText) findViewById(R.id.produtos);
        txtValorProdutos = (TextView) findViewById(R.id.txtValor);

        // The label shows the formatted total; tapping it or the edit button opens the discount
        // and surcharge dialog, whose add button rewrites this label.
        txtValorProdutos.setText("R$: " + lib.formataValor(produto_valor_total));
        txtValorProdutos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        showBuscaDesconto();
            }
        });


        editarValor = (ImageButton) findViewById(R.id.editarValor);
        editarValor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        showBuscaDesconto();
            }
        });

        editarProduto = (ImageButton) findViewById(R.id.editarProdutos);
        editarProdutoh = (ImageButton) findViewById(R.id.editarProdutosHide);
        // The visible edit-products button closes this screen, returning to the previous one; the
        // hidden twin is kept in the layout but not wired here.
        editarProduto.setVisibility(View.VISIBLE);
        editarProdutoh.setVisibility(View.INVISIBLE);

        txtValorParcial = (EditText) findViewById(R.id.vparcial);
        txtParcelamento = (EditText) findViewById(R.id.txtParcelamento);
        txtValorParcelamento = (EditText) findViewById(R.id.txtValorParcelamento);
        txtParcelamentoDias = (EditText) findViewById(R.id.txtParcelamentoDias);

        rbParcelamento = (RadioButton) findViewById(R.id.rbParcelamento);
        rbParcial = (RadioButton) findViewById(R.id.rbParcial);
        rbAvista = (RadioButton) findViewById(R.id.rbAvista);
        rbAprazo = (RadioButton) findViewById(R.id.rbAprazo);

        llParcelamento = (LinearLayout) findViewById(R.id.LayoutParcelamento);
        llParcial = (LinearLayout) findViewById(R.id.LayoutParcial);
        llParcelamentoDias = (LinearLayout) findViewById(R.id.LayoutParcelamentoDias);

        // finish() simply returns to the caller; nothing is saved and no result code is set on
        // this path.
        editarProduto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        finish();
            }
        });

        rbParcelamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Installments show the count box only; the custom-days box is driven by the
                // spinner listener, so it keeps its last state here.
                llParcelamento.setVisibility(View.VISIBLE);
                llParcial.setVisibility(View.GONE);

                rbParcelamento.setChecked(true);
            }
        });
        rbParcial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Partial payment shows the amount box and hides the installment boxes;
                // gravarDados then requires that amount and sets status 2.
                llParcelamento.setVisibility(View.GONE);
                llParcial.setVisibility(View.VISIBLE);
                llParcelamentoDias.setVisibility(View.GONE);

                rbParcial.setChecked(true);
            }
        });

        rbAprazo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both À prazo and À vista hide every extra box; the difference is only the status
                // value gravarDados derives, 0 for À prazo and 1 for À vista.
                llParcelamento.setVisibility(View.GONE);
                llParcial.setVisibility(View.GONE);
                llParcelamentoDias.setVisibility(View.GONE);

                rbAprazo.setChecked(true);
            }
        });

        rbAvista.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                llParcelamento.setVisibility(View.GONE);
                llParcial.setVisibility(View.GONE);
                llParcelamentoDias.setVisibility(View.GONE);

                rbAvista.setChecked(true);
            }
        });

        txtParcelamento.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable editable) {
                // Recomputes the preview of one installment from the total box and the count, for
                // example 300.0 and 3 gives 100 formatted by lib; if either box is empty the
                // preview is cleared.
                String valor = txtValorTotal.getText().toString();
                String dias = txtParcelamento.getText().toString();

                if (!valor.equals("") && !dias.equals("")){
                    Float vresult = Float.valueOf(valor);
                    // The preview divides the full total and ignores any partial amount, while
                    // gravarDados later divides total minus partial.
                    Float result = vresult / Integer.parseInt(dias);
                    txtValorParcelamento.setText(""+lib.formataValor(result));
                }else if (valor.equals("")){
                    txtValorParcelamento.setText("");
                }else if (dias.equals("")){
                    txtValorParcelamento.setText("");
                }
            }
        });

        // The array order defines the index values stored in repetirSpinnerId, so reordering these
        // labels changes which schedule gravarDados picks.
        txtRepetir = new String[] {"Mensal", "Semanal", "Anual", "Personalizado"};
        repetirSpinner.setAdapter(new ArrayAdapter<String>(appIncluirVendaProFinal.this, android.R.layout.simple_spinner_dropdown_item, txtRepetir));

        repetirSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                repetirSpinnerId = position;
                // Only Personalizado needs a day interval, so position 3 reveals the days box and
                // any other choice hides it.
                if (position == 3 ){
                    llParcelamentoDias.setVisibility(View.VISIBLE);
                }else {
                    llParcelamentoDias.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        //INICIANDO ANÚNCIOS
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        // The banner stays hidden until onAdLoaded fires, so a failed load leaves no empty space
        // in the layout.
        mAdView.setVisibility(View.GONE);
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(){
                mAdView.setVisibility(View.VISIBLE);
            }
        });
        //FINALIZANDO

        lancamento = repositorioPro.listarProduto();
        // The list shows the rows of the temporary product table; setExpanded lets the list take
        // its full height inside the scrolling form.
        adapter = new CarrinhoFinalListAdapter(this, lancamento);
        expandableListView = (ExpandableHeightListView) findViewById(R.id.ListViewAddEx);
        expandableListView.setAdapter(adapter);
        expandableListView.setExpanded(true);

        // Runs after the Intent was read, so the produto_itens passed in is replaced by the
        // current contents of the produtotemp table.
        getResults();

    }

    //ESCUTADOR DE RESULTADO DE INICIALIZAÇÃO DE OUTRA ACTIVITY
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    //FINAL DE ESCUTADOR DE RESULTADO DE INICIALIZAÇÃO DE OUTRA ACTIVITY

    private DatePickerDialog.OnDateSetListener mDateSetListenerDI = new DatePickerDialog.OnDateSetListener(){
        // DatePicker months are zero-based, so mesAno + 1 indexes the table whose slot 0 is empty;
        // the day is one-based and indexes directly. Picking March 5 gives mesAno 2 and diaDoMes
        // 5, so the screen shows 05/03/YYYY and the stored value is YYYY-03-05.
        public void onDateSet(DatePicker view, int anoSelecionado, int mesAno, int diaDoMes) {
            String meses[] = {"","01","02","03","04","05","06","07","08","09","10","11","12"};
            String dias[]  = {"","01","02","03","04","05","06","07","08","09","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30","31"};

            dtAno  = String.valueOf(anoSelecionado);
            dtMes   = String.valueOf(meses[(mesAno + 1)]);
            dtDia = String.valueOf(dias[(diaDoMes)]);
            dataVencimentoTxt = dtDia +"/"+ dtMes +"/"+ dtAno; //NA TELA
            // The stored form matches dataAtual() so gravarDados can compare the due date with
            // today by plain string equality.
            dataVencimento  = dtAno+"-"+dtMes +"-"+ dtDia; //NO BANCO
            txtVencimento.setText(dataVencimentoTxt);
        }
    };

    private DatePickerDialog.OnDateSetListener mDateSetListenerDV = new DatePickerDialog.OnDateSetListener(){
        // Same conversion as the due-date listener, but the result goes into dataVenda and the
        // sale-date field.
        public void onDateSet(DatePicker view, int anoSelecionado, int mesAno, int diaDoMes) {
            String meses[] = {"","01","02","03","04","05","06","07","08","09","10","11","12"};
            String dias[]  = {"","01","02","03","04","05","06","07","08","09","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30","31"};

            dtAno  = String.valueOf(anoSelecionado);
            dtMes   = String.valueOf(meses[(mesAno + 1)]);
            dtDia = String.valueOf(dias[(diaDoMes)]);
            dataVendaTxt = dtDia +"/"+ dtMes +"/"+ dtAno; //NA TELA
            dataVenda  = dtAno+"-"+dtMes +"-"+ dtDia; //NO BANCO
            txtDtVenda.setText(dataVendaTxt);
        }
    };

    @Override
    protected Dialog onCreateDialog(int id) {
        // Both pickers open on today's date; the Activity keeps each dialog made through
        // showDialog, so this factory runs once per id and later opens reuse that dialog.
        final Calendar c = Calendar.getInstance();
        ano = c.get(Calendar.YEAR);
        mes = c.get(Calendar.MONTH);
        dia = c.get(Calendar.DAY_OF_MONTH);

        switch (id) {
            case DATE_DIALOG_IDI:
                return new DatePickerDialog(this, mDateSetListenerDI, ano, mes, dia);
            case DATE_DIALOG_IDV:
                return new DatePickerDialog(this, mDateSetListenerDV, ano, mes, dia);
        }
        // Unknown ids give no dialog.
        return null;
    }

    /**
     * Today's date in the same yyyy-MM-dd form the listeners store, used to spot a due date set to
     * today.
     */
    public static String dataAtual(){
        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd");
        Date newData = new Date();
        return spf.format(newData);
    }

    /**
     * Reads the form, derives the payment status, applies the business checks, then writes rows
     * through gravacao and closes the screen with result code 111. It assumes
     * onOptionsItemSelected already found the total and both date fields non-empty.
     */
    public void gravarDados() {
        // gravacao inserts through this field, so it must be assigned here before any call to
        // gravacao.
        repositorio = new RepositorioLancamento(appIncluirVendaProFinal.this);
        lastID = RepositorioLancamento.getLastId();

        EditText txtValor = (EditText) findViewById(R.id.valor);
        pValor = (EditText) findViewById(R.id.vparcial);
        EditText txtProdutos = (EditText) findViewById(R.id.produtos);

        EditText txtParcela = (EditText) findViewById(R.id.txtParcelamento);
        EditText txtValorParcelamento = (EditText) findViewById(R.id.txtValorParcelamento);
        // Status 0 covers À prazo and installments, 1 is À vista and 2 is partial payment; the
        // same number is stored in the pago column.
        int status = 0;
        if (rbAvista.isChecked() == true) {
            status = 1;
        }
        if (rbParcial.isChecked() == true) {
            status = 2;
        }
        gravar = 1;

        nvalor = txtValorTotal.getText().toString();
        evalor = pValor.getText().toString();
        String dataVenc = dataVencimento;
        qtddias = txtParcelamentoDias.getText().toString();
        String nccliente = cliente_nome;
        parcelamento = txtParcelamento.getText().toString();

        //TESTANDO SE OS CAMPOS NÃO ESTÃO VAZIOS
        if (nvalor.equals("")) {
            messageBox("Valor", "informe o Valor!");
            gravar = 0;
        } else if (dataVenc.equals(dataAtual()) && status == 0) {
            messageBox("Pagamento à vista", "Para gravar com a data de hoje a venda deve esta paga. Marque a opção 'À vista' ou infome outra data.");
            gravar = 0;
        } else if (dataVenc.equals(dataAtual()) && status == 2) {
            messageBox("Pagamento à vista", "Para gravar com a data de hoje a venda deve esta paga. Marque a opção 'À vista' ou infome outra data.");
            gravar = 0;
        } else if (evalor.equals("") && status == 2) {
            messageBox("Pagamento Antecipado", "O campo pagamento antecipado está vazio, preencha ou selecione a opção do pagamento");
            gravar = 0;
        } else if (rbParcelamento.isChecked() && parcelamento.equals("")) {
            messageBox("Parcela", "Informe a quantidade de parcelas");
            gravar = 0;
        } else if (rbParcelamento.isChecked() && repetirSpinnerId == 3 && qtddias.equals("")) {
            messageBox("Parcela", "Informe a quantidade de dias");
            gravar = 0;
        }

        //SE TODOS OS CAMPOS ESTIVEREM CORRETOS, SALVA OS DADOS
        if (gravar != 0) { //SE NÃO TEM CAMPOS VAZIOS SALVA OS DADOS

            // Gives Float.parseFloat a number when no partial amount was typed, so non-partial
            // sales store 0 as vparcial.
            if (evalor.toString().equals("")) {
                evalor = "0.00";
            }

            //MOSTRA UM DIALOGO ENQUANTO SALVA OS DADOS
            ProgressDialog.show(this, "", getString(R.string.txtDialogo), false, true);

            //PAREMETROS DE SALVAMENTO
            String valor = nvalor;
            String vParcial = evalor;
            String vencimento = dataVencimento;
            String dtvenda = dataVenda;
            String clienteNome = nccliente;
            String nparcela = parcelamento;
            int vstatus = status;
            String produtos_list = txtProdutos.getText().toString();
            long id_cat = 9999; //Id categoria
            float itotal;
            float vparcela;
            long gravado = 0;
            // The client id comes from the Intent as text and is parsed here to the long column
            // type.
            long id_cliente = Long.valueOf(cliente_id); //id Cliente

            // Commas become dots so a value typed as 12,50 parses as 12.5; the same is done for
            // the partial amount.
            itotal = Float.parseFloat(valor.replace(",", "."));//Valor total
            float isparcial = Float.parseFloat(vParcial.replace(",", "."));//Valor parcial
            // dataVencimento is yyyy-MM-dd, so index 0 is the year, 1 the month and 2 the day.
            String[] vencsplit = vencimento.split("-"); //Vencimento

            diaVenc = Integer.parseInt(vencsplit[2]);
            mesVenc = Integer.parseInt(vencsplit[1]);
            anoVenc = Integer.parseInt(vencsplit[0]);

            if(rbParcelamento.isChecked()) {
                String parcelamentoList[];
                
                if (repetirSpinnerId == 3){
                    qtdDias = Integer.parseInt(qtddias);
                }

                // The schedule calls receive one less than the typed count, while the value and
                // the 1/n suffix use the full count; for 3 installments nparcelas is 2 and nparc
                // is 3.
                int nparcelas = Integer.parseInt(nparcela)-1;
                int nparc = Integer.parseInt(nparcela);
                // The partial amount is taken off before splitting: total 300 with 60 paid up
                // front and 3 installments gives 80 per row.
                vparcela = (itotal - isparcial)/nparc; //Valor da parcela

                if (repetirSpinnerId == 0){ //MENSAL
                    //MENSAL
                    parcelamentoList = lib.parcelamentoMensal(diaVenc, mesVenc, anoVenc, nparcelas);
                }else if (repetirSpinnerId == 1){ //SEMANAL
                    //SEMANAL
                    parcelamentoList = lib.parcelamentoSemanal(diaVenc, mesVenc, anoVenc, nparcelas);
                }else if (repetirSpinnerId == 2){ //ANUAL
                    //ANUAL
                    parcelamentoList = lib.parcelamentoAnual(diaVenc, mesVenc, anoVenc, nparcelas);
                }else if (repetirSpinnerId == 3){ //PERSONALIZADO
                    //PERSONALIZADO
                    parcelamentoList =  lib.parcelamentoPersonalizado(diaVenc, mesVenc, anoVenc, nparcelas, qtdDias);
                }else {
                    parcelamentoList = null;
                }

                // An id of 0 is reserved for single-row sales, so an installment series never gets
                // 0 as its shared id.
                if (lastID == 0){
                    lastID = 1;
                }

                for (int i = 0; i < parcelamentoList.length; i++) {
                    String novaData = "";
                    // Each schedule entry is read as year-month-day and rebuilt into the same form
                    // before the day is checked.
                    String split[] = parcelamentoList[i].split("-");

                    String ano = split[0];
                    String mes = split[1];
                    String dia = split[2];

                    novaData = ano + "-" + mes + "-" + dia;

                    if (parcelamentoList[i].equals("")){
                        novaData = ano + "-" + mes + "-" + dia;
                    }else if (novaData.equals(ano+"-02-31")) {
                        novaData = ano + "-02-28";
                    }else if (novaData.equals(ano+"-02-30")) {
                        novaData = ano + "-02-28";
                    }else if (novaData.equals(ano+"-02-29") && !new GregorianCalendar().isLeapYear(Integer.parseInt(ano))) {
                        novaData = ano + "-02-28";
                    }else if (novaData.equals(ano+"-04-31")) {
                        novaData = ano + "-04-30";
                    }else if (novaData.equals(ano+"-06-31")) {
                        novaData = ano + "-06-30";
                    }else if (novaData.equals(ano+"-09-31")) {
                        novaData = ano + "-09-30";
                    }else if (novaData.equals(ano+"-11-31")) {
                        novaData = ano + "-11-30";
                    }

                    // Each row gets the product text plus a position suffix, so with three
                    // installments the second row ends with "  2/3"; all rows share lastID,
                    // dtvenda and the item JSON.
                    gravado = gravacao(id_cat, id_cliente, clienteNome, vparcela, novaData, vstatus, produtos_list+"  "+(i+1)+"/"+nparc, isparcial, dtvenda, lastID, produto_itens);
                    // Interrompe as parcelas restantes se a gravação falhar
                    if (gravado <= 0) {
                        break;
                    }
                }
            } else{
                // A non-installment sale is one row with the full total, the picked due date and
                // id_parcelamento 0.
                vparcela = itotal; //Valor da parcela
                lastID = 0;
                gravado = gravacao(id_cat, id_cliente, clienteNome, vparcela, vencimento, vstatus, produtos_list, isparcial, dtvenda, lastID, produto_itens);
            }

            // Only the last gravacao result is checked: above -1 shows the success toast,
            // otherwise the error is logged; either way the screen closes below.
            if (gravado > -1) {
                Toast.makeText(this, "Venda Cadastrada com sucesso!!! ", Toast.LENGTH_SHORT).show();
            } else {
                Log.e("app - Gravar Novo", "Erro ao gravar um novo registro!!!");
            }

            // The launching Intent is sent back with code 111 so the caller can tell that a sale
            // was saved.
            Intent it = this.getIntent();
            setResult(111, it);
            finish();
        }
    }

    /**
     * Copies the arguments into a new TabelaLancamento and returns whatever repositorio.inserir
     * returns; the series id goes into id_parcelamento and the item JSON into itens.
     */
    public long gravacao(long id_cat, long id_cliente, String nome, float thevalor, String dataVencimento, int isStatus, String produtos, float isParcial, String dtvenda, int lastID, String produto_itens) {

        // Cria um objeto lançamento
        TabelaLancamento lancamento = new TabelaLancamento();
        lancamento.id_categoria = id_cat;
        lancamento.id_cliente = id_cliente;
        lancamento.valor = thevalor;
        lancamento.vencimento = dataVencimento;
        lancamento.pago = isStatus;
        lancamento.produtos = produtos;
        lancamento.vparcial = isParcial;
        lancamento.dtvenda = dtvenda;
        lancamento.id_parcelamento = lastID;
        lancamento.itens = produto_itens;

        // Salva
        return repositorio.inserir(lancamento);
    }

    /**
     * Shows a titled alert whose single OK button only closes it; the caller sets gravar to 0
     * itself, since the dialog does not block.
     */
    private void messageBox(String method, String message) {
        AlertDialog.Builder messageBox = new AlertDialog.Builder(this);
        messageBox.setTitle(method);
        messageBox.setMessage(message);
        messageBox.setNeutralButton("OK", null);
        messageBox.setIcon(R.drawable.ic_cash_multiple_black_24dp);
        messageBox.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu_add is shared, so the save item is made visible explicitly for this screen.
        getMenuInflater().inflate(R.menu.menu_add, menu);

        MenuItem fabTeff = menu.findItem(R.id.menu_gravar);
        fabTeff.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_gravar:

                // Only text presence is checked here; gravarDados reads the stored yyyy-MM-dd
                // fields filled by the date listeners.
                txtVencimento = (EditText) findViewById(R.id.txtVencimento);
                txtDtVenda = (EditText) findViewById(R.id.txtDtVenda);
                String vencimento = txtVencimento.getText().toString();
                String dtVenda = txtDtVenda.getText().toString();

                if(txtValorTotal.getText().toString().equals("") ){
                    messageBox("Valor da Venda", "Informe o valor da venda.");
                } else if(dtVenda.toString().equals("") ){
                    messageBox("Data da Venda", "Informe a data da venda.");
                }else if(vencimento.toString().equals("") ){
                    messageBox("Data de Vencimento", "Informe a data de vencimento.");
                }else {
                    // Reached only when the total, sale date and due date fields all hold text.
                    gravarDados();
                }
                break;
        }
        // Returning true for every item marks any menu selection, including unknown ones, as
        // handled.
        return true;
    }

    /**
     * Builds a fresh dialog on each open, so the typed adjustment values and the shared view
     * fields are replaced each time. The add button stays hidden until a watcher computes a value,
     * and applying it updates the screen label, the total box and produto_valor_total.
     */
    private void showBuscaDesconto() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_venda_produto_desconto);

        txtDescontoPorcentagem  = (EditText) dialog.findViewById(R.id.txtDescontoPorcentagem);
        txtValorDescontoPorcentagem  = (EditText) dialog.findViewById(R.id.txtValorDescontoPorcentagem);
        txtDescontoDinheiro  = (EditText) dialog.findViewById(R.id.txtDescontoDinheiro);
        txtValorDescontoDinheiro  = (EditText) dialog.findViewById(R.id.txtValorDescontoDinheiro);
        rbPorcentagem   = (RadioButton) dialog.findViewById(R.id.rbPorcentagem);
        rbDinheiro      = (RadioButton) dialog.findViewById(R.id.rbDinheiro);
        lldinheiro    = (LinearLayout) dialog.findViewById(R.id.LayoutDinheiro);
        llporcentagem = (LinearLayout) dialog.findViewById(R.id.LayoutPorcentagem);
        add             = (ButtonFloat) dialog.findViewById(R.id.add);
        voltar          = (ButtonFloat) dialog.findViewById(R.id.voltar);

        txtValorProdutosDial = (TextView) dialog.findViewById(R.id.txtValor);
        // The dialog starts from the current total, which already includes any adjustment applied
        // earlier.
        txtValorProdutosDial.setText("R$: " + lib.formataValor(produto_valor_total));

        add.setVisibility(View.GONE);

        rbPorcentagemAc         = (RadioButton) dialog.findViewById(R.id.rbPorcentagemAc);
        rbDinheiroAc            = (RadioButton) dialog.findViewById(R.id.rbDinheiroAc);
        lldinheiroAc            = (LinearLayout) dialog.findViewById(R.id.LayoutDinheiroAc);
        llporcentagemAc         = (LinearLayout) dialog.findViewById(R.id.LayoutPorcentagemAc);

        txtAcrescimoPorcentagem  = (EditText) dialog.findViewById(R.id.txtAcrescimoPorcentagem);
        txtValorAcrescimoPorcentagem  = (EditText) dialog.findViewById(R.id.txtValorAcrescimoPorcentagem);
        txtAcrescimoDinheiro  = (EditText) dialog.findViewById(R.id.txtAcrescimoDinheiro);
        txtValorAcrescimoDinheiro  = (EditText) dialog.findViewById(R.id.txtValorAcrescimoDinheiro);
        llDesconto      = (LinearLayout) dialog.findViewById(R.id.LayoutDesconto);
        llAcrescimo    = (LinearLayout) dialog.findViewById(R.id.LayoutAcrescimo);
        rbDesconto   = (RadioButton) dialog.findViewById(R.id.rbDesconto);
        rbAcrescimo      = (RadioButton) dialog.findViewById(R.id.rbAcrescimo);

        rbDesconto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view){
                // Switching between discount and surcharge also hides the discount money and
                // percentage boxes, so the user picks the method again.
                llDesconto.setVisibility(View.VISIBLE);
                llAcrescimo.setVisibility(View.GONE);
                lldinheiro.setVisibility(View.GONE);
                llporcentagem.setVisibility(View.GONE);
                rbDesconto.setChecked(true);
            }
        });

        rbAcrescimo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view){
                llAcrescimo.setVisibility(View.VISIBLE);
                llDesconto.setVisibility(View.GONE);
                lldinheiro.setVisibility(View.GONE);
                llporcentagem.setVisibility(View.GONE);
                rbAcrescimo.setChecked(true);
            }
        });

        rbPorcentagem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view){
                llporcentagem.setVisibility(View.VISIBLE);
                lldinheiro.setVisibility(View.GONE);
                rbPorcentagem.setChecked(true);
            }
        });

        rbPorcentagem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view){
                llporcentagem.setVisibility(View.VISIBLE);
                lldinheiro.setVisibility(View.GONE);
                rbPorcentagem.setChecked(true);
            }
        });

        // Money and percentage boxes within each section are mutually exclusive; the matching
        // watcher only runs once its box is typed into.
        rbDinheiro.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view){
                lldinheiro.setVisibility(View.VISIBLE);
                llporcentagem.setVisibility(View.GONE);
                rbDinheiro.setChecked(true);
            }
        });

        rbPorcentagemAc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view){
                llporcentagemAc.setVisibility(View.VISIBLE);
                lldinheiroAc.setVisibility(View.GONE);
                rbPorcentagemAc.setChecked(true);
            }
        });

        rbDinheiroAc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view){
                lldinheiroAc.setVisibility(View.VISIBLE);
                llporcentagemAc.setVisibility(View.GONE);
                rbDinheiroAc.setChecked(true);
            }
        });

        txtDescontoDinheiro.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {

                // A money discount subtracts the typed amount: total 100 with 15 typed gives 85,
                // stored in resultDesconto and shown formatted.
                String valor = txtDescontoDinheiro.getText().toString();
                String vtotal = txtValorDescontoDinheiro.getText().toString();

                if (!valor.equals("")) {
                    Float vl = Float.valueOf(valor);
                    resultDesconto = produto_valor_total - vl;
                    txtValorDescontoDinheiro.setText("R$: " + lib.formataValor(resultDesconto));
                    add.setVisibility(View.VISIBLE);
                } else if (valor.equals("")) {
                    txtValorDescontoDinheiro.setText("");
                    add.setVisibility(View.GONE);
                } else if (vtotal.equals("")) {
                    txtValorDescontoDinheiro.setText("");
                    add.setVisibility(View.GONE);
                }
            }
        });

        txtDescontoPorcentagem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {

                String valor = txtDescontoPorcentagem.getText().toString();
                String vtotal = txtValorDescontoPorcentagem.getText().toString();

                if (!valor.equals("")) {
                    // A percentage discount takes that share of the total: 10 on a total of 100
                    // removes 10 and leaves 90.
                    Float vl = Float.valueOf(valor);
                    double vl2 = produto_valor_total;
                    double result = (vl / 100.00) * vl2;
                    resultDesconto = (float) (vl2 - result);
                    txtValorDescontoPorcentagem.setText("R$: " + lib.formataValor(resultDesconto));
                    add.setVisibility(View.VISIBLE);
                } else if (valor.equals("")) {
                    txtValorDescontoPorcentagem.setText("");
                    add.setVisibility(View.GONE);
                } else if (vtotal.equals("")) {
                    txtValorDescontoPorcentagem.setText("");
                    add.setVisibility(View.GONE);
                }
            }
        });

        txtAcrescimoDinheiro.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {

                String valor = txtAcrescimoDinheiro.getText().toString();
                String vtotal = txtValorAcrescimoDinheiro.getText().toString();

                if (!valor.equals("")) {
                    // A money surcharge adds the typed amount: total 100 with 15 typed gives 115.
                    Float vl = Float.valueOf(valor);
                    resultAcrescimo = produto_valor_total + vl;
                    txtValorAcrescimoDinheiro.setText("R$: " + lib.formataValor(resultAcrescimo));
                    add.setVisibility(View.VISIBLE);
                } else if (valor.equals("")) {
                    txtValorAcrescimoDinheiro.setText("");
                    add.setVisibility(View.GONE);
                } else if (vtotal.equals("")) {
                    txtValorAcrescimoDinheiro.setText("");
                    add.setVisibility(View.GONE);
                }
            }
        });

        txtAcrescimoPorcentagem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {

                String valor = txtAcrescimoPorcentagem.getText().toString();
                String vtotal = txtValorAcrescimoPorcentagem.getText().toString();

                if (!valor.equals("")) {
                    Float vl = Float.valueOf(valor);
                    // Acréscimo calculado sobre o preço final (markup)
                    double result = produto_valor_total / ((100.00 - vl) / 100.00);
                    resultAcrescimo = (float) result;
                    txtValorAcrescimoPorcentagem.setText("R$: " + lib.formataValor(resultAcrescimo));
                    add.setVisibility(View.VISIBLE);
                } else if (valor.equals("")) {
                    txtValorAcrescimoPorcentagem.setText("");
                    add.setVisibility(View.GONE);
                } else if (vtotal.equals("")) {
                    txtValorAcrescimoPorcentagem.setText("");
                    add.setVisibility(View.GONE);
                }
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both checks run in turn; with Desconto checked the discount result replaces the
                // total, with Acréscimo checked the surcharge result does, and either path closes
                // the dialog.
                if (rbDesconto.isChecked()) {
                    txtValorProdutos.setText("R$: " + lib.formataValor(resultDesconto));
                    nvalor = (lib.formataValor(resultDesconto));
                    produto_valor_total = resultDesconto;
                    // The total box gets the plain float text again, so the save path and the
                    // installment watcher parse the adjusted value.
                    txtValorTotal.setText(String.valueOf(produto_valor_total));
                    dialog.dismiss();
                }

                if (rbAcrescimo.isChecked()) {
                    txtValorProdutos.setText("R$: " + lib.formataValor(resultAcrescimo));
                    nvalor = (lib.formataValor(resultAcrescimo));
                    produto_valor_total = resultAcrescimo;
                    txtValorTotal.setText(String.valueOf(produto_valor_total));
                    dialog.dismiss();
                }
            }
        });

        voltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without touching the total; values typed in the dialog are lost.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Rows of the temporary product table loaded in onCreate and given to the cart adapter;
     * static, so it is shared across instances.
     */
    private static List<TabelaProdutoTemp> lancamento;

    @Override
    public void onBackPressed() {
        // Back leaves without saving and without setting a result, like the home arrow.
        finish();
    }

    /**
     * Dumps every row of produtotemp into a JSON array of objects keyed by column name, with each
     * value read as a string, and stores the text in produto_itens. An empty table leaves the text
     * as [].
     */
    public static void getResults() {
        SQLiteDatabase db;
        // Opened read-only because this method only reads the table.
        db = SQLiteDatabase.openDatabase("/data/data/br.talnovik.vendas/databases/vendas.db", null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT * FROM produtotemp", null);
        JSONArray resultSet = new JSONArray();
        // moveToFirst followed by the isAfterLast check visits each row once; with no rows the
        // loop body never runs.
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            int totalColumn = cursor.getColumnCount();
            JSONObject rowObject = new JSONObject();
            for( int i=0 ;  i< totalColumn ; i++ ) {
                if( cursor.getColumnName(i) != null ) {
                    // JSONObject.put declares a checked exception, so each column is wrapped and a
                    // failure only skips that column.
                    try {
                        if( cursor.getString(i) != null ) {
                            Log.d("TAG_NAME1", cursor.getString(i) );
                            rowObject.put(cursor.getColumnName(i) ,  cursor.getString(i) );
                        } else {
                            // A null column is stored as an empty string, so every column name
                            // appears in each row object.
                            rowObject.put( cursor.getColumnName(i) ,  "" );
                        }
                    } catch( Exception e ) {
                        Log.d("TAG_NAME2", e.getMessage());
                    }
                }
            }
            resultSet.put(rowObject);
            cursor.moveToNext();
        }
        cursor.close();
        // Overwrites the value taken from the Intent; each row saved later carries this text as
        // its itens.
        produto_itens = resultSet.toString();
        Log.d("TAG_NAME3", resultSet.toString() );

    }

}
