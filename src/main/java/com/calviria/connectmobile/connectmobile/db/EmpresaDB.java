/*
 * Reads company records from cadperemp through the writable connection of its own DataHelper.
 * Three lookups, NomeFan, IcodEmpCli and IcodCliEmp, each run a one-column query and return the
 * value as a String, or an empty string when no row matches. Empresa and Empresas read whole rows
 * but join them to regempresas, so they return only companies whose icodcli is listed there.
 * ExecSql runs a single write statement with bound arguments.
 */
package com.calviria.connectmobile.connectmobile.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calviria.connectmobile.connectmobile.pojo.EntEmpresa;

import java.util.ArrayList;
import java.util.List;

public class EmpresaDB {

    /**
     * Created per instance in the constructor; every method takes its connection from it.
     */
    DataHelper datahelper;

    /*Construtor da classe, inicializa a classe DataHelper*/
    public EmpresaDB(Context context) {
        datahelper = new DataHelper(context);
    }

    /**
     * Each element of args is bound to one ? placeholder in Sql, in order. Failures are printed
     * and rolled back rather than thrown, and the connection is closed afterwards.
     */
    public void ExecSql(String Sql, Object... args) {
        SQLiteDatabase bancoDados = datahelper.GetConexaoDataBase();
        try {
            bancoDados.beginTransaction();
            bancoDados.execSQL(Sql, args);
            bancoDados.setTransactionSuccessful();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        } finally {
            bancoDados.endTransaction();
            bancoDados.close();
        }
    }

    /*Retorna o nome (cnome) da empresa*/
    public String NomeFan(int IcodEmp) {
        // Stays empty when no row has this icodemp. With several rows the loop overwrites it, so
        // the last row read wins.
        String Retorno = "";
        String Sql = " SELECT cnome FROM cadperemp WHERE icodemp = " + IcodEmp + "; ";
        Cursor cursor = null;
        try {
            cursor = datahelper.GetConexaoDataBase().rawQuery(Sql, null);
            for (cursor.moveToFirst(); cursor.isAfterLast() == false; cursor.moveToNext()) {
                Retorno = cursor.getString(cursor.getColumnIndex("cnome"));
            }
        } finally {
            // If rawQuery threw, cursor is still null. The inner catch swallows that close
            // failure, so the query's own exception is the one that propagates.
            try {
                cursor.close();
            } catch (Exception e) {
            }
        }

        return Retorno;
    }

    /*RETORNA O icodemp (codigo da empresa) de acordo com o icodcli*/
    public String IcodEmpCli(int IcodCli) {
        // getString on the INT column yields its decimal text, e.g. icodemp 12 comes back as "12";
        // no match leaves the empty string.
        String Retorno = "";
        String Sql = " SELECT icodemp FROM cadperemp WHERE icodcli = " + IcodCli + "; ";
        Cursor cursor = null;
        try {
            cursor = datahelper.GetConexaoDataBase().rawQuery(Sql, null);
            for (cursor.moveToFirst(); cursor.isAfterLast() == false; cursor.moveToNext()) {
                Retorno = cursor.getString(cursor.getColumnIndex("icodemp"));
            }
        } finally {
            try {
                cursor.close();
            } catch (Exception e) {
            }
        }

        return Retorno;
    }

    /*retorna o icodcli relacionado a empresa informada*/
    public String IcodCliEmp(int IcodEmp) {
        String Retorno = "";
        // Inverse lookup of IcodEmpCli on the same table: icodemp in, icodcli out, again as text
        // and with the last matching row winning.
        String Sql = " SELECT icodcli FROM cadperemp WHERE icodemp = " + IcodEmp + "; ";
        Cursor cursor = null;
        try {
            cursor = datahelper.GetConexaoDataBase().rawQuery(Sql, null);
            for (cursor.moveToFirst(); cursor.isAfterLast() == false; cursor.moveToNext()) {
                Retorno = cursor.getString(cursor.getColumnIndex("icodcli"));
            }
        } finally {
            try {
                cursor.close();
            } catch (Exception e) {
            }
        }

        return Retorno;
    }

    /*Retorna os dados de uma empresa com base no icodemp*/
    public EntEmpresa Empresa(int IcodEmp) {
        EntEmpresa DadosEmpresa = new EntEmpresa();
        String Sql;
        SQLiteDatabase bancoDados;
        Cursor cursor = null;
        try {
            // Because of the JOIN on regempresas, a company whose icodcli is not registered there
            // is treated like a missing one. A repeated icodcli there duplicates the row, but only
            // the first row is read.
            Sql = "SELECT A.* " +
                    " FROM cadperemp A " +
                    " JOIN regempresas B ON B.icodcli = A.icodcli " +
                    " WHERE A.icodemp = " + IcodEmp + " ";

            bancoDados = datahelper.GetConexaoDataBase();
            cursor = bancoDados.rawQuery(Sql, null);

            // a company code without a row gives an empty company
            if (!cursor.moveToFirst()) {
                return DadosEmpresa;
            }

            DadosEmpresa.setId(cursor.getInt(cursor.getColumnIndex("id")));
            DadosEmpresa.setIcodemp(cursor.getInt(cursor.getColumnIndex("icodemp")));
            // The company's icodcli is stored through setIcodcli_icodemp.
            DadosEmpresa.setIcodcli_icodemp(cursor.getInt(cursor.getColumnIndex("icodcli")));
            DadosEmpresa.setCcnpj(cursor.getString(cursor.getColumnIndex("ccnpj")));
            DadosEmpresa.setCinsest(cursor.getString(cursor.getColumnIndex("cinsest")));
            DadosEmpresa.setCinsmun(cursor.getString(cursor.getColumnIndex("cinsmun")));
            DadosEmpresa.setCnome(cursor.getString(cursor.getColumnIndex("cnome")));
            DadosEmpresa.setCnomefan(cursor.getString(cursor.getColumnIndex("cnomefan")));
            DadosEmpresa.setCfone1(cursor.getString(cursor.getColumnIndex("cfone1")));
            DadosEmpresa.setCfone2(cursor.getString(cursor.getColumnIndex("cfone2")));
            DadosEmpresa.setCendereco(cursor.getString(cursor.getColumnIndex("cendereco")));
            DadosEmpresa.setCnumero(cursor.getString(cursor.getColumnIndex("cnumero")));
            DadosEmpresa.setCbairro(cursor.getString(cursor.getColumnIndex("cbairro")));
            DadosEmpresa.setCcep(cursor.getString(cursor.getColumnIndex("ccep")));
            DadosEmpresa.setCcidade(cursor.getString(cursor.getColumnIndex("ccidade")));
            DadosEmpresa.setCestado(cursor.getString(cursor.getColumnIndex("cestado")));
        } finally {
            // Also runs after the early return for a missing company, so that cursor is closed
            // too.
            try {
                cursor.close();
            } catch (Exception e) {
            }
        }

        return DadosEmpresa;
    }

    /*Retorna as empresas*/
    public List<EntEmpresa> Empresas() {
        List<EntEmpresa> Empresas = new ArrayList<>();

        SQLiteDatabase bancoDados;
        bancoDados = datahelper.GetConexaoDataBase();

        // Uses the same filter as Empresa: only companies with their icodcli in regempresas,
        // ordered by icodemp. A repeated icodcli in regempresas lists the company more than once.
        Cursor cursor = bancoDados.rawQuery(
                "SELECT A.* " +
                        " FROM cadperemp A " +
                        " JOIN regempresas B ON B.icodcli = A.icodcli " +
                        " ORDER BY A.icodemp ASC", null);

        // An empty result leaves the loop at once and returns an empty list.
        for (cursor.moveToFirst(); cursor.isAfterLast() == false; cursor.moveToNext()) {
            EntEmpresa Empresa = new EntEmpresa();

            Empresa.setId(cursor.getInt(cursor.getColumnIndex("id")));
            Empresa.setIcodemp(cursor.getInt(cursor.getColumnIndex("icodemp")));
            Empresa.setIcodcli_icodemp(cursor.getInt(cursor.getColumnIndex("icodcli")));
            Empresa.setCcnpj(cursor.getString(cursor.getColumnIndex("ccnpj")));
            Empresa.setCinsest(cursor.getString(cursor.getColumnIndex("cinsest")));
            Empresa.setCinsmun(cursor.getString(cursor.getColumnIndex("cinsmun")));
            Empresa.setCnome(cursor.getString(cursor.getColumnIndex("cnome")));
            Empresa.setCnomefan(cursor.getString(cursor.getColumnIndex("cnomefan")));
            Empresa.setCfone1(cursor.getString(cursor.getColumnIndex("cfone1")));
            Empresa.setCfone2(cursor.getString(cursor.getColumnIndex("cfone2")));
            Empresa.setCendereco(cursor.getString(cursor.getColumnIndex("cendereco")));
            Empresa.setCnumero(cursor.getString(cursor.getColumnIndex("cnumero")));
            Empresa.setCbairro(cursor.getString(cursor.getColumnIndex("cbairro")));
            Empresa.setCcep(cursor.getString(cursor.getColumnIndex("ccep")));
            Empresa.setCcidade(cursor.getString(cursor.getColumnIndex("ccidade")));
            Empresa.setCestado(cursor.getString(cursor.getColumnIndex("cestado")));

            Empresas.add(Empresa);
        }
        cursor.close();

        return Empresas;
    }

}
