/*
 * Uploads the company's pending clients to the server one at a time, on a background thread, and
 * marks each client the server accepts as sent in the local cadcli table. The constructor shows
 * the status views and a dialog the user cannot cancel, and starts a one-second progress timer.
 * doInBackground reads the server URL and the user and seller credentials, builds an XML block for
 * each client and reads the line-based reply. onPostExecute stops the timer, hides the views,
 * shows the result and starts SyncClientes with the same arguments. The background loop writes
 * registro and qtd_total, and the timer reads them to draw progress.
 */
package com.calviria.connectmobile.connectmobile.dao;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calviria.connectmobile.connectmobile.db.ClientesDB;
import com.calviria.connectmobile.connectmobile.db.RegistroDB;
import com.calviria.connectmobile.connectmobile.db.UsuariosDB;
import com.calviria.connectmobile.connectmobile.db.VendedoresDB;
import com.calviria.connectmobile.connectmobile.pojo.EntClientes;
import com.calviria.connectmobile.connectmobile.pojo.EntUsuarios;
import com.calviria.connectmobile.connectmobile.pojo.EntVendedores;

import java.util.List;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;

public class SyncClientesPut extends AsyncTask<Void, Void, String> {

    Context context;
    int icodemp;
    boolean todos;

    TextView status;
    ProgressBar status2;
    int qtd_total = 0;
    int registro = 0;


    Timer timer;
    TimerTask timerTask;
    /**
     * Field initializers run before the constructor body, so the handler exists before startTimer
     * uses it. It is bound to the Looper of the thread that builds this task, and each timer tick
     * posts through it so the views are changed on that thread.
     */
    final Handler handler = new Handler();


    private ProgressDialog myProgress;

    public SyncClientesPut(Context context, int icodemp, boolean todos, TextView status, ProgressBar status2) {
        this.context = context;
        this.icodemp = icodemp;
        this.todos = todos;
        this.status = status;
        this.status2 = status2;

        // The timer starts before the task executes, so until doInBackground sets qtd_total the
        // ticks report "(0 de 0)".
        startTimer();

        status.setText("Sincronismo de clientes...");

        status.setVisibility(View.VISIBLE);
        status2.setVisibility(View.VISIBLE);

        //Progresso
        myProgress = new ProgressDialog(context);
        myProgress.setTitle("Sincronizando clientes...");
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
                // Waits one second before reading the settings; an interrupt is only printed and
                // the work continues.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }


            RegistroDB rdb = new RegistroDB(context);
            String url = rdb.Url();

            // A blank URL, or one of 8 characters or fewer, ends the task with null. onPostExecute
            // then reports success and still chains SyncClientes, with nothing sent.
            if ("".equals(url) || url.length() <= 8) {
                return null;
            }


            UsuariosDB udb = new UsuariosDB(context);
            EntUsuarios usuarios = udb.Usuario();

            VendedoresDB vdb = new VendedoresDB(context);
            EntVendedores vendedores = vdb.Vendedor();

            ClientesDB cdb = new ClientesDB(context);
            // The list returned for this company is exactly what gets sent, and its size becomes
            // the progress bar's maximum.
            List<EntClientes> clientes = cdb.ClientesPut(icodemp);

            qtd_total = clientes.size();

            for (EntClientes c: clientes) {


                // Text fields go in XML-escaped, so a name holding "<" or "&" stays text.
                String xml = "<cadcli>\n";
                // registro counts clients attempted, not clients accepted, so the bar still
                // reaches qtd_total when sends fail.
                registro++;
                String response = "";

                try {

                    // The id and the company code are written as they are; only the text fields
                    // pass through texto.
                    xml += "<id>" + c.getId() + "</id>\n";
                    xml += "<icodemp>" + c.getIcodemp() + "</icodemp>\n";
                    xml += "<cnome>" + texto(c.getCnome()) + "</cnome>\n";
                    xml += "<cnomefan>" + texto(c.getCnomefan()) + "</cnomefan>\n";
                    xml += "<ccpfcnpj>" + texto(c.getCcpfcnpj()) + "</ccpfcnpj>\n";
                    xml += "<crgins>" + texto(c.getCrgins()) + "</crgins>\n";
                    xml += "<cfone1res>" + texto(c.getCfone1res()) + "</cfone1res>\n";
                    xml += "<cfone2res>" + texto(c.getCfone2res()) + "</cfone2res>\n";
                    xml += "<cenderecores>" + texto(c.getCenderecores()) + "</cenderecores>\n";
                    xml += "<cnumerores>" + texto(c.getCnumerores()) + "</cnumerores>\n";
                    xml += "<ccompleres>" + texto(c.getCcompleres()) + "</ccompleres>\n";
                    xml += "<cbairrores>" + texto(c.getCbairrores()) + "</cbairrores>\n";
                    xml += "<ccepres>" + texto(c.getCcepres()) + "</ccepres>\n";
                    xml += "<ccidaderes>" + texto(c.getCcidaderes()) + "</ccidaderes>\n";
                    xml += "<cestadores>" + texto(c.getCestadores()) + "</cestadores>\n";


                } catch (Exception e) {

                } finally {
                    // If a getter throws, the remaining fields are skipped, but the finally still
                    // appends the closing tag, so a partial block is sent closed.
                    xml += "</cadcli>";
                }

                // a client whose send fails stays unsent for the next sync; the others go on
                try {
                    // The block goes out under the "cadcli_put" operation with the company, user
                    // code, seller code and password. Any exception thrown here or while reading
                    // the reply lands in the catch below.
                    response = Sync.PutDados("cadcli_put", icodemp, usuarios.getIcodusu(), vendedores.getIcodven(), usuarios.getCsenha(), url, xml);

                    // Each response line is read as "tag:value||"; a line without ":" throws, and this
                    // client is left unsent.
                    Scanner f = new Scanner(response);
                    String l;

                    String response_resp = "";

                    f.hasNextLine();

                    while (f.hasNextLine()) {

                        l = f.nextLine();

                        StringBuilder sb    = new StringBuilder(l);
                        String xregistro    = sb.substring(0, sb.indexOf(":")); //<- Retorna o nome da Tag

                        if ("resp".equals(xregistro)) {
                            //Remove o nome da tag e os dois pontos

                            sb.delete(0, sb.indexOf(":") + 1);

                            // The value ends at "||", and a "resp" line without it throws. For
                            // example, "resp:OK||" leaves "OK". If several resp lines arrive, the
                            // last one wins.
                            int pos = sb.indexOf("||");

                            response_resp = sb.substring(0, pos);
                        }

                    }

                    // Only a reply of "ok", in any letter case, marks the client as sent. Any
                    // other reply leaves the client pending and does not flag an error.
                    if ("ok".equals(response_resp.toLowerCase())) {
                       String sql = "UPDATE cadcli SET sync = 's' WHERE id = " + c.getId();
                        new ClientesDB(context).ExecSql(sql);
                    }
                } catch (Exception e) {
                    // The loop goes on with the next client, but one failure is enough for the
                    // whole run to report "erro".
                    retorno = "erro";
                }

            }//for

        }catch (Exception e){
            // Failures before the loop, such as reading the settings or the client list, also end
            // up here.
            retorno = "erro";
        }





        // null means no step threw or no URL was set; "erro" means at least one step threw.
        return retorno;
    }

    @Override
    protected void onPostExecute(String result) {
        myProgress.dismiss();


        // Cancelling stops further ticks. startTimer is called only from the constructor, so the
        // timer is not reused.
        timer.cancel();
        timer = null;
        status.setText("...");
        status.setVisibility(View.INVISIBLE);
        status2.setVisibility(View.INVISIBLE);


        Toast.makeText(context,"erro".equals(result) ? "Erro no envio de clientes." : "Sincronismo de clientes concluido!", Toast.LENGTH_LONG).show();

        new SyncClientes(context, icodemp, todos, status, status2).execute();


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
                            // Example: with registro 3 and qtd_total 10 the text reads "Registro:
                            // (3 de 10)" and the bar shows 3 of 10.
                            status.setText("Registro: (" + registro + " de " + qtd_total + ")");
                            status2.setMax(qtd_total);
                            status2.setProgress(registro);
                    }
                });
            }
        };
    }

    /** The value as XML text, its markup characters escaped; null stays the text "null". */
    private static String texto(String valor) {
        return TextUtils.htmlEncode(String.valueOf(valor));
    }
}
