package com.calviria.connectmobile.connectmobile.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calviria.connectmobile.connectmobile.pojo.EntVendedores;

/**
 * Data access for the cadven table.
 */
public class VendedoresDB {

    DataHelper datahelper;

    public VendedoresDB(Context context){
        datahelper = new DataHelper(context);
    }

    /**
     * One transaction per statement, args bound to its ? marks, failures only printed, connection
     * closed at the end.
     */
    public void ExecSql(String cSql, Object... args){
        SQLiteDatabase db =  datahelper.GetConexaoDataBase();
        try
        {
            db.beginTransaction();
            db.execSQL(cSql, args);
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

    /**
     * Reads only the first row of cadven. An empty table gives a seller with id 0, which LiberaProcesso
     * takes as not loaded.
     */
    public EntVendedores Vendedor(){
        EntVendedores oVendedores = new EntVendedores();
        Cursor cursor             = null;

        try
        {
            SQLiteDatabase db      = datahelper.GetConexaoDataBase();
            String cSql            = "SELECT * FROM cadven ";
            cursor                 = db.rawQuery(cSql, null);

            if (cursor.moveToFirst()) {
            oVendedores.setId(cursor.getInt(cursor.getColumnIndex("id")));
            oVendedores.setIcodven(cursor.getInt(cursor.getColumnIndex("icodven")));
            oVendedores.setCnomeven(cursor.getString(cursor.getColumnIndex("cnomeven")));
            oVendedores.setLalterapreco(cursor.getString(cursor.getColumnIndex("lalterapreco")));
            }
        }
        finally
        {
            try{cursor.close();}catch(Exception e2){}
        }

        return oVendedores;

    }

}
