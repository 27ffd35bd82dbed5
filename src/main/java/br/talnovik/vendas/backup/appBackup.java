/*
 * Copies the app's SQLite file vendas.db to a timestamped file in the public
 * Documents/Vendas/Backups folder. It can also overwrite vendas.db with a file picked in
 * appBackupExplorer, or share a picked .db or .pdf file through a chooser. onCreateView opens the
 * database into the static dba, loads an ad and wires three buttons, each of which first checks
 * storage permission and otherwise requests it. A pick returns through onActivityResult under
 * request code 901 (restore) or 902 (share), which stores the chosen file in path. sendEmail and
 * ImportDatabaseTask later read that path. The export and import AsyncTasks show a progress dialog
 * and close dba through fechar, because they copy the database file directly.
 */
package br.talnovik.vendas.backup;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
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
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import br.talnovik.vendas.R;
import br.talnovik.vendas.library.ConnectionDetector;
import br.talnovik.vendas.library.FileUtil;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class appBackup extends Fragment {

	 private static final int SEND_FROM_FILE = 0;
	 private static final int PICK_FROM_FILE = 1;
	 private static final int DRIVE_FROM_FILE = 2;
   	 private Button exportDbToSdButton;
   	 private Button importDbFromSdButton;
   	 private Button enviarbutton;
   	 private Button googlebutton;
   	 private Button baixargoogle;
  	 private Toolbar toolbar;
	 View vi;
	 /**
	  * Last path returned by appBackupExplorer. onActivityResult writes it, and sendEmail and
	  * ImportDatabaseTask read it later, so both act on the most recent pick.
	  */
	 String path;
	 private InterstitialAd mInterstitial;
	 /**
	  * Static, so every instance shares one handle. onCreateView opens it and fechar closes it,
	  * but fechar does not reset it to null.
	  */
	 public static SQLiteDatabase dba;
	 private final String TAG = "AdMob";

	 public int mesAtual;
	 public int anoAtual;

	 private static final int PERMISSION_REQUEST_CODE = 3;

	    ConnectionDetector cd;

	    @SuppressWarnings("unused")
	private static final String TEXT_FRAGMENT = "TEXT_FRAGMENT";

	    public appBackup() { }

	    // Method to show our Fragment
	    public appBackup newInstance(String text) {
		    // Builds a new fragment with text stored under TEXT_FRAGMENT in its arguments bundle.
		    // The receiver is left as it was.
		    appBackup f = new appBackup();
		    Bundle b = new Bundle();
		    b.putString(TEXT_FRAGMENT, text);
		    f.setArguments(b);
		    return f;
		}

		@SuppressLint("NewApi")
		@Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        vi = inflater.inflate(R.layout.a_backup, container, false);
		      // A VM policy built with no detect calls detects nothing, and setting it replaces
		      // the policy for the whole process.
		      StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		      StrictMode.setVmPolicy(builder.build());
		      // Opens, or creates if absent, vendas.db in this app's database folder. The export
		      // and import tasks copy this same file by its full path.
		      dba = getActivity().openOrCreateDatabase("vendas.db", SQLiteDatabase.OPEN_READWRITE, null);
		      // With write-ahead logging off, committed changes go into vendas.db itself rather
		      // than a -wal side file, so a plain file copy carries the data.
		      dba.disableWriteAheadLogging();

		      Date today = new Date(); 
		      cd = new ConnectionDetector(getActivity());

		    
		      Intent it = getActivity().getIntent();
			    if(it!=null) {
			      // Missing extras fall back to the current month (1 to 12) and the full year, as
			      // callers send them.
			      mesAtual = it.getIntExtra("paramMes", today.getMonth() + 1);
			      anoAtual = it.getIntExtra("paramAno", today.getYear() + 1900);
			      }
				AdRequest adRequest = new AdRequest.Builder().build();
			    // The result arrives later through the callback, which only stores the ad in
			    // mInterstitial or clears it to null.
			    InterstitialAd.load(getActivity(), getResources().getString(R.string.ad_unit_id), adRequest,
			      new InterstitialAdLoadCallback() {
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

			  exportDbToSdButton = (Button) vi.findViewById(R.id.exportdbtosdbutton);
		      importDbFromSdButton = (Button) vi.findViewById(R.id.importdbfromsdbutton);
		      enviarbutton = (Button) vi.findViewById(R.id.enviarbutton);
		      googlebutton = (Button) vi.findViewById(R.id.enviargoogle);
		      baixargoogle = (Button) vi.findViewById(R.id.baixargoogle);

		      // These two buttons are disabled here and get no click listener in this method.
		      googlebutton.setEnabled(false);
		      baixargoogle.setEnabled(false);

		      exportDbToSdButton = (Button) vi.findViewById(R.id.exportdbtosdbutton);
		      exportDbToSdButton.setOnClickListener(new Button.OnClickListener() {

		      @SuppressLint("ShowToast") @Override
		      public void onClick(View v) {

		        // Without permission, this click only asks for it under code 222, and the export
		        // does not start. The user has to tap again after granting.
		        if (checkStoragePermission(getActivity())) {

		            new ExportDatabaseTask().execute();

		        } else {

		            requestStoragePermission(getActivity(), 222);

		        }


		      }

		   	  });


			importDbFromSdButton = (Button) vi.findViewById(R.id.importdbfromsdbutton);
			importDbFromSdButton.setOnClickListener(new Button.OnClickListener() {

			   @SuppressLint("ShowToast") @Override
			   public void onClick(View v) {

			       if (checkStoragePermission(getActivity())) {

					 // The cod extra and the request code are both 901, so onActivityResult treats
					 // the returned path as a restore candidate.
					 final Intent it = new Intent(getActivity(), appBackupExplorer.class);
					 it.putExtra("cod", 901);
					 startActivityForResult(it, 901);
			       } else {

			            requestStoragePermission(getActivity(), 222);

			        }


			   	 }

			});


			enviarbutton = (Button) vi.findViewById(R.id.enviarbutton);
			enviarbutton.setOnClickListener(new Button.OnClickListener() {


			  @Override
			  public void onClick(View v) {

                  if (checkStoragePermission(getActivity())) {

                      // Code 902 sends the picked file to the sharing branch of onActivityResult.
                      final Intent it = new Intent(getActivity(), appBackupExplorer.class);
                      it.putExtra("cod", 902);
                      startActivityForResult(it, 902);

                  } else {

                      requestStoragePermission(getActivity(), 222);

                  }


			   	 }

			});

            // Runs on every view creation and ignores its result. When permission is already
            // granted, requestStoragePermission shows nothing.
            requestStoragePermission(getActivity(), 222);

            // Makes sure the backup folder exists before anything is exported or browsed. The
            // mkdirs result is not checked.
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Vendas/Backups");
            if (!dir.exists()) {
                dir.mkdirs();
            }

    return vi;
	}

	/**
	 * Shares the file at path as application/octet-stream through a chooser. FileProvider turns
	 * the file into a content URI under the authority packageName + ".provider". If no app can
	 * handle the intent, a toast replaces the chooser.
	 */
	private void sendEmail() {

		File arquivo = new File(path);
        Intent share = new Intent();
		Uri contentUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName()+ ".provider", arquivo);
        share.setAction(Intent.ACTION_SEND);
        share.setType("application/octet-stream");
        share.putExtra(Intent.EXTRA_TEXT, "Backup do Aplicativo Vendas para Android");
        share.putExtra(Intent.EXTRA_STREAM, contentUri);
        share.putExtra(Intent.EXTRA_SUBJECT, contentUri);
            try {

                startActivity(Intent.createChooser(share, getString(R.string.share_por)));

            }catch (ActivityNotFoundException e){
            Toast.makeText(getActivity(), "Aplicativo Incompatível!!!", Toast.LENGTH_SHORT).show();
        }
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	   // Request code 901 restores after a confirmation dialog, and 902 shares a .db or .pdf file.
	   // The extension is the text after the last dot, and it is taken only when that dot is not
	   // the first character. For example, "/Backups/vendas_a.db" gives "db", while "/Backups/.db"
	   // has its dot at index 0, keeps an empty extension and is reported as invalid.
	   super.onActivityResult(requestCode, resultCode, data);

	   String extensao2 = "";


		String extensao = "";

		if (requestCode == 901) {

			path = data.getStringExtra("path");

			// An empty path means no file was chosen, so nothing happens and no toast is shown.
			if (!path.toString().equals("")) {

				if (path.lastIndexOf('.') > 0) {

					extensao2 = path.substring(path.lastIndexOf('.') + 1);

				}


				if (extensao2.toString().equals("db")) {

                    // The restore starts only from "Sim". ImportDatabaseTask then reads the same
                    // path field, so path must not change between this dialog and the task.
                    AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
					b.setTitle(R.string.bkpr)
					.setIcon(R.drawable.ic_file_download_black_48dp)
					.setMessage("A restauração substituirá os dados anteriores.\n\nCaso você use o arquivo de backup errado poderá inutilizar o aplicativo.\n\nVocê tem certeza?")
					.setPositiveButton("Sim",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {

                                    new ImportDatabaseTask().execute();

								}
							})
					.setNegativeButton("Não",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {

								}
							}).show();

				} else {

					Toast.makeText(getActivity(), "Arquivo inválido", Toast.LENGTH_SHORT).show();

				}

			}
		}

			
		// Both accepted extensions take the same route: sendEmail shares whatever file path points
		// to.
		if (requestCode == 902) {
			path = data.getStringExtra("path");
				if (!path.toString().equals("")) {

                    if (path.lastIndexOf('.') > 0) {

                        extensao = path.substring(path.lastIndexOf('.') + 1);

                    }


					if (extensao.toString().equals("db")) {

                        sendEmail();

                    } else if (extensao.toString().equals("pdf")) {

						sendEmail();

					} else {
						Toast.makeText(getActivity(), "Arquivo inválido", Toast.LENGTH_SHORT).show();
					}

				}
				
		}

	}
	
	/**
	 * Looks up the MediaStore DATA column for contentUri and returns its value from the first row.
	 * It returns null when the query gives no cursor.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String [] proj= { MediaStore.Images.Media.DATA};
		Cursor cursor = getActivity().managedQuery( contentUri,
		proj, null, null, null);
		if (cursor == null) return null;
		int column_index =
		cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
		}
	
    /**
     * True only when the external storage state is exactly MEDIA_MOUNTED.
     */
    private boolean isExternalStorageAvail() {
        return Environment.getExternalStorageState().equals(
            Environment.MEDIA_MOUNTED);
    }


	/**
	 * The dialog field is initialised when the task is constructed, so the task must be created
	 * while getActivity() is non-null. The result is true only when the copy finished without an
	 * IOException.
	 */
	private class ExportDatabaseTask extends AsyncTask<Void, Void, Boolean> {
		 
		private final ProgressDialog dialog = new ProgressDialog(getActivity());

		@Override
		   protected void onPreExecute() {
		     this.dialog.setMessage("Copiando dados...");
		     this.dialog.show();

		     // dba is closed on the main thread before doInBackground starts reading the file.
		     fechar();
		   }

				@Override
				protected Boolean doInBackground(Void... params) {

					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(System.currentTimeMillis());
					// Gives names of the form vendas_dd-MM-yyyy-HHmmss.db, so exports made in
					// different seconds get separate files. Two exports in the same second produce
					// the same name.
					SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy-HHmmss");

					File dataRoot = Environment.getDataDirectory();
					File storageRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
					// Resolved under Environment.getDataDirectory(), this points into the database
					// folder of the package br.talnovik.vendas.
					String currentDBPath = "/data/br.talnovik.vendas/databases/vendas.db";
					String backupDBFileName = "vendas_"  + sdf.format(cal.getTime()) + ".db";
					File currentDB = new File(dataRoot, currentDBPath);
					File backupDB = new File(storageRoot.getAbsolutePath() + "/Vendas/Backups", backupDBFileName);

					File dir = new File(storageRoot.getAbsolutePath()+"/Vendas/Backups");
						if (!dir.exists())
							dir.mkdirs(); //Cria a pasta se nao existir
					try {
						backupDB.createNewFile(); //Cria o arquivo de destino do backup
						FileUtil.copyFile(currentDB, backupDB);
						fechar();
						return true;
						
					} catch (IOException e) {
						// Only IOException is caught here and turned into false. Any other
						// exception is not handled by this task.
						Log.e("Database", e.getMessage(), e);
						return false;
				      }
				   }
						
				@Override
				protected void onPostExecute(final Boolean success) {
				     if (this.dialog.isShowing()) {
				        this.dialog.dismiss();
				     }

				     // After a successful copy, the user is offered to share it. "Sim" opens the
				     // explorer with code 902, the same flow as the send button.
				     if (success) {
						 Toast.makeText(getActivity(), "Backup efetuado com sucesso!", Toast.LENGTH_SHORT).show();

						 AlertDialog.Builder lSemOpcao = new AlertDialog.Builder(getActivity());
						 lSemOpcao.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
							 public void onClick(DialogInterface arg0, int arg1) {

                                 final Intent it = new Intent(getActivity(), appBackupExplorer.class);
                                 it.putExtra("cod", 902);
                                 startActivityForResult(it, 902);
								 Toast.makeText(getActivity(), "Selecione o arquivo mais recente na pasta Backups!", Toast.LENGTH_LONG).show();
							 }
						 });
						 lSemOpcao.setNegativeButton("Não", new DialogInterface.OnClickListener() {
							 public void onClick(DialogInterface arg0, int arg1) {
							 }
						 });
						 lSemOpcao.setTitle("Enviar Backup");
						 lSemOpcao.setMessage("O backup foi efetuado com sucesso, é desejável enviar para um local seguro, deseja enviar agora?");
						 lSemOpcao.show();
						
				     } else {
				        Toast.makeText(getActivity(), "o Backup falhou", Toast.LENGTH_SHORT).show();
				     }
				}

			      }

	/**
	 * Returns null on success or an error message string, and onPostExecute shows either outcome
	 * in a toast.
	 */
	private class ImportDatabaseTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			File shmFile = new File(Environment.getDataDirectory()+ "/data/br.talnovik.vendas/databases/vendas.db-shm");
			File walFile = new File(Environment.getDataDirectory()+ "/data/br.talnovik.vendas/databases/vendas.db-wal");
			
			// The -shm and -wal side files are removed first, so that no log left by the old
			// database is applied to the restored file.
			if(shmFile.exists()) {
				shmFile.delete();
			}

			if(walFile.exists()) {
				walFile.delete();
			}
			
			// path holds what onActivityResult stored for code 901. A missing or unreadable file
			// stops the task before vendas.db is touched.
			File sdCardBackupFile = new File(path);
			if (!sdCardBackupFile.exists()) {
				return "Arquivo de backup não existe, impossível restaurar.";
			}
			if (!sdCardBackupFile.canRead()) {
				return "Arquivo de backup está ilegível, impossível restaurar.";
			}

			File currentDB = new File(Environment.getDataDirectory()+ "/data/br.talnovik.vendas/databases/vendas.db");
			File antigo = new File(currentDB.getPath() + ".antigo");
			if (currentDB.exists()) {
				// The current database is set aside before the copy, and put back if the copy
				// fails.
				currentDB.renameTo(antigo);
			}
			try {
				// If the copy throws, the catch block deletes the partial file and renames the
				// .antigo copy back to vendas.db.
				currentDB.createNewFile(); // Cria o novo arquivo de restauracao do backup
				FileUtil.copyFile(sdCardBackupFile, currentDB);

				// After the copy dba refers to a closed handle. onCreateView opens a new one the
				// next time the view is created.
				fechar();
				antigo.delete();
				// Returning null tells onPostExecute that the restore succeeded.
				return null;

			} catch (IOException e) {
				Log.e("Database", e.getMessage(), e);
				currentDB.delete();
				antigo.renameTo(currentDB);
				return e.getMessage();
			}
		}

		@Override
		protected void onPostExecute(String error) {
			// m_ProgressDialog is declared below, but its initialiser runs when the task is
			// constructed. It therefore exists before onPreExecute shows it and before this method
			// dismisses it.
			if (m_ProgressDialog.isShowing()) {

			      m_ProgressDialog.dismiss();

			    }
			if (error == null) {
				Toast.makeText(getActivity(),
						"Backup restaurado com sucesso!!!", Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(getActivity(),
						"A restauração falhou - " + error, Toast.LENGTH_SHORT)
						.show();
			}
		}

		private final ProgressDialog m_ProgressDialog = new ProgressDialog(
				getActivity());

		@Override
		protected void onPreExecute() {
			m_ProgressDialog.setMessage("Restaurando dados...");
			m_ProgressDialog.show();
		}
		
	}

     /**
      * Closes the shared handle if one was ever opened. dba stays non-null afterwards, so code
      * that uses it later gets a closed database until onCreateView runs again.
      */
     public void fechar() {
     	if(dba != null){
     		dba.close();
     	}
     }



    /**
     * On API 33 and above, all three READ_MEDIA permissions must be granted. Below that, both
     * READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE must be granted. A single missing
     * permission gives false.
     */
    public static boolean checkStoragePermission(Activity activity) {

        boolean result;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            // Check for the new granular media permissions in Android 13 and above
            result = (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) &&
                     (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED) &&
                     (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED);

        } else {

            // Legacy permissions (Android 12 and below)
            result = (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                     (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

        }

        return result;

    }

    /**
     * Performs the same check as checkStoragePermission and asks for permission only when the
     * check fails. It returns the state from before the request: true means everything was already
     * granted, and false means a system prompt was shown. The user's answer reaches the activity's
     * permission callback later, under requestCode.
     */
    public static boolean requestStoragePermission(Activity activity, int requestCode) {

        boolean result;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            // Check and request new granular media permissions in Android 13 and above
            result = (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) &&
                     (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED) &&
                     (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED);

        } else {

            // Legacy permissions (Android 12 and below)
            result = (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                     (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

        }

        if (!result) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

                // Request granular media permissions in Android 13 and above
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO}, requestCode);

            } else {

                // Request legacy permissions (Android 12 and below)
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);

            }


        }

        return result;

    }

	/**
	 * Nothing else is released here: dba is closed only through fechar.
	 */
	@Override
		public void onDestroy() {
		    super.onDestroy();
		}
	}
