/*
 * Keeps due dates in the lancamento table of the app's private vendas.db: salvar inserts a date
 * only when getCursor finds no row for it with pago 0 or 2, and getNotificacao reads the pago
 * value of the first such row.
 */
package br.talnovik.vendas.repositorio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class RepositorioAlarme {

	private static final String CATEGORIA = "vendas";
	public static final String NOME_TABELA = "lancamento";
	private static final String NOME_BANCO = "vendas.db";
	protected SQLiteDatabase dba;


	public RepositorioAlarme(Context ctx) {
		this.dba = ctx.openOrCreateDatabase(NOME_BANCO, Context.MODE_PRIVATE, null);

		this.dba.disableWriteAheadLogging();
	}


	public void salvar(String vencimento) {

		if(!getAlarmeGravado(vencimento))
			inserir(vencimento);

	}


	public long inserir(String vencimento) {
		ContentValues vl = new ContentValues();
		vl.put("vencimento", vencimento);
		// New rows start with pago 0, which getCursor matches, so saving the same date again adds
		// nothing.
		vl.put("pago", 0);

		return dba.insert(NOME_TABELA, "", vl);
	}

	public Cursor getCursor(String vencimento){
		Cursor c = null;

		try{
			// AND binds tighter than OR, so this selects rows for the date whose pago is 0 or 2,
			// and both placeholders take that date.
			String sql = "(vencimento = ?) and (pago = '0') OR (vencimento = ?) and (pago = '2') ";
			String[] argumentos = new String[] {vencimento, vencimento};
			String[] campos = new String[] {"_id", "vencimento", "pago" };
			c = dba.query(NOME_TABELA, campos, sql, argumentos, null, null, null);
		}catch(SQLException ex){
			Log.e(CATEGORIA, "Erro ao pegar dados da Tabela Lancamento: "
					+ ex.toString());
		}

		// Null when the query throws.
		return c;
	}


	public boolean getAlarmeGravado(String vencimento){

		Cursor c = getCursor(vencimento);

		if(c.getCount() > 0){
			dba.close();
			return true;

		}else{
			return false;

		}
	}

	public boolean getNotificacao(String vencimento){
		Cursor c = getCursor(vencimento);

		if(c.getCount() > 0){
			c.moveToFirst();
			// Index 2 is pago, following the order in campos.
			if(c.getInt(2) == 1){
				return true;
			}else{
				return false;
			}
		}else{
			return true;
		}
	}

}
