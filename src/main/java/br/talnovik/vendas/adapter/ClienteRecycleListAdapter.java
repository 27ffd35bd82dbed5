/*
 * Binds clients to cards in a RecyclerView, showing each name and phone, with a dial button that
 * is hidden when the phone is empty. The dial button opens the phone dialer with the number stored
 * in its tag. Tapping a card stores its position in the static row_index, redraws all cards to
 * move the highlight, and opens verCliente with the id, name, address, phone and notes as extras.
 */
package br.talnovik.vendas.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import br.talnovik.vendas.R;
import br.talnovik.vendas.repositorio.RepositorioCliente;
import br.talnovik.vendas.tabela.TabelaCliente;
import br.talnovik.vendas.ver.verCliente;

import java.util.List;

public class ClienteRecycleListAdapter extends RecyclerView.Adapter<ClienteRecycleListAdapter.ViewHolder> {

    public static RepositorioCliente repositorio;

    /**
     * Static and shared by all instances; -1 means no card is highlighted.
     */
    public static int row_index = -1;
    private int lastPosition = -1;

    private final int listItemLayout;
    private List<TabelaCliente> lista;
    private Context context;
    private Activity activity;

    public ClienteRecycleListAdapter(int itemLayout, Context context, List<TabelaCliente> lista) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(this.listItemLayout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int listPosition) {

        final TabelaCliente c    = this.lista.get(listPosition);
        final String telefone    = c.telefone;

        holder.nome.setText(c.nome);
        holder.telefone.setText(c.telefone);


        // telefone must be non-null; an empty string hides the dial button, and any other value
        // shows it.
        if (telefone.equals("")) {
            holder.dial.setVisibility(View.GONE);
        } else {
            holder.dial.setVisibility(View.VISIBLE);
        }

        // The tag holds the phone text as set in this bind, so the shared click listener reads the
        // number of the card it belongs to.
        holder.dial.setTag(holder.telefone.getText().toString());

        holder.dial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String position = (String) v.getTag();
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:"+position));
                context.startActivity(intent);
            }
        });

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notifyDataSetChanged rebinds the visible cards so the previous highlight is
                // cleared and the tapped card becomes active.
                row_index=listPosition;
                notifyDataSetChanged();

                long    id       = c.id;
                String  nome     = c.nome;
                String  telefone = c.telefone;
                String  endereco = c.endereco;
                String  obs      = c.observacao;

                Intent it = new Intent(context, verCliente.class);

                // These extra keys must match the names verCliente reads.
                it.putExtra("cliente_id", id);
                it.putExtra("cliente_nome", nome);
                it.putExtra("cliente_endereco", endereco);
                it.putExtra("cliente_telefone", telefone);
                it.putExtra("cliente_observacao", obs);

                context.startActivity(it);
            }
        });


        // Every bind sets one of the two backgrounds, so a recycled card never keeps another
        // position's highlight.
        if(row_index ==listPosition){
            holder.cardView.setBackgroundResource(R.drawable.cardview_active);
        }
        else{
            holder.cardView.setBackgroundResource(R.drawable.cardview_disable);
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nome, telefone;
        public ImageView dial;
        CardView cardView;

        public ViewHolder(View itemView) {
            super(itemView);
            nome     = (TextView) itemView.findViewById(R.id.nome);
            telefone = (TextView) itemView.findViewById(R.id.telefoneoculto);
            // The layout view must be an ImageButton or this cast fails; it is stored as an
            // ImageView.
            dial     = (ImageButton) itemView.findViewById(R.id.ligarcliente);
            cardView = (CardView) itemView.findViewById(R.id.carView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }

    }

    //animeitor
    private void setAnimation(View viewToAnimate, int position)
    {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition)
        {
            // The view scales from 0 to 1 about its own centre. Only positions beyond lastPosition
            // animate, so each one animates once while scrolling forward and not when scrolling
            // back.
            ScaleAnimation anim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // The duration is given in milliseconds.
            anim.setDuration(550);
            viewToAnimate.startAnimation(anim);
            // Recording the position means it will not animate again.
            lastPosition = position;
        }
    }

    /**
     * The constructor's list is cleared and refilled in place, so passing that same list here
     * leaves the adapter empty.
     */
    public void updateList(List<TabelaCliente> list){
        lista.clear();
        lista.addAll(list);
        notifyDataSetChanged();
    }

}
