/*
 * Reads the table registro and the list in regempresas, and decides whether the stored situacao
 * and lock date still allow use today. Registrado compares the stored date with the device date.
 * When that check fails, it marks every registro row as 't' through TravarPorData and ExecSql.
 * Url, Senha and UltSync each scan the whole registro table and return the value from its last
 * row, or "" when the table is empty.
 */
package com.calviria.connectmobile.connectmobile.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RegistroDB {

	DataHelper datahelper;

	public RegistroDB(Context context) {

		datahelper = new DataHelper(context);

	}

	// Executa Instruções no Banco
	public void ExecSql(String sql) {

		SQLiteDatabase db = datahelper.GetConexaoDataBase();

		try {

			db.beginTransaction();

			db.execSQL(sql);

			db.setTransactionSuccessful();

		} catch (Exception e) {
			System.out.println(e.getMessage());
		} finally {
			db.endTransaction();
			db.close();
		}

	}
	
	public void TravarPorData(){
		String sql = " UPDATE registro SET situacao = 't'; ";
		ExecSql(sql);
	}

	/**
	 * Returns true only when registro has a row, the last row's situacao is 'a' in any case, and
	 * its datatrava is today or later. A null situacao is read as 'i' and fails.
	 */
	public boolean Registrado() {

		boolean retorno = true;
		
		Calendar calendar = Calendar.getInstance();
		
		int dia = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH counts from 0, so the month parsed from datatrava is reduced by 1 below
		// to match it.
		int mes = calendar.get(Calendar.MONTH);
		int ano = calendar.get(Calendar.YEAR);
		
		Cursor row = null;
		
		try{
		
			
			int dAlt = 0, mAlt= 0, aAlt = 0, qqtd = 0;
			String situacao = "i";
			
			StringBuilder Sql = new StringBuilder();
			
			Sql.append(" SELECT COALESCE(situacao,'i') AS situacao, ");
			Sql.append("        datatrava ");
			Sql.append(" FROM registro ");
			
	
			SQLiteDatabase db = datahelper.GetConexaoDataBase();
			row = db.rawQuery(Sql.toString(), null);
			row.moveToFirst();
	
			while (!row.isAfterLast()) {
	
				qqtd = qqtd + 1;
				situacao = row.getString(row.getColumnIndex("situacao"));
				// datatrava must be text of at least ten characters in dd/mm/yyyy form; characters
				// 0-1, 3-4 and 6-9 give the day, month and year. Each row overwrites the previous
				// values, so only the last row decides.
				dAlt = Integer.parseInt((String) row.getString(row.getColumnIndex("datatrava")).subSequence(0, 2));
				mAlt = Integer.parseInt((String) row.getString(row.getColumnIndex("datatrava")).subSequence(3, 5)) - 1;
				aAlt = Integer.parseInt((String) row.getString(row.getColumnIndex("datatrava")).subSequence(6, 10));
	 
				row.moveToNext();
			
			}
	
			
			// Worked case in the current year: datatrava 20/03 gives mAlt 2, and with Calendar at
			// month 2 and day 15, 20 >= 15 returns true. A datatrava of 10/03 would return false.
			// A later year always passes and an earlier year always fails.
			if (("a".equals(situacao.toLowerCase())) && (qqtd > 0)) {
				if (aAlt > ano) {
					retorno = true;
				} else {
					if (aAlt == ano) {
						if (mAlt > mes) {
							retorno = true;
						} else {
							if (mAlt == mes) {
								if (dAlt >= dia) {
									retorno = true;
								} else {
									retorno = false;
								}
							} else {
								retorno = false;
							}
						}
						// mês
	
					} else {
						retorno = false;
					}

					// ano
				};
				// situação e quantidade
			}else{
				retorno = false;
			}
			
			// A failed check writes 't' to every registro row, so later calls also see a situacao
			// other than 'a' and fail.
			if(!retorno){
				TravarPorData();
			}
	
		}finally{
			
			try {
				row.close();
			}catch (Exception e){
				System.out.println(e.getMessage());
			}
		}
		
		return retorno;
		
	}

	public String Url() {

		String URL = "";
		
		Cursor row = null;
		
		try {
		
			StringBuilder Sql = new StringBuilder();
			
			Sql.append(" SELECT url ");
			Sql.append(" FROM registro ");
			
			SQLiteDatabase db = datahelper.GetConexaoDataBase();
			
			row = db.rawQuery(Sql.toString(), null);
			row.moveToFirst();
			
			while (!row.isAfterLast()) {
				
				URL = row.getString(row.getColumnIndex("url"));
				row.moveToNext();
				
			}
		} finally {
			
			try {
				row.close();
			} catch (Exception e) {
				
			}
		}
		return URL;
	}
	
	public String Senha() {

		String senha = "";
		
		Cursor row = null;
		
		try {
		
			StringBuilder Sql = new StringBuilder();
			
			Sql.append(" SELECT senha ");
			Sql.append(" FROM registro ");
			
			SQLiteDatabase db = datahelper.GetConexaoDataBase();
			
			row = db.rawQuery(Sql.toString(), null);
			row.moveToFirst();
			
			while (!row.isAfterLast()) {
				
				senha = row.getString(row.getColumnIndex("senha"));
				row.moveToNext();
				
			}
		} finally {
			
			try {
				row.close();
			} catch (Exception e) {
				
			}
		}
		return senha;
	}
	
	public String UltSync() {

		String UltSync = "";

		Cursor row = null;

		try {

			StringBuilder Sql = new StringBuilder();

			Sql.append(" SELECT ultsync ");
			Sql.append(" FROM registro ");

			SQLiteDatabase db = datahelper.GetConexaoDataBase();

			row = db.rawQuery(Sql.toString(), null);

			row.moveToFirst();

			while (!row.isAfterLast()) {

				UltSync = row.getString(row.getColumnIndex("ultsync"));
				row.moveToNext();

			}
		} finally {

			try {
				row.close();
			} catch (Exception e) {

			}
		}
		return UltSync;
	}
	

	/**
	 * Returns the icodcli value of each regempresas row as text, in the order SQLite returns them.
	 * An empty table gives an empty list.
	 */
	public List<String> CliEmps() {

		List<String> retorno = new ArrayList<String>();
		Cursor row = null;
		
		try { 
			
			StringBuilder Sql = new StringBuilder();
			
			Sql.append(" SELECT * ");
			Sql.append(" FROM regempresas; ");
			
			SQLiteDatabase db = datahelper.GetConexaoDataBase();	

			row = db.rawQuery(Sql.toString(), null);

			row.moveToFirst();

			while (!row.isAfterLast()) {

				retorno.add(row.getString(row.getColumnIndex("icodcli")));
				row.moveToNext();
			}
		} finally {
			try {
				row.close();
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		};// Fim Try
		return retorno;
	}



}
