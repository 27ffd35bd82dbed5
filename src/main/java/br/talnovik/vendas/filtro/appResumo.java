/*
 * Shows one month's totals per category, plus the amounts to pay, paid and their sum. The user can
 * change the month, flip the sort order and share the screen as an image. mesAtual and anoAtual
 * hold the shown month, and the buttons and swipes change them. Each of these paths ends in
 * atualiza, which rebuilds the repositories, queries that month's date range, refills the list and
 * writes the totals. The initial month and year come from the host activity's intent, and the
 * share menu item turns the scroll view's content into a PNG sent through a share chooser.
 */
package br.talnovik.vendas.filtro;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import br.talnovik.vendas.R;
import br.talnovik.vendas.adapter.RelatorioCatListAdapter;
import br.talnovik.vendas.library.Formata;
import br.talnovik.vendas.library.iLib;
import br.talnovik.vendas.repositorio.RepositorioCategoria;
import br.talnovik.vendas.repositorio.RepositorioLancamento;
import br.talnovik.vendas.tabela.TabelaCategoria;
import br.talnovik.vendas.view.ExpandableHeightListView;
import br.talnovik.vendas.view.OnSwipeTouchListener;
import br.talnovik.vendas.view.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

public class appResumo extends Fragment {
	private static final String TEXT_FRAGMENT = "TEXT_FRAGMENT";
	TextView titBarra;
	TextView totalPagar,totalPago,totalGeral;

	
	ImageView btnOrderBy;
	/**
	 * Static, so the toggle state is shared by all instances and outlives re-creation, while
	 * ordemBy starts at 0 in each new instance.
	 */
	static boolean orderByAsc = true;


	/**
	 * Replaced on every atualiza call; the totals shown are read from this object's fields.
	 */
	public static RepositorioLancamento repositorio;
	public static RepositorioCategoria repositorioCategoria;
	private static final String[] PERMISSION_STORAGE = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};


	/**
	 * Request code for the Storage permission.
	 **/
	private static final int REQUEST_EXTERNAL_STORAGE = 1;

	/**
	 * mesAtual runs 1 to 12 and anoAtual is the full year; proximoMes and anteriorMes keep
	 * mesAtual in that range.
	 */
	public int mesAtual;
	public int anoAtual;
	public int ondeVeio;

	
	private List<TabelaCategoria> Categorias ;

	
	
	private iLib lib;
	
	String smesAno;
	private long mesAno;
	
	private ProgressDialog pDialog;
	/**
	 * Sort code last chosen with the order button (1 or 2), reused by month changes and onResume;
	 * 0 is used only until the button is first pressed.
	 */
	int ordemBy = 0;
	
	/* -----------Tabelas Dinamicas---*/
	ExpandableHeightListView expandableListView;
	LinearLayout layoutLista,layoutTable;
    TextView txtNull;
	String dtIni,dtFim;
    View vi;
	 
	public appResumo newInstance(String text) {
		
		 appResumo f = new appResumo();
        Bundle b = new Bundle();
        b.putString(TEXT_FRAGMENT, text);

        f.setArguments(b);

        return f;
    }
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		vi = inflater.inflate(R.layout.a_resumo, container, false);
		
		setHasOptionsMenu(true);

		// Shown here and by the month-change methods, and dismissed near the end of atualiza.
		pDialog = new ProgressDialog(getActivity(),getString(R.string.txt_carregando));
		pDialog.show();

		Date data = new Date();
		layoutLista = vi.findViewById(R.id.layoutlista);
		layoutTable = vi.findViewById(R.id.layouttable);
		txtNull = vi.findViewById(R.id.txtNull);
		
		// Month and year come from the hosting activity's intent, not from the fragment arguments.
		Intent intent  = getActivity().getIntent(); 
		
		/*---------------------Bloco do swipe------------------*/
		vi.setOnTouchListener(new OnSwipeTouchListener(getActivity())  {

			// Swiping left moves forward a month and swiping right moves back, as the two buttons
			// do.
			public void onSwipeLeft() { proximoMes();   }
			public void onSwipeRight() { anteriorMes();  }
		});


		if(intent!=null){

			// Missing extras fall back to the current month (1 to 12) and the full year, as callers
			// send them.
			mesAtual = intent.getIntExtra("paramMes", data.getMonth() + 1);
			anoAtual = intent.getIntExtra("paramAno", data.getYear() + 1900);
			ondeVeio = intent.getIntExtra("ondeVeio",0);
		}


		 lib = new iLib(getActivity());
		 
		expandableListView = vi.findViewById(R.id.ListView01);
		titBarra = vi.findViewById(R.id.titBarra);
		totalPagar = vi.findViewById(R.id.totalPagar);
		totalPago = vi.findViewById(R.id.totalPago);
		totalGeral = vi.findViewById(R.id.totalBalanco);
		
		Button btnAnterior = vi.findViewById(R.id.btnAnterior);
		Button btnProximo = vi.findViewById(R.id.btnProximo);

			btnAnterior.setVisibility(View.VISIBLE);
            btnProximo.setVisibility(View.VISIBLE);

		btnOrderBy = vi.findViewById(R.id.btnOrderBy);
		btnOrderBy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The first press loads with code 1 and announces descending order, the next with
				// code 2 and ascending, alternating after that. The code is stored so that later
				// reloads keep it.
				if (orderByAsc) {
					atualiza(1);
					orderByAsc = false;
					ordemBy = 1;
					Toast.makeText(getActivity(), "Ordem Decrescente"
							, Toast.LENGTH_SHORT).show();

				} else {
					atualiza(2);
					orderByAsc = true;
					ordemBy = 2;
					Toast.makeText(getActivity(), "Ordem Crescente"
							, Toast.LENGTH_SHORT).show();
				}
			}
		});

		btnAnterior.setOnClickListener(new View.OnClickListener() {

			
				public void onClick(View v) {
					anteriorMes();

				}
			});
		//Botão Proximo
		btnProximo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				proximoMes();
			}

		});

		// First load, with code 0; onResume, which follows onCreateView, runs atualiza again with
		// ordemBy.
		atualiza(0);
		verifyStoragePermission(getActivity());
		
		return vi;
	}

	/**
	 * Reloads from the repositories each time the fragment returns to the foreground, keeping the
	 * last sort code.
	 */
	public void onResume() {
		super.onResume();
		atualiza(ordemBy);

	}

	/**
	 * Wraps forward: month 12 of year Y becomes month 1 of Y+1.
	 */
	private void proximoMes(){ pDialog.show(); int nMes = mesAtual + 1; int nAno = anoAtual;
		if (nMes > 12) { nAno += 1; nMes = 1; } mesAtual = nMes; anoAtual = nAno; atualiza(ordemBy); }

	/**
	 * Wraps backward: month 1 of year Y becomes month 12 of Y-1.
	 */
	private void anteriorMes(){ pDialog.show(); int nMes = mesAtual - 1; int nAno = anoAtual; if (nMes < 1)
	{nAno -= 1; nMes = 12; } mesAtual = nMes; anoAtual = nAno; atualiza(ordemBy); }
	 
	
	
	/**
	 * Runs the whole refresh for mesAtual and anoAtual; ordem is passed to listarCategoriasTotal
	 * to choose the category order.
	 */
	private void atualiza( int ordem){
		// Hidden first so the empty-month message does not stay visible after moving to a month
		// that has data.
		txtNull.setVisibility(View.GONE);
		smesAno = String.valueOf(anoAtual) + iLib.stMes[mesAtual];
		mesAno = Long.parseLong(smesAno);
		
		repositorio 		= new RepositorioLancamento(getActivity());
		repositorioCategoria = new RepositorioCategoria(getActivity());
		
		// The range runs from day 01 to iLib.diasMes[mesAtual] as year-month-day text; these
		// arrays are indexed by the 1-based month.
		dtIni = String.valueOf(anoAtual) + "-" + iLib.stMes[mesAtual] + "-01";
		dtFim = String.valueOf(anoAtual) + "-" + iLib.stMes[mesAtual] + "-" + iLib.diasMes[mesAtual];
		
		// Called before the totals are read from repositorio's fields further down.
		repositorio.listarLancamento(dtIni, dtFim, 0L, 0, 99);
		Categorias = repositorioCategoria.listarCategoriasTotal(dtIni,dtFim,ordem);
		
		RelatorioCatListAdapter elv = new RelatorioCatListAdapter(getActivity(), Categorias);
		
		expandableListView.setAdapter(elv);
		expandableListView.setExpanded(true);
		expandableListView.setSelection(0);
		
		
		
		// The count comes from the adapter just set, so a month with no categories hides both
		// layouts and shows txtNull instead.
		if(expandableListView.getCount()>0){
			 
			layoutLista.setVisibility(View.VISIBLE);
	         layoutTable.setVisibility(View.VISIBLE);
		}else{
			 layoutLista.setVisibility(View.GONE);
	         layoutTable.setVisibility(View.GONE);
			 txtNull.setVisibility(View.VISIBLE);
		}
		
		
		String tit = Formata.stMesA[mesAtual] + "/" + anoAtual;
		// The overall figure is the sum of the to-pay and paid totals.
		float totalGeralLancamento = (repositorio.totalPagar + repositorio.totalPago);
	
		
		pDialog.dismiss();
		titBarra.setText(tit);
		
		totalPagar.setText("  "+lib.formataValor(repositorio.totalPagar));
		totalPago.setText("  "+lib.formataValor(repositorio.totalPago));
		totalGeral.setText("  "+lib.formataValor(totalGeralLancamento));

	}
	
	
	
	/*----------------------------Menu------------------*/	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_print, menu);
		menu.findItem(R.id.menu_enviar).setVisible(true);

	}

	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		// Only the share item has an action; the method returns true for every item.
		case R.id.menu_enviar:

			takeScreenShot();

		}

		return true;

	}
	private void takeScreenShot() {

		Date now = new Date();
		CharSequence datePrint = DateFormat.format("MM-dd-yyyy_hh:mm:ss", now);

		
		try {

			// App-specific pictures directory; mkdir creates the single Vendas folder level the
			// first time it is needed.
			File pastaVendas = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES),"Vendas");
			if(!pastaVendas.exists()){
				pastaVendas.mkdir(); }

			String mPath = pastaVendas +"/"+"Vendas"+"-"+datePrint + ".png";



			ScrollView scrollView = vi.findViewById(R.id.layPrint);
			
			scrollView.setDrawingCacheEnabled(true); 
			  // The bitmap is sized to the scroll view's first child, so the whole content is
			  // drawn, including parts scrolled out of view.
			  Bitmap bmp = Bitmap.createBitmap(scrollView.getChildAt(0).getWidth(), scrollView.getChildAt(0).getHeight(), Bitmap.Config.ARGB_8888);  
			  scrollView.setDrawingCacheEnabled(false); 
			  Canvas c = new Canvas(bmp); 
			  scrollView.getChildAt(0).draw(c);

			File imageFile = new File(mPath);

			
			FileOutputStream outputStream = new FileOutputStream(imageFile);
			int quality = 100;
			// PNG is lossless, so the quality value has no effect on the output.
			bmp.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
			outputStream.flush();
			outputStream.close();

		
			shareScreenShot(imageFile);

			
		} catch (IOException e) {
			// Only IOException is caught; the trace is printed and nothing is shared.
			e.printStackTrace();
		}

	}

	private void shareScreenShot(File imageFile) {

		// getUriForFile throws IllegalArgumentException unless a FileProvider with the authority
		// packageName + ".provider" is configured to cover this file's directory.
		Uri uri = FileProvider.getUriForFile(getActivity(),
				getActivity().getPackageName() + ".provider",
				imageFile);

		Log.d("buildData","br.talnovik.vendas."+getActivity().getLocalClassName()+".provider");

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_TEXT,getString(R.string.app_nome)+getString(R.string.share_via)+getString(R.string.link_playstore));
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.putExtra(Intent.EXTRA_SUBJECT, "Resumo");

		try {

			// If no app can handle the chooser intent, the toast is shown instead.
			startActivity(Intent.createChooser(intent, getString(R.string.share_por)));

		} catch (ActivityNotFoundException ex) {

			Toast.makeText(getActivity(), "Aplicativo Incompatível!!!",
					Toast.LENGTH_SHORT).show();

		}

	}


	/**
	 * Checks if the app has permission to write to device storage
	 *
	 * If the app does not has permission then the user will be prompted to grant permissions
	 *
	 * @param activity
	 */
	public static void verifyStoragePermission(Activity activity) {

		// If write access is not granted, both permissions in PERMISSION_STORAGE are requested;
		// the answer arrives in the activity's onRequestPermissionsResult with
		// REQUEST_EXTERNAL_STORAGE as the code.
		int permissionWriteExternal = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		if (permissionWriteExternal != PackageManager.PERMISSION_GRANTED) {
			// We don't have permission so prompt the user
			ActivityCompat.requestPermissions(
					activity,
					PERMISSION_STORAGE,
					REQUEST_EXTERNAL_STORAGE
			);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
