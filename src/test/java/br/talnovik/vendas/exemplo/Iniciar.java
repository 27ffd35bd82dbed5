/*
 * Starts the app from its launcher activity and keeps following the next activity each screen
 * starts. For each one it prints the screen's title, side-menu entries, visible texts and any
 * dialog that shows up within 2 seconds. `abrir` resolves each started intent with the package
 * manager and stops at the first one that no activity of this app handles. On the password screen
 * it types the `senha` system property and presses enter. `iniciar` runs this once, and a second
 * time after saving a password in the preferences when `senha_gravada` is set.
 */
package br.talnovik.vendas.exemplo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.talnovik.vendas.R;
import br.talnovik.vendas.TesteBase;
import br.talnovik.vendas.appPreferencias;
import br.talnovik.vendas.appSenha;
import br.talnovik.vendas.inserir.appInicioAlarme;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Exemplo, não teste: abre o app pelo lançador como um usuário, segue cada tela para onde ele
 * manda e imprime o que ela mostra. Com -Dsenha_gravada=X, liga depois a senha X nas
 * Configurações e abre o app de novo; -Dsenha=Y é o que se digita na tela de senha.
 */
public class Iniciar extends TesteBase {

    @Test
    public void iniciar() {
        abrir();
        // Without this property, only the first run happens.
        String gravada = System.getProperty("senha_gravada");
        if (gravada != null) {
            // `setup()` takes the preferences activity to the resumed state before its fields are
            // filled.
            Activity pref = Robolectric.buildActivity(appPreferencias.class).setup().get();
            ((CheckBox) pref.findViewById(R.id.cbSenha)).setChecked(true);
            ((EditText) pref.findViewById(R.id.senha)).setText(gravada);
            Shadows.shadowOf(pref).clickMenuItem(R.id.menu_gravar);
            System.out.println("\nConfigurações: senha ligada; o app abre de novo");
            abrir();
        }
    }

    private void abrir() {
        Robolectric.buildActivity(appInicioAlarme.class).setup();
        Intent it = proximaTela();
        while (it != null) {
            System.out.println("\n>> " + it);
            // `resolveActivity` returns null when no activity matches the intent, and that case
            // also ends the walk.
            android.content.pm.ResolveInfo destino = app.getPackageManager().resolveActivity(it, 0);
            if (destino == null || !app.getPackageName().equals(destino.activityInfo.packageName)) {
                System.out.println("(fora do app: o sistema ou outro app atende)");
                return;
            }
            // Making the intent explicit with the resolved class lets `abrir` start the exact
            // activity that would handle it.
            Activity a = abrir(it.setClassName(app, destino.activityInfo.name));
            // The next intent is read before `mostrar` runs, which can wait on and dismiss
            // dialogs.
            it = proximaTela();
            mostrar(a);
            if (a instanceof appSenha) {
                ((EditText) a.findViewById(R.id.senha)).setText(System.getProperty("senha", ""));
                a.findViewById(R.id.btnEntrar).performClick();
                it = proximaTela();
                // No activity started after entering means the login was refused. The message of
                // the latest alert dialog is printed as the reason.
                if (it == null) {
                    System.out.println("Aviso: " + Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
                }
            }
        }
    }

    private static void mostrar(Activity a) {
        System.out.println("Tela " + a.getClass().getSimpleName() + ": " + a.getTitle());
        // The side menu is the `ListView` with id `R.id.list`; screens without it print no menu
        // line.
        ListView menu = a.findViewById(R.id.list);
        if (menu != null) {
            StringBuilder itens = new StringBuilder("Menu lateral:");
            for (int i = 0; i < menu.getAdapter().getCount(); i++) {
                View v = menu.getAdapter().getView(i, null, menu);
                TextView t = v.findViewById(R.id.title);
                // Rows without a title view add nothing to the line.
                itens.append(t != null ? " [" + t.getText() + "]" : "");
            }
            System.out.println(itens);
        }
        textos(a.getWindow().getDecorView());
        // avisos que as tarefas em segundo plano abrem (versão, doação)
        try {
            // Waits up to 2000 ms for an alert dialog to be showing, prints its title and message,
            // and dismisses it.
            if (esperar(2000, () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing())) {
                android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                System.out.println("Diálogo: " + Shadows.shadowOf(d).getTitle() + " - " + Shadows.shadowOf(d).getMessage());
                d.dismiss();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void textos(View v) {
        // An invisible view is skipped along with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        // List views are not walked, so the side-menu entries printed above are not printed a
        // second time.
        if (v instanceof ViewGroup && !(v instanceof ListView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                textos(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
