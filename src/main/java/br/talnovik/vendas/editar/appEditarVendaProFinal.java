/*
 * Lets the user edit a stored sale. onCreate reads the sale id and client data from the launching
 * Intent and fills the form from the stored record. A background task copies the sale's JSON item
 * list into the temporary product table so the cart list can show it. The total can change through
 * the cart screen, which returns result code 100 with a new total, or through a discount/surcharge
 * dialog. Saving validates the form, then either rewrites the single sale record, or rewrites it
 * as the first installment and inserts one record per further installment, all linked through
 * venda_id. Several fields are static, so venda_id, produto_valor_total and produto_itens are
 * shared class-wide and are rewritten on every refresh.
 */
package br.talnovik.vendas.editar;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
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
import br.talnovik.vendas.repositorio.RepositorioCategoria;
import br.talnovik.vendas.repositorio.RepositorioCliente;
import br.talnovik.vendas.repositorio.RepositorioLancamento;
import br.talnovik.vendas.repositorio.RepositorioProdutoTemp;
import br.talnovik.vendas.tabela.TabelaCategoria;
import br.talnovik.vendas.tabela.TabelaCliente;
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
import org.json.JSONException;
import org.json.JSONObject;

public class appEditarVendaProFinal extends AppCompatActivity {

	/**
	 * Static, so each onCreate reassigns it; supplies the value and date formatting and the
	 * installment date lists used below.
	 */
	public static iLib lib;
	/**
	 * Temporary product table that holds the cart being edited; GetItens fills it and atualizar
	 * reads it.
	 */
	public static RepositorioProdutoTemp repositorioPro;
	/**
	 * Rows of the temporary product table last loaded by atualizar, handed to the cart list
	 * adapter.
	 */
	private static List<TabelaProdutoTemp> lancamento;
	RepositorioCategoria repositorioCA;
	RepositorioCliente repositorioCL;
	TabelaCategoria tabelaCA;
	TabelaCliente tabelaCL;
	TabelaLancamento tabela;
	RepositorioLancamento repositorio;
	/**
	 * Id of the sale being edited, read from the Intent; being static, the last opened sale
	 * replaces it. It is also stored as id_parcelamento on every installment record.
	 */
	public static long venda_id;
	/**
	 * Total as stored in the database when the form was filled, kept apart from
	 * produto_valor_total, which the dialog and the cart screen can change.
	 */
	float valorTotalDB;
    /**
     * Payment code set by gravarDados: 0 unpaid, 1 paid (Sim or À vista), 2 partly paid with an
     * advance.
     */
    int pago;
    Spinner repetirSpinner;
	/**
	 * Position chosen in repetirSpinner, starting at 0: 0 monthly, 1 weekly, 2 yearly, 3 custom
	 * interval in days; gravarDados uses it to pick the installment date generator.
	 */
	int repetirSpinnerId;

	/**
	 * Wires the form: reads extras, creates the repositories and attaches listeners that show or
	 * hide the payment sections. It then starts GetItens and fills the fields with editarDados.
	 * GetItens finishes later on the UI thread while editarDados runs at once, and both end by
	 * calling atualizar, so the cart list is drawn twice.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_venda_produto);

		// Localiza Toolbar e insere na view
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(R.string.txt_editar);

		// Date counts months from 0 and years from 1900, hence the +1 and +1900 in the defaults
		// below.
		Date currentTime = new Date();
		Intent intent = getIntent();
		if (intent != null) {
			// Missing extras fall back to the current month (1 to 12) and the full year, as callers
			// send them.
			mesAtual = intent.getIntExtra("paramMes", currentTime.getMonth() + 1);
			anoAtual = intent.getIntExtra("paramAno", currentTime.getYear() + 1900);
			cliente_nome = intent.getStringExtra("cliente_nome");
			// A missing cliente_id or venda_id becomes 0, and editarDados then looks up sale 0.
			cliente_id = intent.getLongExtra("cliente_id", 0);
			venda_id = intent.getLongExtra("venda_id", 0);
			produto_itens = intent.getStringExtra("produto_itens");
			produto_valor_total = intent.getFloatExtra("produto_valor_total", 0F);
			ondeVeio = intent.getIntExtra("ondeVeio", 0);
		}

		lib = new iLib(this);
		repositorioPro = new RepositorioProdutoTemp(this);
		repositorio = new RepositorioLancamento(this);
		repositorioCA = new RepositorioCategoria(this);
		repositorioCL = new RepositorioCliente(this);

       
		repetirSpinner = (Spinner) findViewById(R.id.repetirSpinner);

        txtValorTotal = (EditText)findViewById(R.id.valor);
        txtDtVenda = (EditText)findViewById(R.id.txtDtVenda);

        llPago = (LinearLayout)findViewById(R.id.llPago);
        // The paid/unpaid row is forced visible here, whatever the layout sets.
        llPago.setVisibility(View.VISIBLE);

        pagoSim = (RadioButton)findViewById(R.id.pagoSim);
        pagoNao = (RadioButton)findViewById(R.id.pagoNao);

        // The id goes to showDialog, which builds the dialog through onCreateDialog the first time
        // and reuses it afterwards.
        txtDtVenda.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(DATE_DIALOG_IDV);
            }
        });

      
        txtVencimento = (EditText)findViewById(R.id.txtVencimento);

        txtVencimento.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_IDI);
			}
		});

        txtProdutosDescricao = (EditText)findViewById(R.id.produtos);
		txtValorProdutos = (TextView) findViewById(R.id.txtValor);
		// Tapping the total opens the same discount/surcharge dialog as editarValor.
		txtValorProdutos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showBuscaDesconto();
			}
		});

		editarProduto = (ImageButton) findViewById(R.id.editarProdutos);
		// Opens the cart editor with request code 100; onActivityResult checks for result code
		// 100, not the request code, to pick up the new total.
		editarProduto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			Intent i = new Intent(appEditarVendaProFinal.this, appEditarVendaCarrinho.class);
			i.putExtra("ondeVeio", ondeVeio);
			startActivityForResult(i, 100);
			}
		});

		editarValor = (ImageButton) findViewById(R.id.editarValor);
		editarValor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			showBuscaDesconto();
			}
		});

        txtValorParcial = (EditText)findViewById(R.id.vparcial);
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

		// Each payment-mode radio shows only its own section; this one leaves llParcelamentoDias
		// as the spinner last set it.
		rbParcelamento.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				llParcelamento.setVisibility(View.VISIBLE);
				llParcial.setVisibility(View.GONE);
				rbParcelamento.setChecked(true);
			}
		});

		rbParcial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				llParcelamento.setVisibility(View.GONE);
				llParcial.setVisibility(View.VISIBLE);
				llParcelamentoDias.setVisibility(View.GONE);
				rbParcial.setChecked(true);
			}
		});

        rbAprazo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llParcelamento.setVisibility(View.GONE);
                llParcial.setVisibility(View.GONE);
                llParcelamentoDias.setVisibility(View.GONE);
                rbAprazo.setChecked(true);
            }
        });

        rbAvista.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llParcelamento.setVisibility(View.GONE);
                llParcial.setVisibility(View.GONE);
                llParcelamentoDias.setVisibility(View.GONE);
                rbAvista.setChecked(true);
            }
        });

		// Marking the sale as paid hides every installment section and selects rbAprazo, so
		// gravarDados sees pagoSim checked and rbParcelamento unchecked.
		pagoSim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				llParcelamento.setVisibility(View.GONE);
				llParcial.setVisibility(View.GONE);
				llParcelamentoDias.setVisibility(View.GONE);
				rbAprazo.setChecked(true);
			}
		});


		// Keeps the per-installment preview in step with the count: total divided by count, e.g.
		// "300,00" with "3" gives 100. The comma is swapped for a dot so Float can parse a comma
		// decimal, and an empty field on either side clears the preview.
		txtParcelamento.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				String vt = txtValorTotal.getText().toString();
				String vp = txtParcelamento.getText().toString();
				if ((!vt.equals("")) && (!vp.equals(""))) {
					float rv = Float.valueOf(vt.replace(",", ".")) / Integer.parseInt(vp);
					txtValorParcelamento.setText(""+lib.formataValor(rv));
				} else if (vt.equals("")) {
					txtValorParcelamento.setText("");
				} else if (vp.equals("")) {
					txtValorParcelamento.setText("");
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		
		// This order fixes the meaning of repetirSpinnerId: index 3 is the custom option.
		txtRepetir = new String[]{
				"Mensal",
				"Semanal",
				"Anual",
				"Personalizado"
		};

		ArrayAdapter<String> adapterRepetir = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, txtRepetir);
		repetirSpinner.setAdapter(adapterRepetir);

		repetirSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Only the custom option needs a day count, so only position 3 shows
				// llParcelamentoDias.
				repetirSpinnerId = position;

				if (position == 3) {
					llParcelamentoDias.setVisibility(View.VISIBLE);
				} else {
					llParcelamentoDias.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});


		// The banner stays hidden until an ad actually loads.
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		adView.setVisibility(View.GONE);
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
			}
		});

		new GetItens().execute();

		editarDados();
    }

	/**
	 * Any activity that finishes with result code 100 is treated as the cart editor returning, so
	 * the Intent must then be non-null. The returned total replaces produto_valor_total and the
	 * form total, and atualizar reloads the temp cart list.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent i) {
		super.onActivityResult(requestCode, resultCode, i);
		if (resultCode == 100) {
			produto_valor_total = i.getFloatExtra("produto_valor_total", 0F);
			txtValorTotal.setText(String.valueOf(produto_valor_total));
			txtValorProdutos.setText("R$: " + lib.formataValor(produto_valor_total));

			atualizar();
		}
	}

    /**
     * Loads sale venda_id, with its category and client, and copies its dates, values and
     * description into the form. pago decides which radios and sections show: 0 and 1 tick Não or
     * Sim together with rbAprazo, 2 ticks rbParcial and shows the advance field, and any other
     * value leaves the radios as the layout sets them.
     */
    private void editarDados() {
		tabela = repositorio.editarLancamento(venda_id);
		tabelaCA = repositorioCA.editarCategoria(tabela.id_categoria);
		tabelaCL = repositorioCL.editarCliente(tabela.id_cliente);

		String vencimento = lib.formataData(tabela.vencimento);
		String valor = lib.formataValor2(tabela.valor);
		String vparcial = lib.formataValor2(tabela.vparcial);
       
		// A null dtvenda is never passed to formataData; a fixed placeholder date is formatted
		// instead.
		if(tabela.dtvenda==null){
			datavenda = lib.formataData("0000-00-00");
		}else{
			datavenda = lib.formataData(tabela.dtvenda);
		}
		
		valorTotalDB = tabela.valor;

		txtVencimento.setText(vencimento);
		txtDtVenda.setText(datavenda);
		txtValorTotal.setText(valor);
        txtValorParcial.setText(vparcial);
		txtProdutosDescricao.setText(tabela.produtos);
		txtValorProdutos.setText("R$: " + lib.formataValor(tabela.valor));

		if(tabela.pago==0){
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
		
		atualizar();
	}

	/** Data picker callback **/
	private DatePickerDialog.OnDateSetListener mDateSetListenerDI =
			new DatePickerDialog.OnDateSetListener() {
				// DatePicker months start at 0, so monthOfYear + 1 indexes meses, while dayOfMonth
				// already starts at 1. Both tables pad to two digits, e.g. year 2024, month 2, day
				// 5 shows 05/03/2024 and keeps 2024-03-05 in dataVencimento.
				public void onDateSet(DatePicker view, int year,

									  int monthOfYear, int dayOfMonth) {
					final String[] meses={"", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
					final String[] dias = {"", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20","21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"};

					dtAno = String.valueOf(year);
					dtMes = String.valueOf(meses[monthOfYear + 1]);
					dtDia = String.valueOf(dias[dayOfMonth]);

					dataVencimentoTxt = dtDia + "/" + dtMes + "/" + dtAno;
					dataVencimento = dtAno + "-" + dtMes + "-" + dtDia;
					txtVencimento.setText(dataVencimentoTxt);

				}
			};

	/** Data picker callback **/
	private DatePickerDialog.OnDateSetListener mDateSetListenerDV =
			new DatePickerDialog.OnDateSetListener() {
				// Same padding as the due-date listener, but writes the sale date; gravarDados
				// reads the text field, not dataVenda.
				public void onDateSet(DatePicker view, int year,
									  int monthOfYear, int dayOfMonth) {
					final String[] meses={"", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
					final String[] dias = {"", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20","21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"};

					dtAno = String.valueOf(year);
					dtMes = String.valueOf(meses[monthOfYear + 1]);
					dtDia = String.valueOf(dias[dayOfMonth]);

					dataVendaTxt = dtDia + "/" + dtMes + "/" + dtAno;
					dataVenda = dtAno + "-" + dtMes + "-" + dtDia;
					txtDtVenda.setText(dataVendaTxt);

				}
			};
			
	static final int DATE_DIALOG_IDI = 0;
	static final int DATE_DIALOG_IDV = 1;
        /**
         * Builds the date picker for each dialog id, starting at today's date; any other id gives
         * null.
         */
        @Override
        protected Dialog onCreateDialog(int id) {
            // Get the calendar
            Calendar c = Calendar.getInstance();
            ano = c.get(Calendar.YEAR);
			mes = c.get(Calendar.MONTH);
			dia = c.get(Calendar.DAY_OF_MONTH);

            switch (id) {

            case DATE_DIALOG_IDI:
                // date picker for the due date, starting at today
                return new DatePickerDialog(this, mDateSetListenerDI,
                        ano, mes, dia);
                
              case DATE_DIALOG_IDV:
                  // date picker for the sale date, starting at today
                  return new DatePickerDialog(this, mDateSetListenerDV,
                          ano, mes, dia);
                
            }
            return null;
    }

    /**
     * Today as yyyy-MM-dd, the same shape gravarDados builds for vencimento, so the two can be
     * compared as strings.
     */
    public static String dataAtual() {
        SimpleDateFormat ft =
                new SimpleDateFormat("yyyy-MM-dd");
        Date cal = new Date();
        return ft.format(cal);
    }

    /**
     * Validates the form and saves. The payment checks run in order and a later checked radio
     * wins: rbParcial over rbAvista over pagoSim over pagoNao. Rejections are tested in this
     * order: empty total, due today while unpaid or partly paid, partial payment without an
     * advance, installments without a count, and custom interval without days. Only the first
     * failing rule shows its message, and nothing is written.
     */
    public void gravarDados() {

		String p = txtProdutosDescricao.getText().toString();

        pago = 0;

        if(pagoNao.isChecked()) pago=0;
        if(pagoSim.isChecked()) pago=1;
        if(rbAvista.isChecked()) pago=1;
        if(rbParcial.isChecked()) pago=2;



        gravar =1;

        nvalor = txtValorTotal.getText().toString();
        evalor = txtValorParcial.getText().toString();
        
        String vencimento = txtVencimento.getText().toString();
        
        // Fixed positions need text of at least ten characters: dd at 0-2, MM at 3-5, yyyy at
        // 6-10, e.g. "05/03/2024" becomes "2024-03-05".
        final String venc_dia = vencimento.substring(0, 2);
        final String venc_mes = vencimento.substring(3, 5);
        final String venc_ano = vencimento.substring(6, 10);

        vencimento = venc_ano + "-" + venc_mes + "-" + venc_dia;
        
        String datavenda = txtDtVenda.getText().toString();

        final String venda_dia = datavenda.substring(0, 2);
        final String venda_mes = datavenda.substring(3, 5);
        final String venda_ano = datavenda.substring(6, 10);

        datavenda = venda_ano + "-" + venda_mes + "-" + venda_dia;

        //parcelamento
        qtddias = txtParcelamentoDias.getText().toString();
        String c = cliente_nome;

        parcelamento = txtParcelamento.getText().toString();

        if ((nvalor.equals(""))) {
            messageBox("Valor", "informe o Valor!");
            gravar =0;

        } else if (vencimento.equals(dataAtual()) && pago==0) {

	       
            messageBox("Pagamento à vista", "Para gravar com a data de hoje a venda deve esta paga. Marque a opção 'À vista' ou infome outra data.");
            gravar =0;
		}  else if (vencimento.equals(dataAtual()) && pago==2) {

		   
		   messageBox("Pagamento à vista", "Para gravar com a data de hoje a venda deve esta paga. Marque a opção 'À vista' ou infome outra data.");
		   gravar =0;
	   } else if ((evalor.equals("")) && pago==2) {

		    messageBox("Pagamento Antecipado", "O campo pagamento antecipado está vazio, preencha ou selecione a opção do pagamento");
		    gravar =0;

		} else  if (rbParcelamento.isChecked() && (parcelamento.equals(""))) {
			messageBox("Parcela", "Informe a quantidade de parcelas");
			gravar =0;
		} else if (rbParcelamento.isChecked() && repetirSpinnerId == 3 && qtddias.equals("")) {
			messageBox("Parcela", "Informe a quantidade de dias");
			gravar =0;
		}

        // An empty advance is saved as zero.
        if (gravar!=0) {
			if(evalor.toString().equals("")){
				evalor ="0.00";
			}

        	//DISPARA MENSAGEM AO SALVAR
        	ProgressDialog.show(this, "", getString(R.string.txtDialogo), false, true);

        	// Values may use a comma as decimal mark; it is swapped for a dot before parsing.
        	float p2 = Float.parseFloat(nvalor.replace(",", "."));
        	float evalor2 = Float.parseFloat(evalor.replace(",", "."));

			// The due date is split back into numbers for the installment generators.
			String[] Data = vencimento.split("-");
			diaVenc = Integer.parseInt(Data[2]);
			mesVenc = Integer.parseInt(Data[1]);
			anoVenc = Integer.parseInt(Data[0]);
			
        	long resultado = 0L;

        	// Installment path: the amount left after the advance is split evenly, e.g. total 300,
        	// advance 60 and 4 installments give 60 each. The generator gets the count minus one,
        	// and each date string it returns becomes one record, numbered by its position.
        	if (rbParcelamento.isChecked()) {

				if (repetirSpinnerId == 3) {
					qtdDias = Integer.parseInt(qtddias);
				}
			    int parc = Integer.parseInt(parcelamento);
                int parc2 = Integer.parseInt(parcelamento) - 1;
                float Rv = (p2 - evalor2) / parc;

				String[] Parcelamento = null;

				if (repetirSpinnerId == 0) {
					Parcelamento = lib.parcelamentoMensal(diaVenc, mesVenc, anoVenc, parc2);
				} else if (repetirSpinnerId == 1) {
					Parcelamento = lib.parcelamentoSemanal(diaVenc, mesVenc, anoVenc, parc2);
				} else if (repetirSpinnerId == 2) {
					Parcelamento = lib.parcelamentoAnual(diaVenc, mesVenc, anoVenc, parc2);
				} else if (repetirSpinnerId == 3) {
					Parcelamento = lib.parcelamentoPersonalizado(diaVenc, mesVenc, anoVenc, parc2, qtdDias);
				}

                // The edited sale's id goes on every installment as id_parcelamento so they stay
                // grouped; parseInt throws if the id is beyond int range.
                lastID = Integer.parseInt(String.valueOf(venda_id));
                
                for(int pos=0; pos < Parcelamento.length; pos++){

        			// Each date string is split on "-" and rebuilt from its first three parts, the
        			// first being treated as the year.
        			String[] Parcelas = Parcelamento[pos].split("-");
                    String vencParcela = Parcelas[0] + "-" + Parcelas[1] + "-" + Parcelas[2];
                    // ajusta dias inexistentes no mes
                    if (vencParcela.equals(Parcelas[0]+"-02-31")){
                      vencParcela = Parcelas[0] + "-02-28";
                      
                    }else if (vencParcela.equals(Parcelas[0]+"-02-30")){
                   	  vencParcela = Parcelas[0] + "-02-28";
                   	     
                   	 }else if (vencParcela.equals(Parcelas[0]+"-02-29") && !new GregorianCalendar().isLeapYear(Integer.parseInt(Parcelas[0]))){
                       vencParcela = Parcelas[0] + "-02-28";
                       
                     }else if (vencParcela.equals(Parcelas[0]+"-04-31")){
                       vencParcela = Parcelas[0] + "-04-30";
                    
                     }else if (vencParcela.equals(Parcelas[0]+"-06-31")){
                     	vencParcela = Parcelas[0] + "-06-30";
                    	
                     }else if (vencParcela.equals(Parcelas[0]+"-09-31")){
                      vencParcela = Parcelas[0] + "-09-30";
                    
                     }else if (vencParcela.equals(Parcelas[0]+"-11-31")){
                    	vencParcela = Parcelas[0] + "-11-30"; 
                    	
                    }
                    
                    // The description gets a position suffix, e.g. the second of four installments
                    // ends in "  2/4".
                    String pr = p + "  " + (pos + 1) + "/" + parc;
        		
                    // The first installment overwrites the edited sale itself and keeps the form's
                    // due date; later ones are inserted as new records with their generated date.
                    if(pos==0){
                    	
                    	resultado = gravacao(venda_id, 9999, cliente_id, c, Rv, vencimento, pago, pr, evalor2, datavenda, lastID, produto_itens);
                    
                	} else{
                			
               			resultado = gravacaoParc(9999, cliente_id, c, Rv, vencParcela, pago, pr, evalor2, datavenda, lastID, produto_itens);
                	
                	}
                    // A write returning 0 or less stops the loop, leaving the installments already
                    // written in place.
                    if(resultado<=0){
                    	break;
                }
            } 
            } else {
            	// Single payment: the whole total, not the remainder after the advance, is saved
            	// in one record with no installment link.
            	lastID = 0;
            	
            	resultado = gravacao(venda_id, 9999, cliente_id, c,p2, vencimento, pago, p, evalor2, datavenda, lastID, produto_itens);
            }
            
            // A toast confirms any result above -1; otherwise there is only a log entry.
            if (resultado > -1) {
            	
            	Toast.makeText(this, "Venda atualizada com sucesso!!! ", Toast.LENGTH_SHORT).show();

            } else {

                Log.e("app - Gravar Novo", "Erro ao gravar um novo registro!!!");
            }
			
			

			// Returns the launching Intent with result code 100 and ondeVeio added, then closes.
			Intent i = getIntent();
			i.putExtra("ondeVeio", ondeVeio);
			setResult(100, i);


			finish();
        }
    }

	/**
	 * Rewrites the stored sale Id with every field given and returns what atualizarCart returns;
	 * results of -1 or below are also logged.
	 */
	public long gravacao(long Id, long Cat, long cliente_id, String cliente_nome, float rv, String venc, int p, String pr, float evalor, String dta, int ult, String itens) {

         	TabelaLancamento novo_registro = new TabelaLancamento();

            novo_registro.id = Id;
            novo_registro.id_categoria = Cat;
			novo_registro.id_cliente = cliente_id;
            novo_registro.valor = rv;
            novo_registro.vencimento = venc;
            novo_registro.pago = p;
            novo_registro.produtos = pr;
            novo_registro.vparcial = evalor;
            novo_registro.dtvenda = dta;
            novo_registro.id_parcelamento=ult;
			novo_registro.itens=itens;

         
            long resultado = repositorio.atualizarCart(novo_registro);

            if (resultado <= -1) {
                Log.e("app - Gravar Editar", "Erro ao gravar o regitsro editado!!!");
            }

            return resultado;
        }

    /**
     * Same record shape as gravacao but with no id set, inserted as a new row; returns what
     * inserir returns.
     */
    public long gravacaoParc(long Cat, long cliente_id, String cliente_nome, float rv, String venc, int p, String pr, float evalor, String dta, int ultId, String itens) {
  
  	TabelaLancamento novo_registro = new TabelaLancamento();

      novo_registro.id_categoria = Cat;
      novo_registro.id_cliente = cliente_id;
      novo_registro.valor = rv;
      novo_registro.vencimento = venc;
      novo_registro.pago = p;
      novo_registro.produtos = pr;
      novo_registro.vparcial = evalor;
      novo_registro.dtvenda = dta;
      novo_registro.id_parcelamento=ultId;
	novo_registro.itens=itens;
   
      return  repositorio.inserir(novo_registro);

  }

    /**
     * Single-button alert; OK only closes it.
     */
    private void messageBox(String method, String message) {
        AlertDialog.Builder messageBox = new AlertDialog.Builder(this);
        messageBox.setTitle(method);
        messageBox.setMessage(message);
        messageBox.setNeutralButton("OK", null);
		messageBox.setIcon(R.drawable.ic_cash_multiple_black_24dp);
        messageBox.show();
    }

    /**
     * Shows the save item from the shared add menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add, menu);

        MenuItem item = menu.findItem(R.id.menu_gravar);
        item.setVisible(true);

        return true;
    }

    /**
     * Home closes without saving. Save finds both date fields again, requires the sale and due
     * dates to be filled, then hands off to gravarDados, which runs its own checks. Every item is
     * reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

	    case android.R.id.home:
	        finish();
	        break;
	        
		case R.id.menu_gravar:

			
			txtVencimento = (EditText) findViewById(R.id.txtVencimento);
			txtDtVenda = (EditText) findViewById(R.id.txtDtVenda);
			String Vencimento = txtVencimento.getText().toString();
			String DtVenda = txtDtVenda.getText().toString();
			if (txtValorTotal.toString().equals("")) {
				messageBox("Valor da Venda", "Informe o valor da venda.");
			
			} else if (DtVenda.toString().equals("")) {
				messageBox("Data da Venda", "Informe a data da venda.");
				
			} else if (Vencimento.toString().equals("")) {
				messageBox("Data de Vencimento", "Informe a data de vencimento.");
	            

			} else {
				gravarDados();
				
			}

				break;

		}

        return true;
    }

	/**
	 * These views belong to the dialog built by showBuscaDesconto and are bound again each time it
	 * opens.
	 */
	RadioButton rbAcrescimo, rbDesconto;

	LinearLayout llporcentagem, lldinheiro;
	LinearLayout llporcentagemAc, lldinheiroAc;
	LinearLayout llParcelamento, llParcelamentoDias, llParcial;
	LinearLayout llPago, llAcrescimo, llDesconto;
	EditText txtDescontoDinheiro, txtDescontoPorcentagem;
	EditText txtAcrescimoPorcentagem, txtAcrescimoDinheiro;
	EditText txtValorDescontoDinheiro, txtValorDescontoPorcentagem;
	EditText txtValorAcrescimoDinheiro, txtValorAcrescimoPorcentagem;
	public static EditText txtProdutosDescricao;
	TextView txtValorProdutos, txtValorProdutosDial, mesano;
	RadioButton rbParcelamento, rbParcial, rbAvista, rbAprazo;
	RadioButton rbPorcentagem, rbDinheiro, rbPorcentagemAc, rbDinheiroAc;
	RadioButton pagoSim, pagoNao;
	/**
	 * Latest discounted and surcharged totals computed in the dialog; its add button applies one
	 * of them.
	 */
	float resultAcrescimo, resultDesconto;
	ButtonFloat add, voltar;

	ImageButton editarProduto, editarValor;

	String evalor;
    String nvalor;
    String txtDescontos;

	/**
	 * Running total of the sale, set from the Intent, the cart screen and the discount dialog, and
	 * the base every dialog calculation starts from.
	 */
	public static float produto_valor_total;

    EditText txtDtVenda, txtVencimento, txtValorTotal, txtValorParcial, txtParcelamento, txtParcelamentoDias, txtValorParcelamento;
	Dialog dialog;
	String dtDia, dtMes, dtAno;
	/**
	 * dataVencimento and dataVenda are yyyy-MM-dd copies kept by the date pickers.
	 */
	String dataVencimentoTxt, dataVendaTxt, dataVencimento, dataVenda, datavenda, qtddias, parcelamento;
    int dia, mes, ano, lastID, diaVenc, mesVenc, anoVenc,  qtdDias;


/**
 * Builds a fresh dialog each time to change the total: choose discount or surcharge, then a money
 * or percent amount. The add button stays hidden until an amount gives a result, and applying it
 * writes that result to produto_valor_total, the total field and nvalor. Closing with voltar
 * leaves everything as it was.
 */
private void showBuscaDesconto() {
	dialog = new Dialog(this);
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	dialog.setContentView(R.layout.add_venda_produto_desconto);

	txtDescontoPorcentagem = (EditText) dialog.findViewById(R.id.txtDescontoPorcentagem);
	txtValorDescontoPorcentagem = (EditText) dialog.findViewById(R.id.txtValorDescontoPorcentagem);

	txtDescontoDinheiro = (EditText) dialog.findViewById(R.id.txtDescontoDinheiro);
	txtValorDescontoDinheiro = (EditText) dialog.findViewById(R.id.txtValorDescontoDinheiro);

	rbPorcentagem = (RadioButton) dialog.findViewById(R.id.rbPorcentagem);
	rbDinheiro = (RadioButton) dialog.findViewById(R.id.rbDinheiro);

	lldinheiro = (LinearLayout) dialog.findViewById(R.id.LayoutDinheiro);
	llporcentagem = (LinearLayout) dialog.findViewById(R.id.LayoutPorcentagem);

	txtValorProdutosDial = (TextView) dialog.findViewById(R.id.txtValor);
	txtValorProdutosDial.setText("R$: " + lib.formataValor(produto_valor_total));

	add = (ButtonFloat) dialog.findViewById(R.id.add);
	voltar = (ButtonFloat) dialog.findViewById(R.id.voltar);

	add.setVisibility(View.GONE);

	//Acrescimo
	rbPorcentagemAc = (RadioButton) dialog.findViewById(R.id.rbPorcentagemAc);
	rbDinheiroAc = (RadioButton) dialog.findViewById(R.id.rbDinheiroAc);

	lldinheiroAc = (LinearLayout) dialog.findViewById(R.id.LayoutDinheiroAc);
	llporcentagemAc = (LinearLayout) dialog.findViewById(R.id.LayoutPorcentagemAc);

	txtAcrescimoPorcentagem = (EditText) dialog.findViewById(R.id.txtAcrescimoPorcentagem);
	txtValorAcrescimoPorcentagem = (EditText) dialog.findViewById(R.id.txtValorAcrescimoPorcentagem);

	txtAcrescimoDinheiro = (EditText) dialog.findViewById(R.id.txtAcrescimoDinheiro);
	txtValorAcrescimoDinheiro = (EditText) dialog.findViewById(R.id.txtValorAcrescimoDinheiro);

	llDesconto = (LinearLayout) dialog.findViewById(R.id.LayoutDesconto);
	llAcrescimo = (LinearLayout) dialog.findViewById(R.id.LayoutAcrescimo);
	rbDesconto = (RadioButton) dialog.findViewById(R.id.rbDesconto);
	rbAcrescimo = (RadioButton) dialog.findViewById(R.id.rbAcrescimo);

	// Switching between discount and surcharge hides both amount sections until a money or percent
	// radio is picked.
	rbDesconto.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			llDesconto.setVisibility(View.VISIBLE);
			llAcrescimo.setVisibility(View.GONE);
			lldinheiro.setVisibility(View.GONE);
			llporcentagem.setVisibility(View.GONE);
			rbDesconto.setChecked(true);
		}
	});

	rbAcrescimo.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			llAcrescimo.setVisibility(View.VISIBLE);
			llDesconto.setVisibility(View.GONE);
			lldinheiro.setVisibility(View.GONE);
			llporcentagem.setVisibility(View.GONE);
			rbAcrescimo.setChecked(true);
		}
	});

	rbPorcentagem.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			llporcentagem.setVisibility(View.VISIBLE);
			lldinheiro.setVisibility(View.GONE);
			rbPorcentagem.setChecked(true);
		}
	});


	rbPorcentagem.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			llporcentagem.setVisibility(View.VISIBLE);
			lldinheiro.setVisibility(View.GONE);
			rbPorcentagem.setChecked(true);
		}
	});

	rbDinheiro.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			lldinheiro.setVisibility(View.VISIBLE);
			llporcentagem.setVisibility(View.GONE);
			rbDinheiro.setChecked(true);
		}
	});

	//Acrescimo
	rbPorcentagemAc.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			llporcentagemAc.setVisibility(View.VISIBLE);
			lldinheiroAc.setVisibility(View.GONE);
			rbPorcentagemAc.setChecked(true);
		}
	});

	rbDinheiroAc.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			lldinheiroAc.setVisibility(View.VISIBLE);
			llporcentagemAc.setVisibility(View.GONE);
			rbDinheiroAc.setChecked(true);
		}
	});


	// Money discount: total minus the amount, e.g. 100 - 15 = 85. The input is parsed as typed, so
	// it needs a dot decimal.
	txtDescontoDinheiro.addTextChangedListener(new TextWatcher() {
		public void afterTextChanged(Editable s) {
			String vt = txtDescontoDinheiro.getText().toString();
			String vd = txtValorDescontoDinheiro.getText().toString();
			if (!vt.equals("")) {
				float vat = Float.valueOf(vt);
				resultDesconto = produto_valor_total - vat;
				txtValorDescontoDinheiro.setText("R$: "+ lib.formataValor(resultDesconto));
				add.setVisibility(View.VISIBLE);
			} else if (vt.equals("")) {
				txtValorDescontoDinheiro.setText("");
				add.setVisibility(View.GONE);
			} else if (vd.equals("")) {
				txtValorDescontoDinheiro.setText("");
				add.setVisibility(View.GONE);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	});

	// Percent discount: total less that share of itself, e.g. 10 on 100 gives 100 - 0.10 × 100 =
	// 90, worked in double and narrowed to float.
	txtDescontoPorcentagem.addTextChangedListener(new TextWatcher() {
		public void afterTextChanged(Editable s) {
			String vt = txtDescontoPorcentagem.getText().toString();
			String vd = txtValorDescontoPorcentagem.getText().toString();
			if (!vt.equals("")) {
				float vat = Float.valueOf(vt);
				double  total = produto_valor_total;
				resultDesconto = (float) (total - vat / 100.0 * total);
				
				
				txtValorDescontoPorcentagem.setText("R$: "+ lib.formataValor(resultDesconto));
				add.setVisibility(View.VISIBLE);
			} else if (vt.equals("")) {
				txtValorDescontoPorcentagem.setText("");
				add.setVisibility(View.GONE);
			} else if (vd.equals("")) {
				txtValorDescontoPorcentagem.setText("");
				add.setVisibility(View.GONE);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	});

	//Acrescimo

	txtAcrescimoDinheiro.addTextChangedListener(new TextWatcher() {
		public void afterTextChanged(Editable s) {
			String vt = txtAcrescimoDinheiro.getText().toString();
			String vd = txtValorAcrescimoDinheiro.getText().toString();
			if (!vt.equals("")) {
				float vat = Float.valueOf(vt);
				resultAcrescimo = produto_valor_total + vat;
				txtValorAcrescimoDinheiro.setText("R$: "+ lib.formataValor(resultAcrescimo));
				add.setVisibility(View.VISIBLE);
			} else if (vt.equals("")) {
				txtValorAcrescimoDinheiro.setText("");
				add.setVisibility(View.GONE);
			} else if (vd.equals("")) {
				txtValorAcrescimoDinheiro.setText("");
				add.setVisibility(View.GONE);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	});

	// Percent surcharge grosses the total up so the percentage is a share of the new price: total
	// / ((100 - p) / 100), e.g. 20 on 100 gives 100 / 0.8 = 125, of which 25 is 20%.
	txtAcrescimoPorcentagem.addTextChangedListener(new TextWatcher() {
		public void afterTextChanged(Editable s) {
			String vt = txtAcrescimoPorcentagem.getText().toString();
			String vd = txtValorAcrescimoPorcentagem.getText().toString();
			if (!vt.equals("")) {
				float vat = Float.valueOf(vt);
				double  r = produto_valor_total/((100.0 - vat)/100.0);
				
				resultAcrescimo = (float)r;
				txtValorAcrescimoPorcentagem.setText("R$: "+ lib.formataValor(resultAcrescimo));
				add.setVisibility(View.VISIBLE);
			} else if (vt.equals("")) {
				txtValorAcrescimoPorcentagem.setText("");
				add.setVisibility(View.GONE);
			} else if (vd.equals("")) {
				txtValorAcrescimoPorcentagem.setText("");
				add.setVisibility(View.GONE);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	});

	// Applies whichever of discount or surcharge is checked; if neither is, the dialog stays open.
	add.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (rbDesconto.isChecked()) {
				txtValorProdutos.setText("R$: "+ lib.formataValor(resultDesconto));
				nvalor = lib.formataValor(resultDesconto);
				produto_valor_total = resultDesconto;
				txtValorTotal.setText(String.valueOf(produto_valor_total));
				dialog.dismiss();
			}
			if (rbAcrescimo.isChecked()) {
				txtValorProdutos.setText("R$: " + lib.formataValor(resultAcrescimo));
				nvalor = lib.formataValor(resultAcrescimo);
				produto_valor_total = resultAcrescimo;
				txtValorTotal.setText(String.valueOf(produto_valor_total));
				dialog.dismiss();
			}
		}
	});

	voltar.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			dialog.dismiss();
		}
	});

	dialog.show();

}

 	@Override
 	public void onBackPressed() {

 		this.finish();
 	}
 	
 	/**
 	 * From the Intent; written into every saved record as the client.
 	 */
 	public static long cliente_id;
 	/**
 	 * Starts each save at 1; any failed check in gravarDados sets it to 0 and nothing is written.
 	 */
 	public int gravar;

 	public int anoAtual, mesAtual;
 	public String cliente_nome;
 	/**
 	 * Passed through unchanged to the cart editor and back in this screen's result.
 	 */
 	public int ondeVeio;

 	/**
 	 * JSON item list: comes from the Intent, is replaced by getResults on each refresh, and is
 	 * saved as itens.
 	 */
 	public static String produto_itens;

 	//Variaveis do produto carrinho
	String id_produto_j,
			nome_j,
			fabricante_j,
			id_categoria_j,
			valorcusto_j,
			valorvenda_j,
			subtotal_j,
			quantidade_j;
 	
	private Toolbar toolbar;
	ExpandableHeightListView expandableListView;
    private String[] txtRepetir;
    private List<String> repetirLista = new ArrayList<>();

	CarrinhoFinalListAdapter adapter;

	/**
	 * Reads every row of the temporary product table straight from the app's database file and
	 * builds a JSON array of objects mapping column name to string value, with null columns as
	 * empty strings. The result replaces produto_itens, which gravarDados saves as the sale's
	 * items, so saved items match the temp table at the last refresh.
	 */
	public static void getResults() {
		String myPath = "/data/data/" + "br.talnovik.vendas" + "/databases/" + "vendas.db";
		SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

		Cursor curTeste = db.rawQuery("SELECT * FROM produtotemp", null);

		JSONArray resultSet = new JSONArray();

		// On an empty table the cursor is already after the last row, so the loop is skipped and
		// produto_itens becomes "[]".
		curTeste.moveToFirst();
		while (curTeste.isAfterLast() == false) {

			int totalColumn = curTeste.getColumnCount();
			JSONObject rowObject = new JSONObject();

			for (int i = 0; i < totalColumn; i++) {
				if (curTeste.getColumnName(i) != null) {

					try {
						// Every value is read as a string whatever the column type; a failing put
						// is logged and that column skipped.
						if (curTeste.getString(i) != null) {
							Log.d("TAG_NAME1", curTeste.getString(i));
							rowObject.put(curTeste.getColumnName(i), curTeste.getString(i));
						} else {
							rowObject.put(curTeste.getColumnName(i), "");
						}
					} catch (Exception e) {
						Log.d("TAG_NAME2", e.getMessage());
					}
				}
			}
			resultSet.put(rowObject);
			curTeste.moveToNext();
		}
		curTeste.close();
		produto_itens = resultSet.toString();
		Log.d("TAG_NAME3", resultSet.toString());
	}

	/**
	 * Loads the temp product table into a new adapter on the expandable list, shown at full
	 * height, then refreshes produto_itens from the same table. Call it after any change to the
	 * temp table so the list and the saved item JSON agree.
	 */
	public void atualizar() {
		lancamento = repositorioPro.listarProduto();

		adapter = new CarrinhoFinalListAdapter(this, lancamento);
		expandableListView = (ExpandableHeightListView) findViewById(R.id.ListViewAddEx);
		expandableListView.setAdapter(adapter);
		expandableListView.setExpanded(true);

		getResults();
	}

	/**
	 * Reloads the sale off the UI thread, parses its stored item JSON and inserts each item into
	 * the temporary product table; onPostExecute then redraws the list through atualizar. A null
	 * item list adds nothing, and each entry needs all eight keys, since getString throws on a
	 * missing one and ends the loop.
	 */
	private class GetItens extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			tabela = repositorio.editarLancamento(venda_id);
			String idsDB = tabela.itens;

			if (idsDB != null) {
				try {
					JSONArray parent = new JSONArray(idsDB);
					for (int i = 0; i < parent.length(); i++) {
						JSONObject json_data = parent.getJSONObject(i);

						id_produto_j = json_data.getString("id_produto");
						nome_j = json_data.getString("nome");
						fabricante_j = json_data.getString("fabricante");
						id_categoria_j = json_data.getString("id_categoria");
						valorcusto_j = json_data.getString("valorcusto");
						valorvenda_j = json_data.getString("valorvenda");
						subtotal_j = json_data.getString("subtotal");
						quantidade_j = json_data.getString("quantidade");

						gravarDadosJson(id_produto_j, nome_j, fabricante_j, id_categoria_j, valorcusto_j, valorvenda_j, quantidade_j, subtotal_j);
					}
				} catch (JSONException e) {
					runOnUiThread(new Runnable() {
						public void run() {
						}
					});
				}
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
					}
				});
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			atualizar();

		}
	}

	/**
	 * Converts one item's string fields to numbers and inserts it as a new row of the temp table
	 * through its own repository instance; a non-numeric id, price or quantity makes the parse
	 * throw.
	 */
	public void gravarDadosJson(String id, String nome, String fabricante, String id_categoria, String valorcusto, String valorvenda, String quantidade, String subtotal) {

		RepositorioProdutoTemp repositorio = new RepositorioProdutoTemp(this);

		TabelaProdutoTemp novo_registro = new TabelaProdutoTemp();

		novo_registro.id_produto = Long.parseLong(id);
		novo_registro.nome = nome;
		novo_registro.fabricante = fabricante;
		novo_registro.id_categoria = Long.parseLong(id_categoria);
		novo_registro.valorcusto = Float.parseFloat(valorcusto);
		novo_registro.valorvenda = Float.parseFloat(valorvenda);
		novo_registro.quantidade = Integer.parseInt(quantidade);
		novo_registro.subtotal = Float.parseFloat(subtotal);

		repositorio.inserir(novo_registro);
	}
}
