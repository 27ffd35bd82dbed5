/*
 * Binds each product of a sale being edited to a list row with minus/plus quantity buttons, an
 * inline edit mode for unit price and quantity, and a remove button. Every change recomputes the
 * row subtotal as quantity times unit sale price. It then writes the row through
 * RepositorioProdutoTemp in gravarDados or gravarDadosItem and asks appEditarVendaCarrinho to
 * refresh its total. The public static fields hold values from the last row bound or the last
 * click, shared by all rows and open to other classes.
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
import br.talnovik.vendas.editar.appEditarVendaCarrinho;
import br.talnovik.vendas.library.iLib;
import br.talnovik.vendas.repositorio.RepositorioProdutoTemp;
import br.talnovik.vendas.tabela.TabelaProdutoTemp;

import java.util.List;

public class CarrinhoEditarListAdapter extends BaseAdapter {
    /**
     * Set to false when a row enters edit mode and back to true when that row is saved.
     */
    public static boolean editItem = true;
    /**
     * x holds the new quantity computed by the latest plus or minus click.
     */
    public static int quantidade, x;
    /**
     * vsubtotal is the subtotal from the latest plus or minus click; subtotal and valorcusto are
     * copied from the most recently bound item.
     */
    public static float subtotal, vsubtotal, valorcusto;
    public static long id_produto, id ,categoria;
    public static String fabricante;
    public static ImageView imgMenos, imgMais;

    private Context context;
    private List<TabelaProdutoTemp> lista;
    public static RepositorioProdutoTemp repositorio;

    /**
     * Reassigned on every getView, so these point at the widgets of the most recently inflated
     * row, not necessarily the row whose button was clicked.
     */
    TextView hid, hfabricante, hcategoria, hvalorcusto, hsubtotal;


    public CarrinhoEditarListAdapter(Context context, List<TabelaProdutoTemp> lista) {
        this.context = context;
        this.lista = lista;
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public Object getItem(int position) {
        return lista.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The list position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TabelaProdutoTemp itemTemp = lista.get(position);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and convertView is not used, so each set of
        // listeners below captures only this row's widgets and item.
        View view = layoutInflater.inflate(R.layout.add_venda_carrinho, null);

        final TextView nome = (TextView)view.findViewById(R.id.nome);
        final TextView valor = (TextView)view.findViewById(R.id.valor);
        final TextView subTotal = (TextView)view.findViewById(R.id.subtotal);

        final ImageView btnmenos = (ImageView)view.findViewById(R.id.btnMenos);
        final ImageView btnmais = (ImageView)view.findViewById(R.id.btnMais);
        final TextView quantidade = (TextView)view.findViewById(R.id.qtd);
        final ImageView btnRemover = (ImageView)view.findViewById(R.id.btnRemover);
        final ImageView imgEditar = (ImageView)view.findViewById(R.id.btnEditar);
        final ImageView imgSalvar = (ImageView)view.findViewById(R.id.btnSalvar);

        final EditText valAltera = (EditText)view.findViewById(R.id.valorEdit);
        final EditText Qtd = (EditText)view.findViewById(R.id.qtdEdit);

        // This local TextView shadows the static quantidade field, which is why the static one is
        // written with the class name further down.
        quantidade.setText(String.valueOf(itemTemp.quantidade));

        hid = (TextView)view.findViewById(R.id.hid);
        hfabricante = (TextView)view.findViewById(R.id.hfabricante);
        hcategoria = (TextView)view.findViewById(R.id.hcategoria);
        hvalorcusto = (TextView)view.findViewById(R.id.hvalorcusto);
        hsubtotal = (TextView)view.findViewById(R.id.hsubtotal);

        hid.setText(String.valueOf(itemTemp.id));
        hfabricante.setText(String.valueOf(itemTemp.fabricante));
        hcategoria.setText(String.valueOf(itemTemp.id_categoria));
        hvalorcusto.setText(String.valueOf(itemTemp.valorcusto));
        hsubtotal.setText(String.valueOf(itemTemp.subtotal));

        // Overwrites the shared static fields, so after the list is drawn they describe whichever
        // row was bound last.
        id = itemTemp.id;
        id_produto = itemTemp.id_produto;
        fabricante = itemTemp.fabricante;
        categoria = itemTemp.id_categoria;
        valorcusto = itemTemp.valorcusto;
        subtotal = itemTemp.subtotal;
        CarrinhoEditarListAdapter.quantidade = itemTemp.quantidade;

        final iLib lib = new iLib(context);
        nome.setText(itemTemp.nome);
        valor.setText("R$ " + lib.formataValor(String.valueOf(itemTemp.valorvenda)));
        subTotal.setText("R$ " + lib.formataValor(String.valueOf(itemTemp.subtotal)));
        valAltera.setText(String.valueOf(itemTemp.valorvenda));
        // The quantity editor starts with the same text as the displayed quantity.
        Qtd.setText(quantidade.getText().toString());

        imgSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                valor.setVisibility(View.VISIBLE);
                quantidade.setVisibility(View.VISIBLE);
                subTotal.setVisibility(View.VISIBLE);
                btnmenos.setVisibility(View.VISIBLE);
                btnmais.setVisibility(View.VISIBLE);
                btnRemover.setVisibility(View.VISIBLE);

                imgSalvar.setVisibility(View.GONE);
                imgEditar.setVisibility(View.VISIBLE);

                valAltera.setVisibility(View.GONE);
                Qtd.setVisibility(View.GONE);
                CarrinhoEditarListAdapter.editItem = true;

                // Empty editors fall back to a quantity of 1 and the current unit price, so the
                // parses below never see an empty string.
                if(Qtd.getText().toString().equals("")){Qtd.setText("1");}
                if(valAltera.getText().toString().equals("")){valAltera.setText(String.valueOf(itemTemp.valorvenda));}

                int qtdNova = Integer.parseInt(Qtd.getText().toString());
                // Commas become dots so an entry like "12,50" parses as 12.5.
                float valorNovo = Float.parseFloat(valAltera.getText().toString().replace(",","."));
                // Updating the in-memory item lets later plus/minus clicks multiply by the new
                // price.
                itemTemp.valorvenda = valorNovo;

                // For example, a price of 12.5 and quantity 3 give a subtotal of 37.5.
                float resultado = valorNovo * qtdNova;
                valor.setText(lib.formataValor(String.valueOf(valorNovo)));
                subTotal.setText(lib.formataValor(String.valueOf(resultado)));
                quantidade.setText(String.valueOf(qtdNova));

                // Saves quantity, unit price and subtotal together, unlike the plus/minus path,
                // which leaves the price untouched.
                gravarDadosItem(itemTemp.id, qtdNova, valorNovo, resultado);

            }
        });

        imgEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                valor.setVisibility(View.GONE);
                quantidade.setVisibility(View.GONE);
                subTotal.setVisibility(View.GONE);
                btnmenos.setVisibility(View.GONE);
                btnmais.setVisibility(View.GONE);
                btnRemover.setVisibility(View.GONE);

                imgEditar.setVisibility(View.GONE);
                imgSalvar.setVisibility(View.VISIBLE);

                valAltera.setVisibility(View.VISIBLE);
                Qtd.setVisibility(View.VISIBLE);
                CarrinhoEditarListAdapter.editItem = false;

            }
        });

        btnmenos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // At quantity 1 the count stays at 1: the subtotal is reset to one unit price and
                // the minus button is made unclickable until plus re-enables it.
                if (Integer.parseInt(quantidade.getText().toString()) == 1) {

                    // hid is first set to this row's own id so that the id parsed back from it
                    // below belongs to the clicked item, even though hid may be another row's
                    // widget.
                    hid.setText(String.valueOf(itemTemp.id));

                    // Local int that shadows the static subtotal field, fixing the multiplier at
                    // one unit.
                    int subtotal = 1;
                    vsubtotal = subtotal * itemTemp.valorvenda;

                    final String valor = lib.formataValor(vsubtotal);
                    hsubtotal.setText(String.valueOf(vsubtotal));
                    subTotal.setText("R$ " + valor);

                    btnmenos.setClickable(false);

                    id = Long.parseLong(hid.getText().toString());
                    CarrinhoEditarListAdapter.quantidade = 1;

                    gravarDados(id, CarrinhoEditarListAdapter.quantidade, vsubtotal);

                } else {

                    hid.setText(String.valueOf(itemTemp.id));
                    // For example, a displayed quantity of 3 at price 12.5 gives x = 2 and
                    // vsubtotal = 25.
                    x = Integer.parseInt(quantidade.getText().toString()) - 1;
                    quantidade.setText(String.valueOf(x));
                    // Keeps the hidden quantity editor in step so entering edit mode shows the
                    // current count.
                    Qtd.setText(String.valueOf(x));

                    vsubtotal = x * itemTemp.valorvenda;

                    final String valor = lib.formataValor(vsubtotal);
                    hsubtotal.setText(String.valueOf(vsubtotal));
                    subTotal.setText("R$ " + valor);

                    id = Long.parseLong(hid.getText().toString());
                    CarrinhoEditarListAdapter.quantidade = x;

                    gravarDados(id, CarrinhoEditarListAdapter.quantidade, vsubtotal);
                }
            }
        });

        btnmais.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hid.setText(String.valueOf(itemTemp.id));
                // For example, a displayed quantity of 2 at price 12.5 gives x = 3 and vsubtotal =
                // 37.5.
                x = Integer.parseInt(quantidade.getText().toString()) + 1;
                quantidade.setText(String.valueOf(x));
                Qtd.setText(String.valueOf(x));

                vsubtotal = x * itemTemp.valorvenda;

                final String valor = lib.formataValor(vsubtotal);
                hsubtotal.setText(String.valueOf(vsubtotal));
                subTotal.setText("R$ " + valor);

                // Re-enables the minus button that a click at quantity 1 may have disabled.
                btnmenos.setClickable(true);

                id = Long.parseLong(hid.getText().toString());
                CarrinhoEditarListAdapter.quantidade = x;

                gravarDados(id, CarrinhoEditarListAdapter.quantidade, vsubtotal);
            }
        });

        btnRemover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal is delegated to the editing screen, which receives only the item id.
                appEditarVendaCarrinho.excluirDados(itemTemp.id);
            }
        });

        return view;
    }

    /**
     * Builds a new repository on each call, updates only quantity and subtotal for the given id,
     * then has the editing screen recompute its totals.
     */
    public void gravarDados(long id, int quantidade, float subtotal) {
        final RepositorioProdutoTemp repositorio = new RepositorioProdutoTemp(context);

        repositorio.atualizarCart(id, quantidade, subtotal);
        appEditarVendaCarrinho.atualizarValor();
    }

    /**
     * Same as gravarDados but also stores the new unit sale price.
     */
    public void gravarDadosItem(long id, int quantidade, float vvenda, float subtotal) {
        final RepositorioProdutoTemp repositorio = new RepositorioProdutoTemp(context);

        repositorio.atualizarCartItem(id, quantidade, vvenda, subtotal);
        appEditarVendaCarrinho.atualizarValor();
    }

}
