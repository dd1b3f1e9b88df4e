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

import com.calviria.connectmobile.connectmobile.db.RegistroDB;
import com.calviria.connectmobile.connectmobile.db.TipoNotaDB;
import com.calviria.connectmobile.connectmobile.db.UsuariosDB;
import com.calviria.connectmobile.connectmobile.db.VendedoresDB;
import com.calviria.connectmobile.connectmobile.pojo.EntUsuarios;
import com.calviria.connectmobile.connectmobile.pojo.EntVendedores;

import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;

public class SyncTipoNota extends AsyncTask<Void, Void, String>
{
    /**
     * Shown from construction until onPostExecute dismisses it, so the dialog covers the whole
     * sync.
     */
    private ProgressDialog myProgress;

    Context context;
    /**
     * When true, onPostExecute starts SyncProcessos with the same company, widgets and flag, so
     * the syncs run one after another.
     */
    boolean todos;
    int icodemp;
    TextView status;
    ProgressBar status2;

    Timer timer;
    TimerTask timerTask;
    /**
     * Written by the background thread and read by the timer task every second; qtd_total stays 0
     * until the count reply is parsed, so the label reads "0 de 0" at first.
     */
    int qtd_total   = 0;
    /**
     * Counts every "reg" line seen, including ones that fail to parse, so it can end above the
     * number of rows actually inserted.
     */
    int registro = 0;

    /**
     * Created with no Looper argument, so it binds to the constructing thread; the constructor
     * therefore has to run on a Looper thread, normally the main one, for the posted UI updates
     * and toasts to work.
     */
    final Handler handler = new Handler();

    public SyncTipoNota(Context context, int icodemp, boolean todos, TextView status, ProgressBar status2)
    {
        this.context    = context;
        this.icodemp    = icodemp;
        this.todos      = todos;
        this.status     = status;
        this.status2    = status2;

        // The timer is started before the widgets are set up; its first tick runs at once with
        // both counters at 0.
        startTimer();
        this.status.setText("Sincronismo de tipos de nota");
        this.status.setVisibility(View.VISIBLE);
        this.status2.setVisibility(View.VISIBLE);

        myProgress = new ProgressDialog(this.context);
        myProgress.setTitle("Sincronizando tipos de nota...");
        myProgress.setMessage("Por favor, aguarde...");
        myProgress.setCancelable(false);
        myProgress.show();

    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected String doInBackground(Void... params)
    {
        // "erro" unless the server answered
        String retorno = "erro";
        try
        {
            try
            {
                // Waits one second before any work; an interrupt is only printed and the sync goes
                // on.
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }

            String URL_TOMCAT   = new RegistroDB(context).Url();
            EntUsuarios user    = new UsuariosDB(context).Usuario();
            EntVendedores ven   = new VendedoresDB(context).Vendedor();

            // A stored URL of 8 characters or fewer is treated as unset and the whole sync is
            // skipped, though onPostExecute still runs and reports an error.
            if (!"".equals(URL_TOMCAT) && URL_TOMCAT.length() > 8)
            {
                String modelo        = "cadtipnf";
                int icodusu          = user.getIcodusu();
                int icodven          = ven.getIcodven();
                String csenha        = user.getCsenha();
                // -1 is sent for the first request, whose reply is only scanned for the "qtd"
                // line.
                int ultregsync       = -1;
                String URL           = URL_TOMCAT;

                String countService = Sync.GetDados(modelo,icodemp,icodusu,icodven,csenha,ultregsync, URL);
                if (countService != null && !"".equals(countService))
                {
                    retorno = null;
                    int count = 0;

                    // the total record count comes in a line "qtd:<n>||"
                    Scanner scanner = new Scanner(countService);
                    // The result is discarded and hasNextLine does not advance, so no line is
                    // skipped here.
                    scanner.hasNextLine();
                    while (scanner.hasNextLine())
                    {
                        StringBuilder REG = new StringBuilder(scanner.nextLine());
                        int i;
                        // a line without ':' makes indexOf return -1, so substring throws and the
                        // outer catch ends the whole sync as an error.
                        i = REG.indexOf(":");

                        // Example: "qtd:42||" loses "qtd:" to become "42||", and the text before
                        // "||" gives count = 42; when several qtd lines arrive, the last one wins.
                        if ("qtd".equals(REG.substring(0,i)))
                        {
                            REG.delete(0, i+1);
                            count = Integer.parseInt(REG.substring(0,REG.indexOf("||")));
                        }
                    }

                    // A count of 0 keeps the existing rows and leaves retorno null, so the user
                    // sees the success message with 0.
                    if (count > 0)
                    {
                        // The table is emptied before any batch is fetched, so an exception in a
                        // later batch leaves it holding only the batches already inserted.
                        new TipoNotaDB(context).ExecSql("DELETE FROM cadtipnf;");
                        qtd_total = count;
                        int qtd = Sync.DivideTabelaSync(count);
                        int proxreg = 0;
                        for (int j = 1; j <= qtd; j++)
                        {
                            // proxreg holds the icodtipnf of the last record parsed in the
                            // previous batch (0 for the first), and that value is sent as
                            // ultregsync.
                            ultregsync       = proxreg;
                            String Registros = Sync.GetDados(modelo,icodemp,icodusu,icodven,csenha,ultregsync, URL);

                            // A null reply makes the Scanner constructor throw, which the outer
                            // catch turns into "erro".
                            Scanner allregs = new Scanner(Registros);
                            allregs.hasNextLine();
                            String sql = "";

                            // each record line: "reg:<icodemp>||<icodtipnf>||<cdescricao>||"
                            while (allregs.hasNextLine())
                            {
                                StringBuilder REG = new StringBuilder(allregs.nextLine());
                                int i, x;
                                i = REG.indexOf(":");
                                if ("reg".equals(REG.substring(0,i)))
                                {
                                    // a record that fails leaves the batch as it was before it
                                    String anterior = sql;
                                    try
                                    {
                                        registro += 1;
                                        REG.delete(0, i+1);
                                        x = REG.indexOf("||");

                                        // Trace: "reg:1||5||Venda||" becomes "1||5||Venda||", x =
                                        // 1 gives 1 and sql "(1,"; deleting 3 chars leaves
                                        // "5||Venda||", giving proxreg 5 and sql "(1,5,"; the rest
                                        // yields "(1,5,'Venda'),".
                                        int regicodemp = Integer.parseInt(REG.substring(0, x).trim());
                                        sql += "(" + regicodemp + ","; x += 2; REG.delete(0, x);

                                        // proxreg is updated before the description is parsed, so
                                        // a record failing after this point still moves the next
                                        // batch's ultregsync.
                                        proxreg = Integer.parseInt(REG.substring(0,(x=REG.indexOf("||"))));
                                        sql     += proxreg + ","; x += 2; REG.delete(0, x);

                                        // Single quotes in the description are doubled so it stays
                                        // one SQL string literal.
                                        sql     += "'" + REG.substring(0, REG.indexOf("||")).replace("'", "''") + "'),";
                                    }
                                    catch (Exception e) {
                                        // The toast is posted through the handler because this
                                        // code runs on the background thread.
                                        sql = anterior;
                                        handler.post(new Runnable() {
                                            public void run() {
                                                Toast.makeText(context,"Erro ao gravar tipos de nota.",Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }


                                }
                            }

                            // All rows of a batch go in one multi-row INSERT; the trailing comma
                            // is cut off. A batch with no "reg" lines adds nothing.
                            if (!"".equals(sql))
                            new TipoNotaDB(context).ExecSql("INSERT INTO cadtipnf (icodemp,icodtipnf,cdescricao) VALUES " + sql.substring(0,sql.length() - 1));

                        }
                    }
                }
            }
        }
        catch (Exception e){retorno = "erro";}
        // null means success; "erro" means an exception, an unset URL, or an empty count reply.
        return retorno;
    }

    @Override
    protected void onPostExecute(final String success)
    {
        // Runs on the UI thread once doInBackground returns, whatever its result.
        myProgress.dismiss();

        timer.cancel();
        timer = null;

        this.status.setText("...");
        this.status.setVisibility(View.INVISIBLE);
        this.status2.setVisibility(View.INVISIBLE);

        // Only the exact string "erro" counts as failure; null and any other value show the
        // success text with qtd_total.
        Toast.makeText(context,"erro".equals(success) ? "Erro no sincronismo de tipos de nota." : "Sincronismo de tipos de nota concluido! com " + qtd_total,Toast.LENGTH_LONG).show();

        if (todos)
        {
            new SyncProcessos(context,"",0,icodemp,todos,status, status2).execute();
        }
    }

    /**
     * Called from the constructor; the task fires immediately and then every 1000 ms until
     * onPostExecute cancels the timer.
     */
    public void startTimer()
    {
        timer = new Timer();
        initializeTimerTask(context);
        timer.schedule(timerTask, 0, 1000);
    }

    public void initializeTimerTask(final Context ctx)
    {
        timerTask = new TimerTask()
        {
            public void run()
            {
                // TimerTask.run executes on the Timer's own thread, so the widget updates are
                // handed to the handler instead of touching the views directly.
                handler.post(new Runnable() {
                    public void run() {
                        status.setText(
                                "Registro: (" + registro + " de " + qtd_total + ")"
                        );

                        // The maximum is set before the progress because ProgressBar clamps
                        // progress to the current max.
                        status2.setMax(qtd_total);
                        status2.setProgress(registro);

                    }
                });
            }
        };
    }
}
