/*
 * Builds plain list rows for clients, showing each name and, only when mostra is 'S', a total
 * equal to paga plus devedor. A new row is inflated on every getView call.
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
import br.talnovik.vendas.tabela.TabelaCliente;

import java.util.List;

public class ClienteListAdapter extends BaseAdapter {

    private Context context;
    private List<TabelaCliente> lista;

    public ClienteListAdapter(Context context, List<TabelaCliente> lista){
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
        // The position is returned as the id, not the client's id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TabelaCliente c = this.lista.get(position);
        iLib lib = new iLib(context);

        LayoutInflater inflate = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View celulaview = inflate.inflate(R.layout.lista_cliente, null);
        TextView nome         = (TextView)celulaview.findViewById(R.id.nome);
        final TextView total        = (TextView)celulaview.findViewById(R.id.total);

        nome.setText(c.nome);
        // For example, paga of 30 and devedor of 20 give a shown total of 50.
        float tot = c.paga + c.devedor;

        if (c.mostra == 'S') {
            total.setVisibility(View.VISIBLE);
            // The total has no "R$" prefix, only a leading space before the formatted value.
            total.setText(" "+lib.formataValor(tot));
        }
        return celulaview;
    }

}
