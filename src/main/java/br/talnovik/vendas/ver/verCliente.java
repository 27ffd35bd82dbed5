/*
 * Shows one customer's details and sales, and lets the user pay, edit, delete or share them.
 * onCreate reads the customer from the launching Intent's extras and fills the header. It then has
 * atualizarListagem load the sales through the static RepositorioLancamento into VendaListAdapter,
 * keeping that list in a static field so that row taps can find items by position. Every change
 * reloads the list with the last mode kept in ordemDatas: a delete, a full or partial payment, or
 * a return from a child screen with result code 100. Leaving through back or the home button
 * returns result 100 with the month, year and title extras so the caller can refresh.
 */
package br.talnovik.vendas.ver;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.Spannable;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import br.talnovik.vendas.R;
import br.talnovik.vendas.editar.appEditarCliente;
import br.talnovik.vendas.editar.appEditarVenda;
import br.talnovik.vendas.library.StringUtil;
import br.talnovik.vendas.library.iLib;
import br.talnovik.vendas.lista.appLista;
import br.talnovik.vendas.repositorio.RepositorioCategoria;
import br.talnovik.vendas.repositorio.RepositorioCliente;
import br.talnovik.vendas.repositorio.RepositorioLancamento;
import br.talnovik.vendas.repositorio.RepositorioProdutoTemp;
import br.talnovik.vendas.tabela.TabelaCategoria;
import br.talnovik.vendas.tabela.TabelaCliente;
import br.talnovik.vendas.tabela.TabelaLancamento;
import br.talnovik.vendas.view.ExpandableHeightListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Most state lives in instance fields shared by onCreate, the dialogs and the inner adapter, so
 * dialog and adapter callbacks read and write the same tabelaLancamento, ordemDatas and dialog
 * widgets.
 */
public class verCliente extends AppCompatActivity {
    Intent intentVenda;
    TabelaCliente tabelaCliente;
    TabelaCategoria tabelaCategoria;
    TabelaLancamento tabelaLancamento;
    /**
     * Set by each row's edit button just before it is passed to appEditarVenda: 2 for a sale with
     * an installment id, 1 otherwise.
     */
    int ondeVeioPar;
    /**
     * Read from the launching Intent and forwarded unchanged to every child screen; back and home
     * always send 0 instead.
     */
    public int ondeVeio;

    /**
     * Title extra passed from the caller through to child screens and back; being static, it is
     * shared by every instance of this activity.
     */
    static String titSub;
    /**
     * These static repositories are replaced each time onCreate runs, so the most recently created
     * instance owns them.
     */
    public static RepositorioCategoria repositorioCategoria;
    public static RepositorioProdutoTemp repositorioProTemp;
    public static RepositorioCliente repositorioCliente;
    public static RepositorioLancamento repositorioVendas;

    /**
     * Holds the list currently bound to the ListView; the item click handler indexes it by
     * position, so it must always be the same list the adapter was given.
     */
    private static List<TabelaLancamento> lancamentoVendas;
    private static List<TabelaCliente> lancamentoCliente;
    private static List<TabelaCategoria> lancamentoCategoria;

    /**
     * true means the next tap on btnOrderBy lists with mode 1; false means it lists with whatever
     * ordemDatas holds at that moment.
     */
    boolean orderBy = true;

    Toolbar toolbar;

    TextView txtCliente;
    TextView txtEndereco;
    TextView txtTelefone;
    TextView txtObservacaoCliente;
    LinearLayout layoutCompras;

    String sCliente;
    String sEndereco;
    String sTelefone;
    String sObservacaoCliente;

    ExpandableHeightListView expandableListView;

    TextView txtCompras;

    LinearLayout llEnd;
    LinearLayout llTel;
    LinearLayout llObs;
    View viCli;      //view main

    ImageView btnOrderBy;
    ImageView btnNaoPago;
    ImageView btnParcial;
    ImageView btnPago;

    /**
     * Last listing mode sent to listarLancamentosClientes: 0 at start, 3, 4 or 5 from the filter
     * buttons, 1 or 2 from the sort toggle, and reused by every refresh after a change.
     */
    int ordemDatas = 0;

    /**
     * Kept so that gravarDados can hide pagar when a partial payment settles the whole sale.
     */
    MenuItem pagar;
    MenuItem editar;

    long sIdCliente;
    long sIdVenda;

    private long posicaoID;

    Dialog dialog1;
    EditText txtVencimento;
    EditText pValor;

    /**
     * Filled by showCustomDialog from the sale's due date (day, zero-based month as text, year);
     * pvalor holds the partial amount typed in the dialog.
     */
    String M1, dia1, ano1, pvalor;
    int mesAtual; // de 0 a 11
    int anoAtual;

    /**
     * Running partial total and sale value, each rounded to two decimals, compared in gravarDados.
     */
    float vpn, vpa;

    /**
     * Request code passed to requestPermissions; PERMISSION_STORAGE asks for read and write
     * together.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final String[] PERMISSION_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ver_cliente);
        // Replaces the process-wide VM policy with one built without any detect calls, so no VM
        // checks stay active for the rest of the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.txtCliente);
        repositorioVendas = new RepositorioLancamento(this);
        repositorioCliente = new RepositorioCliente(this);
        repositorioCategoria = new RepositorioCategoria(this);
        repositorioProTemp = new RepositorioProdutoTemp(this);
        // appLista.lib is shared static state; showCustomDialog and atualizaFixo call through it,
        // so it must be set before either runs.
        appLista.lib = new iLib(this);
        Date data = new Date();
        Intent intent = getIntent();

        if (intent != null) {
            // Missing extras fall back to the current month (1 to 12) and the full year, as callers
            // send them.
            mesAtual = intent.getIntExtra("paramMes", data.getMonth() + 1);
            anoAtual = intent.getIntExtra("paramAno", data.getYear() + 1900);

            // A missing id becomes 0. The string extras are used as they come, and ocultarCampos
            // calls equals on them, so each must be present.
            sIdCliente = intent.getLongExtra("cliente_id", 0);
            sCliente = intent.getStringExtra ("cliente_nome");
            sEndereco = intent.getStringExtra ("cliente_endereco");
            sTelefone = intent.getStringExtra ("cliente_telefone");
            sObservacaoCliente = intent.getStringExtra ("cliente_observacao");

            ondeVeio = intent.getIntExtra("ondeVeio", 0);
            titSub = intent.getStringExtra("titulo");
        }
        layoutCompras = (LinearLayout) findViewById(R.id.LayoutCompras);

        txtCliente = (TextView) findViewById(R.id.txtCliente);

        txtEndereco = (TextView) findViewById(R.id.txtEndereco);
        txtTelefone = (TextView) findViewById(R.id.txtTelefone);
        txtObservacaoCliente = (TextView) findViewById(R.id.txtObservacaoCliente);

        llEnd = (LinearLayout) findViewById(R.id.llEnd);
        llTel = (LinearLayout) findViewById(R.id.llTel);
        llObs = (LinearLayout) findViewById(R.id.llObs);
        viCli = findViewById(R.id.viCli);   //view main

        btnOrderBy = (ImageView) findViewById(R.id.btnOrderBy);
        btnNaoPago = (ImageView) findViewById(R.id.btnNaoPago);
        btnParcial = (ImageView) findViewById(R.id.btnParcial);
        btnPago = (ImageView) findViewById(R.id.btnPago);

        txtCompras = findViewById(R.id.txtCompras);

        txtCliente.setText  (sCliente);

        txtEndereco.setText (sEndereco);
        // SPANNABLE makes getText return a Spannable, which ocultarCampos casts in order to strip
        // underlines.
        txtTelefone.setText(sTelefone, TextView.BufferType.SPANNABLE);
        txtObservacaoCliente.setText(sObservacaoCliente);

        expandableListView = (ExpandableHeightListView) findViewById(R.id.ListViewAddCom);
        expandableListView.setOnItemClickListener (new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                // Position indexes the static list set by atualizarListagem, the same list the
                // adapter shows; the sale is then re-read by id so the choice of screen uses
                // stored data.
                TabelaLancamento lancamento = lancamentoVendas.get(position);
                tabelaCliente = repositorioCliente.editarCliente(lancamento.id_cliente);
                tabelaCategoria = repositorioCategoria.editarCategoria(lancamento.id_categoria);
                tabelaLancamento = repositorioVendas.editarLancamento(lancamento.id);
                // A positive id_parcelamento marks a sale that belongs to an installment plan,
                // which opens the installment viewer instead.
                if(tabelaLancamento.id_parcelamento>0) {
                    intentVenda = new Intent(verCliente.this, verVendaClienteParcelado.class);
                } else {
                    intentVenda = new Intent(verCliente.this, verVendaCliente.class);
                }
                intentVenda.putExtra("paramMes",mesAtual);
                intentVenda.putExtra("paramAno",anoAtual);
                intentVenda.putExtra("venda_id",tabelaLancamento.id);

                intentVenda.putExtra("ondeVeio", ondeVeio);
                intentVenda.putExtra("titulo", titSub);

                // Request code 100; onActivityResult ignores the request code and refreshes only
                // when the child returns result 100.
                verCliente.this.startActivityForResult(intentVenda, 100);
            }
        });

        btnOrderBy.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace from start: the first tap lists mode 1, the second mode 2 and the third
                // mode 1 again. ordemDatas keeps the mode shown, so refreshes after edits or
                // payments list the same order.
                if (orderBy) {
                    ordemDatas = 1;
                    atualizarListagem(sIdCliente, ordemDatas);
                    orderBy = false;
                } else {
                    ordemDatas = 2;
                    atualizarListagem(sIdCliente, ordemDatas);
                    orderBy = true;
                }
            }
        });
        btnNaoPago.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each filter button stores its mode before listing, so later refreshes after
                // edits or payments keep the filter.
                ordemDatas = 3;
                atualizarListagem(sIdCliente, ordemDatas);
            }
        });
        btnParcial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ordemDatas = 4;
                atualizarListagem(sIdCliente, ordemDatas);
            }
        });
        btnPago.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ordemDatas = 5;
                atualizarListagem(sIdCliente, ordemDatas);
            }
        });
        // The first listing uses mode 0; ordemDatas also starts at 0, so refreshes before any
        // button tap use the same mode.
        atualizarListagem(sIdCliente,0);

        // Must follow the setText calls above, since it casts the phone text to Spannable.
        ocultarCampos();


        /**
         * AdMob - Carregar Banner
         */
        AdView mAdView;
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        // The banner stays hidden unless onAdLoaded fires, so a failed load leaves it GONE.
        mAdView.setVisibility(View.GONE);
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                // Anúncio carregou
                mAdView.setVisibility(View.VISIBLE);
            }
        });
        // The permission request is asynchronous; its answer arrives later and nothing here waits
        // for it.
        verifyStoragePermission(this);
    }
    /**
     * atualiza os dados do cliente e a listagem ao retornar de outra tela
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Child screens signal a change by returning 100; any other result code leaves the screen
        // as it was.
        if (resultCode == 100) {
            tabelaLancamento = repositorioVendas.editarLancamento(sIdVenda);
            // Reloads the customer so edits from appEditarCliente show in the header; the s-fields
            // are updated too because ocultarCampos reads them, not the TextViews.
            tabelaCliente = repositorioCliente.editarCliente(sIdCliente);
            sEndereco = tabelaCliente.endereco;
            sTelefone = tabelaCliente.telefone;
            sObservacaoCliente = tabelaCliente.observacao;
            txtCliente.setText(tabelaCliente.nome);
            txtEndereco.setText(tabelaCliente.endereco);
            txtTelefone.setText(tabelaCliente.telefone, TextView.BufferType.SPANNABLE);
            txtObservacaoCliente.setText(tabelaCliente.observacao);
            // Keeps the last chosen mode, so a filtered or sorted list stays that way after
            // returning.
            atualizarListagem(sIdCliente, ordemDatas);
            ocultarCampos();
        }
    }
    /**
     * Hides the address, phone and note rows when their strings are empty; a null string would
     * make equals throw NullPointerException.
     */
    private void ocultarCampos() {
        if (sEndereco.equals("")) {
            llEnd.setVisibility(View.GONE);
        } else {
            llEnd.setVisibility(View.VISIBLE);
        }
        if (sTelefone.equals("")) {
            llTel.setVisibility(View.GONE);
        } else {
            llTel.setVisibility(View.VISIBLE);
            // Works only because the phone was set with BufferType.SPANNABLE; removing the
            // underlines edits the spans in place.
            Spannable spannable = (Spannable) txtTelefone.getText();
            StringUtil.removeUnderlines(spannable);
        }
        if (sObservacaoCliente.equals("")) {
            llObs.setVisibility(View.GONE);
        } else {
            llObs.setVisibility(View.VISIBLE);
        }
    }

    /**
     * deOnde is the mode handed to the repository. The result is both stored statically and given
     * to a fresh adapter, which keeps row positions and the click handler in step.
     */
    public void atualizarListagem(long idcliente, int deOnde) {
        lancamentoVendas = repositorioVendas.listarLancamentosClientes(idcliente, deOnde);
        expandableListView.setAdapter (new VendaListAdapter(this, lancamentoVendas));
        expandableListView.setExpanded(true);
        expandableListView.setSelection(0);

        // Any count of one or more shows the purchases block and viCli; zero hides both, so a
        // customer with no sales shows only the header.
        if (expandableListView.getCount()>1) {
            //quando encontrou
            layoutCompras.setVisibility(View.VISIBLE);
            viCli.setVisibility(View.VISIBLE);
        } else if (expandableListView.getCount()==1) {
            //quando encontrou
            layoutCompras.setVisibility(View.VISIBLE);
            viCli.setVisibility(View.VISIBLE);
        } else {
            layoutCompras.setVisibility(View.GONE);
            viCli.setVisibility(View.GONE);
        }
        // The header totals follow every listing, since payments and deletions change them.
        atualizaFixo(idcliente);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ver, menu);
        // This screen turns on the delete, share, pay and edit entries of menu_ver and turns off
        // the screen and text entries.
        menu.findItem(R.id.menu_apagar).setVisible(true);
        menu.findItem(R.id.menu_enviar).setVisible(true);

        menu.findItem(R.id.menu_tela).setVisible(false);
        menu.findItem(R.id.menu_txt).setVisible(false);

        pagar = menu.findItem(R.id.menu_pagar);
        editar = menu.findItem(R.id.menu_editar);
        pagar.setVisible(true);
        editar.setVisible(true);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            // Each action works on the customer id taken from the launching Intent.
            case R.id.menu_pagar:
                confirmaPagar(sIdCliente);
                break;
            case R.id.menu_editar:
                editarCliente(sIdCliente);
                break;
            case R.id.menu_enviar:
                takeScreenShot();
                break;
            case R.id.menu_apagar:
                confirmaExclusao(sIdCliente);
                break;
            case android.R.id.home: {
                // Reuses the Intent that started this activity and overwrites its extras; ondeVeio
                // goes back as 0, as in onBackPressed.
                Intent intent = getIntent();
                intent.putExtra("paramMes", mesAtual);
                intent.putExtra("paramAno", anoAtual);

                intent.putExtra("ondeVeio", 0);
                intent.putExtra("titulo", titSub);
                setResult(100, intent);
                finish();
                }
        }
        return true;
    }
    /**
     * Passes this screen's month, year, origin and title through, then waits for result 100 to
     * refresh the header and the list.
     */
    public void editarCliente(long id) {
        Intent intent = new Intent(this, appEditarCliente.class);
        intent.putExtra("paramMes", mesAtual);
        intent.putExtra("paramAno", anoAtual);
        intent.putExtra("id", id);

        intent.putExtra("ondeVeio", ondeVeio);
        intent.putExtra("titulo", titSub);
        this.startActivityForResult(intent, 100);
    }
    /**
     * Only "Sim" pays; "Não" has an empty listener and just closes the dialog.
     */
    public void confirmaPagar(final long id) {
        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setIcon(R.drawable.ic_person_black_24dp);
        alerta.setMessage(R.string.txtPagarTudo);
        alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pagarDados(id);
            }
        });
        alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { }
        });
        alerta.setTitle(R.string.btnPagarTudo);
        alerta.show();
    }
    public void confirmaExclusao(final long id) {
        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setIcon(R.drawable.ic_delete_forever_black_24dp);
        alerta.setMessage(R.string.txtExcluirCliente);
        alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                excluirDados(id);
            }
        });
        alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { }
        });
        alerta.setTitle(R.string.btnExcluirCliente);
        alerta.show();
    }
    /**
     * The repository returns -1 on failure; any other value counts as success and closes the
     * screen with result 100 so the caller can refresh.
     */
    public void excluirDados(long id) {
        if(repositorioCliente.deletar(id)>-1) {
            Toast.makeText(verCliente.this, "Cliente excluído com sucesso!!!", Toast.LENGTH_SHORT).show();
            Intent intent = getIntent();
            intent.putExtra("ondeVeio", ondeVeio);
            intent.putExtra("titulo", titSub);
            setResult(100, intent);
            finish();
        } else {
            Log.e("app - Excluir Cliente","Erro ao excluir o registro!!!");
        }
    }
    public void pagarDados(long id) {
        // Pays through the repository by customer id, then reloads the list with the current mode.
        if (repositorioCliente.atualizarPagto(id)>-1) {
            atualizarListagem(sIdCliente, ordemDatas);
            Toast.makeText(verCliente.this, "Cliente quitado com sucesso!!!", Toast.LENGTH_SHORT).show();
        } else {
            Log.e("app - Update", "Erro ao atualizar o registro!!!");
        }
    }

    /**
     * parValor is 1 for a standalone sale and 2 for one in an installment plan; idPar is the plan
     * id, 0 for standalone sales.
     */
    public void editarVenda(long id, int parValor, int idPar) {
        Intent intent = new Intent(this, appEditarVenda.class);

        intent.putExtra("paramMes", mesAtual);
        intent.putExtra("paramAno", anoAtual);

        intent.putExtra("venda_id", id);

        intent.putExtra("parcelamento_id", idPar);
        intent.putExtra("ondeVeioPar", parValor);

        intent.putExtra("ondeVeio", ondeVeio);
        intent.putExtra("titulo", titSub);
        this.startActivityForResult(intent, 100);
    }
    /**
     * Re-reads the sale first. Standalone sales, and installments with pago above 0, get the
     * single-delete prompt. Any other case, such as an unpaid installment, gets the prompt that
     * can delete the whole plan.
     */
    public void apagarVenda(long id, long idPar) {
        tabelaLancamento = repositorioVendas.editarLancamento(id);
        if (tabelaLancamento.id_parcelamento==0) {
            confirmaExclusaoVenda(id);
        } else if (tabelaLancamento.id_parcelamento>0 && tabelaLancamento.pago>0) {
            confirmaExclusaoVenda(id);
        } else {
            confirmaExclusaoParcelamento(id, idPar);
        }
    }

    private void confirmaExclusaoVenda(final long id) {
        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setIcon(R.drawable.ic_delete_forever_black_24dp);
        alerta.setMessage(R.string.txtExcluir);
        alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                excluirVenda(id);
            }
        });
        alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alerta.setTitle(R.string.btnExcluir);
        alerta.show();
    }
    private void confirmaExclusaoParcelamento(final long id, final long id_par) {
        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setIcon(R.drawable.ic_delete_forever_black_24dp);
        alerta.setMessage(R.string.txtExcluirParcelamento);
        alerta.setPositiveButton("Todos", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                excluirDadosParcelamento(id_par);
            }
        });
        alerta.setNegativeButton("Apenas Este", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                excluirVenda(id);
            }
        });
        alerta.setNeutralButton("Voltar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alerta.setTitle(R.string.btnExcluir);
        alerta.show();
    }
    private void excluirDadosParcelamento(long id) {
        // apagarParcelamento receives the plan id, not the sale id.
        if(repositorioVendas.apagarParcelamento(id)>-1) {
            atualizarListagem(sIdCliente,ordemDatas);
            Toast.makeText(this, "Vendas excluídas com sucesso!!!", Toast.LENGTH_SHORT).show();
        } else {
            Log.e("app - Excluir","Erro ao excluir o regitsro!!!");
        }
    }
    private void excluirVenda(long id) {
        // Both delete paths refresh with ordemDatas, so the current filter survives.
        if(repositorioVendas.apagar(id)>-1) {
            atualizarListagem(sIdCliente,ordemDatas);
            Toast.makeText(this, "Venda excluída com sucesso!!!", Toast.LENGTH_SHORT).show();
        } else {
            Log.e("app - Excluir","Erro ao excluir o regitsro!!!");
        }
    }

    /**
     * The positive button pays the whole sale at once; the negative button opens the partial
     * payment dialog for the same id.
     */
    private void confirmaPagamentoVenda(final long id) {
        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setMessage(R.string.txtPagar1);
        alerta.setPositiveButton(R.string.txtTitulo61, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setPagamentoTotal(id);
            }
        });
        alerta.setNegativeButton(R.string.txtTitulo5, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showCustomDialog(id);
            }
        });
        alerta.setTitle(R.string.txtPagar);
        alerta.show();
    }
    /**
     * Today's date as yyyy-MM-dd in the default locale, the same layout gravarDados writes into
     * vencimento.
     */
    public static String dataAtual(){
        Date hoje = new Date();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        return fmt.format(hoje);
    }
    /**
     * Sends only the id, pago = 1 and today's date as the new vencimento; atualizarPagtoTotal
     * decides which columns it writes.
     */
    private void setPagamentoTotal(long id) {
        TabelaLancamento tabLancamento = new TabelaLancamento();
        tabLancamento.id = id;
        tabLancamento.pago = 1;
        tabLancamento.vencimento = String.valueOf(dataAtual());
        if (repositorioVendas.atualizarPagtoTotal(tabLancamento)>-1) {
            atualizarListagem(sIdCliente, ordemDatas);
            Toast.makeText(verCliente.this, "Venda paga com sucesso!!!", Toast.LENGTH_SHORT).show();
        } else {
            Log.e("app - Update","Erro ao atualizar o registro!!!");
        }
    }
    /**
     * Builds the partial payment dialog for one sale. It shows the sale's due date and any partial
     * already paid and lets the user pick a new due date; gravarDados then validates and writes.
     * dialog1, pValor and txtVencimento are reassigned on each call and read by the button
     * handlers.
     */
    private void showCustomDialog(final long id) {

        tabelaCliente = repositorioCliente.editarCliente(id);

        // The code below reads vencimento and vparcial from this tabelaLancamento, and gravarDados
        // reads vparcial and valor from it when OK is pressed.
        tabelaLancamento = repositorioVendas.editarLancamento(id);
        dialog1 = new Dialog(this, R.style.CustomDialogTheme);
        dialog1.setContentView(R.layout.cadastro_parcial);
        dialog1.setTitle("Pagamento Parcial");
        Button btOk = (Button) dialog1.findViewById(R.id.btok);
        Button btCancelar = (Button) dialog1.findViewById(R.id.btcancelar);
        pValor = (EditText) dialog1.findViewById(R.id.vparcial);
        txtVencimento = (EditText) dialog1.findViewById(R.id.txtVencimento);

        //campo data
        final Calendar myCalendar = Calendar.getInstance();
        // The picker opens at myCalendar, which starts at today, not at the due date shown in the
        // field.
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }
            private void updateLabel() {
                String myFormat = "dd/MM/yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
                // Writes dd/MM/yyyy, the layout the OK handler slices by fixed positions.
                txtVencimento.setText(sdf.format(myCalendar.getTime()));
            }
        };
        txtVencimento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //abirá a caixa de dialogo para selecão de data
                new DatePickerDialog(verCliente.this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        //campo data
        String data = (appLista.lib.formataData(tabelaLancamento.vencimento));
        // Expects formataData to return dd/MM/yyyy with at least ten characters; shorter text
        // makes substring throw.
        dia1 = data.substring(0, 2);
        String mes1 = data.substring(3, 5);
        ano1 = data.substring(6, 10);
        data  = dia1+"/"+mes1+"/"+ano1;
        String v1 = (appLista.lib.formataValor2(tabelaLancamento.vparcial));

        // Converts the 1-based month text to 0-based: "03" gives 3 - 1 = 2, stored in M1 as "2".
        int i_mes = Integer.parseInt(mes1)-Integer.parseInt("01");

        Integer M = new Integer(i_mes);
        M1 =  M.toString();

        //campo data
        txtVencimento.setText(data);
        //ocultar parcial
        LinearLayout loc2 = (LinearLayout) dialog1.findViewById(R.id.loculto);
        // The zero check covers both "." and "," as decimal separator; any other value shows the
        // partial amount already paid.
        if (v1.toString().equals("0.00")) {
            loc2.setVisibility(View.GONE);
        } else if (v1.toString().equals("0,00")) {
            loc2.setVisibility(View.GONE);
        } else {
            loc2.setVisibility(View.VISIBLE);
            TextView txtParcial = (TextView) dialog1.findViewById(R.id.txt2);
            txtParcial.setVisibility(View.VISIBLE);
            txtParcial.setText(v1);
        }
        btOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Re-reads the field, then rebuilds dd/MM/yyyy as yyyy-MM-dd from the fixed
                // positions 0-2, 3-5 and 6-10.
                txtVencimento = (EditText) dialog1.findViewById(R.id.txtVencimento);
                String data = txtVencimento.getText().toString();
                String dia = data.substring(0, 2);
                String mes = data.substring(3, 5);
                String ano= data.substring(6, 10);
                data = ano+"-"+mes+"-"+dia;
                // Weekday names in Brazilian Portuguese, indexed by Calendar.DAY_OF_WEEK where 1
                // is Sunday, so the comparisons below can match "sábado" and "domingo".
                String[] diassem = new DateFormatSymbols(new Locale("pt", "BR")).getWeekdays();
                // confirma quando o vencimento cai em fim de semana
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date dataVenda = null;
                try {
                    dataVenda = sdf.parse(data);
                } catch (ParseException e) {
                }
                Calendar cal = Calendar.getInstance();
                cal.setTime(dataVenda);
                String datasemana = diassem[cal.get(Calendar.DAY_OF_WEEK)];
                // Only "Sim" goes on to gravarDados, which still applies all its own amount and
                // date checks.
                if (datasemana.toString().equals("sábado")) {
                    AlertDialog.Builder alerta = new AlertDialog.Builder(verCliente.this);
                    alerta.setTitle("Sábado");
                    alerta.setMessage("O vencimento está agendado para um sábado, tem certeza?");
                    alerta.setIcon(R.drawable.ic_cash_multiple_black_24dp);
                    alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            gravarDados(id);
                        }
                    });
                    alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onStop();
                        }
                    });
                    alerta.show();
                } else if (datasemana.toString().equals("domingo")) {
                    AlertDialog.Builder alerta = new AlertDialog.Builder(verCliente.this);
                    alerta.setTitle("Domingo");
                    alerta.setMessage("O vencimento está agendado para um domingo, tem certeza?");
                    alerta.setIcon(R.drawable.ic_cash_multiple_black_24dp);
                    alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            gravarDados(id);
                        }
                    });
                    alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alerta.show();
                } else {
                    gravarDados(id);
                }
            }

            // Validates and saves one partial payment. An empty amount becomes "0.00" and keeps
            // status 2 when something was already paid, else 0; a typed amount gives status 2,
            // and a total that reaches the full value gives status 1. Nothing is written unless
            // statInsere becomes 1, and then the dialog stays
            // open for another try.
            public void gravarDados(long tabId) {
                pvalor = pValor.getText().toString();
                int statgrava = 0;
                if (pvalor.equals("")) {
                    pvalor = "0.00";
                    statgrava = tabelaLancamento.vparcial > 0 ? 2 : 0;
                } else {
                    statgrava = 2;
                }
                txtVencimento = (EditText) dialog1.findViewById(R.id.txtVencimento);
                String data = txtVencimento.getText().toString();
                String dia = data.substring(0, 2);
                String mes = data.substring(3, 5);
                String ano= data.substring(6, 10);
                data = ano+"-"+mes+"-"+dia;
                // The checks below compare with today field by field. They reject an earlier day
                // in the same year and month, an earlier month in the same year, or an earlier
                // year; today itself passes.
                int intDia = Integer.parseInt(dia);
                int intMes = Integer.parseInt(mes);
                int intAno = Integer.parseInt(ano);
                Calendar c = Calendar.getInstance();
                int anoI = c.get(Calendar.YEAR);
                int mesI = c.get(Calendar.MONTH);
                // Calendar.MONTH is 0-based, so adding 1 lines it up with the 1-based month typed
                // in the field.
                mesI = mesI+1;
                int diaI = c.get(Calendar.DAY_OF_MONTH);
                // The new running total is the typed amount plus the partial already paid, with a
                // comma accepted as decimal separator. Text that is not a number makes parseFloat
                // throw here, before any check.
                float vparcialNovo = Float.parseFloat(pvalor.replace(",", ".")) + tabelaLancamento.vparcial;
                float vDevedor = tabelaLancamento.valor;
                // Both values are rounded to two decimals through String.format so that float
                // error does not break the equality test. The default locale may format with a
                // comma, hence the replace before parsing back.
                String vvpn= String.format("%.2f",vparcialNovo);
                String vvpa= String.format("%.2f",vDevedor);

                int statInsere = 0;
                vpn = Float.parseFloat(vvpn.replace(",", "."));
                vpa = Float.parseFloat(vvpa.replace(",", "."));
                if (pvalor.toString().equals("")) {
                    messageBox("Erro ao Gravar","informe o Valor!");
                } else {
                    if (intMes==mesI && intDia<diaI && intAno==anoI) {
                        messageBox("Pagamento Parcial","Este dia já passou verifique a data da nova cobrança.");
                    } else if (intMes<mesI && intAno==anoI) {
                        messageBox("Pagamento Parcial","Este mês já passou verifique a data da nova cobrança.");
                    } else if (intAno<anoI) {
                        messageBox("Pagamento Parcial","Este ano já passou verifique a data da nova cobrança.");
                    } else {
                        // Example with valor 100 and 40 already paid: typing 70 gives 110,
                        // rejected as above the debt; typing 60 gives exactly 100, saved with pago
                        // 1 and the pay menu item hidden; typing 20 gives 60, saved with pago 2.
                        if (vpn>vpa) {
                            messageBox("Pagamento Parcial","Este valor é maior que o devedor!");
                        } else if (vpn==vpa) {
                            pagar.setVisible(false);
                            statgrava = 1;
                            statInsere = 1;
                        } else {
                            statInsere = 1;
                        }
                    }
                }
                //gravar novo parcial
                if (statInsere == 1) {
                    // Only the id, the new due date, the status and the new running partial total
                    // are set on this object.
                    TabelaLancamento tabParcial = new TabelaLancamento();
                    tabParcial.id = tabId;
                    tabParcial.vencimento = data;
                    tabParcial.pago = statgrava;
                    tabParcial.vparcial = vparcialNovo;

                    // inclui no banco de dados
                    long resultPar = repositorioVendas.atualizarVParcial(tabParcial);
                    if (resultPar > -1) {
                        Toast.makeText(verCliente.this, "Pagamento parcial gravado com sucesso!!!", Toast.LENGTH_SHORT).show();
                    } else {
                        Log.e("app - Gravar Editar", "Erro ao gravar o registro editado!!!");
                    }
                    // Refreshes and closes the dialog whether or not the repository reported
                    // success.
                    atualizarListagem(sIdCliente, ordemDatas);
                    dialog1.dismiss();
                }
            }
        });
        btCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog1.dismiss();
            }
        });
        dialog1.show();
    }

    /**
     * The first argument becomes the title; the OK button has a null listener, so it only closes
     * the box.
     */
    private void messageBox(String method, String message) {
        AlertDialog.Builder messageBox = new AlertDialog.Builder(this);
        messageBox.setTitle(method);
        messageBox.setMessage(message);
        messageBox.setNeutralButton("OK",null);
        messageBox.setIcon(R.drawable.ic_person_black_24dp);
        messageBox.show();
    }

    private void atualizaFixo(long id) {
        // Called for its side effect: it fills totalPagar, totalPago and totalGeral on the
        // repository, which the lines below read, so it must run first. It adds to those fields,
        // so each count starts on a fresh repository.
        repositorioVendas = new RepositorioLancamento(this);
        repositorioVendas.listarLancamento(id);

        TextView totalPagar = (TextView) findViewById(R.id.totalPagar);
        TextView totalPago = (TextView) findViewById(R.id.totalPago);
        TextView totalBalanço = (TextView) findViewById(R.id.totalBalanco);
        // Each value is prefixed with two spaces before display.
        totalPagar.setText("  "+appLista.lib.formataValor(repositorioVendas.totalPagar));
        totalPago.setText("  "+appLista.lib.formataValor(repositorioVendas.totalPago));
        totalBalanço.setText("  "+appLista.lib.formataValor(repositorioVendas.totalGeral));
    }

    public void excluirDadosAll() {
        repositorioProTemp.deletarAll();
    }
    @Override
    public void onBackPressed() {
        // Same result as the toolbar home button: result 100 with month, year and title, and
        // ondeVeio 0.
        Intent intent = getIntent();
        intent.putExtra("paramMes", mesAtual);
        intent.putExtra("paramAno", anoAtual);
        intent.putExtra("ondeVeio", 0);
        intent.putExtra("titulo", titSub);
        setResult(100, intent);
        finish();
    }

    //print tela
    private void takeScreenShot() {
        // A date and time stamp for the file name, using the 12-hour hh field and ':' separators.
        CharSequence sDate = DateFormat.format("MM-dd-yyyy_hh:mm:ss", new Date());
        try {
            // App-specific external pictures folder; mkdir creates only the last level, "Vendas".
            File mainDir = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Vendas");
            if (!mainDir.exists()) {
                mainDir.mkdir();
            }
            String path = mainDir + "/" +"Vendas" + "-" + sDate + ".png";
            // create bitmap screen capture

            ScrollView scrollView = findViewById(R.id.layPrint);
            scrollView.setDrawingCacheEnabled(true);

            // Sized from the ScrollView's first child rather than the ScrollView, so the whole
            // scrolled content is captured, not just the visible part.
            Bitmap bitmap = Bitmap.createBitmap(scrollView.getChildAt(0).getWidth(), scrollView.getChildAt(0).getHeight(), Bitmap.Config.ARGB_8888);

            scrollView.setDrawingCacheEnabled(false);
            Canvas canvas = new Canvas(bitmap);
            scrollView.getChildAt(0).draw(canvas);

            File imageFile = new File(path);

            FileOutputStream outputStream = new FileOutputStream(imageFile);
            int quality = 100;
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
            outputStream.flush();
            outputStream.close();

            // Shares only after the file has been written; an IOException is printed and nothing
            // is shared.
            shareScreenShot(imageFile);
        } catch (IOException e) {
            e.printStackTrace();

        }
    }
    private void shareScreenShot(File imageFile) {
        // The authority is the package name plus ".provider", which must match a FileProvider
        // declared for this app; the content Uri lets the receiving app read the file.
        Uri uri = FileProvider.getUriForFile(this,  getPackageName() + ".provider", imageFile);

        Log.d("buildData", "br.example.vendas." + this.getLocalClassName() + ".provider");

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        // Joins three string resources with no separator added here.
        String s = getString(R.string.app_nome) + getString(R.string.share_via) + getString(R.string.link_playstore);
        intent.putExtra(Intent.EXTRA_TEXT, s);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Relatório dos pedidos");
        try {
            startActivity(Intent.createChooser(intent, getString(R.string.share_por)));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(this, "Aplicativo Incompatível!!!", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * verifica e solicita a permissão de arquivos
     */
    public static void verifyStoragePermission(Activity activity) {
        // Checks only the write permission; when it is missing, read and write are both requested
        // with code 1.
        int premWrite = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (premWrite != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSION_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }
    /**
     * Adapter over the same list stored in lancamentoVendas. Each row shows due date, amount and
     * payment status, and has edit, delete and pay buttons that call back into the activity.
     */
    public class VendaListAdapter extends BaseAdapter {
        private Context context;
        private List<TabelaLancamento> lista;
        public VendaListAdapter(Context context, List<TabelaLancamento> lista) {
            this.context = context;
            this.lista = lista;
        }
        @Override
        public int getCount() {
            return this.lista.size();
        }
        @Override
        public Object getItem(int i) {
            return this.lista.get(i);
        }
        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so rows are identified through the list, not by
            // database id.
            return i;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final TabelaLancamento tabelaLancamento = lista.get(position);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call, so the listeners below are always bound to this
            // position's sale.
            convertView = inflater.inflate(R.layout.lista_parcelas, null);
            TextView txtValor = (TextView) convertView.findViewById(R.id.valor);
            TextView txtVencimento = (TextView) convertView.findViewById(R.id.dataVencimento);
            ImageView imgEstado = (ImageView) convertView.findViewById(R.id.status);
            ImageView btnExcluir = (ImageView) convertView.findViewById(R.id.btnExcluir);
            ImageView btnEditar = (ImageView) convertView.findViewById(R.id.btnEditar);
            ImageView btnPagar = (ImageView) convertView.findViewById(R.id.btnPagar);
            iLib lib = new iLib(context);
            // Remaining debt. With valor 100 and vparcial 30, a row with pago 2 shows "R$ " plus
            // 70, while pago 0 or 1 shows the full 100.
            float valorR = tabelaLancamento.valor - tabelaLancamento.vparcial;
            String vencimento = lib.formataData(tabelaLancamento.vencimento);
            String Valor = lib.formataValor(tabelaLancamento.valor);
            String devedor = lib.formataValor(valorR);
            txtVencimento.setText(vencimento);
            if (tabelaLancamento.pago<=1) {
                txtValor.setText("R$ " + Valor);
            } else {
                txtValor.setText("R$ "+devedor);
            }
            // Status icon: 0 is a red cross, 1 a double tick in the primary colour with the pay
            // button hidden, and 2 an orange single tick; any other value looks like 0.
            switch (tabelaLancamento.pago) {
                case 0:
                    imgEstado.setImageResource(R.drawable.ic_clear_white_24dp);
                    imgEstado.setColorFilter(imgEstado.getContext().getResources().getColor(R.color.vermelho), PorterDuff.Mode.SRC_ATOP);
                    break;
                case 1:
                    imgEstado.setImageResource(R.drawable.ic_done_all_white_24dp);
                    imgEstado.setColorFilter(imgEstado.getContext().getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

                    btnPagar.setEnabled(false);
                    btnPagar.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    imgEstado.setImageResource(R.drawable.ic_done_white_24dp);
                    imgEstado.setColorFilter(imgEstado.getContext().getResources().getColor(R.color.laranja), PorterDuff.Mode.SRC_ATOP);
                    break;
                default:
                    imgEstado.setImageResource(R.drawable.ic_clear_white_24dp);
                    imgEstado.setColorFilter(imgEstado.getContext().getResources().getColor(R.color.vermelho), PorterDuff.Mode.SRC_ATOP);
                    break;
            }
            btnEditar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Installment sales open the editor with ondeVeioPar 2 and their plan id;
                    // other sales open it with 1 and id_parcelamento as stored.
                    if (tabelaLancamento.id_parcelamento>0) {
                        ondeVeioPar = 2;
                        editarVenda(tabelaLancamento.id,ondeVeioPar, tabelaLancamento.id_parcelamento);
                    } else {
                        ondeVeioPar = 1;
                        editarVenda(tabelaLancamento.id,ondeVeioPar, tabelaLancamento.id_parcelamento);
                    }
                }
            });
            btnExcluir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // apagarVenda decides between deleting one sale and offering to delete the
                    // whole plan.
                    apagarVenda(tabelaLancamento.id, tabelaLancamento.id_parcelamento);
                }
            });
            btnPagar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks whether to pay the sale in full or in part.
                    confirmaPagamentoVenda(tabelaLancamento.id);
                }
            });
            return convertView;
        }
    }
}
