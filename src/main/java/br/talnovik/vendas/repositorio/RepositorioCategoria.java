/*
 * Stores and reads categories in a local SQLite database and builds per-category money summaries
 * from the launch table, optionally written out as a PDF report. Every instance opens the same
 * database file in its constructor and keeps the handle in a static field, so all instances and
 * the static getLastId share one connection that fechar closes for everyone. Summary methods first
 * select the categories with launches due in a period, then run four aggregate queries per
 * category, split by the launch's pago code (0, 1 or 2). exportarpdf repeats that pass, turns the
 * four sums into pending, paid and total columns, and writes them with iText into a timestamped
 * file.
 */
package br.talnovik.vendas.repositorio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import br.talnovik.vendas.R;
import br.talnovik.vendas.library.iLib;
import br.talnovik.vendas.tabela.TabelaCategoria;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RepositorioCategoria {

	/**
	 * Tag for every Log.e call in this class.
	 */
	private static final String CATEGORIA = "vendas";
	public static final String NOME_TABELA_CATEGORIA = "categoria";
	public static final String NOME_TABELA_LANCAMENTO = "lancamento";
	public static final String NOME_TABELA_PRODUTO = "produto";
	Context contexto;
	private static final String NOME_BANCO = "vendas.db";
	/**
	 * Shared by all instances and by the static getLastId; each constructor call reassigns it, so
	 * it holds the most recently opened handle.
	 */
	protected static SQLiteDatabase dba;
	/**
	 * The three report fonts are static and reused by every PDF export.
	 */
	private static Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 18,
			Font.BOLD);
	private static Font smallBold = new Font(Font.FontFamily.TIMES_ROMAN, 14,
			Font.BOLD);
	private static Font medBold = new Font(Font.FontFamily.TIMES_ROMAN, 16,
			Font.BOLD);
	/**
	 * Scratch values for the PDF row being written; exportarpdf overwrites them for each category,
	 * and they keep the last row's values afterwards.
	 */
	float pago, pagaR, devedorR, pendente, total, parcialR, parcialdR;
	String tpago, tdevedor, ttotal;
	/**
	 * Name of the last exported PDF, kept static so it stays readable after exportarpdf returns.
	 */
	public static String nomeArquivo;
	String nomeR;

	private iLib lib;

	public RepositorioCategoria(Context ctx) {
		// Opens or creates the file in the app's private database area; the handle replaces
		// whatever dba held before.
		dba = ctx.openOrCreateDatabase(NOME_BANCO, Context.MODE_PRIVATE, null);
		lib = new iLib(ctx);
		contexto = ctx;
		// Keeps the connection in rollback-journal mode instead of write-ahead logging.
		dba.disableWriteAheadLogging();
	}

	/**
	 * An id of 0 marks a category not yet stored, so it is inserted and the new row id returned.
	 * Any other id is updated in place and that same id is returned, even if no row had it.
	 */
	public long salvar(TabelaCategoria _Categoria) {
		long chave = _Categoria.id;
		if (chave != 0) {
			atualizar(_Categoria);
		} else {
			chave = inserir(_Categoria);
		}
		return chave;
	}

	public long inserir(TabelaCategoria _Categoria) {

		ContentValues valores = new ContentValues();
		valores.put("descricao", _Categoria.descricao);
		valores.put("st_tipo", _Categoria.st_tipo);

		// The _id is left out so the database assigns it; insert returns the new row id, or -1
		// when the insert fails.
		return dba.insert(NOME_TABELA_CATEGORIA, "", valores);
	}

	/**
	 * Writes the caller's id explicitly, so an id already in the table makes insert fail and
	 * return -1. The stored type comes from the object's st_tipo field.
	 */
	public long inserirCat(TabelaCategoria _Categoria, int st_tipo, int opc) {

		ContentValues valores = new ContentValues();

		valores.put("_id", _Categoria.id);
		valores.put("descricao", _Categoria.descricao);
		valores.put("st_tipo", _Categoria.st_tipo);

		return dba.insert(NOME_TABELA_CATEGORIA, "", valores);
	}

	public int atualizar(TabelaCategoria _Categoria) {

		ContentValues valores = new ContentValues();
		valores.put("descricao", _Categoria.descricao);
		valores.put("st_tipo", _Categoria.st_tipo);

		// The id is a long, so the concatenated condition reads e.g. (_id=7); the result is the
		// count of updated rows, 0 if no category has that id.
		String _id = "(_id=" + _Categoria.id + ")";

		return dba.update(NOME_TABELA_CATEGORIA, valores, _id, null);
	}

	/**
	 * Removes the category's launches and products before the category itself. The returned count
	 * covers only the category table, so it is 1 when the row existed and 0 otherwise.
	 */
	public int deletar(long _id) {
		String where = "(_id=" + _id + ")";
		String where2 = "(id_categoria=" + _id + ")";

		dba.delete(NOME_TABELA_LANCAMENTO, where2, null);
		dba.delete(NOME_TABELA_PRODUTO, where2, null);

		return dba.delete(NOME_TABELA_CATEGORIA, where, null);
	}

	public Cursor getCursor() {
		try {

			// Sorted by type first, then by name, so lower type values come first. Returns null if
			// the query throws.
			return dba.query(NOME_TABELA_CATEGORIA, TabelaCategoria.colunas, null, null,
					null, null, "st_tipo ASC, descricao ASC");

		} catch (SQLException e) {
			Log.e(CATEGORIA, "Erro ao buscar as Categorias: " + e.toString());
			return null;
		}
	}

	public Cursor getCursorCombo(int nro) {
		try {

			String where = "";
			// nro values 2 and 3 choose type-1 categories; every other value, including 0 and 1,
			// chooses type 0.
			if ((nro == 2) || (nro == 3)) {
				where = "(st_tipo = 1)";
			} else {
				where = "(st_tipo = 0)";
			}

			return dba.query(NOME_TABELA_CATEGORIA, TabelaCategoria.colunas, where,
					null, null, null, "descricao ASC");

		} catch (SQLException e) {
			Log.e(CATEGORIA, "Erro ao buscar as Categorias: " + e.toString());
			return null;
		}
	}

	public Cursor getCursorTotal(String periodoInicio, String periodoFim) {
		try {

			// The inner join with GROUP BY keeps exactly one row per category that has at least
			// one launch due in the period; categories with none are absent. BETWEEN is inclusive
			// at both ends and compares the dates as text, so they must be stored in a form whose
			// text order matches date order.
			String sql = "SELECT * FROM " + NOME_TABELA_CATEGORIA + " a INNER JOIN "
					+ NOME_TABELA_LANCAMENTO + " b ON a._id=b.id_categoria WHERE "
					+ "b.vencimento BETWEEN '" + periodoInicio + "' AND '"
					+ periodoFim + "' " + "GROUP BY a._id "
					+ "ORDER BY a.descricao ASC";

			return dba.rawQuery(sql, null);

		} catch (SQLException e) {
			Log.e(CATEGORIA, "Erro ao buscar os Clientes: " + e.toString());
			return null;
		}
	}

	public Cursor getCursorTotalOrdem(String periodoInicio, String periodoFim,
			int opcao) {
		try {

			// All three variants share the join and period filter and differ only in their
			// ordering.
			String opc1 = "SELECT * FROM " + NOME_TABELA_CATEGORIA + " a INNER JOIN "
					+ NOME_TABELA_LANCAMENTO + " b ON a._id=b.id_categoria WHERE "
					+ "b.vencimento BETWEEN '" + periodoInicio + "' AND '"
					+ periodoFim + "' " + "GROUP BY a._id "
					+ "ORDER BY a.descricao ASC";

			String opc2 = "SELECT * FROM " + NOME_TABELA_CATEGORIA + " a INNER JOIN "
					+ NOME_TABELA_LANCAMENTO + " b ON a._id=b.id_categoria WHERE "
					+ "b.vencimento BETWEEN '" + periodoInicio + "' AND '"
					+ periodoFim + "' " + "GROUP BY a._id "
					+ "ORDER BY SUM(b.valor) DESC";

			String opc3 = "SELECT * FROM " + NOME_TABELA_CATEGORIA + " a INNER JOIN "
					+ NOME_TABELA_LANCAMENTO + " b ON a._id=b.id_categoria WHERE "
					+ "b.vencimento BETWEEN '" + periodoInicio + "' AND '"
					+ periodoFim + "' " + "GROUP BY a._id "
					+ "ORDER BY SUM(b.valor) ASC";

			String sql = opc1;

			// opcao 1 sorts by the category's summed launch value, largest first, and 2 sorts it
			// smallest first; any other value keeps name order.
			if (opcao == 1) {
				sql = opc2;
			} else if (opcao == 2) {
				sql = opc3;
			}
			return dba.rawQuery(sql, null);

		} catch (SQLException e) {
			Log.e(CATEGORIA, "Erro ao buscar os Clientes: " + e.toString());
			return null;
		}
	}

	public List<TabelaCategoria> listarCategoriasResumo(String periodoInicio,
			String periodoFim) {

		// Each category row triggers four more queries, so a period with n categories costs 4n+1
		// queries.
		Cursor cursor = this.getCursorResumo(periodoInicio, periodoFim);

		List<TabelaCategoria> categorias = new ArrayList<TabelaCategoria>();

		// listarCategoriasResumo reads columns 0 to 2 as id, description and type.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				TabelaCategoria categoria = new TabelaCategoria();
				categorias.add(categoria);

				categoria.id = cursor.getLong(0);
				categoria.descricao = cursor.getString(1);
				categoria.st_tipo = cursor.getInt(2);
				// mostra is set to 'S' here and in the other period summaries, while the plain
				// listings set 'N'.
				categoria.mostra = 'S';
				categoria.paga = getTotalLancamentoP(periodoInicio, periodoFim,
						categoria.id);
				categoria.devedor = getTotalLancamentoD(periodoInicio,
						periodoFim, categoria.id);
				categoria.parcial = getTotalLancamentoE(periodoInicio,
						periodoFim, categoria.id);
				categoria.dparcial = getTotalLancamentoF(periodoInicio,
						periodoFim, categoria.id);

			} while (cursor.moveToNext());
		}
		cursor.close();
		return categorias;
	}

	public Cursor getCursorResumo(String periodoInicio, String periodoFim) {

		try {
			// One row per category with a launch in the period, category columns first, as in
			// getCursorTotal.
			String sql = "SELECT * FROM " + NOME_TABELA_CATEGORIA + " a INNER JOIN "
					+ NOME_TABELA_LANCAMENTO + " b ON a._id=b.id_categoria WHERE "
					+ "b.vencimento BETWEEN ? AND ? " + "GROUP BY a._id "
					+ "ORDER BY a.descricao ASC";

			// Here the period bounds are bound as parameters rather than spliced into the SQL
			// text.
			return dba.rawQuery(sql, new String[] { periodoInicio, periodoFim });

		} catch (SQLException e) {
			Log.e(CATEGORIA, "Erro ao buscar os Clientes: " + e.toString());
			return null;
		}
	}

	public Cursor getCursor(long _id) {

		try {

			// Selects the single category with this id, if any; an empty cursor means it does not
			// exist.
			String where = "(_id = " + _id + ")";
			return dba.query(NOME_TABELA_CATEGORIA, TabelaCategoria.colunas, where,
					null, null, null, null);

		} catch (SQLException e) {
			Log.e(CATEGORIA, "Erro ao buscar a Categoria selecionado: "
					+ e.toString());
			return null;
		}
	}

	/**
	 * Sums valor of the category's launches due in the period whose pago code is 1. An aggregate
	 * without GROUP BY gives exactly one row even when nothing matches, and its value is then SQL
	 * NULL.
	 */
	public Cursor getCursorLancamentoP(String periodo1, String periodo2, long _id) {
		try {
			String where1 = "(vencimento BETWEEN '" + periodo1 + "' AND '"
					+ periodo2 + "')";
			String nome2 = " AND ";
			String where2 = nome2 + "(id_categoria = " + _id + ")";
			String nome = " AND ";
			String where4 = nome + "(pago = 1)";
			String where = where1 + where2 + where4;
			String[] colunas = new String[] { "sum(valor) AS total" };
			return dba.query(NOME_TABELA_LANCAMENTO, colunas, where, null, null, null,
					null);

		} catch (SQLException e) {
			Log.e(CATEGORIA, "Erro ao buscar os lancamentos: " + e.toString());
			return null;
		}
	}

	/**
	 * Same shape as getCursorLancamentoP, but for pago code 0.
	 */
	public Cursor getCursorLancamentoD(String periodo1, String periodo2, long _id) {
		try {
			String where1 = "(vencimento BETWEEN '" + periodo1 + "' AND '"
					+ periodo2 + "')";
			String nome2 = " AND ";
			String where2 = nome2 + "(id_categoria = " + _id + ")";
			String nome = " AND ";
			String where4 = nome + "(pago = 0)";
			String where = where1 + where2 + where4;
			String[] colunas = new String[] { "sum(valor) AS total" };
			return dba.query(NOME_TABELA_LANCAMENTO, colunas, where, null, null, null,
					null);

		} catch (SQLException e) {
			Log.e(CATEGORIA, "Erro ao buscar os lancamentos: " + e.toString());
			return null;
		}
	}

	/**
	 * For pago code 2 this sums the vparcial column, whereas getCursorLancamentoF sums valor for
	 * the same rows.
	 */
	public Cursor getCursorLancamentoE(String periodo1, String periodo2, long _id) {
		try {
			String where1 = "(vencimento BETWEEN '" + periodo1 + "' AND '"
					+ periodo2 + "')";
			String nome2 = " AND ";
			String where2 = nome2 + "(id_categoria = " + _id + ")";
			String nome = " AND ";
			String where4 = nome + "(pago = 2)";
			String where = where1 + where2 + where4;
			String[] colunas = new String[] { "sum(vparcial) AS total" };
			return dba.query(NOME_TABELA_LANCAMENTO, colunas, where, null, null, null,
					null);

		} catch (SQLException e) {
			Log.e(CATEGORIA, "Erro ao buscar os lancamentos: " + e.toString());
			return null;
		}
	}

	/**
	 * Sums the full valor of pago-code-2 launches, the counterpart of the vparcial sum in
	 * getCursorLancamentoE.
	 */
	public Cursor getCursorLancamentoF(String periodo1, String periodo2, long _id) {
		try {
			String where1 = "(vencimento BETWEEN '" + periodo1 + "' AND '"
					+ periodo2 + "')";
			String nome2 = " AND ";
			String where2 = nome2 + "(id_categoria = " + _id + ")";
			String nome = " AND ";
			String where4 = nome + "(pago = 2)";
			String where = where1 + where2 + where4;
			String[] colunas = new String[] { "sum(valor) AS total" };
			return dba.query(NOME_TABELA_LANCAMENTO, colunas, where, null, null, null,
					null);

		} catch (SQLException e) {
			Log.e(CATEGORIA, "Erro ao buscar os lancamentos: " + e.toString());
			return null;
		}
	}

	public float getTotalReceita(String periodo, long _id) {

		return 0;
	}

	public Cursor buscaNome(String nome) {

		try {
			// Prefix search: the argument gets a trailing %, so 'Ca' matches 'Casa' and 'Café'.
			// Because the pattern is bound, quotes in nome do not alter the SQL, but % or _ inside
			// nome still act as wildcards.
			String where = "descricao LIKE ?";
			return dba.query(NOME_TABELA_CATEGORIA, TabelaCategoria.colunas, where,
					new String[] { nome + "%" }, null, null, "descricao ASC");
		} catch (SQLException e) {
			Log.e(CATEGORIA, "Erro ao buscar os lancamentos: " + e.toString());
			return null;
		}
	}

	/**
	 * Static and reliant on dba, so a constructor must have run first. sqlite_sequence records the
	 * highest id handed out to each AUTOINCREMENT table, so seq+1 is the id the next insert would
	 * get, e.g. 12 after ids up to 11.
	 */
	public static int getLastId() {
		int lastId = 0;
		Cursor lastRegister = dba
				.rawQuery("SELECT seq+1 FROM sqlite_sequence WHERE name = '"
						+ NOME_TABELA_CATEGORIA + "'", null);

		// At most one row matches a single table name; moveToLast returns false on an empty
		// cursor, which leaves the result at 0.
		if (lastRegister.moveToLast()) {
			lastId = lastRegister.getInt(0);
		}

		lastRegister.close();
		return lastId;
	}

	public List<TabelaCategoria> listarCategorias() {

		Cursor cursor = getCursor();
		List<TabelaCategoria> categorias = new ArrayList<TabelaCategoria>();

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				TabelaCategoria categoria = new TabelaCategoria();
				categorias.add(categoria);

				// Reads columns by position, so it assumes TabelaCategoria.colunas starts with id,
				// description and type.
				categoria.id = cursor.getLong(0);
				categoria.descricao = cursor.getString(1);
				categoria.st_tipo = cursor.getInt(2);
				// Plain listing: totals start at 0 and mostra is 'N'.
				categoria.total = 0;
				categoria.mostra = 'N';

			} while (cursor.moveToNext());
		}

		cursor.close();
		return categorias;

	}

	public String[] listarCategoriaCombo(int nro) {

		Cursor cursor = getCursorCombo(nro);

		// One extra slot at the front holds the heading text from resources. With 3 matching
		// categories the array has length 4, and the names sit at indexes 1 to 3 in name order.
		String[] categorias = new String[cursor.getCount() + 1];

		categorias[0] = contexto.getText(R.string.txtTitulo8).toString();

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			int cont = 1;
			do {
				categorias[cont] = cursor.getString(1);

				cont++;

			} while (cursor.moveToNext());
		}

		return categorias;

	}

	public long[] listarCategoriaComboID(int nro) {

		Cursor cursor = getCursorCombo(nro);

		// Parallel to listarCategoriaCombo: index 0 holds 0 for the heading, and index i holds the
		// id of the name at index i there, as long as both queries see the same rows.
		long[] categorias = new long[cursor.getCount() + 1];

		categorias[0] = 0;

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			int cont = 1;
			do {
				categorias[cont] = cursor.getLong(0);

				cont++;

			} while (cursor.moveToNext());
		}

		return categorias;

	}

	public TabelaCategoria editarCategoria(long id) {

		// When no category has this id, the returned object is new and none of its fields are set
		// from the database.
		Cursor cursor = getCursor(id);
		TabelaCategoria categoria = new TabelaCategoria();

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			categoria.id = cursor.getLong(0);
			categoria.descricao = cursor.getString(1);
			categoria.st_tipo = cursor.getInt(2);
		}

		cursor.close();
		return categoria;

	}

	public float getTotalLancamentoP(String periodoInicio, String periodoFim,
			long id) {
		// Returns 0 when the cursor has no row. Each of the four getTotalLancamento methods has
		// this shape and differs only in the cursor it reads.
		float total = 0;
		Cursor cursor = getCursorLancamentoP(periodoInicio, periodoFim, id);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			total = cursor.getFloat(0);
		}
		cursor.close();
		return total;
	}

	public float getTotalLancamentoD(String periodoInicio, String periodoFim,
			long id) {
		float total = 0;
		Cursor cursor = getCursorLancamentoD(periodoInicio, periodoFim, id);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			total = cursor.getFloat(0);
		}
		cursor.close();
		return total;
	}

	public float getTotalLancamentoE(String periodoInicio, String periodoFim,
			long id) {
		float total = 0;
		Cursor cursor = getCursorLancamentoE(periodoInicio, periodoFim, id);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			total = cursor.getFloat(0);
		}
		cursor.close();
		return total;
	}

	public float getTotalLancamentoF(String periodoInicio, String periodoFim,
			long id) {
		float total = 0;
		Cursor cursor = getCursorLancamentoF(periodoInicio, periodoFim, id);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			total = cursor.getFloat(0);
		}
		cursor.close();
		return total;
	}

	public List<TabelaCategoria> listarCategoriasTotal(String periodoInicio,
			String periodoFim, int opcao) {

		// Same per-category sums as listarCategoriasResumo, but in the order chosen by opcao.
		Cursor cursor = getCursorTotalOrdem(periodoInicio, periodoFim, opcao);
		List<TabelaCategoria> categorias = new ArrayList<TabelaCategoria>();

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				TabelaCategoria categoria = new TabelaCategoria();
				categorias.add(categoria);

				categoria.id = cursor.getLong(0);
				categoria.descricao = cursor.getString(1);
				categoria.st_tipo = cursor.getInt(2);
				categoria.mostra = 'S';
				categoria.paga = getTotalLancamentoP(periodoInicio, periodoFim,
						categoria.id);
				categoria.devedor = getTotalLancamentoD(periodoInicio,
						periodoFim, categoria.id);
				categoria.parcial = getTotalLancamentoE(periodoInicio,
						periodoFim, categoria.id);
				categoria.dparcial = getTotalLancamentoF(periodoInicio,
						periodoFim, categoria.id);

			} while (cursor.moveToNext());
		}

		cursor.close();
		return categorias;

	}

	public List<TabelaCategoria> exportarpdf(String periodoInicio,
			String periodoFim, String per1, String per2, String pago1,
			String devedor1, String total1) {

		// The document and its file are local to this call; only nomeArquivo and the scratch
		// fields outlive it.
		Document document = new Document();

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		// Names the file by day, month, year and time to the second, so exports made in different
		// seconds get different names.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy-HHmmss");
		nomeArquivo = "Relatorio_" + sdf.format(c.getTime()) + ".pdf";

		// Reports go to Vendas/Relatorios under the shared Documents directory, which is created
		// with its parents on first use.
		File path = new File(Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
				"Vendas/Relatorios");
		if (!path.exists()) {
			path.mkdirs();
		}
		File file = new File(path, nomeArquivo);

		try {

			// If the writer cannot be created, nothing is written and null tells the caller.
			PdfWriter.getInstance(document, new FileOutputStream(file));

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (DocumentException e) {
			e.printStackTrace();
			return null;
		}
		// The writer must be attached before open, so the document is opened only once the file
		// stream exists.
		document.open();

		document.addTitle("Relatório de Vendas");

		document.addSubject("Relatório de Categorias");
		document.addAuthor("Controle de Vendas");

		Paragraph preface = new Paragraph();

		preface.setAlignment(Element.ALIGN_CENTER);

		// We add one empty line
		addEmptyLine(preface, 1);
		// Lets write a big header
		preface.add(new Paragraph("Relatório de Vendas", catFont));

		addEmptyLine(preface, 1);
		// per1 and per2 are printed as passed, apart from periodoInicio and periodoFim, which
		// drive the queries.
		preface.add(new Paragraph("Período de " + per1 + " à " + per2,
				smallBold));

		addEmptyLine(preface, 1);

		Paragraph avisos = new Paragraph();

		// The summary block prints the caller's preformatted strings as given; none of them is
		// computed here.
		tpago = pago1;
		tdevedor = devedor1;
		ttotal = total1;

		avisos.add(new Paragraph("Resumo", medBold));
		avisos.add(new Paragraph("Pendente: " + "R$ " + tdevedor));
		avisos.add(new Paragraph("Pago: R$ : " + tpago));
		avisos.add(new Paragraph("Total: R$ : " + ttotal));

		addEmptyLine(avisos, 1);
		addEmptyLine(avisos, 1);

		Paragraph footer = new Paragraph();

		addEmptyLine(footer, 1);

		addEmptyLine(footer, 1);

		footer.add(new Paragraph("Gerado por Controle de Vendas para Android."));

		footer.add(new Paragraph("http://controle-vendas.example"));

		try {
			document.add(preface);

			document.add(avisos);
		} catch (DocumentException e) {
			e.printStackTrace();
		}

		// Lets create the table header
		PdfPTable table = new PdfPTable(4);
		// The table has four columns, so the four header cells fill the first row, and each
		// category below adds exactly four cells to keep the rows aligned.
		PdfPCell c1 = new PdfPCell(new Phrase("Categoria", smallBold));
		c1.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(c1);
		PdfPCell c2 = new PdfPCell(new Phrase("Pendente", smallBold));
		c2.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(c2);
		PdfPCell c3 = new PdfPCell(new Phrase("Pago", smallBold));
		c3.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(c3);
		PdfPCell c4 = new PdfPCell(new Phrase("Total", smallBold));
		c4.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(c4);

		// Categories come in name order, one per category with launches due in the period.
		Cursor cursor = getCursorTotal(periodoInicio, periodoFim);

		List<TabelaCategoria> categorias = new ArrayList<TabelaCategoria>();

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				TabelaCategoria categoria = new TabelaCategoria();
				categorias.add(categoria);

				categoria.id = cursor.getLong(0);
				categoria.descricao = cursor.getString(1);
				categoria.st_tipo = cursor.getInt(2);
				categoria.mostra = 'S';
				categoria.paga = getTotalLancamentoP(periodoInicio, periodoFim,
						categoria.id);
				categoria.devedor = getTotalLancamentoD(periodoInicio,
						periodoFim, categoria.id);
				categoria.parcial = getTotalLancamentoE(periodoInicio,
						periodoFim, categoria.id);
				categoria.dparcial = getTotalLancamentoF(periodoInicio,
						periodoFim, categoria.id);

				// The same four sums are fetched again into the scratch fields that feed this PDF
				// row.
				nomeR = cursor.getString(1);

				devedorR = getTotalLancamentoD(periodoInicio, periodoFim,
						categoria.id);
				pagaR = getTotalLancamentoP(periodoInicio, periodoFim,
						categoria.id);
				parcialR = getTotalLancamentoE(periodoInicio, periodoFim,
						categoria.id);
				parcialdR = getTotalLancamentoF(periodoInicio, periodoFim,
						categoria.id);
				// Example: unpaid (code 0) 100, code 2 with valor 50 and vparcial 20, paid (code
				// 1) 30. Pending = 100 + 50 - 20 = 130, paid = 30 + 20 = 50, total = 180, which
				// always equals unpaid plus code-2 valor plus paid.
				pendente = (devedorR + parcialdR) - parcialR;
				pago = pagaR + parcialR;
				total = pendente + pago;

				// The name is left-aligned; the amounts are right-aligned and passed through
				// lib.formataValor.
				PdfPCell cel1 = new PdfPCell(new Phrase(nomeR));
				cel1.setHorizontalAlignment(Element.ALIGN_LEFT);
				table.addCell(cel1);
				PdfPCell cel2 = new PdfPCell(new Phrase(
						String.valueOf(lib.formataValor(pendente))));
				cel2.setHorizontalAlignment(Element.ALIGN_RIGHT);
				table.addCell(cel2);
				PdfPCell cel3 = new PdfPCell(new Phrase(
						String.valueOf(lib.formataValor(pago))));
				cel3.setHorizontalAlignment(Element.ALIGN_RIGHT);
				table.addCell(cel3);
				PdfPCell cel4 = new PdfPCell(new Phrase(
						String.valueOf(lib.formataValor(total))));
				cel4.setHorizontalAlignment(Element.ALIGN_RIGHT);
				table.addCell(cel4);

			} while (cursor.moveToNext());
		}

		cursor.close();

		// Finally we add the table to the document

		try {

			// If adding fails, the error is only printed and the document is still closed below,
			// so the file can end up without the table or footer.
			document.add(table);
			document.add(footer);

		} catch (DocumentException e) {
			e.printStackTrace();
		}

		document.addCreationDate();

		// Closing finishes the PDF and its output stream; the returned list holds the same
		// per-category sums as listarCategoriasResumo.
		document.close();

		return categorias;

	}

	public TabelaCategoria buscarCategoriaPorNome(String nome) {

		TabelaCategoria tabela = null;

		try {

			// LIKE without a wildcard matches the whole name, ignoring ASCII case under SQLite's
			// default LIKE. A null nome becomes the text "null" through String.valueOf.
			String WHERE = "descricao LIKE ?";
			Cursor cursor = dba.query(NOME_TABELA_CATEGORIA, TabelaCategoria.colunas,
					WHERE, new String[] { String.valueOf(nome) }, null, null,
					null);

			// Only the first matching row is used, and with no order given, SQLite decides which
			// row comes first. Returns null when nothing matches.
			if (cursor.moveToNext()) {
				tabela = new TabelaCategoria();
				tabela.id = cursor.getLong(0);
				tabela.descricao = cursor.getString(1);
				tabela.st_tipo = cursor.getInt(2);
			}

			return tabela;

		} catch (SQLException e) {
			Log.e(CATEGORIA, "Erro ao buscar o cliente pelo nome: "
					+ e.toString());
			return null;
		}

	}

	public TabelaCategoria buscarCategoriaPorNome1(String nome) {

		TabelaCategoria tabela = null;

		try {

			String WHERE = "descricao LIKE ?";
			// Prefix form of buscarCategoriaPorNome: 'Ca' finds the first category whose name
			// starts with Ca.
			Cursor cursor = dba.query(NOME_TABELA_CATEGORIA, TabelaCategoria.colunas,
					WHERE, new String[] { nome + "%" }, null, null, null);

			if (cursor.moveToNext()) {
				tabela = new TabelaCategoria();
				tabela.id = cursor.getLong(0);
				tabela.descricao = cursor.getString(1);
				tabela.st_tipo = cursor.getInt(2);
			}

			return tabela;

		} catch (SQLException e) {
			Log.e(CATEGORIA, "Erro ao buscar o cliente pelo nome: "
					+ e.toString());
			return null;
		}

	}

	public List<TabelaCategoria> listarCategoriaBusca(String nome) {

		// Same prefix search as buscaNome, in name order, with totals at 0 and mostra 'N'.
		Cursor cursor = buscaNome(nome);
		List<TabelaCategoria> categorias = new ArrayList<TabelaCategoria>();

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				TabelaCategoria categoria = new TabelaCategoria();
				categorias.add(categoria);

				categoria.id = cursor.getLong(0);
				categoria.descricao = cursor.getString(1);
				categoria.st_tipo = cursor.getInt(2);
				categoria.total = 0;
				categoria.mostra = 'N';

			} while (cursor.moveToNext());
		}

		return categorias;

	}

	/**
	 * Closes the static handle shared by every instance, so other instances and getLastId lose
	 * their connection until a constructor opens it again.
	 */
	public void fechar() {

		if (dba != null) {
			dba.close();
		}
	}

	/**
	 * Pads with paragraphs holding a single space; a number of 0 or less adds nothing.
	 */
	private static void addEmptyLine(Paragraph paragraph, int number) {
		for (int i = 0; i < number; i++) {
			paragraph.add(new Paragraph(" "));
		}
	}
}
