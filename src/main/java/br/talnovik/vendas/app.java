package br.talnovik.vendas;

/**
 * Tela principal registrada no manifesto (ação "APP_INICIO"); appBackupAuto reabre o app por ela.
 */
public class app extends MainActivity {
}
