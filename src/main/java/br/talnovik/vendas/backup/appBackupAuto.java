/*
 * Restores the app's SQLite database from a backup file handed to this activity by an intent.
 * onCreate fixes the database location and, once storage permission is held (directly or later
 * through onRequestPermissionsResult), calls iniciaBackup. That method branches on the intent's
 * URI scheme: a "file" URI is used in place, while a "content" URI is first copied into
 * Downloads/Vendas/Backups. Either branch asks for confirmation and checks that the name ends in
 * ".db" before starting ImportDatabaseTask, which swaps the database file on a worker thread and
 * reports back on the UI thread. The fields path and pathDbFile carry state from the dialogs into
 * that task.
 */
package br.talnovik.vendas.backup;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.talnovik.vendas.R;
import br.talnovik.vendas.db.criaBanco;
import br.talnovik.vendas.inserir.appInicioAlarme;
import br.talnovik.vendas.library.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class appBackupAuto extends AppCompatActivity {
    //IMPORTA BANCO//
    private Uri mCaptureUri;
    /**
     * path holds the backup file location that ImportDatabaseTask reads; pathDbFile is the full
     * path of the live database, pathDb followed by dbName.
     */
    String path, pathDb, dbName, pathDbFile;
    private Toolbar toolbar;
    /**
     * Static database handle that fechar closes after the copy, only when it is non-null.
     */
    protected static SQLiteDatabase dba;
    criaBanco banco;
    AlertDialog.Builder dialog ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_backup_auto);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.app_nome);
        ///////INICIA BANCOS//////
        banco = new criaBanco(this);
        // Builds the database folder under the data directory from a fixed package name, so
        // pathDbFile becomes that folder followed by "vendas.db".
        pathDb = Environment.getDataDirectory() + "/data/br.talnovik.vendas/databases/";
        dbName = "vendas.db";
        pathDbFile = pathDb + dbName;

        // The restore starts only when storage access is already held; otherwise the request's
        // answer arrives in onRequestPermissionsResult under code 222.
        if(checkStoragePermission(this)){
            iniciaBackup();
        }else{
            requestStoragePermission(this, 222);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The answer to the storage request: once it is granted, the restore starts.
        if (requestCode == 222 && checkStoragePermission(this)) {
            iniciaBackup();
        }
    }
    /**
     * Picks the restore source from the intent's scheme. Any exception, including a null scheme or
     * null data, lands in the catch, which shows a message and closes the activity. A scheme other
     * than "file" or "content" does nothing, and the activity stays open.
     */
    private void iniciaBackup(){
        //try blco confirmacao
        try {
            //verifica se foi chamado do app ou do email //
            if (getIntent().getScheme().equals("file")) {
                // For a file URI, the path part of the URI is used directly as the backup
                // location.
                mCaptureUri = getIntent().getData();
                path = getRealPathFromURI(mCaptureUri);
                path = mCaptureUri.getPath();

                dialog = new AlertDialog.Builder(appBackupAuto.this);
                dialog.setIcon(R.drawable.ic_database_black_24dp);
                dialog.setMessage("Isso vai substituir os lancamentos anteriores.\n\nCaso você use o arquivo de backup errado poderá inutilizar o aplicativo.\n\nVocê tem certeza que deseja restaurar?");
                dialog.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        String searchedSubstring = "";
                        // Extension check: for "/sdcard/x/vendas.db" the last '.' yields "db" and
                        // the import starts. A name with no dot, or with its only dot at position
                        // 0, leaves the extension empty and is rejected.
                        int index = path.lastIndexOf( '.' );
                        if ( index > 0 ) {
                            searchedSubstring = path.substring( index + 1 );
                        }

                        if(searchedSubstring.toString().equals("db")) {
                            // The task runs asynchronously; the activity is finished from its
                            // onPostExecute, not here.
                            new ImportDatabaseTask().execute();
                        }else{
                            Toast.makeText(appBackupAuto.this, "Arquivo inválido", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                    }
                });
                dialog.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
                dialog.setTitle("Backup das Vendas");
                dialog.show();
            }
            else if (getIntent().getScheme().equals("content")) {
                // For a content URI only the display name is kept, because the stream is copied to
                // a local file of that name before the restore.
                path = new File(getContentName(getContentResolver(), getIntent().getData())).getName();
                // Copies the attached stream into Downloads/Vendas/Backups in 1024-byte chunks,
                // creating the folder first; read returns -1 at end of stream, which ends the
                // loop.
                InputStream attachment = getContentResolver().openInputStream(getIntent().getData());
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Vendas/Backups/");
                dir.mkdirs();
                FileOutputStream out = new FileOutputStream(new File(dir, path));
                byte[] buf = new byte[1024];
                int len;
                while((len = attachment.read(buf))>0){
                    out.write(buf, 0, len);
                }
                out.close();
                dialog = new AlertDialog.Builder(appBackupAuto.this);
                dialog.setIcon(R.drawable.ic_database_black_24dp);
                dialog.setMessage("Arquivo de Backup foi salvo na pasta Download!\n\nIsso vai substituir os lançamentos anteriores\n\nCaso você use o arquivo de backup errado poderá inutilizar o aplicativo.\n\nVocê tem certeza que deseja restaurar?");
                dialog.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Until here path held only the file name; prefixing the Downloads backup
                        // folder points the task at the copy written above.
                        path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/Vendas/Backups/"+path;
                        String searchedSubstring = "";
                        int index = path.lastIndexOf( '.' );
                        if ( index > 0 ) {
                            searchedSubstring = path.substring( index + 1 );
                        }
                        if(searchedSubstring.toString().equals("db")) {
                            // Permission is checked again before importing. If a request is made,
                            // a grant restarts iniciaBackup through onRequestPermissionsResult
                            // instead of continuing this click.
                            if(checkStoragePermission(appBackupAuto.this)){
                                new ImportDatabaseTask().execute();
                            }else{
                                requestStoragePermission(appBackupAuto.this, 222);
                            }
                        }else{
                            Toast.makeText(appBackupAuto.this, "Arquivo inválido", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
                dialog.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
                dialog.setTitle("Backup das Vendas");
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(appBackupAuto.this, "Aplicativo não compatível!!!", Toast.LENGTH_LONG).show();
            finish();
        }
    }
    //Pega path
    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = managedQuery(contentUri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        if(cursor == null) return null;
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }
    /**
     * Returns the OpenableColumns display name from the first row of the query, or null when that
     * column is absent.
     */
    public static String getContentName(ContentResolver resolver, Uri uri){
        Cursor cursor = resolver.query(uri, null, null, null, null);
        System.out.println("Cursor count :"+cursor.getColumnCount());
        cursor.moveToFirst();
        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        if (nameIndex>= 0) {
            return cursor.getString(nameIndex);
        } else {
            return null;
        }
    }
    //toolbar com onclick
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;


        }
        return true;
    }
    /**
     * On API 33 and above all three READ_MEDIA permissions must be granted; below that, both read
     * and write external storage must be granted, for the result to be true.
     */
    public static boolean checkStoragePermission(final Activity activity) {
        if (Build.VERSION.SDK_INT >= 33) {
            return (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_MEDIA_IMAGES)
                    == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_MEDIA_AUDIO)
                    == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_MEDIA_VIDEO)
                    == PackageManager.PERMISSION_GRANTED);
        } else {
            return (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * Runs the same check as checkStoragePermission. When it fails, the matching permission set is
     * requested with requestCode and false is returned, so a grant is seen only through
     * onRequestPermissionsResult.
     */
    public static boolean requestStoragePermission(final Activity activity, final int requestCode) {
        boolean permissionGranted = false;

        if (Build.VERSION.SDK_INT >= 33) {
            permissionGranted = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_MEDIA_IMAGES)
                    == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_MEDIA_AUDIO)
                    == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_MEDIA_VIDEO)
                    == PackageManager.PERMISSION_GRANTED;
        } else {
            permissionGranted = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
        }

        if (!permissionGranted) {
            if (Build.VERSION.SDK_INT >= 33) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO}, requestCode);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            }
        }

        return permissionGranted;
    }
    //restaura o banco a partir do arquivo de backup
    private class ImportDatabaseTask extends AsyncTask<Void, Void, String> {
        private final ProgressDialog dialog = new ProgressDialog(appBackupAuto.this);
        // can use UI thread here
        protected void onPreExecute() {
            this.dialog.setMessage("Restaurando dados...");
            this.dialog.show();
        }

        // automatically done on worker thread (separate from UI thread)
        protected String doInBackground(final Void... args) {
            // The -shm and -wal companion files are removed first, so stale write-ahead data is
            // not applied to the restored database.
            File dbFile = new File(pathDbFile+"-shm");
            File dbFile2 = new File(pathDbFile+"-wal");
            if (dbFile.exists()) {
                dbFile.delete();
            }
            if (dbFile2.exists()) {
                dbFile2.delete();
            }

            // These early returns leave the current database file in place; only the companion
            // files have been removed by then.
            File file = new File(path);
            if (!file.exists()) {
                return "Arquivo de backup não existe, impossível restaurar.";
            }
            if (!file.canRead()) {
                return "Arquivo de backup está ilegível, impossível restaurar.";
            }

            // The current database is set aside, and put back if the copy fails.
            File dbFile3 = new File(pathDbFile);
            // The live file is renamed to ".antigo" so it can be put back if the copy throws;
            // after a successful copy this set-aside file is deleted.
            File antigo = new File(pathDbFile + ".antigo");
            if (dbFile3.exists()) {
                dbFile3.renameTo(antigo);
            }

            try {
                // The copy finishes before the handle is closed and the old file dropped. On
                // IOException the partial file is deleted, the set-aside file is renamed back, and
                // the exception message becomes the result.
                dbFile3.createNewFile();
                FileUtil.copyFile(file, dbFile3);
                fechar();
                antigo.delete();
            } catch (final IOException e) {
                Log.e("Database", e.getMessage(), e);
                dbFile3.delete();
                antigo.renameTo(dbFile3);
                return e.getMessage();
            }

            return null;
        }

        // can use UI thread here
        protected void onPostExecute(final String msg) {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }

            // On success appInicioAlarme is started and this activity finishes; on failure only
            // the message is shown before finishing.
            if (msg == null) {

                Toast.makeText(appBackupAuto.this, "Backup restaurado com sucesso!!!", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(appBackupAuto.this, appInicioAlarme.class);
                startActivity(intent);
                finish();

            } else {
                Toast.makeText(appBackupAuto.this, "A restauração falhou - " + msg, Toast.LENGTH_SHORT).show();
                finish();

            }

        }

    }
    /**
     * Closes the shared static handle if one is set; ImportDatabaseTask calls this from its worker
     * thread after the copy.
     */
    public void fechar(){
        if (dba != null) {dba.close();}
    }

}
