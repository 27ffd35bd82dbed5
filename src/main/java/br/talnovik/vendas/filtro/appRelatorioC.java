/*
 * Shows a per-client sales report for a date range passed in the launching Intent, and lets the
 * user export it to PDF or share a screenshot of it. onCreate reads the month, year and day
 * extras, then calls atualiza to fill the client list and atualizaFixo to fill the totals.
 * atualizaFixo also stores the formatted totals that ExportarPDF later hands to
 * RepositorioRelatorioC. The PDF is written on a background thread, and getEnviarPDF then offers
 * to send or open it. Storage permissions are checked before exporting, and the screenshot path
 * writes a PNG and shares it through a FileProvider.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import br.talnovik.vendas.R;
import br.talnovik.vendas.adapter.RelatorioCListAdapter;
import br.talnovik.vendas.library.iLib;
import br.talnovik.vendas.repositorio.RepositorioLancamento;
import br.talnovik.vendas.repositorio.RepositorioRelatorioC;
import br.talnovik.vendas.tabela.TabelaCliente;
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

public class appRelatorioC extends AppCompatActivity {

    private final String TAG = "AdMob";
    /**
     * Static, so these repositories outlive this instance and are reachable from ExportarPDF's
     * background thread; onCreate replaces them each time the activity is created.
     */
    public static RepositorioLancamento repositorio;
    public static RepositorioRelatorioC repositorioCliente;
    private ProgressDialog pd;
    /**
     * Formatted totals set by atualizaFixo and passed unchanged to exportarpdf, so the PDF shows
     * the same figures as the screen.
     */
    String tpago,tdevedor,ttotal;
    int ordemBy = 0;
    /**
     * Static, so the last sort direction survives this activity being recreated within the same
     * process, while the list itself reloads with order 0 in onCreate.
     */
    static boolean orderByAsc = true;
    String dtIni,dtFim,dtIniF,dtFimF;

    ExpandableHeightListView expandableListView;
    private Toolbar toolbar;

    public int mesAtual,anoAtual,dia;
    private long mesAno;
    LinearLayout layoutLista,layoutTable;
    TextView txtNull;
    ImageView btnOrderBy;
    private InterstitialAd mInterstitial;
    private iLib lib;
    private List<TabelaCliente> clientes;

    public class Pesquisa2 {
        private String dataInicial = "";
        private String dataFinal = "";

        public String getdataInicial() {
            return dataInicial;
        }

        public void setdataInicial(String dataInicial) {
            this.dataInicial = dataInicial;
        }

        public String getdataFinal() {
            return dataFinal;
        }

        public void setdataFinal(String dataFinal) {
            this.dataFinal = dataFinal;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_relatorio);

        // Default VM policy, so file:// URIs can be handed to other apps
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.txt_relatoriocli);

        lib = new iLib(this);
        Date d = new Date();

        repositorio = new RepositorioLancamento(this);
        repositorioCliente = new RepositorioRelatorioC(this);

        layoutLista =  findViewById(R.id.layoutlista);
        layoutTable =  findViewById(R.id.layouttable);
        txtNull = findViewById(R.id.txtNull);

        expandableListView = findViewById(R.id.ListView01);

        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras fall back to today: the month from 1 to 12, the full year and the day
            // of the month, as callers send them.
            mesAtual = intent.getIntExtra("paramMes", d.getMonth() + 1);
            anoAtual = intent.getIntExtra("paramAno", d.getYear() + 1900);
            dia = intent.getIntExtra("paramDia", d.getDate());
        }

        btnOrderBy = findViewById(R.id.btnOrderBy);
        // Each tap flips the direction. From the ascending state it reloads with order 1 and
        // reports descending; from the other state it reloads with 2 and reports ascending. The
        // list reloads before the flag flips.
        btnOrderBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orderByAsc) {
                    atualiza(1);
                    orderByAsc = false;
                    ordemBy = 1;
                    Toast.makeText(appRelatorioC.this, "Ordem Decrescente", Toast.LENGTH_SHORT).show();
                } else {
                    atualiza(2);
                    orderByAsc = true;
                    ordemBy = 2;
                    Toast.makeText(appRelatorioC.this, "Ordem Crescente", Toast.LENGTH_SHORT).show();
                }
            }
        });

        final AdView ad = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner stays hidden until an ad actually loads, so a failed request leaves no empty
        // space.
        ad.setVisibility(View.GONE);
        ad.loadAd(adRequest);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                ad.setVisibility(View.VISIBLE);
            }
        });

        // The interstitial is only kept here; it is shown from onDestroy if it loaded in time.
        InterstitialAd.load(this, getResources().getString(R.string.ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitial = interstitialAd;
                Log.i(TAG, "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.i(TAG, loadAdError.getMessage());
                mInterstitial = null;
            }
        });

        // atualiza must run before atualizaFixo's results are used, and atualizaFixo must run
        // before any export, because it sets tpago, tdevedor and ttotal.
        atualiza(0);
        atualizaFixo();
        requestStoragePermission(appRelatorioC.this, 222);
    }

    private void atualiza(int orderBy) {
        String vazio;
        // The year and the stMes entry are joined as text and then parsed, so every stMes entry
        // must be digits, and mesAtual must be a valid index into stMes.
        mesAno = Long.parseLong(anoAtual + iLib.stMes[mesAtual]);

        Intent intent = getIntent();
        // Missing extras come back as null, and those nulls are passed straight to the repository
        // queries.
        vazio = intent.getStringExtra("dInicial");
        dtIni = vazio;
        vazio = intent.getStringExtra("dFinal");
        dtFim = vazio;
        vazio = intent.getStringExtra("dInicialF");
        dtIniF = vazio;
        vazio = intent.getStringExtra("dFinalF");
        dtFimF = vazio;
        // The order code is forwarded unchanged: 0 on first load, 1 or 2 from the sort button.
        clientes = repositorioCliente.listarClientesTotal(dtIni, dtFim,orderBy);

        expandableListView.setAdapter(new  RelatorioCListAdapter(this, clientes));
        // Expanded mode lets the list take its full height inside the enclosing scroll view, so
        // every row is laid out; the screenshot relies on this.
        expandableListView.setExpanded(true);
        expandableListView.setSelection(0);

        // With no rows, both the list and the totals table are hidden and the empty-state text is
        // shown.
        if (expandableListView.getCount() > 0) {
            layoutLista.setVisibility(View.VISIBLE);
            layoutTable.setVisibility(View.VISIBLE);
        } else {
            layoutLista.setVisibility(View.GONE);
            layoutTable.setVisibility(View.GONE);
            txtNull.setVisibility(View.VISIBLE);
        }
    }

    private void atualizaFixo() {
        String vazio;
        Intent intent = getIntent();
        vazio = intent.getStringExtra("dInicial");
        dtIni = vazio;
        vazio = intent.getStringExtra("dFinal");
        dtFim = vazio;
        vazio = intent.getStringExtra("dInicialF");
        dtIniF = vazio;
        vazio = intent.getStringExtra("dFinalF");
        dtFimF = vazio;
        // Called for its side effect: it fills the totalPagar and totalPago fields that are read
        // below. Its returned list is not used, so this call must come before those reads.
        repositorio.listarLancamento(dtIni, dtFim, 0L, 0, 99);

        // If the formatted date extras are missing, string concatenation puts the text "null" into
        // the title.
        String mTitulo = "Relatório  de  "+dtIniF+"  à  "+dtFimF;

        TextView titBarra = findViewById(R.id.titBarra);
        TextView totalPagar = findViewById(R.id.totalPagar);
        TextView totalPago = findViewById(R.id.totalPago);
        TextView totalBalanco = findViewById(R.id.totalBalanco);

        // The balance is the plain sum of the two totals, for example 150.00 to pay plus 350.00
        // paid gives 500.00.
        float totBalanco = repositorio.totalPagar + repositorio.totalPago;

        titBarra.setText(mTitulo);
        totalPagar.setText("  " + lib.formataValor(repositorio.totalPagar));
        totalPago.setText("  " + lib.formataValor(repositorio.totalPago));
        totalBalanco.setText("  " + lib.formataValor(totBalanco));

        tpago = lib.formataValor(repositorio.totalPago);
        tdevedor= lib.formataValor(repositorio.totalPagar);
        ttotal= lib.formataValor(totBalanco);
    }

    @Override
    public void onDestroy() {
        // Showing the interstitial here means the ad appears as the report screen closes.
        if (mInterstitial != null) {
            mInterstitial.show(this);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
        // The progress dialog is dismissed in onPause, onStop and onDestroy, so a dialog left open
        // by ExportarPDF is never tied to a screen that is going away.
        if (this.pd != null) {
            this.pd.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.pd != null) {
            this.pd.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.pd != null) {
            this.pd.dismiss();
        }
    }

    /**
     * Formats today in the default time zone as year-month-day with zero padding.
     */
    public static String getData() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private void getEnviarPDF() {
        AlertDialog.Builder builder = new AlertDialog.Builder(appRelatorioC.this)
                .setTitle("Relatório de Vendas")
                .setMessage("\nPDF gerado com sucesso!\nArmazenado na pasta Vendas.\n");
        builder.setPositiveButton("Enviar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The PDF is found by the static RepositorioRelatorioC.nomeArquivo, so this only
                // works if that value names the file the last export wrote to
                // Documents/Vendas/Relatorios.
                File pdfFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "Vendas/Relatorios", RepositorioRelatorioC.nomeArquivo);
                // The authority must match a FileProvider declared as the package name plus
                // ".provider"; otherwise this call throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(
                        appRelatorioC.this,
                        getPackageName() + ".provider",
                        pdfFile);
                Intent output = new Intent();
                output.setAction(Intent.ACTION_SEND);
                output.setType("application/pdf");
                String subject = getString(R.string.app_nome);
                output.putExtra(Intent.EXTRA_TEXT, "Relatório de Vendas\nPeríodo de " + dtIniF + "à " + dtFimF);
                output.putExtra(Intent.EXTRA_STREAM, uri);
                output.putExtra(Intent.EXTRA_SUBJECT, subject);
                try {
                    // The chooser is wrapped so that a device with no app able to receive the
                    // share shows a toast instead of crashing.
                    startActivity(Intent.createChooser(output, getString(R.string.share_por)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(appRelatorioC.this, "Aplicativo Incompatível!!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("Voltar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNeutralButton("Abrir", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent target = new Intent();
                target.setAction(Intent.ACTION_VIEW);
                // Unlike Enviar, this passes a plain file URI. It relies on the default VM policy
                // set in onCreate, and ACTION_VIEW will find no handler if no PDF viewer is
                // installed.
                target.setDataAndType(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "Vendas/Relatorios", RepositorioRelatorioC.nomeArquivo)), "application/pdf");
                try {
                    startActivity(target);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(appRelatorioC.this, "Visualizador de PDF não instalado!", Toast.LENGTH_LONG).show();
                }
            }
        });
        builder.show();
    }

    /**
     * The PDF is built off the main thread so the UI stays responsive, while the dialog blocks
     * input until the build ends.
     */
    private class ExportarPDF extends AsyncTask<Void, Void, Void> {
        boolean gerado;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(appRelatorioC.this);
            pd.setTitle("Gerando Relatório");
            pd.setMessage("Aguarde...\nExportando dados para PDF");
            // Not cancelable, so the user can't start a second export or leave while the file is
            // still being written.
            pd.setCancelable(false);
            pd.setIndeterminate(true);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The date and total fields are read from this worker thread; they are only assigned
            // on the main thread before the task starts.
            // null means the file could not be created.
            gerado = appRelatorioC.repositorioCliente.exportarpdf(dtIni,dtFim,dtIniF,dtFimF,tpago,tdevedor,ttotal) != null;
            return null;
        }

        @Override
        protected void onPostExecute(Void resultado) {
            super.onPostExecute(resultado);
            // onPostExecute runs on the main thread, so the dialog is dismissed and the success
            // dialog is shown only after exportarpdf has returned.
            pd.dismiss();
            // A screen destroyed meanwhile, by a rotation for example, has no window to show on.
            if (isDestroyed()) {
                return;
            }
            if (gerado) {
                getEnviarPDF();
            } else {
                Toast.makeText(appRelatorioC.this, "Não foi possível gerar o PDF.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pdf, menu);
        menu.findItem(R.id.menu_exportar).setVisible(true);
        menu.findItem(R.id.menu_enviar).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_exportar:
                // If the permissions are missing, the export is not started and the system prompt
                // is shown instead; after granting, the user must choose export again.
                if (checkStoragePermission(appRelatorioC.this)) {
                    new ExportarPDF().execute();
                } else {
                    requestStoragePermission(appRelatorioC.this, 222);
                }
                break;
            case R.id.menu_enviar:
                takeScreenShot();
                break;
        }
        return true;
    }

    private void takeScreenShot() {
        // The file name uses a 12-hour clock with colons, so two captures within the same second
        // would share a name.
        CharSequence monthDateFormat = DateFormat.format("MM-dd-yyyy_hh:mm:ss", new Date());
        File progPath;
        FileOutputStream fOut;
        try {
            // This is the app's own external pictures directory, so no storage permission is
            // needed; mkdir only has to add the single "Vendas" level.
            progPath = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Vendas");
            if (!progPath.exists()) {
                progPath.mkdir();
            }
            String sharedFile = progPath + "/" + "Vendas" + "-" + monthDateFormat + ".png";
            ScrollView scrollLayout = (ScrollView) findViewById(R.id.layPrint);
            scrollLayout.setDrawingCacheEnabled(true);
            // The bitmap is sized to the ScrollView's first child rather than the ScrollView
            // itself, so the whole report is captured, including the part scrolled off screen. A
            // child with zero width or height makes createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(scrollLayout.getChildAt(0).getWidth(), scrollLayout.getChildAt(0).getHeight(), Bitmap.Config.ARGB_8888);
            scrollLayout.setDrawingCacheEnabled(false);
            Canvas canvas = new Canvas(bitmap);
            // Drawing the child directly onto the canvas renders its full content. The drawing
            // cache toggled above is not used to build the image.
            scrollLayout.getChildAt(0).draw(canvas);
            File imageFile = new File(sharedFile);
            fOut = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
            // Sharing starts only after the stream is flushed and closed, so the receiving app
            // reads a complete PNG.
            shareScreenShot(imageFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void shareScreenShot(File imageFile) {
        Uri uri = FileProvider.getUriForFile(
                appRelatorioC.this,
                getPackageName() + ".provider",
                imageFile);
        Intent Msg = new Intent();
        Msg.setAction(Intent.ACTION_SEND);
        Msg.setType("image/*");
        String app = getString(R.string.app_nome);
        String appset = getString(R.string.share_via);
        String link = getString(R.string.link_playstore);
        // The three strings are joined with no separator, so any spacing has to come from the
        // string resources themselves.
        Msg.putExtra(Intent.EXTRA_TEXT, app + appset + link);
        Msg.putExtra(Intent.EXTRA_STREAM, uri);
        Msg.putExtra(Intent.EXTRA_SUBJECT, "Relatório dos pedidos");

        try {
            startActivity(Intent.createChooser(Msg, getString(R.string.share_por)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(appRelatorioC.this, "Aplicativo Incompatível!!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On Android 13 and later, all three media permissions must be granted; on older versions,
     * both legacy external-storage permissions must be.
     */
    public static boolean checkStoragePermission(Activity ctx) {
        boolean hasPermission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED) {
                hasPermission = true;
            }
        } else if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            hasPermission = true;
        }
        return hasPermission;
    }

    /**
     * Runs the same check as checkStoragePermission, then asks for whichever permission set fits
     * the API level. The result arrives asynchronously, so the return value only reports whether
     * access was already granted before this call.
     */
    public static boolean requestStoragePermission(Activity ctx, int requestCode) {
        boolean hasPermission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED) {
                hasPermission = true;
            }
        } else if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            hasPermission = true;
        }
        if (!hasPermission) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ActivityCompat.requestPermissions(ctx, new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO}, requestCode);
            } else {
                ActivityCompat.requestPermissions(ctx, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            }
        }
        return hasPermission;
    }

}
