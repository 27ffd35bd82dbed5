/*
 * Receiver for the periodic alarm. On each run it formats today's date, checks the notification
 * setting and the due-today query, and only when both pass does it post a notification that opens
 * appInicioAlarme when tapped.
 */
package br.talnovik.vendas;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import br.talnovik.vendas.inserir.appInicioAlarme;
import br.talnovik.vendas.library.iLib;
import br.talnovik.vendas.repositorio.RepositorioAlarme;

import java.util.Date;

/**
 * Alarme de meia em meia hora (MainActivity.agendar): com as notificações ligadas
 * (ligarnotificacao 0) e vendas em aberto ou pagas em parte vencendo hoje, avisa pela notificação 1,
 * que abre a lista de hoje.
 */
public class appExecutarAlarme extends BroadcastReceiver {

    /**
     * Stored value that means yes; appPreferencias writes 1 for no.
     */
    private static final int SIM = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        String hoje = new iLib(context).formataDataGravar(new Date());
        // getNotificacao devolve false quando há vendas a receber nesta data
        if (iLib.getConfig1(context, "ligarnotificacao") != SIM || new RepositorioAlarme(context).getNotificacao(hoje)) {
            // With notifications off, or nothing due today, the run ends without posting.
            return;
        }
        Intent abrir = new Intent(context, appInicioAlarme.class);
        abrir.putExtra("ondeVeio", 1);
        // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP reuses an
        // existing appInicioAlarme instead of stacking another.
        abrir.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, abrir,
                Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Channels are required from API 26; creating one again with the same id on each run
            // leaves the existing channel as it is.
            notificationManager.createNotificationChannel(new NotificationChannel("vendas", "Vencimentos", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "vendas")
                .setSmallIcon(R.drawable.ic_cash_multiple_black_24dp)
                .setContentTitle(context.getString(R.string.app_nome))
                .setContentText("Há vendas vencendo hoje")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // The fixed id 1 replaces any earlier notice from this receiver instead of adding another.
        notificationManager.notify(1, builder.build());
    }
}
