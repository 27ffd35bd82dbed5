/*
 * Rating prompt. app_launched counts each launch and records the first launch time in "config".
 * Once there have been at least seven launches and three days have passed, it shows the dialog and
 * restarts the three-day wait. Rating or declining sets naomostrar_rate, which stops all further
 * counting and prompts; "Mais tarde" only closes the dialog.
 */
package br.talnovik.vendas;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class appRate {

    private final static int DAYS_UNTIL_PROMPT = 3;//Minimum number of days that can pass until the rate dialog will be shown
    private final static int LAUNCHES_UNTIL_PROMPT = 7;//Minimum number of launches of the app that must happen before it will be shown

    public static void app_launched(Context mContext) {

        SharedPreferences prefs = mContext.getSharedPreferences("config", 0);
        // Once the user has rated or declined, the counter stops as well.
        if (prefs.getBoolean("naomostrar_rate", false)) { return; }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count_rate", 0) + 1;
        editor.putLong("launch_count_rate", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch_rate", 0);
        // 0 means no first launch has been recorded yet, so the current time becomes the start of
        // the wait.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch_rate", date_firstLaunch);
        }

        // Wait at least n days before opening
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // The wait is 3*24*60*60*1000 = 259,200,000 ms, which still fits in an int before it
            // is added to the long.
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                showRateDialog(mContext, editor);
                // Resetting the start time delays the next prompt by at least three days, since
                // the launch count stays past the threshold.
                editor.putLong("date_firstlaunch_rate", System.currentTimeMillis());
            }
        }

        editor.commit();
    }

    /*Declara dialogo personalizado*/
    public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {

        AlertDialog.Builder popDialog = new AlertDialog.Builder(mContext);

        popDialog.setTitle("Avalie o aplicativo");
        popDialog.setMessage("Se você gosta do aplicativo, dê sua nota na Google Play. Obrigado pelo apoio!");
        popDialog.setPositiveButton("Avaliar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                // The same editor is committed again here, after app_launched has already
                // committed its counts.
                editor.putBoolean("naomostrar_rate", true);
                editor.commit();
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mContext.getString(R.string.link_playstore))));
            }
        });
        popDialog.setNeutralButton("Mais tarde", null);
        popDialog.setNegativeButton("Não, obrigado", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                editor.putBoolean("naomostrar_rate", true);
                editor.commit();
            }
        });

        popDialog.show();
    }
}
