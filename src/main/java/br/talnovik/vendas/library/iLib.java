package br.talnovik.vendas.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import br.talnovik.vendas.R;
import br.talnovik.vendas.backup.appBackup;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The formatters are static but set in the constructor, so each new instance replaces them for all
 * users.
 */
public class iLib {

    /**
     * Index 0 is empty so month numbers 1 to 12 index directly. Only the last day of a text date
     * range, so February's 29 also covers common years.
     */
    public static final String[] diasMes = {"", "31", "29", "31", "30", "31", "30", "31", "31", "30", "31", "30", "31"};
    public static final String[] stMes = {"", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
    public String[] nomeMes;

    private static SimpleDateFormat dmyFormat, ymdFormat;
    private static DecimalFormat fDecimal, fDecimaledit;

    public iLib(Context contexto) {
        // formato de datas
        dmyFormat = new SimpleDateFormat("dd/MM/yyyy");
        ymdFormat = new SimpleDateFormat("yyyy-MM-dd");

        // formato decimal
        fDecimal = new DecimalFormat("###,##0.00");
        fDecimaledit = new DecimalFormat("#####0.00");

        // nome dos meses
        nomeMes = contexto.getResources().getStringArray(R.array.meses);
    }

    public String formataData(Date data) {
        return dmyFormat.format(data);
    }

    /**
     * Turns "2024-03-15" into "15/03/2024"; input without two dashes throws.
     */
    public String formataData(String data) {
        String[] dataConvertida = data.split("-");
        return dataConvertida[2] + "/" + dataConvertida[1] + "/" + dataConvertida[0];
    }

    public String formataDataGravar(Date data) {
        return ymdFormat.format(data);
    }

    /**
     * Turns "15/03/2024" into "2024-03-15", the stored form.
     */
    public String formataDataGravar(String data) {
        String[] dataConvertida = data.split("/");
        return dataConvertida[2] + "-" + dataConvertida[1] + "-" + dataConvertida[0];
    }

    public String formataValor(float valor) {
        return fDecimal.format(valor);
    }

    public String formataValor2(float valor) {
        return fDecimaledit.format(valor);
    }

    public String formataValor(String valor) {
        float vFloat = Float.parseFloat(valor);
        return fDecimal.format(vFloat);
    }

    /**
     * Reads the separator three characters from the end to tell the format: "1.234,56" becomes
     * 1234.56 and "1,234.56" becomes 1234.56. Strings shorter than three characters throw.
     */
    public float formataValorGravar(String valor) {
        int i = valor.length() - 3;
        if (valor.charAt(i) == ',') {
            valor = valor.replace(".", "").replace(",", ".");
        }
        // The second check still looks at the original index, now possibly shifted after the first
        // replace.
        if (valor.charAt(i) == '.') {
            valor = valor.replace(",", "");
        }
        return Float.parseFloat(valor);
    }

    /**
     * Cria o array com as datas das parcelar mensal parcela sempre no mes seguinte
     * @param dia dia que a parcela sera lançada
     * @param mes mes da primeira parcela
     * @param ano ano da primeira parcela
     * @param parcela numero de parcelas
     * @return array de string
     */
    public String[] parcelamentoMensal(int dia, int mes, int ano, int parcela) {
        String stData, strDia, strMes, strAno;
        int sAno, sMes, sDia;
        sAno = ano;
        sMes = mes;
        sDia = dia;
        strDia = (sDia < 10)?"0"+sDia:""+sDia;
        String[] resultado = new String[parcela+1];
        for (int i = 0; i < resultado.length; i++) {
            strAno = sAno+"";
            strMes = (sMes < 10)?"0"+sMes:sMes+"";

            stData = strAno+"-"+strMes+"-"+strDia;
            resultado[i] = stData;
            sMes++;
            // Month 13 rolls over to January of the next year.
            if (sMes > 12) {
                sAno++;
                sMes = 1;
            }
        }
        return resultado;
    }

    /**
     * Cria o array com as datas das parcelas semanais lançadas de 7 em 7 dias
     * @param dia dia que a parcela sera lançada
     * @param mes mes da primeira parcela
     * @param ano ano da primeira parcela
     * @param parcela numero de parcelas
     * @return array de string
     */
    public String[] parcelamentoSemanal(int dia, int mes, int ano, int parcela) {
        String stData, strDia, strMes, strAno;
        int sAno, sMes, sDia;
        int final_mes;
        Calendar taoHoje = Calendar.getInstance();
        sAno = ano;
        sMes = mes;
        sDia = dia;
        strDia = (sDia < 10)?"0"+sDia:""+sDia;
        String[] resultado = new String[parcela+1];
        for (int i = 0; i < resultado.length; i++) {
            strAno = sAno+"";
            strMes = (sMes < 10)?"0"+sMes:sMes+"";

            stData = strAno+"-"+strMes+"-"+strDia;
            resultado[i] = stData;

            sDia = sDia + 7;

            // The length of the month being left decides the wrap. Example with a 31-day month: day
            // 28 plus 7 is 35, which becomes day 4 of the next month.
            taoHoje.set(sAno, sMes - 1, 1);
            final_mes = taoHoje.getActualMaximum(Calendar.DAY_OF_MONTH);
            if (sDia > final_mes) {
                sDia = sDia - final_mes;
                sMes++;
            }
            if (sMes > 12) {
                sAno++;
                sMes = 1;
            }
            strDia = (sDia < 10)?"0"+sDia:""+sDia;
        }
        return resultado;
    }

    /**
     * Cria o array com as datas das parcelar anuais parcela sempre no ano seguinte
     * @param dia dia que a parcela sera lançada
     * @param mes mes da primeira parcela
     * @param ano ano da primeira parcela
     * @param parcela numero de parcelas
     * @return array de string
     */
    public String[] parcelamentoAnual(int dia, int mes, int ano, int parcela) {
        String stData, strDia, strMes, strAno;
        int sAno, sMes, sDia;
        sAno = ano;
        sMes = mes;
        sDia = dia;
        strDia = (sDia < 10)?"0"+sDia:""+sDia;
        String[] resultado = new String[parcela+1];
        for (int i = 0; i < resultado.length; i++) {
            strAno = sAno+"";
            strMes = (sMes < 10)?"0"+sMes:sMes+"";

            stData = strAno+"-"+strMes+"-"+strDia;
            resultado[i] = stData;
            sAno++;
        }
        return resultado;
    }

    /**
     * Cria o array com as datas das parcelas personalizadas a quantidade de dias
     * @param dia dia que a parcela sera lançada
     * @param mes mes da primeira parcela
     * @param ano ano da primeira parcela
     * @param parcela numero de parcelas
     * @param qtdDias quantidade de dia para adicionar
     * @return array de string
     */
    public String[] parcelamentoPersonalizado(int dia, int mes, int ano, int parcela, int qtdDias) {
        String stData, strDia, strMes, strAno;
        int sAno, sMes, sDia;
        int final_mes;
        Calendar taoHoje = Calendar.getInstance();
        sAno = ano;
        sMes = mes;
        sDia = dia;
        strDia = (sDia < 10)?"0"+sDia:""+sDia;
        String[] resultado = new String[parcela+1];
        for (int i = 0; i < resultado.length; i++) {
            strAno = sAno+"";
            strMes = (sMes < 10)?"0"+sMes:sMes+"";

            stData = strAno+"-"+strMes+"-"+strDia;
            resultado[i] = stData;

            sDia = sDia + qtdDias;

            taoHoje.set(sAno, sMes - 1, 1);
            final_mes = taoHoje.getActualMaximum(Calendar.DAY_OF_MONTH);
            while (sDia > final_mes) {
                sDia = sDia - final_mes;
                sMes++;
                if (sMes > 12) {
                    sAno++;
                    sMes = 1;
                }
                taoHoje.set(sAno, sMes - 1, 1);
                final_mes = taoHoje.getActualMaximum(Calendar.DAY_OF_MONTH);
            }
            strDia = (sDia < 10)?"0"+sDia:""+sDia;
        }
        return resultado;
    }

    /**
     * Opens the backup screen, passing month, year and tab as extras.
     */
    public static void getConfiguracao(Context tela, int mes, int ano, int tab) {
        Intent config = new Intent(tela, appBackup.class);
        config.putExtra("paramMes", mes);
        config.putExtra("paramAno", ano);
        config.putExtra("paramTab", tab);

        tela.startActivity(config);
    }

    public static void gravaConfig(Context tela, String notificacao, String valor) {
        SharedPreferences prefs = tela.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(notificacao, valor);
        // commit writes synchronously and blocks until the save ends.
        editor.commit();
    }

    public static String getConfig(Context tela, String config) {
        SharedPreferences prefs = tela.getSharedPreferences("config", Context.MODE_PRIVATE);
        // A key never saved reads as "S".
        String _valor = "S"; // valor padrão
        _valor = prefs.getString(config, _valor);
        return _valor;
    }

    public static int getConfig1(Context tela, String config) {
        SharedPreferences prefs = tela.getSharedPreferences("config", Context.MODE_PRIVATE);
        int _valor = 0; // valor padrão
        // Always reads "ligarnotificacao"; the config argument is ignored. Missing key gives 0.
        _valor = prefs.getInt("ligarnotificacao", _valor);
        return _valor;
    }

    public static boolean getSDCard() {
        boolean exists = false;
        // Counts only a mounted, writable state; read-only media return false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            exists = true;
        }
        return exists;
    }

    /**
     * Creates Documents/Vendas/Backups on external storage when mounted; a failed mkdirs is not
     * reported.
     */
    public static void setPastaBackup() {
        // cria a pasta para os backups se tiver cartão SD
        if (getSDCard()) {
            File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Vendas/Backups");
            if (!path.exists()) {
                path.mkdirs();
            }
        }
    }

    /**
     * Closes the activity only after the user confirms.
     */
    public static void getSair(final Activity tela) {
        AlertDialog.Builder ad = new AlertDialog.Builder(tela);

        ad.setMessage(R.string.txtSair);
        ad.setPositiveButton(R.string.txtSim, new DialogInterface.OnClickListener() {
            public void onClick (DialogInterface dialog, int which) {
                tela.finish();
            }
        });
        ad.setNegativeButton(R.string.txtNao, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {}
        });
        ad.show();
    }

    public static void msBox(Context _context, String stTitulo, String stMsg) {
        AlertDialog.Builder ad = new AlertDialog.Builder(_context);
        // A blank title is skipped; a null title throws.
        if (!stTitulo.trim().isEmpty()) {
            ad.setTitle(stTitulo);
        }
        ad.setMessage(stMsg);
        ad.setNeutralButton("OK", null);
        ad.show();
    }

    public static boolean getConexaoInternet(Context tela) {
        ConnectivityManager cm = (ConnectivityManager) tela.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // dispositivos sem rede móvel (ou sem wifi) retornam null
        return ((wifiInfo != null && wifiInfo.isConnected()) || (mobileInfo != null && mobileInfo.isConnected()));
    }
}
