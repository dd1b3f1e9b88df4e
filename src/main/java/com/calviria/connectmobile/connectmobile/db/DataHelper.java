/*
 * Creates and opens the app's local SQLite database, connect.db, at schema version 7, and defines
 * its eleven tables. Android calls onCreate when the file has no schema yet and onUpgrade when the
 * stored version is lower than 7. The upgrade path drops every table and reruns onCreate, so all
 * stored rows are lost. DetOvpDB and EmpresaDB each build their own instance and take the writable
 * connection from GetConexaoDataBase.
 */
package com.calviria.connectmobile.connectmobile.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataHelper extends SQLiteOpenHelper {

    private static final String NOME_BASE_DE_DADOS = "connect.db";
    /**
     * Android stores this number in the database file. Raising it makes the next open run
     * onUpgrade, which here deletes all local data, so any schema change empties the tables on the
     * device.
     */
    private static final int VERSAO_BASE_DE_DADOS = 7;

    /**
     * No database is opened here; the file is created or upgraded only when a connection is first
     * requested through GetConexaoDataBase.
     */
    public DataHelper(Context context) {
        super(context, NOME_BASE_DE_DADOS, null, VERSAO_BASE_DE_DADOS);
    }

    /**
     * Runs on the first open of a device with no schema, and again at the end of each onUpgrade.
     * Each table gets its own execSQL call because that method runs only one statement. SQLite
     * does not enforce declared lengths such as STRING(10), and no foreign keys are declared, so
     * the creation order of the tables does not matter.
     */
    @Override
    public void onCreate(SQLiteDatabase bancoDados) {
        String SqlAtual = "" +
                " CREATE TABLE registro (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                " situacao  STRING(1), " +
                " datatrava STRING(10), " +
                " url       STRING(255), " +
                " icodusu   INT, " +
                " senha     STRING(50), " +
                " ultsync   STRING(10) " +
                "); ";
        bancoDados.execSQL(SqlAtual);

        // regempresas holds only icodcli values. EmpresaDB joins cadperemp to it, so a cadperemp
        // row is returned there only when its icodcli also appears here.
        SqlAtual = "" +
                " CREATE TABLE regempresas (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                " icodcli INT " +
                "); ";
        bancoDados.execSQL(SqlAtual);

        // cadperemp keeps icodemp and icodcli side by side, and EmpresaDB looks each one up from
        // the other in this table.
        SqlAtual = "" +
                " CREATE TABLE cadperemp (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                " icodemp     INT NOT NULL, " +
                " icodcli     INT NOT NULL, " +
                " ccnpj       STRING (30) NOT NULL, " +
                " cinsest     STRING (30), " +
                " cinsmun     STRING (30), " +
                " cnome       STRING (200), " +
                " cnomefan    STRING (200), " +
                " cfone1      STRING (30), " +
                " cfone2      STRING (30), " +
                " cendereco   STRING (200), " +
                " cnumero     STRING (10), " +
                " cbairro     STRING (200), " +
                " ccep        STRING (9), " +
                " ccidade     STRING (200), " +
                " cestado     STRING (2) " +
                "); ";
        bancoDados.execSQL(SqlAtual);

        SqlAtual = "" +
                " CREATE TABLE cadusu (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                " icodusu  INT NOT NULL, " +
                " cnomeusu STRING (50) NOT NULL, " +
                " csenha   STRING (50) " +
                "); ";
        bancoDados.execSQL(SqlAtual);

        SqlAtual = "" +
                " CREATE TABLE cadven (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                " icodven  INT NOT NULL, " +
                " cnomeven STRING (50) NOT NULL, " +
                " lalterapreco STRING (1) " +
                "); ";
        bancoDados.execSQL(SqlAtual);

        SqlAtual = "" +
                " CREATE TABLE cadcli (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                " icodemp      INT, " +
                " icodcli      INT, " +
                " cnome        STRING (200), " +
                " cnomefan     STRING (200), " +
                " ccpfcnpj     STRING (30), " +
                " crgins       STRING (30), " +
                " cfone1res    STRING (30), " +
                " cfone2res    STRING (30), " +
                " cenderecores STRING (200), " +
                " cnumerores   STRING (10), " +
                " ccompleres   STRING (200), " +
                " cbairrores   STRING (100), " +
                " ccepres      STRING (9), " +
                " ccidaderes   STRING (200), " +
                " cestadores   STRING (2), " +
                " ctabprc      STRING (1), " +
                " sync         STRING (1) " +
                "); ";
        bancoDados.execSQL(SqlAtual);

        // DetOvpDB joins order items to this table on icodintpro, not on id. An icodintpro value
        // repeated across rows, for example under two icodemp values, makes an item show up once
        // per matching row.
        SqlAtual = "" +
                " CREATE TABLE cadpro (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                " icodemp      INT NOT NULL, " +
                " icodintpro   INT NOT NULL, " +
                " ccodpro      STRING (30) NOT NULL, " +
                " ccodbarra    STRING (30), " +
                " cdescricao   STRING (200) NOT NULL, " +
                " vprcven      DOUBLE, " +
                " vprctab      DOUBLE, " +
                " vprctab1     DOUBLE, " +
                " vprctab2     DOUBLE, " +
                " vprctab3     DOUBLE, " +
                " vprctab4     DOUBLE, " +
                " vprctab5     DOUBLE, " +
                " qestoque     DOUBLE, " +
                " lalterapreco STRING (1), " +
                " vprcmin      DOUBLE " +
                "); ";
        bancoDados.execSQL(SqlAtual);

        SqlAtual = "" +
                " CREATE TABLE cadcond (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                " icodemp          INT NOT NULL, " +
                " icodcond         INT NOT NULL, " +
                " cdescricao       STRING (60) NOT NULL, " +
                " inumpag          INT, " +
                " iintervalodedias INT, " +
                " ccondicao        STRING (5), " +
                " lutilizavendas   STRING (1), " +
                " idiafixodepgto   INT, " +
                " vmincompra       DOUBLE, " +
                " pjuros           DOUBLE, " +
                " pdesconto        DOUBLE " +
                "); ";
        bancoDados.execSQL(SqlAtual);

        // detovp.id_ovp points at this table's id. This table's sync column is what DetOvpDB
        // reports as the sync state of each item.
        SqlAtual = "" +
                " CREATE TABLE ovp (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                " icodemp      INT NOT NULL, " +
                " icodprocesso INT, " +
                " cprocesso    STRING (1), " +
                " ddatinput    STRING (10) NOT NULL, " +
                " hnorainput   STRING (8) NOT NULL, " +
                " ddatemi      STRING (10) NOT NULL, " +
                " icodcli      INT, " +
                " icodcond     INT, " +
                " icodtipnf    INT, " +
                " ddatentrega  STRING (10), " +
                " cobs         String (100), " +
                " proc         String (20), " +
                " sync         STRING (1) " +
                "); ";
        bancoDados.execSQL(SqlAtual);

        // Each detovp row points to an ovp row by id_ovp and to a cadpro row by icodintpro; qqtd
        // and vuniliquido are required.
        SqlAtual = "" +
                " CREATE TABLE detovp (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                " id_ovp      INT NOT NULL, " +
                " icodintpro  INT NOT NULL, " +
                " qqtd        DOUBLE NOT NULL, " +
                " vuniliquido DOUBLE NOT NULL " +
                "); ";
        bancoDados.execSQL(SqlAtual);

        SqlAtual = "" +
                " CREATE TABLE cadtipnf (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                " icodemp          INT NOT NULL, " +
                " icodtipnf        INT NOT NULL, " +
                " cdescricao       STRING (200) NOT NULL " +
                "); ";
        bancoDados.execSQL(SqlAtual);
    }

    /**
     * Ignores both version numbers: any upgrade, whatever the old version, drops all eleven tables
     * and rebuilds them empty. DROP TABLE IF EXISTS keeps this from failing when an older schema
     * lacked one of the tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase bancoDados, int versaoAntiga, int novaVersao) {
        String SqlAtual;
        /*Apaga o banco de dados e recria-o, executando o método onCreate()*/
        SqlAtual = "DROP TABLE IF EXISTS registro;";
        bancoDados.execSQL(SqlAtual);

        SqlAtual = "DROP TABLE IF EXISTS regempresas;";
        bancoDados.execSQL(SqlAtual);

        SqlAtual = "DROP TABLE IF EXISTS cadperemp;";
        bancoDados.execSQL(SqlAtual);

        SqlAtual = "DROP TABLE IF EXISTS cadusu;";
        bancoDados.execSQL(SqlAtual);

        SqlAtual = "DROP TABLE IF EXISTS cadven;";
        bancoDados.execSQL(SqlAtual);

        SqlAtual = "DROP TABLE IF EXISTS cadcli;";
        bancoDados.execSQL(SqlAtual);

        SqlAtual = "DROP TABLE IF EXISTS cadpro;";
        bancoDados.execSQL(SqlAtual);

        SqlAtual = "DROP TABLE IF EXISTS cadcond;";
        bancoDados.execSQL(SqlAtual);

        SqlAtual = "DROP TABLE IF EXISTS ovp;";
        bancoDados.execSQL(SqlAtual);

        SqlAtual = "DROP TABLE IF EXISTS detovp;";
        bancoDados.execSQL(SqlAtual);

        SqlAtual = "DROP TABLE IF EXISTS cadtipnf;";
        bancoDados.execSQL(SqlAtual);

        // Must come after the drops; run earlier, each CREATE TABLE would fail because the table
        // still exists.
        onCreate(bancoDados);
    }

    /**
     * Returns the helper's writable connection, opening it first and running onCreate or onUpgrade
     * if needed. The ExecSql methods in DetOvpDB and EmpresaDB close it after each statement.
     */
    public SQLiteDatabase GetConexaoDataBase() {
        return this.getWritableDatabase();
    }
}
