/*
 * Pulls the client list from the server in pages and rebuilds the local cadcli table on a
 * background thread, showing a progress dialog, a status text and a progress bar. A first request
 * returns the record count, and pages are then fetched with the code of the last client read as
 * the offset for the next one. Clients from the previous sync are marked 'x' first and deleted
 * only once every page has been inserted; if any step throws after the marking, the partial new
 * rows are removed and the marked ones restored. A Timer refreshes the status views every second
 * from the counters that doInBackground updates, and a successful or failed run can chain into the
 * product sync.
 */
package com.calviria.connectmobile.connectmobile.dao;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calviria.connectmobile.connectmobile.db.ClientesDB;
import com.calviria.connectmobile.connectmobile.db.RegistroDB;
import com.calviria.connectmobile.connectmobile.db.UsuariosDB;
import com.calviria.connectmobile.connectmobile.db.VendedoresDB;
import com.calviria.connectmobile.connectmobile.pojo.EntUsuarios;
import com.calviria.connectmobile.connectmobile.pojo.EntVendedores;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;

public class SyncClientes extends AsyncTask<Void, Void, String> {
    Context context;
    int icodemp;
    boolean todos;
    private ProgressDialog myProgress;
    TextView status;
    ProgressBar status2;
    Timer timer;
    TimerTask timerTask;
    /**
     * Written by doInBackground on the worker thread and read every second by the timer's posted
     * Runnable; qtd_total is the expected record count, registro the number of records seen so
     * far.
     */
    int qtd_total = 0;
    int registro = 0;

    /**
     * Bound to the Looper of the thread that constructs the task; the timer ticks and the
     * per-record error toasts both go through it to reach the views.
     */
    final Handler handler = new Handler();


    /**
     * status and status2 are assigned before startTimer because the first tick fires at once and
     * its posted Runnable writes to both views; the dialog cannot be cancelled and only
     * onPostExecute closes it.
     */
    public SyncClientes(Context context, int icodemp, boolean todos, TextView status, ProgressBar status2)
    {
        this.context = context;
        this.icodemp = icodemp;
        this.todos = todos;
        this.status = status;
        this.status2 = status2;
        startTimer();

        this.status.setText("Sincronismo de clientes...");
        this.status.setVisibility(View.VISIBLE);
        this.status2.setVisibility(View.VISIBLE);

        myProgress = new ProgressDialog(this.context);
        myProgress.setTitle("Sincronizando clientes...");
        myProgress.setMessage("Por favor, aguarde...");
        myProgress.setCancelable(false);
        myProgress.show();
    }

    /**
     * A null return means success, since onPostExecute only checks for "erro"; a failed or empty
     * first request returns "erro" and changes nothing locally.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected String doInBackground(Void... urls) {
        // "erro" unless the server answered
        String retorno = "erro";
        try
        {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            String url = "";
            String c = "";
            RegistroDB regDB = new RegistroDB(context);

            url = regDB.Url();

            UsuariosDB usuDB = new UsuariosDB(context);

            EntUsuarios usuario = usuDB.Usuario();

            VendedoresDB venDB = new VendedoresDB(context);

            EntVendedores vendedor = venDB.Vendedor();

            if (!"".equals(url))
            {
                if (url.length() > 8)
                {
                    // The offset -1 asks for the count reply, which is read for its "qtd" line
                    // before any page is fetched.
                    c = Sync.GetDados("cadcli", icodemp, usuario.getIcodusu(), vendedor.getIcodven(),usuario.getCsenha() , -1, url);

                    if (c != null)
                    {
                        if (!"".equals(c))
                        {
                            retorno = null;
                            Scanner sc = new Scanner(c);
                            sc.hasNextLine();

                            int qtd = 0;

                            // Every line is scanned and the last "qtd" line wins; a line without
                            // ':' throws here, before anything is marked, so nothing is rolled
                            // back.
                            while (sc.hasNextLine())
                            {
                                StringBuilder reg = new StringBuilder(sc.nextLine());

                                int dp = reg.indexOf(":");
                                String tipo = reg.substring(0, dp);

                                if ("qtd".equals(tipo))
                                {
                                    dp = dp + 1;
                                    reg.delete(0, dp);
                                    int fim = reg.indexOf("||");
                                    qtd = Integer.parseInt(reg.substring(0, fim));
                                }
                            }

                            // A count of zero writes nothing to cadcli yet still reports success.
                            if (qtd > 0)
                            {

                                ClientesDB cliDB = new ClientesDB(context);

                                // the clients of the last sync are kept aside ('x') until every page is in
                                cliDB.ExecSql("UPDATE cadcli SET sync = 'x' WHERE COALESCE(sync,'n') = 's' ;");

                                // Set only after the marking UPDATE has run, so the catch block
                                // uses qtd_total > 0 to know there are 'x' rows to restore.
                                qtd_total = qtd;

                                int ultimo = 0;

                                // Sync.DivideTabelaSync turns the record count into the number of
                                // page requests made below.
                                int limite = Sync.DivideTabelaSync(qtd);

                                for(int p=1;p<=limite;p++)
                                {
                                    // Each page starts from ultimo, which starts at 0 and then
                                    // holds the code of the last client read on the page before.
                                    String dados = Sync.GetDados("cadcli", icodemp, usuario.getIcodusu(), vendedor.getIcodven(),usuario.getCsenha() , ultimo, url);

                                    String valores = "";
                                    List<Object> args = new ArrayList<>();

                                    // A null page makes new Scanner throw, which sends control to
                                    // the outer catch and rolls the table back.
                                    sc = new Scanner(dados);
                                    sc.hasNextLine();

                                    while (sc.hasNextLine())
                                    {
                                        StringBuilder reg = new StringBuilder(sc.nextLine());

                                        int dp = reg.indexOf(":");
                                        String tipo = reg.substring(0, dp);

                                        if ("reg".equals(tipo))
                                        {
                                            try
                                            {
                                                // Counted before parsing, so a record that fails
                                                // later still moves the progress bar forward.
                                                registro++;

                                                dp = dp + 1;
                                                reg.delete(0, dp);
                                                int fim = reg.indexOf("||");

                                                List<Object> campos = new ArrayList<>();
                                                campos.add(reg.substring(0, fim));
                                                reg.delete(0, fim + 2);

                                                // the client code is also the offset for the next page
                                                fim = reg.indexOf("||");
                                                // ultimo changes as soon as the code field parses,
                                                // even if a later field of the same record fails; a
                                                // page ending with client 250 makes the next request
                                                // start from 250.
                                                ultimo = Integer.parseInt(reg.substring(0, fim));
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
                                                // The sixteenth field must still end in "||";
                                                // without it, the record is dropped by the catch
                                                // below.
                                                campos.add(reg.substring(0, fim));

                                                // the values go in as bound parameters, and only a record read whole joins the page
                                                valores += "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?, 's'),";
                                                args.addAll(campos);
                                            }
                                            catch (Exception ex)
                                            {
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(context, "Erro ao gravar cliente.", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }
                                        }
                                    }

                                    // a page without records adds nothing
                                    if (!"".equals(valores))
                                    {
                                        // The trailing comma is removed from the row list; with
                                        // two records the statement gets "(?,...,'s'),(?,...,'s')"
                                        // and args holds 32 values in the same order.
                                        String comandoSQL =
                                                "INSERT INTO cadcli (icodemp,icodcli,cnome,cnomefan,ccpfcnpj,crgins,cfone1res, " +
                                                        "cfone2res, cenderecores, cnumerores, ccompleres, cbairrores, ccepres, " +
                                                        "ccidaderes, cestadores, ctabprc, sync) VALUES " +
                                                        valores.substring(0, valores.length()-1);

                                        // One multi-row INSERT per page; new rows are tagged 's',
                                        // so they are the ones removed if a later page fails.
                                        new ClientesDB(context).ExecSql(comandoSQL, args.toArray());
                                    }
                                }

                                // every page is in: the clients of the last sync go
                                cliDB.ExecSql("DELETE FROM cadcli WHERE sync = 'x' ;");
                            }
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // The sync reports "erro" whatever the stage of failure.
            retorno = "erro";
            if (qtd_total > 0)
            {
                // a page failed: the clients of the last sync come back in place of the partial ones
                ClientesDB cliDB = new ClientesDB(context);
                // The partial new rows are deleted before the old ones are turned back to 's'; in
                // the opposite order the restored rows would be deleted too.
                cliDB.ExecSql("DELETE FROM cadcli WHERE sync = 's' ;");
                cliDB.ExecSql("UPDATE cadcli SET sync = 's' WHERE sync = 'x' ;");
            }
        }
        return retorno;
    }

    @Override
    protected void onPostExecute(String result) {
        myProgress.dismiss();
        // Stops further ticks so the hidden views are not refreshed again.
        timer.cancel();
        timer = null;

        status.setText("...");
        status.setVisibility(View.INVISIBLE);
        status2.setVisibility(View.INVISIBLE);

        Toast.makeText(context, "erro".equals(result) ? "Erro no sincronismo de clientes." : "Sincronismo de clientes concluido!", Toast.LENGTH_LONG).show();

        // The product sync starts only after this one has finished, whatever its result, and
        // reuses the same views for its progress.
        if (todos)
        {
            SyncProdutos p = new SyncProdutos(context, icodemp, todos, status, status2);

            p.execute();
        }
    }

    /**
     * Runs on the Timer's own thread, starting immediately and repeating every 1000 ms until
     * onPostExecute cancels it.
     */
    public void startTimer() {
        //set a new Timer
        timer = new Timer();

        //initialize the TimerTask's job
        initializeTimerTask(context);
        //schedule the timer, to wake up every 1 second
        timer.schedule(timerTask, 0L, 1000L);
    }

    public void initializeTimerTask(Context context) {

        // The tick itself does no UI work; the view updates run on the handler's thread.
        timerTask = new TimerTask() {
            @Override
            public void run() {

                //use a handler to update the progress views on the main thread
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Shows, for example, "Registro: (40 de 120)" after 40 of 120 records.
                        status.setText("Registro: (" + registro + " de " + qtd_total + ")");

                        // Before the count arrives qtd_total is 0, so the bar's maximum is 0 until
                        // the first request is read.
                        status2.setMax(qtd_total);
                        status2.setProgress(registro);
                    }
                });
            }
        };
    }
}
