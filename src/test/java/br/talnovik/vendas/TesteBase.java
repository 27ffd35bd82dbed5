package br.talnovik.vendas;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static org.robolectric.Shadows.shadowOf;

/**
 * Liga o caminho do telefone, /data/data/br.talnovik.vendas, à pasta de dados que o Robolectric
 * cria para cada teste, pois o app abre o banco por esse caminho.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteBase {

    protected Application app;

    @Before
    public void ligarCaminhoDoTelefone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Path link = Paths.get("/data/data/br.talnovik.vendas");
        Files.createDirectories(link.getParent());
        Files.deleteIfExists(link);
        Files.createSymbolicLink(link, app.getDataDir().toPath());
    }

    protected void config(String chave, Object valor) {
        android.content.SharedPreferences.Editor editor = app.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
        if (valor instanceof Integer) {
            editor.putInt(chave, (Integer) valor);
        } else if (valor instanceof Boolean) {
            editor.putBoolean(chave, (Boolean) valor);
        } else {
            editor.putString(chave, (String) valor);
        }
        editor.commit();
    }

    protected Intent proximaTela() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }
}
