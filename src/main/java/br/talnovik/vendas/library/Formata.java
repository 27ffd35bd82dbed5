package br.talnovik.vendas.library;

/**
 * Nomes dos meses para os títulos das listas; o índice 0 fica vazio para os meses 1 a 12
 * indexarem direto, como iLib.stMes e iLib.diasMes.
 */
public class Formata {

    public static final String[] stMesA = {"", "Janeiro", "Fevereiro", "Março", "Abril", "Maio", "Junho", "Julho",
            "Agosto", "Setembro", "Outubro", "Novembro", "Dezembro"};
}
