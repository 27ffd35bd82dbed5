package br.talnovik.vendas.repositorio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.talnovik.vendas.library.iLib;
import br.talnovik.vendas.tabela.TabelaProdutoTemp;

import com.itextpdf.text.Font;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All instances share the static dba handle, and each constructor replaces it with a newly opened
 * one. The static methods getCursor and getTotalCarrinho only work after at least one instance has
 * been constructed.
 */
public class RepositorioProdutoTemp {
	private static final String NOME_BANCO = "vendas.db";
	public static final String NOME_TABELA_PRODUTOTEMP = "produtotemp";
	public static final String NOME_TABELA_CATEGORIA = "categoria";
	
	private static final String CATEGORIA = "vendas";

	private static Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 18,
			Font.BOLD);
	private static Font smallBold = new Font(Font.FontFamily.TIMES_ROMAN, 14,
			Font.BOLD);

	private static Font medBold = new Font(Font.FontFamily.TIMES_ROMAN, 16,
			Font.BOLD);


	protected static SQLiteDatabase dba; 
	
	private iLib lib;
	
	Context contexto;
	
	public RepositorioProdutoTemp(Context contexto) {
		dba = contexto.openOrCreateDatabase(NOME_BANCO, 
				Context.MODE_PRIVATE, null);
		
	  this.lib = new iLib(contexto);
    this.contexto = contexto;
	  
    // Write-ahead logging is turned off on the shared handle, so every instance uses the same
    // journal mode.
    dba.disableWriteAheadLogging();
	}
	/**
	 * Salvar o produto (inserir ou atualizar).
	 * @param produto
	 * @return O ID do produto inserido ou -1 caso ocorra algum erro.
	 */
	public long salvar(TabelaProdutoTemp produto) {
		// An id of 0 marks a product that has no row yet. Any other value is treated as an
		// existing _id. On update the same id is returned, not the number of rows changed.
		long id = produto.id;
		if (id != 0) { //produto ja existe
			atualizar(produto);
		} else { //produto nao existe
			id = inserir(produto);
		}
		return id;
	}
	/**
	 * Inserir um novo produto
	 */
	public long inserir(TabelaProdutoTemp produto) {
		ContentValues values = new ContentValues();
    values.put("id_produto", produto.id_produto);
    values.put("nome", produto.nome);
    values.put("fabricante", produto.fabricante);
    values.put("id_categoria", produto.id_categoria);
    values.put("valorcusto", produto.valorcusto);
    values.put("valorvenda", produto.valorvenda);
    values.put("quantidade", produto.quantidade);
    values.put("subtotal", produto.subtotal);

    // The empty nullColumnHack lets the insert go through even if values were ever empty. The
    // result is the new row id, or -1 if the insert fails.
    return dba.insert(NOME_TABELA_PRODUTOTEMP, "", values);
	}	
	/**
	 * Atualizar um produto existente baseado no ID.
	 * @param produto
	 */
	public int atualizar(TabelaProdutoTemp produto) {
		ContentValues values = new ContentValues();
    values.put("id_produto", produto.id_produto);
    values.put("nome", produto.nome);
    values.put("fabricante", produto.fabricante);
    values.put("id_categoria", produto.id_categoria);
    values.put("valorcusto", produto.valorcusto);
    values.put("valorvenda", produto.valorvenda);
    values.put("quantidade", produto.quantidade);
    values.put("subtotal", produto.subtotal);
    // The id is concatenated into the SQL rather than bound. This is workable only because it is a
    // long.
    String where = "(_id=" + produto.id + ")";
    
    return dba.update(NOME_TABELA_PRODUTOTEMP, values, where, null);
	}
	/**
	 * Atualizar a quantidade e o subtotal de um produto existente baseado no ID.
	 */
	public int atualizarCart(long id, int quantidade, float subtotal) {
		ContentValues values = new ContentValues();
    values.put("quantidade", quantidade);
    values.put("subtotal", subtotal);
    String where = "(_id=" + id + ")";
    
    return dba.update(NOME_TABELA_PRODUTOTEMP, values, where, null);
	}
	/**
	 * Atualizar a quantidade, o preco e o subtotal de um produto existente baseado no ID.
	 */
	public int atualizarCartItem(long id, int quantidade, float preco, float subtotal) {
		ContentValues values = new ContentValues();
    values.put("quantidade", quantidade);
    values.put("valorvenda", preco);
    values.put("subtotal", subtotal);
    String where = "(_id=" + id + ")";
    
    return dba.update(NOME_TABELA_PRODUTOTEMP, values, where, null);
	}
	/**
	 * Deletar um produto existente baseado no ID.
	 * @param id
	 */
	public int deletar(long id) {
		String where = "(_id=" + id + ")";
		
		return dba.delete(NOME_TABELA_PRODUTOTEMP, where, null);
	}
	/**
	 * Deletar todos os produtos
	 */
	public int deletarAll() {
    // A null where clause removes every row in the cart table. The return value is the number of
    // rows deleted.
    return dba.delete(NOME_TABELA_PRODUTOTEMP, null, null);
  }
	/**
	 * Listar todos os produtos do banco.
	 * @return Lista com todos os produtos do banco.
	 */
	public List<TabelaProdutoTemp> listarProduto() {
		Cursor cursor = getCursor();
		List<TabelaProdutoTemp> listaProdutoTemp = new ArrayList<TabelaProdutoTemp>();
		
		// The column indices below assume the order of TabelaProdutoTemp.colunas, with _id at 0
		// and subtotal at 8.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				TabelaProdutoTemp produto = new TabelaProdutoTemp();
				listaProdutoTemp.add(produto);
				produto.id = cursor.getLong(0);
        produto.id_produto = cursor.getLong(1);
        produto.nome = cursor.getString(2);
        produto.fabricante = cursor.getString(3);
        produto.id_categoria = cursor.getLong(4);
        produto.valorcusto = cursor.getFloat(5);
        produto.valorvenda = cursor.getFloat(6);
        produto.quantidade = cursor.getInt(7);
        produto.subtotal = cursor.getFloat(8);
        // Each row triggers one extra query on the categoria table. A cart of 10 items runs 11
        // queries in total.
        produto.categ_descricao = getCategoriaDescricao(produto.id_categoria);
			} while (cursor.moveToNext());
		}
		
		cursor.close(); //por seguranca
		return listaProdutoTemp;
	}
	/**
	 * Listar os produtos do banco com o ID informado.
	 * @return Lista com os produtos encontrados.
	 */
	public List<TabelaProdutoTemp> listarProdutoId(long id) {
		Cursor cursor = getCursor(id);
		List<TabelaProdutoTemp> listaProdutoTemp = new ArrayList<TabelaProdutoTemp>();
		
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				TabelaProdutoTemp produto = new TabelaProdutoTemp();
				listaProdutoTemp.add(produto);
				produto.id = cursor.getLong(0);
        produto.id_produto = cursor.getLong(1);
        produto.nome = cursor.getString(2);
        produto.fabricante = cursor.getString(3);
        produto.id_categoria = cursor.getLong(4);
        produto.valorcusto = cursor.getFloat(5);
        produto.valorvenda = cursor.getFloat(6);
        produto.quantidade = cursor.getInt(7);
        produto.subtotal = cursor.getFloat(8);
        produto.categ_descricao = getCategoriaDescricao(produto.id_categoria);
			} while (cursor.moveToNext());
		}
		
		cursor.close(); //por seguranca
		return listaProdutoTemp;
	}
	/**
	 * Cursor da lista de todos os produtos do banco (para a lista).
	 * @return Cursor contendo todos os produtos do banco.
	 */
	public static Cursor getCursor() {
		try {
			// Rows are ordered by _id DESC, so the first row is the most recently inserted.
			// getTotalCarrinho relies on this order.
			return dba.query(NOME_TABELA_PRODUTOTEMP, TabelaProdutoTemp.colunas, null, null, null, null, "_id DESC");
		} catch (SQLException e) {
			Log.e(CATEGORIA, "Erro ao buscar os produtos: " + e.toString());
			return null;
		}
	}

	/**
	 * Buscar um produto baseado no seu nome
	 * @param nome
	 * @return O produto encontrado ou nulo se não existir.
	 */
	public TabelaProdutoTemp buscarProdutoPorNome(String nome) {
		try {
			// No wildcards are added, so this matches the whole name. Any % or _ inside nome still
			// acts as a LIKE pattern.
			String condicao = "nome LIKE ?"; //$NON-NLS-1$
			Cursor c = dba.query(NOME_TABELA_PRODUTOTEMP, TabelaProdutoTemp.colunas, condicao, new String[] { String.valueOf(nome) }, null, null, null);
			TabelaProdutoTemp produto = null;
			// Only the first match is used, and only id and nome are filled in.
			if (c.moveToNext()) {
				produto = new TabelaProdutoTemp();
				produto.id = c.getLong(0);
				produto.nome = c.getString(1);
			}
			c.close();
			return produto;
		} catch (SQLException e) {
			Log.e(CATEGORIA, "Erro ao buscar produto pelo nome: " + e.toString());
			return null;
		}
	}	
	/**
   * Buscar um produto baseado no seu id_produto
   * @param id_produto
   * @return O produto encontrado ou nulo se não existir.
   */
	public TabelaProdutoTemp buscarProdutoPorID(long id_produto) {
    try {
      String condicao = "(id_produto=" + id_produto + ")"; //$NON-NLS-1$ //$NON-NLS-2$
      Cursor c = dba.query(NOME_TABELA_PRODUTOTEMP, TabelaProdutoTemp.colunas, condicao, null, null, null, null);
      TabelaProdutoTemp produto = null;
      if (c.moveToNext()) {
        produto = new TabelaProdutoTemp();
        produto.id_produto = c.getLong(1);
      }
      return produto;
    } catch (SQLException e) {
      Log.e(CATEGORIA, "Erro ao buscar produto pelo id: " + e.toString());
      return null;
    }
  } 
	/**
	 * Editar a produto
	 */
	public TabelaProdutoTemp editarProduto(long id) {
		Cursor cursor = getCursor(id);
		// When no row has this id, the returned product keeps id 0. Passing it to salvar would
		// therefore insert a new row.
		TabelaProdutoTemp produto = new TabelaProdutoTemp();

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			produto.id = cursor.getLong(0);
      produto.id_produto = cursor.getLong(1);
      produto.nome = cursor.getString(2);
      produto.fabricante = cursor.getString(3);
      produto.id_categoria = cursor.getLong(4);
      produto.valorcusto = cursor.getFloat(5);
      produto.valorvenda = cursor.getFloat(6);
      produto.quantidade = cursor.getInt(7);
      produto.subtotal = cursor.getFloat(8);
      produto.categ_descricao = getCategoriaDescricao(produto.id_categoria);
		}
		
		cursor.close();
		return produto;
	}	
	/**
	 * Cursor de um determinado produto (para a edicao).
	 * @return Cursor contendo o produto solicitado.
	 */
	public Cursor getCursor(long id) {
		try {
			String condicao = "(_id = " + id + ")"; //$NON-NLS-1$ //$NON-NLS-2$

			return dba.query(NOME_TABELA_PRODUTOTEMP, TabelaProdutoTemp.colunas, condicao, null, null, null, null);
		} catch (SQLException e) {
			Log.e(CATEGORIA, "Erro ao buscar a produto selecionado: " + e.toString());
			return null;
		}
	}
	/**
   * Buscar a descricao da categoria do produto
   * @param id_categoria
   */
  public String getCategoriaDescricao(long id_categoria) {
    Cursor cursor = getCursorCategoria(id_categoria);
    // An unknown or missing category yields an empty description instead of null.
    String categ_descricao = "";
    if (cursor.getCount() > 0) {
      cursor.moveToFirst();
      categ_descricao = cursor.getString(0);
    }
    cursor.close();
    return categ_descricao;
  }

  /**
   * Cursor de uma determinada categoria.
   * @return Cursor contendo a descricao da categoria solicitada.
   */
  public Cursor getCursorCategoria(long id_categoria) {
    try {
      String colunas[] = new String[] { "descricao" };
      String condicao = "(_id = " + id_categoria + ")"; //$NON-NLS-1$ //$NON-NLS-2$

      return dba.query(NOME_TABELA_CATEGORIA, colunas, condicao, null, null, null, null);
    } catch (SQLException e) {
      Log.e(CATEGORIA, "Erro ao buscar a Categoria selecionada: " + e.toString());
      return null;
    }
  }
  /**
   * Listar os produtos do banco com o ID informado.
   * @return Lista com os produtos encontrados.
   */
  public List<TabelaProdutoTemp> listarProdutoId1(long id) {
    // _id is unique, so this list holds at most one product.
    Cursor cursor = getCursor(id);
    List<TabelaProdutoTemp> listaProduto1 = new ArrayList<TabelaProdutoTemp>();
    
    if (cursor.getCount() > 0) {
      cursor.moveToFirst();
      do {
        TabelaProdutoTemp produto = new TabelaProdutoTemp();
        listaProduto1.add(produto);
        produto.id = cursor.getLong(0);
        produto.id_produto = cursor.getLong(1);
        produto.nome = cursor.getString(2);
        produto.fabricante = cursor.getString(3);
        produto.id_categoria = cursor.getLong(4);
        produto.valorcusto = cursor.getFloat(5);
        produto.valorvenda = cursor.getFloat(6);
        produto.quantidade = cursor.getInt(7);
        produto.subtotal = cursor.getFloat(8);
        produto.categ_descricao = getCategoriaDescricao(produto.id_categoria);
      } while (cursor.moveToNext());
    }
    
    cursor.close(); //por seguranca
    return listaProduto1;
  }
  /**
   * Dados do item mais recente do carrinho (sem o _id).
   * @return Os valores das colunas ou um vetor vazio se o carrinho estiver vazio.
   */
  public static String[] getTotalCarrinho() {
    // An empty cart returns a zero-length array, not null. Callers must check the length before
    // indexing.
    String[] linha = new String[0];
    Cursor c = getCursor();

    if (c.getCount() > 0) {
      c.moveToFirst();
      // Indices 1 to 8 skip _id. The returned array has 8 entries in the same column order as
      // colunas.
      linha = new String[] { c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8) };
    }
    
    c.close();
    return linha;
  }
  /**
   * Soma dos subtotais dos produtos do carrinho.
   * @return O total ou 0 se nao houver resultado.
   */
  public float getTotalLancamento() {
    Cursor cursor = getCursorSoma();
    float total = 0;
    // SUM always returns exactly one row. On an empty table that row holds NULL rather than a
    // number.
    if (cursor.getCount() > 0) {
      cursor.moveToFirst();
      total = cursor.getFloat(0);
    }
    return total;
  }
  /**
   * Cursor com a soma da coluna subtotal dos produtos do carrinho.
   * @return Cursor com a soma dos subtotais.
   */
  public Cursor getCursorSoma() {
    try {
      // The table name is written literally here instead of using NOME_TABELA_PRODUTOTEMP. Both must change
      // together.
      return dba.rawQuery("SELECT SUM(subtotal) FROM produtotemp", null);
    } catch (SQLException e) {
      Log.e(CATEGORIA, "Erro ao buscar os lancamentos: " + e.toString());
      return null;
    }
  }
  
  public static void getResults(){
    // This opens a separate read-only connection by absolute path, independent of dba. The path
    // must match the package name and NOME_BANCO.
    String myPath = "/data/data/br.talnovik.vendas/databases/vendas.db";
    SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null,SQLiteDatabase.OPEN_READONLY);
        Cursor c1 = db.rawQuery("SELECT * FROM produtotemp", null);
        JSONArray resultSet = new JSONArray();
        c1.moveToFirst();         
        while (c1.isAfterLast() == false)
        {            
            int totalColumn = c1.getColumnCount();
            JSONObject rowObj = new JSONObject();                                                                                   
            for( int i=0 ;  i< totalColumn ; i++ )
            {
                if( c1.getColumnName(i) != null )
                {
                    try
                    {
                        // SQL NULL values are stored as empty strings, so every column appears in
                        // each JSON row.
                        if( c1.getString(i) != null )
                        {
                            Log.d("TAG_NAME1", c1.getString(i) );
                            rowObj.put(c1.getColumnName(i) , c1.getString(i));
                        }
                        else
                        {                            
                            rowObj.put( c1.getColumnName(i) ,  "" );
                        }
                    }
                    catch( Exception e )
                    {
                        Log.d("TAG_NAME2", e.getMessage()  );                                                   
                    }
                }                
            }
            resultSet.put(rowObj);
            c1.moveToNext();            
        }        
        c1.close();
        // The collected rows are only written to the debug log and are not returned.
        Log.d("TAG_NAME3", resultSet.toString() );                          
    }
	
	
}
