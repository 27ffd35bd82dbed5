/*
 * Records a sale, or a set of installment sales, for the client and category passed in through
 * intent extras. The user types the amount and products and picks the sale and due dates in date
 * dialogs that fill visible dd/MM/yyyy text plus hidden yyyy-MM-dd fields. Radio buttons choose
 * the payment mode and show or hide the matching layouts. The save menu item checks the required
 * fields, then gravarDados applies the mode rules, builds one record per due date from iLib, or a
 * single record, and inserts each through RepositorioLancamento via gravacao. It then returns
 * result code 111 and closes the screen.
 */
package br.talnovik.vendas.venda;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import br.talnovik.vendas.library.iLib;
import br.talnovik.vendas.repositorio.RepositorioLancamento;
import br.talnovik.vendas.tabela.TabelaLancamento;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Form state lives in fields so that the click listeners, date callbacks and gravarDados can share
 * it.
 */
public class appIncluirVendaCatFinal extends AppCompatActivity {

	private Toolbar toolbar;

	Dialog dialog2;
	EditText txtIdCliente, txtIdCategoria;
	TextView txtCliente, txtCategoria;
	EditText txtValor, txtVencimento, txtDtVenda;
	EditText pValor;
	RepositorioLancamento repositorio;
	LinearLayout llParcelamento, llParcelamentoDias;
	EditText txtParcelamento, txtValorParcelamento;
	EditText txtValorParcial, txtParcelamentoDias;
	RadioButton rbParcelamento, rbParcial, rbAvista, rbAprazo;
	LinearLayout llParcial;
	/**
	 * Built in onCreate and used by the installment preview watcher and by gravarDados to format
	 * values and generate due dates.
	 */
	public static iLib lib;
	String evalor, parcelamento, qtddias;
	int ano, mes, dia;
	/**
	 * The yyyy-MM-dd forms are set only by the date dialog callbacks and stay null until a date is
	 * picked.
	 */
	String dataVencimento, dataVenda;
	String dataVencimentoTxt, dataVendaTxt, dtAno, dtMes, dtDia;
	/**
	 * gravar acts as a 1/0 flag in gravarDados; any failed check sets it to 0 so nothing is
	 * written and the screen stays open.
	 */
	public int mesAtual, anoAtual, gravar;
	int diaVenc, mesVenc, anoVenc;
	/**
	 * lastID is read from the repository before any insert and is stored as id_parcelamento on
	 * every installment of one sale.
	 */
	int qtdDias, lastID;
	Spinner repetirSpinner;
	public String categoria_id;
	public String cliente_id;
	public String cliente_nome;
	public String categoria_nome;
	/**
	 * repetirSpinnerId holds the spinner position: 0 Mensal, 1 Semanal, 2 Anual, 3 Personalizado.
	 */
	int repetirSpinnerId, ondeVeio;
	private String[] txtRepetir;
	private List<String> repetirLista = new ArrayList<String>();
	TextView mesano;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_venda_categoria);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(R.string.txt_venda);

		// Pega data atual se não vier por parametro
		Date data = new Date();


		// Recebendo parametros do Intent
		Intent intent = getIntent();

		if (intent != null) {
			// Missing extras fall back to the current month (1 to 12) and the full year, as callers
			// send them.
			mesAtual = intent.getIntExtra("paramMes", data.getMonth() + 1);
			anoAtual = intent.getIntExtra("paramAno", data.getYear() + 1900);
			cliente_nome = intent.getStringExtra("cliente_nome");
			cliente_id = intent.getStringExtra("cliente_id");
			categoria_nome = intent.getStringExtra("categoria_nome");
			categoria_id = intent.getStringExtra("categoria_id");
			// De onde veio a solicitacao
			ondeVeio = intent.getIntExtra("ondeVeio", 0);

		}

		lib = new iLib(this);

		// This is the same view as txtValor, since both look up R.id.valor, and it is cleared near
		// the end of onCreate.
		EditText t = (EditText) findViewById(R.id.valor);
		repetirSpinner = (Spinner) findViewById(R.id.repetirSpinner);
		txtDtVenda = (EditText) findViewById(R.id.txtDtVenda);
		// The date text fields open dialogs instead of taking typed input, so their text always
		// comes from a picker callback.
		txtDtVenda.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_IDV);
			}
		});

		txtVencimento = (EditText) findViewById(R.id.txtVencimento);
		txtVencimento.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_IDI);
			}
		});

		txtCliente = (TextView)findViewById(R.id.txtCliente);
		txtIdCliente = (EditText)findViewById(R.id.txtIdCliente);
		txtCliente.setText(cliente_nome);
		txtIdCliente.setText(String.valueOf(cliente_id));


		txtCategoria = (TextView)findViewById(R.id.txtCategoria);
		txtIdCategoria = (EditText)findViewById(R.id.txtIdCategoria);
        txtCategoria.setText(categoria_nome);
		txtIdCategoria.setText(String.valueOf(categoria_id));

		txtValor = (EditText) findViewById(R.id.valor);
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

		// Installment mode does not touch llParcelamentoDias, because the spinner listener
		// controls that layout.
		rbParcelamento
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						llParcelamento.setVisibility(View.VISIBLE);
						llParcial.setVisibility(View.GONE);
						rbParcelamento.setChecked(true);
					}

				});

		rbParcial.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				llParcelamento.setVisibility(View.GONE);
				llParcial.setVisibility(View.VISIBLE);
				llParcelamentoDias.setVisibility(View.GONE);
				rbParcial.setChecked(true);

			}

		});

		rbAprazo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				llParcelamento.setVisibility(View.GONE);
				llParcial.setVisibility(View.GONE);
				llParcelamentoDias.setVisibility(View.GONE);
				rbAprazo.setChecked(true);
			}

		});

		rbAvista.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				llParcelamento.setVisibility(View.GONE);
				llParcial.setVisibility(View.GONE);
				llParcelamentoDias.setVisibility(View.GONE);
				rbAvista.setChecked(true);
			}

		});

		txtParcelamento.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The preview is recalculated only when the installment count changes, not when
				// the amount is edited afterwards.
				String v1 = txtValor.getText().toString();

				String v2 = txtParcelamento.getText().toString();

				if (v1.equals("") || v2.equals("")) {
					// Quando qualquer um dos campos não tiver nada não
					// efetua a conta pra evitar erros

				} else {
					// Like gravarDados, this swaps ',' for '.'. A zero installment count gives an
					// infinite/NaN result, for example 100 / 0. A valid case: 100,50 / 2 shows 50,25.
					float value = Float.valueOf(v1.replace(",", ".")) / Integer.parseInt(v2);
					txtValorParcelamento.setText(""
							+ lib.formataValor(value));

				}

			}
		});

		// Repetir Parcelamento
		txtRepetir = new String[] { "Mensal", "Semanal", "Anual",
				"Personalizado" };

		ArrayAdapter<?> spinnerArrayAdapter = new ArrayAdapter<Object>(this,
				android.R.layout.simple_spinner_dropdown_item, txtRepetir);

		repetirSpinner.setAdapter(spinnerArrayAdapter);
		repetirSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
									   long id) {

				repetirSpinnerId = position;

				// Only Personalizado needs a custom day interval, so only position 3 shows the
				// days field.
				if (repetirSpinnerId == 3) {
					llParcelamentoDias.setVisibility(View.VISIBLE);
				} else {
					llParcelamentoDias.setVisibility(View.GONE);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		t.setText("");


		// The banner stays hidden until onAdLoaded, so a failed or slow load leaves no empty
		// space.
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

	}

	/**
	 * Only delegates; this screen starts no activity for a result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}


	// Data Date Picker

	static final int DATE_DIALOG_IDI = 0;
	/**
	 * The IDI dialog fills the due date and the IDV dialog fills the sale date.
	 */
	static final int DATE_DIALOG_IDV = 1;

	@Override
	protected Dialog onCreateDialog(int id) {
		// Each dialog opens on today's date. Calendar.MONTH is 0-based, which is what
		// DatePickerDialog expects.
		final Calendar c = Calendar.getInstance();
		ano = c.get(Calendar.YEAR);
		mes = c.get(Calendar.MONTH);
		dia = c.get(Calendar.DAY_OF_MONTH);

		switch (id) {
			case DATE_DIALOG_IDI:
				return new DatePickerDialog(this, mDateSetListenerDI, ano, mes,
						dia);
			case DATE_DIALOG_IDV:
				return new DatePickerDialog(this, mDateSetListenerDV, ano, mes,
						dia);

		}
		// Unknown ids get no dialog.
		return null;
	}

	/**
	 * Writes the due date both as display text and as the yyyy-MM-dd string that gravarDados
	 * compares with dataAtual and splits into parts.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListenerDI = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int ano, int mes, int dia) {
			// Index 0 is empty so the picker's 0-based month plus one, and the 1-based day, index
			// directly: mes 2 and dia 5 give "03" and "05", shown as 05/03/year and stored as
			// year-03-05.
			String[] meses = { "", "01", "02", "03", "04", "05", "06", "07",
					"08", "09", "10", "11", "12" };
			String[] dias = { "", "01", "02", "03", "04", "05", "06", "07",
					"08", "09", "10", "11", "12", "13", "14", "15", "16", "17",
					"18", "19", "20", "21", "22", "23", "24", "25", "26", "27",
					"28", "29", "30", "31" };

			dtAno = String.valueOf(ano);
			dtMes = String.valueOf(meses[mes + 1]);
			dtDia = String.valueOf(dias[dia]);
			dataVencimentoTxt = dtDia + "/" + dtMes + "/" + dtAno;
			dataVencimento = dtAno + "-" + dtMes + "" + "-" + dtDia;
			txtVencimento.setText(dataVencimentoTxt);
		}
	};

	/**
	 * Same formatting as the due date listener, but it fills dataVenda, which is saved as each
	 * record's sale date.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListenerDV = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int ano, int mes, int dia) {
			String[] meses = { "", "01", "02", "03", "04", "05", "06", "07",
					"08", "09", "10", "11", "12" };
			String[] dias = { "", "01", "02", "03", "04", "05", "06", "07",
					"08", "09", "10", "11", "12", "13", "14", "15", "16", "17",
					"18", "19", "20", "21", "22", "23", "24", "25", "26", "27",
					"28", "29", "30", "31" };

			dtAno = String.valueOf(ano);
			dtMes = String.valueOf(meses[mes + 1]);
			dtDia = String.valueOf(dias[dia]);
			dataVendaTxt = dtDia + "/" + dtMes + "/" + dtAno;
			dataVenda = dtAno + "-" + dtMes + "" + "-" + dtDia;
			txtDtVenda.setText(dataVendaTxt);
		}

	};

	// fim Datepicker

	// Pega data Atual
	public static String dataAtual() {
		// Uses the same yyyy-MM-dd pattern as the picker output, so a plain string equality
		// detects a due date of today.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return dateFormat.format(new Date());
	}

	// Grava a venda / inicio
	public void gravarDados() {
		// The repository is created here and gravacao uses it, so gravacao works only after this
		// method has set it.
		repositorio = new RepositorioLancamento(this);

		lastID = repositorio.getLastId();

		EditText txtValor = (EditText) findViewById(R.id.valor);
		pValor = (EditText) findViewById(R.id.vparcial);

		EditText txtProdutos = (EditText) findViewById(R.id.produtos);
		String getProdutos = txtProdutos.getText().toString();

		EditText txtParcelamento = (EditText) findViewById(R.id.txtParcelamento);
		EditText txtValorParcelamento = (EditText) findViewById(R.id.txtValorParcelamento);

		int isRealizado = 0;

		// Sets the paid flag: 1 for cash, 2 for a partial advance payment, and 0 for deferred or
		// installment sales.
		if (rbAvista.isChecked()) {
			isRealizado = 1;
		} else {
			isRealizado = 0;
		}

		if (rbParcial.isChecked()) {
			isRealizado = 2;
		}

		gravar = 1;

		String getValor = txtValor.getText().toString();
		evalor = pValor.getText().toString();
		String vencimento = dataVencimento;
		String dtVenda = dataVenda;
		qtddias = txtParcelamentoDias.getText().toString();
		String cliente = txtCliente.getText().toString();

		parcelamento = txtParcelamento.getText().toString();

		// The checks run in order, and only the first failing one shows its message.
		if (getValor.equals("")) {
			messageBox("Valor", "informe o Valor!");
			gravar = 0;

		} else if (vencimento.equals(dataAtual()) && isRealizado == 0) {
			messageBox(
					"Pagamento \u00e0 vista",
					"Para gravar com a data de hoje a venda deve esta paga. Marque a op\u00e7\u00e3o '\u00c0 vista' ou infome outra data.");
			gravar = 0;

		} else if (vencimento.equals(dataAtual()) && isRealizado == 2) {
			messageBox(
					"Pagamento \u00e0 vista",
					"Para gravar com a data de hoje a venda deve esta paga. Marque a op\u00e7\u00e3o '\u00c0 vista' ou infome outra data.");
			gravar = 0;

		} else if (evalor.equals("") && isRealizado == 2) {
			messageBox("Pagamento Antecipado",
					"O campo pagamento antecipado est\u00e1 vazio, preencha ou selecione a op\u00e7\u00e3o do pagamento");
			gravar = 0;

		} else if (rbParcelamento.isChecked() && parcelamento.equals("")) {
			messageBox("Parcela", "Informe a quantidade de parcelas");
			gravar = 0;

		} else if (rbParcelamento.isChecked() && repetirSpinnerId == 3 && qtddias.equals("")) {
			messageBox("Parcela", "Informe a quantidade de dias");
			gravar = 0;
		}

		if (gravar != 0) {
			// An empty advance payment becomes 0.00 so the parseFloat below has a number to read.
			if (evalor.toString().equals("")) {

				evalor = "0.00";
			}

			android.app.ProgressDialog.show(this, "",
					getString(R.string.txtDialogo), false, true);
			// The comma is swapped for a dot before parsing, for example "150,00" becomes 150.0.
			float valor = Float.parseFloat(getValor.replace(",", "."));
			float vparcial = Float.parseFloat(evalor.replace(",", "."));

			long id_conta = Long.valueOf(categoria_id);
			long id_cliente = Long.valueOf(cliente_id);

			String vencimentoInicial = dataVencimento;

			// The stored due date splits into year at index 0, month at index 1 and day at index
			// 2, which are passed to the iLib generators.
			String[] dataPartes = vencimentoInicial.split("-");

			diaVenc = Integer.parseInt(dataPartes[2]);
			mesVenc = Integer.parseInt(dataPartes[1]);
			anoVenc = Integer.parseInt(dataPartes[0]);

			long retorno = 0;

			// Parcelamento
			if (rbParcelamento.isChecked()) {
				if (repetirSpinnerId == 3) {
					qtdDias = Integer.parseInt(qtddias);
				}

				// The label total and the divisor use the full count, while the generators receive
				// the count minus one, the first installment being the initial due date: 3
				// installments pass qtd 2.
				int retornaQtdParcelas = Integer.parseInt(parcelamento);
				// Para calcular o ciclo do parcelamento tem que diminuir
				// em 1 P/ assumir a primeira parcela
				int qtd = Integer.parseInt(parcelamento) - 1;

				// The advance payment is removed before dividing: 300 with 60 paid up front over 3
				// installments gives 80 each.
				float varValorParcela = (valor - vparcial);

				float valorParcelamento = varValorParcela / retornaQtdParcelas;

				String[] datas = null;

				if (repetirSpinnerId == 0) {
					datas = lib.parcelamentoMensal(diaVenc, mesVenc, anoVenc,
							qtd);
				} else if (repetirSpinnerId == 1) {
					datas = lib.parcelamentoSemanal(diaVenc, mesVenc, anoVenc,
							qtd);
				} else if (repetirSpinnerId == 2) {
					datas = lib.parcelamentoAnual(diaVenc, mesVenc, anoVenc,
							qtd);
				} else if (repetirSpinnerId == 3) {
					datas = lib.parcelamentoPersonalizado(diaVenc, mesVenc,
							anoVenc, qtd, qtdDias);
				}

				int cont = 0;

				//Verifica se já tem registro gravado para não dar ID repetido
				if (lastID == 0) {
					// Installment groups never use id 0, because single sales save 0 as their
					// id_parcelamento.
					lastID = 1;
				}
				// One record is written for each date the generator returns.
				while (cont < datas.length) {

					String buscaData = datas[cont];
					String dataInicial = "";

					String[] dataParts = buscaData.split("-");

					// Month lengths are corrected: a generated year-02-31 or year-02-30 becomes
					// year-02-28, February 29 is kept only in a leap year, and the 31st of April,
					// June, September or November becomes the 30th.
					dataInicial = dataParts[0] + "-" + dataParts[1] + "-"
							+ dataParts[2];

					// Regra para remover os dias inexistentes nos meses
					if (dataInicial.equals(dataParts[0] + "-02-31")) {

						dataInicial = dataParts[0] + "-02-28";

					} else if (dataInicial.equals(dataParts[0] + "-02-30")) {
						dataInicial = dataParts[0] + "-02-28";

					} else if (dataInicial.equals(dataParts[0] + "-02-29") && !new GregorianCalendar().isLeapYear(Integer.parseInt(dataParts[0]))) {
						dataInicial = dataParts[0] + "-02-28";

					} else if (dataInicial.equals(dataParts[0] + "-04-31")) {
						dataInicial = dataParts[0] + "-04-30";

					} else if (dataInicial.equals(dataParts[0] + "-06-31")) {
						dataInicial = dataParts[0] + "-06-30";

					} else if (dataInicial.equals(dataParts[0] + "-09-31")) {
						dataInicial = dataParts[0] + "-09-30";

					} else if (dataInicial.equals(dataParts[0] + "-11-31")) {
						dataInicial = dataParts[0] + "-11-30";
					}

					// The counter is incremented before the label is built, so labels run from 1:
					// "Produtos 1/3", "Produtos 2/3", and so on.
					cont++;
					String getString = getProdutos + " " + cont + "/"
							+ retornaQtdParcelas;

					retorno = gravacao(id_conta, id_cliente, cliente,
							valorParcelamento, dataInicial, isRealizado,
							getString, vparcial, dtVenda, lastID);

					// The loop stops at the first insert that returns 0 or less. Records already
					// written stay in the table.
					if (retorno <= 0) {
						break;
					}

				}// fim While

			} else {
				// Gravar venda sem parcelamento

				// Salvar a venda sem parcelamento com o ID zerado
				int parcelamentoId = 0;
				// A single sale is saved with installment id 0, so it is not grouped with any
				// installments.
				lastID = 0;

				retorno = gravacao(id_conta, id_cliente, cliente, valor,
						vencimento, isRealizado, getProdutos, vparcial, dtVenda,
						parcelamentoId);
			}

			// Only the last insert result is checked. The toast and the log do not change what
			// happens next.
			if (retorno > -1) {

				Toast.makeText(appIncluirVendaCatFinal.this,
						"Venda Cadastrada com sucesso!!! ", Toast.LENGTH_SHORT)
						.show();

			} else {

				// Exibe mensagem de erro
				Log.e("app - Gravar Novo", "Erro ao gravar um novo registro!!!");

			}

			// The activity finishes with code 111 and its launch intent whether or not the insert
			// succeeded.
			setResult(111, getIntent());
			finish();

		} // Fim (gravar = 1)

	}

	/**
	 * Copies the arguments onto a new TabelaLancamento and returns the repository's insert result.
	 * The paid flag and the advance payment are stored on every installment.
	 */
	public long gravacao(long id_conta, long id_cliente, String cliente,
						 float valor, String vencimento, int isRealizado, String produtos,
						 float vparcial, String dtVenda, int parcela_id) {

		// Fazer algum processamento e inserir na tabela.
		TabelaLancamento pessoa = new TabelaLancamento();

		pessoa.id_categoria = id_conta;
		pessoa.id_cliente = id_cliente;
		pessoa.valor = valor;

		pessoa.vencimento = vencimento;
		pessoa.pago = isRealizado;
		pessoa.produtos = produtos;
		pessoa.vparcial = vparcial;
		pessoa.dtvenda = dtVenda;
		pessoa.id_parcelamento = parcela_id;

		long retorno = repositorio.inserir(pessoa);

		return retorno;
	}

	// / Metodo PopUp
	private void messageBox(String alerta, String mens) {

		// The neutral OK button only dismisses the dialog, so the form stays as it was for
		// correction.
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle(alerta);
		ad.setMessage(mens);
		ad.setNeutralButton("OK", null);
		ad.setIcon(R.drawable.ic_cash_multiple_black_24dp);
		ad.show();

	}

	// Cria o menu global
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_add, menu);

		// Shows the save item from the shared add menu.
		menu.findItem(R.id.menu_gravar).setVisible(true);

		return true;
	}

	// Action do menu principal
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			// The toolbar arrow closes the screen without saving or setting a result.
			case android.R.id.home:
				finish();
				return true;

			case R.id.menu_gravar:
				// These checks cover the amount and both dates before gravarDados adds its
				// mode-specific checks. A non-empty date text means its picker callback has
				// already set the yyyy-MM-dd field.
				EditText getValor = (EditText) findViewById(R.id.valor);

				txtVencimento = (EditText) findViewById(R.id.txtVencimento);
				txtDtVenda = (EditText) findViewById(R.id.txtDtVenda);

				String getVencimento = txtVencimento.getText().toString();
				String vendaData = txtDtVenda.getText().toString();

				if (getValor.getText().toString().equals("")) {

					messageBox("Valor da Venda", "Informe o valor da venda.");

				} else if (vendaData.toString().equals("")) {

					messageBox("Data da Venda", "Informe a data da venda.");

				} else if (getVencimento.toString().equals("")) {

					messageBox("Data de Vencimento",
							"Informe a data de vencimento.");
				} else {

					gravarDados();
				}

				return true;

			// Any other item is consumed with no action.
			default:
				return true;
		}

	}

	/**
	 * Finishing without setResult leaves the caller with the default canceled result rather than
	 * 111.
	 */
	public void onBackPressed() {
		finish();

	}


}
