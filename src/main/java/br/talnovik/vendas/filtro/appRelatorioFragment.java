/*
 * Collects a start and an end date for a report and opens one of two report activities with them.
 * Each date field opens a nested date-picker dialog. That dialog's onDateSet writes the picked
 * day, month and year into static strings and into the static EditText, so the dialogs and the
 * fragment share state through these statics. Each button reads that state, requires both dates to
 * have been picked, rejects an end date earlier than the start, and passes the dates as extras in
 * two text layouts.
 */
package br.talnovik.vendas.filtro;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import br.talnovik.vendas.R;
import br.talnovik.vendas.view.ButtonRectangle;

import java.util.Calendar;

public class appRelatorioFragment extends Fragment  {
	private static final String TEXT_FRAGMENT = "TEXT_FRAGMENT";
	/**
	 * Static so the static nested dialogs can write the picked date into it; it points at the
	 * field from the most recent onCreateView.
	 */
	static EditText DTI;
	static EditText DTF;

	View vi ;
	private ButtonRectangle relatorioPesq;
	private ButtonRectangle relatorioPesqC;
	int ano,mes,dia;
    /**
     * Filled only by the dialogs' onDateSet: the ...I fields hold the start pick and the ...F
     * fields the end pick. dtDia and dtMes are two-digit strings, dtAno is the full year,
     * dataVencimento is year-month-day with hyphens and dataVencimento...TTxt is day.month.year.
     * Being static, they keep the last pick across fragment instances in the same process.
     */
    static String dataVencimentoI,dataVencimentoF,dataVencimentoITTxt,dataVencimentoFTTxt,dtDiaI,dtDiaF,dtMesI,dtMesF,dtAnoI,dtAnoF;

	/**
	 * Builds and returns a separate fragment with text stored in its arguments under
	 * TEXT_FRAGMENT; the instance it is called on is left unchanged.
	 */
	public appRelatorioFragment newInstance(String text) {

       appRelatorioFragment f = new appRelatorioFragment();
        Bundle b = new Bundle();
        b.putString(TEXT_FRAGMENT, text);

        f.setArguments(b);

        return f;
    }


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		vi = inflater.inflate(R.layout.relatorio_form, container, false);

		DTI =vi.findViewById(R.id.txtDataI);
		DTI.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				// The pick comes back through DatePickerFragmentDI.onDateSet, which fills the
				// static start fields and the text of DTI.
				DatePickerFragmentDI date = new DatePickerFragmentDI();
				date.show(getFragmentManager(), "Data Inicial");
			}

		});

		DTF =  vi.findViewById(R.id.txtDataF);
		DTF.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				// Same flow for the end date, through DatePickerFragmentDF.onDateSet.
				DatePickerFragmentDF date = new DatePickerFragmentDF();
				date.show(getFragmentManager(), "Data Final");
			}

		});

		relatorioPesq = vi.findViewById(R.id.relatorioPesq);
		relatorioPesq.setOnClickListener(new View.OnClickListener(){

            @Override
			public void onClick(View v) {


				// This validation and launch are repeated in the second button's listener, where
				// only the target activity differs, so a change to the rules must be made in both.
				String txtDTI =DTI.getText().toString();
				String txtDTF = DTF.getText().toString();

				// The static parts are set only by onDateSet, so a field that kept its text
				// without a pick in this process (after the system ended it in the background)
				// counts as empty.
				if(txtDTI.equals("") || dtDiaI == null){
                     messageBox("Data","Informe a data inicial");
				}else if (txtDTF.equals("") || dtDiaF == null){

			     messageBox("Data","Informe a data Final");
					
				}else{

					String dIni = dataVencimentoI;
					String dFim =  dataVencimentoF;

					// The parts are zero-padded digit strings, so "07" parses to 7. They are all
					// set together in onDateSet, so the null checks above on the day parts cover
					// the month and year parts too.
					int dtDiaIni =  Integer.parseInt(dtDiaI);
					int dtDiaFINi =  Integer.parseInt(dtDiaF);
					int dtMesIni =  Integer.parseInt(dtMesI);
					int dtMesFImI =  Integer.parseInt(dtMesF);
					int dtAnoIni =  Integer.parseInt(dtAnoI);
					int dtAnoFIm =  Integer.parseInt(dtAnoF);
					
					String dIIString =   dataVencimentoITTxt;
					String dFFString =   dataVencimentoFTTxt;
					
					
					// Year, then month, then day are compared, each only when the higher parts are
					// equal, so an end date earlier than the start is rejected and equal dates
					// pass. Example: start 15/03 and end 10/03 in the same year fail the day test.
					// Start 31/01 and end 01/02 in the same year pass all three, because end month
					// 2 is not below 1.
					if((dtMesFImI==dtMesIni)&&(dtDiaFINi<dtDiaIni)&&(dtAnoFIm==dtAnoIni)){
						messageBox("Relatório / Dia" ,  "Para relatório do mesmo mês, o dia final deve ser maior que o dia inicial!!!");
					}else if((dtMesFImI<dtMesIni)&&(dtAnoFIm==dtAnoIni)){
						messageBox("Relatório / Mês" ,  "Para relatório do mesmo Ano, o Mês final deve ser maior que o mês inicial!!!");
					}else if(dtAnoFIm<dtAnoIni){
						messageBox("Relatório / Ano" ,  "Ano final deve ser maior que o ano inicial!!!");
						
					}else{
						// dInicial and dFinal carry the year-month-day form, and dInicialF and
						// dFinalF the day.month.year form built in onDateSet.
						Intent intent = new Intent(getActivity(),appRelatorio.class);
						intent.putExtra("dInicial",dIni);
						intent.putExtra("dFinal",dFim);
						intent.putExtra("dInicialF",dIIString);
						intent.putExtra("dFinalF",dFFString);
						startActivity(intent); 
						
					}
					
				}
				
				
			}
			
			
		});

		// Second report button: identical checks, but it starts appRelatorioC with the same four
		// extras.
		relatorioPesqC = vi.findViewById(R.id.relatorioPesqC);
		relatorioPesqC.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {


				String txtDTI =DTI.getText().toString();
				String txtDTF = DTF.getText().toString();

				if(txtDTI.equals("") || dtDiaI == null){
					messageBox("Data","Informe a data inicial");
				}else if (txtDTF.equals("") || dtDiaF == null){

					messageBox("Data","Informe a data Final");

				}else{

					String dIni = dataVencimentoI;
					String dFim =  dataVencimentoF;

					int dtDiaIni =  Integer.parseInt(dtDiaI);
					int dtDiaFINi =  Integer.parseInt(dtDiaF);
					int dtMesIni =  Integer.parseInt(dtMesI);
					int dtMesFImI =  Integer.parseInt(dtMesF);
					int dtAnoIni =  Integer.parseInt(dtAnoI);
					int dtAnoFIm =  Integer.parseInt(dtAnoF);

					String dIIString =   dataVencimentoITTxt;
					String dFFString =   dataVencimentoFTTxt;


					if((dtMesFImI==dtMesIni)&&(dtDiaFINi<dtDiaIni)&&(dtAnoFIm==dtAnoIni)){
						messageBox("Relatório / Dia" ,  "Para relatório do mesmo mês, o dia final deve ser maior que o dia inicial!!!");
					}else if((dtMesFImI<dtMesIni)&&(dtAnoFIm==dtAnoIni)){
						messageBox("Relatório / Mês" ,  "Para relatório do mesmo Ano, o Mês final deve ser maior que o mês inicial!!!");
					}else if(dtAnoFIm<dtAnoIni){
						messageBox("Relatório / Ano" ,  "Ano final deve ser maior que o ano inicial!!!");

					}else{
						Intent intent = new Intent(getActivity(),appRelatorioC.class);
						intent.putExtra("dInicial",dIni);
						intent.putExtra("dFinal",dFim);
						intent.putExtra("dInicialF",dIIString);
						intent.putExtra("dFinalF",dFFString);
						startActivity(intent);

					}

				}


			}


		});


		return vi;
	}


	/**
	 * Shows a dialog with the given title and message; the OK button has no listener, so pressing
	 * it only dismisses the dialog.
	 */
	private void messageBox(String method, String message) {
		AlertDialog.Builder messageBox = new AlertDialog.Builder(getActivity());
		messageBox.setTitle(method);
		messageBox.setMessage(message);
		messageBox.setNeutralButton("OK", null);
		messageBox.setIcon(R.drawable.resumo);
		messageBox.show();
	}


	/**
	 * End-date picker: it writes its result into the outer class's static F fields and DTF, so it
	 * needs no reference to the fragment.
	 */
	public static class DatePickerFragmentDF extends DialogFragment implements DatePickerDialog.OnDateSetListener {

		/**
		 * Opens on today's date every time, not on the previous pick.
		 */
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it

			DatePickerDialog dp =  new DatePickerDialog(getActivity(), this, year, month, day){
				@Override
				protected void onCreate(Bundle savedInstanceState) {
					super.onCreate(savedInstanceState);

				}
			};

			return dp;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// Zero-padding tables; index 0 is an empty placeholder so a 1-based month or day
			// indexes its padded text directly.
			String mesNum[]= new String[]{"","01","02","03","04","05","06","07","08","09","10","11","12"};
			String diaNum[]= new String[]{"","01","02","03","04","05","06","07","08","09","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30","31"};

			dtAnoF =String.valueOf(year);
			// DatePicker months are 0-based, hence month+1, so month 2 gives "03". Example: day 7,
			// month 2, year Y gives "07/03/Y" on screen, "07.03.Y" in dataVencimentoFTTxt and
			// "Y-03-07" in dataVencimentoF.
			dtMesF = String.valueOf(mesNum[(month+1)]);
			dtDiaF = String.valueOf(diaNum[day]);

			String dataSelecionada= (dtDiaF)+"/"+(dtMesF)+"/"+(dtAnoF);

			dataVencimentoFTTxt = (dtDiaF)+"."+(dtMesF)+"."+(dtAnoF);
			dataVencimentoF = (dtAnoF)+"-"+(dtMesF)+"-"+(dtDiaF);

			// Writes to the static DTF, the field of the most recently created view.
			DTF.setText(dataSelecionada);

		}
	}

	public static class DatePickerFragmentDI extends DialogFragment implements DatePickerDialog.OnDateSetListener {

		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it

			DatePickerDialog dp =  new DatePickerDialog(getActivity(), this, year, month, day){
				@Override
				protected void onCreate(Bundle savedInstanceState) {
					super.onCreate(savedInstanceState);

				}
			};

			return dp;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			String mesNum[]= new String[]{"","01","02","03","04","05","06","07","08","09","10","11","12"};
			String diaNum[]= new String[]{"","01","02","03","04","05","06","07","08","09","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30","31"};

			// Same conversion as the end picker: month+1 indexes mesNum and the day indexes diaNum
			// directly.
			dtAnoI =String.valueOf(year);
			dtMesI = String.valueOf(mesNum[(month+1)]);
			dtDiaI = String.valueOf(diaNum[day]);

			String dataSelecionada= (dtDiaI)+"/"+(dtMesI)+"/"+(dtAnoI);

			dataVencimentoITTxt = (dtDiaI)+"."+(dtMesI)+"."+(dtAnoI);
			dataVencimentoI = (dtAnoI)+"-"+(dtMesI)+"-"+(dtDiaI);

			DTI.setText(dataSelecionada);

		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	
}
