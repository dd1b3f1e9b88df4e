/*
 * Reads the local cadusu table into a single EntUsuarios and runs caller-supplied statements on
 * the same database, both through the DataHelper created in the constructor.
 */
package com.calviria.connectmobile.connectmobile.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calviria.connectmobile.connectmobile.pojo.EntUsuarios;

public class UsuariosDB {

    DataHelper datahelper;

    public UsuariosDB(Context context){
        datahelper = new DataHelper(context);
    }

    /**
     * Same as in the other DB classes: one transaction per statement, args bound to its ? marks,
     * failures only printed, connection closed at the end.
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
     * Builds its result from every row of cadusu, and each pass of the loop overwrites the same
     * object, so with two rows the values of the second are returned. An empty table returns the
     * EntUsuarios just as it was constructed.
     */
    public EntUsuarios Usuario(){
        EntUsuarios oUsuario  = new EntUsuarios();
        Cursor cursor         = null;

        try
        {
            SQLiteDatabase db      = datahelper.GetConexaoDataBase();
            String cSql            = "SELECT * FROM cadusu ";
            cursor                 = db.rawQuery(cSql, null);

            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                oUsuario.setId(cursor.getInt(cursor.getColumnIndex("id")));
                oUsuario.setIcodusu(cursor.getInt(cursor.getColumnIndex("icodusu")));
                oUsuario.setCnomeusu(cursor.getString(cursor.getColumnIndex("cnomeusu")));
                oUsuario.setCsenha(cursor.getString(cursor.getColumnIndex("csenha")));
                cursor.moveToNext();
            }

        }
        finally
        {
            // cursor is null if rawQuery threw; the empty catch hides that NullPointerException so
            // the query's exception reaches the caller.
            try{cursor.close();}catch(Exception e2){}
        }

        return oUsuario;

    }

}
