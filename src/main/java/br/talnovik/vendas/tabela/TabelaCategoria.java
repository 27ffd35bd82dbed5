package br.talnovik.vendas.tabela;

/**
 * Linha da tabela categoria; colunas na ordem lida por índice em RepositorioCategoria.
 */
public class TabelaCategoria {

    public static final String[] colunas = {"_id", "descricao", "st_tipo"};

    public long id;
    public String descricao;
    public int st_tipo;

    // totais calculados nos relatórios
    public float total, paga, devedor, parcial, dparcial;
    public char mostra;
}
