/*
 * Read-only list adapter that shows each temporary cart product as a row with its name and
 * quantity. The row also carries the unit sale price and the subtotal, each formatted by iLib and
 * prefixed with "R$ ". There are no click handlers, so nothing in this adapter changes the items
 * or writes them back.
 */
package br.talnovik.vendas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.talnovik.vendas.R;
import br.talnovik.vendas.library.iLib;
import br.talnovik.vendas.repositorio.RepositorioProdutoTemp;
import br.talnovik.vendas.tabela.TabelaProdutoTemp;

import java.util.List;

public class CarrinhoFinalListAdapter extends BaseAdapter {

    private Context context;
    private List<TabelaProdutoTemp> lista;
    public static RepositorioProdutoTemp repositorio;

    public CarrinhoFinalListAdapter(Context context, List<TabelaProdutoTemp> lista) {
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
        TabelaProdutoTemp itemTemp = lista.get(position);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated for every position; convertView is not reused.
        View view = layoutInflater.inflate(R.layout.add_venda_carrinho_final, null);

        TextView nome = (TextView)view.findViewById(R.id.nome);
        TextView valor = (TextView)view.findViewById(R.id.valor);
        TextView subtotal = (TextView)view.findViewById(R.id.subtotal);
        TextView quantidade = (TextView)view.findViewById(R.id.qtd);

        iLib lib = new iLib(context);

        quantidade.setText(String.valueOf(itemTemp.quantidade));
        nome.setText(itemTemp.nome);
        valor.setText("R$ " + lib.formataValor(String.valueOf(itemTemp.valorvenda)));
        // Shows the stored subtotal as is; nothing is recomputed from quantity and price here.
        subtotal.setText("R$ " + lib.formataValor(String.valueOf(itemTemp.subtotal)));

        return view;
    }
}
