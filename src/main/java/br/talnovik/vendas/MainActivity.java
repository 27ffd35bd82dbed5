/*
 * Main screen of a sales app. It builds a navigation drawer whose positions open fragments or an
 * external intent. On creation it registers a connectivity receiver, schedules a repeating alarm,
 * loads a banner ad and asks for a cloud backup. When online, a background task fetches a JSON
 * document from the server, and its fields, combined with counters kept in the "config"
 * SharedPreferences, decide whether to show an update dialog, a code-entry dialog and a donation
 * dialog. The code entry is posted to the server by a second task, and the buttons and the
 * server's reply rewrite the same preference keys, which steers the next launch.
 */
package br.talnovik.vendas;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.backup.BackupManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.talnovik.vendas.ajuda.ajuda;
import br.talnovik.vendas.backup.appBackup;
import br.talnovik.vendas.backup.appBackupLembrete;
import br.talnovik.vendas.filtro.appRelatorioFragment;
import br.talnovik.vendas.filtro.appResumo;
import br.talnovik.vendas.interfaces.NavigationListener;
import br.talnovik.vendas.library.ConnectionDetector;
import br.talnovik.vendas.library.ImageLoaderCover;
import br.talnovik.vendas.library.ImageLoaderPerfil;
import br.talnovik.vendas.library.JSONParser;
import br.talnovik.vendas.library.iLib;
import br.talnovik.vendas.lista.appLista;
import br.talnovik.vendas.lista.appListaCategorias;
import br.talnovik.vendas.lista.appListaClientes;
import br.talnovik.vendas.lista.appListaProdutos;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import cz.msebera.android.httpclient.NameValuePair;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
@SuppressLint("Registered")
public class MainActivity extends Navigation implements NavigationListener{
    /**
     * Drawer labels indexed by drawer position, so onItemClickNavigation can pass the clicked
     * item's label to the fragment it builds.
     */
    public List<String> mListNameItem;
    public int tabDefault;
    /**
     * Read from the launching intent and from a result returning from preferences; a value of 0 or
     * more makes onInt clear notification 1.
     */
    public int ondeVeio;
    int ondeVeioValue;
    public int mesAtual;
    public int anoAtual;
    public ImageLoaderCover imageLoaderCover;
    public ImageLoaderPerfil imageLoaderPerfil;
    private int mYear;
    private int mMonth;
    private int mDay;
    private static final int SIM = 0;
    private static final int NAO = 1;
    private NetworkChangeReceiver receiver;

    ConnectionDetector connectionDetector ;
    private Context context;
    public static final String LOG_TAG = "Database";
    /**
     * Written by the version task on its worker thread and read by its onPostExecute on the UI
     * thread; null there means no usable reply.
     */
    JSONObject json;
    // Endereço do servidor; a propriedade vendas.servidor aponta para outro (um substituto local).
    String servidor = System.getProperty("vendas.servidor", "https://www.vendor.example");
    /**
     * Built once, when the instance is created, from servidor, so the property has to be set
     * before the activity exists to change this address as well.
     */
    private String versao = servidor + "/android/vendas/info.json";
    SharedPreferences pref;
    /**
     * Copies of the "config" preferences, loaded once in onInt; dialog buttons write only to the
     * preferences, so what they store takes effect on the next launch.
     */
    int dialogDoacao;
    int dialogDoacaoCount;
    int dialogVersao;
    /**
     * Stored states of dialogDado: 0 after refusing a dialog, 2 after accepting the donation, 3
     * after the server answers "true" to a code; 1 forces the code dialog.
     */
    int dialogDado;
    String fr;
    boolean doubleBackToExitPressedOnce = false;

    // JSON Node names
    private static final String TAG_VERSAO = "versao";
    private static final String TAG_MSG = "mensagem";
    private static final String TAG_LINK = "link";
    private static final String TAG_TITULO = "titulo";
    private static final String TAG_DOACAO = "doacao";
    private static final String TAG_MSG_DOACAO = "mensagemdoacao";
    private static final String TAG_TITULO_DOACAO = "titulodoacao";
    private static final String TAG_LINK_DOACAO = "linkdoacao";
    private static final String TAG_BOTAO = "botao";
    private static final String TAG_CODIGO = "codigo";
    private static final String TAG_DOADO = "doado";
    private static final String TAG_CODIGOTIT = "codigotit";
    private static final String TAG_CODIGOMSG = "codigomsg";

    /**
     * Values of the last reply, filled together in doInBackground and read only after it finishes.
     */
    String txtversao;
    String txtmsg;
    String txttitulo;
    String txtlink;
    String txtdoacao;
    String txtmsgdoacao;
    String txttitulodoacao;
    String txtlinkdoacao;
    String txtbotao;
    String txtcodigo;
    String txtdoado;
    String txtcodigotit;
    String txtcodigomsg;
    JSONParser jParser = new JSONParser();
    /**
     * Milliseconds, used by AsyncLogin's connection: 10 s to connect and 15 s between reads.
     */
    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 15000;
    private AsyncTask<String, String, String> lTask;

    @Override
    public void onUserInformation() {
        // Fills the drawer header from string resources only; nothing here depends on stored data.
        mUserName.setText(getString(R.string.app_nome));
        mUserEmail.setText("Versão: " + getString(R.string.app_versao));
        mUserPhoto.setImageResource(R.drawable.ic_profile);
        mUserBackground.setImageResource(R.drawable.ic_user_background);
    }
    @Override
    public void onInt(Bundle savedInstanceState) {
        // Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
        // the activity.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        receiver = new NetworkChangeReceiver();
        registerReceiver(receiver, filter);
        setNavigationListener(this);
        setDefaultStartPositionNavigation(0);
        // Labels and icons must stay aligned index by index, 13 entries each, because the index is
        // the position handled in onItemClickNavigation.
        mListNameItem = new ArrayList<>();
        mListNameItem.add(0, getString(R.string.menu_vendas));
        mListNameItem.add(1, getString(R.string.menu_resumo));
        mListNameItem.add(2, getString(R.string.menu_clientes));
        mListNameItem.add(3, getString(R.string.menu_produtos));
        mListNameItem.add(4, getString(R.string.menu_categorias));
        mListNameItem.add(5, getString(R.string.menu_relatorio));
        mListNameItem.add(6, getString(R.string.menu_ferramentas));
        mListNameItem.add(7, getString(R.string.menu_backup));
        mListNameItem.add(8, getString(R.string.menu_ajuda));
        mListNameItem.add(9, getString(R.string.menu_social));
        mListNameItem.add(10, getString(R.string.menu_instagram));
        mListNameItem.add(11, "");
        mListNameItem.add(12, getString(R.string.menu_politica));

        List<Integer> mListIconItem = new ArrayList<>();
        mListIconItem.add(0, R.drawable.ic_cash_multiple_black_24dp);
        mListIconItem.add(1, R.drawable.ic_poll_black_24dp);
        mListIconItem.add(2, R.drawable.ic_account_multiple_black_24dp);
        mListIconItem.add(3, R.drawable.ic_shopping_cart_black_24dp);
        mListIconItem.add(4, R.drawable.ic_chart_arc_black_24dp);
        mListIconItem.add(5, R.drawable.resumo);
        // Positions 6, 9 and 11 get icon 0, and those same three positions make up the list passed
        // as the third adapter argument.
        mListIconItem.add(6, 0);
        mListIconItem.add(7, R.drawable.ic_database_black_24dp);
        mListIconItem.add(8, R.drawable.ic_help_outline_black_24dp);
        mListIconItem.add(9, 0);
        mListIconItem.add(10, R.drawable.instagram);
        mListIconItem.add(11, 0);
        mListIconItem.add(12, R.drawable.ic_lock_outline_white_24dp);
        List<Integer> mListIconItemNotification;
        mListIconItemNotification = new ArrayList<>();
        mListIconItemNotification.add(6);
        mListIconItemNotification.add(9);
        mListIconItemNotification.add(11);
        // Passed to the adapter empty.
        SparseIntArray mListHeaderItem = new SparseIntArray();

        setFooterInformationDrawer(R.string.menu_config, R.drawable.ic_settings_black_24dp);

        setNavigationAdapter(mListNameItem, mListIconItem, mListIconItemNotification, mListHeaderItem);
        // The current date is captured into mYear, mMonth and mDay.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        // Missing extras fall back to the current month (1 to 12) and the full year, as callers
        // send them.
        Date hoje = new Date();
        Intent i = getIntent();
        if (i != null) {
            // Date.getMonth is 0-based and getYear counts from 1900, so in March 2024 the defaults
            // are 3 and 2024.
            mesAtual = i.getIntExtra("paramMes", hoje.getMonth() + 1);
            anoAtual = i.getIntExtra("paramAno", hoje.getYear() + 1900);
            tabDefault = i.getIntExtra("paramTab", 0);
            ondeVeio = i.getIntExtra("ondeVeio", 0);
        }
        ondeVeioValue = ondeVeio;
        // The default of 0 passes this test, so notification 1 is cancelled unless the caller
        // sends a negative ondeVeio.
        if (ondeVeioValue >= 0) {
            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(1);
        }

        // Runs on every creation, so the alarm is set again each time the activity is built.
        getInicio();

        connectionDetector = new ConnectionDetector(this);
        // The task starts before pref and the dialog counters are read below. Its onPostExecute is
        // queued on the main thread, so when onInt runs there, those fields are set before the
        // callback reads them.
        if (connectionDetector.isConnectingToInternet()) {
            lTask = new carregaversao().execute();
        }
        imageLoaderCover = new ImageLoaderCover(getApplicationContext());
        imageLoaderPerfil = new ImageLoaderPerfil(getApplicationContext());


        //VERIFICA IMPORTANTE DO APP
        appRate.app_launched(this);
        appBackupLembrete.app_launched(this);


        // Same file and keys that the dialog buttons and AsyncLogin write.
        pref = this.getSharedPreferences("config", MODE_PRIVATE);
        dialogDoacao = pref.getInt("dialogDoacao", 0);
        dialogVersao = pref.getInt("dialogVersao", 0);
        dialogDado = pref.getInt("dialogDado", 0);
        setFinishOnTouchOutside(false);

        //Banner de Ads
        // Inicialização do Mobile Ads SDK
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The banner stays GONE until onAdLoaded reports an ad; if loading fails it simply stays
        // hidden.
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
        /*
          Salvamento em Nuvem
         */
        backupNuvem();
    }
    @Override
    public void onClickUserPhotoNavigation(View view) {}

    @Override
    public void onPrepareOptionsMenuNavigation(Menu menu, int position, boolean visible) {

    }

    @Override
    public void onItemClickNavigation(int position, int container) {
        Intent i = null;
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new appLista().newInstance(mListNameItem.get(position));
                setTitle(getString(R.string.menu_vendas));
                break;
            case 1:
                fragment = new appResumo().newInstance(mListNameItem.get(position));
                setTitle(getString(R.string.menu_resumo));
                break;
            case 2:
                fragment = new appListaClientes().newInstance(mListNameItem.get(position));
                setTitle(getString(R.string.menu_clientes));
                break;
            case 3:
                fragment = new appListaProdutos().newInstance(mListNameItem.get(position));
                setTitle(getString(R.string.menu_produtos));
                break;
            case 4:
                fragment = new appListaCategorias().newInstance(mListNameItem.get(position));
                setTitle(getString(R.string.menu_categorias));
                break;
            case 5:
                fragment = new appRelatorioFragment().newInstance(mListNameItem.get(position));
                setTitle(getString(R.string.menu_relatorio));
                break;
            case 7:
                fragment = new appBackup().newInstance(mListNameItem.get(position));
                setTitle(getString(R.string.menu_backup));
                break;
            case 8:
                fragment = new ajuda().newInstance(mListNameItem.get(position));
                setTitle(getString(R.string.menu_ajuda));
                break;
            case 10:
                i = newInstagramProfileIntent(getApplicationContext(), getPackageManager(), getString(R.string.user_instagram));
                break;
            case 12:
                fragment = new appPoliticas().newInstance(mListNameItem.get(position));
                setTitle(getString(R.string.menu_politica));
                break;
        }

        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragment != null) {
                fragmentManager.beginTransaction().replace(container, fragment).commit();
            }
        } else {
            startActivity(i);
        }
    }

    /**
     * dataChanged only tells the system that backup data changed; the system's backup agent
     * decides when the backup actually runs.
     */
    private void backupNuvem()
    {
        BackupManager bckp = new BackupManager(this);
        bckp.dataChanged();
        Log.d("Backup", "Solicitado");
    }

    public static Intent newInstagramProfileIntent(Context context,PackageManager pManager, String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            if (pManager.getPackageInfo("com.instagram.android", 0) != null) {
                if (url.endsWith("/")) {
                    url = url.substring(0, url.length() - 1);
                }
                final String username = url.substring(url.lastIndexOf("/") + 1);
                intent.setData(Uri.parse("http://instagram.com/_u/" + username));
                intent.setPackage("com.instagram.android");
            }
        } catch (Exception e) {
            Intent instagram = new Intent(Intent.ACTION_VIEW, Uri
                    .parse(context.getString(R.string.web_instagram)));
            // CLEAR_TOP and NEW_TASK are set only on the fallback intent; the app intent carries
            // no flags.
            instagram.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            instagram.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return instagram;
        }
        return intent;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registerReceiver in onInt.
        unregisterReceiver(receiver);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 100 that comes with data updates ondeVeio, and a missing extra
        // sets it to 0.
        if (resultCode == 100) {
            if (data != null) {
                ondeVeio = data.getIntExtra("ondeVeio", 0);
            }
        }
    }
    @Override
    public void onClickFooterItemNavigation(View view) {
        // Request code 100 is the same number onActivityResult checks as a result code.
        Intent pref = new Intent(this, appPreferencias.class);
        startActivityForResult(pref, 100);
    }

    private void getInicio() {
        // The first-run flag goes from "S" to "N" once; any other stored value is left as it is.
        String primeiravez = iLib.getConfig(this, "primeiravez");
        if ("S".equals(primeiravez)) {
            iLib.gravaConfig(this, "primeiravez", "N");
        }
        // The argument is only the delay to the first alarm, in seconds.
        agendar(1800); //1800 = 30 minutos / 5400 = 90 minutos / 28800 = 8hs / 43200 = 12hs
    }

    // Agenda o alarme repetido a cada meia hora
    private void agendar(int segundos) {
        Intent alarmIntent = new Intent(this, appExecutarAlarme.class);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= 31) {
            // From API 31 a PendingIntent must state its mutability, hence FLAG_IMMUTABLE there
            // and FLAG_UPDATE_CURRENT below it.
            pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, segundos);
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        long millis = calendar.getTimeInMillis();
        if (alarmManager != null) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, millis,
                    AlarmManager.INTERVAL_HALF_HOUR, pendingIntent);
        }
    }
    // Verifica conectividade
    @SuppressLint("StaticFieldLeak")
    public class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The result is not kept, so a connectivity change does not restart the version fetch
            // or change any field.
            connectionDetector.isConnectingToInternet();
        }

    }
    // AsyncTask para buscar versao
    @SuppressLint("StaticFieldLeak")
    class carregaversao extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * json is an activity field. onPostExecute reads the same object; a reply missing any key
         * counts as no reply, so no field is read while still null.
         */
        protected String doInBackground(String... args) {
            // Building Parameters
            List<NameValuePair> params = new ArrayList<>();
            // Getting JSON from URL
            json = jParser.makeHttpRequest(versao, "POST", params);
            if (json != null) {
                try {
                    txtversao = json.getString(TAG_VERSAO);
                    txtlink = json.getString(TAG_LINK);
                    txtmsg = json.getString(TAG_MSG);
                    txttitulo = json.getString(TAG_TITULO);
                    txtlinkdoacao = json.getString(TAG_LINK_DOACAO);
                    txtmsgdoacao = json.getString(TAG_MSG_DOACAO);
                    txttitulodoacao = json.getString(TAG_TITULO_DOACAO);
                    txtbotao = json.getString(TAG_BOTAO);
                    txtcodigo = json.getString(TAG_CODIGO);
                    txtdoacao = json.getString(TAG_DOACAO);
                    txtdoado = json.getString(TAG_DOADO);
                    txtcodigotit = json.getString(TAG_CODIGOTIT);
                    txtcodigomsg = json.getString(TAG_CODIGOMSG);
                } catch (JSONException e) {
                    e.printStackTrace();
                    json = null;
                }
            }
            // The return value is unused; results travel through json and the txt fields.
            return null;
        }
        protected void onPostExecute(String file_url) {

            // onPostExecute already runs on the UI thread, so runOnUiThread executes this Runnable
            // at once.
            runOnUiThread(new Runnable(){
                public void run() {
                    if (json != null) {
                        // The update check runs first on every usable reply, before the donation
                        // and code logic.
                        dialogVersao();
                        // With doado "1": dialogDado 1 or codigo "1" opens the code dialog; else
                        // dialogDado 2 opens it and clears the donation flag; else 3 only clears
                        // the flag; 0 keeps the server's donation flag. With doado "0" the flag
                        // becomes "0", and with any other value it becomes "1".
                        if (txtdoado.equals("1")) {
                            if (dialogDado == 1) {
                                insereDado();
                            } else if (txtcodigo.equals("1")) {
                                insereDado();
                            } else if (dialogDado == 2) {
                                txtdoacao = "0";
                                insereDado();
                            } else if (dialogDado == 3) {
                                txtdoacao = "0";
                            }
                        }  else {
                            if (txtdoado.equals("0")) {
                                txtdoacao = "0";
                            } else {
                                txtdoacao = "1";
                            }
                        }
                        // A stored dialogDoacao of 1 forces the donation dialog whatever the
                        // server sent. Example: doado "1", codigo "0", dialogDado 3, dialogDoacao
                        // 0 shows neither the code nor the donation dialog.
                        if (dialogDoacao == 1) {
                            dialogDoacao();
                        } else if (txtdoacao.equals("1")) {
                            dialogDoacao();
                        }
                    }
                }
            });
        }
    }

    /**
     * Dots are stripped and the versions compared as integers: installed "1.2.3" gives 123 and a
     * server "1.3.0" gives 130, so the dialog appears. Both must be plain digits once the dots are
     * gone, since parseInt accepts nothing else.
     */
    private void dialogVersao() {
        String provisAtual = getString(R.string.app_versao).replace(".","");
        // Overwrites the field with the dotless form.
        txtversao = txtversao.replace(".","");
        int vatu = Integer.parseInt(provisAtual);
        int vnow = Integer.parseInt(txtversao);
        if (vatu < vnow) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(txttitulo);
            builder.setMessage(txtmsg);
            builder.setPositiveButton(R.string.txtSim, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The positive button opens the server's link; the negative one only closes
                    // the dialog.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(txtlink)));
                }
            });

            builder.setNegativeButton(R.string.txtNao, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap, so only one of the two buttons
     * ends it.
     */
    private void insereDado() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(txtcodigotit);
        builder.setMessage(txtcodigomsg);
        builder.setCancelable(false);
        final EditText input = new EditText(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        builder.setView(input);

        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The typed text is sent as the username and the fixed "0" as the password.
                String loginId = input.getText().toString();
                String pass = "0";
                new AsyncLogin().execute(loginId, pass);
            }
        });
        builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Refusing stores dialogDoacao 1 and dialogDado 0, so the next launch forces the
                // donation dialog, and the code dialog appears again only if the server's codigo
                // is "1".
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("dialogDoacao", 1);
                editor.putInt("dialogDado", 0);
                // commit writes synchronously, so the values are stored before finish closes the
                // activity.
                editor.commit(); // commit changes
                finish();
            }
        });
        builder.show();
    }

    /**
     * Posts the entered code and hands back the response body, or the sentinel "exception" or
     * "unsuccessful", to onPostExecute on the UI thread.
     */
    private class AsyncLogin extends AsyncTask<String, String, String>
    {
        /**
         * Created with the activity as context when the task is built, shown in onPreExecute and
         * dismissed in onPostExecute whatever the result.
         */
        ProgressDialog pdLoading = new ProgressDialog(MainActivity.this);
        HttpURLConnection conn;
        URL url = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //this method will be running on UI thread
            pdLoading.setMessage("\tLoading...");
            pdLoading.setCancelable(false);
            pdLoading.show();
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                // URL address of the login script
                url = new URL(servidor + "/android/doacao/login.inc.php");
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return "exception";
            }
            try {
                // Setup HttpURLConnection class to send and receive data
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod("POST");
                // setDoInput and setDoOutput to true as we send and recieve data
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // add parameters to the request body
                Uri.Builder builder = new Uri.Builder().appendQueryParameter("username", params[0]).appendQueryParameter("password", params[1]);
                String query = builder.build().getEncodedQuery();
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                // getOutputStream already opened the connection, so connect has no further effect
                // here.
                conn.connect();
            } catch (IOException e1) {
                e1.printStackTrace();
                return "exception";
            }
            try {
                // A status other than 200 gives "unsuccessful". The body's lines are joined
                // without line breaks, so "true\n" arrives as "true".
                int response_code = conn.getResponseCode();
                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {
                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    // Pass data to onPostExecute method
                    return (result.toString());
                } else {
                    return("unsuccessful");
                }
            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            } finally {
                // Runs on every exit from this block, including the returns; conn is set here
                // because the earlier block returns when opening fails.
                conn.disconnect();
            }
        }
        @Override
        protected void onPostExecute(String result) {
            //this method will be running on UI thread
            pdLoading.dismiss();
            // Matching ignores case. "true" stores dialogDoacao 0 and dialogDado 3, which on later
            // launches skips the donation dialog and, unless codigo is "1", the code dialog.
            if (result.equalsIgnoreCase("true")) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("dialogDoacao", 0);
                editor.putInt("dialogDado", 3);
                editor.commit(); // commit changes
                Toast.makeText(MainActivity.this, "Confere senha!!!", Toast.LENGTH_LONG).show();
            } else if (result.equalsIgnoreCase("false")) {
                // If username and password does not match display a error message
                insereDado();
                Toast.makeText(MainActivity.this, "Incorreto!!!, tente novamente. ou entre em contato com o administrador.", Toast.LENGTH_LONG).show();
            } else if (result.equalsIgnoreCase("exception") || result.equalsIgnoreCase("unsuccessful")) {
                Toast.makeText(MainActivity.this, "OOPs! Something went wrong. Connection Problem.", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void dialogDoacao() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(txttitulodoacao);
        builder.setMessage(txtmsgdoacao);
        // The dialog cannot be cancelled, so one of its buttons always stores a new state.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.txtSim, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Accepting stores dialogDado 2, so on the next launch with doado "1" the donation
                // flag is cleared and the code dialog opens.
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("dialogDoacao", 0);
                editor.putInt("dialogDado", 2);
                editor.commit(); // commit changes
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(txtlinkdoacao)));
            }
        });
        builder.setNegativeButton(R.string.txtNao, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("dialogDoacao", 0);
                editor.putInt("dialogDado", 0);
                editor.commit(); // commit changes
                // Refusing closes the activity only when the server's botao is "1".
                if (txtbotao.equals("1")) {
                    finish();
                }
            }
        });
        builder.show();
    }
    public class ConnectivityReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Only logs the received action under this class's simple name.
            Log.d(ConnectivityReceiver.class.getSimpleName(), "action: " + intent.getAction());
        }
    }


}
