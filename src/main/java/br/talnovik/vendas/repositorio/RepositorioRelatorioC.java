/*
 * Builds a per-customer sales report from the local SQLite database, either as a list of
 * TabelaCliente objects or as a PDF written to the public Documents folder. A customer query joins
 * cliente with lancamento over a due-date range and groups the rows by customer. For each
 * customer, four aggregate queries then sum the lancamento amounts by pago status 0, 1 and 2, and
 * for status 2 they also sum the vparcial column. The getTotal methods turn those cursors into
 * floats, and listarClientesTotal and exportarpdf loop over the customers calling them. The
 * constructor must run first, because it opens the handle in the static dba field that every query
 * uses.
 */
package br.talnovik.vendas.repositorio;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import br.talnovik.vendas.library.iLib;
import br.talnovik.vendas.tabela.TabelaCliente;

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

public class RepositorioRelatorioC {

	/**
	 * Static, so every instance shares one handle: each new instance reopens it and replaces it,
	 * and fechar closes whichever handle is current.
	 */
	protected static SQLiteDatabase dba;
	private static final String NOME_BANCO="vendas.db";
	private static final String CATEGORIA = "vendas";
	public static final String NOME_TABELA_LANCAMENTO = "lancamento";
	public static final String NOME_TABELA_CLIENTE = "cliente";
	private iLib lib;
	Context contexto;
	/**
	 * These fields are overwritten for each customer in exportarpdf, so after it returns they hold
	 * the last customer's figures.
	 */
	float devedorR,pagaR,total,parcialR,parcialdR,pendente,pago;
	String nomeR;
	String tpago,tdevedor,ttotal;
	/**
	 * Holds the name of the file from the latest exportarpdf call: "Relatorio_" plus the
	 * dd-MM-yyyy-HHmmss timestamp plus ".pdf".
	 */
	public static String nomeArquivo;

    private static Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 18,
            Font.BOLD);
    private static Font smallBold = new Font(Font.FontFamily.TIMES_ROMAN, 14,
            Font.BOLD);
	private static Font medBold = new Font(Font.FontFamily.TIMES_ROMAN,16,
			Font.BOLD);

	/** Cria ou abre o banco de dados **/
	public RepositorioRelatorioC(Context ctx){
		dba = ctx.openOrCreateDatabase(NOME_BANCO, ctx.MODE_PRIVATE, null);
		lib = new iLib(ctx);
		contexto = ctx;
		// Keeps the database in rollback-journal mode instead of write-ahead logging for this
		// connection.
		dba.disableWriteAheadLogging();
	}

	/** Retorna um cursor com os clientes que têm lancamentos no periodo, na ordenacao escolhida **/

	public Cursor getCursorTotalRelatorio(String periodoInicial,String periodoFinal,int ordenacao){
		try{
			// GROUP BY a._id gives one row per customer. BETWEEN is inclusive on both ends and
			// compares the stored values, so both period strings must use the same format as
			// vencimento.
			String sql="SELECT * FROM cliente a INNER JOIN lancamento b ON a._id=b.id_cliente WHERE b.vencimento BETWEEN ? AND ? GROUP BY a._id ORDER BY a.nome ASC";

			// An ordenacao of 1 puts the largest sum of valor first, and 2 puts the smallest
			// first. Any other value, such as 0, keeps the alphabetical order set above.
			if(ordenacao==1){
				sql="SELECT * FROM cliente a INNER JOIN lancamento b ON a._id=b.id_cliente WHERE b.vencimento BETWEEN ? AND ? GROUP BY a._id ORDER BY SUM(b.valor) DESC";
			}else if(ordenacao==2){
				sql="SELECT * FROM cliente a INNER JOIN lancamento b ON a._id=b.id_cliente WHERE b.vencimento BETWEEN ? AND ? GROUP BY a._id ORDER BY SUM(b.valor) ASC";
			}
			// The two dates fill the two ? placeholders in order. On an SQLException the error is
			// logged and null is returned.
			return(dba.rawQuery(sql,new String[]{periodoInicial,periodoFinal}));

		}catch(SQLException ex){
			Log.e(CATEGORIA, "Erro ao buscar os Clientes: " + ex.toString());
			return null;
		}
	}

	/**
	 * Same query as the default, name-ordered case of getCursorTotalRelatorio; exportarpdf uses
	 * it, so the PDF is always listed alphabetically.
	 */
	public Cursor getCursorTotal(String periodoInicial,String periodoFinal){
		try{
			String sql="SELECT * FROM cliente a INNER JOIN lancamento b ON a._id=b.id_cliente WHERE b.vencimento BETWEEN ? AND ? GROUP BY a._id ORDER BY a.nome ASC";
			return(dba.rawQuery(sql,new String[]{periodoInicial,periodoFinal}));

		}catch(SQLException ex){
			Log.e(CATEGORIA, "Erro ao buscar os Clientes: " + ex.toString());
			return null;
		}
	}

	/** Cursor que retorna o total de lancamentos pagos **/
	public Cursor getCursorLancamentoP(String periodoInicial,String periodoFinal,long _id){
		try{
			String condition = "(vencimento BETWEEN ? AND ?)";
			condition += " AND (id_cliente = "+_id+")";
			condition += " AND (pago = 1)";
			// An aggregate with no GROUP BY yields a single row; when no lancamento matches, SUM
			// gives NULL in that row.
			String[] columns = new String[]{"sum(valor) AS total"};
			return(dba.query(NOME_TABELA_LANCAMENTO,columns,condition,new String[]{periodoInicial,periodoFinal},null,null,null));

		}catch(SQLException ex){
			Log.e(CATEGORIA, "Erro ao buscar os lancamentos: " + ex.toString());
			return null;
		}
	}

	/** Cursor que retorna o total de lancamentos devedores **/
	public Cursor getCursorLancamentoD(String periodoInicial,String periodoFinal,long _id){
		try{
			String condition = "(vencimento BETWEEN ? AND ?)";
			condition += " AND (id_cliente = "+_id+")";
			// A pago value of 0 selects entries not yet paid, so this sums the full amount still
			// owed on them.
			condition += " AND (pago = 0)";
			String[] columns = new String[]{"sum(valor) AS total"};
			return(dba.query(NOME_TABELA_LANCAMENTO,columns,condition,new String[]{periodoInicial,periodoFinal},null,null,null));

		}catch(SQLException ex){
			Log.e(CATEGORIA, "Erro ao buscar os lancamentos: " + ex.toString());
			return null;
		}
	}

	/** Cursor que retorna o total ja pago dos lancamentos parcialmente pagos **/
    public Cursor getCursorLancamentoE(String periodoInicial,String periodoFinal,long _id){
        try{
            String condition = "(vencimento BETWEEN ? AND ?)";
            condition += " AND (id_cliente = "+_id+")";
            condition += " AND (pago = 2)";
            // A pago value of 2 marks partial payments; summing vparcial gives the part already
            // received.
            String[] columns = new String[]{"sum(vparcial) AS total"};
            return(dba.query(NOME_TABELA_LANCAMENTO,columns,condition,new String[]{periodoInicial,periodoFinal},null,null,null));

        }catch(SQLException ex){
            Log.e(CATEGORIA, "Erro ao buscar os lancamentos: " + ex.toString());
            return null;
        }
    }

	/** Cursor que retorna o valor total dos lancamentos parcialmente pagos **/
	public Cursor getCursorLancamentoF(String periodoInicial,String periodoFinal,long _id){
		try{
			String condition = "(vencimento BETWEEN ? AND ?)";
			condition += " AND (id_cliente = "+_id+")";
			condition += " AND (pago = 2)";
			// Same partial-payment filter as getCursorLancamentoE, but it sums the full valor, so
			// F minus E is what remains owed on partial entries.
			String[] columns = new String[]{"sum(valor) AS total"};
			return(dba.query(NOME_TABELA_LANCAMENTO,columns,condition,new String[]{periodoInicial,periodoFinal},null,null,null));

		}catch(SQLException ex){
			Log.e(CATEGORIA, "Erro ao buscar os lancamentos: " + ex.toString());
			return null;
		}
	}


	/** Retornar a soma dos lancamentos pagos **/
	public float getTotalLancamentoP(String periodoInicial,String periodoFinal,long _id){
		float resultado = 0;
		Cursor cursor = getCursorLancamentoP(periodoInicial,periodoFinal,_id);
		// Reads column 0, the total alias, from the single aggregate row; resultado stays 0 if the
		// cursor has no rows. The cursor is closed before returning in both cases.
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			resultado = cursor.getFloat(0);
		}
		cursor.close();
		return resultado;
	}

	/** Retornar a soma dos lancamentos devedores **/
	public float getTotalLancamentoD(String periodoInicial,String periodoFinal,long _id){
		float resultado = 0;
		Cursor cursor = getCursorLancamentoD(periodoInicial,periodoFinal,_id);
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			resultado = cursor.getFloat(0);
		}
		cursor.close();
		return resultado;
	}

	/** Retornar a soma ja paga dos lancamentos parcialmente pagos **/
    public float getTotalLancamentoE(String periodoInicial,String periodoFinal,long _id){
        float resultado = 0;
        Cursor cursor = getCursorLancamentoE(periodoInicial,periodoFinal,_id);
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            resultado = cursor.getFloat(0);
        }
        cursor.close();
        return resultado;
    }


	/** Retornar o valor total dos lancamentos parcialmente pagos **/
	public float getTotalLancamentoF(String periodoInicial,String periodoFinal,long _id){
		float resultado = 0;
		Cursor cursor = getCursorLancamentoF(periodoInicial,periodoFinal,_id);
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			resultado = cursor.getFloat(0);
		}
		cursor.close();
		return resultado;
	}

	/** Retornar lista com os clientes que têm lancamentos no periodo **/
	public List<TabelaCliente> listarClientesTotal(String periodoInicial,String periodoFinal,int ordenacao){
		Cursor cursor = getCursorTotalRelatorio(periodoInicial,periodoFinal,ordenacao);
		List<TabelaCliente> lista = new ArrayList<TabelaCliente>();
		// With no matching customers the loop is skipped and an empty list is returned.
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			do{
				TabelaCliente tabelaCliente = new TabelaCliente();
				lista.add(tabelaCliente);

				// Columns are read by position from SELECT *, so this relies on cliente's first
				// two columns being the id and the name, ahead of the lancamento columns.
				tabelaCliente.id = cursor.getLong(0);
				tabelaCliente.nome = cursor.getString(1);
				tabelaCliente.mostra = 'S';
				// Each customer costs four more queries: ten customers mean forty aggregate
				// queries after the main one.
				tabelaCliente.devedor = getTotalLancamentoD(periodoInicial,periodoFinal,tabelaCliente.id);
				tabelaCliente.paga = getTotalLancamentoP(periodoInicial,periodoFinal,tabelaCliente.id);
				tabelaCliente.parcial = getTotalLancamentoE(periodoInicial,periodoFinal,tabelaCliente.id);
				tabelaCliente.dparcial = getTotalLancamentoF(periodoInicial,periodoFinal,tabelaCliente.id);

			}while(cursor.moveToNext());
		}
		cursor.close();
		return lista;
	}

	/**
	 * di and dn are only printed in the header, while periodoInicial and periodoFinal drive the
	 * queries. tpago, tdevedor and ttotal are printed exactly as given. Returns null only if the
	 * PDF writer cannot be created.
	 */
	public List<TabelaCliente> exportarpdf(String periodoInicial,String periodoFinal,String di,String dn,String tpago,String tdevedor,String ttotal){
		Document document = new Document();
		String mTimeStamp,arquivo;
		Calendar calendario = Calendar.getInstance();
		calendario.setTimeInMillis(System.currentTimeMillis());
		/** Nome do arquivo com data e hora atuais **/
		SimpleDateFormat dt = new SimpleDateFormat("dd-MM-yyyy-HHmmss");
		// The name has one-second resolution, so two exports within the same second get the same
		// file name and the later one overwrites the file.
		mTimeStamp = dt.format(calendario.getTime());
		arquivo = "Relatorio_"+mTimeStamp +".pdf";
		nomeArquivo = arquivo;
		// Resolves to Documents/Vendas/Relatorios on shared storage, and mkdirs creates any
		// missing parent folders.
		File caminho = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Vendas/Relatorios");

		if(!caminho.exists()){
			caminho.mkdirs();
		}
		File pdf = new File(caminho, arquivo);

		// If the writer cannot be created, nothing is written and null tells the caller.
		try {
			PdfWriter.getInstance(document, new FileOutputStream(pdf));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (DocumentException e) {
			e.printStackTrace();
			return null;
		}

		// iText needs the document open before content can be added, so the writer must be
		// attached first, as above.
		document.open();
		document.addTitle("Relatório de Vendas");
		document.addSubject("Relatório de Clientes");
		document.addAuthor("Controle de Vendas");

		Paragraph preface = new Paragraph();

		preface.setAlignment(Element.ALIGN_CENTER);
		addEmptyLine(preface, 1);
		preface.add(new Paragraph("Relatório de Vendas",
				catFont));

		addEmptyLine(preface, 1);

		preface.add(new Paragraph("Período de "+di+" a "+dn,
				smallBold));

		addEmptyLine(preface, 1);

		Paragraph preface1 = new Paragraph();
		this.tpago = tpago;
		this.tdevedor = tdevedor;
		this.ttotal = ttotal;

		preface1.add(new Paragraph("Resumo", medBold));
		preface1.add(new Paragraph("Pendente: R$ "+this.tdevedor));
		preface1.add(new Paragraph("Pago: R$ : "+this.tpago));
		preface1.add(new Paragraph("Total: R$ : "+this.ttotal));

		addEmptyLine(preface1, 1);

		addEmptyLine(preface1, 1);

		// Footer block, built here but added only after the table so that it prints at the end.
		Paragraph preface2 = new Paragraph();
		addEmptyLine(preface2,1);
		addEmptyLine(preface2,1);
		preface2.add(new Paragraph("Gerado por Controle de Vendas para Android."));
		preface2.add(new Paragraph("https://www.example-app.example"));


		// A DocumentException here is only logged; the method goes on and still adds the table.
		try {
			document.add(preface);
			document.add(preface1);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		// Four columns: the four header cells fill the first row, and each customer adds exactly
		// four cells, so the rows stay aligned.
		PdfPTable table = new PdfPTable(4);

		PdfPCell c1 = new PdfPCell(new Phrase("Cliente",smallBold));
		c1.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(c1);

		PdfPCell c2= new PdfPCell(new Phrase("Pendente",smallBold));
		c2.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(c2);

		PdfPCell c4 = new PdfPCell(new Phrase("Pago",smallBold));
		c4.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(c4);

		PdfPCell c6 = new PdfPCell(new Phrase("Total",smallBold));
		c6.setHorizontalAlignment(Element.ALIGN_CENTER);
		table.addCell(c6);




		Cursor cursor = getCursorTotal(periodoInicial,periodoFinal);
		List<TabelaCliente> lista = new ArrayList<TabelaCliente>();
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			do{
				TabelaCliente tabelaCliente = new TabelaCliente();
				lista.add(tabelaCliente);

				tabelaCliente.id = cursor.getLong(0);
				tabelaCliente.nome = cursor.getString(1);
				tabelaCliente.mostra = 'S';
				tabelaCliente.devedor = getTotalLancamentoD(periodoInicial,periodoFinal,tabelaCliente.id);
				tabelaCliente.paga = getTotalLancamentoP(periodoInicial,periodoFinal,tabelaCliente.id);
				tabelaCliente.parcial = getTotalLancamentoE(periodoInicial,periodoFinal,tabelaCliente.id);
				tabelaCliente.dparcial = getTotalLancamentoF(periodoInicial,periodoFinal,tabelaCliente.id);

                // The same four sums are queried again for the PDF cells, so each customer costs
                // eight aggregate queries in this method.
                nomeR = cursor.getString(1);
                devedorR = getTotalLancamentoD(periodoInicial,periodoFinal,tabelaCliente.id);
                pagaR = getTotalLancamentoP(periodoInicial,periodoFinal,tabelaCliente.id);
                parcialR = getTotalLancamentoE(periodoInicial,periodoFinal,tabelaCliente.id);
                parcialdR = getTotalLancamentoF(periodoInicial,periodoFinal,tabelaCliente.id);
                // Example: owed 100, partial entries worth 50 with 20 already paid, fully paid 30.
                // pendente = 100 + 50 - 20 = 130, pago = 30 + 20 = 50 and total = 180, the sum of
                // every valor in the period.
                pendente = (devedorR + parcialdR) - parcialR;
                pago = pagaR + parcialR;
                total = pago + pendente;

				PdfPCell C1 = new PdfPCell(new Phrase(nomeR));
				C1.setHorizontalAlignment(Element.ALIGN_LEFT);
				table.addCell(C1);

				// String.valueOf wraps whatever lib.formataValor returns so it can be placed in a
				// Phrase.
				PdfPCell C2= new PdfPCell(new Phrase(String.valueOf(lib.formataValor(pendente))));
				C2.setHorizontalAlignment(Element.ALIGN_RIGHT);
				table.addCell(C2);

				PdfPCell C4 = new PdfPCell(new Phrase(String.valueOf(lib.formataValor(pago))));
				C4.setHorizontalAlignment(Element.ALIGN_RIGHT);
				table.addCell(C4);

				PdfPCell C6 = new PdfPCell(new Phrase(String.valueOf(lib.formataValor(total))));
				C6.setHorizontalAlignment(Element.ALIGN_RIGHT);
				table.addCell(C6);

			}while(cursor.moveToNext());
		}
		cursor.close();
		try {
			document.add(table);
			document.add(preface2);
		} catch (DocumentException e) {
			e.printStackTrace();
		}

		// close writes out and finishes the file, so nothing can be added after this; the creation
		// date is set just before.
		document.addCreationDate();
		document.close();
		// The list holds the same per-customer values as listarClientesTotal with ordenacao 0.
		return lista;
	}

	/** Método para fechar o banco **/
	public void fechar(){
		// Closes the static handle shared by all instances, so any other instance loses its
		// connection too.
		if(dba != null){
			dba.close();
		}
	}

    /**
     * Adds number paragraphs that each hold a single space; a zero or negative number adds
     * nothing.
     */
    private static void addEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }
}
