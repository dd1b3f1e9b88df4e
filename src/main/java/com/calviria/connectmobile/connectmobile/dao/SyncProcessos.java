/*
 * For each local ovp record selected by proc, id and company, asks the server for a process code
 * and stores it in that local row. Each record goes out as a small "<proc>" block under the
 * "proc_get" operation, and a positive integer "resp" in the reply is written to icodprocesso. The
 * status views are optional: when status is null no timer is created and the status text is left
 * alone. onPostExecute dismisses the dialog, reports the result and always starts SyncProcessosPut
 * with the same arguments.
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

import com.calviria.connectmobile.connectmobile.db.OvpDB;
import com.calviria.connectmobile.connectmobile.db.RegistroDB;
import com.calviria.connectmobile.connectmobile.db.UsuariosDB;
import com.calviria.connectmobile.connectmobile.db.VendedoresDB;
import com.calviria.connectmobile.connectmobile.pojo.EntOvp;
import com.calviria.connectmobile.connectmobile.pojo.EntUsuarios;
import com.calviria.connectmobile.connectmobile.pojo.EntVendedores;

import java.util.List;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;

public class SyncProcessos extends AsyncTask<Void, Void, String> {

    Context context;
    String proc;
    int id;
    int icodemp;
    boolean todos;

    TextView status;
    ProgressBar status2;
    int qtd_total = 0;
    int registro = 0;


    Timer timer;
    TimerTask timerTask;
    final Handler handler = new Handler();


    private ProgressDialog myProgress;

    public SyncProcessos(Context context, String proc, int id, int icodemp, boolean todos, TextView status, ProgressBar status2) {
        this.context = context;
        this.proc = proc;
        this.id = id;
        this.icodemp = icodemp;
        this.todos = todos;
        this.status = status;
        this.status2 = status2;

        // The timer starts only when a status view is given; otherwise timer stays null, which is
        // why onPostExecute checks the same field before cancelling it.
        if (this.status != null) {
            startTimer();

            status.setText("Sincronismo de processos...");

            status.setVisibility(View.VISIBLE);
        }

        if (this.status2 != null) {
            status2.setVisibility(View.VISIBLE);
        }

        //Progresso
        myProgress = new ProgressDialog(context);
        myProgress.setTitle("Sincronizando processos...");
        myProgress.setMessage("Por favor, aguarde...");
        myProgress.setCancelable(false);

        myProgress.show();

    }



    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected String doInBackground(Void... voids) {

        String retorno = null;
        try {

            try {
                // Waits one second first; an interrupt is only printed.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }


            RegistroDB rdb = new RegistroDB(context);
            String url = rdb.Url();

            // A blank or short URL returns null, so the success toast shows and SyncProcessosPut
            // still follows.
            if ("".equals(url) || url.length() <= 8) {
                return null;
            }


            UsuariosDB udb = new UsuariosDB(context);
            EntUsuarios usuarios = udb.Usuario();

            VendedoresDB vdb = new VendedoresDB(context);
            EntVendedores vendedores = vdb.Vendedor();

            OvpDB odb = new OvpDB(context);
            List<EntOvp> ovps = odb.GetOvpsGet(proc, id, icodemp);

            // The records returned by GetOvpsGet for these proc, id and company values are the
            // ones queried, and their count is the bar's maximum.
            qtd_total = ovps.size();

            for (EntOvp o: ovps) {

                // Counts records attempted, whether or not a code comes back.
                registro++;
                String xml = "<proc>\n";
                int icodprocesso = 0;
                String response = "";

                try {
                    // The block carries the record's getProc value; getId is used only for the
                    // local UPDATE below.
                    xml += "<id>" + o.getProc() + "</id>\n";
                } catch (Exception e) {

                } finally {
                    // The closing tag is added even if getProc throws, so the block sent is always
                    // closed.
                    xml += "</proc>";
                }

                // a record whose reply fails is left for the next sync; the others go on
                try {
                    // A thrown error here or while reading the reply marks the run "erro", and the
                    // loop moves on to the next record.
                    response = Sync.PutDados("proc_get", icodemp, usuarios.getIcodusu(), vendedores.getIcodven(), usuarios.getCsenha(), url, xml);

                    Scanner f = new Scanner(response);
                    String l;

                    f.hasNextLine();

                    while (f.hasNextLine()) {

                        l = f.nextLine();

                        StringBuilder sb    = new StringBuilder(l);
                        String xregistro    = sb.substring(0, sb.indexOf(":")); //<- Retorna o nome da Tag

                        if ("resp".equals(xregistro)) {
                            //Remove o nome da tag e os dois pontos

                            sb.delete(0, sb.indexOf(":") + 1);

                            // Example: "resp:123||" gives 123. A line without "||" throws. With
                            // several resp lines the last one wins.
                            int pos = sb.indexOf("||");

                            // The resp value must be an integer; any other text throws and skips
                            // this record.
                            icodprocesso = Integer.parseInt(sb.substring(0, pos));
                        }

                    }

                    // A zero or missing code, or a record id of 0 or less, leaves the row
                    // unchanged and is not counted as an error.
                    if (icodprocesso > 0 && o.getId() > 0) {
                       // Example: code 123 for record 7 gives "UPDATE ovp SET icodprocesso = 123
                       // WHERE id = 7".
                       String sql = "UPDATE ovp SET icodprocesso = " + icodprocesso + " WHERE id = " + o.getId();
                        new OvpDB(context).ExecSql(sql);
                    }
                } catch (Exception e) {
                    retorno = "erro";
                }

            }//for

        }catch (Exception e){
            retorno = "erro";
        }





        // null means no step threw or no URL was set; "erro" means at least one step threw.
        return retorno;
    }

    @Override
    protected void onPostExecute(String result) {
        myProgress.dismiss();


        // The timer and the visible views exist only when a status view was passed to the
        // constructor.
        if (status != null) {
            timer.cancel();
            timer = null;
            status.setText("...");
            status.setVisibility(View.INVISIBLE);
            status2.setVisibility(View.INVISIBLE);
        }


        Toast.makeText(context,"erro".equals(result) ? "Erro no sincronismo de processos." : "Sincronismo de processos concluido!", Toast.LENGTH_LONG).show();


        // status2 is null whenever status is, so the views are handed on as they are.
        new SyncProcessosPut(context, proc, id, icodemp, todos, status, status2).execute();



    }

    public void startTimer() {
        //set a new Timer
        timer = new Timer();

        //initialize the TimerTask's job
        initializeTimerTask(context);


        // The first tick runs at once, then one every 1000 ms until onPostExecute cancels the
        // timer.
        timer.schedule(timerTask, 0, 1000);
    }

    public void initializeTimerTask(Context context) {
        timerTask = new TimerTask() {
            public void run() {

                handler.post(new Runnable() {
                    public void run() {
                            // Example: registro 2 of qtd_total 5 shows "Registro: (2 de 5)" and
                            // the bar at 2 of 5.
                            status.setText("Registro: (" + registro + " de " + qtd_total + ")");
                            status2.setMax(qtd_total);
                            status2.setProgress(registro);
                    }
                });
            }
        };
    }



}
