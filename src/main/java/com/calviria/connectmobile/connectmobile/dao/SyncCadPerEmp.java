/*
 * Downloads the company profile for the logged-in user from the server and rebuilds the local
 * cadperemp table from it on a background thread, behind a blocking progress dialog. The reply is
 * read line by line, and each line tagged "reg" is split on "||" into fifteen company columns
 * followed by seller and password values. After the loop, the seller row in cadven and the
 * password in registro are replaced from the values of the last record read, but only when either
 * the duration or the seller code is above zero. When the task ends, the dialog closes, a toast
 * reports the outcome and MainActivity is opened.
 */
package com.calviria.connectmobile.connectmobile.dao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.widget.Toast;

import com.calviria.connectmobile.connectmobile.MainActivity;
import com.calviria.connectmobile.connectmobile.db.EmpresaDB;
import com.calviria.connectmobile.connectmobile.db.RegistroDB;
import com.calviria.connectmobile.connectmobile.db.UsuariosDB;
import com.calviria.connectmobile.connectmobile.db.VendedoresDB;
import com.calviria.connectmobile.connectmobile.pojo.EntUsuarios;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class SyncCadPerEmp extends AsyncTask<Void, Void, String> {
    Context context;
    int icodemp;
    private ProgressDialog myProgress;
    /**
     * new Handler() with no Looper argument binds to the thread that constructs the task and fails
     * on a thread without a Looper; its posts let doInBackground show toasts on that thread.
     */
    final Handler handler = new Handler();

    /**
     * The dialog opens here rather than in onPreExecute and the user cannot cancel it; only
     * onPostExecute closes it, so a task that is built but never executed leaves it on screen.
     */
    public SyncCadPerEmp(Context context, int icodemp)
    {
        this.context = context;
        this.icodemp = icodemp;
        myProgress = new ProgressDialog(this.context);
        myProgress.setTitle("Sincronizando empresa...");
        myProgress.setMessage("Por favor, aguarde...");
        myProgress.setCancelable(false);
        myProgress.show();
    }

    /**
     * Returns "pronto" once the server sent a non-empty answer, even if some records failed to
     * parse, and "erro" otherwise; onPostExecute only tests for "erro".
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected String doInBackground(Void... urls) {
        // "erro" unless the server answered
        String retorno = "erro";
        try
        {
            try {
                // A fixed one-second pause before any work; an interrupt is only logged and the
                // sync carries on.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            String url = "";
            String c = "";
            RegistroDB regDB = new RegistroDB(context);

            url = regDB.Url();
            EntUsuarios usuario = new UsuariosDB(context).Usuario();

            if (!"".equals(url))
            {
                // Only a URL longer than 8 characters is tried; an empty or shorter one sends no
                // request and leaves the local tables untouched.
                if (url.length() > 8)
                {
                    c = Sync.GetDados("cadperemp",0, usuario.getIcodusu(), 0,".",0 , url);
                    // A null or empty answer also leaves every table as it was and the result
                    // stays "erro".
                    if (c != null)
                    {
                        if (!"".equals(c))
                        {
                            retorno = "pronto";
                            // The table is emptied before any line is parsed, so an exception
                            // caught by the outer catch from here on leaves cadperemp empty or
                            // only partly refilled.
                            new EmpresaDB(context).ExecSql("DELETE FROM cadperemp;");

                            Scanner sc = new Scanner(c);
                            // hasNextLine only peeks and consumes nothing, so the loop below also
                            // reads the first line.
                            sc.hasNextLine();

                            // Declared outside the loop and overwritten by each record, so after
                            // the loop they hold the values of the last record parsed, including
                            // fields taken from a record that failed partway.
                            String alteravalor = "";
                            String cnomeven = "";
                            String csenha = "";
                            int duracao = 0;
                            int icodven = 0;

                            while (sc.hasNextLine())
                            {
                                StringBuilder reg = new StringBuilder(sc.nextLine());

                                // A line with no ':' gives -1 here and substring throws, which the
                                // outer catch turns into "erro" and ends the whole sync.
                                int dp = reg.indexOf(":");
                                String tipo = reg.substring(0, dp);

                                if ("reg".equals(tipo))
                                {
                                    try
                                    {
                                        dp = dp + 1;
                                        reg.delete(0, dp);
                                        // After "reg:" the record holds 21 fields, each ending in
                                        // "||": fifteen columns, then duracao, one ignored field,
                                        // csenha, icodven, cnomeven and alteravalor. A missing
                                        // "||" gives -1, substring throws, and the inner catch
                                        // skips just this record.
                                        int fim = reg.indexOf("||");

                                        // the values go in as bound parameters
                                        List<Object> campos = new ArrayList<>();
                                        String comandoSQL = "INSERT INTO cadperemp " +
                                                "(icodemp,icodcli,ccnpj,cinsest,cinsmun,cnome,cnomefan,cfone1,cfone2," +
                                                "cendereco,cnumero,cbairro,ccep,ccidade,cestado) VALUES " +
                                                "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                                        // Added in the same order as the fifteen columns of the
                                        // INSERT, one field per placeholder, kept as text.
                                        campos.add(reg.substring(0, fim));
                                        reg.delete(0, fim + 2);

                                        fim = reg.indexOf("||");
                                        campos.add(reg.substring(0, fim));
                                        reg.delete(0, fim + 2);

                                        fim = reg.indexOf("||");
                                        campos.add(reg.substring(0, fim));
                                        reg.delete(0, fim + 2);

                                        fim = reg.indexOf("||");
                                        campos.add(reg.substring(0, fim));
                                        reg.delete(0, fim + 2);

                                        fim = reg.indexOf("||");
                                        campos.add(reg.substring(0, fim));
                                        reg.delete(0, fim + 2);

                                        fim = reg.indexOf("||");
                                        campos.add(reg.substring(0, fim));
                                        reg.delete(0, fim + 2);

                                        fim = reg.indexOf("||");
                                        campos.add(reg.substring(0, fim));
                                        reg.delete(0, fim + 2);

                                        fim = reg.indexOf("||");
                                        campos.add(reg.substring(0, fim));
                                        reg.delete(0, fim + 2);

                                        fim = reg.indexOf("||");
                                        campos.add(reg.substring(0, fim));
                                        reg.delete(0, fim + 2);

                                        fim = reg.indexOf("||");
                                        campos.add(reg.substring(0, fim));
                                        reg.delete(0, fim + 2);

                                        fim = reg.indexOf("||");
                                        campos.add(reg.substring(0, fim));
                                        reg.delete(0, fim + 2);

                                        fim = reg.indexOf("||");
                                        campos.add(reg.substring(0, fim));
                                        reg.delete(0, fim + 2);

                                        fim = reg.indexOf("||");
                                        campos.add(reg.substring(0, fim));
                                        reg.delete(0, fim + 2);

                                        fim = reg.indexOf("||");
                                        campos.add(reg.substring(0, fim));
                                        reg.delete(0, fim + 2);

                                        fim = reg.indexOf("||");
                                        campos.add(reg.substring(0, fim));
                                        reg.delete(0, fim + 2);

                                        fim = reg.indexOf("||");
                                        // A non-numeric value throws NumberFormatException here
                                        // and the record is skipped by the inner catch, after its
                                        // fifteen column values were already read.
                                        duracao = Integer.valueOf(reg.substring(0, fim));
                                        reg.delete(0, fim + 2);

                                        // field not used here
                                        fim = reg.indexOf("||");
                                        reg.delete(0, fim + 2);

                                        fim = reg.indexOf("||");
                                        csenha = reg.substring(0, fim);
                                        reg.delete(0, fim + 2);

                                        fim = reg.indexOf("||");
                                        icodven = Integer.valueOf(reg.substring(0, fim));
                                        reg.delete(0, fim + 2);

                                        fim = reg.indexOf("||");
                                        cnomeven = reg.substring(0, fim);
                                        reg.delete(0, fim + 2);

                                        fim = reg.indexOf("||");
                                        // The last field must still end in "||"; without it, the
                                        // record is dropped even though every value was read.
                                        alteravalor = reg.substring(0, fim);

                                        EmpresaDB empDB = new EmpresaDB(context);

                                        // One INSERT per record, run only when all 21 fields
                                        // parsed.
                                        empDB.ExecSql(comandoSQL, campos.toArray());
                                    }
                                    catch (Exception ex)
                                    {
                                        // The toast is posted through the handler because
                                        // doInBackground does not run on the UI thread; the loop
                                        // goes on with the next line.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(context, "Erro ao gravar empresa.", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                }
                            }
                            // With both values at zero, the seller table and the stored password
                            // keep their previous contents.
                            if (duracao > 0 || icodven > 0)
                            {
                                VendedoresDB venDB = new VendedoresDB(context);

                                venDB.ExecSql("DELETE FROM cadven;");

                                venDB = new VendedoresDB(context);

                                // The WHERE clause inserts only into an empty cadven, which it is
                                // right after the DELETE, so the table ends with a single seller
                                // row.
                                String comandoSQL =
                                        "INSERT INTO cadven (icodven," +
                                                "                                                    cnomeven," +
                                                "                                                    lalterapreco) " +
                                                " SELECT ?," +
                                                "         ?," +
                                                "         ?" +
                                                "  WHERE 0 = (SELECT COALESCE(COUNT(id),0) FROM cadven);";

                                venDB.ExecSql(comandoSQL, icodven, cnomeven, alteravalor);

                                UsuariosDB usuDB = new UsuariosDB(context);

                                // The UPDATE has no WHERE clause, so every row of registro gets
                                // the new password.
                                comandoSQL = "UPDATE registro SET senha = ?;";

                                usuDB.ExecSql(comandoSQL, csenha);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // Any exception not caught inside the loop, including ones raised after cadperemp was
            // emptied, reports "erro".
            return "erro";
        }
        return retorno;
    }

    @Override
    protected void onPostExecute(String result) {
        myProgress.dismiss();

        Toast.makeText(context, "erro".equals(result) ? "Erro no sincronismo de empresa." : "Sincronismo de empresa concluido!", Toast.LENGTH_LONG).show();

        // Cleared after the sync; doInBackground never reads this field.
        icodemp = 0;

        // MainActivity opens whatever the result; the intent has no flags, so it is started as
        // from an Activity context.
        Intent main = new Intent(context, MainActivity.class);
        context.startActivity(main);
    }
}
