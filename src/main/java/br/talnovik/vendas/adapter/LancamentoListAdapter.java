/*
 * Feeds a RecyclerView with sale entries, showing for each row a date fragment, client and
 * category names, an amount and a status icon chosen from the entry's paid status.
 * onCreateViewHolder inflates the configured layout and ViewHolder caches its views once.
 * onBindViewHolder fills those views and attaches a card click listener that reloads the entry,
 * client and category through repositories, then starts one of two detail activities with the
 * period, sale id and origin as extras. The selected row lives in the static row_index, so the
 * highlight is shared by every instance of this adapter.
 */
package br.talnovik.vendas.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import br.talnovik.vendas.R;
import br.talnovik.vendas.library.iLib;
import br.talnovik.vendas.lista.appLista;
import br.talnovik.vendas.repositorio.RepositorioCategoria;
import br.talnovik.vendas.repositorio.RepositorioCliente;
import br.talnovik.vendas.repositorio.RepositorioLancamento;
import br.talnovik.vendas.tabela.TabelaCategoria;
import br.talnovik.vendas.tabela.TabelaCliente;
import br.talnovik.vendas.tabela.TabelaLancamento;
import br.talnovik.vendas.ver.verVendaCliente;
import br.talnovik.vendas.ver.verVendaClienteParcelado;

import java.util.List;

public class LancamentoListAdapter extends RecyclerView.Adapter<LancamentoListAdapter.ViewHolder> {

    private final int listItemLayout;
    private List<TabelaLancamento> lista;
    private Context context;

    TabelaLancamento tabelaL;
    TabelaCliente tabelaC;
    TabelaCategoria tabelaCT;
    public static RepositorioLancamento repositorio;
    RepositorioLancamento repositorioL;
    RepositorioCategoria repositorioCT;

    Intent verClienteIt;
    /**
     * Category name and id recorded by the click handler from the category reloaded for the tapped
     * entry.
     */
    String categoria_nome;
    long categoria_id;

    /**
     * Highest position animated so far by setAnimation; starting at -1 lets position 0 qualify.
     */
    private int lastPosition=-1;

    /**
     * Position of the last tapped row; -1 means none, so every card starts with the inactive
     * background.
     */
    public static int row_index=-1;

    public LancamentoListAdapter(int listItemLayout, Context context, List<TabelaLancamento> lista) {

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

        // Repositories are rebuilt on every bind, and the client one goes into the static
        // appLista.repositorioC, which the click handler reads at tap time.
        appLista.repositorioC = new RepositorioCliente(context);
        repositorioL          = new RepositorioLancamento(context);
        repositorioCT         = new RepositorioCategoria(context);

        final TabelaLancamento lancamento = lista.get(listPosition);

        iLib objLib = new iLib(context);

        // Remaining balance; e.g. valor 100 and vparcial 30 give 70.
        float vdevedor = lancamento.valor-lancamento.vparcial;

        String strDia   = objLib.formataData(lancamento.vencimento);
        String strValor = objLib.formataValor(lancamento.valor);

        TextView dia       = holder.dia;
        TextView cliente   = holder.cliente;
        TextView categoria = holder.categoria;
        TextView valor     = holder.valor;
        ImageView status   = holder.status;

        // Shows the first two characters of the formatted due date, so formataData must return at
        // least two characters or substring throws.
        dia.setText(strDia.substring(0, 2));
        cliente.setText(lancamento.client_descricao);
        categoria.setText(lancamento.categ_descricao);

        // Statuses 0 and 1 show the full value; any higher status shows the remaining balance, so
        // pago 2 with the numbers above shows R$ and the formatted 70.
        if (lancamento.pago <= 1) {
            valor.setText("R$ "+strValor);
        }else {
            valor.setText("R$ "+objLib.formataValor(vdevedor));
        }

        // Status 0 gets a red cross, 1 a double check in the primary color and 2 a single check in
        // orange; any other value falls back to the same red cross as 0.
        switch (lancamento.pago){

            case 0:
                status.setImageResource(R.drawable.ic_clear_white_24dp);
                status.setColorFilter(status.getContext().getResources().getColor(R.color.vermelho), PorterDuff.Mode.SRC_ATOP);
                break;

            case 1:
                status.setImageResource(R.drawable.ic_done_all_white_24dp);
                status.setColorFilter(status.getContext().getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                break;

            case 2:
                status.setImageResource(R.drawable.ic_done_white_24dp);
                status.setColorFilter(status.getContext().getResources().getColor(R.color.laranja), PorterDuff.Mode.SRC_ATOP);
                break;

            default:
                status.setImageResource(R.drawable.ic_clear_white_24dp);
                status.setColorFilter(status.getContext().getResources().getColor(R.color.vermelho), PorterDuff.Mode.SRC_ATOP);
                break;

        }

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Records the tapped row and redraws every row, so the previously selected card
                // loses its active background.
                row_index=listPosition;
                notifyDataSetChanged();

                // Client, entry and category are reloaded from the repositories by id instead of
                // being taken from the list item.
                TabelaLancamento objL = lista.get(listPosition);
                tabelaC  = appLista.repositorioC.editarCliente(objL.id_cliente);
                tabelaL  = repositorioL.editarLancamento(objL.id);
                tabelaCT = repositorioCT.editarCategoria(objL.id_categoria);

                float total   = 0.00f;

                if (tabelaL.pago == 1){
                    total = 0.00f;
                }else{
                    total = (tabelaL.valor-tabelaL.vparcial);
                }

                categoria_nome = tabelaCT.descricao;
                categoria_id   = objL.id_categoria;

                // Entries with a positive installment-group id open the installment screen; all
                // others open the single sale screen.
                if(tabelaL.id_parcelamento > 0){
                    verClienteIt = new Intent(context, verVendaClienteParcelado.class);
                }else{
                    verClienteIt = new Intent(context, verVendaCliente.class);
                }

                // Month, year, origin and title are read from appLista's static fields as they
                // stand at tap time.
                verClienteIt.putExtra("paramMes", appLista.mesAtual);
                verClienteIt.putExtra("paramAno", appLista.anoAtual);

                verClienteIt.putExtra("venda_id",     tabelaL.id);

                verClienteIt.putExtra("ondeVeio", appLista.ondeVeio);
                verClienteIt.putExtra("titulo", appLista.titSub);
                verClienteIt.putExtra("posicao", listPosition);

                context.startActivity(verClienteIt);


            }
        });

        // Both branches set a background because holders are recycled; without the else, a reused
        // card could keep the active look.
        if(row_index==listPosition){
            holder.cardView.setBackgroundResource(R.drawable.cardview_active);
        }else
        {
            holder.cardView.setBackgroundResource(R.drawable.cardview_disable);
        }


    }

    /**
     * Grows the view from zero to full size around its center over 550 ms, only for a position
     * beyond any animated before; e.g. after row 5 has animated, binding row 3 again does nothing.
     */
    private void setAnimation(View view, int position) {
        if (position > lastPosition) {

            ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(550);
            view.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Looks up the row's views by id once per inflated layout and registers itself as the item
     * view's click listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView dia;
        public TextView cliente;
        public TextView categoria;
        public TextView valor;
        public ImageView status;
        CardView cardView;

        public ViewHolder(View itemView) {

            super(itemView);

            dia       = (TextView) itemView.findViewById(R.id.dia);
            cliente   = (TextView) itemView.findViewById(R.id.descricao);
            categoria = (TextView) itemView.findViewById(R.id.categoria);
            valor     = (TextView) itemView.findViewById(R.id.valor);
            status    = (ImageView) itemView.findViewById(R.id.status);
            cardView  = (CardView) itemView.findViewById(R.id.carView);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }       
    }
}
