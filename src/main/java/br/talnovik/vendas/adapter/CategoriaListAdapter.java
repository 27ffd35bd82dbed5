/*
 * Builds plain list rows for categories, each with its description, a chart icon when st_tipo is
 * 0, and a total formatted with "R$" only when mostra is 'S'. A new row is inflated on every
 * getView call, and the recycled view is not reused.
 */
package br.talnovik.vendas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.talnovik.vendas.R;
import br.talnovik.vendas.library.iLib;
import br.talnovik.vendas.tabela.TabelaCategoria;

import java.util.List;

public class CategoriaListAdapter extends BaseAdapter {

    private Context context;
    private List<TabelaCategoria> lista;

    public CategoriaListAdapter(Context context, List<TabelaCategoria> lista){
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
        // The position is returned as the id, so ids carry no link to the category's own id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TabelaCategoria c = this.lista.get(position);
        iLib lib = new iLib(context);

        LayoutInflater inflate = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View celulaview = inflate.inflate(R.layout.lista_categoria, null);
        TextView descricao    = (TextView)celulaview.findViewById(R.id.descricao);
        TextView total        = (TextView)celulaview.findViewById(R.id.total);

        descricao.setText(c.descricao);

        ImageView icone       = (ImageView)celulaview.findViewById(R.id.icone);
        // Any other st_tipo keeps the layout's default image.
        if (c.st_tipo == 0) { icone.setImageResource(R.drawable.ic_chart_arc_black_24dp); }

        // When mostra is anything but 'S', the total keeps whatever visibility the layout gives
        // it.
        if (c.mostra == 'S') {
            total.setVisibility(View.VISIBLE);
            total.setText("R$ " + lib.formataValor(c.total));
        }

        return celulaview;
    }

}
