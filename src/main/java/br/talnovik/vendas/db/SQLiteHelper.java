/*
 * Creates and upgrades the app's SQLite schema through SQLiteOpenHelper's callbacks. onCreate runs
 * the create scripts it was given when the database file is new, and onUpgrade adds columns and
 * tables step by step when the stored version is older. It also keeps its own optional connection
 * in db, which resetDbConnection opens by path and cleanup closes, apart from the connection the
 * base class hands out.
 */
package br.talnovik.vendas.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

@SuppressLint("SdCardPath")
class SQLiteHelper extends SQLiteOpenHelper {
	private static final String CATEGORIA = "vendas";

	/**
	 * Statements that onCreate runs in array order; the constructor supplies them once.
	 */
	private String[] scriptSQLCreate;
	private String scriptSQLDelete;

	/**
	 * Stays null until resetDbConnection runs, and getDb returns it as it is.
	 */
	private SQLiteDatabase db;

	SQLiteHelper(Context context, String nomeBanco, int versaoBanco, String[] scriptSQLCreate, String scriptSQLDelete) {
		super(context, nomeBanco, null, versaoBanco);

		this.scriptSQLCreate = scriptSQLCreate;
		this.scriptSQLDelete = scriptSQLDelete;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(CATEGORIA, "Criando banco com sql");
        // Each script runs in array order; an empty array creates no tables, and a failing
        // statement throws out of onCreate.
        int qtdeScripts = scriptSQLCreate.length;
        String sql;

        for (int i = 0; i < qtdeScripts; i++) {
        	sql = scriptSQLCreate[i];
        	Log.i(CATEGORIA, sql);
        	db.execSQL(sql);
        }
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(CATEGORIA, "Atualizando da versão " + oldVersion + " para "
				+ newVersion + ". Todos os registros serão deletados.");
		// The delete script is only logged here. The steps below only add columns and tables, so
		// existing rows are kept.
		Log.i(CATEGORIA, scriptSQLDelete);
		// Branches are chosen by the stored version: from 1 this adds all four columns, from 2
		// three of them, and from 3 only dtvenda. From 3 to 5, for example, dtvenda is added and
		// then the block for versions up to 4 runs.
		if (oldVersion < 2) {
			db.execSQL("ALTER TABLE lancamento ADD COLUMN produtos TEXT");
			db.execSQL("ALTER TABLE lancamento ADD COLUMN vparcial decimal(14,2) default '0.00'");
			db.execSQL("ALTER TABLE cliente ADD COLUMN foto TEXT");
			db.execSQL("ALTER TABLE lancamento ADD COLUMN dtvenda date default NULL");
		}
		if (oldVersion == 2) {
			db.execSQL("ALTER TABLE lancamento ADD COLUMN vparcial decimal(14,2) default '0.00'");
			db.execSQL("ALTER TABLE cliente ADD COLUMN foto TEXT");
			db.execSQL("ALTER TABLE lancamento ADD COLUMN dtvenda date default NULL");
		}
		if (oldVersion == 3) {
			db.execSQL("ALTER TABLE lancamento ADD COLUMN dtvenda date default NULL");
		}
		// Every version before 5 lacks id_parcelamento, itens and the product tables, so this
		// branch runs after the one above. The CREATE lines must stay the same as the create
		// scripts in criaBanco.
		if (oldVersion <= 4) {
			db.execSQL("ALTER TABLE lancamento ADD COLUMN id_parcelamento integer not null default '0'");
			db.execSQL("ALTER TABLE lancamento ADD COLUMN itens text default ''");
			db.execSQL("CREATE TABLE produto ( _id integer not null primary key autoincrement, nome text default '', fabricante text default '', id_categoria integer not null default '0', valorcusto decimal(14,2) default '0.00', valorvenda decimal(14,2) default '0.00', quantidade integer not null default '0')");
			db.execSQL("CREATE TABLE produtotemp ( _id integer not null primary key autoincrement, id_produto integer not null default '0', nome text default '', fabricante text default '', id_categoria integer not null default '0', valorcusto decimal(14,2) default '0.00', valorvenda decimal(14,2) default '0.00', subtotal decimal(14,2) default '0.00', quantidade integer not null default '0')");
		}
	}

    public SQLiteDatabase getDb() {
        return db;
    }

    public void resetDbConnection() {
        Log.i("Database", "resetting database connection (close and re-open).");
        // Closes any earlier connection first, so it is not left open when db is replaced.
        cleanup();

        db = SQLiteDatabase.openDatabase("/data/data/br.talnovik.vendas/databases/vendas.db", null, Context.MODE_PRIVATE);
    }

    public void cleanup() {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }
}
