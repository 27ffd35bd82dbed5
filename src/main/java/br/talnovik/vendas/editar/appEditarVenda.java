/*
 * Lets the user edit one stored sale, or one installment of it, and write the changes back.
 * onCreate reads the record id and context from the launching Intent, wires the form and its
 * listeners, then calls editarDados to fill the form from RepositorioLancamento,
 * RepositorioCategoria and RepositorioCliente. Client and category are chosen in separate pickers
 * whose results return through onActivityResult. Dates are shown as DD/MM/YYYY text and picked
 * through onCreateDialog. The save menu item runs gravarDados, which validates, converts dates to
 * YYYY-MM-DD and calls gravacao to update the record or gravacaoParc to insert further
 * installments; a successful update returns to the caller with result code 100.
 */
package br.talnovik.vendas.editar;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.talnovik.vendas.R;
import br.talnovik.vendas.filtro.appPesqCategoria;
import br.talnovik.vendas.filtro.appPesqCliente;
import br.talnovik.vendas.library.iLib;
import br.talnovik.vendas.repositorio.RepositorioCategoria;
import br.talnovik.vendas.repositorio.RepositorioCliente;
import br.talnovik.vendas.repositorio.RepositorioLancamento;
import br.talnovik.vendas.tabela.TabelaCategoria;
import br.talnovik.vendas.tabela.TabelaCliente;
import br.talnovik.vendas.tabela.TabelaLancamento;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class appEditarVenda extends AppCompatActivity {

    /**
     * Shared formatting and date-series helper, created in onCreate; editarDados and gravarDados
     * depend on it being set first.
     */
    public static iLib lib;

    /**
     * Month and year the caller was showing; forwarded to the pickers and handed back in
     * startMenuVoltar. mesAtual indexes lib.nomeMes, whose slot 0 is empty, so it runs 1 to 12.
     */
    public int mesAtual,anoAtual;
    static String titSub;

    /* Tabelas */
    TabelaLancamento tabela;
    TabelaCategoria tabelaCA;
    TabelaCliente tabelaCL;
    /* Criação dos repositórios. */
    RepositorioLancamento repositorio;
    RepositorioCategoria repositorioCA;
    RepositorioCliente repositorioCL;

    /**
     * List position from the caller, kept only so startMenuVoltar can return it unchanged.
     */
    private long posicaoLista;
    /**
     * ondeVeioPar == 2 switches the screen to single-installment editing; ondeVeio is passed back
     * untouched.
     */
    public int ondeVeio,ondeVeioPar;
    /**
     * venda_id selects the record loaded by editarDados and updated by gravacao; the other two ids
     * are replaced by picker results.
     */
    public long venda_id,cliente_id,categoria_id;
    EditText Valor;
    /**
     * pago holds the payment state written to the record: 0 not paid, 1 paid, 2 partial, set by
     * the radio listeners and recomputed from the radios in gravarDados. status copies pago only
     * when installments are saved.
     */
    int status,pago;
    /**
     * lastID is written as id_parcelamento: the sale id on installment saves, parcelamento_id when
     * editing a single installment, otherwise 0.
     */
    int parcelamento_id,lastID;
    private List<String> repetirLista = new ArrayList<>();
    private String[] txtRepetir; // Array de repetição de parcelamento
    TextView txtCategoria;
    TextView txtCliente;
    EditText  txtIdCliente, txtIdCategoria;
    public String categoria_nome;
    public String cliente_nome;

    LinearLayout llParcelamento,llParcial, llParcelamentoDias;

    EditText  txtValor, txtVencimento,  txtParcelamento, txtParcelamentoDias, txtValorParcelamento , txtValorParcial;
    RadioButton rbParcelamento, rbParcial ,rbAprazo, pagoSim, pagoNao;
    int diaVenc, mesVenc, anoVenc;
    int qtdDias;
    String parcelamento;
    String evalor,pvalor;
    EditText dValor, pValor, dProdutos;
    String datavenda;
    TextView txtCli,txtCat;
    LinearLayout llEditarParcela;

    private Toolbar toolbar;

    /**
     * Position chosen in repetirSpinner (0 to 3 in txtRepetir order); gravarDados uses it to pick
     * the date-series method in lib.
     */
    int repetirSpinnerId;
    Spinner repetirSpinner;

    /**
     * Dialog ids passed to showDialog and switched on in onCreateDialog: 0 opens the due-date
     * picker, 1 opens the sale-date picker.
     */
    static final int DATE_DIALOG_IDI = 0;
    static final int DATE_DIALOG_IDV = 1;

    EditText txtDtVenda;
    /**
     * Initial picker values parsed from the form text in onCreateDialog; months are zero-based as
     * DatePickerDialog expects.
     */
    int dias,mess;
    int diasV,messV;
    int anos;
    int anosV;

    String dataVenda,dataVendaTxt;
    String dtAno,dtMes,dtDia;

    String dataVencimento,dataVencimentoTxt,qtddias;

    public int mes;

    /**
     * Receives the picked due date. Writes it both as display text DD/MM/YYYY into txtVencimento
     * and as YYYY-MM-DD in dataVencimento.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListenerDI = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
                /*
                 * Grab the year, month, day from the datepicker
                 */

            String dtMes2[] = {"","01","02","03","04","05","06","07","08","09","10","11","12"};
            String dtDia2[] = {"","01","02","03","04","05","06","07","08","09","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30","31"};

            dtAno = String.valueOf(year);
            dtMes = String.valueOf(dtMes2[monthOfYear+1]);
            dtDia = String.valueOf(dtDia2[dayOfMonth]);

            dataVencimentoTxt = dtDia+"/"+dtMes+"/"+dtAno;
            dataVencimento = dtAno+"-"+dtMes+"-"+dtDia;

            /**
             * Set the date in activity
             */
            txtVencimento.setText(dataVencimentoTxt);
        }
    };

    /**
     * Same conversion as mDateSetListenerDI, but for the sale date, filling txtDtVenda and
     * dataVenda.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListenerDV = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            String dtMes2[] = {"","01","02","03","04","05","06","07","08","09","10","11","12"};
            String dtDia2[] = {"","01","02","03","04","05","06","07","08","09","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30","31"};

            dtAno = String.valueOf(year);
            dtMes = String.valueOf(dtMes2[monthOfYear+1]);
            dtDia = String.valueOf(dtDia2[dayOfMonth]);

            dataVendaTxt = dtDia+"/"+dtMes+"/"+dtAno;
            dataVenda = dtAno+"-"+dtMes+"-"+dtDia;

            /**
             * Set the date in activity
             */
            txtDtVenda.setText(dataVendaTxt);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /** Define a tela como sendo add_venda_editar.xml */
        setContentView(R.layout.add_venda_editar);

        // Toolbar
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.txt_editar);

        /** Instanciando os repositórios. */
        repositorio = new RepositorioLancamento(this);
        repositorioCA = new RepositorioCategoria(this);
        repositorioCL = new RepositorioCliente(this);

        // Fallback for missing extras: the current month (1 to 12) and the full year.
        Date data_atual = new Date();

        /** Pegando valores da intent. */
        Intent intent   =   getIntent();

        if(intent!=null){

            // Every extra falls back to 0 except the month and year; a missing venda_id loads
            // record 0 in editarDados.
            mesAtual = intent.getIntExtra("paramMes", data_atual.getMonth() + 1);
            anoAtual = intent.getIntExtra("paramAno", data_atual.getYear() + 1900);
            posicaoLista = intent.getLongExtra("posicaoLista",0);
            ondeVeioPar = intent.getIntExtra("ondeVeioPar",0);
            venda_id = intent.getLongExtra("venda_id",0);
            cliente_id = intent.getLongExtra("cliente_id",0);
            categoria_id = intent.getLongExtra("categoria_id",0);
            parcelamento_id = intent.getIntExtra("parcelamento_id",0);
            ondeVeio    =  intent.getIntExtra("ondeVeio", 0);
            titSub    =  intent.getStringExtra("titulo");

        }

        txtCli = (TextView)findViewById(R.id.txtCli);
        txtCat = (TextView)findViewById(R.id.txtCat);
        llEditarParcela = (LinearLayout) findViewById(R.id.llEditarParcela);

        /** Criação dos TextView. */
        txtDtVenda = (EditText) findViewById(R.id.txtDtVenda);
        // Tapping the date fields opens a picker instead of typing; both use the dialog-id
        // mechanism handled in onCreateDialog.
        txtDtVenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG_IDV);
            }
        });
        txtVencimento = (EditText)findViewById(R.id.txtVencimento);
        txtVencimento.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG_IDI);
            }
        }));

        txtCliente = (EditText)findViewById(R.id.txtCliente);
        txtIdCliente = (EditText)findViewById(R.id.txtIdCliente);

        // Opens the client picker. Client and category use the same request code 100, so
        // onActivityResult tells them apart only by result code.
        txtCliente.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /** Cria a intent. */
                Intent telaPesqCliente = new Intent(appEditarVenda.this, appPesqCliente.class);

                telaPesqCliente.putExtra("paramMes", mesAtual);
                telaPesqCliente.putExtra("paramAno", anoAtual);
                telaPesqCliente.putExtra("ondeVeioPar", 2);
                /** Chama a intent. */
                startActivityForResult(telaPesqCliente, 100);
            }
        }));

        txtCategoria = (EditText)findViewById(R.id.txtCategoria);
        txtIdCategoria = (EditText)findViewById(R.id.txtIdCategoria);

        txtCategoria.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /** Cria a intent. */
                Intent telaPesqCategoria = new Intent(appEditarVenda.this, appPesqCategoria.class);
                telaPesqCategoria.putExtra("paramMes", mesAtual);
                telaPesqCategoria.putExtra("paramAno", anoAtual);
                telaPesqCategoria.putExtra("ondeVeioPar", 2);
                /** Chama a intent. */
                startActivityForResult(telaPesqCategoria, 100);
            }
        }));

        // PAGO S/N
        pagoSim = (RadioButton) findViewById(R.id.pagoSim);
        pagoNao = (RadioButton) findViewById(R.id.pagoNao);

        // Instanciando o Lib
        lib = new iLib(this);

        // Indexes the month-name table with mesAtual, so a month outside that table's range throws
        // here.
        String mes1 			= lib.nomeMes[mesAtual];
        String ano1			= String.valueOf(anoAtual);

        // Informações do parcelamento
        repetirSpinner = (Spinner) findViewById(R.id.repetirSpinner);
        txtParcelamento 		= (EditText) findViewById(R.id.txtParcelamento);
        txtValorParcelamento 	= (EditText) findViewById(R.id.txtValorParcelamento);
        txtParcelamentoDias 	= (EditText) findViewById(R.id.txtParcelamentoDias);

        // Verifica se a peça é à vista ou vai ser parcelada.
        rbParcelamento = (RadioButton) findViewById(R.id.rbParcelamento);
        rbParcial = (RadioButton) findViewById(R.id.rbParcial);
        rbAprazo = (RadioButton) findViewById(R.id.rbAprazo);

        dValor = (EditText) findViewById(R.id.valor);
        pValor = (EditText) findViewById(R.id.vparcial);
        dProdutos = (EditText) findViewById(R.id.produtos);

        llParcelamento 		= (LinearLayout) findViewById(R.id.LayoutParcelamento);
        llParcial 			= (LinearLayout) findViewById(R.id.LayoutParcial);
        llParcelamentoDias  = (LinearLayout) findViewById(R.id.LayoutParcelamentoDias);

        // Installments: shows the installment fields and forces "not paid", since installments are
        // saved with pago 0.
        rbParcelamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llParcelamento.setVisibility(View.VISIBLE);
                llParcial.setVisibility(View.GONE);

                rbParcelamento.setChecked(true);
                pagoNao.setChecked(true);

                pago = 0;
            }
        });

        // Partial payment: shows only the partial-amount field and sets pago to 2; gravarDados
        // requires that amount to be non-empty and not "0,00".
        rbParcial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llParcelamento.setVisibility(View.GONE);
                llParcial.setVisibility(View.VISIBLE);
                llParcelamentoDias.setVisibility(View.GONE);

                rbParcial.setChecked(true);
                pagoNao.setChecked(true);

                pago =2;
            }
        });

        // Credit sale: hides all extra sections and clears the partial amount, so a previously
        // typed partial value is not saved as vparcial.
        rbAprazo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llParcelamento.setVisibility(View.GONE);
                llParcial.setVisibility(View.GONE);
                llParcelamentoDias.setVisibility(View.GONE);

                rbAprazo.setChecked(true);
                pagoNao.setChecked(true);

                pValor.setText("");

                pago=0;
            }
        });

        // Choosing paid or not paid always falls back to the credit-sale radio and hides the
        // partial section.
        pagoSim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llParcial.setVisibility(View.GONE);
                rbAprazo.setChecked(true);

                pago = 1;
            }
        });

        pagoNao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llParcial.setVisibility(View.GONE);
                rbAprazo.setChecked(true);

                pago = 0;
            }
        });

        /**
         * Verifica a quantidade de parcelas informadas para o cálculo dos valores
         * de divisão da parcela.
         */
        txtParcelamento.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String Total_Valor 			= dValor.getText().toString().replace(",", ".");
                String qtd_Total_Parcelas 	= txtParcelamento.getText().toString();

                if(Total_Valor.equals("") || qtd_Total_Parcelas.equals("")){

                }else{

                    float calculo = ((Float.valueOf(Total_Valor) / Integer.parseInt(qtd_Total_Parcelas)));
                    txtValorParcelamento.setText(""+lib.formataValor(calculo));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        /**
         * Verifica qual o tipo de dia que deseja para o repetidor do Parcelamento.
         */
        txtRepetir = new String[] {"Mensal","Semanal","Anual","Personalizado"} ;
        repetirSpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, txtRepetir));
        repetirSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                repetirSpinnerId = position;

                if(repetirSpinnerId==3){
                    llParcelamentoDias.setVisibility(View.VISIBLE);
                }else{
                    llParcelamentoDias.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Para não mandar para o banco de dados um valor zerado, caso necessário,
        // habilitar esse valor no banco.
        dValor.setText("");

        // Ads
        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setVisibility(View.GONE);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });

        // Carregar dados da venda
        editarDados();

        // Editar Parcela
        if(ondeVeioPar==2){

            toolbar.setTitle("Editar Parcela");

            txtCliente.setVisibility(View.GONE);

            txtCat.setText("Produtos Diversos");
            txtIdCategoria.setText("9999");
            txtCategoria.setVisibility(View.GONE);

            rbParcelamento.setVisibility(View.GONE);

            categoria_id = 9999;

            llEditarParcela.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Captura o retorno do Intente.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked; result 101 carries a category and 102 a client. Any other
        // result, such as a cancel, leaves the form as it was. For 101 and 102, data is assumed
        // non-null.
        super.onActivityResult(requestCode, resultCode, data);

        // Caso a Intent tenha retornado o valor esperado, da categoria.
        if (resultCode == 101){
            categoria_id = data.getLongExtra("id_categoria",0);
            categoria_nome = data.getStringExtra("nome_categoria");

            txtCategoria.setText(categoria_nome);
            // The hidden id field, not categoria_id, is what gravarDados reads when saving.
            txtIdCategoria.setText(String.valueOf(categoria_id));
        }
        // Caso a Intent tenha retornado o valor esperado, do cliente.
        if (resultCode == 102){
            cliente_id = data.getLongExtra("id_cliente",0);
            cliente_nome = data.getStringExtra("nome_cliente");

            txtCliente.setText(cliente_nome);
            txtIdCliente.setText(String.valueOf(cliente_id));
        }
    }

    /**
     * Both date fields are parsed before the switch, so both must already hold at least 10
     * characters in DD/MM/YYYY form or substring throws. Activity caches a dialog per id after the
     * first showDialog, so this method runs once per picker and later openings keep the earlier
     * date.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
	    /*
	     * id = 0: data de vencimento; id = 1: data da venda.
	     */

        String dataVencimento 	= txtVencimento.getText().toString();

        String dataIDia 	= dataVencimento.substring(0, 2);
        String dataIMes  	= dataVencimento.substring(3, 5);
        String dataIAno		= dataVencimento.substring(6, 10);

        String dataITMes;

        /**
         * Tratamento da data de vencimento para colocar no DataPicker
         */

        int m1i = (Integer.parseInt(dataIMes) - Integer.parseInt("01"));
        dataITMes = new Integer(m1i).toString();

        anos = Integer.parseInt(dataIAno);
        mess = Integer.parseInt(dataITMes);
        dias = Integer.parseInt(dataIDia);

        // Pega a data de venda e converte para o DatePicker

        String dataAtual 	= txtDtVenda.getText().toString();

        String dataATMes;
        String dataADia 	= dataAtual.substring(0, 2); // Dia
        String dataAMes  	= dataAtual.substring(3, 5); // Mes
        String dataAAno		= dataAtual.substring(6, 10); // Ano

        /**
         * Tratamento da data de venda
         */

        int m2i = (Integer.parseInt(dataAMes) - Integer.parseInt("01"));
        dataATMes = new Integer(m2i).toString();

        anosV = Integer.parseInt(dataAAno);
        messV = Integer.parseInt(dataATMes);

        diasV = Integer.parseInt(dataADia);

        switch (id) {
            case DATE_DIALOG_IDI:
                return new DatePickerDialog(this,
                        mDateSetListenerDI,
                        anos, mess, dias);
            case DATE_DIALOG_IDV:
                /*
                 * Opens the DatePickerDialog for the sale date with the
                 * parameters set above
                 */

                return new DatePickerDialog(this,
                        mDateSetListenerDV, anosV, messV, diasV);
        }
        // Unknown ids produce no dialog.
        return null;
    }

    /**
     * Reuses the launching Intent as the result, adding the month, year, list position, client,
     * status and payment state so the caller can refresh. It then finishes with result code 100.
     */
    public void startMenuVoltar() {

        /** Cria a intent. */
        Intent voltarMenu = getIntent();

        voltarMenu.putExtra("paramMes", mesAtual);
        voltarMenu.putExtra("paramAno", anoAtual);
        voltarMenu.putExtra("paramTab", 0);
        voltarMenu.putExtra("ondeVeio", ondeVeio);
        voltarMenu.putExtra("posicaoLista",posicaoLista);
        voltarMenu.putExtra("cliente_id",cliente_id);
        voltarMenu.putExtra("status",status);
        voltarMenu.putExtra("venda_pago",pago);
        voltarMenu.putExtra("ondeVeio",ondeVeio);
        voltarMenu.putExtra("titulo",titSub);

        /** Devolve o resultado. */
        setResult(100,voltarMenu);
        finish();
    }

    /**
     * Loads the record by venda_id, then its category and client by the ids stored in that record.
     * All three lookups must return objects, since their fields are read without null checks.
     */
    private void editarDados(){

        // Carrega a informação no objeto tabela.
        tabela = repositorio.editarLancamento(venda_id);
        tabelaCA = repositorioCA.editarCategoria(tabela.id_categoria);
        tabelaCL = repositorioCL.editarCliente(tabela.id_cliente);

        // Forma como vai vir os dados
        final String vencimento = lib.formataData(tabela.vencimento);
        final String valor      = lib.formataValor2(tabela.valor);
        final String vparcial      = lib.formataValor2(tabela.vparcial);

        // Records without a sale date still get text through lib.formataData, so the substring
        // parsing in onCreateDialog and gravarDados has input.
        if(tabela.dtvenda==null){
            datavenda = lib.formataData("0000-00-00");
        }else{
            datavenda = lib.formataData(tabela.dtvenda);
        }

        // Adicionando os valores
        txtVencimento.setText(vencimento);
        txtDtVenda.setText(datavenda);
        dValor.setText(valor);
        pValor.setText(vparcial);
        dProdutos.setText(tabela.produtos);

        txtCategoria.setText(tabelaCA.descricao);
        txtCat.setText(tabelaCA.descricao);

        txtCliente.setText(tabelaCL.nome);
        txtCli.setText(tabelaCL.nome);

        txtIdCategoria.setText(String.valueOf(tabela.id_categoria));
        txtIdCliente.setText(String.valueOf(tabela.id_cliente));

        // Se é a vista OU se é Parcelado
        if (tabela.pago==0){
            pagoNao.setChecked(true);
            rbAprazo.setChecked(true);

            llParcelamento.setVisibility(View.GONE);
            llParcial.setVisibility(View.GONE);
            llParcelamentoDias.setVisibility(View.GONE);
        }else if(tabela.pago==1){
            pagoSim.setChecked(true);
            rbAprazo.setChecked(true);

            llParcelamento.setVisibility(View.GONE);
            llParcial.setVisibility(View.GONE);
            llParcelamentoDias.setVisibility(View.GONE);
        }else if(tabela.pago==2){
            rbParcial.setChecked(true);

            llParcelamento.setVisibility(View.GONE);
            llParcial.setVisibility(View.VISIBLE);
            llParcelamentoDias.setVisibility(View.GONE);
        }
    }

    /**
     * Validates the form, converts dates and saves. With installments selected, the first
     * installment updates the existing record and each later one is inserted as a new record
     * sharing lastID. Without installments, the single record is updated.
     */
    public void gravarDados(){
        long retorno;


        // Informações da Venda
        if (pagoNao.isChecked()==true){
            pago = 0;
        }
        if (pagoSim.isChecked()==true){
            pago = 1;
        }

        if (rbParcial.isChecked()==true){
            pago = 2;
        }

        String valor 	    = dValor.getText().toString();
        pvalor              = pValor.getText().toString();

        String produtos     = dProdutos.getText().toString();
        String id_cliente 	= txtIdCliente.getText().toString();
        String id_categoria = txtIdCategoria.getText().toString();
        String vencimento 	= txtVencimento.getText().toString();

        // Both date fields must hold DD/MM/YYYY; they are reordered to YYYY-MM-DD for storage,
        // e.g. "05/03/YYYY" becomes "YYYY-03-05".
        String diaV 		= vencimento.substring(0, 2); // Dia
        String mesV  	    = vencimento.substring(3, 5); // Mes
        String anoV		    = vencimento.substring(6, 10); // Ano
        vencimento          = anoV+"-"+mesV+"-"+diaV;

        String dtVenda     = txtDtVenda.getText().toString();

        String diavenda 		= dtVenda.substring(0, 2); // Dia
        String mesvenda  	= dtVenda.substring(3, 5); // Mes
        String anovenda		    = dtVenda.substring(6, 10); // Ano
        dtVenda     = anovenda+"-"+mesvenda+"-"+diavenda;

        qtddias     = txtParcelamentoDias.getText().toString();
        parcelamento 		= txtParcelamento.getText().toString();
        evalor     = pValor.getText().toString();

        // Verifica se as informações estão preenchidas.
        int verificando = 1;
        if (valor.equals("")) {
            verificando = 0;
            messageBox("Erro ao Gravar", "Informe o Valor!");
        } else if (rbParcelamento.isChecked() && parcelamento.equals("")) {
            verificando = 0;
            messageBox("Parcela", "Informe a quantidade de parcelas");
        } else if (rbParcelamento.isChecked() && repetirSpinnerId == 3 && qtddias.equals("")) {
            verificando = 0;
            messageBox("Parcela", "Informe a quantidade de dias");
        }



        if(rbParcial.isChecked()){

            if(pvalor.equals("")){
                verificando = 0;
                messageBox("Pagamento Parcial","Digite um valor para o pagamento parcial!");
            }else{
                if(pvalor.equals("0,00")){
                    verificando = 0;
                    messageBox("Pagamento Parcial","Digite um valor para o pagamento parcial!");
                }
            }

        }

        // Tratamento do valor vindo do formulário.
        if (evalor.equals("")){
            evalor = "0.00";
        }

        if (pvalor.equals("")){
            pvalor = "0.00";
        }

        if(verificando==1){

            // Decimal commas become dots before parsing; non-numeric text throws
            // NumberFormatException here, as do empty id fields in Long.valueOf.
            float fValor = Float.parseFloat(valor.replace(",", "."));
            float fVparcial = Float.parseFloat(evalor.replace(",", "."));
            long fID_categoria = Long.valueOf(id_categoria);
            long fID_cliente = Long.valueOf(id_cliente);

            // Informações do parcelamento.

            String stringDia_Venc_Inicial 	= vencimento;
            String arrayDia_Venc_Inicial[] 	= stringDia_Venc_Inicial.split("-");

            diaVenc 					= Integer.parseInt(arrayDia_Venc_Inicial[2]);
            mesVenc 						= Integer.parseInt(arrayDia_Venc_Inicial[1]);
            anoVenc 					= Integer.parseInt(arrayDia_Venc_Inicial[0]);

            // Se for parcelado
            if(rbParcelamento.isChecked()==true){
                // Verificando se o parcelamento vai ser de x dias
                if(repetirSpinnerId==3){
                    qtdDias = Integer.parseInt(qtddias);
                }

                int intParcelamento = Integer.parseInt(parcelamento);

                // One less than the count is passed to the lib date-series methods. Example: 3
                // installments pass 2.
                int quantidadeParcelas = Integer.parseInt(txtParcelamento.getText().toString()) -1;

                // Valor da parcela é igual ao total menos o valor parcial, dividido pela quantidade de parcelas.
                float valorDaParcela = ((fValor - fVparcial) / intParcelamento);

                String[] arrayString = null;

                if(repetirSpinnerId == 0){
                    arrayString= lib.parcelamentoMensal(diaVenc, mesVenc, anoVenc, quantidadeParcelas);
                }else if(repetirSpinnerId == 1){
                    arrayString= lib.parcelamentoSemanal(diaVenc, mesVenc, anoVenc, quantidadeParcelas);
                }else if(repetirSpinnerId == 2){
                    arrayString= lib.parcelamentoAnual(diaVenc, mesVenc, anoVenc, quantidadeParcelas);
                }else if(repetirSpinnerId == 3){
                    arrayString= lib.parcelamentoPersonalizado(diaVenc, mesVenc, anoVenc, quantidadeParcelas,qtdDias);
                }

                // venda_id must fit in an int, or parseInt throws; every installment written below
                // shares this value as id_parcelamento.
                lastID = Integer.parseInt(String.valueOf(venda_id));
                status = pago;

                // INICIA AQUI A GRAVAÇÃO.

                retorno=0;

                // Each entry is split on "-" as year, month, day. Days that a month lacks are
                // clamped to its last day, so "YYYY-04-31" becomes "YYYY-04-30". February always
                // clamps to 28, including day 29.
                for(int i=0; i<arrayString.length; i++){
                    // Quebrando a string para gravar como padrão do SQL.
                    String f = arrayString[i];

                    String[] arrayCalculo = f.split("-");

                    // Ajusta datas inexistentes para o último dia do mês
                    String dataVenc = arrayCalculo[0]+"-"+arrayCalculo[1]+"-"+arrayCalculo[2];

                    if(f.equals("")){
                        f= null;
                    }else if(dataVenc.equals(arrayCalculo[0]+"-02-31")){
                        f= null;
                        dataVenc = arrayCalculo[0]+"-02-28";
                    }else if(dataVenc.equals(arrayCalculo[0]+"-02-30")){
                        f= null;
                        dataVenc = arrayCalculo[0]+"-02-28";
                    }else if(dataVenc.equals(arrayCalculo[0]+"-02-29") && !new GregorianCalendar().isLeapYear(Integer.parseInt(arrayCalculo[0]))){
                        f= null;
                        dataVenc = arrayCalculo[0]+"-02-28";
                    }else if(dataVenc.equals(arrayCalculo[0]+"-04-31")){
                        f= null;
                        dataVenc = arrayCalculo[0]+"-04-30";
                    }else if(dataVenc.equals(arrayCalculo[0]+"-06-31")){
                        f= null;
                        dataVenc = arrayCalculo[0]+"-06-30";
                    }else if(dataVenc.equals(arrayCalculo[0]+"-09-31")){
                        f= null;
                        dataVenc = arrayCalculo[0]+"-09-30";
                    }else if(dataVenc.equals(arrayCalculo[0]+"-11-31")){
                        f= null;
                        dataVenc = arrayCalculo[0]+"-11-30";
                    }else{
                        f= arrayCalculo[0]+"-"+arrayCalculo[1]+"-"+arrayCalculo[2];
                    }

                    int intParcela = i+1;

                    String nomeProduto = produtos+" "+intParcela+"/"+intParcelamento;

                    // The first installment updates venda_id and keeps the due date typed in the
                    // form rather than the first series date; every later installment is inserted
                    // with its series date.
                    if (i==0){
                        retorno = gravacao(venda_id,fID_categoria,fID_cliente,valorDaParcela,vencimento,pago,nomeProduto,fVparcial,dtVenda,lastID);
                    }else{
                        retorno = gravacaoParc(fID_categoria,fID_cliente,valorDaParcela, dataVenc, pago, nomeProduto,fVparcial,dtVenda, lastID);
                    }

                    // Stops at the first save that returns zero or less; installments already
                    // written stay written.
                    if (retorno<=0){
                        break;
                    }
                }

            }else{ // Se não for parcelado.

                // When editing a single installment, its existing parcelamento_id is kept;
                // otherwise the link to an installment group is cleared to 0.
                if(ondeVeioPar==2){
                    lastID = parcelamento_id;
                }else{
                    lastID = 0;
                }

                retorno = gravacao(venda_id,fID_categoria,fID_cliente,fValor, vencimento, pago, produtos,fVparcial,dtVenda, lastID);

            }

            if(retorno <= -1){
                Log.e("app - Gravar Novo","Erro ao gravar um novo registro!!!");
            }

        }


    }

    /**
     * Updates the record with the given id through repositorio.atualizar. A result above -1 shows
     * a success toast and runs startMenuVoltar, which sets result 100 and finishes the activity.
     * The repository result is returned either way so the caller can stop its loop.
     */
    public long gravacao(long id, long id_categoria,  long id_cliente,  float valor, String vencimento, int pago, String produtos, float vparcial, String dtvenda, int id_parcelamento){
        TabelaLancamento tabela = new TabelaLancamento();

        tabela.id = id;
        tabela.id_categoria = id_categoria;
        tabela.id_cliente = id_cliente;
        tabela.valor = valor;
        tabela.vencimento = vencimento;
        tabela.pago = pago;
        tabela.produtos = produtos;
        tabela.vparcial = vparcial;
        tabela.dtvenda = dtvenda;
        tabela.id_parcelamento = id_parcelamento;

        long retorno = repositorio.atualizar(tabela);

        if (retorno>-1){
            Toast.makeText(this,"Venda atualizada com sucesso!!!",Toast.LENGTH_SHORT).show();
            startMenuVoltar();

        }else{
            Log.e("app - Gravar Editar","Erro ao gravar o regitsro editado!!!");
        }

        return retorno;
    }

    /**
     * Builds a record without an id so repositorio.inserir creates a new row; used for every
     * installment after the first.
     */
    public long gravacaoParc(long id_categoria,  long id_cliente,  float valor, String vencimento, int pago, String produtos, float vparcial, String dtvenda, int id_parcelamento){
        TabelaLancamento tabela = new TabelaLancamento();

        tabela.id_categoria = id_categoria;
        tabela.id_cliente = id_cliente;
        tabela.valor = valor;
        tabela.vencimento = vencimento;
        tabela.pago = pago;
        tabela.produtos = produtos;
        tabela.vparcial = vparcial;
        tabela.dtvenda = dtvenda;
        tabela.id_parcelamento = id_parcelamento;

        long retorno = repositorio.inserir(tabela);

        return retorno;
    }

    /**
     * Shows a simple alert with a neutral OK button that only dismisses it.
     */
    private void messageBox(String tipo ,String mensagem) {
        AlertDialog.Builder msgAlerta = new AlertDialog.Builder(this);
        msgAlerta.setTitle(tipo);
        msgAlerta.setMessage(mensagem);
        msgAlerta.setNeutralButton("OK", null);
        msgAlerta.setIcon(R.drawable.ic_cash_multiple_black_24dp);
        msgAlerta.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add, menu);

        // The save item is made visible explicitly, since it comes from the shared menu_add
        // resource.
        menu.findItem(R.id.menu_gravar).setVisible(true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Leaving through the toolbar arrow or back button finishes without setResult, so
            // nothing is saved and the caller gets no result code 100.
            case android.R.id.home:
                finish();
                break;

            case R.id.menu_gravar:
                    gravarDados();
                break;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
