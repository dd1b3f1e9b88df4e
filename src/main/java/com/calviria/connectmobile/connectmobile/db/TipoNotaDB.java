/*
 * Reads the local SQLite table cadtipnf into EntTipoNota objects and runs caller-built statements
 * against the same database, all through the one DataHelper created in the constructor. Tipo
 * returns a single row for a company and type code, and Tipos lists every row a company can use,
 * in description order. Both queries accept rows whose icodemp is the given company or -1, so rows
 * stored with -1 show up for every company.
 */
package com.calviria.connectmobile.connectmobile.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calviria.connectmobile.connectmobile.pojo.EntTipoNota;

import java.util.ArrayList;
import java.util.List;

public class TipoNotaDB {

    DataHelper datahelper;

    public TipoNotaDB(Context context){
        datahelper = new DataHelper(context);
    }

    /**
     * An exception is printed and swallowed, so endTransaction rolls the statement back because
     * setTransactionSuccessful was skipped, and the caller gets no signal; the connection is
     * closed on every call.
     */
    public void ExecSql(String cSql){
        SQLiteDatabase db =  datahelper.GetConexaoDataBase();
        try
        {
            db.beginTransaction();
            db.execSQL(cSql);
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
        }
        finally
        {
            db.endTransaction();
            db.close();
        }
    }

    public EntTipoNota Tipo(int icodemp, int icodtipnf){
        EntTipoNota oTipoNota = new EntTipoNota();
        Cursor cursor         = null;
        try
        {
            SQLiteDatabase db = datahelper.GetConexaoDataBase();
            // If both a company row and a -1 row carry the same icodtipnf, the query has no ORDER
            // BY, so SQLite decides which comes first, and only that first row is read.
            cursor            = db.rawQuery("SELECT * FROM cadtipnf WHERE (icodemp = "+icodemp+" OR icodemp = -1) AND icodtipnf = "+icodtipnf+" ", null);

            cursor.moveToFirst();

            oTipoNota.setId(cursor.getInt(cursor.getColumnIndex("id")));
            oTipoNota.setIcodemp(cursor.getInt(cursor.getColumnIndex("icodemp")));
            oTipoNota.setIcodtipnf(cursor.getInt(cursor.getColumnIndex("icodtipnf")));
            oTipoNota.setCdescricao(cursor.getString(cursor.getColumnIndex("cdescricao")));

        }
        finally
        {
            // If rawQuery threw, cursor is still null; the empty catch swallows that
            // NullPointerException so the query's own exception reaches the caller.
            try{cursor.close();}catch(Exception e2){}
        }

        return oTipoNota;
    }

    public List<EntTipoNota> Tipos(int icodemp){
        List<EntTipoNota> lEntTipoNota = new ArrayList<EntTipoNota>();
        Cursor cursor                  = null;

        try
        {
            SQLiteDatabase db      = datahelper.GetConexaoDataBase();
            String cSql            = "SELECT * FROM cadtipnf WHERE (icodemp = "+icodemp+" OR icodemp = -1) ORDER BY cdescricao ASC; ";
            cursor                 = db.rawQuery(cSql, null);

            cursor.moveToFirst();
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // never runs and an empty list is returned.
            while (cursor.isAfterLast() == false) {
                EntTipoNota oTipoNota = new EntTipoNota();
                oTipoNota.setId(cursor.getInt(cursor.getColumnIndex("id")));
                oTipoNota.setIcodemp(cursor.getInt(cursor.getColumnIndex("icodemp")));
                oTipoNota.setIcodtipnf(cursor.getInt(cursor.getColumnIndex("icodtipnf")));
                oTipoNota.setCdescricao(cursor.getString(cursor.getColumnIndex("cdescricao")));
                lEntTipoNota.add(oTipoNota);
                cursor.moveToNext();
            }

        }
        finally
        {
            try{cursor.close();}catch(Exception e2){}
        }

        return lEntTipoNota;
    }

}
