package br.talnovik.vendas.library;

import android.content.Context;

/**
 * Carregador da imagem de capa do menu lateral; só o construtor é usado.
 */
public class ImageLoaderCover {

    private Context context;

    public ImageLoaderCover(Context context) {
        this.context = context;
    }
}
