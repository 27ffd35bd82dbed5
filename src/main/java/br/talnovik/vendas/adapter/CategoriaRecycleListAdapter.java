/*
 * Binds categories to cards in a RecyclerView, highlighting the card whose position matches
 * row_index. Tapping a card stores its position, redraws all cards and opens verCategoria with the
 * category id and name as extras. row_index is static, so the highlighted position is shared by
 * every instance and outlives any one of them.
 */
package br.talnovik.vendas.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import br.talnovik.vendas.R;
import br.talnovik.vendas.repositorio.RepositorioCategoria;
import br.talnovik.vendas.tabela.TabelaCategoria;
import br.talnovik.vendas.ver.verCategoria;

import java.util.List;

public class CategoriaRecycleListAdapter extends RecyclerView.Adapter<CategoriaRecycleListAdapter.ViewHolder> {

    public static RepositorioCategoria repositorio;

    /**
     * A value of -1 means no card is highlighted.
     */
    public static int row_index = -1;
    private int lastPosition = -1;

    private final int listItemLayout;
    private List<TabelaCategoria> lista;
    private Context context;

    public CategoriaRecycleListAdapter(int itemLayout, Context context, List<TabelaCategoria> lista) {
        this.listItemLayout = itemLayout;
        this.context = context;
        this.lista = lista;

    }

    @Override
    public int getItemCount() {
        return this.lista.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false applies the parent's layout parameters without
        // attaching the view, as RecyclerView requires.
        View view = LayoutInflater.from(parent.getContext()).inflate(this.listItemLayout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int listPosition) {

        final TabelaCategoria c    = this.lista.get(listPosition);

        holder.nome.setText(c.descricao);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notifyDataSetChanged rebinds every visible card, so the old card loses the
                // active background and the tapped one gains it.
                row_index=listPosition;
                notifyDataSetChanged();

                long id = c.id;
                String nome = c.descricao;

                Intent it = new Intent(context, verCategoria.class);

                // The extra keys "categoria_id" and "categoria_nome" must match the keys
                // verCategoria reads.
                it.putExtra("categoria_id", id);
                it.putExtra("categoria_nome", nome);

                context.startActivity(it);
            }
        });


        // Every bind sets one of the two backgrounds, so a recycled card never keeps a highlight
        // left from another position.
        if(row_index ==listPosition){
            holder.cardView.setBackgroundResource(R.drawable.cardview_active);
        }
        else{
            holder.cardView.setBackgroundResource(R.drawable.cardview_disable);
        }

    }

    /**
     * The holder registers itself as the item click listener, but its onClick does nothing; taps
     * are handled by the card listener set in onBindViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nome;
        CardView cardView;

        public ViewHolder(View itemView) {
            super(itemView);
            nome     = (TextView) itemView.findViewById(R.id.nome);
            cardView = (CardView) itemView.findViewById(R.id.carView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }

    }


    /**
     * The list given to the constructor is changed in place: it is cleared, then refilled. If list
     * is that same object, the clear empties it first and the result is an empty list.
     */
    public void updateList(List<TabelaCategoria> list){
        lista.clear();
        lista.addAll(list);
        notifyDataSetChanged();
    }

}
