/*
 * Lists categories in a report with their description and a type icon. When mostra is 'S', it also
 * shows formatted paid, owed and total amounts. getView inflates lista_relatorio_categoria anew on
 * every call, ignoring convertView, and computes the figures the same way for each category.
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

public class RelatorioCatListAdapter extends BaseAdapter {

    private Context context;
    private List<TabelaCategoria> lista;

    public RelatorioCatListAdapter(Context contexto, List<TabelaCategoria> lista) {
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

        TabelaCategoria b = lista.get(position);

        iLib objLib = new iLib(context);

        LayoutInflater inflater  = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.lista_relatorio_categoria, null);

        TextView textoNome   = (TextView) view.findViewById(R.id.descricao);
        TextView textoTotal  = (TextView) view.findViewById(R.id.total);
        TextView textoDevedor= (TextView) view.findViewById(R.id.devedor);
        TextView textoPaga   = (TextView) view.findViewById(R.id.paga);

        textoNome.setText(b.descricao);

        float fDevedor = 0.00f;
        float fPaga    = 0.00f;
        float fTotal   = 0.00f;
        float fDParcial = 0.00f;

        fDevedor  = b.paga;
        fPaga     = b.devedor;

        // Paid is paga plus parcial, owed is devedor plus dparcial minus parcial, and total is
        // their sum. E.g. paga 10, parcial 5, devedor 40 and dparcial 5 give paid 15, owed 40 and
        // total 55.
        fPaga    = (b.paga+b.parcial);
        fDParcial= b.devedor+b.dparcial-b.parcial;//devedor
        fTotal   = fPaga+fDParcial;

        ImageView icone = (ImageView) view.findViewById(R.id.icone);

        // Only type 0 swaps in the arc chart icon; other types keep the image defined in the
        // layout.
        if(b.st_tipo == 0){
            icone.setImageResource(R.drawable.ic_chart_arc_black_24dp);
        }

        // For any value other than the char 'S', the amount fields keep the layout's visibility
        // and text.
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
