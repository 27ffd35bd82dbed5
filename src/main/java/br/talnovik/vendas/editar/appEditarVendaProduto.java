/*
 * Edits one stored sale (lancamento) in a form. onCreate reads the record id and list context from
 * the launching intent, wires the fields, and calls editarDados to fill the form from
 * RepositorioLancamento, RepositorioCategoria and RepositorioCliente. Client and category are
 * chosen in search screens whose replies come back through onActivityResult. The two date fields
 * open DatePicker dialogs whose listeners write the chosen dates back as dd/MM/yyyy text. The save
 * menu item runs gravarDados, which reads that text back, converts it for storage, updates the
 * record and returns the list context to the caller with result code 100.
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
import java.util.List;

/**
 * The screen keeps all form state in fields: the date listeners, onActivityResult and editarDados
 * write to the views, and gravarDados reads only the views back, so the visible text is what gets
 * saved.
 */
public class appEditarVendaProduto extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * Month and year of the list the caller was showing. They come from the intent and are only
     * passed on to the search screens and back in the result.
     */
    public int mesAtual;
    public int anoAtual;
    /**
     * Opaque value received from the caller and handed back unchanged by startMenuVoltar.
     */
    private long posicaoLista;
    public int ondeVeio;
    public int mes;
    String dataVencimento;
    String dataVencimentoTxt;
    String dataVenda;
    String dataVendaTxt;
    public long cliente_id;
    public String cliente_nome;
    public long categoria_id;
    public String categoria_nome;
    /**
     * Key of the record being edited. editarDados loads it and gravarDados writes it back into the
     * updated row, so it must be set before onCreate reaches editarDados.
     */
    public long venda_id;
    EditText txtValor;
    EditText txtParcelamento;
    EditText txtValorParcelamento;
    EditText txtParcelamentoDias;
    EditText txtValorParcial;
    EditText txtVencimento;
    EditText txtDtVenda;
    EditText Valor;
    EditText dValor;
    EditText pValor;
    EditText dProdutos;
    TextView txtCliente;
    TextView txtCategoria;
    EditText txtIdCliente;
    EditText txtIdCategoria;
    LinearLayout llParcelamento;
    LinearLayout llParcelamentoDias;
    LinearLayout llParcial;
    Spinner repetirSpinner;
    private String[] txtRepetir;
    private List<String> repetirLista = new ArrayList<String>();
    int repetirSpinnerId;
    int qtdDias;
    RadioButton rbParcelamento;
    RadioButton rbParcial;
    RadioButton rbAprazo;
    RadioButton pagoSim;
    RadioButton pagoNao;
    public static iLib lib;
    RepositorioLancamento repositorio;
    RepositorioCategoria repositorioCA;
    RepositorioCliente repositorioCL;
    TabelaLancamento tabela;
    TabelaCategoria tabelaCA;
    TabelaCliente tabelaCL;
    /**
     * Payment state saved with the record: 0 not paid, 1 paid, 2 partial (gravarDados derives it).
     * It is also sent back as venda_pago.
     */
    int pago;
    String datavenda;
    String pvalor;
    String qtddias;
    /**
     * Initial dates handed to the DatePicker dialogs, with the month already 0-based as DatePicker
     * expects.
     */
    int anos,mess,dias;
    int anosV,messV,diasV;
    /**
     * Dialog ids passed to showDialog: IDI opens the due-date picker and IDV opens the sale-date
     * picker.
     */
    static final int DATE_DIALOG_IDI = 0;
    static final int DATE_DIALOG_IDV = 1;
    String dtAno,dtMes,dtDia;
    int lastID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_venda_editar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.txt_editar);
        repositorio = new RepositorioLancamento(this);
        repositorioCA = new RepositorioCategoria(this);
        repositorioCL = new RepositorioCliente(this);
        Date agora = new Date();
        // Abaixo eu recebo o intente que foi iniciado
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras fall back to the current month (1 to 12) and the full year, as callers
            // send them.
            mesAtual = intent.getIntExtra("paramMes",agora.getMonth() + 1);
            anoAtual = intent.getIntExtra("paramAno",agora.getYear() + 1900);
            posicaoLista = intent.getLongExtra("posicaoLista",0);
            ondeVeio = intent.getIntExtra("ondeVeio",0);
            venda_id = intent.getLongExtra("venda_id",0);
            cliente_id = intent.getLongExtra("cliente_id",0);
            categoria_id = intent.getLongExtra("categoria_id",0);
        }
        /** Campo data venda */
        txtDtVenda = (EditText)findViewById(R.id.txtDtVenda);
        txtDtVenda.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Managed dialogs are built by onCreateDialog only on the first showDialog for an
                // id. Later opens reuse that dialog, so the start date it shows is the one read on
                // that first open.
                showDialog(DATE_DIALOG_IDV);
            }
        });

        /** Campo data vencimento parcela */
        txtVencimento = (EditText)findViewById(R.id.txtVencimento);
        txtVencimento.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(DATE_DIALOG_IDI);
            }
        });

        /** campo cliente */
        txtCliente = (EditText) findViewById(R.id.txtCliente);
        txtIdCliente = (EditText) findViewById(R.id.txtIdCliente);
        txtCliente.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent pesCliente = new Intent(appEditarVendaProduto.this, appPesqCliente.class);
                pesCliente.putExtra("paramMes", mesAtual);
                pesCliente.putExtra("paramAno", anoAtual);
                // Both search screens are started with request code 100. Their replies are told
                // apart only by the result code checked in onActivityResult.
                pesCliente.putExtra("ondeVeio", 2);
                startActivityForResult(pesCliente, 100);
            }
        });

        /** campo categoria */
        txtCategoria = (EditText) findViewById(R.id.txtCategoria);
        txtIdCategoria = (EditText) findViewById(R.id.txtIdCategoria);
        txtCategoria.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent pesCategoria = new Intent(appEditarVendaProduto.this, appPesqCategoria.class);
                pesCategoria.putExtra("paramMes", mesAtual);
                pesCategoria.putExtra("paramAno", anoAtual);
                pesCategoria.putExtra("ondeVeio",2);
                startActivityForResult(pesCategoria, 100);
            }
        });

        /** campo pago */
        pagoSim = (RadioButton) findViewById(R.id.pagoSim);
        pagoNao = (RadioButton) findViewById(R.id.pagoNao);

        lib = new iLib(this);

        // lib.nomeMes is indexed directly by mesAtual, so mesAtual must be a valid index into that
        // array.
        String mesA = lib.nomeMes[mesAtual];
        String anoA = String.valueOf(anoAtual);

        repetirSpinner = (Spinner)findViewById(R.id.repetirSpinner);
        txtParcelamento = (EditText)findViewById(R.id.txtParcelamento);
        txtValorParcelamento = (EditText)findViewById(R.id.txtValorParcelamento);
        txtParcelamentoDias = (EditText)findViewById(R.id.txtParcelamentoDias);
        rbParcelamento = (RadioButton) findViewById(R.id.rbParcelamento );
        rbParcial = (RadioButton) findViewById(R.id.rbParcial );
        rbAprazo = (RadioButton) findViewById(R.id.rbAprazo );
        dValor = (EditText) findViewById(R.id.valor );
        pValor = (EditText) findViewById(R.id.vparcial );
        dProdutos = (EditText) findViewById(R.id.produtos );
        llParcelamento = (LinearLayout) findViewById(R.id.LayoutParcelamento );
        llParcial = (LinearLayout) findViewById(R.id.LayoutParcial );
        llParcelamentoDias = (LinearLayout) findViewById(R.id.LayoutParcelamentoDias );

        // Each payment-mode radio shows only its own sub-layout and forces pagoNao. Choosing a
        // mode therefore always resets the paid flag, and gravarDados later turns it into 0 or 2.
        rbParcelamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llParcelamento.setVisibility(v.VISIBLE);
                llParcial.setVisibility(v.GONE);
                rbParcelamento.setChecked(true);
                pagoNao.setChecked(true);
            }
        });
        rbParcial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llParcelamento.setVisibility(v.GONE);
                llParcial.setVisibility(v.VISIBLE);
                llParcelamentoDias.setVisibility(v.GONE);
                rbParcial.setChecked(true);
                pagoNao.setChecked(true);
            }
        });
        rbAprazo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llParcelamento.setVisibility(v.GONE);
                llParcial.setVisibility(v.GONE);
                llParcelamentoDias.setVisibility(v.GONE);
                rbAprazo.setChecked(true);
                pagoNao.setChecked(true);
            }
        });

        txtParcelamento.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                String ts = dValor.getText().toString().replace(",", ".");
                String np = txtParcelamento.getText().toString();
                if (!ts.equals("") && !np.equals("")){
                    float res = Float.valueOf(ts) / Integer.parseInt(np);
                    txtValorParcelamento.setText(""+lib.formataValor(res));
                }
            }

        });

        txtRepetir =  new String[]{"Mensal","Semanal","Anual","Personalizado"};
        // Cria o adaptador para preencher o
        // o spinner da tela com as opcoes acima
        ArrayAdapter<String> txtRep = new ArrayAdapter(
                this,android.R.layout.simple_spinner_dropdown_item,txtRepetir);
        repetirSpinner.setAdapter(txtRep);
        repetirSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                repetirSpinnerId = position;
                // Position 3 is "Personalizado", the only choice that shows the custom-days field.
                // The other positions hide it.
                if (position == 3){
                    llParcelamentoDias.setVisibility(View.VISIBLE);
                }else{
                    llParcelamentoDias.setVisibility(View.GONE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        dValor.setText("");
        final AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner stays hidden until onAdLoaded fires, so a failed load leaves no empty space
        // in the layout.
        mAdView.setVisibility(View.GONE);
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }
        });

        // Runs last, after every view and listener it touches has been looked up.
        editarDados();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode 101 carries a category and 102 carries a client. Any other code, such as a
        // cancelled search, changes nothing. Both the visible name and the hidden id field are
        // updated, because gravarDados parses the id field.
        if (resultCode == 101) {
            categoria_id = data.getLongExtra("id_categoria",0);
            categoria_nome = data.getStringExtra("nome_categoria");
            txtCategoria.setText(categoria_nome);
            txtIdCategoria.setText(String.valueOf(categoria_id));
        }
        if (resultCode == 102) {
            cliente_id = data.getLongExtra("id_cliente",0);
            cliente_nome = data.getStringExtra("nome_cliente");
            txtCliente.setText(cliente_nome);
            txtIdCliente.setText(String.valueOf(cliente_id));
        }
    }

    // Listener para a dialog de "DatePickerDialog" funcionar
    private DatePickerDialog.OnDateSetListener mDateSetListenerDI = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int ano,
                              int mes, int dia) {
            // Index 0 is a blank entry, so the 1-based month and day can index the table directly
            // and come back zero-padded.
            String[] arrayMes = {
                    "",
                    "01",
                    "02",
                    "03",
                    "04",
                    "05",
                    "06",
                    "07",
                    "08",
                    "09",
                    "10",
                    "11",
                    "12"
            };
            String[] arrayDia = {
                    "",
                    "01",
                    "02",
                    "03",
                    "04",
                    "05",
                    "06",
                    "07",
                    "08",
                    "09",
                    "10",
                    "11",
                    "12",
                    "13",
                    "14",
                    "15",
                    "16",
                    "17",
                    "18",
                    "19",
                    "20",
                    "21",
                    "22",
                    "23",
                    "24",
                    "25",
                    "26",
                    "27",
                    "28",
                    "29",
                    "30",
                    "31"
            };
            dtAno = String.valueOf( ano );
            // DatePicker months are 0-based, hence mes + 1. For example, mes 2 and dia 7 give "03"
            // and "07", so the display becomes "07/03/" plus the year and the stored form becomes
            // the year plus "-03-07".
            dtMes = String.valueOf( arrayMes[ mes + 1 ] );
            dtDia = String.valueOf( arrayDia[ dia ] );
            // Two forms are built: dd/MM/yyyy for the field, which gravarDados and onCreateDialog
            // parse by position, and yyyy-MM-dd in dataVencimento.
            dataVencimentoTxt = dtDia + "/" + dtMes + "/" + dtAno;
            dataVencimento = dtAno + "-" + dtMes + "-" + dtDia;
            txtVencimento.setText( dataVencimentoTxt );
        }
    };
    private DatePickerDialog.OnDateSetListener mDateSetListenerDV = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int ano,
                              int mes, int dia) {
            String[] arrayMes = {
                    "",
                    "01",
                    "02",
                    "03",
                    "04",
                    "05",
                    "06",
                    "07",
                    "08",
                    "09",
                    "10",
                    "11",
                    "12"
            };
            String[] arrayDia = {
                    "",
                    "01",
                    "02",
                    "03",
                    "04",
                    "05",
                    "06",
                    "07",
                    "08",
                    "09",
                    "10",
                    "11",
                    "12",
                    "13",
                    "14",
                    "15",
                    "16",
                    "17",
                    "18",
                    "19",
                    "20",
                    "21",
                    "22",
                    "23",
                    "24",
                    "25",
                    "26",
                    "27",
                    "28",
                    "29",
                    "30",
                    "31"
            };
            dtAno = String.valueOf( ano );
            dtMes = String.valueOf( arrayMes[ mes + 1 ] );
            dtDia = String.valueOf( arrayDia[ dia ] );
            // Same conversion as the due-date listener, but written to the sale-date field and
            // dataVenda.
            dataVendaTxt = dtDia + "/" + dtMes + "/" + dtAno;
            dataVenda = dtAno + "-" + dtMes + "-" + dtDia;
            txtDtVenda.setText( dataVendaTxt );
        }
    };

    @Override
    protected Dialog onCreateDialog(int id) {
        /*** Campo data vencimento */
        String dtVenc = txtVencimento.getText().toString();
        String diaV = dtVenc.substring( 0, 2 );
        String mesV = dtVenc.substring( 3, 5 );
        String anoV = dtVenc.substring( 6, 10 );
        String mesVs = "01";
        // Subtracting 1 turns the 1-based month in the text into DatePicker's 0-based month. For
        // example, "15/08/..." gives mess 7 and dias 15.
        int mesVi = Integer.parseInt(mesV) - Integer.parseInt(mesVs);
        String mesVi2 = new Integer(mesVi).toString();
        anos = Integer.parseInt( anoV );
        mess = Integer.parseInt( mesVi2 );
        dias = Integer.parseInt( diaV );

        /*** Campo data venda */
        String dtVenda = txtDtVenda.getText().toString();
        String diaVD = dtVenda.substring( 0, 2 );
        String mesVD = dtVenda.substring( 3, 5 );
        String anoVD = dtVenda.substring( 6, 10 );
        String mesVDs = "01";
        int mesVDi = Integer.parseInt(mesVD) - Integer.parseInt(mesVDs);
        String mesVDi2 = new Integer(mesVDi).toString();
        anosV = Integer.parseInt( anoVD );
        messV = Integer.parseInt( mesVDi2 );
        diasV = Integer.parseInt( diaVD );

        switch (id) {
            case DATE_DIALOG_IDI:
                return new DatePickerDialog( this,
                        mDateSetListenerDI,
                        anos, mess, dias );
            case DATE_DIALOG_IDV:
                return new DatePickerDialog( this,
                        mDateSetListenerDV,
                        anosV, messV, diasV );
        }
        // Any id other than the two date dialogs produces no dialog.
        return null;
    }

    public void startMenuVoltar() {
        // Abaixo eu recebo o intente que foi iniciado
        Intent intent = getIntent();
        // Reuses the launching intent, adding the list context and the saved payment state, so the
        // caller can refresh the same month, tab and position. Result code 100 marks a completed
        // save.
        intent.putExtra("paramMes", mesAtual);
        intent.putExtra("paramAno", anoAtual);
        intent.putExtra("paramTab", 0);
        intent.putExtra("ondeVeio", ondeVeio);
        intent.putExtra("posicaoLista", posicaoLista);
        intent.putExtra("cliente_id", cliente_id);
        intent.putExtra("venda_pago",pago);
        setResult( 100,intent );
        finish();
    }

    private void editarDados( ) {
        // editar dados
        tabela = repositorio.editarLancamento( venda_id );
        tabelaCA = repositorioCA.editarCategoria( tabela.id_categoria );
        tabelaCL = repositorioCL.editarCliente( tabela.id_cliente );

        String vencimento = lib.formataData( tabela.vencimento );
        String valor = lib.formataValor2( tabela.valor );
        String vparcial = lib.formataValor2( tabela.vparcial );

        // A record without a sale date is given a placeholder date through formataData, so the
        // field still holds text that onCreateDialog and gravarDados can parse by position.
        if (tabela.dtvenda == null ){
            datavenda = lib.formataData( "0000-00-00" );
        }else{
            datavenda = lib.formataData( tabela.dtvenda );
        }
        txtVencimento.setText(vencimento);
        txtDtVenda.setText(datavenda);
        dValor.setText(valor);
        pValor.setText(vparcial);
        dProdutos.setText(tabela.produtos);
        txtCategoria.setText(tabelaCA.descricao);
        txtCliente.setText(tabelaCL.nome);
        txtIdCategoria.setText(String.valueOf(tabela.id_categoria));
        txtIdCliente.setText(String.valueOf(tabela.id_cliente));
        // Maps the stored pago code to the radios. Code 2 means partial payment, so it also marks
        // the record as not fully paid.
        if (tabela.pago == 0){
            pagoNao.setChecked(true);
        }else if (tabela.pago == 1){
            pagoSim.setChecked(true);
        }else if (tabela.pago == 2){
            rbParcial.setChecked(true);
            pagoNao.setChecked(true);
        }

        /**VALIDAR CAMPO PAGO PARCIAL*/
        if (tabela.vparcial > 0){
            llParcelamento.setVisibility( View.GONE);
            llParcial.setVisibility(View.VISIBLE);
            llParcelamentoDias.setVisibility(View.GONE);
            rbParcial.setChecked( true );
        }else{
            llParcelamento.setVisibility( View.GONE);
            llParcial.setVisibility(View.GONE);
            llParcelamentoDias.setVisibility(View.GONE);
            rbAprazo.setChecked( true );
        }
    }

    public void gravarDados() {
        // The checks run in order and later ones win. A checked rbParcial gives 2 whatever pagoSim
        // says, and any partial amount other than "" or "0,00" also gives 2.
        pago = 0;
        if (pagoNao.isChecked()){
           pago = 0;
        }
        if (pagoSim.isChecked()){
           pago = 1;
        }
        if (rbParcial.isChecked()){
            pago = 2;
        }

        String valor = dValor.getText().toString();
        pvalor = pValor.getText().toString();
        String produtos = dProdutos.getText().toString();
        String idcliente = txtIdCliente.getText().toString();
        String idcategoria = txtIdCategoria.getText().toString();

        if (!pvalor.equals("0,00") && !pvalor.equals("")){
            pago = 2;
        }
        /**CONVERTER A DATA SALVO NO BANCO*/
        String dtVencimento = txtVencimento.getText().toString();
        String diaV = dtVencimento.substring(0,2);
        String mesV = dtVencimento.substring(3,5);
        String anoV = dtVencimento.substring(6,10);
        String vencimentoBanco = anoV+"-"+mesV+"-"+diaV;

        String dtVenda = txtDtVenda.getText().toString();
        String diaVD = dtVenda.substring(0,2);
        String mesVD = dtVenda.substring(3,5);
        String anoVD = dtVenda.substring(6,10);
        String vendaBanco = anoVD+"-"+mesVD+"-"+diaVD;


        // Validation stops the save with a message box when the total is empty, or when partial
        // payment is chosen but no partial amount was typed.
        boolean checagem = true;
        if (valor.equals("")) {
            messageBox("Erro ao Gravar", "informe o Valor!");
            checagem = false;
        } else if (pvalor.equals("") && pago == 2) {
            messageBox("Pagamento Antecipado","O campo pagamento antecipado está vazio, preencha " +
                                              "ou selecione a opção do pagamento");
            checagem = false;
        }
        if ( checagem == true) {
            // An empty partial amount is stored as zero, which editarDados reads back as "a
            // prazo".
            if (pvalor.equals("")){
                pvalor = "0.00";
            }
            // The values are typed with a comma as the decimal mark, so the comma is swapped for a
            // dot before parsing. For example, "12,50" becomes 12.5. The id fields must hold
            // numbers, which editarDados or onActivityResult put there.
            float vvalor = Float.parseFloat(valor.replace(",","."));
            float vpvalor = Float.parseFloat(pvalor.replace(",","."));
            long vidcategoria = Long.parseLong(idcategoria);
            long vidcliente = Long.parseLong(idcliente);

            TabelaLancamento linha = new TabelaLancamento();
            linha.id = venda_id;
            linha.id_categoria = vidcategoria;
            linha.id_cliente = vidcliente;
            linha.valor = vvalor;
            linha.vencimento = vencimentoBanco;
            linha.pago = pago;
            linha.produtos = produtos;
            linha.vparcial = vpvalor;
            linha.dtvenda = vendaBanco;

            // A return value of -1 or lower means the update failed. Either way the screen closes
            // and returns result 100.
            long id = repositorio.atualizarCart(linha);
            if (id > -1) {
                Toast.makeText(this,"Venda atualizada com sucesso!!!",Toast.LENGTH_SHORT).show();

            } else {
                Log.e("app - Gravar Editar", "Erro ao gravar o regitsro editado!!!");
            }
            startMenuVoltar();
        }
    }

    private void messageBox(String vtitulo,String vmensagem){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle( vtitulo );
        builder.setMessage( vmensagem );
        // A null listener on the neutral button means OK only dismisses the box, leaving the form
        // as it was.
        builder.setNeutralButton( "OK", null );
        builder.setIcon( R.drawable.ic_cash_multiple_black_24dp );
        builder.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        // menu_add is shared, so the save item is made visible explicitly here.
        MenuItem pesquisar = menu.findItem(R.id.menu_gravar);
        pesquisar.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_gravar:
                gravarDados();
                break;
            // Home and back close the screen without setResult, so the caller gets no refreshed
            // context. Only a save goes through startMenuVoltar.
            case android.R.id.home:
                this.finish();
        }
        return true;
    }
    @Override
    public void onBackPressed() {
        this.finish();
    }
}
