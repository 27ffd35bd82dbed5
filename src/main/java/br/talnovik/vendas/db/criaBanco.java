/*
 * Opens the app's vendas.db through SQLiteHelper at schema version 5, handing it the full create
 * scripts for a new install. The writable database is kept in db for subclasses, and fechar closes
 * it again through the helper.
 */
package br.talnovik.vendas.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class criaBanco {
	private static final String NOME_BANCO = "vendas.db";
	/**
	 * Raising this number makes the helper call onUpgrade for older files, so its branches must
	 * cover every version below it.
	 */
	private static final int VERSAO_BANCO = 5;

	protected SQLiteDatabase db;
	private SQLiteHelper dbHelper;

	/**
	 * Must match the tables and columns that the upgrade steps in SQLiteHelper produce, so new and
	 * upgraded installs end with the same schema.
	 */
	private static final String[] SCRIPT_DATABASE_CREATE = new String[] {
			"CREATE TABLE categoria    ( _id integer not null primary key autoincrement, descricao varchar(80), st_tipo smallint default '0');",
			"CREATE TABLE lancamento   ( _id integer not null primary key autoincrement, id_categoria integer not null default '0', id_cliente integer not null default '0', valor decimal(14,2) default '0.00', vencimento date default NULL, pago int(1) default '0', produtos text, vparcial decimal(14,2) default '0.00', dtvenda date default NULL, id_parcelamento integer not null default '0', itens text default ''); ",
			"CREATE TABLE cliente      ( _id integer not null primary key autoincrement, nome text default '', telefone text default '', endereco text default '', observacao text default '', foto text);",
			"CREATE TABLE produto      ( _id integer not null primary key autoincrement, nome text default '', fabricante text default '', id_categoria integer not null default '0', valorcusto decimal(14,2) default '0.00', valorvenda decimal(14,2) default '0.00', quantidade integer not null default '0')",
			"CREATE TABLE produtotemp  ( _id integer not null primary key autoincrement, id_produto integer not null default '0', nome text default '', fabricante text default '', id_categoria integer not null default '0', valorcusto decimal(14,2) default '0.00', valorvenda decimal(14,2) default '0.00', subtotal decimal(14,2) default '0.00', quantidade integer not null default '0')"
		};

	private static final String SCRIPT_DATABASE_DELETE = "DROP TABLE IF EXISTS lancamento; DROP TABLE IF EXISTS categoria; DROP TABLE IF EXISTS cliente; DROP TABLE IF EXISTS produto; DROP TABLE IF EXISTS produtotemp";

	public criaBanco(Context ctx) {
		dbHelper = new SQLiteHelper(ctx, NOME_BANCO, VERSAO_BANCO,
				SCRIPT_DATABASE_CREATE, SCRIPT_DATABASE_DELETE);

		// The helper's onCreate or onUpgrade actually runs inside getWritableDatabase, before any
		// query can use the database.
		db = dbHelper.getWritableDatabase();
		db.disableWriteAheadLogging();
	}
	  public void fechar() {
		    // Closing the helper closes db too, so db must not be used after fechar.
		    if (dbHelper != null) {
		      dbHelper.close();
		    }
	}
}
