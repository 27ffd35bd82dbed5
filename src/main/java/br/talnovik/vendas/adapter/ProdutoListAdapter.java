package br.talnovik.vendas.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import br.talnovik.vendas.R;
import br.talnovik.vendas.library.iLib;

/**
 * Lista de produtos para escolher na venda. Lê as colunas pelo nome, pois ListaProduto e
 * BuscaProduto projetam as colunas em posições diferentes; o id do item é o _id do produto.
 */
public class ProdutoListAdapter extends CursorAdapter {

    private iLib lib;

    public ProdutoListAdapter(Context context, Cursor c) {
        super(context, c, 0);
        lib = new iLib(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.lista_produto_recycler, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView nome = (TextView) view.findViewById(R.id.nome);
        TextView valor = (TextView) view.findViewById(R.id.valor);
        nome.setText(cursor.getString(cursor.getColumnIndexOrThrow("nome")));
        valor.setText("R$ " + lib.formataValor(cursor.getFloat(cursor.getColumnIndexOrThrow("valorvenda"))));
    }
}
