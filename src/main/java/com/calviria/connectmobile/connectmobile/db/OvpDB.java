/*
 * Reads and deletes sales orders in the local SQLite table ovp, each query scoped to one company
 * code. Excluir deletes through ExecSql, which runs one statement in its own transaction and then
 * closes the connection. GetOvps joins each order with its client, payment condition, note type
 * and a per-order item summary from detovp to build full EntOvp objects. GetOvpsGet and GetOvpsPut
 * select orders by their sync flag and fill only the columns they read. Each of the three reads
 * asks DataHelper for a connection and closes it after the cursor has been read.
 */
package com.calviria.connectmobile.connectmobile.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calviria.connectmobile.connectmobile.R;
import com.calviria.connectmobile.connectmobile.pojo.EntClientes;
import com.calviria.connectmobile.connectmobile.pojo.EntCondicoes;
import com.calviria.connectmobile.connectmobile.pojo.EntOvp;
import com.calviria.connectmobile.connectmobile.pojo.EntTipoNota;

import java.util.ArrayList;
import java.util.List;

public class OvpDB {

	
	/**
	 * Source of every connection used here, created once per OvpDB from the caller's context.
	 */
	DataHelper datahelper;
	
	public OvpDB(Context context) {
		
		datahelper = new DataHelper(context);

	}
	
	// Executa Instruções no Banco
	public void ExecSql(String sql) {
				
		// A failing statement is only printed, and the caller gets no signal. Because
		// setTransactionSuccessful is then skipped, endTransaction rolls the statement back.
		SQLiteDatabase db = datahelper.GetConexaoDataBase();

		try {
						
			db.beginTransaction();
						
			db.execSQL(sql);
		 
			db.setTransactionSuccessful();

		} catch (Exception e) {
			System.out.println(e.getMessage());
		}finally{
			db.endTransaction();
			// The connection is closed after every statement, so each call obtains a new one from
			// DataHelper.
			db.close();
		}
				
	}
	
	/**
	 * Deletes orders of company empresa. When processados is true, only rows with an empty or null
	 * cprocesso are deleted. An ovp of 0 or below removes every matching row of the company
	 * instead of a single one.
	 */
	public void Excluir(boolean processados, int empresa, int ovp){

		// With processados true, empresa 3 and ovp 0, the text becomes DELETE FROM ovp WHERE
		// icodemp = 3 AND COALESCE(cprocesso,'') = '', which removes all orders of company 3 that
		// have no cprocesso.
		String Sql = " DELETE FROM ovp " +
					 " WHERE icodemp = " + empresa + " ";
		if(processados){
			Sql += " AND COALESCE(cprocesso,'') = '' ";
		}
		
		if(ovp > 0){
			Sql += " AND id = " + ovp + " ";
		}
		
		ExecSql(Sql);

	}
	
	
	/**
	 * pendentes true selects orders whose cprocesso is empty or null, and false selects orders
	 * that have one. An id above 0 narrows the result to that single order. The list may be empty.
	 */
	public List<EntOvp> GetOvps(boolean pendentes, int empresa, int id){
		
		List<EntOvp> lovps = new ArrayList<EntOvp>();
		

		StringBuilder sSql = new StringBuilder();

		sSql.append(" SELECT A.id, ");
		
		sSql.append("        A.icodprocesso, ");
		sSql.append("        A.cprocesso, ");
		sSql.append("        A.ddatinput, ");
		sSql.append("        A.hnorainput, ");
		sSql.append("        A.ddatemi, ");

		sSql.append("        A.icodcli, ");
		
		sSql.append("        B.id AS id_cliente, ");
		sSql.append("        B.cnome, ");
		sSql.append("        B.cnomefan, ");
		sSql.append("        B.ccpfcnpj, ");
		sSql.append("        B.crgins, ");
		sSql.append("        B.ctabprc, ");
		sSql.append("        B.cenderecores, ");
		sSql.append("        B.cnumerores, ");
		sSql.append("        B.ccompleres, ");
		sSql.append("        B.cbairrores, ");
		sSql.append("        B.ccidaderes, ");
		
		sSql.append("        A.icodcond, ");
		
		sSql.append("        C.id AS id_condicao, ");
		sSql.append("        C.cdescricao, ");
		sSql.append("        C.inumpag, ");
		sSql.append("        C.iintervalodedias, ");
		sSql.append("        C.ccondicao, ");
		sSql.append("        C.lutilizavendas, ");
		sSql.append("        C.idiafixodepgto, ");
		sSql.append("        C.pjuros, ");
		sSql.append("        C.pdesconto, ");
		
		sSql.append("        A.cobs, ");
		sSql.append("        A.ddatentrega, ");
		sSql.append("        D.totalbruto, ");
		sSql.append("        D.qqtd, ");
		
		sSql.append("        A.proc, ");
		sSql.append("        A.sync, ");
		
		sSql.append("        A.icodtipnf, ");
		sSql.append("        E.id AS id_tipo_nota, ");
		sSql.append("        E.cdescricao AS cdescricaonf ");
		
		sSql.append(" FROM ovp A ");
		
		// The note type is always left-joined, so an order with no matching cadtipnf row still
		// appears with empty type fields. A lookup row whose icodemp is -1 matches orders of every
		// company, here and in the joins below.
		sSql.append(" LEFT JOIN cadtipnf E ON E.icodtipnf = A.icodtipnf AND (E.icodemp = A.icodemp OR E.icodemp = -1) ");
		
		// For pending orders the client, condition and item summary are LEFT JOINs, so an order
		// still appears without items or a matching client. For the other case they are inner
		// joins, which drop any order missing one of them.
		if(pendentes){
			sSql.append(" LEFT JOIN cadcli B ON B.icodcli = A.icodcli AND (B.icodemp = A.icodemp OR B.icodemp = -1) ");
			sSql.append(" LEFT JOIN cadcond C ON C.icodcond = A.icodcond AND (C.icodemp = A.icodemp OR C.icodemp = -1) ");
			// Per order, the subquery gives qqtd as the number of item rows and totalbruto as the
			// sum of each item's own qqtd times vuniliquido. For example, items 2 x 10.0 and 1 x
			// 5.5 give qqtd 2 and totalbruto 25.5, so the outer qqtd counts lines, not units.
			sSql.append(" LEFT JOIN (SELECT id_ovp, ");
			sSql.append("                   COUNT(id) AS qqtd, ");
			sSql.append("                   SUM(qqtd * vuniliquido) AS totalbruto ");
			sSql.append("            FROM detovp ");
			sSql.append("            GROUP BY id_ovp ");
			sSql.append("            ) D ON D.id_ovp = A.id ");
		}else{
			sSql.append(" JOIN cadcli B ON B.icodcli = A.icodcli AND (B.icodemp = A.icodemp OR B.icodemp = -1) ");
			sSql.append(" JOIN cadcond C ON C.icodcond = A.icodcond AND (C.icodemp = A.icodemp OR C.icodemp = -1) ");
			sSql.append(" JOIN (SELECT id_ovp, ");
			sSql.append("              COUNT(id) AS qqtd, ");
			sSql.append("              SUM(qqtd * vuniliquido) AS totalbruto ");
			sSql.append("       FROM detovp ");
			sSql.append("       GROUP BY id_ovp ");
			sSql.append("       ) D ON D.id_ovp = A.id ");
		}

		
		sSql.append(" WHERE A.icodemp = " + String.valueOf(empresa) );
			
		if(pendentes){
			sSql.append(" AND COAlESCE(A.cprocesso,'') = '' ");
		}else{
			sSql.append(" AND COAlESCE(A.cprocesso,'') <> '' ");
		}
		
		if (id > 0){
			sSql.append(" AND A.id = " +  String.valueOf(id) + " ");
		}
		
		// The ddatemi text is read as dd/mm/yyyy; characters 7-10, 4-5 and 1-2 are concatenated
		// into a yyyymmdd number, newest first. Ties fall back to the newest id.
		sSql.append(" ORDER BY CAST(SUBSTR(A.ddatemi,7,4)||SUBSTR(A.ddatemi,4,2)||SUBSTR(A.ddatemi,1,2) AS INTEGER) DESC, ");
		sSql.append("          A.id DESC ");
		
		SQLiteDatabase db = datahelper.GetConexaoDataBase();
		Cursor row = db.rawQuery(sSql.toString(), null);

		row.moveToFirst();

		while (!row.isAfterLast()){
						
			EntOvp ovp = new EntOvp();
			
			// Columns are read by name, so the SELECT aliases id_cliente, id_condicao,
			// id_tipo_nota and cdescricaonf must stay in step with these reads. The aliases keep
			// the joined tables' id and cdescricao apart from A.id and C.cdescricao.
			ovp.setId(row.getInt(row.getColumnIndex("id")));
			ovp.setIcodprocesso(row.getInt(row.getColumnIndex("icodprocesso")));
			ovp.setCprocesso(row.getString(row.getColumnIndex("cprocesso")));
			ovp.setDdatinput(row.getString(row.getColumnIndex("ddatinput")));
			ovp.setHhorainput(row.getString(row.getColumnIndex("hnorainput")));
			ovp.setDdatemi(row.getString(row.getColumnIndex("ddatemi")));
			
			EntClientes cliente = new EntClientes();
			
			cliente.setId(row.getInt(row.getColumnIndex("id_cliente")));
			cliente.setIcodcli(row.getInt(row.getColumnIndex("icodcli")));
			cliente.setCnome(row.getString(row.getColumnIndex("cnome")));
			cliente.setCnomefan(row.getString(row.getColumnIndex("cnomefan")));
			cliente.setCcpfcnpj(row.getString(row.getColumnIndex("ccpfcnpj")));
			cliente.setCrgins(row.getString(row.getColumnIndex("crgins")));
			cliente.setCtabprc(row.getString(row.getColumnIndex("ctabprc")));
			cliente.setCenderecores(row.getString(row.getColumnIndex("cenderecores")));
			cliente.setCnumerores(row.getString(row.getColumnIndex("cnumerores")));
			cliente.setCcompleres(row.getString(row.getColumnIndex("ccompleres")));
			cliente.setCbairrores(row.getString(row.getColumnIndex("cbairrores")));
			cliente.setCcidaderes(row.getString(row.getColumnIndex("ccidaderes")));			
			
			ovp.setCliente(cliente);
			
			EntCondicoes condicoes = new EntCondicoes();
			
			condicoes.setId(row.getInt(row.getColumnIndex("id_condicao")));
			condicoes.setIcodcond(row.getInt(row.getColumnIndex("icodcond")));
			condicoes.setCdescricao(row.getString(row.getColumnIndex("cdescricao")));
			condicoes.setInumpag(row.getInt(row.getColumnIndex("inumpag")));
			condicoes.setIintervalodedias(row.getInt(row.getColumnIndex("iintervalodedias")));
			condicoes.setCcondicao(row.getString(row.getColumnIndex("ccondicao")));
			condicoes.setLutilizavendas(row.getString(row.getColumnIndex("lutilizavendas")));
			condicoes.setIdiafixodepgto(row.getInt(row.getColumnIndex("idiafixodepgto")));
			condicoes.setPjuros(row.getDouble(row.getColumnIndex("pjuros")));
			condicoes.setPdesconto(row.getDouble(row.getColumnIndex("pdesconto")));
			
			ovp.setCondicoes(condicoes);
			
			EntTipoNota entTipoNota = new EntTipoNota();
			
			entTipoNota.setId(row.getInt(row.getColumnIndex("id_tipo_nota")));
			entTipoNota.setIcodtipnf(row.getInt(row.getColumnIndex("icodtipnf")));
			entTipoNota.setCdescricao(row.getString(row.getColumnIndex("cdescricaonf")));
			
			ovp.setTiposnf(entTipoNota);
			
			ovp.setObs(row.getString(row.getColumnIndex("cobs")));
			ovp.setDdatentrega(row.getString(row.getColumnIndex("ddatentrega")));
			ovp.setVtotalbruto(row.getDouble(row.getColumnIndex("totalbruto")));
			// The discount is derived, not stored: totalbruto times the condition's percentage, so
			// 25.5 with pdesconto 10 gives 2.55. It must come after setVtotalbruto and relies on
			// the condicoes object filled above.
			ovp.setVdesconto(ovp.getVtotalbruto() * (condicoes.getPdesconto() / 100));
			ovp.setQqtd(row.getInt(row.getColumnIndex("qqtd")));
			ovp.setProc(row.getString(row.getColumnIndex("proc")));
			ovp.setSync(row.getString(row.getColumnIndex("sync")));
			// Every row gets the same list icon resource.
			ovp.setResIdImagem(R.drawable.ic_lista_produto);
						
			// Adiciona no objeto de retorno
			lovps.add(ovp);

			row.moveToNext();
		}
		row.close();
		db.close();
		
		return lovps;
	}
	
	
	/**
	 * Returns the company's orders whose sync is 's' in any case and whose icodprocesso is 0 or
	 * null, newest id first, with only id and proc filled. A non-empty processo adds a
	 * case-insensitive match on cprocesso, passed as a bound argument. A null or empty processo
	 * leaves that filter out, and args stays null.
	 */
	public List<EntOvp> GetOvpsGet(String processo, int id, int empresa){
		
		
		List<EntOvp> lovps = new ArrayList<EntOvp>();

		StringBuilder sbsql  = new StringBuilder();
		String[] args = null;
		
		sbsql.append(" SELECT id, ");
		sbsql.append("        proc ");
		sbsql.append(" FROM ovp ");
		sbsql.append(" WHERE icodemp = " + String.valueOf(empresa));
		
		
		if(processo != null){
			 if (!processo.equals("")) {
				sbsql.append(" AND LOWER(COALESCE(cprocesso,'')) = LOWER(?) ");
				args = new String[]{processo};
			 }
		}
		
		if (id > 0){
			sbsql.append(" AND id = " + id + " ");				
		}
		
		// A null sync counts as 'n', so such orders never qualify here but do qualify in
		// GetOvpsPut.
		sbsql.append(" AND LOWER(COALESCE(sync,'n')) = 's' ");				
		sbsql.append(" AND COALESCE(icodprocesso,0) = 0 ");	
		sbsql.append(" ORDER BY id DESC ");	
				

		
		SQLiteDatabase db = datahelper.GetConexaoDataBase();
		
		Cursor row = db.rawQuery(sbsql.toString(), args);

		row.moveToFirst();

		while (!row.isAfterLast()){
						
			EntOvp ovp = new EntOvp();
			
			ovp.setId(row.getInt(row.getColumnIndex("id")));
			ovp.setProc(row.getString(row.getColumnIndex("proc")));
			
			// Adiciona no objeto de retorno
			lovps.add(ovp);

			row.moveToNext();
		}
		row.close();
		db.close();

		return lovps;
	}
	
	
	/**
	 * Lists orders whose sync is 'n' or null, using the same processo and id filters as GetOvpsGet
	 * but no icodprocesso condition. No other table is joined, so client, condition and note type
	 * carry only the codes stored in ovp.
	 */
	public List<EntOvp> GetOvpsPut(String processo, int id, int empresa){
		
		
		List<EntOvp> lovps = new ArrayList<EntOvp>();

		StringBuilder sbsql  = new StringBuilder();
		String[] args = null;
		
		sbsql.append(" SELECT id, ");
		sbsql.append("        cprocesso, ");
		sbsql.append("        ddatinput, ");
		sbsql.append("        hnorainput, ");
		sbsql.append("        ddatemi, ");
		sbsql.append("        icodcli, ");
		sbsql.append("        icodcond, ");
		sbsql.append("        cobs, ");
		sbsql.append("        ddatentrega, ");
		sbsql.append("        proc, ");
		sbsql.append("        sync, ");
		sbsql.append("        icodtipnf ");
		sbsql.append(" FROM ovp");
		sbsql.append(" WHERE icodemp = " + String.valueOf(empresa) );
		
		
		if(processo != null){
			 if (!processo.equals("")) {
				sbsql.append(" AND LOWER(COALESCE(cprocesso,'')) = LOWER(?) ");
				args = new String[]{processo};
			 }
		}
		
		if (id > 0){
			sbsql.append(" AND id = " + id + " ");				
		}
		
		sbsql.append(" AND LOWER(COALESCE(sync,'n')) = 'n' ");		
		sbsql.append(" ORDER BY id DESC ");	
		
		SQLiteDatabase db = datahelper.GetConexaoDataBase();
		
		Cursor row = db.rawQuery(sbsql.toString(), args);

		row.moveToFirst();

		while (!row.isAfterLast()){
						
			EntOvp ovp = new EntOvp();
			
			ovp.setId(row.getInt(row.getColumnIndex("id")));
			ovp.setCprocesso(row.getString(row.getColumnIndex("cprocesso")));
			ovp.setDdatinput(row.getString(row.getColumnIndex("ddatinput")));
			ovp.setHhorainput(row.getString(row.getColumnIndex("hnorainput")));
			ovp.setDdatemi(row.getString(row.getColumnIndex("ddatemi")));
			
			EntClientes cliente = new EntClientes();
			
			cliente.setIcodcli(row.getInt(row.getColumnIndex("icodcli")));
			
			ovp.setCliente(cliente);
			
			EntCondicoes condicoes = new EntCondicoes();
			
			condicoes.setIcodcond(row.getInt(row.getColumnIndex("icodcond")));
			
			ovp.setCondicoes(condicoes);
			
			EntTipoNota entTipoNota = new EntTipoNota();
			
			entTipoNota.setIcodtipnf(row.getInt(row.getColumnIndex("icodtipnf")));
			
			ovp.setTiposnf(entTipoNota);
			
			ovp.setObs(row.getString(row.getColumnIndex("cobs")));
			ovp.setDdatentrega(row.getString(row.getColumnIndex("ddatentrega")));
			ovp.setProc(row.getString(row.getColumnIndex("proc")));
			ovp.setSync(row.getString(row.getColumnIndex("sync")));
						
			// Adiciona no objeto de retorno
			lovps.add(ovp);

			row.moveToNext();
		}
		row.close();
		db.close();
		
		return lovps;
	}
	
	
	
}
