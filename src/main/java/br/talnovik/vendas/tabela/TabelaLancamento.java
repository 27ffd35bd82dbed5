package br.talnovik.vendas.tabela;

/**
 * Linha da tabela lancamento (uma venda ou parcela); colunas na ordem da tabela.
 */
public class TabelaLancamento {

    public static final String[] colunas = {"_id", "id_categoria", "id_cliente", "valor", "vencimento", "pago",
            "produtos", "vparcial", "dtvenda", "id_parcelamento", "itens"};

    public long id, id_categoria, id_cliente;
    public float valor, vparcial;
    public String vencimento, produtos, dtvenda, itens;
    // 0 aberto, 1 pago, 2 pago parcial
    public int pago;
    public int id_parcelamento;

    // descrições vindas das outras tabelas
    public String categ_descricao, client_descricao;
}
