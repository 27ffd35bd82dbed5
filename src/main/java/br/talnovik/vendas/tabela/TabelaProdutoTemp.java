package br.talnovik.vendas.tabela;

/**
 * Linha do carrinho (tabela produtotemp). As colunas seguem a ordem lida em RepositorioProdutoTemp
 * (quantidade antes de subtotal), não a ordem da tabela.
 */
public class TabelaProdutoTemp {

    public static final String[] colunas = {"_id", "id_produto", "nome", "fabricante", "id_categoria", "valorcusto",
            "valorvenda", "quantidade", "subtotal"};

    public long id, id_produto, id_categoria;
    public String nome, fabricante, categ_descricao;
    public float valorcusto, valorvenda, subtotal;
    public int quantidade;
}
