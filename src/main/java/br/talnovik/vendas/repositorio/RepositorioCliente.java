/*
 * Reads and writes customer rows and the payment entries tied to them in the app's local SQLite
 * database, always through the static handle `dba`. Every public call needs `dba` to be open, so
 * the constructor must run first and `fechar` ends use for all instances. Writes go through
 * `salvar`, which calls `inserir` or `atualizar`. The `getCursor*` and `buscaNome` methods build
 * queries, and the `listar*`, `editar*` and `buscar*` methods read those cursors into
 * `TabelaCliente` objects, arrays or totals. Customers are linked to entries by the `id_cliente`
 * column of `lancamento`.
 */
package br.talnovik.vendas.repositorio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.talnovik.vendas.R;
import br.talnovik.vendas.tabela.TabelaCliente;
import br.talnovik.vendas.tabela.TabelaLancamento;

import java.util.ArrayList;
import java.util.List;

public class RepositorioCliente
{
	/*--------------------------------------------------*/
	private static final String CATEGORIA    = "vendas";
	// Nomes das tabelas
	public  static final String NOME_TABELA_LANCAMENTO = "lancamento";
	/**
	 * Table names are public so other classes can build queries against the same tables.
	 */
	public  static final String NOME_TABELA_CLIENTE = "cliente";
	/*--------------------------------------------------*/
	// Constantes
	private static final String   NOME_BANCO  = "vendas.db";
	/*--------------------------------------------------*/
	// Objetos
	protected static SQLiteDatabase dba;
	/*--------------------------------------------------*/
	// Variaveis UI
	Context contexto;
	/*--------------------------------------------------*/

	/*--------------------------------------------------*/
	// Contrutor
	public RepositorioCliente( Context ctx )
	{
        // Mode 0 opens `vendas.db` privately to the app and creates the file if it is absent; the
        // null factory makes it use the default cursor.
        dba = ctx.openOrCreateDatabase( NOME_BANCO, 0, null );
        // Kept so the combo methods can load the placeholder title from resources.
        contexto = ctx;
        // deshabilita o WAL
        dba.disableWriteAheadLogging();
	    /*-------------------------------------------*/
	}
	/*--------------------------------------------------*/
	
	
	/***********************************************************************
	 *                                                                     *
	 *                      Manipulação do CRUD da tabela                  *
	 *                                                                     *
	 **********************************************************************/	
	
	// Insere um cliente ou salva a alteração
	public long salvar( TabelaCliente cliente )
	{
		// An id of 0 marks a customer not yet stored. Any other value is treated as an existing
		// `_id`.
		long cliente_id = cliente.id;
		
		if( cliente_id != 0 )
		{
			// The update count is discarded, so an id that matches no row still returns that id
			// unchanged.
			atualizar( cliente );
		}else{
			// Gets the new row id from `inserir`, or -1 if SQLite rejected the insert.
			cliente_id = inserir( cliente );
		}
		return cliente_id;
	}

	// Insere no banco novo cliente
	public long inserir( TabelaCliente cliente )
	{
		ContentValues valores = new ContentValues();

		// Only these four columns are written. `_id` is left for SQLite to assign.
		valores.put( "nome"      , cliente.nome      );
        valores.put( "telefone"  , cliente.telefone  );
        valores.put( "endereco"  , cliente.endereco  );
        valores.put( "observacao", cliente.observacao );


		// Returns the generated row id that `salvar` passes back to the caller.
		return dba.insert( NOME_TABELA_CLIENTE, "", valores );
	}

	// Atualiza cliente alterado
	public int atualizar( TabelaCliente cli )
	{
		ContentValues valores = new ContentValues();
		
		valores.put( "nome"      , cli.nome      );
        valores.put( "telefone"  , cli.telefone  );
        valores.put( "endereco"  , cli.endereco  );
        valores.put( "observacao", cli.observacao );

		// Builds a filter on the primary key, so normally at most one row is updated; for example,
		// id 7 gives `(_id=7)`.
		String cliente_id = "(_id=" + cli.id + ")";

		// Returns the number of rows changed: 0 when the id is absent, 1 when it is found.
		return dba.update( NOME_TABELA_CLIENTE, valores, cliente_id, null );
	}
	
	// Atualiza todos pagto de um cliente
	public int atualizarPagto( long cli_id )
	{
		// The entity is used only to hold the value 1 that marks an entry as paid.
		TabelaLancamento lan = new TabelaLancamento();

		lan.pago = 1;
        ContentValues valores = new ContentValues();

		valores.put( "pago", Integer.valueOf( lan.pago ) );

		// Matches every entry of the customer regardless of due date, so all of them are marked
		// paid in one update. For example, customer 3 with five entries returns 5.
		String lancamento_aux = "(id_cliente=" + cli_id + ")";

		return dba.update( NOME_TABELA_LANCAMENTO, valores, lancamento_aux, null );
	}
	
	// Remove um Cliente
	public int deletar( long id )
	{
		// The initial value is always overwritten by the customer delete below.
		int qtde = 1;
		String cliente_id    = "(_id=" + id + ")";
		// Entries are deleted first so that none are left pointing at a removed customer id.
		String lancamento_id = "(id_cliente=" + id + ")";
		
		// Remove pagamentos
		dba.delete( NOME_TABELA_LANCAMENTO, lancamento_id, null );
		
		// Remove cliente
		qtde = dba.delete( NOME_TABELA_CLIENTE, cliente_id, null );
		
		// Counts only the deleted customer rows. Deleted entries are not included.
		return qtde;
	}

	// Cria Cursor para ser utilizado pela lista de clientes
	public Cursor getCursor()
	{
		try
		{
			// Fetches every customer in `TabelaCliente.colunas` order, sorted by name, for list
			// screens and combos.
			Cursor cursor = dba.query
			(
				NOME_TABELA_CLIENTE,
				TabelaCliente.colunas,
				null,
				null,
				null,
				null,
				"nome ASC"
			);
			return cursor;
		}catch( SQLException e ){
			Log.e( CATEGORIA, "Erro ao buscar os Clientes: " + e.toString() );
			// Callers that read this cursor straight away need a non-null result.
			return null;
		}
	}

    // Cria Cursor para ser utilizado pela lista de clientes
    public Cursor getCursorCombo( int filtro )
    {
        try
        {
            // Same query as `getCursor()`. `listarClienteComboID` uses it so that ids come out in
            // the same name order as the names from `listarClienteCombo`.
            Cursor cursor = dba.query
                    (
                            NOME_TABELA_CLIENTE,
                            TabelaCliente.colunas,
                            null,
                            null,
                            null,
                            null,
                            "nome ASC"
                    );
            return cursor;
        }catch( SQLException e ){
            Log.e( CATEGORIA, "Erro ao buscar os Clientes: " + e.toString() );
            return null;
        }
    }

    // Cria Cursor para ser utilizado pela lista de clientes
    public Cursor getCursorTotal()
    {
        try
        {
            // Same full, name-sorted query; it feeds `listarClientesTotal`.
            Cursor cursor = dba.query
                    (
                            NOME_TABELA_CLIENTE,
                            TabelaCliente.colunas,
                            null,
                            null,
                            null,
                            null,
                            "nome ASC"
                    );
            return cursor;
        }catch( SQLException e ){
            Log.e( CATEGORIA, "Erro ao buscar os Clientes: " + e.toString() );
            return null;
        }
    }

    // Cria Cursor para ser utilizado pela lista de clientes
    public Cursor getCursor( long cliente_id )
    {
        try
        {
            // Filtro pelo id do cliente
            String where = "(_id = " + cliente_id + ")";

            // No order is given because the filter on `_id` yields at most one row.
            Cursor cursor = dba.query
                    (
                            NOME_TABELA_CLIENTE,
                            TabelaCliente.colunas,
                            where,
                            null,
                            null,
                            null,
                            null
                    );
            return cursor;
        }catch( SQLException e ){
            Log.e( CATEGORIA, "Erro ao buscar o Cliente selecionado: " + e.toString() );
            return null;
        }
    }

    // Cria Cursor para ser utilizado pela lista de lancamentos
    public Cursor getCursorLancamento( String inicio, String fim, long cliente_id )
    {
        try
        {
            // BETWEEN includes both ends, so entries due exactly on `inicio` or `fim` are counted.
            // The dates are bound as arguments.
            String where = "(vencimento BETWEEN ? AND ?)";
                   where = where + " AND (id_cliente = " + cliente_id + ")";

            String[] args = new String[]{ String.valueOf( inicio ), String.valueOf( fim ) };

            // An aggregate without GROUP BY returns exactly one row, whose `total` is NULL when no
            // entry matches.
            String[] campos = new String[]{ "sum(valor) AS total" };

            Cursor cursor = dba.query
                    (
                            NOME_TABELA_LANCAMENTO,
                            campos,
                            where,
                            args,
                            null,
                            null,
                            null
				           );
            return cursor;
        }catch( SQLException e ){
            Log.e( CATEGORIA, "Erro ao buscar os lancamentos: " + e.toString() );
            return null;
        }
    }

    public Cursor buscaNome( String nome )
    {
        try
        {
            String where = "nome LIKE ?";

            // Prefix search: for example, "Ana" becomes "Ana%", which matches "Ana" and "Anabela".
            // SQLite LIKE ignores ASCII case by default.
            Cursor cursor = dba.query
                    (
                            NOME_TABELA_CLIENTE,
                            TabelaCliente.colunas,
                            where,
                            new String[]{ nome + "%" },
                            null,
                            null,
                            "nome ASC"
                    );
            return cursor;
        }catch( SQLException e ){
            Log.e( CATEGORIA, "Erro ao buscar os lancamentos: " + e.toString() );
            return null;
        }
    }

	/**
	 * Lista todos os clients cadastrado
	 * @return list de clientes
	 */
	public List<TabelaCliente> listarClientes()
	{		
		// Columns are read by position, so `TabelaCliente.colunas` must list `_id`, nome,
		// telefone, endereco, observacao as indexes 0 to 4.
		Cursor cursor   = getCursor();
		List<TabelaCliente> clientes = new ArrayList< TabelaCliente >();
		int i;

		// Throws if getCursor() returned null after an SQLException.
		if ( cursor.getCount() > 0 )
		{
            // `i` stays 0, so `getLong(i)` reads column 0, the id.
            i = 0;
			cursor.moveToFirst();
			
			do
			{
				TabelaCliente cli = new TabelaCliente();

                // The object is added before its fields are filled. This works because the list
                // holds the reference.
                clientes.add( cli );

                cli.id        = cursor.getLong( i );
                cli.nome      = cursor.getString( 1 );
                cli.telefone  = cursor.getString( 2 );
                cli.endereco  = cursor.getString( 3 );
                cli.observacao= cursor.getString( 4 );
                // The plain list carries no total, and 'N' marks it as such; `listarClientesTotal`
                // sets 'S' together with a computed total.
                cli.total     = 0;
                cli.mostra    = 'N';

			}while ( cursor.moveToNext() );
		}
		cursor.close();

		return clientes;
	}
	
	public String[] listarClienteCombo( int tipo )
	{
		Cursor cursor = getCursor();
		// One extra slot holds the title at index 0. For example, 3 customers give a length of 4,
		// with names at indexes 1 to 3.
		String[] campos = new String[cursor.getCount() + 1];
		int pos;
		
		pos = 0;

		// Slot 0 is filled even when there are no customers, so the result always has at least one
		// element.
		campos[pos] = contexto.getText( R.string.txtTitulo8 ).toString();

		if ( cursor.getCount() > 0 )
		{
			pos++;
			cursor.moveToFirst();
			
			do
			{
				// Column 1 is the name. Names come out in `nome ASC` order, matching the ids from
				// `listarClienteComboID` index by index.
				campos[pos] = cursor.getString( 1 );
				pos++;
			}while ( cursor.moveToNext() );
		}

		return campos;
	}
	
	public String[] listarClienteBusca( int tipo )
	{
		Cursor cursor = getCursor();
		String[] campos = new String[cursor.getCount() + 1];
		int pos;
		
		pos = 0;
		// Same shape as `listarClienteCombo`: the title first, then names sorted by name.
		campos[pos] = contexto.getText( R.string.txtTitulo8 ).toString();

		if ( cursor.getCount() > 0 )
		{
			pos++;
			cursor.moveToFirst();
			
			do
			{
				campos[pos] = cursor.getString( 1 );
				pos++;
			}while ( cursor.moveToNext() );
		}
		
		return campos;
	}

	public long[] listarClienteComboID( int tipo )
	{
		Cursor cursor = getCursorCombo( 0 );
		// Parallel to the name arrays. Index 0 is 0 for the title slot, and index k holds the id
		// of the k-th name.
		long[] campos = new long[cursor.getCount() + 1];
		int pos;

		pos = 0;
		campos[pos] = 0;

		if ( cursor.getCount() > 0 )
		{
			pos++;
			cursor.moveToFirst();

			do
			{
				// Column 0 is `_id`. Together with the loop above, a selected combo position maps
				// straight to a customer id.
				campos[pos] = cursor.getLong( 0 );
				pos++;
			}while ( cursor.moveToNext() );
		}

		return campos;
	}

	public TabelaCliente editarCliente( long cliente_id )
	{
		Cursor cursor   = getCursor( cliente_id );
		TabelaCliente cli = new TabelaCliente();
		int i;
		
		// If the id is not found, the new, unfilled `TabelaCliente` is returned instead of null.
		if ( cursor.getCount() > 0 )
		{
            i = 0;
			
			cursor.moveToFirst();
			
			cli.id        = cursor.getLong( i );
			cli.nome      = cursor.getString( 1 );
            cli.telefone  = cursor.getString( 2 );
            cli.endereco  = cursor.getString( 3 );
            cli.observacao= cursor.getString( 4 );
		}
		
		return cli;
	}

	public float getTotalReceita( String data, long cliente_id )
	{
		return 0;
	}

    public float getTotalLancamento( String inicio, String fim, long cliente_id )
    {
        // Stays 0 only if the query returns no row. Because of the aggregate, the usual case reads
        // the single row.
        float total = 0;

        Cursor cursor = getCursorLancamento( inicio, fim, cliente_id );

        if ( cursor.getCount() > 0 )
        {
            cursor.moveToFirst();

            // Reads the `sum(valor)` column, which is the only column in the cursor.
            total = cursor.getFloat( 0 );
        }
        cursor.close();

        return total;
    }

	public List<TabelaCliente> listarClientesTotal( String inicio, String fim )
	{
		Cursor cursor   = getCursorTotal();
		List<TabelaCliente> clientes = new ArrayList< TabelaCliente >();
		int i;

		if ( cursor.getCount() > 0 )
		{
            i = 0;
			cursor.moveToFirst();
			
			do
			{
				TabelaCliente cli = new TabelaCliente();

                clientes.add( cli );

                // Fields are read by position in the same way as in `listarClientes`.
                cli.id        = cursor.getLong( i );
                cli.nome      = cursor.getString( 1 );
                cli.telefone  = cursor.getString( 2 );
                cli.endereco  = cursor.getString( 3 );
                cli.observacao= cursor.getString( 4 );
                // 'S' marks that `total` holds the summed entries for the period.
                cli.mostra    = 'S';

                // Runs one sum query per customer, so N customers cost N+1 queries. For example,
                // 20 customers mean 21 queries.
                cli.total     = getTotalLancamento( inicio, fim, cli.id );
			}while ( cursor.moveToNext() );
		}

		return clientes;
	}
	
	// Buscar cliente pelo nome
	public TabelaCliente buscarClientePorNome( String nome )
	{
		Cursor cursor = null;

        try
        {
        	// Filtro pelo nome do cliente
			String where = "nome LIKE ?";

			// LIKE is used without wildcards, so it matches the whole name, ignoring ASCII case. A
			// null `nome` becomes the text "null" through `String.valueOf`.
			cursor = dba.query
			(
                    NOME_TABELA_CLIENTE,
				TabelaCliente.colunas,
				where,
				new String[]{ String.valueOf( nome ) },
				null,
				null,
				null
			);

            TabelaCliente cliente = null;

            // Only the first matching row is used. With no ORDER BY, which duplicate comes first
            // is decided by SQLite.
            if ( cursor.moveToNext() )
            {
                cliente = new TabelaCliente();
    			
    			cliente.id        = cursor.getLong( 0 );
    			cliente.nome      = cursor.getString( 1 );
                cliente.telefone  = cursor.getString( 2 );
                cliente.endereco  = cursor.getString( 3 );
                cliente.observacao= cursor.getString( 4 );
            }

			return cliente;
		}catch( SQLException e ){
			Log.e( CATEGORIA, "Erro ao buscar o cliente pelo nome: " + e.toString() );
			return null;
		}	
	}

    // Buscar cliente pelo nome/telefone
    public TabelaCliente buscarClientePorNome1( String nome )
    {
        Cursor cursor = null;

        try
        {
            // Filtro pelo nome ou telefone
            String where = "(nome LIKE ?) OR " +
                    "(telefone LIKE ?)";

            cursor = dba.query
                    (
                        NOME_TABELA_CLIENTE,
                        TabelaCliente.colunas,
                        where,
                        new String[]{ nome + "%", nome + "%" },
                        null,
                        null,
                        "nome ASC"
                    );

            TabelaCliente cliente = null;

            if ( cursor.moveToNext() )
            {
                cliente = new TabelaCliente();

                cliente.id        = cursor.getLong( 0 );
                cliente.nome      = cursor.getString( 1 );
                cliente.telefone  = cursor.getString( 2 );
                cliente.endereco  = cursor.getString( 3 );
                cliente.observacao= cursor.getString( 4 );
            }

            return cliente;
        }catch( SQLException e ){
            Log.e( CATEGORIA, "Erro ao buscar o cliente pelo nome: " + e.toString() );
            return null;
        }
    }

    // Lista os clientes referente a busca
    public List<TabelaCliente> listarClientesBusca( String nome )
    {
        // Produces the same fields and flags as `listarClientes`, limited to names starting with
        // `nome`.
        Cursor cursor   = buscaNome( nome );
        List<TabelaCliente> clientes = new ArrayList< TabelaCliente >();
        int i;

        if ( cursor.getCount() > 0 )
        {
            i = 0;
            cursor.moveToFirst();

            do
            {
                TabelaCliente cli = new TabelaCliente();

                clientes.add( cli );

                cli.id        = cursor.getLong( i );
                cli.nome      = cursor.getString( 1 );
                cli.telefone  = cursor.getString( 2 );
                cli.endereco  = cursor.getString( 3 );
                cli.observacao= cursor.getString( 4 );
                cli.total     = 0;
                cli.mostra    = 'N';

            }while ( cursor.moveToNext() );
        }

        return clientes;
    }
	
	// Fecha o banco
	public void fechar()
	{
		// The null check covers a handle that was never opened. A handle closed by another
		// instance is still not null.
		if ( dba != null )
			dba.close();
	}
	
	/*--------------------------------------------------*/
	
} // RepositorioCliente
