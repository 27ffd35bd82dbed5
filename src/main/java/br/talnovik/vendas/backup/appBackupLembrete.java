package br.talnovik.vendas.backup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

public class appBackupLembrete {


        private final static int DAYS_UNTIL_PROMPT = 7;//Minimum number of days that can pass until the reminder dialog will be shown
        private final static int LAUNCHES_UNTIL_PROMPT = 3;//Minimum number of launches of the app that must happen before it will be shown

        public static void app_launched(Context mContext) {

            SharedPreferences prefs = mContext.getSharedPreferences("config",0);
            if (prefs.getBoolean("backupoculto", false)) { return ;}

            SharedPreferences.Editor editor = prefs.edit();

            // Increment launch counter
            long launch_count = prefs.getLong("launch_count_backup", 0) + 1;
            editor.putLong("launch_count_backup", launch_count);

            // Get date of first launch
            Long date_firstLaunch = prefs.getLong("date_firstlaunch_backup", 0);
            if (date_firstLaunch == 0) {
                date_firstLaunch = System.currentTimeMillis();
                editor.putLong("date_firstlaunch_backup", date_firstLaunch);
            }

            // Wait at least n days before opening
            if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
                if (System.currentTimeMillis() >= date_firstLaunch +
                        (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                    showRateDialog(mContext, editor);
                    editor.putLong("date_firstlaunch_backup", System.currentTimeMillis());
                }
            }

            editor.commit();
        }

        /*Declara dialogo personalizado*/
        public static void showRateDialog(Context mContext, final SharedPreferences.Editor editor) {

            AlertDialog.Builder popDialog = new AlertDialog.Builder(mContext);

            popDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int arg1) {
                }
            });
            popDialog.setTitle("Backup");
            popDialog.setMessage("Isso apenas um lembrete do seu backup, caso deseje realiza-lo, vá até a opção no menu ao lado e escolha como deseja realizar.");

            popDialog.show();
        }
    }
