package br.talnovik.vendas.library;

import android.content.Context;

/**
 * Carregador da imagem de perfil do menu lateral; só o construtor é usado.
 */
public class ImageLoaderPerfil {

    private Context context;

    public ImageLoaderPerfil(Context context) {
        this.context = context;
    }
}
