/*
 * Reads clients, products and categories from vendas.db and searches the device contacts,
 * returning Android cursors. The constructor opens the database file directly with
 * openOrCreateDatabase, apart from the helper used by criaBanco, and every query method uses that
 * one connection. The Busca methods share a pattern: null or empty text lists all rows sorted with
 * a localized collation, and any other text does a distinct substring LIKE search. Cursors from
 * the local tables are moved to their first row before they are returned.
 */
package br.talnovik.vendas.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract;

public class buscaSql {
	/**
	 * Column names shared by the queries below, also usable by callers reading the returned
	 * cursors.
	 */
	public static final String KEY_ID = "_id";
	public static final String KEY_NOME = "nome";
	public static final String KEY_FABRICANTE = "fabricante";
	public static final String KEY_DESCRICAO = "descricao";
	public static final String KEY_IDCATEGORIA = "id_categoria";
	public static final String KEY_TELEFONE = "telefone";
	public static final String KEY_ENDERECO = "endereco";
	public static final String KEY_OBSERVACAO = "observacao";
	public static final String KEY_TIPO = "st_tipo";
	public static final String KEY_VALORCUSTO = "valorcusto";
	public static final String KEY_VALORVENDA = "valorvenda";
	public static final String KEY_QUANTIDADE = "quantidade";
	
	private static final String NOME_BANCO  = "vendas.db";
	
	private static final String NOME_TABELA_CLIENTE = "cliente";
	private static final String NOME_TABELA_CATEGORIA = "categoria";
	private static final String NOME_TABELA_PRODUTO = "produto";
	
	private SQLiteDatabase db;
	
	Context contexto;
	
	public buscaSql(Context ctx) {
		// Creates the file if it is missing but runs no create scripts, so the tables exist only
		// once criaBanco's helper has opened the database.
		db = ctx.openOrCreateDatabase(NOME_BANCO, Context.MODE_PRIVATE, null);
		contexto = ctx;
		// Turns off write-ahead logging on this connection, as criaBanco does on its own.
		db.disableWriteAheadLogging();
	}
	
	public Cursor BuscaCliente (String s) throws SQLException {
		
		Cursor c = null;
		
		// Null and empty text both take the list-all branch, ordered by name.
		if ((s == null) || (s.length() == 0)) {
				c = db.query(	NOME_TABELA_CLIENTE,
						new String[] { KEY_ID, KEY_NOME, KEY_TELEFONE, KEY_ENDERECO, KEY_OBSERVACAO}, 
						null , 
						null, null, null, KEY_NOME +" COLLATE LOCALIZED ASC");
		} else {
				// The distinct query wraps the text in %, so it matches anywhere in the name and
				// ignores ASCII case; s = "ana", for example, finds "Mariana". This branch has no
				// ORDER BY.
				c = db.query(true,
						NOME_TABELA_CLIENTE,
						new String[] { KEY_ID, KEY_NOME, KEY_TELEFONE, KEY_ENDERECO, KEY_OBSERVACAO}, KEY_NOME + " like ?", 
						new String[] { "%" + s + "%" }, null,	null, null, null);
		}
		// Puts the cursor on its first row so callers can read it without moving it; with no rows
		// the empty cursor is still returned.
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}
	
	public Cursor ListaCliente () {
		Cursor c = db.query(	NOME_TABELA_CLIENTE,
				new String[] { KEY_ID, KEY_NOME, KEY_TELEFONE, KEY_ENDERECO, KEY_OBSERVACAO}, 
				null , 
				null, null, null, KEY_NOME +" COLLATE LOCALIZED ASC");
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}
	
	public Cursor BuscaProduto (String s) throws SQLException {
		Cursor c = null;
		if ((s == null) || (s.length() == 0)) {
				c = db.query(	NOME_TABELA_PRODUTO,
						new String[] { KEY_ID, KEY_NOME, KEY_FABRICANTE, KEY_IDCATEGORIA, KEY_VALORCUSTO, KEY_VALORVENDA, KEY_QUANTIDADE}, 
						null , 
						null, null, null, KEY_NOME +" COLLATE LOCALIZED ASC");
		} else {
				c = db.query(true,
						NOME_TABELA_PRODUTO,
						new String[] { KEY_ID, KEY_NOME, KEY_FABRICANTE, KEY_IDCATEGORIA, KEY_VALORCUSTO, KEY_VALORVENDA, KEY_QUANTIDADE}, KEY_NOME + " like ?", 
						new String[] { "%" + s + "%" }, null,	null, null, null);
		}

		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}
	public Cursor ListaProduto () {
		Cursor c = db.query(	NOME_TABELA_PRODUTO,
				new String[] {  KEY_ID, KEY_NOME, KEY_NOME, KEY_FABRICANTE, KEY_IDCATEGORIA, KEY_VALORCUSTO, KEY_VALORVENDA, KEY_QUANTIDADE }, 
				null , 
				null, null, null, KEY_NOME +" COLLATE LOCALIZED ASC");
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}
	
	public Cursor BuscaCategoria (String s) throws SQLException {
		
		Cursor c = null;
		
		if ((s == null) || (s.length() == 0)) {
				c = db.query(	NOME_TABELA_CATEGORIA,
						new String[] { KEY_ID, KEY_DESCRICAO, KEY_TIPO },
						null , 
						null, null, null, KEY_DESCRICAO +" COLLATE LOCALIZED ASC");
		} else {
				// Only this filtered branch leaves out the row with _id 9999; the empty-text
				// branch above returns it.
				c = db.query(true,
						NOME_TABELA_CATEGORIA,
						new String[] { KEY_ID, KEY_DESCRICAO, KEY_TIPO },
						KEY_ID + "!=  9999"+ " AND " + KEY_DESCRICAO + " like ?", 
						new String[] { "%" + s + "%" }, null,	null, null, null);
		}
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}
	
	public Cursor ListaCategoria () {
		// Always leaves out _id 9999, unlike ListarCategoria below, which returns every category.
		Cursor c = db.query(	NOME_TABELA_CATEGORIA,
				new String[] { KEY_ID, KEY_DESCRICAO, KEY_TIPO },
				KEY_ID + "!=  9999" ,
				null, null, null, KEY_DESCRICAO +" COLLATE LOCALIZED ASC");
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}
	
	/**
	 * Same as BuscaCategoria, but neither branch excludes any row.
	 */
	public Cursor BuscarCategoria (String s) throws SQLException {
		
		Cursor c = null;
		
		if ((s == null) || (s.length() == 0)) {
				c = db.query(	NOME_TABELA_CATEGORIA,
						new String[] { KEY_ID, KEY_DESCRICAO, KEY_TIPO },
						null , 
						null, null, null, KEY_DESCRICAO +" COLLATE LOCALIZED ASC");
		} else {
				c = db.query(true,
						NOME_TABELA_CATEGORIA,
						new String[] { KEY_ID, KEY_DESCRICAO, KEY_TIPO },
						KEY_DESCRICAO + " like ?", 
						new String[] { "%" + s + "%" }, null,	null, null, null);
		}
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}
	
	public Cursor ListarCategoria () {
		Cursor c = db.query(	NOME_TABELA_CATEGORIA,
				new String[] { KEY_ID, KEY_DESCRICAO, KEY_TIPO },
				null , 
				null, null, null, KEY_DESCRICAO +" COLLATE LOCALIZED ASC");
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}
	
	
	public Cursor BuscaContatos (String s) throws SQLException {
	
		// Queries the system contacts provider, which needs the contacts read permission. The
		// cursor is returned as the resolver gives it: it is not moved to the first row and may be
		// null.
		ContentResolver cr = contexto.getContentResolver();
		String [] projection = new String []{ ContactsContract.Contacts._ID ,
											  ContactsContract.Contacts.LOOKUP_KEY,
											  ContactsContract.Contacts.HAS_PHONE_NUMBER,
											  ContactsContract.Contacts.DISPLAY_NAME_PRIMARY };
		String selectionClause =  "display_name like ?";
		// Unlike the other searches, a null s is not treated as empty; string concatenation turns
		// it into the pattern %null%.
		String [] selectionArgs = { '%' + s + '%' }; 
		Cursor contatos = cr.query(ContactsContract.Contacts.CONTENT_URI, projection, 
									selectionClause, selectionArgs, null);
		
		return(contatos);
	}
	
}
