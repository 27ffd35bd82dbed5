/*
 * Collects one sale in a form and writes it to the sales repository as one record, or as a series
 * of monthly instalment records. The two date pickers fill both the visible text fields and the
 * yyyy-MM-dd strings that are saved. The client and category pickers open searchable dialogs and
 * keep the chosen ids in txtId and txtIdCat. The save menu item checks the form, then calls
 * gravarDados, which validates again, computes the amounts and due dates, and inserts through
 * gravacao. After a save the activity returns result code 100 and closes.
 */
package br.talnovik.vendas.inserir;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.talnovik.vendas.R;
import br.talnovik.vendas.adapter.CategoriaListAdapter;
import br.talnovik.vendas.adapter.ClienteListAdapter;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class appIncluir extends AppCompatActivity {

    private Toolbar toolbar;
    /**
     * Created anew on each gravarDados call and then used by gravacao, so gravacao only works
     * after gravarDados has set it.
     */
    RepositorioLancamento repositorio;
    EditText txtDtVenda, txtVencimento, txtValor, txtValorParcial, txtValorParcelamento, txtParcelamento;
    RadioButton rbParcelamento, rbParcial, pagoNao, pagoParcial ;
    LinearLayout llParcelamento, llParcial;
    /**
     * Taken from the repository before inserting and stored as id_parcelamento on every instalment
     * of one sale, so the instalments share a value. It is forced to 0 for a single sale and
     * raised from 0 to 1 for an instalment sale.
     */
    int lastID;
    String evalor, parcelamento;
    /**
     * dataVenda and dataVencimento hold yyyy-MM-dd strings for storage, while the Txt variants
     * hold dd/MM/yyyy for display; all four are set only by the date-set listeners.
     */
    String dataVenda;
    String dataVencimento;
    String dataVencimentoTxt;
    String dataVendaTxt;
    /**
     * Replaced by every onCreate; gravarDados uses it to expand one due date into the monthly
     * instalment dates.
     */
    public static iLib lib;
    int dia, mes, ano;
    int diaVenc,mesVenc, anoVenc;
    /**
     * Acts as a flag in gravarDados: it starts at 1, any failed check sets it to 0, and the insert
     * runs only while it stays nonzero.
     */
    public int gravar;
    private ListView listaViewC, listaViewCat;

    /**
     * Read from the launching intent and passed unchanged to the new-client and new-category
     * screens together with ondeVeio.
     */
    public int mesAtual;
    public int anoAtual;
    int ondeVeio;

    private long idCliente[];
    private long idCategCat[];

    EditText txtCliente, txtIdCliente;
    EditText txtCategoria, txtIdCategoria;
    AutoCompleteTextView AutComp;
    AutoCompleteTextView AutCompCat;
    private List<TabelaCliente> lancamentoC;
    private List<TabelaCategoria> lancamentoCat;
    private int posicaoListaC;
    private int posicaoListaCat;
    /**
     * Ids of the client and category picked in the search dialogs; gravarDados saves them as
     * id_cliente and id_categoria, and both stay 0 until a pick is made.
     */
    private long txtId;
    private long txtIdCat;

    Dialog dialog1;
    Dialog dialog2;

    public static RepositorioCliente repositorioC;
    public static RepositorioCategoria repositorioCat;
    /**
     * Dialog ids for showDialog: IDI opens the due-date picker and IDV opens the sale-date picker;
     * onCreateDialog maps each id to its listener.
     */
    static final int DATE_DIALOG_IDI = 0;
    static final int DATE_DIALOG_IDV = 1;

    String dtDia, dtMes, dtAno;

    TextView mesano;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cadastro);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.txt_venda);

        // Its getters supply the defaults below: the current month (1 to 12) and the full year.
        final Date date = new Date();

        Intent i = getIntent();
        // When no extras are present the defaults apply and ondeVeio becomes 0.
        if (i != null) {
            mesAtual = i.getIntExtra("paramMes", date.getMonth() + 1);
            anoAtual = i.getIntExtra("paramAno", date.getYear() + 1900);
            ondeVeio = i.getIntExtra("ondeVeio", 0);
        }

        lib = new iLib(this);

        final EditText valor = (EditText) findViewById(R.id.valor);

        txtDtVenda = (EditText) findViewById(R.id.txtDtVenda);
        // Tapping the sale-date field opens the sale-date picker, whose listener fills this field
        // and dataVenda.
        txtDtVenda.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(DATE_DIALOG_IDV);
            }
        });

        txtVencimento = (EditText) findViewById(R.id.txtVencimento);
        // Tapping the due-date field opens the due-date picker, whose listener fills this field
        // and dataVencimento.
        txtVencimento.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(DATE_DIALOG_IDI);
            }
        });

        // autocomplete cliente
        txtCliente         = (EditText) findViewById(R.id.txtCliente);
        txtIdCliente         = (EditText) findViewById(R.id.txtIdCliente);

        // Tapping the client field opens the client search dialog in place of typing; a pick fills
        // the name field, its id field and txtId.
        txtCliente.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showBuscaCliente();
            }
        });

        // autocomplete categoria
        txtCategoria         = (EditText) findViewById(R.id.txtCategoria);
        txtIdCategoria         = (EditText) findViewById(R.id.txtIdCategoria);

        txtCategoria.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showBuscaCategoria();
            }
        });

        txtValor = (EditText) findViewById(R.id.valor);
        txtValorParcial = (EditText) findViewById(R.id.vparcial);
        txtParcelamento = (EditText) findViewById(R.id.txtParcelamento);
        txtValorParcelamento = (EditText) findViewById(R.id.txtValorParcelamento);
        rbParcelamento = (RadioButton) findViewById(R.id.rbParcelamento);
        rbParcial = (RadioButton) findViewById(R.id.rbParcial);
        pagoParcial = (RadioButton) findViewById(R.id.pagoParcial);
        pagoNao = (RadioButton) findViewById(R.id.pagoNao);
        llParcelamento = (LinearLayout) findViewById(R.id.LayoutParcelamento);
        llParcial = (LinearLayout) findViewById(R.id.LayoutParcial);

        // Choosing instalments shows the instalment inputs, hides the partial-payment input and
        // marks the sale as unpaid.
        rbParcelamento.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                llParcelamento.setVisibility(View.VISIBLE);
                llParcial.setVisibility(View.GONE);
                pagoNao.setChecked(true);
            }
        });

        // Choosing partial payment shows the advance-amount input, hides the instalment inputs and
        // selects the partial paid state (pago = 2).
        rbParcial.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                llParcelamento.setVisibility(View.GONE);
                llParcial.setVisibility(View.VISIBLE);
                pagoParcial.setChecked(true);
            }
        });

        txtParcelamento.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        valor.setText("");

        // Banner
        final AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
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
    public void onActivityResult(int requestCode, int result_code, Intent intent) {
        super.onActivityResult(requestCode, result_code, intent);
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        // Both pickers open on today's date; the fields ano, mes and dia are overwritten here with
        // Calendar values (0-based month).
        final Calendar calendar = Calendar.getInstance();
        ano = calendar.get(Calendar.YEAR);
        mes = calendar.get(Calendar.MONTH);
        dia = calendar.get(Calendar.DAY_OF_MONTH);

        switch (id) {
            case DATE_DIALOG_IDV:
                return new DatePickerDialog(this, mDateSetListenerDV, ano, mes, dia);
            case DATE_DIALOG_IDI:
                return new DatePickerDialog(this, mDateSetListenerDI, ano, mes, dia);
        }
        return null;
    }

    /**
     * Fills the due date. For 5 March 2024 the picker gives monthOfYear 2 and dayOfMonth 5, so the
     * text becomes 05/03/2024 and dataVencimento becomes 2024-03-05.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListenerDI = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Index 0 is empty in both tables: the month is looked up at monthOfYear + 1 because
            // the picker's month is 0-based, and the day is looked up directly because the day is
            // 1-based.
            String[] mes = {"", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
            String[] dia = {"", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12",
                    "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25",
                    "26", "27", "28", "29", "30", "31"};

            dtAno = String.valueOf(year);
            dtMes = String.valueOf(mes[monthOfYear+1]);
            dtDia = String.valueOf(dia[dayOfMonth]);

            // The dd/MM/yyyy form is only shown to the user; the yyyy-MM-dd form is what
            // gravarDados splits, compares with dataAtual and saves.
            dataVencimentoTxt = dtDia + "/" + dtMes + "/" + dtAno;
            dataVencimento = dtAno + "-" + dtMes + "-" + dtDia;

            txtVencimento.setText(dataVencimentoTxt);
        }
    };

    /**
     * Same conversion as the due-date listener, but fills the sale date, dataVenda and txtDtVenda.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListenerDV = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            String[] mes = {"", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
            String[] dia = {"", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12",
                    "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25",
                    "26", "27", "28", "29", "30", "31"};

            dtAno = String.valueOf(year);
            dtMes = String.valueOf(mes[monthOfYear+1]);
            dtDia = String.valueOf(dia[dayOfMonth]);

            dataVendaTxt = dtDia + "/" + dtMes + "/" + dtAno;
            dataVenda = dtAno + "-" + dtMes + "-" + dtDia;

            txtDtVenda.setText(dataVendaTxt);
        }
    };

    /**
     * Today's date in the same yyyy-MM-dd form the pickers produce, so gravarDados can compare it
     * to dataVencimento as plain strings.
     */
    public static String dataAtual(){
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(now);
    }

    EditText pValor;
    public void gravarDados()
    {
        // Read the last id before any insert so that every instalment written below shares the
        // same value.
        repositorio = new RepositorioLancamento(this);
        lastID = repositorio.getLastId(); // pega o id do ultimo registro gravado na tabela

        final EditText valor        = (EditText) findViewById(R.id.valor);
        pValor        = (EditText) findViewById(R.id.vparcial);

        final EditText produtos      = (EditText) findViewById(R.id.produtos);

        final EditText txtpParcelamento  = (EditText) findViewById(R.id.txtParcelamento);
        final EditText txtpValorParcelamento  = (EditText) findViewById(R.id.txtValorParcelamento);

        final RadioButton radioButtonSim = (RadioButton) findViewById(R.id.pagoSim);
        final RadioButton radioButtonNao = (RadioButton) findViewById(R.id.pagoNao);
        final RadioButton radioButtonPago = (RadioButton) findViewById(R.id.pagoParcial);

        // Maps the paid radio buttons to 1 (yes), 0 (no) and 2 (partial). The checks run in order,
        // so a later checked button overrides an earlier one.
        int pago = 0;
        if (radioButtonSim.isChecked()) {pago = 1;}
        if (radioButtonNao.isChecked()) {pago = 0;}
        if (radioButtonPago.isChecked()) {pago = 2;}

        gravar = 1;

        String txtvalor = valor.getText().toString();
        evalor = pValor.getText().toString();
        // Comes from the due-date picker, not from the text field; onOptionsItemSelected only
        // calls this method once that field is filled.
        String txtvencimento = dataVencimento;
        String txtdtVenda = dataVenda;
        String txtcliente = txtCliente.getText().toString();
        String txtcategoria = txtCategoria.getText().toString();
        parcelamento = txtpParcelamento.getText().toString();

        // The checks form one else-if chain, so only the first failing rule shows a message. The
        // client and category prompts offer either creating a new entry or opening the search
        // dialog.
        if (txtcliente.equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(appIncluir.this);
            builder.setTitle("Cliente");
            builder.setMessage("Selecione o cliente ou cadastre um novo.");
            builder.setIcon(R.drawable.ic_cash_multiple_black_24dp);

            builder.setPositiveButton("Cadastrar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    novocliente();
                }
            });

            builder.setNegativeButton("Selecionar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    showBuscaCliente();
                }
            });
            builder.show();
            gravar = 0;
        } else if (txtvalor.equals("")) {
            messageBox("Valor", "informe o Valor!");
            gravar = 0;
        } else if (txtcategoria.equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(appIncluir.this);
            builder.setTitle("Categoria");
            builder.setMessage("Selecione a categoria ou cadastre uma nova.");
            builder.setIcon(R.drawable.ic_cash_multiple_black_24dp);

            builder.setPositiveButton("Cadastrar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    novacategoria();
                }
            });

            builder.setNegativeButton("Selecionar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    showBuscaCategoria();
                }
            });
            builder.show();
            gravar = 0;
        } else if (txtvencimento.equals(dataAtual()) && pago == 0) {
            messageBox("Pagamento à vista", "Para gravar com a data de hoje a venda deve esta paga. Marque a opção 'Sim' ou infome outra data.");
            gravar = 0;
        } else if (txtvencimento.equals(dataAtual()) && pago == 2) {
            messageBox("Pagamento à vista", "Para gravar com a data de hoje a venda deve esta paga. Marque a opção 'Sim' ou infome outra data.");
            gravar = 0;
        } else if (evalor.equals("") && pago == 2) {
            messageBox("Pagamento Antecipado", "O campo pagamento antecipado está vazio, preencha ou selecione a opção do pagamento");
            gravar = 0;
        } else if (rbParcelamento.isChecked() && parcelamento.equals("")) {
            messageBox("Parcela", "Informe a quantidade de parcelas");
            gravar = 0;
        }

        if (gravar != 0) {
            // An empty advance becomes "0.00" so it parses to 0 and does not reduce the instalment
            // amount.
            if(evalor.toString().equals("")) { evalor = "0.00"; }

            // aguarde
                ProgressDialog.show(appIncluir.this,
                        "",
                        getString(R.string.txtDialogo),
                        false,
                        true
                );

            long ret = -1;
            // A decimal comma is turned into a dot before parsing, so "12,50" becomes 12.5.
            float fvalor = Float.parseFloat(txtvalor.replace(",", "."));
            float fevalor = Float.parseFloat(evalor.replace(",", "."));
            long lidCat = txtIdCat;
            long lidCli = txtId;

            // dados vencimento
            String[] dtVencimento = dataVencimento.split("-");
            diaVenc = Integer.parseInt(dtVencimento[2]);
            mesVenc = Integer.parseInt(dtVencimento[1]);
            anoVenc = Integer.parseInt(dtVencimento[0]);

            // verificar se foi marcado em parcelamento
            if (rbParcelamento.isChecked()) {
                int iparcelamento = Integer.parseInt(parcelamento);
                iparcelamento = iparcelamento - 1;
                int iQtdParcela = Integer.parseInt(parcelamento);

                // pega a data de vencimento e caucula a quantidade de vendimentos pelo parcelamento
                // vencimento inicial...
                // valor restante / quantidade de parcelas

                int inse = Integer.parseInt(parcelamento);

                // Each instalment carries the amount left after the advance, split evenly. For
                // example, a total of 300 with an advance of 60 and 3 instalments gives 80 per
                // record.
                fvalor = (fvalor - fevalor) / inse;
                // One record is inserted for each due date returned here; the first due date is
                // the one the user picked.
                String vencimentos[] = lib.parcelamentoMensal(diaVenc, mesVenc, anoVenc, iparcelamento);

                // sem registros anteriores, o id do parcelamento começa em 1
                if (lastID == 0) {
                    lastID = 1;
                }

                ret = 0;
                // ret starts at 0 so an empty date list skips the loop without reaching the
                // failure log below.
                for (int i = 0; i < vencimentos.length; i++) {
                    String[] source = vencimentos[i].split("-");
                    // recuper a data sem modificalção
                    String dataVencStr = source[0] + "-" + source[1] + "-" + source[2];

                    if (vencimentos[i].equals("")) {
                    }

                    // ajusta dias inexistentes no mês
                    if (dataVencStr.equals(source[0] + "-" +"02"+ "-31")) { dataVencStr = source[0] + "-" +"02"+ "-28"; }
                    if (dataVencStr.equals(source[0] + "-" +"02"+ "-30")) { dataVencStr = source[0] + "-" +"02"+ "-28"; }
                    if (dataVencStr.equals(source[0] + "-" +"02"+ "-29") && !new GregorianCalendar().isLeapYear(Integer.parseInt(source[0]))) { dataVencStr = source[0] + "-" +"02"+ "-28"; }
                    if (dataVencStr.equals(source[0] + "-" +"04"+ "-31")) { dataVencStr = source[0] + "-" +"04"+ "-30"; }
                    if (dataVencStr.equals(source[0] + "-" +"06"+ "-31")) { dataVencStr = source[0] + "-" +"06"+ "-30"; }
                    if (dataVencStr.equals(source[0] + "-" +"09"+ "-31")) { dataVencStr = source[0] + "-" +"09"+ "-30"; }
                    if (dataVencStr.equals(source[0] + "-" +"11"+ "-31")) { dataVencStr = source[0] + "-" +"11"+ "-30"; }

                    // The product text gets a counter such as "Shirt 2/3". Every record also
                    // carries the full advance and the same sale date and lastID. The loop stops
                    // at the first insert that returns 0 or less.
                    ret = gravacao(lidCat, lidCli, txtcliente, fvalor, dataVencStr, pago, produtos.getText().toString()+ " " +(i+1) +"/"+iQtdParcela, fevalor, txtdtVenda, lastID);
                    if (ret <= 0) {
                        break;
                    }
                }

            } else {
                // A single sale saves the picked due date and the full amount, unchanged by the
                // advance; the advance is stored separately as vparcial.
                lastID = 0; // se não foi marcado em parcelamento ... o id_parcelamento sera zero
                ret = gravacao(lidCat, lidCli, txtcliente, fvalor, txtvencimento, pago, produtos.getText().toString(), fevalor, txtdtVenda, lastID);
            }

            // A success toast is shown for any ret other than -1; -1 is only logged. In both cases
            // the activity returns code 100 and closes.
            if (ret > -1) {
                Toast.makeText(appIncluir.this, "Venda Cadastrada com sucesso!!! ", Toast.LENGTH_SHORT).show();
            } else {
                Log.e("app - Gravar Novo", "Erro ao gravar um novo registro!!!");
            }

            setResult(100, getIntent());
            finish();
        }
    }

    /**
     * Builds one TabelaLancamento from the arguments and returns the value given back by
     * repositorio.inserir, which gravarDados treats as the result: -1 is logged as an error and 0
     * or less ends the instalment loop.
     */
    public long gravacao(long id_categoria, long id_cliente, String cliente, float valor, String vencimento, int pago, String produtos, float vparcial, String dtvenda, int id_parcelamento) {
        TabelaLancamento itemvenda = new TabelaLancamento();
        itemvenda.id_categoria = id_categoria;
        itemvenda.id_cliente   = id_cliente;
        itemvenda.valor        = valor;
        itemvenda.vencimento   = vencimento;
        itemvenda.pago         = pago;
        itemvenda.produtos     = produtos;
        itemvenda.vparcial     = vparcial;
        itemvenda.dtvenda      = dtvenda;
        itemvenda.id_parcelamento      = id_parcelamento;

        return repositorio.inserir(itemvenda);
    }

    /**
     * Shows a message dialog with a single OK button that only closes it; used for every
     * validation message.
     */
    private void messageBox(String titulo, String messagem)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titulo);
        builder.setMessage(messagem);
        builder.setNeutralButton("OK", null);
        builder.setIcon(R.drawable.ic_cash_multiple_black_24dp);
        builder.show();
    }

    // CADASTRA CLIENTE NOVO
    private void novocliente() {
        // Opens client creation with request code 100, passing on the month, year and ondeVeio
        // together with paramTab 0.
        Intent i = new Intent(this, appIncluirCliente.class);
        i.putExtra("paramMes", mesAtual);
        i.putExtra("paramAno", anoAtual);
        i.putExtra("paramTab", 0);
        i.putExtra("ondeVeio", ondeVeio);
        startActivityForResult(i, 100);
    }

    // CADASTRA CATEGORIA NOVO
    private void novacategoria() {
        // Same as novocliente but opens category creation, with the same extras and request code
        // 100.
        Intent i = new Intent(this, appIncluirCategoria.class);
        i.putExtra("paramMes", mesAtual);
        i.putExtra("paramAno", anoAtual);
        i.putExtra("paramTab", 0);
        i.putExtra("ondeVeio", ondeVeio);
        startActivityForResult(i, 100);
    }

    /*
    SELECIONAR CLIENTE...
     */
    private void showBuscaCliente() {
        // A new dialog is built each time it opens, so its list and autocomplete always reflect
        // the current stored clients.
        dialog1 = new Dialog(this);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.padrao_busca_cliente);
        listaViewC = (ListView) dialog1.findViewById(R.id.ListView01);

        // Sets the shared repositorioC used by the list-refresh methods and by buscarCliente, so
        // those only work after this dialog has been opened once.
        repositorioC = new RepositorioCliente(this);
        RepositorioCliente obj = new RepositorioCliente(this);

        // The suggestions come from listarClienteCombo(1); picking one does not select a client
        // but filters the list below by the text now in the box.
        String[] itens = obj.listarClienteCombo(1);
        idCliente = obj.listarClienteComboID(1);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, itens);
        AutComp = (AutoCompleteTextView) dialog1.findViewById(R.id.autoCompleteTextView);
        AutComp.setAdapter(adapter);

        AutComp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
                String busca = AutComp.getText().toString();
                atualizaBuscaCli(busca);
            }
        });

        atualizarListagemCli();

        // A list tap selects a position in lancamentoC, which holds either the full list or the
        // last filtered list, whichever was loaded last.
        listaViewC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                SelecionarCliente(position);
            }
        });

        dialog1.show();
    }

    /**
     * Looks up a client by name through repositorioC, which is null until showBuscaCliente has
     * run.
     */
    protected TabelaCliente buscarCliente(String nome) {
        return repositorioC.buscarClientePorNome1(nome);
    }

    private void atualizarListagemCli(){
        // Reloads every client into the list and scrolls to posicaoListaC.
        lancamentoC = repositorioC.listarClientes();
        listaViewC.setAdapter(new ClienteListAdapter(this, lancamentoC));
        listaViewC.setSelection(posicaoListaC); // ajusta a posicao na listagem
    }

    private void atualizaBuscaCli(String busca) {
        // Replaces lancamentoC with the search results, so later taps index the filtered list.
        lancamentoC = repositorioC.listarClientesBusca(busca);
        listaViewC.setAdapter(new ClienteListAdapter(this, lancamentoC));
    }

    public void SelecionarCliente(final int posicao) {
        // Runs the selection after a 1000 ms delay and reads lancamentoC at that time; the
        // position must still be valid in that list.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final TabelaCliente cliente = lancamentoC.get(posicao);
                txtIdCliente.setText(String.valueOf(cliente.id));
                txtCliente.setText(cliente.nome);
                dialog1.dismiss();
                // Stores the client id that gravarDados saves as id_cliente; the id field above
                // only shows it.
                txtId = cliente.id;
            }
        }, 1000);

    }

    /**
     * Works like showBuscaCliente but for categories, using dialog2, lancamentoCat and
     * repositorioCat.
     */
    private void showBuscaCategoria() {
        dialog2 = new Dialog(this);
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.padrao_busca_categoria);
        listaViewCat = (ListView) dialog2.findViewById(R.id.ListView01);

        repositorioCat = new RepositorioCategoria(this);
        RepositorioCategoria obj = new RepositorioCategoria(this);

        String[] itens = obj.listarCategoriaCombo(1);
        idCategCat = obj.listarCategoriaComboID(1);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, itens);
        AutCompCat = (AutoCompleteTextView) dialog2.findViewById(R.id.autoCompleteTextView);
        AutCompCat.setAdapter(adapter);

        AutCompCat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
                String busca = AutCompCat.getText().toString();
                atualizaBuscaCat(busca);
            }
        });

        atualizarListagemCat();

        listaViewCat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                SelecionarCat(position);
            }
        });

        dialog2.show();
    }

    /**
     * Looks up a category by name through repositorioCat, which is set only when
     * showBuscaCategoria runs.
     */
    protected TabelaCategoria buscarCategoria(String nome) {
        return repositorioCat.buscarCategoriaPorNome1(nome);
    }

    /**
     * Reloads every category into the list and scrolls to posicaoListaCat.
     */
    private void atualizarListagemCat(){
        lancamentoCat = repositorioCat.listarCategorias();
        listaViewCat.setAdapter(new CategoriaListAdapter(this, lancamentoCat));
        listaViewCat.setSelection(posicaoListaCat); // ajusta a posicao na listagem
    }

    /**
     * Replaces lancamentoCat with the search results, so later taps index the filtered list.
     */
    private void atualizaBuscaCat(String buscaCat) {
        lancamentoCat = repositorioCat.listarCategoriaBusca(buscaCat);
        listaViewCat.setAdapter(new CategoriaListAdapter(this, lancamentoCat));
    }

    /**
     * After 1000 ms fills the category text and id fields, closes the dialog and stores the id
     * that gravarDados saves as id_categoria.
     */
    public void SelecionarCat(final int posicao) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final TabelaCategoria cat = lancamentoCat.get(posicao);
                txtIdCategoria.setText(String.valueOf(cat.id));
                txtCategoria.setText(cat.descricao);
                dialog2.dismiss();
                txtIdCat = cat.id;
            }
        }, 1000);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        // Makes sure the save action is visible, whatever its default in the menu resource.
        MenuItem item = menu.findItem(R.id.menu_gravar);
        item.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_gravar:

                // First check: amount, sale date and due date must be filled, checked in that
                // order. Since the date fields are filled by the pickers, passing this check also
                // means dataVenda and dataVencimento are set.
                final EditText valor = (EditText) findViewById(R.id.valor);
                txtVencimento = (EditText) findViewById(R.id.txtVencimento);
                txtDtVenda = (EditText) findViewById(R.id.txtDtVenda);
                String txtVencimentoVenda = txtVencimento.getText().toString();
                String txtDataVenda = txtDtVenda.getText().toString();

                if (valor.getText().toString().equals("")) {
                    messageBox("Valor da Venda", "Informe o valor da venda.");
                } else if (txtDataVenda.toString().equals("")) {
                    messageBox("Data da Venda", "Informe a data da venda.");
                } else if (txtVencimentoVenda.toString().equals("")) {
                    messageBox("Data de Vencimento", "Informe a data de vencimento.");
                } else {
                    gravarDados();
                }

                break;
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed(){
        finish();
    }
}
