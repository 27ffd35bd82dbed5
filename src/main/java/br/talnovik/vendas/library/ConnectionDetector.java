/*
 * Holds a context and answers whether the device is online by delegating to
 * iLib.getConexaoInternet.
 */
package br.talnovik.vendas.library;

import android.content.Context;

public class ConnectionDetector {

    private Context _context;

    public ConnectionDetector(Context context) {
        this._context = context;
    }

    /**
     * Conectado por wifi ou rede móvel.
     */
    public boolean isConnectingToInternet() {
        return iLib.getConexaoInternet(_context);
    }
}
