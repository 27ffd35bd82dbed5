package br.talnovik.vendas.tabela;

/**
 * Linha da tabela cliente; colunas na ordem lida por índice em RepositorioCliente.
 */
public class TabelaCliente {

    public static final String[] colunas = {"_id", "nome", "telefone", "endereco", "observacao"};

    public long id;
    public String nome, telefone, endereco, observacao;

    // totais calculados nos relatórios
    public float total, paga, devedor, parcial, dparcial;
    public char mostra;
}
