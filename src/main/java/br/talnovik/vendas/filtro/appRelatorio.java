/*
 * Shows a sales report by category for the date range passed in the launching Intent, and lets the
 * user export it to PDF or share a screenshot of it. onCreate reads the Intent, fills the category
 * list through atualiza and then the totals through atualizaFixo; atualizaFixo relies on totals
 * that repositorio holds after atualiza's listing call. The PDF export runs in the ExportarPDF
 * task, which uses the date strings and formatted totals cached in fields by atualizaFixo, then
 * opens a dialog to share or open the file. Storage permissions are checked before export, and an
 * interstitial ad, if one has loaded, is shown when the activity is destroyed.
 */
package br.talnovik.vendas.filtro;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import br.talnovik.vendas.R;
import br.talnovik.vendas.adapter.RelatorioCatListAdapter;
import br.talnovik.vendas.library.iLib;
import br.talnovik.vendas.repositorio.RepositorioCategoria;
import br.talnovik.vendas.repositorio.RepositorioLancamento;
import br.talnovik.vendas.tabela.TabelaCategoria;
import br.talnovik.vendas.view.ExpandableHeightListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class appRelatorio extends AppCompatActivity {

    Toolbar toolbar;
    /**
     * Static, so the last created instance is shared by everything in the process; onCreate
     * replaces both repositories each time the activity is created.
     */
    public static RepositorioLancamento repositorio;
    public static RepositorioCategoria repositorioCategoria;
    LinearLayout layoutLista, layoutTable;
    ImageView btnOrderBy;
    TextView txtNull;
    ExpandableHeightListView expandableListView;
    private List<TabelaCategoria> categorias;
    /**
     * Month, year and day from the Intent; mesAtual is used directly as an index into iLib.stMes,
     * so it must be a valid index of that array.
     */
    public int mesAtual, anoAtual, dia;
    private ProgressDialog pd;
    private AsyncTask<Void, Void, Void> mTask;
    private iLib lib;
    /**
     * Raw and display dates of the period, plus the formatted totals that atualizaFixo computes
     * and ExportarPDF passes to the PDF export.
     */
    String dtIni, dtFim, dtIniF, dtFimF, tpago, tdevedor, ttotal;
    /**
     * Static, so the next sort direction is kept across instances of this activity; true means the
     * next tap sorts with order 1.
     */
    static boolean orderByAsc = true;
    int ordemBy = 0;
    private long mesAno;
    /**
     * Set only by the load callback in onCreate; it stays null until an ad loads and is reset to
     * null when loading fails.
     */
    private InterstitialAd mInterstitial;
    private final String TAG = "AdMob";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_relatorio);

        StrictMode.VmPolicy.Builder stringuplicateurallowe = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(stringuplicateurallowe.build());

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.txt_relatoriocat);

        repositorio = new RepositorioLancamento(this);
        repositorioCategoria = new RepositorioCategoria(this);

        Date date = new Date();
        lib = new iLib(this);

        expandableListView = (ExpandableHeightListView) findViewById(R.id.ListView01);
        layoutLista = (LinearLayout) findViewById(R.id.layoutlista);
        layoutTable = (LinearLayout) findViewById(R.id.layouttable);
        txtNull = (TextView) findViewById(R.id.txtNull);

        Intent i = getIntent();
        if (i != null) {
            // Each value falls back to today when the extra is absent, with the month from 1 to 12
            // and the full year, as callers send them.
            mesAtual = i.getIntExtra("paramMes", date.getMonth() + 1);
            anoAtual = i.getIntExtra("paramAno", date.getYear() + 1900);
            dia = i.getIntExtra("paramDia", date.getDate());
        }

        btnOrderBy = findViewById(R.id.btnOrderBy);
        btnOrderBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Alternates between order 1 ("Ordem Decrescente") and order 2 ("Ordem
                // Crescente"); the first tap after a fresh start sorts with 1 because orderByAsc
                // starts true, and the initial load uses order 0.
                if (orderByAsc) {
                    atualiza(1);
                    orderByAsc = false;
                    ordemBy = 1;
                    Toast.makeText(appRelatorio.this, "Ordem Decrescente", Toast.LENGTH_SHORT).show();
                } else {
                    atualiza(2);
                    orderByAsc = true;
                    ordemBy = 2;
                    Toast.makeText(appRelatorio.this, "Ordem Crescente", Toast.LENGTH_SHORT).show();
                }
            }
        });

        final AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner stays hidden until the AdListener reports a loaded ad, so a failed load
        // leaves no empty space.
        adView.setVisibility(View.GONE);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });

        // Loads asynchronously; the callbacks only store or clear mInterstitial, and onDestroy
        // decides whether anything is shown.
        InterstitialAd.load(this, getResources().getString(R.string.ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitial = interstitialAd;
                Log.i(TAG, "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i(TAG, loadAdError.getMessage());
                mInterstitial = null;
            }
        });


        // atualiza must run before atualizaFixo: it triggers repositorio.listarLancamento, and
        // atualizaFixo then reads repositorio.totalPagar and totalPago for the totals shown.
        atualiza(0);
        atualizaFixo();

        // Asks for storage permission up front with request code 222, the same code used again
        // when the user taps export.
        requestStoragePermission(this, 222);

    }

    /**
     * Builds the category list for the period; ordem is handed straight to listarCategoriasTotal,
     * with 0 on first load and 1 or 2 from the sort button.
     */
    private void atualiza(int ordem) {

        // Concatenates the year with the month string from iLib.stMes and parses it as a number;
        // for example, if anoAtual is 2024 and the entry is "04", the text "202404" becomes
        // 202404L.
        mesAno = Long.parseLong( String.valueOf(anoAtual) + iLib.stMes[mesAtual] );

        Intent intent = getIntent();
        dtIni = intent.getStringExtra("dInicial");
        dtFim = intent.getStringExtra("dFinal");
        dtIniF = intent.getStringExtra("dInicialF");
        dtFimF = intent.getStringExtra("dFinalF");
        // Its return value is not kept; the call is made for the totals it leaves on repositorio.
        repositorio.listarLancamento(dtIni, dtFim, 0, 0, 99);

        // categorias do período
        categorias = repositorioCategoria.listarCategoriasTotal(dtIni, dtFim, ordem);
        expandableListView.setAdapter(new RelatorioCatListAdapter(this, categorias));
        expandableListView.setExpanded(true);
        expandableListView.setSelection(0);

        // An empty category list hides both the list and the summary table and shows txtNull
        // instead.
        if (expandableListView.getCount()>0) {
            layoutLista.setVisibility(View.VISIBLE);
            layoutTable.setVisibility(View.VISIBLE);
        } else {
            layoutLista.setVisibility(View.GONE);
            layoutTable.setVisibility(View.GONE);
            txtNull.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the header and the three totals and caches their formatted strings for the PDF export;
     * it re-reads the same Intent extras as atualiza, so it does not depend on atualiza having
     * stored them.
     */
    private void atualizaFixo() {

        Intent intent = getIntent();
        dtIni = intent.getStringExtra("dInicial");
        dtFim = intent.getStringExtra("dFinal");
        dtIniF = intent.getStringExtra("dInicialF");
        dtFimF = intent.getStringExtra("dFinalF");

        String mes = "Relatório  de  " + dtIniF +"  à  "+ dtFimF;

        TextView titBarra = (TextView) findViewById(R.id.titBarra);
        TextView txtTotal = (TextView) findViewById(R.id.totalPagar);
        TextView txtPago = (TextView) findViewById(R.id.totalPago);
        TextView txtBalanco = (TextView) findViewById(R.id.totalBalanco);

        // The balance is the sum of the two totals, for example totalPagar 150 and totalPago 50
        // give 200.
        float balanco = repositorio.totalPagar + repositorio.totalPago;

        titBarra.setText(mes);
        txtTotal.setText("  " + lib.formataValor(repositorio.totalPagar));
        txtPago.setText("  " + lib.formataValor(repositorio.totalPago));
        txtBalanco.setText("  " + lib.formataValor(balanco));

        tpago = lib.formataValor(repositorio.totalPago);
        tdevedor = lib.formataValor(repositorio.totalPagar);
        ttotal = lib.formataValor(balanco);
    }

    /**
     * Returns today's date as year-month-day text, in the default time zone.
     */
    public static String getData() {
        SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd");
        return d.format(new Date());
    }

    /**
     * The progress dialog is dismissed both here and in onStop so it never stays on screen once
     * the activity leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (pd!=null)
            pd.dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (pd!=null)
            pd.dismiss();
    }

    /**
     * Shown after ExportarPDF finishes; both file buttons build the path
     * Documents/Vendas/Relatorios/ plus repositorioCategoria.nomeArquivo, so they rely on that
     * name pointing at the file just exported.
     */
    private void getEnviarPDF() {
        // enviar PDF
        final AlertDialog.Builder dialog = new AlertDialog.Builder(appRelatorio.this)
                .setTitle("Relatório de Vendas")
                .setMessage("\nPDF gerado com sucesso!\nArmazenado na pasta Vendas.\n");

        dialog.setPositiveButton("Enviar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "Vendas/Relatorios", repositorioCategoria.nomeArquivo);
                // FileProvider returns a content Uri only if a provider with the authority package
                // name plus ".provider" is declared and its paths cover this folder; otherwise
                // getUriForFile throws.
                Uri getFile = FileProvider.getUriForFile(appRelatorio.this, getPackageName() + ".provider", f);

                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("application/pdf");
                String title = getString(R.string.app_nome);

                share.putExtra(Intent.EXTRA_TEXT, "Relatório de Vendas\nPeríodo de " + dtIniF +"à "+ dtFimF  );
                share.putExtra(Intent.EXTRA_STREAM, getFile);
                share.putExtra(Intent.EXTRA_SUBJECT, title);

                // When no app can handle the share intent, a toast is shown instead of letting
                // ActivityNotFoundException end the activity.
                try {
                    startActivity(Intent.createChooser(share, getString(R.string.share_por)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(appRelatorio.this, "Aplicativo Incompatível!!!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.setNegativeButton("Voltar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });


        dialog.setNeutralButton("Abrir", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                Intent target = new Intent();
                target.setAction(Intent.ACTION_VIEW);
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "Vendas/Relatorios", repositorioCategoria.nomeArquivo);
                target.setDataAndType(Uri.fromFile(file),"application/pdf");
                try {
                    startActivity(target);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(appRelatorio.this, "Visualizador de PDF não instalado!", Toast.LENGTH_LONG).show();
                }
            }
        });


        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_pdf, menu);
        // Both the export and send items are forced visible whatever the menu resource says.
        MenuItem register = menu.findItem(R.id.menu_exportar);
        register.setVisible(true);
        MenuItem menu_enviar = menu.findItem(R.id.menu_enviar);
        menu_enviar.setVisible(true);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's back arrow arrives as android.R.id.home and simply closes the screen.
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_enviar:
                // The screenshot path runs without a permission check because takeScreenShot
                // writes to the app's own external files directory.
                takeScreenShot();
                break;
            case R.id.menu_exportar:
                // Without permission the export is not queued; the user is asked again and has to
                // tap export once more after granting.
                if (checkStoragePermission(this)) {
                    ExportarPDF exportTask = new ExportarPDF();
                    exportTask.execute();
                } else {
                    requestStoragePermission(this, 222);
                }
                break;
        }
        return true;
    }

    //************* GERAR RELATORIO EM PDF *********************
    private class ExportarPDF extends AsyncTask<Void, Void, Void> {
        boolean gerado;

        /**
         * Runs on the main thread before the background work; the dialog cannot be cancelled, so
         * the user waits until onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(appRelatorio.this);
            pd.setTitle("Gerando Relatório");
            pd.setMessage("Aguarde...\nExportando dados para PDF");
            pd.setCancelable(false);
            pd.setIndeterminate(true);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The PDF is written off the main thread; it takes the raw and display dates plus the
            // formatted totals cached by atualizaFixo.
            // null means the file could not be created.
            gerado = repositorioCategoria.exportarpdf(dtIni, dtFim, dtIniF, dtFimF, tpago, tdevedor, ttotal) != null;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pd.dismiss();
            // A screen destroyed meanwhile, by a rotation for example, has no window to show on.
            if (isDestroyed()) {
                return;
            }
            if (gerado) {
                getEnviarPDF();
            } else {
                Toast.makeText(appRelatorio.this, "Não foi possível gerar o PDF.", Toast.LENGTH_LONG).show();
            }
        }

    }

    //***********************************************************
    private void takeScreenShot() {
        Date now = new Date();
        // The 12-hour timestamp goes into the file name, so two captures in the same second share
        // a path and the later one replaces the earlier.
        CharSequence now2 = android.text.format.DateFormat.format("MM-dd-yyyy_hh:mm:ss", now);

        try {
            File mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Vendas");
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdir();
            }

            // Resulting path looks like <app pictures dir>/Vendas/Vendas-MM-dd-yyyy_hh:mm:ss.png.
            String path = mediaStorageDir + "/" + "Vendas" + "-" + now2 + ".png";

            ScrollView scrollView = (ScrollView) findViewById(R.id.layPrint);
            scrollView.setDrawingCacheEnabled(true);
            // The bitmap is sized to the ScrollView's first child rather than the ScrollView
            // itself, so the full scrolled content is captured and not just the visible part.
            Bitmap bitmap = Bitmap.createBitmap(scrollView.getChildAt(0).getWidth(), scrollView.getChildAt(0).getHeight(), Bitmap.Config.ARGB_8888);
            scrollView.setDrawingCacheEnabled(false);

            Canvas canvas = new Canvas(bitmap);
            // Drawing the child onto a canvas backed by the bitmap renders its whole layout into
            // the image.
            scrollView.getChildAt(0).draw(canvas);

            File imageFile = new File(path);
            FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
            int quality = 100;
            // PNG is lossless, so the quality value has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

            shareScreenShot(imageFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void shareScreenShot(File imageFile) {
        // Same provider authority as the PDF share; the image folder must also be covered by that
        // provider's paths.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", imageFile);

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("image/*");

        String title = getString(R.string.app_nome);
        String text = getString(R.string.share_via);
        String link = getString(R.string.link_playstore);

        // The three strings are joined with no separator, so any spacing must already be in the
        // string resources.
        share.putExtra(Intent.EXTRA_TEXT, title + text + link);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.putExtra(Intent.EXTRA_SUBJECT, "Lista de pedidos");

        try {
            startActivity(Intent.createChooser(share, getString(R.string.share_por)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Aplicativo Incompatível!!!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Returns true only when every permission for the running API level is granted: the three
     * READ_MEDIA permissions on API 33 and above, otherwise read and write external storage; the
     * local variable holds the result for both branches.
     */
    public static boolean checkStoragePermission(final Activity activity) {
        // Check if we have all storage permissions
        boolean aboveAndroid13 = true;
        if (Build.VERSION.SDK_INT >= 33) {
            int readImages = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_MEDIA_IMAGES);
            int readAudio = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_MEDIA_AUDIO);
            int readVideo = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_MEDIA_VIDEO);
            if (readImages != PackageManager.PERMISSION_GRANTED
                    || readAudio != PackageManager.PERMISSION_GRANTED
                    || readVideo != PackageManager.PERMISSION_GRANTED) {
                aboveAndroid13 = false;
            }
        } else {
            int readPermission = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            int writePermission = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (readPermission != PackageManager.PERMISSION_GRANTED
                    || writePermission != PackageManager.PERMISSION_GRANTED) {
                aboveAndroid13 = false;
            }
        }

        return aboveAndroid13;
    }

    /**
     * Repeats the same check as checkStoragePermission and, when anything is missing, requests the
     * same set for that API level under requestID.
     */
    public static boolean requestStoragePermission(final Activity activity, int requestID) {
        boolean permissionCheck = true;
        if (Build.VERSION.SDK_INT >= 33) {

            int readImages = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_MEDIA_IMAGES);
            int readAudio = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_MEDIA_AUDIO);
            int readVideo = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_MEDIA_VIDEO);
            if (readImages != PackageManager.PERMISSION_GRANTED
                    || readAudio != PackageManager.PERMISSION_GRANTED
                    || readVideo != PackageManager.PERMISSION_GRANTED) {
                permissionCheck = false;
            }
        } else {
            int readPermission = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            int writePermission = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (readPermission != PackageManager.PERMISSION_GRANTED
                    || writePermission != PackageManager.PERMISSION_GRANTED) {
                permissionCheck = false;
            }
        }

        if (!permissionCheck) {
            // If we do not have permissions, request them
            if (Build.VERSION.SDK_INT >= 33) {
                ActivityCompat.requestPermissions(activity, new String[]{
                                Manifest.permission.READ_MEDIA_IMAGES,
                                Manifest.permission.READ_MEDIA_AUDIO,
                                Manifest.permission.READ_MEDIA_VIDEO},
                        requestID);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestID);

            }
        }

        // Returns the state before any request; false means a request has just been started, and
        // its result arrives later through the activity.
        return permissionCheck;
    }


    @Override
    public void onDestroy() {
        // Dismissing first keeps a leftover progress dialog from outliving the activity window.
        if (pd != null) pd.dismiss();
        if (mInterstitial!=null) {
            // The interstitial is shown only while the activity is being destroyed, for example
            // after the back arrow calls finish, and only if an ad finished loading.
            mInterstitial.show(this);
        } else {
            Log.d("TAG", "O anúncio intersticial ainda não estava pronto.");
        }
        super.onDestroy();
    }

}
