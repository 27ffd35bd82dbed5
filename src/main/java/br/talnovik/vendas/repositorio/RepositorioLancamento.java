/*
 * Stores, changes and reads sale entries (rows of the lancamento table) in a local SQLite
 * database, and looks up each entry's category description and client name in the categoria and
 * cliente tables. Each instance opens the database in its constructor and stores the handle in one
 * static field, so all instances and the static getLastId share whichever connection was opened
 * last, and fechar closes it for all of them. Writes build ContentValues and a WHERE clause on
 * _id, id_parcelamento or a date range. Reads return a Cursor from a getCursor* method, and the
 * listar* methods walk that cursor by column position into TabelaLancamento objects. While
 * walking, the listar* methods add each row's amounts into the public total fields by its pago
 * status, so callers read those fields after a listing call.
 */
package br.talnovik.vendas.repositorio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.talnovik.vendas.tabela.TabelaLancamento;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no cache: every method goes straight to the database through the static handle, and the
 * only per-instance state is the public total fields.
 */
public class RepositorioLancamento {

	/**
	 * The three table names are public so other code can query the same tables: entries,
	 * categories and clients.
	 */
	public static final String NOME_TABELA_LANCAMENTO = "lancamento";
    public static final String NOME_TABELA_CATEGORIA = "categoria";
    public static final String NOME_TABELA_CLIENTE = "cliente";
    /**
     * Used only as the log tag for every Log.e call in this class.
     */
    private static final String CATEGORIA = "vendas";
    /**
     * Database file name, resolved by openOrCreateDatabase inside the app's private database
     * directory.
     */
    private static final String NOME_BANCO = "vendas.db";

    /**
     * Static, so each constructor call replaces the handle that every instance and getLastId use.
     * Closing it through fechar on any instance closes it for all of them.
     */
    protected static SQLiteDatabase dba;

    /**
     * Running totals that the listar* methods fill and callers read afterwards. They are zeroed
     * only in the constructor, so each listing call on the same instance adds on top of whatever
     * earlier calls left.
     */
    public float totalPagar, totalPago, totalGeral, totalPagar1, totalPago1, totalPagar2, totalPagar3, totalPago2, devedor, antecipado;

    /**
     * Zeroes every total, then opens or creates the database file with mode 0, which is
     * Context.MODE_PRIVATE. The handle goes into the static field, so getLastId can only work once
     * an instance has been constructed.
     */
    public RepositorioLancamento(Context context) {
    	totalPagar = 0; totalPago = 0; totalGeral = 0; totalPagar1 = 0; totalPago1 = 0; totalPagar2 = 0; totalPagar3 = 0;
    	totalPago2 = 0; devedor = 0; antecipado = 0;
        dba = context.openOrCreateDatabase(NOME_BANCO, 0, null);
        // Keeps this connection out of write-ahead logging mode.
        dba.disableWriteAheadLogging();
    }

    /**
     * An id of 0 marks an entry not yet stored; it is inserted, and the new row id, or -1 if
     * SQLite rejects the insert, is returned. Any other id updates that row through atualizar and
     * returns the same id, whatever number of rows the update changed.
     */
    public long salvar(TabelaLancamento lancamento) {
        long id = lancamento.id;
        if (id != 0) {
            // atualizar does not write the itens column, so saving an existing entry through this
            // path keeps its stored item list.
            atualizar(lancamento);
        } else {
            id = inserir(lancamento);
        }
        return id;
    }
    
    /**
     * Always updates and never inserts. Only vencimento, pago and vparcial of the row whose _id is
     * lancamento.id are written, and that id is returned unchanged whatever the update matched.
     */
    public long salvarVParcial(TabelaLancamento lancamento) {
    	long id = lancamento.id;
    		atualizarVParcial(lancamento);
        return id;
    }


    /**
     * Writes all ten data columns and lets SQLite assign _id. As SQLiteDatabase.insert reports it,
     * the result is the new row id, or -1 when the insert fails. The empty nullColumnHack only
     * matters for empty values, which never happens here.
     */
    public long inserir(TabelaLancamento lancamento) {
        ContentValues values = new ContentValues();
		values.put("id_categoria", lancamento.id_categoria);
		values.put("id_cliente", lancamento.id_cliente);
        values.put("valor", lancamento.valor);
        values.put("vencimento", lancamento.vencimento);
        values.put("pago", lancamento.pago);
        values.put("produtos", lancamento.produtos);
        values.put("vparcial", lancamento.vparcial);
        values.put("dtvenda", lancamento.dtvenda);
        values.put("id_parcelamento", lancamento.id_parcelamento);
        values.put("itens", lancamento.itens);

        return dba.insert(NOME_TABELA_LANCAMENTO, "", values);
    }

    /**
     * Rewrites every data column except itens on the row whose _id equals lancamento.id. Returns
     * the number of rows changed.
     */
    public int atualizar(TabelaLancamento lancamento) {
        ContentValues values = new ContentValues();
        values.put("id_categoria", lancamento.id_categoria);
		values.put("id_cliente", lancamento.id_cliente);
        values.put("valor", lancamento.valor);
        values.put("vencimento", lancamento.vencimento);
        values.put("pago", lancamento.pago);
        values.put("produtos", lancamento.produtos);
        values.put("vparcial", lancamento.vparcial);
        values.put("dtvenda", lancamento.dtvenda);
        values.put("id_parcelamento", lancamento.id_parcelamento);
        
        
        // The id is a long concatenated into the clause, so no selection arguments are needed. The
        // parentheses keep the condition intact if more clauses are appended.
        String where = "(_id=" + lancamento.id + ")";
        return dba.update(NOME_TABELA_LANCAMENTO, values, where, null);
    }
    
    /**
     * Same as atualizar but also writes itens; this is the variant to use when the item list of a
     * stored entry changes.
     */
    public int atualizarCart(TabelaLancamento lancamento) {
        ContentValues values = new ContentValues();
        values.put("id_categoria", lancamento.id_categoria);
		values.put("id_cliente", lancamento.id_cliente);
        values.put("valor", lancamento.valor);
        values.put("vencimento", lancamento.vencimento);
        values.put("pago", lancamento.pago);
        values.put("produtos", lancamento.produtos);
        values.put("vparcial", lancamento.vparcial);
        values.put("dtvenda", lancamento.dtvenda);
        values.put("id_parcelamento", lancamento.id_parcelamento);
        values.put("itens", lancamento.itens);

        String where = "(_id=" + lancamento.id + ")";
        return dba.update(NOME_TABELA_LANCAMENTO, values, where, null);
    }
    
    /**
     * Writes client, value, due date, pago, vparcial, note and sale date. It leaves id_categoria,
     * id_parcelamento and itens as stored, so an installment keeps its category and its link to
     * its installment group.
     */
    public int atualizarParcelamento(TabelaLancamento lancamento) {
    	ContentValues values = new ContentValues();
		values.put("id_cliente", lancamento.id_cliente);
        values.put("valor", lancamento.valor);
        values.put("vencimento", lancamento.vencimento);
        values.put("pago", lancamento.pago);
        values.put("produtos", lancamento.produtos);
        values.put("vparcial", lancamento.vparcial);
        values.put("dtvenda", lancamento.dtvenda);
        
        
        String where = "(_id=" + lancamento.id + ")";
        return dba.update(NOME_TABELA_LANCAMENTO, values, where, null);
    }
    
    /**
     * Only vencimento, pago and vparcial are written, for recording a partial payment; the sale's
     * note (produtos) is kept.
     */
    public int atualizarVParcial(TabelaLancamento lancamento) {
        ContentValues values = new ContentValues();
        values.put("vencimento", lancamento.vencimento);
        values.put("pago", lancamento.pago);
        values.put("vparcial", lancamento.vparcial);
        
        
        String where = "(_id=" + lancamento.id + ")";
        return dba.update(NOME_TABELA_LANCAMENTO, values, where, null);
    }
    
    // pago: 0 = em aberto, 1 = pago, 2 = pago parcialmente
    public int atualizarPagto(long id) {
    	// The TabelaLancamento only carries the value 1 into ContentValues; nothing else from it
    	// is stored. The result is the number of rows changed, 0 when no row has that id.
    	TabelaLancamento lancamento = new TabelaLancamento();
        lancamento.pago = 1;
        ContentValues values = new ContentValues();
        values.put("pago", lancamento.pago);
        String where = "(_id=" + id + ")";
    	return dba.update(NOME_TABELA_LANCAMENTO, values, where, null);
    }
    
    /**
     * Writes vencimento and pago taken from the given entry, so the caller chooses both the status
     * and the date to record. Value, vparcial and the other columns stay as stored.
     */
    public int atualizarPagtoTotal(TabelaLancamento lancamento) {
        ContentValues values = new ContentValues();
        values.put("vencimento", lancamento.vencimento);
        values.put("pago", lancamento.pago);
        
        String where = "(_id=" + lancamento.id + ")";
        return dba.update(NOME_TABELA_LANCAMENTO, values, where, null);
    }
    
    
    /**
     * Marks the row with this id as paid (pago 1), exactly as atualizarPagto does; all other
     * columns are kept.
     */
    public int atualizarPagtoTotal1(long id) {
    	TabelaLancamento lancamento = new TabelaLancamento();
        lancamento.pago = 1;
        ContentValues values = new ContentValues();
        values.put("pago", lancamento.pago);
        String where = "(_id=" + id + ")";
    	return dba.update(NOME_TABELA_LANCAMENTO, values, where, null);
    }
    
    /**
     * Sets pago to 2 and nothing else. vparcial is not written here; atualizarVParcial writes it
     * together with pago.
     */
    public int atualizarPagtoParcial(long id) {
    	TabelaLancamento lancamento = new TabelaLancamento();
        lancamento.pago = 2;
        ContentValues values = new ContentValues();
        values.put("pago", lancamento.pago);
        String where = "(_id=" + id + ")";
    	return dba.update(NOME_TABELA_LANCAMENTO, values, where, null);
    }
    
    /**
     * Deletes the row whose _id is lancamento.id and returns the count removed; every other field
     * of lancamento is ignored.
     */
    public int deletar(TabelaLancamento lancamento) {
    	String where = "(_id=" + lancamento.id + ")";
        return dba.delete(NOME_TABELA_LANCAMENTO, where, null);
    }

    /**
     * Same delete as deletar, but it takes the id directly.
     */
    public int apagar(long id) {
        String where = "(_id=" + id + ")";
        return dba.delete(NOME_TABELA_LANCAMENTO, where, null);
    }
    
    // Apaga apenas as parcelas ainda em aberto do parcelamento
    public int deletarParcelamento(TabelaLancamento lancamento) {
    	String where = "(id_parcelamento=" + lancamento.id_parcelamento + ")";
    	where += " AND "+"(pago = 0)";
        return dba.delete(NOME_TABELA_LANCAMENTO, where, null);
    }
    
    /**
     * Same filter as deletarParcelamento, but it takes the group id directly, so rows with pago 1
     * or 2 in that group survive. Example: in a group of four where two are paid, the other two
     * are deleted and 2 is returned.
     */
    public int apagarParcelamento(long id_parcelamento) {
        String where = "(id_parcelamento=" + id_parcelamento + ")";
        where += " AND "+"(pago = 0)";
        return dba.delete(NOME_TABELA_LANCAMENTO, where, null);
    }

    /**
     * Deletes every entry whose vencimento lies between the two bounds, both ends included as
     * BETWEEN defines. The bound strings are compared as text with the stored dates, so they must
     * share the stored format for the range to follow date order. Always returns null; a failing
     * delete is only logged, and the number of rows removed is not reported.
     */
    public Cursor deletarPeriodo(String data_ini, String data_fim) {
        try {
            String where = "(vencimento BETWEEN ? AND ?)";
            String[] args = new String[]{String.valueOf(data_ini), String.valueOf(data_fim)};
            dba.delete(NOME_TABELA_LANCAMENTO, where, args);
        } catch (SQLException ex) {
            Log.e(CATEGORIA, "Erro ao buscar os lancamentos: " + ex.toString());
        }
        return null;
    }
    
    /**
     * Builds the WHERE clause step by step: the vencimento range, an optional category filter, and
     * a status filter chosen by tipo. Only the two range bounds go in as arguments; the numbers
     * are concatenated into the clause. Returns null after logging when the query throws
     * SQLException.
     */
    public Cursor getCursor(String data_ini, String data_fim, long id_categoria, int tipo, int pago_opcao) {

        Cursor cursor;
        
        try {
    	    
            String where = "(vencimento BETWEEN ? AND ?)";
            String[] args = new String[]{String.valueOf(data_ini), String.valueOf(data_fim)};
		    
            // A single-day range keeps only open rows (pago 0).
            if (data_ini.equals(data_fim)){
            	where += " AND " + "(pago = 0)";
            }

            // An id of zero or below leaves every category in.
            if (id_categoria > 0) {
            	where += " AND " + "(id_categoria = " + id_categoria + ")";
            }
            
            // This default order is only kept by tipo 1; every other branch switches to ascending
            // order.
            String orderBy = "vencimento DESC";
            
            // For tipo 1 and 2, a pago_opcao of 99 means any status and adds no filter; tipos 3, 4
            // and 5 always add pago = pago_opcao. Example: tipo 2, pago_opcao 1 and id_categoria 4
            // give (vencimento BETWEEN ? AND ?) AND (id_categoria = 4) AND (pago = 1), with the
            // oldest due date first.
            if (tipo == 1){
        		if(pago_opcao != 99){
                	where += " AND " + "(pago = " + pago_opcao + ")";
                }
        		orderBy = "vencimento DESC";
        	} else if (tipo == 2){
        		if(pago_opcao != 99){
                	where += " AND " + "(pago = " + pago_opcao + ")";
                }
        		orderBy = "vencimento ASC";
        	}else if (tipo == 3){
        		where += " AND " + "(pago = " + pago_opcao + ")";
        		orderBy = "vencimento ASC";     	
        	}else if (tipo == 4){
        		where += " AND " + "(pago = " + pago_opcao + ")";
        		orderBy = "vencimento ASC";
        	}else if (tipo == 5){
        		where += " AND " + "(pago = " + pago_opcao + ")";
        		orderBy = "vencimento ASC";
        	}else {        		
        		orderBy = "vencimento ASC";
        	}
            
            // TabelaLancamento.colunas fixes the column order that the listar* methods read by
            // position.
            cursor = dba.query(NOME_TABELA_LANCAMENTO, TabelaLancamento.colunas, where, args, null, null, orderBy);
           
            
        } catch (SQLException ex) {
            // On failure the caller receives null instead of a cursor, and the error only shows in
            // the log under this class's tag.
            cursor = null;
            Log.e(CATEGORIA, "Erro ao buscar os lancamentos: " + ex.toString());
        }
        
        return cursor;
    }
    
    /**
     * Lists entries by sale date through getCursorVenda. For each row it resolves the category and
     * client name with one extra query apiece and adds the row into the detailed totals.
     */
    public List<TabelaLancamento> listarLancamentoVenda(String data_ini, String data_fim, long id_categoria, int tipo, int pago_opcao) {
        Cursor c = getCursorVenda(data_ini, data_fim, id_categoria, tipo, pago_opcao);
        
        List<TabelaLancamento> lancamentos = new ArrayList<>();
        
        // An empty cursor skips the loop, so the list stays empty and no total changes, totalGeral
        // included.
        if (c.getCount() > 0) {
            c.moveToFirst();

            do {
                TabelaLancamento lanc = new TabelaLancamento();
                lancamentos.add(lanc);
                
                // Columns are read by position, so the order in TabelaLancamento.colunas must
                // match the fields assigned here from index 0 to 10.
                lanc.id = c.getLong(0);
                lanc.id_categoria = c.getLong(1);
                lanc.id_cliente = c.getLong(2);
                lanc.valor = c.getFloat(3);
                lanc.vencimento = c.getString(4);
                lanc.pago = c.getInt(5);
                lanc.produtos = c.getString(6);
                lanc.vparcial = c.getFloat(7);
                lanc.dtvenda = c.getString(8);
				lanc.id_parcelamento = c.getInt(9);
				lanc.itens = c.getString(10);
                lanc.categ_descricao = getCategoriaDescricao(lanc.id_categoria);
                lanc.client_descricao = getClienteDescricao(lanc.id_cliente);
                
                // A row with pago 0 adds valor to totalPagar1, and a row with pago 1 adds it to
                // totalPago1. A row with pago 2 adds valor to totalPagar2 and vparcial to both
                // totalPago2 and totalPagar3, so a partly paid entry counts as owing only its
                // remainder. totalPago and totalPagar are recomputed from these subtotals on every
                // row rather than added to.
                totalPagar1 = totalPagar1 + ((lanc.pago == 0)? lanc.valor:0);
                
                totalPagar2 = totalPagar2 + ((lanc.pago == 2)? lanc.valor:0);
                
                totalPago1 = totalPago1 + ((lanc.pago == 1)? lanc.valor:0);
                
                totalPago2 = totalPago2 + ((lanc.pago == 2)? lanc.vparcial:0);
                
                totalPagar3 = totalPagar3 + ((lanc.pago == 2)? lanc.vparcial:0);
                
                totalPago = (totalPago1 + totalPago2);
                
                // Example from fresh totals: rows (pago 0, valor 100), (pago 2, valor 50, vparcial
                // 20) and (pago 1, valor 30) give totalPago 30 + 20 = 50 and totalPagar 100 + 50 -
                // 20 = 130.
                totalPagar = (totalPagar1 + totalPagar2 - totalPagar3);
                
             

            } while (c.moveToNext());
            
            // Set once after the loop; with the example above it is 130 - 50 = 80.
            totalGeral = (totalPagar - totalPago);
            
           
        }
        

        // The cursor is closed before returning, so callers get only the list.
        c.close();
        return lancamentos;
    }
    
    /**
     * Same filter and tipo rules as getCursor, but applied to dtvenda, the sale date, instead of
     * vencimento, and ordered by dtvenda.
     */
    public Cursor getCursorVenda(String data_ini, String data_fim, long id_categoria, int tipo, int pago_opcao) {
    	Cursor cursor;
        
        try {
    		String where = "(dtvenda BETWEEN ? AND ?)";
    		String[] args = new String[]{String.valueOf(data_ini), String.valueOf(data_fim)};
    		
            if (data_ini == data_fim){
            	where += " AND " + "(pago = 0)";
            }
    		
    		if (id_categoria > 0) {
            	where += " AND " +"(id_categoria = " + id_categoria + ")";
            }
    		
    		String orderBy = "dtvenda DESC";
    		
    		// As in getCursor, tipo 1 puts the newest sale first, while tipos 2 to 5 and any other
    		// value put the oldest first. pago_opcao 99 drops the status filter only for tipo 1
    		// and 2.
    		if (tipo == 1){
        		if(pago_opcao != 99){
                	where += " AND " + "(pago = " + pago_opcao + ")";
                }
        		orderBy = "dtvenda DESC";
        	} else if (tipo == 2){
        		if(pago_opcao != 99){
                	where += " AND " + "(pago = " + pago_opcao + ")";
                }
        		orderBy = "dtvenda ASC";
        	}else if (tipo == 3){
        		where += " AND " + "(pago = " + pago_opcao + ")";
        		orderBy = "dtvenda ASC";     	
        	}else if (tipo == 4){
        		where += " AND " + "(pago = " + pago_opcao + ")";
        		orderBy = "dtvenda ASC";
        	}else if (tipo == 5){
        		where += " AND " + "(pago = " + pago_opcao + ")";
        		orderBy = "dtvenda ASC";
        	}else {        		
        		orderBy = "dtvenda ASC";
        	}
    		
    		cursor = dba.query(NOME_TABELA_LANCAMENTO, TabelaLancamento.colunas, where, args, null, null, orderBy);
    		
    	} catch (SQLException ex) {
    		cursor = null;
    		Log.e(CATEGORIA, "Erro ao buscar os lancamentos: " + ex.toString());
    	}
         
        return cursor;
    }
    
	/**
	 * Returns entries due in the range, optionally of one category, sorted by id_categoria so
	 * entries of the same category come together. There is no tipo or status option here.
	 */
	public Cursor getCursorHoje(String data_ini, String data_fim, long id_categoria) {
		
		Cursor cursor;
	    
        try {
    		String where = "(vencimento BETWEEN ? AND ?)";
    		String[] args = new String[]{String.valueOf(data_ini), String.valueOf(data_fim)};

            if (data_ini == data_fim){
            	where += " AND " + "(pago = 0)";
            }
    		
    		if (id_categoria > 0) {
            	where += " AND " +"(id_categoria = " + id_categoria + ")";
            }
    		
    		
    		cursor = dba.query(NOME_TABELA_LANCAMENTO, TabelaLancamento.colunas, where, args, null, null, "id_categoria ASC");
    		
    	} catch (SQLException ex) {
    		cursor = null;
    		Log.e(CATEGORIA, "Erro ao buscar os lancamentos: " + ex.toString());
    	}
         
        return cursor;
	}
    
    /**
     * Every entry of one client, with no date or status filter, in whatever order SQLite returns
     * them.
     */
    public Cursor getCursorC(long id) {
        Cursor cursor;
        try {
            String where = "(id_cliente = " + id + ")";

            cursor = dba.query(NOME_TABELA_LANCAMENTO, TabelaLancamento.colunas, where, null, null, null, null);

        } catch (SQLException ex) {
            cursor = null;
            Log.e(CATEGORIA, "Erro ao buscar o Lancamento selecionado: " + ex.toString());
        }
        return cursor;
    }
    
	/**
	 * Entries of one client due within the range, oldest due date first. An id_cliente of 0 or
	 * below drops the client filter and returns every client's entries in the range.
	 */
	public Cursor getCursorC(String data_ini, String data_fim, long id_cliente) {
        Cursor cursor;
        try {
            String where = "(vencimento BETWEEN ? AND ?)";
            String[] args = new String[]{String.valueOf(data_ini), String.valueOf(data_fim)};
            
            if (data_ini == data_fim){
            	where += " AND " + "(pago = 0)";
            }
            
            if (id_cliente > 0) {
            	where += " AND " +"(id_cliente = " + id_cliente + ")";
            }
            

            cursor = dba.query(NOME_TABELA_LANCAMENTO, TabelaLancamento.colunas, where, args, null, null, "vencimento ASC");

        } catch (SQLException ex) {
            cursor = null;
            Log.e(CATEGORIA, "Erro ao buscar os lancamentos: " + ex.toString());
        }
        
        return cursor;
    }
	
	/**
	 * Every entry of one client sorted by ascending due date, unlike getCursorC(long), which
	 * leaves the order to SQLite.
	 */
	public Cursor getCursorPC(long id) {
        Cursor cursor;
        try {
            String where = "(id_cliente = " + id + ")";

            cursor = dba.query(NOME_TABELA_LANCAMENTO, TabelaLancamento.colunas, where, null, null, null, "vencimento ASC");

        } catch (SQLException ex) {
            cursor = null;
            Log.e(CATEGORIA, "Erro ao buscar os lancamentos: " + ex.toString());
        }
        return cursor;
    }

    /**
     * Looks up rows by _id; editarLancamento reads the first one by column position.
     */
    public Cursor getCursor(long id) {
        Cursor cursor;
        try {
            String where = "(_id = " + id + ")";

            cursor = dba.query(NOME_TABELA_LANCAMENTO, TabelaLancamento.colunas, where, null, null, null, null);

        } catch (SQLException ex) {
            cursor = null;
            Log.e(CATEGORIA, "Erro ao buscar o Lancamento selecionado: " + ex.toString());
        }
        return cursor;
    }
    
    /**
     * All installments that share one id_parcelamento, earliest due date first.
     */
    public Cursor getCursorParcelamento(long id) {
        Cursor cursor;
        try {
            String where = "(id_parcelamento = " + id + ")";

            cursor = dba.query(NOME_TABELA_LANCAMENTO, TabelaLancamento.colunas, where, null, null, null, "vencimento ASC");

        } catch (SQLException ex) {
            cursor = null;
            Log.e(CATEGORIA, "Erro ao buscar o Lancamento selecionado: " + ex.toString());
        }
        return cursor;
    }

    /**
     * The whole lancamento table, with no filter and no order.
     */
    public Cursor getCursor() {
        Cursor cursor;
        try {
            cursor = dba.query(NOME_TABELA_LANCAMENTO, TabelaLancamento.colunas, null, null, null, null, null);

        } catch (SQLException ex) {
            cursor = null;
            Log.e(CATEGORIA, "Erro ao buscar o Lancamento selecionado: " + ex.toString());
        }
        return cursor;
    }

    /**
     * Selects only the descricao column, so getCategoriaDescricao reads it at index 0.
     */
    public Cursor getCursorCategoria(long id_categoria) {
        Cursor cursor;
        try {
            String[] colunas = new String[]{"descricao"};
            String where = "(_id = " + id_categoria + ")";

            cursor = dba.query(NOME_TABELA_CATEGORIA, colunas, where, null, null, null, null);

        } catch (SQLException ex) {
            cursor = null;
            Log.e(CATEGORIA, "Erro ao buscar a Categoria selecionada: " + ex.toString());
        }
        return cursor;
    }

    /**
     * Selects only the nome column, which getClienteDescricao reads at index 0.
     */
    public Cursor getCursorCliente(long id_cliente) {
        Cursor cursor;
        try {
            String[] colunas = new String[]{"nome"};
            String where = "(_id = " + id_cliente + ")";

            cursor = dba.query(NOME_TABELA_CLIENTE, colunas, where, null, null, null, null);

        } catch (SQLException ex) {
            cursor = null;
            Log.e(CATEGORIA, "Erro ao buscar a Cliente selecionada: " + ex.toString());
        }
        return cursor;
    }

    // Próximo _id da tabela lancamento, lido de sqlite_sequence (0 se ainda não houver)
    public static int getLastId() {
        // sqlite_sequence keeps, per AUTOINCREMENT table, the largest _id ever inserted, so
        // deleted rows do not lower it. Example: once rows up to _id 7 have existed, seq is 7 and
        // this returns 8 even if row 7 was deleted since. Being static, it uses the handle opened
        // by the most recently constructed instance.
        String sql = "SELECT seq+1 FROM sqlite_sequence WHERE name = 'lancamento'";
        Cursor c = dba.rawQuery(sql, null);
        int lastInsertedId = 0;
        // moveToLast is false for an empty result, which leaves the initial value in place.
        if (c.moveToLast()) {
            lastInsertedId = c.getInt(0);
        }
        c.close();

        return lastInsertedId;
    }


    /**
     * Returns the installments of one group through getCursorParcelamento, with names resolved and
     * the detailed totals added as in listarLancamentoVenda.
     */
    public List<TabelaLancamento> listarLancamentoParcelado(long id) {
        Cursor c = getCursorParcelamento(id);
        List<TabelaLancamento> lancamentos = new ArrayList<>();
        if (c.getCount() > 0) {
            c.moveToFirst();

            do {
                TabelaLancamento lanc = new TabelaLancamento();
                lancamentos.add(lanc);
                
                lanc.id = c.getLong(0);
                lanc.id_categoria = c.getLong(1);
                lanc.id_cliente = c.getLong(2);
                lanc.valor = c.getFloat(3);
                lanc.vencimento = c.getString(4);
                lanc.pago = c.getInt(5);
                lanc.produtos = c.getString(6);
                lanc.vparcial = c.getFloat(7);
                lanc.dtvenda = c.getString(8);
				lanc.itens = c.getString(10);

                lanc.categ_descricao = getCategoriaDescricao(lanc.id_categoria);
                lanc.client_descricao = getClienteDescricao(lanc.id_cliente);
                
                totalPagar1 = totalPagar1 + ((lanc.pago == 0)? lanc.valor:0);
                
                totalPagar2 = totalPagar2 + ((lanc.pago == 2)? lanc.valor:0);
                
                totalPago1 = totalPago1 + ((lanc.pago == 1)? lanc.valor:0);
                
                totalPago2 = totalPago2 + ((lanc.pago == 2)? lanc.vparcial:0);
                
                totalPagar3 = totalPagar3 + ((lanc.pago == 2)? lanc.vparcial:0);
                
                totalPago = (totalPago1 + totalPago2);
                
                totalPagar = (totalPagar1 + totalPagar2 - totalPagar3);
                
             

            } while (c.moveToNext());
            
            // Example on a fresh instance: installments of 100 each with pago 1, pago 2 (vparcial
            // 40) and pago 0 give totalPago 140, totalPagar 100 + 100 - 40 = 160, and totalGeral
            // 20.
            totalGeral = (totalPagar - totalPago);
            
           
        }

        c.close();
        return lancamentos;
    }
    
    
    /**
     * Returns every entry of one client through getCursorC(long), in the order SQLite returns
     * them, with names and detailed totals filled as in the other listings.
     */
    public List<TabelaLancamento> listarLancamento(long id) {
        Cursor c = getCursorC(id);
        List<TabelaLancamento> lancamentos = new ArrayList<>();
        if (c.getCount() > 0) {
            c.moveToFirst();

            do {
                TabelaLancamento lanc = new TabelaLancamento();
                lancamentos.add(lanc);

                lanc.id = c.getLong(0);
                lanc.id_categoria = c.getLong(1);
                lanc.id_cliente = c.getLong(2);
                lanc.valor = c.getFloat(3);
                lanc.vencimento = c.getString(4);
                lanc.pago = c.getInt(5);
                lanc.produtos = c.getString(6);
                lanc.vparcial = c.getFloat(7);
                lanc.dtvenda = c.getString(8);
				lanc.itens = c.getString(10);

                lanc.categ_descricao = getCategoriaDescricao(lanc.id_categoria);
				lanc.client_descricao = getClienteDescricao(lanc.id_cliente);
                
                
                
                
                totalPagar1 = totalPagar1 + ((lanc.pago == 0)? lanc.valor:0);
                
                totalPagar2 = totalPagar2 + ((lanc.pago == 2)? lanc.valor:0);
                
                totalPago1 = totalPago1 + ((lanc.pago == 1)? lanc.valor:0);
                
                totalPago2 = totalPago2 + ((lanc.pago == 2)? lanc.vparcial:0);
                
                totalPagar3 = totalPagar3 + ((lanc.pago == 2)? lanc.vparcial:0);
                
                totalPago = (totalPago1 + totalPago2);
                
                totalPagar = (totalPagar1 + totalPagar2 - totalPagar3);
                
             

            } while (c.moveToNext());

            
            
            totalGeral = (totalPagar + totalPago);
           
        }
        c.close();
        return lancamentos;
    }


    /**
     * Returns every entry in the table. Each row costs two more name lookups, so a table of n rows
     * runs 2n extra queries on top of the full scan.
     */
    public List<TabelaLancamento> listarLancamento() {
        Cursor c = getCursor();
        List<TabelaLancamento> lancamentos = new ArrayList<>();
        if (c.getCount() > 0) {
            c.moveToFirst();

            do {
                TabelaLancamento lanc = new TabelaLancamento();
                lancamentos.add(lanc);

                lanc.id = c.getLong(0);
                lanc.id_categoria = c.getLong(1);
                lanc.id_cliente = c.getLong(2);
                lanc.valor = c.getFloat(3);
                lanc.vencimento = c.getString(4);
                lanc.pago = c.getInt(5);
                lanc.produtos = c.getString(6);
                lanc.vparcial = c.getFloat(7);
                lanc.dtvenda = c.getString(8);
				lanc.itens = c.getString(10);

                lanc.categ_descricao = getCategoriaDescricao(lanc.id_categoria);
				lanc.client_descricao = getClienteDescricao(lanc.id_cliente);
                
                totalPagar1 = totalPagar1 + ((lanc.pago == 0)? lanc.valor:0);
                
                totalPagar2 = totalPagar2 + ((lanc.pago == 2)? lanc.valor:0);
                
                totalPago1 = totalPago1 + ((lanc.pago == 1)? lanc.valor:0);
                
                totalPago2 = totalPago2 + ((lanc.pago == 2)? lanc.vparcial:0);
                
                totalPagar3 = totalPagar3 + ((lanc.pago == 2)? lanc.vparcial:0);
                
                totalPago = (totalPago1 + totalPago2);
                
                totalPagar = (totalPagar1 + totalPagar2 - totalPagar3);
                
             
                
                

            } while (c.moveToNext());
            
            totalGeral = (totalPagar - totalPago);
           
        }
        c.close();
        return lancamentos;
    }

    /**
     * Lists through getCursor, so the date range applies to vencimento, and tipo and pago_opcao
     * choose status and order as described there. Each entry gets its id_parcelamento, and each
     * row adds into the detailed totals.
     */
    public List<TabelaLancamento> listarLancamento(String data_ini, String data_fim, long id_categoria, int tipo, int pago_opcao) {
        Cursor c = getCursor(data_ini, data_fim, id_categoria, tipo, pago_opcao);
        
        List<TabelaLancamento> lancamentos = new ArrayList<>();
        
        if (c.getCount() > 0) {
            c.moveToFirst();
            
            do {
                TabelaLancamento lanc = new TabelaLancamento();
                lancamentos.add(lanc);
                
                lanc.id = c.getLong(0);
                lanc.id_categoria = c.getLong(1);
                lanc.id_cliente = c.getLong(2);
                lanc.valor = c.getFloat(3);
                lanc.vencimento = c.getString(4);
                lanc.pago = c.getInt(5);
                lanc.produtos = c.getString(6);
                lanc.vparcial = c.getFloat(7);
                lanc.dtvenda = c.getString(8);
				lanc.id_parcelamento = c.getInt(9);
				lanc.itens = c.getString(10);
                lanc.categ_descricao = getCategoriaDescricao(lanc.id_categoria);
                lanc.client_descricao = getClienteDescricao(lanc.id_cliente);
                
                totalPagar1 = totalPagar1 + ((lanc.pago == 0)? lanc.valor:0);
                
                totalPagar2 = totalPagar2 + ((lanc.pago == 2)? lanc.valor:0);
                
                totalPago1 = totalPago1 + ((lanc.pago == 1)? lanc.valor:0);
                
                totalPago2 = totalPago2 + ((lanc.pago == 2)? lanc.vparcial:0);
                
                totalPagar3 = totalPagar3 + ((lanc.pago == 2)? lanc.vparcial:0);
                
                totalPago = (totalPago1 + totalPago2);
                
                totalPagar = (totalPagar1 + totalPagar2 - totalPagar3);
                
             

            } while (c.moveToNext());
            
            totalGeral = (totalPagar - totalPago);
           
        }
        

        c.close();
        return lancamentos;
    }
    
	
	/**
	 * Lists through getCursorHoje and keeps a simpler tally: only rows with pago 0 or pago 1
	 * count, and partly paid rows (pago 2) add nothing.
	 */
	public List<TabelaLancamento> listarLancamentoHoje(String data_ini, String data_fim, long id_categoria) {
        Cursor c = getCursorHoje(data_ini, data_fim, id_categoria);
        
        List<TabelaLancamento> lancamentos = new ArrayList<>();
        
        if (c.getCount() > 0) {
            c.moveToFirst();
            
            do {
                TabelaLancamento lanc = new TabelaLancamento();
                lancamentos.add(lanc);
                
                lanc.id = c.getLong(0);
                lanc.id_categoria = c.getLong(1);
                lanc.id_cliente = c.getLong(2);
                lanc.valor = c.getFloat(3);
                lanc.vencimento = c.getString(4);
                lanc.pago = c.getInt(5);
                lanc.produtos = c.getString(6);
                lanc.vparcial = c.getFloat(7);
                lanc.dtvenda = c.getString(8);
				lanc.id_parcelamento = c.getInt(9);
				lanc.itens = c.getString(10);
                lanc.categ_descricao = getCategoriaDescricao(lanc.id_categoria);
                lanc.client_descricao = getClienteDescricao(lanc.id_cliente);
                
                
                
                // Here totalPagar and totalPago are added to directly, while the detailed listings
                // overwrite them from the numbered subtotals on every row. Both styles share these
                // fields on one instance.
                totalPagar = totalPagar + ((lanc.pago == 0)? lanc.valor:0);
                
                totalPago = totalPago + ((lanc.pago == 1)? lanc.valor:0);
                

            } while (c.moveToNext());
            
            // Example from zero: an open 100 and a paid 30 give 100 - 30 = 70.
            totalGeral = (totalPagar - totalPago);
           
        }
        

        c.close();
        return lancamentos;
    }
	
	
	/**
	 * Returns the entries of one client in a due-date range through the date-range getCursorC,
	 * tallied the same simple way as listarLancamentoHoje.
	 */
	public List<TabelaLancamento> listarLancamentoC(String data_ini, String data_fim, long id_cliente) {
        Cursor c = getCursorC(data_ini, data_fim, id_cliente);
        
        List<TabelaLancamento> lancamentos = new ArrayList<>();
        
        if (c.getCount() > 0) {
            c.moveToFirst();
            
            do {
                TabelaLancamento lanc = new TabelaLancamento();
                lancamentos.add(lanc);
                
                lanc.id = c.getLong(0);
                lanc.id_categoria = c.getLong(1);
                lanc.id_cliente = c.getLong(2);
                lanc.valor = c.getFloat(3);
                lanc.vencimento = c.getString(4);
                lanc.pago = c.getInt(5);
                lanc.produtos = c.getString(6);
                lanc.vparcial = c.getFloat(7);
                lanc.dtvenda = c.getString(8);
				lanc.id_parcelamento = c.getInt(9);
				lanc.itens = c.getString(10);
                lanc.categ_descricao = getCategoriaDescricao(lanc.id_categoria);
                lanc.client_descricao = getClienteDescricao(lanc.id_cliente);
                
                
                
                totalPagar = totalPagar + ((lanc.pago == 0)? lanc.valor:0);
                
                totalPago = totalPago + ((lanc.pago == 1)? lanc.valor:0);
                

            } while (c.moveToNext());
            
            totalGeral = (totalPagar - totalPago);
           
        }
        

        c.close();
        return lancamentos;
    }
	
	/**
	 * Returns all entries of one client by ascending due date, tallied like listarLancamentoHoje.
	 */
	public List<TabelaLancamento> listarLancamentoPC(long id_cliente) {
        Cursor c = getCursorPC(id_cliente);
        
        List<TabelaLancamento> lancamentos = new ArrayList<>();
        
        if (c.getCount() > 0) {
            c.moveToFirst();
            
            do {
                TabelaLancamento lanc = new TabelaLancamento();
                lancamentos.add(lanc);
                
                lanc.id = c.getLong(0);
                lanc.id_categoria = c.getLong(1);
                lanc.id_cliente = c.getLong(2);
                lanc.valor = c.getFloat(3);
                lanc.vencimento = c.getString(4);
                lanc.pago = c.getInt(5);
                lanc.produtos = c.getString(6);
                lanc.vparcial = c.getFloat(7);
                lanc.dtvenda = c.getString(8);
				lanc.id_parcelamento = c.getInt(9);
				lanc.itens = c.getString(10);
                lanc.categ_descricao = getCategoriaDescricao(lanc.id_categoria);
                lanc.client_descricao = getClienteDescricao(lanc.id_cliente);
                
                
                
                totalPagar = totalPagar + ((lanc.pago == 0)? lanc.valor:0);
                
                totalPago = totalPago + ((lanc.pago == 1)? lanc.valor:0);
                

            } while (c.moveToNext());
            
            totalGeral = (totalPagar - totalPago);
           
        }
        

        c.close();
        return lancamentos;
    }
    
    
    /**
     * Returns the category's descricao, or an empty string when no category row has that id, so a
     * listed entry without a matching category shows no text.
     */
    public String getCategoriaDescricao(long id_categoria) {
        String Categoria = "";

        // One query on categoria per call; every listing calls this once per row.
        Cursor cat = getCursorCategoria(id_categoria);

        if (cat.getCount() > 0) {
            cat.moveToFirst();
            Categoria = cat.getString(0);
        }
        // The cursor is closed whether or not a row was found, since this runs for every listed
        // row.
        cat.close();

        return Categoria;
    }


    /**
     * Returns the client's nome, or an empty string when no client row has that id; like the
     * category lookup, it runs once per listed row.
     */
    public String getClienteDescricao(long id_cliente) {
        String Cliente = "";

        Cursor clie = getCursorCliente(id_cliente);

        if (clie.getCount() > 0) {
            clie.moveToFirst();
            Cliente = clie.getString(0);
        }
        clie.close();

        return Cliente;
    }



	public TabelaLancamento listarTudo() {
        Cursor c = getCursor();
        List<TabelaLancamento> lancamentos = new ArrayList<>();
        if (c.getCount() > 0) {
            c.moveToFirst();

            do {
                TabelaLancamento lanc = new TabelaLancamento();
                lancamentos.add(lanc);
                lanc.id = c.getLong(0);
                lanc.id_categoria = c.getLong(1);
                lanc.id_cliente = c.getLong(2);
                lanc.valor = c.getFloat(3);
                lanc.vencimento = c.getString(4);
                lanc.pago = c.getInt(5);
                lanc.produtos = c.getString(6);
                lanc.vparcial = c.getFloat(7);
                lanc.dtvenda = c.getString(8);
				lanc.id_parcelamento = c.getInt(9);
				lanc.itens = c.getString(10);
                

            } while (c.moveToNext());
        }
        c.close();
        return null;
    }
	
	/**
	 * Sum of valor over every installment of the group, whatever its status. A SUM query without
	 * GROUP BY always yields one row, so the count test passes even for a group id with no rows.
	 */
	public float getTotalLancamento(long id_parcelamento) {
		float total = 0;
	    Cursor c = getCursorSoma(id_parcelamento);
	    if (c.getCount() > 0) {
	      c.moveToFirst();
	      // Reads the single aggregate column at index 0.
	      total = c.getFloat(0);
	    }

	    return total;
	}
	
	public Cursor getCursorSoma(long id_parcelamento) {
		Cursor cursor;
		try{
			cursor = dba.rawQuery(
					"SELECT SUM(" + "valor" + ") FROM " + NOME_TABELA_LANCAMENTO
							+ " WHERE id_parcelamento = '" + id_parcelamento
							+ "'", null);
		}catch (SQLException ex) {
			cursor = null;
			Log.e(CATEGORIA, "Erro ao buscar os lancamentos: " + ex.toString());
		}
		return cursor;
	}
	
	
	
    /**
     * Sum of the partial amounts (vparcial) of installments with pago 2 in the group. Example:
     * installments of 100 paid, 100 partly paid with vparcial 40 and 100 open give 40 here,
     * against 300 from getTotalLancamento and 100 from getTotalLancamentoPago.
     */
    public float getTotalLancamentoParcial(long id_parcelamento) {
        float totalParcial = 0;
        Cursor c2 = getCursorSomaParcial(id_parcelamento);
        if (c2.getCount() > 0) {
          c2.moveToFirst();
          totalParcial = c2.getFloat(0);
        }

        return totalParcial;
    }
    
    
    /**
     * In SQLite, == is the equality operator, the same as =.
     */
    public Cursor getCursorSomaParcial(long id_parcelamento) {
		Cursor cursor;
		try{
			cursor = dba.rawQuery(
					"SELECT SUM(" + "vparcial" + ") FROM " + NOME_TABELA_LANCAMENTO
							+ " WHERE id_parcelamento = '" + id_parcelamento
							+ "'" + "  AND pago == 2", null);
		}catch (SQLException ex) {
			cursor = null;
			Log.e(CATEGORIA, "Erro ao buscar os lancamentos: " + ex.toString());
		}
		return cursor;
	}
    

    /**
     * Sum of valor over fully paid installments (pago 1) of the group; partly paid ones are
     * counted only by getTotalLancamentoParcial.
     */
    public float getTotalLancamentoPago(long id_parcelamento) {
        float totalPago = 0;
        Cursor c1 = getCursorSomaPago(id_parcelamento);
        if (c1.getCount() > 0) {
          c1.moveToFirst();
          totalPago = c1.getFloat(0);
        }

        return totalPago;
    }
    
    public Cursor getCursorSomaPago(long id_parcelamento) {
		Cursor cursor;
		try{
			cursor = dba.rawQuery(
					"SELECT SUM(" + "valor" + ") FROM " + NOME_TABELA_LANCAMENTO
							+ " WHERE id_parcelamento = '" + id_parcelamento
							+ "'" + " AND pago == 1", null);
		}catch (SQLException ex) {
			cursor = null;
			Log.e(CATEGORIA, "Erro ao buscar os lancamentos: " + ex.toString());
		}
		return cursor;
	}
    
    /**
     * Loads one entry by _id for editing. When no row matches, the returned object is as new
     * TabelaLancamento() leaves it. Category and client names are not resolved here, and no total
     * changes.
     */
    public TabelaLancamento editarLancamento(long id) {
        Cursor c = getCursor(id);
        TabelaLancamento lanc = new TabelaLancamento();
        if (c.getCount() > 0) {
            c.moveToFirst();

                lanc.id = c.getLong(0);
                lanc.id_categoria = c.getLong(1);
                lanc.id_cliente = c.getLong(2);
                lanc.valor = c.getFloat(3);
                lanc.vencimento = c.getString(4);
                lanc.pago = c.getInt(5);
                lanc.produtos = c.getString(6);
                lanc.vparcial = c.getFloat(7);
                lanc.dtvenda = c.getString(8);
				lanc.id_parcelamento = c.getInt(9);
				lanc.itens = c.getString(10);
        }
        c.close();
        return lanc;
    }
	
	/**
	 * Returns the entries of one client, with tipo choosing status and order as in
	 * getCursorLancamentoCliente. The tally is the simple one: pago 0 adds to totalPagar and pago
	 * 1 adds to totalPago.
	 */
	public List<TabelaLancamento> listarLancamentosClientes(long id_cliente, int tipo) {
        Cursor c = getCursorLancamentoCliente(id_cliente, tipo);
        
        List<TabelaLancamento> lancamentos = new ArrayList<>();
        
        if (c.getCount() > 0) {
            c.moveToFirst();

            do {
                TabelaLancamento lanc = new TabelaLancamento();
                lancamentos.add(lanc);
                
                lanc.id = c.getLong(0);
                lanc.id_categoria = c.getLong(1);
                lanc.id_cliente = c.getLong(2);
                lanc.valor = c.getFloat(3);
                lanc.vencimento = c.getString(4);
                lanc.pago = c.getInt(5);
                lanc.produtos = c.getString(6);
                lanc.vparcial = c.getFloat(7);
                lanc.dtvenda = c.getString(8);
				lanc.id_parcelamento = c.getInt(9);
				lanc.itens = c.getString(10);
                lanc.categ_descricao = getCategoriaDescricao(lanc.id_categoria);
                lanc.client_descricao = getClienteDescricao(lanc.id_cliente);
                
                totalPagar = totalPagar + ((lanc.pago == 0)? lanc.valor:0);
                
                totalPago = totalPago + ((lanc.pago == 1)? lanc.valor:0);

            } while (c.moveToNext());
            
            // Example from zero: entries of 80 open, 50 paid and 60 partly paid give 80 - 50 = 30,
            // because the partly paid one counts in neither total.
            totalGeral = (totalPagar - totalPago);
           
        }

        c.close();
        return lancamentos;
    }
	
	
	/**
	 * tipo 1 and 2 list every status, newest due date first and oldest first respectively. tipo 3
	 * lists open entries (pago 0) and tipo 4 partly paid ones (pago 2), both oldest first; tipo 5
	 * lists paid entries (pago 1), newest first. Any other value lists every status, oldest first.
	 */
	public Cursor getCursorLancamentoCliente(long id_cliente, int tipo) {

        Cursor cursor;
        
        try {
            String where = "(id_cliente = " + id_cliente + ")";

            String orderBy = "vencimento DESC";
            
            if (tipo == 1){        		
        		orderBy = "vencimento DESC";

        	} else if (tipo == 2){
        		orderBy = "vencimento ASC";
        	}else if (tipo == 3){
        		where = "(id_cliente = " + id_cliente + ")";
        		where += " AND " +"(pago = 0)";
        		orderBy = "vencimento ASC";     	
        	}else if (tipo == 4){
        		where = "(id_cliente = " + id_cliente + ")";
        		where += " AND " +"(pago = 2)";
        		orderBy = "vencimento ASC";
        	}else if (tipo == 5){
        		where = "(id_cliente = " + id_cliente + ")";
        		where += " AND " +"(pago = 1)";
        		orderBy = "vencimento DESC";
        	}else {        		
        		orderBy = "vencimento ASC";
        	}
            
            cursor = dba.query(NOME_TABELA_LANCAMENTO, TabelaLancamento.colunas, where, null, null, null, orderBy);
           
            
        } catch (SQLException ex) {
            cursor = null;
            Log.e(CATEGORIA, "Erro ao buscar os lancamentos: " + ex.toString());
        }
        
        return cursor;
    }
	
	
	/**
	 * Loads one entry through getCursorParc, an _id lookup with the same query as getCursor(long).
	 * Like editarLancamento, it resolves no names and changes no total.
	 */
	public TabelaLancamento listarLancamentos(long id_tab) {
        Cursor c = getCursorParc(id_tab);
        TabelaLancamento lanc = new TabelaLancamento();
        if (c.getCount() > 0) {
            c.moveToFirst();

            	lanc.id = c.getLong(0);
                lanc.id_categoria = c.getLong(1);
                lanc.id_cliente = c.getLong(2);
                lanc.valor = c.getFloat(3);
                lanc.vencimento = c.getString(4);
                lanc.pago = c.getInt(5);
                lanc.produtos = c.getString(6);
                lanc.vparcial = c.getFloat(7);
                lanc.dtvenda = c.getString(8);
				lanc.id_parcelamento = c.getInt(9);
				lanc.itens = c.getString(10);
        }
        c.close();
        return lanc;
    }
	
	public Cursor getCursorParc(long id) {
        Cursor cursor;
        try {
            String where = "(_id = " + id + ")";

            cursor = dba.query(NOME_TABELA_LANCAMENTO, TabelaLancamento.colunas, where, null, null, null, null);

        } catch (SQLException ex) {
            cursor = null;
            Log.e(CATEGORIA, "Erro ao buscar o Lancamento selecionado: " + ex.toString());
        }
        return cursor;
    }

	
    /**
     * Returns the installments of one group, with status and order chosen by tipo as in
     * getCursorParcLista, plus names and the detailed totals as in listarLancamentoVenda.
     */
    public List<TabelaLancamento> listarLancamentoParcelados(long id_parcelamento, int tipo) {
        Cursor c = getCursorParcLista(id_parcelamento, tipo);
        
        List<TabelaLancamento> lancamentos = new ArrayList<>();
        
        if (c.getCount() > 0) {
            c.moveToFirst();

            do {
                TabelaLancamento lanc = new TabelaLancamento();
                lancamentos.add(lanc);
                
                lanc.id = c.getLong(0);
                lanc.id_categoria = c.getLong(1);
                lanc.id_cliente = c.getLong(2);
                lanc.valor = c.getFloat(3);
                lanc.vencimento = c.getString(4);
                lanc.pago = c.getInt(5);
                lanc.produtos = c.getString(6);
                lanc.vparcial = c.getFloat(7);
                lanc.dtvenda = c.getString(8);
				lanc.itens = c.getString(10);

                lanc.categ_descricao = getCategoriaDescricao(lanc.id_categoria);
                lanc.client_descricao = getClienteDescricao(lanc.id_cliente);
                
                totalPagar1 = totalPagar1 + ((lanc.pago == 0)? lanc.valor:0);
                
                totalPagar2 = totalPagar2 + ((lanc.pago == 2)? lanc.valor:0);
                
                totalPago1 = totalPago1 + ((lanc.pago == 1)? lanc.valor:0);
                
                totalPago2 = totalPago2 + ((lanc.pago == 2)? lanc.vparcial:0);
                
                totalPagar3 = totalPagar3 + ((lanc.pago == 2)? lanc.vparcial:0);
                
                totalPago = (totalPago1 + totalPago2);
                
                totalPagar = (totalPagar1 + totalPagar2 - totalPagar3);
                
             

            } while (c.moveToNext());
            
            totalGeral = (totalPagar - totalPago);
           
        }
        c.close();
        return lancamentos;
    }
    
	/**
	 * Uses the same tipo table as getCursorLancamentoCliente, applied to one id_parcelamento
	 * instead of one client.
	 */
	public Cursor getCursorParcLista(long id_parcelamento, int tipo) {

        Cursor cursor;
        
        try {
            String where = "(id_parcelamento = " + id_parcelamento + ")";

            String orderBy = "vencimento DESC";
            
            if (tipo == 1){        		
        		orderBy = "vencimento DESC";

        	} else if (tipo == 2){
        		orderBy = "vencimento ASC";
        	}else if (tipo == 3){
        		where = "(id_parcelamento = " + id_parcelamento + ")";
        		where += " AND " +"(pago = 0)";
        		orderBy = "vencimento ASC";     	
        	}else if (tipo == 4){
        		where = "(id_parcelamento = " + id_parcelamento + ")";
        		where += " AND " +"(pago = 2)";
        		orderBy = "vencimento ASC";
        	}else if (tipo == 5){
        		where = "(id_parcelamento = " + id_parcelamento + ")";
        		where += " AND " +"(pago = 1)";
        		orderBy = "vencimento DESC";
        	}else {        		
        		orderBy = "vencimento ASC";
        	}
            
            cursor = dba.query(NOME_TABELA_LANCAMENTO, TabelaLancamento.colunas, where, null, null, null, orderBy);
           
            
        } catch (SQLException ex) {
            cursor = null;
            Log.e(CATEGORIA, "Erro ao buscar o Lancamento selecionado: " + ex.toString());
        }
        
        return cursor;
    }

	

    /**
     * Closes the shared static handle, so every instance and getLastId lose the database until a
     * new instance is constructed.
     */
    public void fechar() {
        if (dba != null) {
            dba.close();
        }
    }

    public float totalReceita(long id_categoria) {

        return 0;
    }


}
