/*
 * Builds one editable row per cart item, showing name, sale price, quantity and subtotal, with
 * plus, minus, edit, save and remove buttons. Each change recomputes the subtotal as quantity
 * times the item's valorvenda and writes it through RepositorioProdutoTemp, via gravarDados or
 * gravarDadosItem. It then calls appIncluirVendaCarrinho.atualizarValor so the main screen
 * refreshes its totals, and removal is handed to appIncluirVendaCarrinho.excluirDados. The public
 * static fields are shared by every row and every instance, so they hold whatever the most
 * recently bound row or clicked button last wrote.
 */
package br.talnovik.vendas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import br.talnovik.vendas.R;
import br.talnovik.vendas.library.iLib;
import br.talnovik.vendas.repositorio.RepositorioProdutoTemp;
import br.talnovik.vendas.tabela.TabelaProdutoTemp;
import br.talnovik.vendas.venda.appIncluirVendaCarrinho;

import java.util.List;

public class CarrinhoListAdapter extends BaseAdapter {

    private Context context;
    private List<TabelaProdutoTemp> lista;

    public static RepositorioProdutoTemp repositorio;
    /**
     * Static, so one flag covers all rows: the edit button sets it to false and save sets it back
     * to true.
     */
    public static boolean editItem = true;

    /**
     * These statics are overwritten in getView for each row that is bound, and again by the plus
     * and minus handlers, so their values follow the last row touched, not any fixed row.
     */
    public static int quantidade, x;
    public static long id, id_produto,categoria;
    public static float valorcusto, subtotal, vsubtotal;
    public static String fabricante;

    /**
     * These are adapter fields, reassigned on every getView call, and the listeners read them when
     * clicked, so a click writes to the hidden views of the row bound most recently.
     */
    TextView hid, hfabricante, hcategoria, hvalorcusto, hsubtotal;

    public CarrinhoListAdapter(Context context, List<TabelaProdutoTemp> lista){
        this.context = context;
        this.lista = lista;
    }

    @Override
    public int getCount() {
        return this.lista.size();
    }

    @Override
    public Object getItem(int position) {
        return this.lista.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        final TabelaProdutoTemp c = this.lista.get(position);

        LayoutInflater inflate = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and the recycled view argument is ignored, so each
        // row gets fresh listeners that capture its own item c.
        View v = inflate.inflate(R.layout.add_venda_carrinho, null);
        TextView nome                         = (TextView)v.findViewById(R.id.nome);
        final TextView valor                  = (TextView)v.findViewById(R.id.valor);
        final TextView subtotalText           = (TextView)v.findViewById(R.id.subtotal);
        final ImageView btnMenos              = (ImageView)v.findViewById(R.id.btnMenos);
        final ImageView btnMais               = (ImageView)v.findViewById(R.id.btnMais);
        final TextView qtd                    = (TextView)v.findViewById(R.id.qtd);
        final ImageView btnRemover            = (ImageView)v.findViewById(R.id.btnRemover);
        final ImageView btnEditar             = (ImageView)v.findViewById(R.id.btnEditar);
        final ImageView btnSalvar             = (ImageView)v.findViewById(R.id.btnSalvar);
        final EditText valorEdit              = (EditText)v.findViewById(R.id.valorEdit);
        final EditText qtdEdit                = (EditText)v.findViewById(R.id.qtdEdit);

        // The plus and minus handlers parse this text on every click, so it must always hold a
        // plain integer.
        qtd.setText(String.valueOf(c.quantidade));

        //receber dados ao alterar quantidade
        hid       = (TextView) v.findViewById(R.id.hid);
        hfabricante= (TextView) v.findViewById(R.id.hfabricante);
        hcategoria   = (TextView) v.findViewById(R.id.hcategoria);
        hvalorcusto       = (TextView) v.findViewById(R.id.hvalorcusto);
        hsubtotal    = (TextView) v.findViewById(R.id.hsubtotal);

        hid.setText(String.valueOf(c.id));
        hfabricante.setText(String.valueOf(c.fabricante));
        hcategoria.setText(String.valueOf(c.id_categoria));
        hvalorcusto.setText(String.valueOf(c.valorcusto));
        hsubtotal.setText(String.valueOf(c.subtotal));
        id = c.id;
        id_produto = c.id_produto;
        fabricante = c.fabricante;
        categoria = c.id_categoria;
        valorcusto = c.valorcusto;
        subtotal = c.subtotal;
        quantidade = c.quantidade;

        final iLib lib = new iLib(context);

        nome.setText(c.nome);
        valor.setText("R$ "+lib.formataValor(String.valueOf(c.valorvenda)));
        subtotalText.setText("R$ "+lib.formataValor(String.valueOf(c.subtotal)));
        // The edit field gets the raw float text while the label above gets the formatted value,
        // so the save handler can parse it back.
        valorEdit.setText(String.valueOf(c.valorvenda));
        qtdEdit.setText(qtd.getText().toString());

        //gravar dados
        btnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Save restores the display mode, reversing exactly what the edit handler hides
                // and shows.
                valor.setVisibility(View.VISIBLE);
                qtd.setVisibility(View.VISIBLE);
                subtotalText.setVisibility(View.VISIBLE);
                btnMenos.setVisibility(View.VISIBLE);
                btnMais.setVisibility(View.VISIBLE);
                btnRemover.setVisibility(View.VISIBLE);

                btnSalvar.setVisibility(View.GONE);
                btnEditar.setVisibility(View.VISIBLE);
                valorEdit.setVisibility(View.GONE);
                qtdEdit.setVisibility(View.GONE);

                editItem = true;

                // An empty quantity is treated as 1 and an empty price keeps the row's price, so
                // the parsing below does not throw.
                if (qtdEdit.getText().toString().equals("")) {
                    qtdEdit.setText("1");
                }
                if (valorEdit.getText().toString().equals("")) {
                    valorEdit.setText(String.valueOf(c.valorvenda));
                }

                // Integer.parseInt throws on non-numeric text. A comma decimal in the price is
                // turned into a dot, so "12,50" parses as 12.5.
                int qtdNova = Integer.parseInt(qtdEdit.getText().toString());
                float valorNovo = Float.parseFloat(valorEdit.getText().toString().replace(",", "."));
                // Storing the new price on the item makes later plus and minus clicks use it when
                // they compute subtotals.
                c.valorvenda = valorNovo;
                // For example, a price of 12.5 and a quantity of 3 give a subtotal of 37.5.
                float subtotalNovo = valorNovo * qtdNova;

                valor.setText(lib.formataValor(String.valueOf(valorNovo)));
                subtotalText.setText(lib.formataValor(String.valueOf(subtotalNovo)));
                qtd.setText(String.valueOf(qtdNova));

                // Unlike gravarDados, this persists the unit price along with the quantity and
                // subtotal.
                gravarDadosItem(c.id, qtdNova, valorNovo, subtotalNovo);

            }
        });

        //mexer botao editar
        btnEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                valor.setVisibility(View.GONE);
                qtd.setVisibility(View.GONE);
                subtotalText.setVisibility(View.GONE);
                btnMenos.setVisibility(View.GONE);
                btnMais.setVisibility(View.GONE);
                btnRemover.setVisibility(View.GONE);
                btnEditar.setVisibility(View.GONE);
                btnSalvar.setVisibility(View.VISIBLE);
                valorEdit.setVisibility(View.VISIBLE);
                qtdEdit.setVisibility(View.VISIBLE);

                editItem = false;
            }
        });

        //mexer botao menos
        btnMenos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // At quantity 1 the count is not lowered; the subtotal is rewritten as one unit's
                // price and minus is made unclickable until plus re-enables it, so this path never
                // takes the quantity below 1.
                if (Integer.parseInt(qtd.getText().toString()) == 1) {
                    hid.setText(String.valueOf(c.id));
                    // The subtotal uses c.valorvenda, the row's price, which a save through edit
                    // updates.
                    vsubtotal = 1 * c.valorvenda;
                    String vs = lib.formataValor(vsubtotal);
                    hsubtotal.setText(String.valueOf(vsubtotal));
                    subtotalText.setText("R$ " + vs);
                    btnMenos.setClickable(false);

                    id = Long.parseLong(hid.getText().toString());
                    quantidade = 1;
                    gravarDados(id, quantidade, vsubtotal);
                } else {
                    hid.setText(String.valueOf(c.id));
                    // For example, a quantity of 3 at price 10 gives x = 2 and a subtotal of 20.
                    x = Integer.parseInt(qtd.getText().toString()) - 1;
                    qtd.setText(String.valueOf(x));
                    // This keeps the edit field in step, so entering edit mode starts from the
                    // current count.
                    qtdEdit.setText(String.valueOf(x));

                    vsubtotal = x * c.valorvenda;
                    String vs = lib.formataValor(vsubtotal);
                    hsubtotal.setText(String.valueOf(vsubtotal));
                    subtotalText.setText("R$ " + vs);

                    id = Long.parseLong(hid.getText().toString());
                    quantidade = x;
                    gravarDados(id, quantidade, vsubtotal);
                }
            }
        });


        //mexer botao mais
        btnMais.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hid.setText(String.valueOf(c.id));

                // For example, a quantity of 2 at price 10 gives x = 3 and a subtotal of 30.
                x = Integer.parseInt(qtd.getText().toString()) + 1;
                qtd.setText(String.valueOf(x));
                qtdEdit.setText(String.valueOf(x));

                vsubtotal = x*c.valorvenda;
                String vs = lib.formataValor(vsubtotal);
                hsubtotal.setText(String.valueOf(vsubtotal));
                subtotalText.setText("R$ "+vs);
                // Any quantity above 1 can go down again, so minus is re-enabled here.
                btnMenos.setClickable(true);

                id         = Long.parseLong(hid.getText().toString());
                quantidade = x;

                gravarDados(id, quantidade, vsubtotal);

            }
        });

        btnRemover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal is passed to the activity by item id; this adapter's list is not changed
                // here.
                appIncluirVendaCarrinho.excluirDados(c.id);
            }
        });

        return v;
    }

    //atualizar quantidade no controle interno
    public void gravarDados(long id, int qtd, float subtotal){
        // A local repository is built per call from the adapter's context.
        RepositorioProdutoTemp repositorio = new RepositorioProdutoTemp(context);
        // This stores only the quantity and subtotal for the cart row id; the unit price is left
        // unchanged.
        repositorio.atualizarCart(id, qtd, subtotal);

        //atualizar tela principal
        appIncluirVendaCarrinho.atualizarValor();
    }


    //atualizar quantidade e valor no controle interno
    public void gravarDadosItem(long id, int qtd, float valor, float subtotal){
        // This follows the same pattern as gravarDados but also stores the unit price.
        RepositorioProdutoTemp repositorio = new RepositorioProdutoTemp(context);
        repositorio.atualizarCartItem(id, qtd, valor, subtotal);

        //atualizar tela principal
        appIncluirVendaCarrinho.atualizarValor();
    }

}
