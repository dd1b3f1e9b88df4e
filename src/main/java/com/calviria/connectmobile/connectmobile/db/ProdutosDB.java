/*
 * Reads products of a company from the local table cadpro, and runs single statements through
 * ExecSql, which wraps each one in a transaction that is rolled back on error and closes the
 * connection. Rows whose icodemp is -1 are returned for every company alongside that company's own
 * rows. Produto maps one product by its internal code, while Produtos maps the whole list sorted
 * by description.
 */
package com.calviria.connectmobile.connectmobile.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calviria.connectmobile.connectmobile.pojo.EntProdutos;

import java.util.ArrayList;
import java.util.List;

public class ProdutosDB {
	
	DataHelper datahelper;
	
	public ProdutosDB(Context context) {
		datahelper = new DataHelper(context);
	}
	

	// Executa Instruções no Banco
	public void ExecSql(String sql) {
					
		// An exception is printed and swallowed. Without setTransactionSuccessful, endTransaction
		// rolls the statement back.
		SQLiteDatabase db = datahelper.GetConexaoDataBase();
	
		try {
							
			db.beginTransaction();
							
			db.execSQL(sql);
	     
			db.setTransactionSuccessful();
	
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}finally{
			db.endTransaction();
			db.close();
		}
					
	}
	
	/**
	 * Looks up the product whose icodintpro equals icodigo, in company icodemp or in the shared -1
	 * rows. Only the first row is read, and since there is no ORDER BY, SQLite decides which of
	 * several matches comes first. A matching row must exist, because the result of moveToFirst is
	 * not checked.
	 */
	public EntProdutos Produto(int icodemp, int icodigo){

		EntProdutos prod = new EntProdutos();
		
		Cursor row = null;
		
		try {
			
			SQLiteDatabase db = datahelper.GetConexaoDataBase();
			
			row = db.rawQuery("SELECT * FROM cadpro " +
					 		  "WHERE (icodemp = " + icodemp + " OR icodemp = -1) " +
					 		  "AND icodintpro = " + icodigo + " ",null);
		
			row.moveToFirst();
			prod.setId(row.getInt(row.getColumnIndex("id")));
			prod.setIcodemp(row.getInt(row.getColumnIndex("icodemp")));
			prod.setIcodintpro(row.getInt(row.getColumnIndex("icodintpro")));
			prod.setCcodpro(row.getString(row.getColumnIndex("ccodpro")));
			prod.setCcodbarra(row.getString(row.getColumnIndex("ccodbarra")));
			prod.setCdescricao(row.getString(row.getColumnIndex("cdescricao")));

			prod.setVprcven(row.getDouble(row.getColumnIndex("vprcven")));
			prod.setVprctab(row.getDouble(row.getColumnIndex("vprctab")));
			prod.setVprctab1(row.getDouble(row.getColumnIndex("vprctab1")));
			prod.setVprctab2(row.getDouble(row.getColumnIndex("vprctab2")));
			prod.setVprctab3(row.getDouble(row.getColumnIndex("vprctab3")));
			prod.setVprctab4(row.getDouble(row.getColumnIndex("vprctab4")));
			prod.setVprctab5(row.getDouble(row.getColumnIndex("vprctab5")));
			prod.setQestoque(row.getDouble(row.getColumnIndex("qestoque")));
			prod.setLalterapreco(row.getString(row.getColumnIndex("lalterapreco")));
			prod.setVprcmin(row.getDouble(row.getColumnIndex("vprcmin")));
	
		} finally{
		
			// row is still null if getting the connection or running the query threw, so close
			// sits in its own try and any error from it is ignored.
			try{
				row.close();
			}catch(Exception ex){
				
			}
			
		}
		
		return prod;
	}
	
	
	
	public List<EntProdutos> Produtos(int empresa){
		
		List<EntProdutos> lprod = new ArrayList<EntProdutos>();
		
		Cursor row = null;
		
		try {
		
		
			SQLiteDatabase db = datahelper.GetConexaoDataBase();
			
			row = db.rawQuery("SELECT * FROM cadpro " +
							  "WHERE (icodemp = " + empresa + " OR icodemp = -1) " +
							  "ORDER BY cdescricao ASC ", null);
			
			row.moveToFirst();
			
			while (!row.isAfterLast()){
							
				EntProdutos prod = new EntProdutos();
				
				prod.setId(row.getInt(row.getColumnIndex("id")));
				prod.setIcodemp(row.getInt(row.getColumnIndex("icodemp")));
				prod.setIcodintpro(row.getInt(row.getColumnIndex("icodintpro")));
				// String.valueOf turns a null text column into the string "null" for these three
				// fields, whereas Produto stores the null itself. lalterapreco is passed through
				// as read.
				prod.setCcodpro(String.valueOf(row.getString(row.getColumnIndex("ccodpro"))));
				prod.setCcodbarra(String.valueOf(row.getString(row.getColumnIndex("ccodbarra"))));
				prod.setCdescricao(String.valueOf(row.getString(row.getColumnIndex("cdescricao"))));
				prod.setVprcven(row.getDouble(row.getColumnIndex("vprcven")));
				prod.setVprctab(row.getDouble(row.getColumnIndex("vprctab")));
				prod.setVprctab1(row.getDouble(row.getColumnIndex("vprctab1")));
				prod.setVprctab2(row.getDouble(row.getColumnIndex("vprctab2")));
				prod.setVprctab3(row.getDouble(row.getColumnIndex("vprctab3")));
				prod.setVprctab4(row.getDouble(row.getColumnIndex("vprctab4")));
				prod.setVprctab5(row.getDouble(row.getColumnIndex("vprctab5")));
				prod.setQestoque(row.getDouble(row.getColumnIndex("qestoque")));
				prod.setLalterapreco(row.getString(row.getColumnIndex("lalterapreco")));
				prod.setVprcmin(row.getDouble(row.getColumnIndex("vprcmin")));
				
				// Adiciona produto no objeto de retorno
				lprod.add(prod);
	
				row.moveToNext();
		
			}
		} finally{
		
			try{
				row.close();
			}catch(Exception ex){
				
			}
			
		}
			
		
		return lprod;
	}
	
	

	
}
