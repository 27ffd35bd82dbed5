/*
 * Does the same kind of storage work for products: insert, update and delete, single and full
 * listings, and a category description looked up for each product. It uses its own static SQLite
 * handle on `vendas.db`. As in the customer class, `salvar` chooses between insert and update by
 * whether the id is 0. Every listing reads columns by position from `TabelaProduto.colunas` and
 * runs one extra category query per product. The name and maker arrays start with a title taken
 * from resources.
 */
package br.talnovik.vendas.repositorio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.talnovik.vendas.R;
import br.talnovik.vendas.library.iLib;
import br.talnovik.vendas.tabela.TabelaProduto;

import com.itextpdf.text.Font;

import java.util.ArrayList;
import java.util.List;

public class RepositorioProduto
{
	/*--------------------------------------------------*/
	private static final String CATEGORIA     = "vendas";
	
	// Nomes das tabelas
	public  static final String NOME_TABELA_PRODUTO  = "produto";
	public  static final String NOME_TABELA_CATEGORIA  = "categoria";
	/*--------------------------------------------------*/
	
	/*--------------------------------------------------*/
	// Constantes
	private static final String NOME_BANCO    = "vendas.db";
	/*--------------------------------------------------*/
	// Objetos
	protected static SQLiteDatabase dba;
    private static Font catFont = new Font( Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD );
    private static Font smallBold = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD);
    private static Font medBold   = new Font( Font.FontFamily.TIMES_ROMAN, 16, Font.BOLD );
	/*--------------------------------------------------*/
	// Variaveis UI
	Context contexto;
	private iLib lib;
	/*--------------------------------------------------*/
	
	/*--------------------------------------------------*/
	// Contrutor
	public RepositorioProduto(Context ctx )
	{
        // Opens the same database file as the customer class, privately and creating it if it is
        // missing.
        dba = ctx.openOrCreateDatabase( NOME_BANCO, 0, null );
        lib = new iLib( ctx );
		contexto = ctx;

        // deshabilita o WAL
		dba.disableWriteAheadLogging();
	}
	/*--------------------------------------------------*/
	
	
	/***********************************************************************
	 *                                                                     *
	 *                      Manipulação do CRUD da tabela                  *
	 *                                                                     *
	 **********************************************************************/	
	
	// Insere um produto ou salva a alteração
	public long salvar( TabelaProduto prod )
	{
		long prod_id = prod.id;
		
		// Zero means a new product. Any other id updates the existing row, and that id is returned
		// even if the update changed nothing.
		if( prod_id != 0 )
		{
			atualizar( prod );
		}else{
			prod_id = inserir( prod );
		}
		return prod_id;
	}

	// Insere no banco novo produto
	public long inserir( TabelaProduto prod )
	{
		ContentValues valores = new ContentValues();
		
		// `_id` is omitted, so SQLite assigns it. `insert` returns that id, or -1 on failure.
		valores.put( "nome"         , prod.nome          );
		valores.put( "fabricante"   , prod.fabricante    );
		valores.put( "id_categoria" , prod.id_categoria  );
		valores.put( "valorcusto"   , prod.valorcusto    );
		valores.put( "valorvenda"   , prod.valorvenda    );
		valores.put( "quantidade"   , prod.quantidade    );

		return dba.insert( NOME_TABELA_PRODUTO, "", valores );
	}

	// Atualiza produto alterado
	public int atualizar( TabelaProduto prod )
	{
		ContentValues valores = new ContentValues();
		
		valores.put( "nome"         , prod.nome          );
		valores.put( "fabricante"   , prod.fabricante    );
		valores.put( "id_categoria" , prod.id_categoria  );
		valores.put( "valorcusto"   , prod.valorcusto    );
		valores.put( "valorvenda"   , prod.valorvenda    );
		valores.put( "quantidade"   , prod.quantidade    );

		// Limits the update to the one row whose primary key is the product id.
		String filtro = "(_id=" + prod.id + ")";
		
		return dba.update( NOME_TABELA_PRODUTO, valores, filtro, null );
	}
	
	// Remove um produto
	public int deletar( long id )
	{
		int qtde = 1;
		
		String filtro = "(_id=" + id + ")";
		
		// Remove Produto
		qtde = dba.delete( NOME_TABELA_PRODUTO, filtro, null );
		
		return qtde;
	}
	
	/***********************************************************************
     *                                                                     *
     *                      Cria objetos referente a tabela                *
     *                                                                     *
     **********************************************************************/
	
	/**
	 * Lista todos os produtos cadastrado
	 * @return list de produtos
	 */
	public List<TabelaProduto> listarProduto()
	{		
		// Positional reads need `TabelaProduto.colunas` in this order: `_id`, nome, fabricante,
		// id_categoria, valorcusto, valorvenda, quantidade.
		Cursor cursor   = getCursor();
		List<TabelaProduto> produto = new ArrayList< TabelaProduto >();
		
		if ( cursor.getCount() > 0 )
		{
			cursor.moveToFirst();
			
			do
			{
				TabelaProduto prod = new TabelaProduto();
				produto.add( prod );
				
				prod.id             = cursor.getLong( 0 );
				prod.nome           = cursor.getString( 1 );
				prod.fabricante     = cursor.getString( 2 );
				prod.id_categoria   = cursor.getLong( 3 );
				prod.valorcusto     = cursor.getFloat( 4 );
				prod.valorvenda     = cursor.getFloat( 5 );
				prod.quantidade     = cursor.getInt( 6 );
				// Runs one category query per product. For example, 50 products mean 51 queries.
				prod.categ_descricao = getCategoriaDescricao( prod.id_categoria );
				
			}while ( cursor.moveToNext() );
		}
		
		cursor.close();
		return produto;
	}
	
	/**
	 * Lista o produto por Id
	 * @param prod_id id do produto
	 * @return list prod
	 */
	public List<TabelaProduto> listarProdutoId( long prod_id )
	{		
		// Filters on `_id`, so the list has one product or is empty.
		Cursor cursor   = getCursor( prod_id );
		List<TabelaProduto> produto = new ArrayList< TabelaProduto >();
		
		if ( cursor.getCount() > 0 )
		{
			cursor.moveToFirst();
			
			do
			{
				TabelaProduto prod = new TabelaProduto();
				produto.add( prod );
				
				prod.id              = cursor.getLong( 0 );
				prod.nome            = cursor.getString( 1 );
				prod.fabricante      = cursor.getString( 2 );
				prod.id_categoria    = cursor.getLong( 3 );
				prod.valorcusto      = cursor.getFloat( 4 );
				prod.valorvenda      = cursor.getFloat( 5 );
				prod.quantidade      = cursor.getInt( 6 );
				prod.categ_descricao = getCategoriaDescricao( prod.id_categoria );
				
			}while ( cursor.moveToNext() );
		}
		
		cursor.close();
		return produto;
	}

	
	/***********************************************************************
     *                                                                     *
     *                      Auxiliares referente a tabela                  *
     *                                                                     *
     **********************************************************************/	

	// Cria Cursor para ser utilizado pela lista de produtos
	public Cursor getCursor()
	{
		try
		{
			// Returns every product sorted by name. `listarProduto` reads it.
			Cursor cursor = dba.query
			(
			    NOME_TABELA_PRODUTO,
				TabelaProduto.colunas,
				null,
				null,
				null,
				null,
				"nome ASC"
			);
			return cursor;
		}catch( SQLException e ){
			Log.e( CATEGORIA, "Erro ao buscar os produtos: " + e.toString() );
			return null;
		}
	}

    // Buscar produto pelo nome
    public TabelaProduto buscarProdutoPorNome( String nome )
    {
        Cursor cursor;

        try
        {
            // Filtro pelo nome do produto
            String where = "nome LIKE ?";

            // Whole-name match ignoring ASCII case. A null `nome` becomes the literal text "null"
            // through `String.valueOf`.
            cursor = dba.query
            (
                    NOME_TABELA_PRODUTO,
                    TabelaProduto.colunas,
                    where,
                    new String[]{ String.valueOf( nome ) },
                    null,
                    null,
                    null
            );

            TabelaProduto produto = null;

            // Only the id and name of the first match are filled in. The other fields keep their
            // defaults.
            if ( cursor.moveToNext() )
            {
                produto = new TabelaProduto();

                produto.id        = cursor.getLong( 0 );
                produto.nome      = cursor.getString( 1 );
            }
            cursor.close();

            return produto;
        }catch( SQLException e ){
            Log.e( CATEGORIA, "Erro ao buscar produto pelo nome: " + e.toString() );
            return null;
        }
    }

    // Busca Produto por nome
	public String[] buscarProdutoNome( String nome )
	{
		Cursor cursor = getCursorBuscaNome( nome );
		// The extra slot holds the title at index 0. For example, 4 grouped rows give a length of
		// 5.
		String[] campo = new String[cursor.getCount() + 1];
		int pos;
		
		pos = 0;
		campo[pos] = contexto.getText( R.string.txtTitulo8 ).toString();

		if ( cursor.getCount() > 0 )
		{
			pos = 1;

			cursor.moveToFirst();
			
			do
			{
				// Column 1 is the name, so each grouped row contributes one name.
				campo[pos] = cursor.getString( 1 );
				pos++;
			}while ( cursor.moveToNext() );
		}
		cursor.close();
		
		return campo;
	}

	// Busca Produto por fabricante
	public String[] buscarProdutoPorFabricante( String fabricante )
	{
		Cursor cursor = getCursorBuscaFabricante( fabricante );
		// Same layout as `buscarProdutoNome`: the title at index 0, then one entry per row.
		String[] campo = new String[cursor.getCount() + 1];
		int pos;
		
		pos = 0;
		campo[pos] = contexto.getText( R.string.txtTitulo8 ).toString();

		if ( cursor.getCount() > 0 )
		{
			pos = 1;
			
			cursor.moveToFirst();
			
			do
			{
				// Reads column 2, the maker, from a cursor grouped by maker, so each maker appears
				// once.
				campo[pos] = cursor.getString( 2 );
				pos++;
			}while ( cursor.moveToNext() );
		}
		
		return campo;
	}

	// Busca produto por nome
	public Cursor getCursorBuscaNome( String nome )
	{
		try
		{
			// Groups on `nome`, so each distinct product name yields one row. No order is set.
			Cursor cursor = dba.query
			(
				NOME_TABELA_PRODUTO,
				TabelaProduto.colunas,
				null,
				null,
				"nome",
				null,
				null
			);
			return cursor;
		}catch( SQLException e ){
			Log.e( CATEGORIA, "Erro ao buscar: " + e.toString() );
			return null;
		}
	}

	// Lista de produtos por fabricante
	public Cursor getCursorBuscaFabricante( String fabricante )
	{
		try
		{
			// Groups on `fabricante`, giving one row per maker for `buscarProdutoPorFabricante`.
			Cursor cursor = dba.query
			(
				NOME_TABELA_PRODUTO,
				TabelaProduto.colunas,
				null,
				null,
				"fabricante",
				null,
				null
			);
			return cursor;
		}catch( SQLException e ){
			Log.e( CATEGORIA, "Erro ao buscar: " + e.toString() );
			return null;
		}
	}
	
	// Lista de produtos por nome
	public Cursor getCursorNome( String nome )
	{
		try
		{
			// Returns every product with no filter or order.
			Cursor cursor = dba.query
			(
				NOME_TABELA_PRODUTO,
				TabelaProduto.colunas,
				null,
				null,
				null,
				null,
				null
			);
			return cursor;
		}catch( SQLException e ){
			Log.e( CATEGORIA, "Erro ao buscar: " + e.toString() );
			return null;
		}
	}

	// Edita produto selecionado
	public TabelaProduto editarProduto( long prod_id )
	{
		Cursor cursor   = getCursor( prod_id );
		TabelaProduto prod = new TabelaProduto();
		
		// When the id is missing, the new, unfilled `TabelaProduto` is returned instead of null.
		if ( cursor.getCount() > 0 )
		{
			cursor.moveToFirst();
			
			prod.id           = cursor.getLong( 0 );
			prod.nome         = cursor.getString( 1 );
			prod.fabricante   = cursor.getString( 2 );
			prod.id_categoria = cursor.getLong( 3 );
			prod.valorcusto   = cursor.getFloat( 4 );
			prod.valorvenda   = cursor.getFloat( 5 );
			prod.quantidade   = cursor.getInt( 6 );
			prod.categ_descricao = getCategoriaDescricao( prod.id_categoria );
		}
		
		cursor.close();
		
		return prod;
	}
	
	// Cria Cursor para o produto selecionado
	public Cursor getCursor( long prod_id )
	{
		try
		{
			// Filtro pelo id do produto
			String where = "(_id = " + prod_id + ")";

			Cursor cursor = dba.query
			(
			    NOME_TABELA_PRODUTO,
				TabelaProduto.colunas,
				where,
				null,
				null,
				null,
				null
			);
			return cursor;
		}catch( SQLException e ){
			Log.e( CATEGORIA, "Erro ao buscar a produto selecionado: " + e.toString() );
			return null;
		}
	}

	/**
	 * Captura a descricao da categoria
	 * @param categoria_id id da categoria
	 * @return descricao
	 */
	public String getCategoriaDescricao( long categoria_id )
	{
		// Returns an empty string when the category id is not found, so callers always get a
		// string.
		Cursor cursor = getCursorCategoria( categoria_id );
		String descricao;
				
		if ( cursor.getCount() > 0 )
		{
		    cursor.moveToFirst();
			// Index 0 is `descricao`, the only column that `getCursorCategoria` selects.
			descricao = cursor.getString( 0 );
		}else{
			descricao = "";
		}
		
		cursor.close();
		
		return descricao;
	}

    // Cria Cursor para ser pega o nome da categoria
    public Cursor getCursorCategoria( long categoria_id )
    {
        try
        {
        	// Selects just the description, so readers use column 0.
        	String[] campos = new String[]{ "descricao" };
            // Filtro pelo id da categoria
            String where = "(_id = " + categoria_id + ")";

            Cursor cursor = dba.query
                    (
                            NOME_TABELA_CATEGORIA,
                            campos,
                            where,
                            null,
                            null,
                            null,
                            null
                    );
            return cursor;
        }catch( SQLException e ){
            Log.e( CATEGORIA, "Erro ao buscar a Categoria selecionada: " + e.toString() );
            return null;
        }
    }

	/*--------------------------------------------------*/
	
} // RepositorioProduto
