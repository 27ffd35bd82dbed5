/*
 * Lists clients in a report, showing each client's name. When the client's mostra flag is 'S', it
 * also shows three formatted amounts: paid, owed and total. getView builds a new row from
 * lista_relatorio_cliente on every call and does not read convertView.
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

public class RelatorioCListAdapter extends BaseAdapter {

    private Context context;
    private List<TabelaCliente> lista;

    public RelatorioCListAdapter(Context contexto, List<TabelaCliente> lista) {
        this.context = contexto;
        this.lista   = lista;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TabelaCliente b = lista.get(position);

        iLib objLib = new iLib(context);

        LayoutInflater inflater  = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.lista_relatorio_cliente, null);

        TextView textoNome   = (TextView) view.findViewById(R.id.nome);
        TextView textoDevedor = (TextView) view.findViewById(R.id.devedor);
        TextView textoPaga    = (TextView) view.findViewById(R.id.paga);
        TextView textoTotal   = (TextView) view.findViewById(R.id.total);

        textoNome.setText(b.nome);

        float fDevedor = 0.00f;
        float fPaga    = 0.00f;
        float fTotal   = 0.00f;
        float fDParcial = 0.00f;

        fDevedor  = b.paga;
        fPaga     = b.devedor;

        // Paid adds parcial to paga, and owed adds dparcial to devedor and subtracts parcial. E.g.
        // paga 50, parcial 20, devedor 100 and dparcial 0 give paid 70, owed 80 and total 150, so
        // parcial cancels out of the total.
        fPaga    = (b.paga+b.parcial);
        fDParcial= b.devedor+b.dparcial-b.parcial;//devedor
        fTotal   = fPaga+fDParcial;

        // The check compares against the char 'S'; for any other value the three amount fields
        // keep the visibility set in the layout.
        if(b.mostra == 'S') {

            textoDevedor.setVisibility(View.VISIBLE);
            textoDevedor.setText(" " + objLib.formataValor(fDParcial));
            textoPaga.setVisibility(View.VISIBLE);
            textoPaga.setText(" " + objLib.formataValor(fPaga));
            textoTotal.setVisibility(View.VISIBLE);
            textoTotal.setText(" " + objLib.formataValor(fTotal));

        }

        return view;
    }
}
