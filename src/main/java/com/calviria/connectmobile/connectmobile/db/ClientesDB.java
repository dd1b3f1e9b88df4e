/*
 * Reads and writes the local cadcli table through a DataHelper connection, mapping each row to
 * EntClientes by column name. Each query puts the int arguments straight into its SQL text and
 * matches rows of the given company or of icodemp -1, the latter seemingly shared by all
 * companies. Cliente returns one row, Clientes all matching rows by name, and ClientesPut only the
 * rows with no client code and no sync mark, in id order. ExecSql runs one statement in its own
 * transaction and closes its connection.
 */
package com.calviria.connectmobile.connectmobile.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calviria.connectmobile.connectmobile.pojo.EntClientes;

import java.util.ArrayList;
import java.util.List;

public class ClientesDB
{
    
    /**
     * Supplies a fresh connection through GetConexaoDataBase for every method call.
     */
    DataHelper datahelper;

    public ClientesDB(Context context) { datahelper = new DataHelper(context); }

    /**
     * Runs one statement in its own transaction and closes the connection afterwards, binding args
     * to its ? marks; errors are only printed, so callers cannot detect a failed statement.
     */
    public void ExecSql(String sql, Object... args)
    {
        SQLiteDatabase db = this.datahelper.GetConexaoDataBase();
        try
        {
            db.beginTransaction();
            db.execSQL(sql, args);
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
        }
        finally
        {
            // When execSQL threw, setTransactionSuccessful was skipped, so ending the transaction
            // rolls the statement back.
            db.endTransaction();
            // The connection is closed after every statement, so each ExecSql call opens its own.
            db.close();
        }
    }
    
    /**
     * Gives the first matching row; with no match, moveToFirst returns false and the first getInt
     * throws out of this method, because there is no catch and only the cursor is closed.
     */
    public EntClientes Cliente(int icodemp, int icodcli)
    {
        Cursor cursor = null;
        
        EntClientes ent = new EntClientes();

        try
        {
            SQLiteDatabase db = datahelper.GetConexaoDataBase();
            // Both values are ints, so they are concatenated without quoting; a row with icodemp
            // -1 matches any company.
            cursor = db.rawQuery("SELECT * FROM cadcli WHERE (icodemp = "+ icodemp +" OR icodemp = -1) AND icodcli = "+ icodcli +" ", null);
            cursor.moveToFirst();
            ent.setId(cursor.getInt(cursor.getColumnIndex("id")));
            ent.setIcodemp(cursor.getInt(cursor.getColumnIndex("icodemp")));
            ent.setIcodcli(cursor.getInt(cursor.getColumnIndex("icodcli")));
            ent.setCnome(cursor.getString(cursor.getColumnIndex("cnome")));
            ent.setCnomefan(cursor.getString(cursor.getColumnIndex("cnomefan")));
            ent.setCcpfcnpj(cursor.getString(cursor.getColumnIndex("ccpfcnpj")));
            ent.setCrgins(cursor.getString(cursor.getColumnIndex("crgins")));
            ent.setCfone1res(cursor.getString(cursor.getColumnIndex("cfone1res")));
            ent.setCfone2res(cursor.getString(cursor.getColumnIndex("cfone2res")));
            ent.setCenderecores(cursor.getString(cursor.getColumnIndex("cenderecores")));
            ent.setCnumerores(cursor.getString(cursor.getColumnIndex("cnumerores")));
            ent.setCcompleres(cursor.getString(cursor.getColumnIndex("ccompleres")));
            ent.setCbairrores(cursor.getString(cursor.getColumnIndex("cbairrores")));
            ent.setCcepres(cursor.getString(cursor.getColumnIndex("ccepres")));
            ent.setCestadores(cursor.getString(cursor.getColumnIndex("cestadores")));
            ent.setCcidaderes(cursor.getString(cursor.getColumnIndex("ccidaderes")));
            ent.setCtabprc(cursor.getString(cursor.getColumnIndex("ctabprc")));
            
        }
        finally
        {
            // Guards against a null cursor when rawQuery itself threw; errors while closing are
            // ignored.
            try { cursor.close(); } catch (Exception exception) { }

        }
    return ent;
    }
    
    /**
     * Walks the cursor from first to after-last; an empty result gives an empty list because
     * isAfterLast is true at once on an empty cursor.
     */
    public List<EntClientes> Clientes(int icodemp)
    {

        List<EntClientes> lista = new ArrayList<EntClientes>();
        Cursor cursor = null;
        try
        {
            SQLiteDatabase db = datahelper.GetConexaoDataBase();
            // Sorted by cnome, so the list comes back in alphabetical order.
            cursor = db.rawQuery("SELECT * FROM cadcli WHERE (icodemp = "+ icodemp +" OR icodemp = -1) ORDER BY cnome ASC ", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                EntClientes ent = new EntClientes();
                ent.setId(cursor.getInt(cursor.getColumnIndex("id")));
                ent.setIcodemp(cursor.getInt(cursor.getColumnIndex("icodemp")));
                ent.setIcodcli(cursor.getInt(cursor.getColumnIndex("icodcli")));
                ent.setCnome(cursor.getString(cursor.getColumnIndex("cnome")));
                ent.setCnomefan(cursor.getString(cursor.getColumnIndex("cnomefan")));
                ent.setCcpfcnpj(cursor.getString(cursor.getColumnIndex("ccpfcnpj")));
                ent.setCrgins(cursor.getString(cursor.getColumnIndex("crgins")));
                ent.setCfone1res(cursor.getString(cursor.getColumnIndex("cfone1res")));
                ent.setCfone2res(cursor.getString(cursor.getColumnIndex("cfone2res")));
                ent.setCenderecores(cursor.getString(cursor.getColumnIndex("cenderecores")));
                ent.setCnumerores(cursor.getString(cursor.getColumnIndex("cnumerores")));
                ent.setCcompleres(cursor.getString(cursor.getColumnIndex("ccompleres")));
                ent.setCbairrores(cursor.getString(cursor.getColumnIndex("cbairrores")));
                ent.setCcepres(cursor.getString(cursor.getColumnIndex("ccepres")));
                ent.setCestadores(cursor.getString(cursor.getColumnIndex("cestadores")));
                ent.setCcidaderes(cursor.getString(cursor.getColumnIndex("ccidaderes")));
                ent.setCtabprc(cursor.getString(cursor.getColumnIndex("ctabprc")));

                lista.add(ent);
                cursor.moveToNext();
            }
            
        }
        finally
        {
            try { cursor.close(); } catch (Exception exception) { }

        }
    return lista;
    }

    /**
     * Selects rows whose icodcli is null or 0 and whose sync flag is null, 'n' or 'N', ordered by
     * id so they come back in insertion order.
     */
    public List<EntClientes> ClientesPut(int icodemp)
    {

        List<EntClientes> lista = new ArrayList<EntClientes>();
        Cursor cursor = null;
        try
        {
            SQLiteDatabase db = datahelper.GetConexaoDataBase();
            cursor = db.rawQuery("SELECT * FROM cadcli WHERE (icodemp = "+ icodemp +" OR icodemp = -1) AND COALESCE(icodcli,0) = 0 AND LOWER(COALESCE(sync,'n')) = 'n' ORDER BY id ASC ", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                // icodcli and ctabprc are not read here, so those fields keep whatever default
                // EntClientes gives them.
                EntClientes ent = new EntClientes();
                ent.setId(cursor.getInt(cursor.getColumnIndex("id")));
                ent.setIcodemp(cursor.getInt(cursor.getColumnIndex("icodemp")));
                ent.setCnome(cursor.getString(cursor.getColumnIndex("cnome")));
                ent.setCnomefan(cursor.getString(cursor.getColumnIndex("cnomefan")));
                ent.setCcpfcnpj(cursor.getString(cursor.getColumnIndex("ccpfcnpj")));
                ent.setCrgins(cursor.getString(cursor.getColumnIndex("crgins")));
                ent.setCfone1res(cursor.getString(cursor.getColumnIndex("cfone1res")));
                ent.setCfone2res(cursor.getString(cursor.getColumnIndex("cfone2res")));
                ent.setCenderecores(cursor.getString(cursor.getColumnIndex("cenderecores")));
                ent.setCnumerores(cursor.getString(cursor.getColumnIndex("cnumerores")));
                ent.setCcompleres(cursor.getString(cursor.getColumnIndex("ccompleres")));
                ent.setCbairrores(cursor.getString(cursor.getColumnIndex("cbairrores")));
                ent.setCcepres(cursor.getString(cursor.getColumnIndex("ccepres")));
                ent.setCestadores(cursor.getString(cursor.getColumnIndex("cestadores")));
                ent.setCcidaderes(cursor.getString(cursor.getColumnIndex("ccidaderes")));
                lista.add(ent);
                cursor.moveToNext();
            }

        }
        finally
        {
            try { cursor.close(); } catch (Exception exception) { }

        }
        return lista;
    }
}
