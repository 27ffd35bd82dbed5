package br.talnovik.vendas;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import br.talnovik.vendas.inserir.appInicioAlarme;
import br.talnovik.vendas.repositorio.RepositorioCategoria;
import br.talnovik.vendas.repositorio.RepositorioCliente;
import br.talnovik.vendas.repositorio.RepositorioLancamento;
import br.talnovik.vendas.tabela.TabelaCategoria;
import br.talnovik.vendas.tabela.TabelaCliente;
import br.talnovik.vendas.tabela.TabelaLancamento;

import org.junit.Before;
import org.robolectric.Robolectric;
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

    /**
     * Nenhum teste fala com o servidor do fabricante: o dado em -Dvendas.servidor (o substituto
     * local) ou, sem ele, uma porta desta máquina que recusa.
     */
    private static final String SERVIDOR = System.getProperty("vendas.servidor", "http://127.0.0.1:1");

    protected Application app;

    @Before
    public void ligarCaminhoDoTelefone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        System.setProperty("vendas.servidor", SERVIDOR);
        Path link = Paths.get("/data/data/br.talnovik.vendas");
        Files.createDirectories(link.getParent());
        Files.deleteIfExists(link);
        Files.createSymbolicLink(link, app.getDataDir().toPath());
        // O FileProvider guarda as pastas do primeiro uso; cada teste tem pastas novas.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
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

    /** Abre o app pelo lançador e devolve a tela principal, como appInicioAlarme a abre. */
    protected app abrirPrincipal() {
        Robolectric.buildActivity(appInicioAlarme.class).setup();
        app tela = Robolectric.buildActivity(app.class, proximaTela()).setup().get();
        while (proximaTela() != null) {
            // pedidos de permissão ao sistema
        }
        return tela;
    }

    protected long cliente(String nome) {
        new br.talnovik.vendas.db.criaBanco(app);
        TabelaCliente c = new TabelaCliente();
        c.nome = nome;
        c.telefone = "";
        c.endereco = "";
        c.observacao = "";
        return new RepositorioCliente(app).inserir(c);
    }

    protected long categoria(String descricao) {
        new br.talnovik.vendas.db.criaBanco(app);
        TabelaCategoria c = new TabelaCategoria();
        c.descricao = descricao;
        return new RepositorioCategoria(app).inserir(c);
    }

    /** Grava uma venda avulsa; datas em yyyy-MM-dd. */
    protected long venda(long idCategoria, long idCliente, float valor, String vencimento, int pago, float vparcial) {
        TabelaLancamento l = new TabelaLancamento();
        l.id_categoria = idCategoria;
        l.id_cliente = idCliente;
        l.valor = valor;
        l.vencimento = vencimento;
        l.dtvenda = vencimento;
        l.pago = pago;
        l.vparcial = vparcial;
        l.produtos = "";
        l.itens = "";
        return new RepositorioLancamento(app).inserir(l);
    }

    /** Mensagem do último AlertDialog mostrado. */
    protected String mensagem() {
        return shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Toca um botão do último AlertDialog (DialogInterface.BUTTON_*). */
    protected void responder(int botao) {
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(botao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Abre a tela para onde o Intent leva, montada como o sistema a montaria. */
    @SuppressWarnings("unchecked")
    protected <T extends android.app.Activity> T abrir(Intent it) {
        try {
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(it.getComponent().getClassName()), it).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static void digitar(android.app.Activity tela, int id, String texto) {
        ((android.widget.TextView) tela.findViewById(id)).setText(texto);
    }

    protected static String texto(android.app.Activity tela, int id) {
        return ((android.widget.TextView) tela.findViewById(id)).getText().toString();
    }

    /** Devolve à tela que chamou o resultado da que fechou, como o sistema faz. */
    protected static void devolver(android.app.Activity chamou, android.app.Activity fechou) {
        org.robolectric.shadows.ShadowActivity s = shadowOf(fechou);
        shadowOf(chamou).receiveResult(fechou.getIntent(), s.getResultCode(), s.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** O usuário sai da tela (voltar, se ela não fechou sozinha) e quem a chamou recebe o resultado. */
    protected static void fechar(android.app.Activity chamou, android.app.Activity tela) {
        if (!tela.isFinishing()) {
            tela.onBackPressed();
        }
        devolver(chamou, tela);
    }

    /**
     * O usuário tem o cartão montado e deu as permissões de arquivos. Como num telefone, as pastas
     * públicas (Documents, Download) ficam na raiz do armazenamento externo.
     */
    protected void montarArmazenamento() {
        Path cartao = RuntimeEnvironment.getTempDirectory().create("sdcard");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(cartao);
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(cartao);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_AUDIO,
                android.Manifest.permission.READ_MEDIA_VIDEO, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Toca a posição do menu lateral e devolve o fragmento que ela põe na tela. */
    protected static androidx.fragment.app.Fragment menu(app tela, int posicao) {
        android.widget.ListView lista = tela.findViewById(R.id.list);
        int linha = posicao + lista.getHeaderViewsCount();
        lista.performItemClick(null, linha, linha);
        shadowOf(Looper.getMainLooper()).idle();
        return tela.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Mede e dispõe a lista de cartões da tela, como o desenho da tela faria. */
    protected static androidx.recyclerview.widget.RecyclerView disporLista(android.view.View raiz) {
        androidx.recyclerview.widget.RecyclerView rv = raiz.findViewById(R.id.recycler_view);
        rv.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(5000, android.view.View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 5000);
        return rv;
    }

    /** Escolhe a data no seletor aberto e confirma. */
    protected static void escolherData(int dia, int mes, int ano) {
        android.app.DatePickerDialog d = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        d.updateDate(ano, mes - 1, dia);
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Toca o campo de data e escolhe a data no seletor que ele abre. */
    protected static void escolherData(android.view.View campo, int dia, int mes, int ano) {
        campo.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        escolherData(dia, mes, ano);
    }

    /**
     * Dá às tarefas em segundo plano (linhas reais, cujo fim espera a fila principal) até ms
     * milissegundos para deixar pronto verdadeiro; devolve se ficou.
     */
    protected static boolean esperar(long ms, java.util.function.BooleanSupplier pronto) throws InterruptedException {
        for (long fim = System.currentTimeMillis() + ms; ; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (pronto.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > fim) {
                return false;
            }
        }
    }
}
