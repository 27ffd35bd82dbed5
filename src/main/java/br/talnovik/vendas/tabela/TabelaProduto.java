package br.talnovik.vendas.tabela;

/**
 * Linha da tabela produto; colunas na ordem da tabela.
 */
public class TabelaProduto {

    public static final String[] colunas = {"_id", "nome", "fabricante", "id_categoria", "valorcusto", "valorvenda", "quantidade"};

    public long id, id_categoria;
    public String nome, fabricante, categ_descricao;
    public float valorcusto, valorvenda;
    public int quantidade;
}
