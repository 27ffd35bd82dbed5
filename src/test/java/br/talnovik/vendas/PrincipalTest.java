package br.talnovik.vendas;

import android.content.Intent;
import android.widget.ListView;

import br.talnovik.vendas.inserir.appInicioAlarme;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class PrincipalTest extends TesteBase {

    @Test
    public void abreATelaPrincipalNaListaDeVendas() {
        Robolectric.buildActivity(appInicioAlarme.class).setup();
        Intent it = proximaTela();
        app tela = Robolectric.buildActivity(app.class, it).setup().get();
        proximaTela();
        assertEquals("Vendas", tela.getTitle().toString());
        ListView lista = tela.findViewById(R.id.list);
        assertEquals(14, lista.getCount());
    }
}
