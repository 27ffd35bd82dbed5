/*
 * Shows one month of sale entries in a RecyclerView and lets the user page between months, change
 * the order, filter by payment status, category or client, and edit, delete or pay an entry fully
 * or in part. Almost all state is static: the views, the month and year, the order code, the
 * payment filter, the listing mode ondeVeio and the loaded list. This lets the static refresh
 * methods run from listeners, from returned activities and from the nested month picker. Each
 * refresh builds a date range from mesAtual and anoAtual, queries RepositorioLancamento, and swaps
 * in a new adapter over the result. onCreateView must run first because every refresh uses the
 * views and progress dialog it assigns. onResume, onActivityResult, month paging and the picker
 * then branch on ondeVeio to choose which refresh to repeat.
 */
package br.talnovik.vendas.lista;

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
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.talnovik.vendas.R;
import br.talnovik.vendas.adapter.LancamentoListAdapter;
import br.talnovik.vendas.editar.appEditarVenda;
import br.talnovik.vendas.filtro.appPesqCategoria;
import br.talnovik.vendas.filtro.appPesqCliente;
import br.talnovik.vendas.inserir.appIncluir;
import br.talnovik.vendas.inserir.appIncluirCategoria;
import br.talnovik.vendas.inserir.appIncluirCliente;
import br.talnovik.vendas.inserir.appIncluirProduto;
import br.talnovik.vendas.library.Formata;
import br.talnovik.vendas.library.iLib;
import br.talnovik.vendas.repositorio.RepositorioCategoria;
import br.talnovik.vendas.repositorio.RepositorioCliente;
import br.talnovik.vendas.repositorio.RepositorioLancamento;
import br.talnovik.vendas.repositorio.RepositorioProdutoTemp;
import br.talnovik.vendas.tabela.TabelaCategoria;
import br.talnovik.vendas.tabela.TabelaCliente;
import br.talnovik.vendas.tabela.TabelaLancamento;
import br.talnovik.vendas.venda.appIncluirVendaCliente;
import br.talnovik.vendas.view.OnSwipeTouchListener;
import br.talnovik.vendas.view.ProgressDialog;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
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

public class appLista extends Fragment {

    /**
     * Static so the static refresh methods can replace its adapter. It is assigned in onCreateView
     * before the first refresh.
     */
    private static RecyclerView recyclerView;
    private static Context context;
    /**
     * Rows currently on screen, replaced by every refresh. Row positions passed to editar,
     * excluirDados, showCustomDialog and onContextItemSelected index this list, so they are only
     * valid against the most recent refresh.
     */
    private static List<TabelaLancamento> lancamento;
    private static final String TEXT_FRAGMENT = "TEXT_FRAGMENT";
    /**
     * Root view inflated in onCreateView. The static refresh methods look up titBarra through it,
     * so calling them before onCreateView would fail on a null view.
     */
    static View vi;
    private static ProgressDialog pDialog;
    /**
     * Query bounds rebuilt by each refresh from anoAtual and mesAtual using iLib.stMes and
     * iLib.diasMes, or from getData for today.
     */
    private static String dtIni, dtFim;
    public static iLib lib;
    /**
     * mesAtual indexes Formata.stMesA, iLib.stMes and iLib.diasMes, so it must stay within those
     * arrays. proximoMes and anteriorMes keep it in 1..12. irMes and irAno carry the month picked
     * in DatePickerFragment. ondeVeio selects the listing: 1 today, 2 by sale date, 3 by category,
     * 0 by due date.
     */
    public static int mesAtual, anoAtual, irMes, irAno, ondeVeio;
    /**
     * pesqCategoria is passed as the versao argument of the refresh methods. When it is above
     * zero, the title gains titCat on a second line.
     */
    private static long pesqCategoria, pesqCliente;
    private boolean mLoading = false;
    public static final int MY_PERMISSIONS = 1;

    /**
     * Public static repositories, created again on every onCreateView.
     */
    public static RepositorioLancamento repositorio;
    public static RepositorioCliente repositorioC;
    public static RepositorioProdutoTemp repositorioProTemp;
    int anoHoje, mesHoje, diaHoje;
    static TextView txtNull, txtxOrdemBy, titBarra;
    Intent verClienteIt;
    static LinearLayout layoutLista, llOrdem;
    static LancamentoListAdapter itemArrayAdapter;
    /**
     * Row index read from the launching intent and from returned results. It is never changed by
     * taps in this file, yet context-menu actions and gravarDados act on the row at this index.
     */
    private static int posicaoLista;
    /**
     * Set to 1 by atualizarListagemVenda and to 0 by atualizarListagem. In category mode (ondeVeio
     * 3), the re-dispatch code uses it to pick which of the two queries to repeat.
     */
    static int pesqVenda;
    /**
     * orderBy is the order code passed to the repository. pago is the status filter: the status
     * buttons use 0, 2 and 1, and every reset path restores 99.
     */
    static int orderBy, pago = 99;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Asked for together by verifyStoragePermission whenever write access is missing.
     */
    private static final String[] PERMISSION_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Subtitle shown with the order label. It is also sent to started activities as "titulo" and
     * read back from their results.
     */
    public static String titSub;
    static String titCat;
    /**
     * Direction flag that btnOrderBy flips on each tap.
     */
    static boolean orderByAsc = true;
    ImageView btnNaoPago, btnPago, btnParcial, btnOrderBy;
    private FloatingActionButton menuVenda, menuCategoria, menuCliente, menuProduto;
    private FloatingActionMenu menuPrincipal;

    Dialog dialog1;
    /**
     * State of the partial-payment dialog. pvalor holds the typed amount and mesAjustado the due
     * month minus one.
     */
    String diaVencimento, anoVencimento, pvalor, evalor, mesAjustado;
    public int gravar;
    long categoria_id;
    String categoria_nome;
    EditText txtVencimento, pValor;
    TabelaCliente tabelaC;
    TabelaCategoria tabelaCT;
    RepositorioLancamento repositorioL;
    RepositorioCategoria repositorioCT;
    TabelaLancamento tabelaL;
    float saldo;
    ProgressDialog dialog;
    AdView adView;

    /**
     * Instance method: it creates a separate fragment whose arguments carry the text under
     * TEXT_FRAGMENT and returns it without touching this instance.
     */
    public appLista newInstance(String text) {
        appLista fragment = new appLista();
        Bundle args = new Bundle();
        args.putString(TEXT_FRAGMENT, text);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container.
        vi = inflater.inflate(R.layout.a_padrao_lista, container, false);
        context = getActivity();
        // Without this flag onCreateOptionsMenu and onOptionsItemSelected would not be called for
        // this fragment.
        setHasOptionsMenu(true);

        Date calendar = new Date();
        // Launch parameters from the host activity. Month and year fall back to the current month
        // (1 to 12) and the full year, as callers send them, when the extras are absent.
        Intent it = getActivity().getIntent();
        if (it != null) {
            mesAtual = it.getIntExtra("paramMes", calendar.getMonth() + 1);
            anoAtual = it.getIntExtra("paramAno", calendar.getYear() + 1900);
            posicaoLista = it.getIntExtra("posicao", 0);
            pesqCliente = it.getLongExtra("id_cliente", 0);
            pesqCategoria = it.getLongExtra("id_categoria", 0);
            ondeVeio = it.getIntExtra("ondeVeio", 0);
            titSub = it.getStringExtra("titulo");
            titCat = it.getStringExtra("nome_categoria");
            pesqVenda = it.getIntExtra("pesq_venda", 0);
        }

        // Created before any refresh, since all three refresh methods show and dismiss it.
        pDialog = new ProgressDialog(getActivity(), getString(R.string.txt_carregando));
        layoutLista = (LinearLayout) vi.findViewById(R.id.layoutlista);
        txtNull = (TextView) vi.findViewById(R.id.txtNull);
        txtxOrdemBy = (TextView) vi.findViewById(R.id.txtOrdem);
        btnOrderBy = (ImageView) vi.findViewById(R.id.btnOrderBy);
        btnNaoPago = (ImageView) vi.findViewById(R.id.btnNaoPago);
        btnParcial = (ImageView) vi.findViewById(R.id.btnParcial);
        btnPago = (ImageView) vi.findViewById(R.id.btnPago);
        llOrdem = (LinearLayout) vi.findViewById(R.id.llOrdem);
        titBarra = (TextView) vi.findViewById(R.id.titBarra);
        menuVenda = (FloatingActionButton) vi.findViewById(R.id.menu_item_venda);
        menuCategoria = (FloatingActionButton) vi.findViewById(R.id.menu_item_categoria);
        menuCliente = (FloatingActionButton) vi.findViewById(R.id.menu_item_cliente);
        menuProduto = (FloatingActionButton) vi.findViewById(R.id.menu_item_produto);
        menuPrincipal = (FloatingActionMenu) vi.findViewById(R.id.menu_principal);
        menuPrincipal.setClosedOnTouchOutside(true);
        repositorio = new RepositorioLancamento(getActivity());
        repositorioProTemp = new RepositorioProdutoTemp(getActivity());
        repositorioC = new RepositorioCliente(getActivity());
        // repositorioL is a second lancamento repository, used only by onContextItemSelected to
        // reload the chosen record.
        repositorioL = new RepositorioLancamento(getActivity());
        repositorioCT = new RepositorioCategoria(getActivity());
        // Replaces any "titulo" extra read above, so each new view starts with the ascending-order
        // label.
        titSub = "Ordem Crescente";
        // Tapping the title clears the status and category filters and the order. It reloads the
        // month by sale date when the mode is 2, and by due date for every other mode, including
        // today and category.
        titBarra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pago = 99;
                pesqCategoria = 0;
                titSub = "Ordem Crescente";
                orderBy = 0;
                orderByAsc = true;
                if (ondeVeio == 2) {
                    atualizarListagemVenda(0, orderBy, titSub, pago);
                } else {
                    atualizarListagem(0, orderBy, titSub, pago);
                }
            }
        });

        menuVenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Temporary products are cleared first so the new-sale screen starts with an empty
                // cart. The "limpar" extra is passed along as well.
                excluirDadosAll();
                verClienteIt = new Intent(getActivity(), appIncluirVendaCliente.class);
                verClienteIt.putExtra("produto", "limpar");
                verClienteIt.putExtra("titulo", titSub);
                startActivityForResult(verClienteIt, 100);
                menuPrincipal.close(true);
            }
        });

        menuCategoria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verClienteIt = new Intent(getActivity(), appIncluirCategoria.class);

                verClienteIt.putExtra("titulo", titSub);
                startActivityForResult(verClienteIt, 100);
                menuPrincipal.close(true);
            }
        });
        menuCliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verClienteIt = new Intent(getActivity(), appIncluirCliente.class);

                verClienteIt.putExtra("titulo", titSub);
                startActivityForResult(verClienteIt, 100);
                menuPrincipal.close(true);
            }
        });
        menuProduto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verClienteIt = new Intent(getActivity(), appIncluirProduto.class);

                verClienteIt.putExtra("titulo", titSub);
                startActivityForResult(verClienteIt, 100);
                menuPrincipal.close(true);
            }
        });

        // Toggles the order. With orderByAsc true the tap sends order code 1 with "Ordem
        // Decrescente"; otherwise it sends 2 with "Ordem Crescente". A fresh state gives 1 on the
        // first tap and 2 on the second. The payment filter is dropped to 99. In today mode
        // (ondeVeio 1) nothing reloads, but the flag and code still change.
        btnOrderBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pago = 99;
                if (orderByAsc) {
                    titSub = "Ordem Decrescente";
                    if (ondeVeio == 0) {
                        atualizarListagem(0, 1, titSub, pago);
                    } else if (ondeVeio == 2) {
                        atualizarListagemVenda(0, 1, titSub, pago);
                    } else if (ondeVeio == 3) {
                        atualizarListagem(pesqCategoria, 1, titSub, pago);
                    }
                    orderBy = 1;
                    orderByAsc = false;
                } else {
                    titSub = "Ordem Crescente";
                    if (ondeVeio == 0) {
                        atualizarListagem(0, 2, titSub, pago);
                    } else if (ondeVeio == 2) {
                        atualizarListagemVenda(0, 2, titSub, pago);
                    } else if (ondeVeio == 3) {
                        atualizarListagem(pesqCategoria, 2, titSub, pago);
                    }
                    orderBy = 2;
                    orderByAsc = true;
                }
            }
        });

        // Each status button pairs an order code with a pago filter: not paid 3 with 0, partial 4
        // with 2, paid 5 with 1. In today mode the values are stored but the list is not reloaded.
        btnNaoPago.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderBy = 3;
                pago = 0;
                titSub = "Não Pago";
                if (ondeVeio == 0) {
                    atualizarListagem(0, orderBy, titSub, pago);
                } else if (ondeVeio == 2) {
                    atualizarListagemVenda(0, orderBy, titSub, pago);
                } else if (ondeVeio == 3) {
                    atualizarListagem(pesqCategoria, orderBy, titSub, pago);
                }
            }
        });

        btnParcial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderBy = 4;
                pago = 2;
                titSub = "Pago Parcial";
                if (ondeVeio == 0) {
                    atualizarListagem(0, orderBy, titSub, pago);
                } else if (ondeVeio == 2) {
                    atualizarListagemVenda(0, orderBy, titSub, pago);
                } else if (ondeVeio == 3) {
                    atualizarListagem(pesqCategoria, orderBy, titSub, pago);
                }
            }
        });

        btnPago.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderBy = 5;
                pago = 1;
                titSub = "Pago";
                if (ondeVeio == 0) {
                    atualizarListagem(0, orderBy, titSub, pago);
                } else if (ondeVeio == 2) {
                    atualizarListagemVenda(0, orderBy, titSub, pago);
                } else if (ondeVeio == 3) {
                    atualizarListagem(pesqCategoria, orderBy, titSub, pago);
                }
            }
        });
        // A right swipe shows the previous month and a left swipe the next, the same as the two
        // buttons below.
        vi.setOnTouchListener(new OnSwipeTouchListener(context) {
            public void onSwipeRight() {
                anteriorMes();
            }

            public void onSwipeLeft() {
                proximoMes();
            }

        });
        recyclerView = (RecyclerView) vi.findViewById(R.id.recycler_view);

        lib = new iLib(getActivity());
        repositorio = new RepositorioLancamento(getActivity());

        // Initial load: today mode lists today's entries. Every other mode, including 2, starts
        // with the due-date query for pesqCategoria.
        if (ondeVeio == 1) {
            atualizarListagemHoje(0, titSub);
        } else {
            atualizarListagem(pesqCategoria, orderBy, titSub, pago);
        }
        // Hides the floating menu while the list scrolls down.
        recyclerView.addOnScrollListener(new CustomScrollListener());

        Button anterior = (Button) vi.findViewById(R.id.btnAnterior);
        Button proximo = (Button) vi.findViewById(R.id.btnProximo);
        anterior.setVisibility(View.VISIBLE);
        proximo.setVisibility(View.VISIBLE);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                anteriorMes();
            }
        });
        proximo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proximoMes();
            }
        });

        // On Android 13 and later this asks for the notification permission each time the view is
        // built while it is still missing. The answer arrives with request code 222.
        requestNotificationPermission(getActivity(), 222);
        return vi;
    }

    /**
     * Empties the temporary product repository through deletarAll.
     */
    public void excluirDadosAll() {
        repositorioProTemp.deletarAll();
    }

    /**
     * Reloads after returning from any screen, since entries may have changed there. Unknown
     * ondeVeio values fall back to the ascending due-date listing with no filter. The list then
     * scrolls to the adapter's saved row_index, which onDestroy resets to -1.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (ondeVeio == 1) {
            atualizarListagemHoje(0, titSub);
        } else if (ondeVeio == 2) {
            atualizarListagemVenda(0, orderBy, titSub, pago);
        } else if (ondeVeio == 3) {
            if (pesqVenda == 0) {
                atualizarListagem(pesqCategoria, orderBy, titSub, pago);
            } else {
                atualizarListagemVenda(pesqCategoria, orderBy, titSub, pago);
            }
        } else if (ondeVeio == 0) {
            atualizarListagem(0, orderBy, titSub, pago);
        } else {
            atualizarListagem(0, 0, "Ordem Crescente", 99);
        }
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPosition(LancamentoListAdapter.row_index);


    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tests the result code, not the request code, so only child screens finishing with result
        // 100 trigger a reload. Missing extras read as 0 or null, which resets the category, mode
        // and order. pesqCliente is not read back.
        if (resultCode == 100) {
            if (data != null) {
                posicaoLista = data.getIntExtra("posicao", 0);
                pesqCategoria = data.getLongExtra("id_categoria", 0);
                ondeVeio = data.getIntExtra("ondeVeio", 0);
                titSub = data.getStringExtra("titulo");
                titCat = data.getStringExtra("nome_categoria");
                pesqVenda = data.getIntExtra("pesq_venda", 0);
                orderBy = data.getIntExtra("ordem", 0);
            }
            if (ondeVeio == 1) {
                atualizarListagemHoje(0, titSub);
            } else if (ondeVeio == 2) {
                atualizarListagemVenda(0, orderBy, titSub, pago);
            } else if (ondeVeio == 3) {
                if (pesqVenda == 0) {
                    atualizarListagem(pesqCategoria, orderBy, titSub, pago);
                } else {
                    atualizarListagemVenda(pesqCategoria, orderBy, titSub, pago);
                }
            } else if (ondeVeio == 0) {
                atualizarListagem(0, orderBy, titSub, pago);
            }
        }
    }

    /**
     * Loads the due-date listing for the whole month in mesAtual/anoAtual. versao is the category
     * id, and above zero it adds titCat to the title. The query runs on the calling thread between
     * pDialog.show and dismiss. Every call builds a new adapter and layout manager. An empty
     * result shows txtNull but never hides layoutLista.
     */
    public static void atualizarListagem(long versao, int order, String titulo, int pago) {
        pDialog.show();
        txtNull.setVisibility(View.GONE);
        // Marks the due-date query as the one to repeat in category mode.
        pesqVenda = 0;
        String mes;
        if (versao > 0) {
            mes = Formata.stMesA[mesAtual] + "/" + anoAtual + "\n" + titCat;
        } else {
            mes = Formata.stMesA[mesAtual] + "/" + anoAtual;
        }
        // Looked up again from vi so the title goes to the current root view.
        titBarra = (TextView) vi.findViewById(R.id.titBarra);
        titBarra.setText(mes);
        txtxOrdemBy.setText(titulo + "\nData do Vencimento");
        // First day of the month; the last day comes from iLib.diasMes for the same month index.
        dtIni = anoAtual + "-" + iLib.stMes[mesAtual] + "-" + "01";
        dtFim = anoAtual + "-" + iLib.stMes[mesAtual] + "-" + iLib.diasMes[mesAtual];
        lancamento = repositorio.listarLancamento(dtIni, dtFim, versao, order, pago);
        pDialog.dismiss();
        itemArrayAdapter = new LancamentoListAdapter(R.layout.lista, context, lancamento);
        recyclerView.setAdapter(itemArrayAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        if (recyclerView.getAdapter().getItemCount() > 0) {
            layoutLista.setVisibility(View.VISIBLE);
        } else {
            txtNull.setVisibility(View.VISIBLE);
        }
        llOrdem.setVisibility(View.VISIBLE);
    }


    /**
     * Same as atualizarListagem but queries by sale date through listarLancamentoVenda, labels the
     * order "Data da Venda", and sets pesqVenda to 1 so category mode repeats this query.
     */
    public static void atualizarListagemVenda(long versao, int order, String titulo, int pago) {
        pDialog.show();
        txtNull.setVisibility(View.GONE);
        pesqVenda = 1;
        String mes;
        if (versao > 0) {
            mes = Formata.stMesA[mesAtual] + "/" + anoAtual + "\n" + titCat;
        } else {
            mes = Formata.stMesA[mesAtual] + "/" + anoAtual;
        }
        titBarra = (TextView) vi.findViewById(R.id.titBarra);
        titBarra.setText(mes);
        txtxOrdemBy.setText(titulo + "\nData da Venda");
        dtIni = anoAtual + "-" + iLib.stMes[mesAtual] + "-" + "01";
        dtFim = anoAtual + "-" + iLib.stMes[mesAtual] + "-" + iLib.diasMes[mesAtual];
        lancamento = repositorio.listarLancamentoVenda(dtIni, dtFim, versao, order, pago);
        pDialog.dismiss();
        itemArrayAdapter = new LancamentoListAdapter(R.layout.lista, context, lancamento);
        recyclerView.setAdapter(itemArrayAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        if (recyclerView.getAdapter().getItemCount() > 0) {
            layoutLista.setVisibility(View.VISIBLE);
        } else {
            txtNull.setVisibility(View.VISIBLE);
        }
        llOrdem.setVisibility(View.VISIBLE);
    }


    /**
     * Lists only today's entries: both bounds come from getData. The title still shows
     * mesAtual/anoAtual and the label is always "Hoje", whatever titulo holds. Unlike the other
     * refreshes, an empty result hides the order bar, and a later non-empty result does not show
     * it again.
     */
    public static void atualizarListagemHoje(long versao, String titulo) {
        String mes = Formata.stMesA[mesAtual] + "/" + anoAtual;
        titBarra = (TextView) vi.findViewById(R.id.titBarra);
        titBarra.setText(mes);
        txtxOrdemBy.setText("Hoje");
        pDialog.show();
        txtNull.setVisibility(View.GONE);

        dtIni = getData();
        dtFim = getData();
        lancamento = repositorio.listarLancamentoHoje(dtIni, dtFim, versao);
        pDialog.dismiss();

        itemArrayAdapter = new LancamentoListAdapter(R.layout.lista, context, lancamento);
        recyclerView.setAdapter(itemArrayAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        if (recyclerView.getAdapter().getItemCount() > 0) {
            layoutLista.setVisibility(View.VISIBLE);
        } else {
            txtNull.setVisibility(View.VISIBLE);
            llOrdem.setVisibility(View.GONE);
        }

    }

    /**
     * Partial-payment dialog for row id of lancamento. It pre-fills the new due date from the
     * entry and shows any amount already paid in part. The OK button checks the chosen date and
     * then records the sum.
     */
    private void showCustomDialog(final int id) {
        dialog1 = new Dialog(getActivity(), R.style.CustomDialogTheme);
        dialog1.setContentView(R.layout.cadastro_parcial);
        dialog1.setTitle("Pagamento Parcial");
        final Button btnOk = (Button) dialog1.findViewById(R.id.btok);
        final Button btnCancelar = (Button) dialog1.findViewById(R.id.btcancelar);
        pValor = (EditText) dialog1.findViewById(R.id.vparcial);
        txtVencimento = (EditText) dialog1.findViewById(R.id.txtVencimento);
        // The picker starts at the current date, not at the entry's due date, until the user picks
        // once.
        final Calendar myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

            // Writes the picked date as dd/MM/yyyy, the layout that the OK handler later slices by
            // fixed positions.
            private void updateLabel() {
                String myFormat = "dd/MM/yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
                txtVencimento.setText(sdf.format(myCalendar.getTime()));
            }

        };

        txtVencimento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        TabelaLancamento tabTemp = lancamento.get(id);
        // The substrings assume lib.formataData returns dd/MM/yyyy: day at 0..2, month at 3..5,
        // year at 6..10.
        String nVencimento = lib.formataData(tabTemp.vencimento);
        diaVencimento = nVencimento.substring(0, 2);
        String mesVencimento = nVencimento.substring(3, 5);
        anoVencimento = nVencimento.substring(6, 10);

        nVencimento = diaVencimento+"/"+mesVencimento+"/"+anoVencimento;
        String nVparcial = lib.formataValor2(tabTemp.vparcial);
        String mA = "01";
        int mesAtu = Integer.parseInt(mesVencimento);

        // Due month minus one as text, for example "07" gives 7 - 1 = 6, stored as "6".
        mesAjustado = new Integer(mesAtu - Integer.parseInt(mA)).toString();
        txtVencimento.setText(nVencimento);

            LinearLayout llVparcial = (LinearLayout) dialog1.findViewById(R.id.loculto);

            // A zero amount can format as "0.00" or "0,00" depending on the decimal separator, so
            // both hide the earlier-payment row.
            if (nVparcial.toString().equals("0.00")) {
                llVparcial.setVisibility(View.GONE);
            }
            else if (nVparcial.toString().equals("0,00")) {
                llVparcial.setVisibility(View.GONE);
            }
            else {
                llVparcial.setVisibility(View.VISIBLE);
                TextView t2 = (TextView) dialog1.findViewById(R.id.txt2);
                t2.setVisibility(View.VISIBLE);
                t2.setText(nVparcial);
            }

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtVencimento = (EditText) dialog1.findViewById(R.id.txtVencimento);

                String dataSelecionada = txtVencimento.getText().toString();
                // Reorders dd/MM/yyyy into yyyy-MM-dd so the date can be parsed and later stored.
                String diaSelecionado = dataSelecionada.substring(0, 2);
                String mesSelecionado = dataSelecionada.substring(3, 5);
                String anoSelecionado = dataSelecionada.substring(6, 10);

                String nVencimento2 = anoSelecionado + "-" + mesSelecionado + "-" + diaSelecionado;

                //Array de dias da semana

                DateFormatSymbols dfs = new DateFormatSymbols(new Locale("pt", "BR"));
                // getWeekdays is indexed by Calendar.DAY_OF_WEEK, 1 for Sunday up to 7 for
                // Saturday, with index 0 empty. That is why the lookup below needs no offset.
                String[] dias = dfs.getWeekdays();

                //Convertendo a String data para o computador entender

                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                Date vencimento = null;
                try {
                    vencimento = sdf1.parse(nVencimento2);
                } catch (ParseException e) {
                }


                //mostrando o dia da semana da data

                Calendar calendarioVencimento = Calendar.getInstance();
                calendarioVencimento.setTime(vencimento);
                int opcao = calendarioVencimento.get(Calendar.DAY_OF_WEEK);
                String diaVencimento = dias[opcao];

                // The compared names are the pt-BR weekday names, so Saturday and Sunday due dates
                // need confirmation before saving.
                if(diaVencimento.toString().equals("sábado")){

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Sábado");
                    builder.setMessage("O vencimento está agendado para um sábado, tem certeza?");
                    builder.setIcon(R.drawable.ic_cash_multiple_black_24dp);
                    builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            gravarDados();
                        }
                    });
                    builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which)
                        {
                            onStop();

                        }
                    });

                    builder.show();
                }
                else if(diaVencimento.toString().equals("domingo")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Domingo");
                    builder.setMessage("O vencimento está agendado para um domingo, tem certeza?");
                    builder.setIcon(R.drawable.ic_cash_multiple_black_24dp);
                    builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            gravarDados();

                        }
                    });

                    // Declining a Sunday date only closes the alert, leaving the partial-payment
                    // dialog open so another date can be picked.
                    builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    builder.show();

                }
                else{

                    gravarDados();
                }

            }

            // Validates and saves the partial payment. The checks run in order: empty amount,
            // earlier day in the current month, earlier month in the current year, then any year
            // at or after the current one passes. With today as day 15 of month 6, day 10 of month
            // 6 is rejected as a past day. Day 20 of month 5 is rejected as a past month. Any date
            // in a later year is accepted.
            public void gravarDados() {

                pvalor = pValor.getText().toString();

                txtVencimento = (EditText) dialog1.findViewById(R.id.txtVencimento);

                String dataSelecionada = txtVencimento.getText().toString();
                String diaSelecionado = dataSelecionada.substring(0, 2);
                String mesSelecionado = dataSelecionada.substring(3, 5);
                String anoSelecionado = dataSelecionada.substring(6, 10);

                String nVencimento2 = anoSelecionado + "-" + mesSelecionado + "-" + diaSelecionado;


                Calendar cal = Calendar.getInstance();
                //Separando o dia da data selecionada
                int dia = Integer.parseInt(diaSelecionado);
                //Separando o mes da data selecionada
                int mes = Integer.parseInt(mesSelecionado);
                //Separando o ano da data selecionada
                int ano = Integer.parseInt(anoSelecionado);

                //Separando o dia da data atual
                int diaAtual = cal.get(Calendar.DAY_OF_MONTH);
                //Separando o mes da data atual
                int mesAtual2 = cal.get(Calendar.MONTH) + 1;
                //Separando o ano da data atual
                int anoAtual2 = cal.get(Calendar.YEAR);

                boolean running;
                if (pvalor.toString().equals("")) {
                    messageBox("Erro ao Gravar", "informe o Valor!");
                    running = false;
                } else if ((mes == mesAtual2) && (dia < diaAtual) && (ano == anoAtual2)) {
                    messageBox("Pagamento Parcial", "Este dia já passou verifique a data da nova cobrança.");
                    running = false;

                } else if ((mes < mesAtual2) && (ano == anoAtual2)) {
                    messageBox("Pagamento Parcial", "Este mês já passou verifique a data da nova cobrança.");
                    running = false;
                } else if (ano >= anoAtual2) {
                    running = true;
                } else {
                    messageBox("Pagamento Parcial", "Este ano já passou verifique a data da nova cobrança.");
                    running = false;
                }

                if (running) {
                    // A comma decimal is turned into a dot before parsing, so "12,50" becomes
                    // 12.5. The saved total is that value plus the entry's existing vparcial, for
                    // example 12.5 + 30 = 42.5.
                    float value = Float.parseFloat(pvalor.replace(",", "."));
                    float soma = 0;
                    TabelaLancamento t = lancamento.get(id);
                    TabelaLancamento tabela = new TabelaLancamento();

                    soma =  value + t.vparcial;

                    tabela.id = t.id;
                    tabela.vencimento = nVencimento2;
                    // Status 2 is the same value the "Pago Parcial" button filters on.
                    tabela.pago = 2;
                    tabela.vparcial = soma;
                    // The repository returns -1 on failure; any other value counts as saved.
                    if (repositorio.salvarVParcial(tabela) > -1) {
                        Toast.makeText(getActivity(), "Pagamento parcial gravado com sucesso!!!", Toast.LENGTH_SHORT).show();
                    } else
                        Log.e("app - Gravar Editar", "Erro ao gravar o registro editado!!!");
                    if (ondeVeio == 1) {
                        appLista.atualizarListagemHoje(0, titSub);
                        dialog1.dismiss();
                    } else {
                        // After saving, the due-date listing is shown filtered by pago 2 under the
                        // ascending label, so the entry just paid in part stays in view.
                        appLista.atualizarListagem(0, orderBy, "Ordem Crescente", 2);
                        dialog1.dismiss();
                    }

                }

            }

        });
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
        dialog1.show();


    }

    /**
     * Today as yyyy-MM-dd, the form used for the today query bounds.
     */
    public static String getData() {
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        return dateformat.format(new Date());
    }

    /**
     * Today as dd.MM.yyyy.
     */
    public static String getDataAtual() {
        SimpleDateFormat dateformat = new SimpleDateFormat("dd.MM.yyyy");
        return dateformat.format(new Date());
    }

    /**
     * Opens the edit screen with the current month, year, position and mode plus the record id.
     * The reload happens in onActivityResult only if that screen returns result 100.
     */
    public void editar(final int id) {
        TabelaLancamento tabela = lancamento.get(id);
        Intent intentEditar = new Intent(getActivity(), appEditarVenda.class);
        intentEditar.putExtra("paramMes", mesAtual);
        intentEditar.putExtra("paramAno", anoAtual);
        intentEditar.putExtra("posicao", posicaoLista);
        intentEditar.putExtra("ondeVeio", ondeVeio);
        intentEditar.putExtra("id", tabela.id);
        startActivityForResult(intentEditar, 100);
    }

    /**
     * Moves forward one month and wraps from 12 to 1 with the year plus one, so month 12 of year Y
     * becomes month 1 of Y + 1. The current mode is then reloaded. In today mode only the title
     * changes, since the query stays on today.
     */
    private void proximoMes() {
        int ultimoMes = 12;
        int primeiroMes = 1;
        int aux = 0, auxAno;
        aux = mesAtual + 1;
        auxAno = anoAtual;

        if (aux > ultimoMes) {
            mesAtual = primeiroMes;
            anoAtual = auxAno + 1;
        } else {
            mesAtual = aux;
            anoAtual = auxAno;
        }

        if (ondeVeio == 1) {
            atualizarListagemHoje(0, titSub);
        } else if (ondeVeio == 2) {
            atualizarListagemVenda(0, orderBy, titSub, pago);
        } else if (ondeVeio == 3) {
            if (pesqVenda == 0) {
                atualizarListagem(pesqCategoria, orderBy, titSub, pago);
            } else {
                atualizarListagemVenda(pesqCategoria, orderBy, titSub, pago);
            }
        } else if (ondeVeio == 0) {
            atualizarListagem(0, orderBy, titSub, pago);
        }
    }

    /**
     * Moves back one month and wraps from 1 to 12 with the year minus one, then reloads the
     * current mode as proximoMes does.
     */
    private void anteriorMes() {
        int ultimoMes = 12;
        int primeiroMes = 1;
        int aux = 0, auxAno;
        aux = mesAtual - 1;
        auxAno = anoAtual;

        if (aux < primeiroMes) {
            mesAtual = ultimoMes;
            anoAtual = auxAno - 1;
        } else {
            mesAtual = aux;
            anoAtual = auxAno;
        }

        if (ondeVeio == 1) {
            atualizarListagemHoje(0, titSub);
        } else if (ondeVeio == 2) {
            atualizarListagemVenda(0, orderBy, titSub, pago);
        } else if (ondeVeio == 3) {
            if (pesqVenda == 0) {
                atualizarListagem(pesqCategoria, orderBy, titSub, pago);
            } else {
                atualizarListagemVenda(pesqCategoria, orderBy, titSub, pago);
            }
        } else if (ondeVeio == 0) {
            atualizarListagem(0, orderBy, titSub, pago);
        }
    }

    /**
     * Single-entry delete confirmation. After "Sim" the due-date listing reloads with the
     * ascending label but keeps the current order code and status filter, or today's list in today
     * mode.
     */
    private void confirmaExclusao(final int id) {
        AlertDialog.Builder confirm = new AlertDialog.Builder(getActivity());
        confirm.setIcon(R.drawable.ic_delete_forever_black_24dp);
        confirm.setMessage(R.string.txtExcluir);

        confirm.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                excluirDados(id);
                if (ondeVeio == 1) {
                    atualizarListagemHoje(0, titSub);
                } else {
                    atualizarListagem(0, orderBy, "Ordem Crescente", pago);
                }
            }
        });

        confirm.setNegativeButton("Não", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }
        });

        confirm.setTitle(R.string.btnExcluir);
        confirm.show();
    }

    private void confirmaExclusaoParcelamento(final int id) {
        AlertDialog.Builder confirm = new AlertDialog.Builder(getActivity());
        confirm.setIcon(R.drawable.ic_delete_forever_black_24dp);
        confirm.setMessage(R.string.txtExcluirParcelamento);

        confirm.setPositiveButton("Todos", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                excluirDadosParcelamento(id);
                if (ondeVeio == 1) {
                    atualizarListagemHoje(0, titSub);
                } else {
                    atualizarListagem(0, orderBy, "Ordem Crescente", pago);
                }
            }
        });

        confirm.setNegativeButton("Apenas Este", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                excluirDados(id);
                if (ondeVeio == 1) {
                    atualizarListagemHoje(0, titSub);
                } else {
                    atualizarListagem(0, orderBy, "Ordem Crescente", pago);
                }
            }
        });

        confirm.setNeutralButton("Voltar", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }
        });

        confirm.setTitle(R.string.btnExcluir);
        confirm.show();
    }

    /**
     * Deletes the row at position id of lancamento. A result of -1 means failure and is only
     * logged.
     */
    private void excluirDados(int id) {
        TabelaLancamento tabela = lancamento.get(id);
        if (repositorio.deletar(tabela) > -1) {
            Toast.makeText(getActivity(), "Venda excluída com sucesso!!!", Toast.LENGTH_SHORT).show();
        } else {
            Log.e("app - Excluir", "Erro ao excluir o regitsro!!!");
        }
    }

    private void excluirDadosParcelamento(int id) {
        TabelaLancamento tabela = lancamento.get(id);
        if (repositorio.deletarParcelamento(tabela) > -1) {
            Toast.makeText(getActivity(), "Vendas excluídas com sucesso!!!", Toast.LENGTH_SHORT).show();
        } else {
            Log.e("app - Excluir", "Erro ao excluir o regitsro!!!");
        }
    }

    /**
     * Positive answer marks the entry fully paid; negative opens the partial-payment dialog for
     * the same row.
     */
    private void confirmaPagamento(final int id) {
        AlertDialog.Builder confirm = new AlertDialog.Builder(getActivity());
        confirm.setMessage(R.string.txtPagar1);

        confirm.setPositiveButton(R.string.txtTitulo61, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setPagamentoTotal(id);
            }
        });

        confirm.setNegativeButton(R.string.txtTitulo5, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                showCustomDialog(id);
            }
        });

        confirm.setTitle(R.string.txtPagar);
        confirm.show();
    }

    /**
     * Marks the record at row id of lancamento as paid, with today as yyyy-MM-dd in vencimento.
     * The list reloads whether or not the update succeeded.
     */
    private void setPagamentoTotal(final int id) {
        String dtPago = getData();

        TabelaLancamento tabela = new TabelaLancamento();
        tabela.id = lancamento.get(id).id;
        tabela.pago = 1;
        tabela.vencimento = dtPago;

        if (repositorio.atualizarPagtoTotal(tabela) > -1) {
            Toast.makeText(getActivity(), "Venda paga com sucesso!!!", Toast.LENGTH_SHORT).show();
        } else
            Log.e("app - Update", "Erro ao atualizar o registro!!!");
        if (ondeVeio == 1) {
            atualizarListagemHoje(0, titSub);
        } else {
            atualizarListagem(0, orderBy, "Ordem Crescente", pago);
        }
    }

    /**
     * Shows a one-button alert; a null listener makes OK just close it.
     */
    private void messageBox(String method, String message) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
        dlg.setTitle(method);
        dlg.setMessage(message);
        dlg.setNeutralButton("OK", null);
        dlg.setIcon(R.drawable.ic_cash_multiple_black_24dp);
        dlg.show();
    }

    /**
     * Context menu items 0 edit, 1 delete, 2 pay. All act on posicaoLista, not on the pressed row.
     * The record is reloaded from the database so delete sees the current id_parcelamento and
     * pago. A plan entry that is unpaid or partly paid asks whether to delete the whole plan.
     * Returning false lets the framework keep offering the item to other handlers.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        TabelaLancamento tabela = lancamento.get(posicaoLista);
        tabelaL = repositorioL.editarLancamento(tabela.id);
        switch (item.getItemId()) {
            case 0:
                editar(posicaoLista);
                break;
            case 1:
                if (tabelaL.id_parcelamento == 0) {
                    confirmaExclusao(posicaoLista);
                } else if (((tabelaL.id_parcelamento >= 1) && (tabelaL.pago == 1))) {
                    confirmaExclusao(posicaoLista);
                } else {
                    confirmaExclusaoParcelamento(posicaoLista);
                }
                break;
            case 2:
                confirmaPagamento(posicaoLista);
                break;
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The same menu resource serves other screens, so items are hidden or shown here for this
        // list.
        inflater.inflate(R.menu.menu_vendas, menu);
        menu.findItem(R.id.menu_inserir).setVisible(false);
        menu.findItem(R.id.menu_cal).setVisible(true);
        menu.findItem(R.id.menu_filtro).setVisible(true);
        menu.findItem(R.id.menu_enviar).setVisible(false);
        menu.findItem(R.id.bt_pesquisar_cliente).setVisible(true);
    }

    /**
     * Each list basis sets ondeVeio (0 due date, 1 today, 2 sale date), so later resumes and month
     * changes repeat it. The category search sets ondeVeio to 3 before launching the picker, and its
     * result sets the mode again. Every branch returns true, marking the item handled.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_cliente:
                Intent cnl = new Intent(getActivity(), appIncluirCliente.class);
                cnl.putExtra("ondeVeio", ondeVeio);
                startActivityForResult(cnl, 100);
                break;
            case R.id.menu_categoria:
                Intent cat = new Intent(getActivity(), appIncluirCategoria.class);
                cat.putExtra("ondeVeio", ondeVeio);
                startActivityForResult(cat, 100);
                break;
            case R.id.menu_cal:
                // The picker reads titSub back from this bundle when it is created.
                DialogFragment newFragment = new DatePickerFragment();
                Bundle e = new Bundle();//Cria um novo objeto Bundle
                e.putString("titulo", titSub);//Set dos dados no objeto
                newFragment.setArguments(e);
                newFragment.show(getFragmentManager(), "Date Picker");
                break;
            case R.id.bt_pesquisar_venda: {
                item.setChecked(true);
                ondeVeio = 2;
                pago = 99;
                pesqCategoria = 0;
                titSub = "Ordem Crescente";
                orderBy = 0;
                orderByAsc = true;
                pesqVenda = 1;
                atualizarListagemVenda(0, 0, "Ordem Crescente", 99);
                break;
            }
            case R.id.bt_pesquisar_mes: {
                item.setChecked(true);
                ondeVeio = 0;
                pago = 99;
                pesqCategoria = 0;
                titSub = "Ordem Crescente";
                orderBy = 0;
                orderByAsc = true;
                pesqVenda = 0;
                atualizarListagem(0, 0, "Ordem Crescente", 99);
                break;
            }
            case R.id.bt_pesquisar_hoje: {
                item.setChecked(true);
                ondeVeio = 1;
                titSub = "Hoje Crescente";
                atualizarListagemHoje(0, "Hoje Crescente");
                break;
            }
            case R.id.bt_pesquisar_categoria: {
                item.setChecked(true);
                ondeVeio = 3;
                Intent cat2 = new Intent(getActivity(), appPesqCategoria.class);
                cat2.putExtra("paramMes", mesAtual);
                cat2.putExtra("paramAno", anoAtual);
                cat2.putExtra("ondeVeio", 1);
                cat2.putExtra("titulo", titSub);
                cat2.putExtra("ondeVeioPar", 1);
                cat2.putExtra("pesq_venda", pesqVenda);
                cat2.putExtra("ordem", orderBy);
                startActivityForResult(cat2, 100);
                break;
            }
            case R.id.bt_pesquisar_cliente: {
                item.setChecked(true);
                Intent cli = new Intent(getActivity(), appPesqCliente.class);
                cli.putExtra("paramMes", mesAtual);
                cli.putExtra("paramAno", anoAtual);
                cli.putExtra("ondeVeio", ondeVeio);
                cli.putExtra("ondeVeioPar", 1);
                cli.putExtra("titulo", titSub);
                cli.putExtra("ordem", orderBy);
                startActivityForResult(cli, 100);
                break;
            }
            case R.id.menu_vendas: {
                Intent btVendas = new Intent(getActivity(), appIncluir.class);
                btVendas.putExtra("ondeVeio", ondeVeio);
                btVendas.putExtra("titulo", titSub);
                btVendas.putExtra("ordem", orderBy);
                startActivityForResult(btVendas, 100);
                break;
            }
            // Last case, so the missing break cannot fall into another branch.
            case R.id.menu_enviar: {
                takeScreenShot();
            }
        }

        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 is the storage request: a grant retries the screenshot, a refusal shows a toast.
        // The notification request uses 222 and is not handled here.
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takeScreenShot();
            } else {
                Toast.makeText(getActivity(), "Permissão negada! Não foi possivel enviar.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Copies the picked month and year into the current ones and reloads the current mode. Month
     * paging uses the same branching.
     */
    private static void irParaMes() {
        String tSubE, tSubD;
        tSubE = txtxOrdemBy.toString();
        tSubD = titSub;
        txtxOrdemBy.setText(tSubD + "\n" + tSubE);
        mesAtual = irMes;
        anoAtual = irAno;
        if (ondeVeio == 1) {
            atualizarListagemHoje(0, titSub);
        } else if (ondeVeio == 2) {
            atualizarListagemVenda(0, orderBy, titSub, pago);
        } else if (ondeVeio == 3) {
            if (pesqVenda == 0) {
                atualizarListagem(pesqCategoria, orderBy, titSub, pago);
            } else {
                atualizarListagemVenda(pesqCategoria, orderBy, titSub, pago);
            }
        } else if (ondeVeio == 0) {
            atualizarListagem(0, orderBy, titSub, pago);
        }

    }

    /**
     * Renders the ScrollView's first child at its full measured size, not only the visible part,
     * and writes it as PNG under the app's external Pictures/Vendas folder, named with the current
     * timestamp. It then shares the file. An IOException is only printed and nothing is shared.
     */
    private void takeScreenShot() {
        CharSequence now = DateFormat.format("MM-dd-yyyy_hh:mm:ss", new Date());
        try {
            File dir = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Vendas");

            if (!dir.exists()) {
                // mkdir creates one level, which is enough because the parent is the app's own
                // Pictures directory.
                dir.mkdir();
            }
            String path = dir + "/Vendas-" + now + ".png";

            ScrollView sv = (ScrollView) vi.findViewById(R.id.layPrint);
            sv.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(sv.getChildAt(0).getWidth(), sv.getChildAt(0).getHeight(), Bitmap.Config.ARGB_8888);
            sv.setDrawingCacheEnabled(false);

            Canvas canvas = new Canvas(bitmap);
            sv.getChildAt(0).draw(canvas);
            File imageCompartilhada = new File(path);
            FileOutputStream fos = new FileOutputStream(imageCompartilhada);
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            shareScreenShot(imageCompartilhada);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares the PNG through a content URI. The authority, package name plus ".provider", must
     * match a FileProvider declared by the app, or getUriForFile throws. The chooser lets the user
     * pick the target, and a missing handler only shows a toast.
     */
    private void shareScreenShot(File imagePath) {
        Uri imageUri =
                FileProvider.getUriForFile(
                        getActivity(),
                        getActivity().getPackageName() + ".provider",
                        imagePath);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_nome) + getString(R.string.share_via) + getString(R.string.link_playstore));
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Lista de pedidos");

        try {
            getActivity().startActivity(Intent.createChooser(intent, getActivity().getString(R.string.share_por)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), "Aplicativo Incompatível!!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests read and write storage together whenever write access is not yet granted, using
     * request code 1.
     */
    public static void verifyStoragePermission(Activity activity) {
        // verificar a permissão
        int permissao = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissao != PackageManager.PERMISSION_GRANTED) {
            //não temos permissão, então solicitamos.
            ActivityCompat.requestPermissions(activity, PERMISSION_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    /**
     * Below Android 13 this always returns false, because the check is skipped there.
     */
    public static boolean checkNotificationPermission(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns whether the permission was already granted at call time. The user's answer arrives
     * later through the permission callback. Below Android 13 it requests nothing and returns
     * false.
     */
    public static boolean requestNotificationPermission(Activity activity, int requestCode) {
        boolean granted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        if (!granted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, requestCode);
        }
        return granted;
    }


    /**
     * Month-and-year picker opened from the calendar menu item. Static so it can be recreated by
     * the fragment manager. It reaches the outer class only through static fields and irParaMes.
     */
    public static class DatePickerFragment extends androidx.fragment.app.DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int ano = c.get(Calendar.YEAR);
            int mes = c.get(Calendar.MONTH);
            int dia = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog picker = new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog, this, ano, mes, dia) {
                @Override
                protected void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);

                    // getArguments here is the fragment's, so it returns the bundle set in
                    // onOptionsItemSelected.
                    Bundle aaa = getArguments();
                    titSub = aaa.getString("titulo");
                    // hides the day column so only month and year can be picked
                    int id = getContext().getResources().getIdentifier("day", "id", "android");
                    if (id != 0) {
                        View dayPicker = this.findViewById(id);
                        if (dayPicker != null) {
                            dayPicker.setVisibility(View.GONE);
                        }
                    }
                }
            };
            // A transparent window background so only the themed picker content is drawn.
            picker.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            return picker;
        }

        /**
         * The picker's month is zero-based, so adding 1 gives the 1..12 range that proximoMes and
         * anteriorMes use; picker month 0 becomes month 1.
         */
        @Override
        public void onDateSet(DatePicker view, int ano, int mes, int dia) {
            irMes = mes + 1;
            irAno = ano;
            mesAtual = irMes;
            anoAtual = irAno;
            irParaMes();
        }

    }

    /**
     * The filter fields are static and outlive this instance. They are reset here so a new
     * fragment starts ascending, unfiltered and on the due-date query. The adapter's saved row is
     * cleared too.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        pago = 99;
        pesqCategoria = 0;
        titSub = "Ordem Crescente";
        orderBy = 0;
        orderByAsc = true;
        pesqVenda = 0;
        if (LancamentoListAdapter.row_index>=0){
            LancamentoListAdapter.row_index = -1;
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Inner class so it can reach menuPrincipal. It logs scroll states and directions to standard
     * output. The floating menu hides while content moves down and shows again on upward or no
     * vertical movement.
     */
    public class CustomScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    System.out.println("The RecyclerView is not scrolling");
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    System.out.println("Scrolling now");
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    System.out.println("Scroll Settling");
                    break;
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dx > 0) {
                System.out.println("Scrolled Right");
            } else if (dx < 0) {
                System.out.println("Scrolled Left");
            } else {
                System.out.println("No Horizontal Scrolled");
            }
            if (dy > 0) {
                menuPrincipal.setVisibility(View.INVISIBLE);
            } else if (dy < 0) {
                menuPrincipal.setVisibility(View.VISIBLE);
            } else {
                menuPrincipal.setVisibility(View.VISIBLE);
            }
        }
    }
}
