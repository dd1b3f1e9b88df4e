/*
 * Runs device registration in the background and stores the service's answer in the local
 * database. doInBackground calls AuthWebMobile.GetInfoDevice and scans the reply line by line for
 * "disp" and "cliemp" entries. When a non-empty url was found, it updates the registro and cadusu
 * tables, inserting a row only into a table that is empty. It then compares the received client
 * codes with those from CliEmps and rewrites regempresas when they are judged different.
 * Exceptions are only printed, the task always returns null, and onPostExecute does nothing.
 */
package com.calviria.connectmobile.connectmobile.dao;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.calviria.connectmobile.connectmobile.db.RegistroDB;
import com.calviria.connectmobile.connectmobile.db.UsuariosDB;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class SyncAuthWebMobile extends AsyncTask<Void, Void, String> {

    Context context;

    public SyncAuthWebMobile(Context c){
        this.context = c;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected String doInBackground(Void... params) {

        try {

            // Collects the client code from each cliemp line, in the order the reply gives them.
            List<String> lstcli = new ArrayList<>();

            String situacao = "",
                    datatrava = "",
                    url = "",
                    nomeusu = "";
            int icodusu =0;

            // Ends true when the stored and received client lists are judged to match, which skips
            // rewriting regempresas.
            boolean lren = false;

            String retorno = AuthWebMobile.GetInfoDevice();

            if (retorno != null && !"".equals(retorno)) {
                Scanner scan = new Scanner(retorno);
                // The result is not used and the call reads no line, so the loop still starts at
                // the first line.
                scan.hasNextLine();

                    while (scan.hasNextLine()) {

                        String nchv = scan.nextLine();

                        StringBuilder sbchv = new StringBuilder(nchv);
                        //Verifica se o parametro e de sistema
                        int np1 = sbchv.indexOf(":");
                        // A line without ':' gives indexOf -1, and substring(0, -1) throws, which
                        // ends the whole task through the outer catch. A disp line reads
                        // "disp:S||D||7||U||N||", which gives situacao S, datatrava D, icodusu 7,
                        // url U and nomeusu N. Every field, the last included, must end with "||"
                        // or a substring call throws.
                        if ("disp".equals(sbchv.substring(0, np1))) {

                            np1++;
                            sbchv.delete(0, np1);

                            np1 = sbchv.indexOf("||");
                            situacao = sbchv.substring(0, np1);
                            sbchv.delete(0, np1 + 2);
                            np1 = sbchv.indexOf("||");
                            datatrava = sbchv.substring(0, np1);
                            sbchv.delete(0, np1 + 2);
                            np1 = sbchv.indexOf("||");
                            // A non-numeric user code throws NumberFormatException, which ends the
                            // task through the outer catch.
                            icodusu = Integer.parseInt(sbchv.substring(0, np1));
                            sbchv.delete(0, np1 + 2);
                            np1 = sbchv.indexOf("||");
                            url = sbchv.substring(0, np1);
                            sbchv.delete(0, np1 + 2);
                            np1 = sbchv.indexOf("||");
                            nomeusu = sbchv.substring(0, np1);
                            // Skips the cliemp check for this line, since a line is either a disp
                            // or a cliemp entry.
                            continue;

                        }
                        //Verifica se o parametro e de cliente da empresa
                        np1 = sbchv.indexOf(":");
                        // "cliemp:123||" adds "123" to the list, while "cliemp:||" adds nothing.
                        // Lines with any other prefix are ignored.
                        if ("cliemp".equals(sbchv.substring(0, np1))) {

                            np1++;
                            sbchv.delete(0, np1);

                            np1 = sbchv.indexOf("||");
                            if(!"".equals(sbchv.substring(0, np1))) {
                                lstcli.add(sbchv.substring(0, np1));
                            }

                        }
                    }


                // Only a disp line sets url, so a reply without one, or with an empty url field,
                // leaves the database untouched.
                if(retorno != null && !"".equalsIgnoreCase(retorno) &&
                        !"".equalsIgnoreCase(url)){
                    // The UPDATE has no WHERE, so it rewrites every existing registro row. The
                    // INSERT below adds a row only when the table has none, so on a first run the
                    // UPDATE changes nothing and the INSERT creates the row. Single quotes in text
                    // values are doubled to stay inside the SQL string literals.
                    new RegistroDB(context).ExecSql(
                            " UPDATE  registro SET" +
                                    " situacao = '"+situacao.replace("'", "''")+"'," +
                                    " datatrava = '"+datatrava.replace("'", "''")+"'," +
                                    " url = '"+url.replace("'", "''")+"'," +
                                    " icodusu = "+icodusu+";"
                    );

                    // COUNT never returns null, so the WHERE holds exactly when registro is empty,
                    // and the SELECT then yields the one row to insert.
                    new RegistroDB(context).ExecSql(
                            " INSERT INTO registro (" +
                                    "situacao," +
                                    "datatrava," +
                                    "url," +
                                    "icodusu) " +
                                    "SELECT " +
                                    "'"+situacao.replace("'", "''")+"', " +
                                    "'"+datatrava.replace("'", "''")+"', " +
                                    "'"+url.replace("'", "''")+"', " +
                                    " "+icodusu+" " +
                                    " WHERE 0 = ("+
                                    "SELECT COALESCE(COUNT(id),0) FROM registro);"
                    );

                    // The cadusu table uses the same pattern as registro: rewrite every row, then
                    // insert one only if the table is empty.
                    new UsuariosDB(context).ExecSql(
                            " UPDATE  cadusu SET" +
                                    " icodusu = "+icodusu+"," +
                                    " cnomeusu = '"+nomeusu.replace("'", "''")+"' "
                    );

                    new UsuariosDB(context).ExecSql(
                            " INSERT INTO cadusu (" +
                                    "icodusu," +
                                    "cnomeusu) " +
                                    "SELECT " +
                                    icodusu+", " +
                                    "'"+nomeusu.replace("'", "''")+"' " +
                                    " WHERE 0 = (SELECT COALESCE(COUNT(id),0) FROM cadusu); "
                    );

                    // Loads the client codes stored from a previous run, to compare with those
                    // just received.
                    List<String> lstclibd = new RegistroDB(context).CliEmps();

                    // Different sizes force a rewrite. With equal sizes, the loop sets lren true
                    // when any stored code equals any received code. Two empty lists leave lren
                    // false, so the delete below runs on an already empty table.
                    if(lstclibd != null && lstclibd.size() != lstcli.size()){
                        lren = false;
                    }
                    else{
                        for (String lcli:lstclibd) {
                            for (String lw:lstcli) {
                                if(lw.equals(lcli)){
                                    lren = true;
                                }
                            }
                        }
                    }

                    // All stored codes are deleted before the received ones are inserted. Each
                    // code is trimmed and parsed as a long, so a non-numeric code throws and ends
                    // the task after the codes before it have been inserted.
                    if(lren == false){
                        // Delete Registros de Cliemps
                        new RegistroDB(context).ExecSql(
                                " DELETE FROM regempresas; "
                        );

                        for (String lstsclis:lstcli) {
                            // Inserir novos Registros de Cliemps
                            new RegistroDB(context).ExecSql(
                                    " INSERT INTO regempresas " +
                                            " (icodcli)" +
                                            " VALUES " +
                                            " ("+Long.parseLong(lstsclis.trim())+");" +
                                            " "
                            );

                        }
                    }
                }
            }

        } catch (Exception e) {
            // Prints only the message, not the stack trace; the task still returns null normally.
            System.out.println(e.getMessage());
        }
        // The result is always null, so onPostExecute receives null whether registration succeeded
        // or not.
        return null;
    }

    @Override
    protected void onPostExecute(String result){

    }



}
