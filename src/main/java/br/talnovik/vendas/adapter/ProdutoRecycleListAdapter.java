/*
 * Feeds a RecyclerView with products, showing each product's name and sale price. onBindViewHolder
 * fills the cached views and sets a card click listener. That listener marks the row selected
 * through the static row_index and opens the product detail activity, passing the id, name, maker,
 * category and both prices as extras. updateList swaps the data in place and redraws.
 */
package br.talnovik.vendas.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import br.talnovik.vendas.R;
import br.talnovik.vendas.library.iLib;
import br.talnovik.vendas.repositorio.RepositorioProduto;
import br.talnovik.vendas.tabela.TabelaProduto;
import br.talnovik.vendas.ver.verProduto;

import java.util.List;

public class ProdutoRecycleListAdapter extends RecyclerView.Adapter<ProdutoRecycleListAdapter.ViewHolder> {

    private final int listItemLayout;
    private List<TabelaProduto> lista;
    private Context context;
    private Activity activity;

    public static RepositorioProduto repositorio;

    private int lastPosition=-1;

    /**
     * Static, so the selected position is shared by every instance; -1 means no row is
     * highlighted.
     */
    public static int row_index=-1;

    public ProdutoRecycleListAdapter(int listItemLayout, Context context, List<TabelaProduto> lista) {

        this.listItemLayout = listItemLayout;
        this.context        = context;
        this.lista          = lista;

    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(listItemLayout, parent, false);
        ViewHolder myView = new ViewHolder(view);

        return myView;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int listPosition) {

        final TabelaProduto produto = lista.get(listPosition);

        iLib objLib = new iLib(context);

        // The price reaches formataValor as a string built by Float.toString, not as a float.
        String strValor = objLib.formataValor(Float.toString(produto.valorvenda));

        TextView nome = holder.nome;
        TextView valor     = holder.valor;

        nome.setText(produto.nome);
        valor.setText("R$ "+strValor);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Records the tapped row and redraws every row, so only it shows the active
                // background.
                row_index=listPosition;
                notifyDataSetChanged();

                long id           = produto.id;
                String nome1       = produto.nome;
                String fabricante = produto.fabricante;
                String cat        = produto.categ_descricao;

                // Both prices are sent as already formatted strings, so the detail screen receives
                // display text rather than numbers.
                String custo      = objLib.formataValor(Float.toString(produto.valorcusto));
                String venda      = objLib.formataValor(Float.toString(produto.valorvenda));

                Intent verClienteIt = new Intent(context, verProduto.class);

                verClienteIt.putExtra("produto_id", id);
                verClienteIt.putExtra("produto_nome", nome1);
                verClienteIt.putExtra("produto_fabricante", fabricante);
                verClienteIt.putExtra("produto_categoria", cat);
                verClienteIt.putExtra("produto_valorcusto", custo);
                verClienteIt.putExtra("produto_valorvenda", venda);

                context.startActivity(verClienteIt);


            }
        });

        // Both branches are needed because recycled holders keep whatever background they had
        // last.
        if(row_index==listPosition){
            holder.cardView.setBackgroundResource(R.drawable.cardview_active);
        }else
        {
            holder.cardView.setBackgroundResource(R.drawable.cardview_disable);
        }

    }

    /**
     * Replaces the contents in place, which also changes the list object handed to the
     * constructor, then redraws every row.
     */
    public void updateList(List<TabelaProduto> novaLista) {

        lista.clear();
        lista.addAll(novaLista);
        notifyDataSetChanged();

    }

    /**
     * Caches the name, price and card views once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nome;

        public TextView valor;
        CardView cardView;

        public ViewHolder(View itemView) {

            super(itemView);

            nome     = (TextView) itemView.findViewById(R.id.nome);
            valor     = (TextView) itemView.findViewById(R.id.valor);
            cardView  = (CardView) itemView.findViewById(R.id.carView);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }
}
