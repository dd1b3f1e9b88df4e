/*
 * Reads and writes the local cadcond table through a DataHelper connection and maps rows to
 * EntCondicoes by column name. Like the other DB classes, queries build their SQL from the int
 * arguments and match the given company or icodemp -1. Condicao returns one row and Condicoes all
 * matching rows by description with a list icon attached. ExecSql runs one statement in its own
 * transaction and closes its connection.
 */
package com.calviria.connectmobile.connectmobile.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calviria.connectmobile.connectmobile.R;
import com.calviria.connectmobile.connectmobile.pojo.EntCondicoes;

import java.util.ArrayList;
import java.util.List;

public class CondicoesDB
{
    DataHelper datahelper;

    public CondicoesDB(Context context) { datahelper = new DataHelper(context); }

    /**
     * Takes no bind arguments, so values must already be in the SQL text; an error is only printed
     * and the transaction is rolled back by endTransaction.
     */
    public void ExecSql(String sql)
    {
        SQLiteDatabase db = this.datahelper.GetConexaoDataBase();
        try
        {
            db.beginTransaction();
            db.execSQL(sql);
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
     * Throws when no row matches, since moveToFirst failing leaves the getInt calls with no row to
     * read; the cursor is still closed in finally.
     */
    public EntCondicoes Condicao(int icodemp, int icodcond)
    {
        Cursor cursor = null;

        EntCondicoes ent = new EntCondicoes();

        try
        {
            SQLiteDatabase db = datahelper.GetConexaoDataBase();
            cursor = db.rawQuery("SELECT * FROM cadcond WHERE (icodemp = "+ icodemp +" OR icodemp = -1) AND icodcond = "+ icodcond +" ", null);
            cursor.moveToFirst();
            ent.setId(cursor.getInt(cursor.getColumnIndex("id")));
            ent.setIcodemp(cursor.getInt(cursor.getColumnIndex("icodemp")));
            ent.setIcodcond(cursor.getInt(cursor.getColumnIndex("icodcond")));
            ent.setCdescricao(cursor.getString(cursor.getColumnIndex("cdescricao")));
            ent.setInumpag(cursor.getInt(cursor.getColumnIndex("inumpag")));
            ent.setIintervalodedias(cursor.getInt(cursor.getColumnIndex("iintervalodedias")));
            ent.setCcondicao(cursor.getString(cursor.getColumnIndex("ccondicao")));
            ent.setLutilizavendas(cursor.getString(cursor.getColumnIndex("lutilizavendas")));
            ent.setIdiafixodepgto(cursor.getInt(cursor.getColumnIndex("idiafixodepgto")));
            // vmincompra, pjuros and pdesconto are read as doubles, while the codes and counts
            // above are read as ints.
            ent.setVmincompra(cursor.getDouble(cursor.getColumnIndex("vmincompra")));
            ent.setPjuros(cursor.getDouble(cursor.getColumnIndex("pjuros")));
            ent.setPdesconto(cursor.getDouble(cursor.getColumnIndex("pdesconto")));

        }
        finally
        {
            try { cursor.close(); } catch (Exception exception) { }

        }
        return ent;
    }

    /**
     * Returns an empty list when nothing matches, because the loop checks isAfterLast before
     * reading.
     */
    public List<EntCondicoes> Condicoes(int icodemp)
    {

        List<EntCondicoes> lista = new ArrayList<EntCondicoes>();
        Cursor cursor = null;
        try
        {
            SQLiteDatabase db = datahelper.GetConexaoDataBase();
            // Sorted by cdescricao; the trailing semicolon is part of the single statement and
            // adds nothing.
            cursor = db.rawQuery("SELECT * FROM cadcond WHERE (icodemp = "+ icodemp +" OR icodemp = -1) ORDER BY cdescricao ASC; ", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                EntCondicoes ent = new EntCondicoes();
                ent.setId(cursor.getInt(cursor.getColumnIndex("id")));
                ent.setIcodemp(cursor.getInt(cursor.getColumnIndex("icodemp")));
                ent.setIcodcond(cursor.getInt(cursor.getColumnIndex("icodcond")));
                ent.setCdescricao(cursor.getString(cursor.getColumnIndex("cdescricao")));
                ent.setInumpag(cursor.getInt(cursor.getColumnIndex("inumpag")));
                ent.setIintervalodedias(cursor.getInt(cursor.getColumnIndex("iintervalodedias")));
                ent.setCcondicao(cursor.getString(cursor.getColumnIndex("ccondicao")));
                ent.setLutilizavendas(cursor.getString(cursor.getColumnIndex("lutilizavendas")));
                ent.setIdiafixodepgto(cursor.getInt(cursor.getColumnIndex("idiafixodepgto")));
                ent.setVmincompra(cursor.getDouble(cursor.getColumnIndex("vmincompra")));
                ent.setPjuros(cursor.getDouble(cursor.getColumnIndex("pjuros")));
                ent.setPdesconto(cursor.getDouble(cursor.getColumnIndex("pdesconto")));

                // Only list items get this drawable; Condicao leaves the field unset.
                ent.setResIdImagem(R.drawable.ic_lista_condicao_pagamento);

                lista.add(ent);
                cursor.moveToNext();
            }

        }
        finally
        {
            // Swallows any close error and the null-cursor case when rawQuery failed.
            try { cursor.close(); } catch (Exception exception) { }

        }
        return lista;
    }
}
