/*
 * Uploads locally stored processes (ovp rows selected by proc, id and icodemp) to the server in a
 * background AsyncTask, with one request per row. The constructor shows a blocking progress
 * dialog. When a status TextView is given, it also starts a one-second Timer whose task posts the
 * registro and qtd_total counters through the Handler for display. doInBackground builds a <proc>
 * element with nested <det> items for each row, sends it with Sync.PutDados, and marks the row
 * synced when the reply carries a long enough resp value. onPostExecute dismisses the dialog,
 * stops the timer and reports the outcome in a Toast keyed on the string "erro".
 */
package com.calviria.connectmobile.connectmobile.dao;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calviria.connectmobile.connectmobile.db.DetOvpDB;
import com.calviria.connectmobile.connectmobile.db.OvpDB;
import com.calviria.connectmobile.connectmobile.db.RegistroDB;
import com.calviria.connectmobile.connectmobile.db.UsuariosDB;
import com.calviria.connectmobile.connectmobile.db.VendedoresDB;
import com.calviria.connectmobile.connectmobile.pojo.EntDetOvp;
import com.calviria.connectmobile.connectmobile.pojo.EntOvp;
import com.calviria.connectmobile.connectmobile.pojo.EntUsuarios;
import com.calviria.connectmobile.connectmobile.pojo.EntVendedores;

import java.util.List;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;

public class SyncProcessosPut extends AsyncTask<Void,Void,String> {

    Context context;
    String proc;
    int icodemp,id;
    boolean todos;
    TextView status;
    ProgressBar status2;
    Timer timer;
    TimerTask timerTask;
    /**
     * qtd_total and registro are written by doInBackground and read once a second by the timer
     * task to draw "Registro: (x de y)".
     */
    int qtd_total=0;
    int registro=0;
    /**
     * The Handler is created on the Looper of the thread that constructs the task, so runnables
     * posted from the Timer run on that thread and may update the views.
     */
    final Handler handler = new Handler();

    public SyncProcessosPut(Context context, String proc,int id, int icodemp, boolean todos, TextView status, ProgressBar status2) {
        this.context = context;
        this.proc = proc;
        this.id = id;
        this.icodemp = icodemp;
        this.todos = todos;
        this.status = status;
        this.status2 = status2;
        // The timer is only started under this check, and onPostExecute cancels it under the same
        // status != null test.
        if (this.status != null) {
            startTimer();
            this.status.setText("Sincronismo de processos...");
            this.status.setVisibility(View.VISIBLE);
        }
        if (this.status2 != null)
            this.status2.setVisibility(View.VISIBLE);

        myProgress = new ProgressDialog(context);
        myProgress.setTitle("Sincronizando processos...");
        myProgress.setMessage("Por favor, aguarde...");
        // The dialog is not cancelable, so it stays until onPostExecute dismisses it.
        myProgress.setCancelable(false);
        myProgress.show();
    }



    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected String doInBackground(Void... params) {

        // retorno stays null, which onPostExecute reports as completion, unless a row's send or
        // reply handling throws. In that case it becomes "erro", and the remaining rows are still
        // processed.
        String retorno = null;
        try {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            RegistroDB rdb = new RegistroDB(context);
            String link = rdb.Url();

            // An empty URL, or one of eight characters or fewer, ends the task with a null result
            // before any row is read.
            if ("".equals(link))
                return null;

            if (link.length() <= 8)
                return null;

            UsuariosDB udb = new UsuariosDB(context);
            EntUsuarios usu = udb.Usuario();

            VendedoresDB vdb = new VendedoresDB(context);
            EntVendedores ven = vdb.Vendedor();

            OvpDB odb = new OvpDB(context);
            // qtd_total is the list size and registro counts rows as they are started, so the
            // display shows 3 de 10 while the third of ten rows is being built.
            List<EntOvp> ListaOvp = odb.GetOvpsPut(proc,id,icodemp);
            qtd_total = ListaOvp.size();
            for (EntOvp ovp : ListaOvp) {
                String Dados = "<proc>\n";
                registro++;

                // a failing field ends the element early; it is still closed and sent
                try {
                    // Values are concatenated as text, the typed observation XML-escaped; a null
                    // getter result becomes the text "null".
                    Dados += "<id>"+ovp.getId()+"</id>\n";
                    Dados += "<icodemp>"+icodemp+"</icodemp>\n";
                    Dados += "<cprocesso>"+ovp.getCprocesso()+"</cprocesso>\n";
                    Dados += "<ddatinput>"+ovp.getDdatinput()+"</ddatinput>\n";
                    Dados += "<hnorainput>"+ovp.getHhorainput()+"</hnorainput>\n";
                    Dados += "<ddatemi>"+ovp.getDdatemi()+"</ddatemi>\n";
                    Dados += "<icodcli>"+ovp.getCliente().getIcodcli()+"</icodcli>\n";
                    Dados += "<icodcond>"+ovp.getCondicoes().getIcodcond()+"</icodcond>\n";
                    Dados += "<icodtipnf>"+ovp.getTiposnf().getIcodtipnf()+"</icodtipnf>\n";
                    if(ovp.getObs()!=null)
                        Dados += "<cobs>"+TextUtils.htmlEncode(ovp.getObs())+"</cobs>\n";
                    if(ovp.getDdatentrega()!=null)
                        Dados += "<ddatentrega>"+ovp.getDdatentrega()+"</ddatentrega>\n";

                    // Details are read per process id; a null or empty list leaves the <proc>
                    // element with no <det> children.
                    DetOvpDB dodb = new DetOvpDB(context);
                    List<EntDetOvp> ListaDetOvp = dodb.GetDetOvpsPut(ovp.getId());
                    if(ListaDetOvp!=null && ListaDetOvp.size()>0) {
                        for (EntDetOvp detovp : ListaDetOvp) {
                            // A failing detail getter keeps the fields written so far, and finally
                            // still closes that <det> element.
                            try {
                                Dados += "<det>\n";
                                Dados += "<id>" + detovp.getId() + "</id>\n";
                                Dados += "<icodintpro>" + detovp.getProduto().getIcodintpro() + "</icodintpro>\n";
                                Dados += "<vuniliquido>" + detovp.getVuniliquido() + "</vuniliquido>\n";
                                Dados += "<qqtd>" + detovp.getQqtd() + "</qqtd>\n";
                            } catch (Exception ignored) {
                            } finally {
                                Dados += "</det>\n";
                            }
                        }
                    }
                } catch (Exception ignored) {
                } finally {
                    Dados += "</proc>";
                }

                // a row whose send fails stays unsent for the next sync; the others go on
                try {
                    // The reply is read as lines of the form param:value||, and only the resp
                    // parameter is kept; if several resp lines appear, the last one wins.
                    String ret = Sync.PutDados("proc_put",icodemp,usu.getIcodusu(), ven.getIcodven(), usu.getCsenha(), link, Dados);

                    Scanner streamscanner = new Scanner(ret);

// Keep looping while there are more lines to scan
                    String resp="";
                    streamscanner.hasNextLine();
                    while (streamscanner.hasNextLine())
                    {
// Read the next line
                        String linetext = streamscanner.nextLine();

                        StringBuilder sb = new StringBuilder(linetext);

                        // A line without a colon gives -1 here, and substring(0,-1) throws; the
                        // per-row catch then sets retorno to "erro". A resp line with no || fails
                        // the same way.
                        int indp = sb.indexOf(":");

                        String param = sb.substring(0,indp);

                        if("resp".equals(param)) {
                            sb.delete(0, indp+1);
                            // For the line resp:ABCDEFGHIJKLMNOPQRST||, the text between the colon
                            // and || is a 20-character value, which passes the check below.
                            resp = sb.substring(0, sb.indexOf("||"));
                        }
                    }

                    // Only a resp of at least 20 characters marks the row. A shorter value, or no
                    // resp line at all (resp stays ""), leaves sync and proc as they were.
                    if(resp.length() >= 20) {
                        // resp is quoted as an SQL literal by sqlEscapeString, while the id is
                        // concatenated as getId returns it.
                        String SqlUpdate = "UPDATE ovp SET sync = 's', proc = "+DatabaseUtils.sqlEscapeString(resp)+" WHERE id = "+ovp.getId();
                        OvpDB ovdb = new OvpDB(context);
                        ovdb.ExecSql(SqlUpdate);
                    }
                } catch (Exception e) {
                    retorno = "erro";
                }
            }
        } catch (Exception e) {
            return "erro";
        }
        return retorno;
    }

    @Override
    protected void onPostExecute(String result) {
        myProgress.dismiss();
        if(status != null) {
            // Cancelling stops further runs of the one-second task before the status views are
            // reset and hidden.
            timer.cancel();
            timer = null;
            this.status.setText("...");
            this.status.setVisibility(View.INVISIBLE);
            this.status2.setVisibility(View.INVISIBLE);
        }
        // Only the exact string "erro" reports failure; a null result, including the early returns
        // for an unusable URL, reports completion.
        Toast.makeText(context, "erro".equals(result) ? "Erro no sincronismo de processos." : "Sincronismo de processos concluido!",
                Toast.LENGTH_LONG).show();
    }

    private ProgressDialog myProgress;

    /**
     * The task is scheduled with no delay and a 1000 ms period; initializeTimerTask must run first
     * because schedule uses the timerTask field it sets.
     */
    public void startTimer() {
        timer = new Timer();

        initializeTimerTask(context);

        timer.schedule(timerTask, 0, 1000);
    }

    public void initializeTimerTask(Context context) {

        timerTask = new TimerTask() {
            // This runs on the Timer's own thread, so it posts to the Handler instead of touching
            // the views directly.
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        status.setText("Registro: (" + registro + " de " + qtd_total + ")");
                        status2.setMax(qtd_total);
                        status2.setProgress(registro);
                    }
                });

            }
        };

    }
}
