package com.calviria.connectmobile.connectmobile.dao;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calviria.connectmobile.connectmobile.db.ProdutosDB;
import com.calviria.connectmobile.connectmobile.db.RegistroDB;
import com.calviria.connectmobile.connectmobile.db.UsuariosDB;
import com.calviria.connectmobile.connectmobile.db.VendedoresDB;
import com.calviria.connectmobile.connectmobile.pojo.EntUsuarios;
import com.calviria.connectmobile.connectmobile.pojo.EntVendedores;

import java.math.BigDecimal;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;

public class SyncProdutos extends AsyncTask<Void,Void,String> {

    Context context;
    int icodemp;
    boolean todos;
    TextView status;
    ProgressBar status2;
    Timer timer;
    TimerTask timerTask;
    int qtd_total=0;
    int registro=0;
    final Handler handler = new Handler();

    public SyncProdutos(Context context,int icodemp, boolean todos, TextView status, ProgressBar status2) {
        this.context = context;
        this.icodemp = icodemp;
        this.todos = todos;
        this.status = status;
        this.status2 = status2;
        // status and status2 are used without null checks here and in onPostExecute, so both views
        // must be supplied.
        startTimer();
        this.status.setText("Sincronismo de produtos");
        this.status.setVisibility(View.VISIBLE);
        this.status2.setVisibility(View.VISIBLE);

        myProgress = new ProgressDialog(context);
        myProgress.setTitle("Sincronizando produtos...");
        myProgress.setMessage("Por favor, aguarde...");
        myProgress.setCancelable(false);
        myProgress.show();
    }



    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected String doInBackground(Void... params) {

        // "erro" unless the server answered
        String retorno = "erro";
        try {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            RegistroDB rdb = new RegistroDB(context);
            String link = rdb.Url();

            UsuariosDB udb = new UsuariosDB(context);
            EntUsuarios usu = udb.Usuario();

            VendedoresDB vdb = new VendedoresDB(context);
            EntVendedores ven = vdb.Vendedor();

            // An empty URL, or one of eight characters or fewer, returns the default "erro"
            // without contacting the server.
            if ("".equals(link))
                return retorno;

            if (link.length() <= 8)
                return retorno;

            // An id of -1 requests the count; only the qtd line of this reply is used.
            String ret = Sync.GetDados("cadpro",icodemp,usu.getIcodusu(), ven.getIcodven(), usu.getCsenha(),-1,link);

           if(ret!=null && !"".equals(ret)) {
                // Any non-empty reply counts as success from here on, even when qtd is 0 and the
                // table is left unchanged.
                retorno = null;
                Scanner streamscanner = new Scanner(ret);
                streamscanner.hasNextLine();
                int qtd_reg = 0;
                while (streamscanner.hasNextLine()) {
                    String linetext = streamscanner.nextLine();

                    StringBuilder sb = new StringBuilder(linetext);

                    int indp = sb.indexOf(":");

                    String param = sb.substring(0, indp);

                    if ("qtd".equals(param)) {
                        sb.delete(0, indp + 1);
                        // For the line qtd:250||, the text between the colon and || parses to 250.
                        // A non-numeric value throws NumberFormatException, which the outer catch
                        // turns into "erro".
                        qtd_reg = Integer.parseInt(sb.substring(0, sb.indexOf("||")));
                    }
                }

                // With no records the existing table is kept. Otherwise the DELETE runs before any
                // batch is fetched, so a later failure leaves cadpro holding only the batches
                // inserted up to that point.
                if (qtd_reg > 0) {

                    ProdutosDB pdb = new ProdutosDB(context);
                    pdb.ExecSql("DELETE FROM cadpro;");

                    qtd_total = qtd_reg;

                    int id = 0;
                    // tabelas is the batch count. id starts at 0 for the first request and then
                    // carries the icodintpro of the last parsed record into the next request.
                    int tabelas = Sync.DivideTabelaSync(qtd_reg);
                    for (int j = 1; j <= tabelas; j++) {

                        String dados = "";

                        ret = Sync.GetDados("cadpro",icodemp,usu.getIcodusu(), ven.getIcodven(), usu.getCsenha(), id,link);

                        Scanner streamscanner1 = new Scanner(ret);
                        streamscanner1.hasNextLine();
                        while (streamscanner1.hasNextLine()) {

                            String linetext = streamscanner1.nextLine();
                            StringBuilder sb = new StringBuilder(linetext);
                            int indp = sb.indexOf(":");

                            String param = sb.substring(0, indp);

                            // a record that fails leaves the batch as it was before it
                            String anterior = dados;
                            try {
                                if ("reg".equals(param)) {
                                    // registro is counted before parsing, so a record rejected
                                    // below still advances the progress display.
                                    registro++;
                                    sb.delete(0, indp + 1);
                                    // Each field is taken up to the next || and then removed
                                    // together with the two separator characters. A missing ||
                                    // gives -1, the substring throws, and the record is rolled
                                    // back.
                                    indp = sb.indexOf("||");
                                    String codpro = sb.substring(0, indp);
                                    // The fifteen values fill the fifteen INSERT columns by
                                    // position: this first field goes to icodemp, the next to
                                    // icodintpro, and so on to the last field, which fills
                                    // vprcmin.
                                    dados += "(" + numero(codpro) + ",";

                                    sb.delete(0, indp+2);
                                    indp = sb.indexOf("||");
                                    String codint = sb.substring(0,indp);
                                    // id is updated as soon as this field parses, even if a later
                                    // field of the same record then fails.
                                    id = Integer.parseInt(codint);
                                    dados += codint+",";
                                    sb.delete(0,indp+2);

                                    indp = sb.indexOf("||");
                                    String dtalt = sb.substring(0, indp);
                                    // Text fields are always quoted with sqlEscapeString, while
                                    // values passed to numero stay unquoted when they are numeric.
                                    dados += DatabaseUtils.sqlEscapeString(dtalt) + ",";
                                    sb.delete(0,indp+2);

                                    indp = sb.indexOf("||");
                                    String bloq = sb.substring(0, indp);
                                    dados += DatabaseUtils.sqlEscapeString(bloq) + ",";
                                    sb.delete(0,indp+2);

                                    indp = sb.indexOf("||");
                                    String desc = sb.substring(0, indp);
                                    dados += DatabaseUtils.sqlEscapeString(desc) + ",";
                                    sb.delete(0,indp+2);

                                    indp = sb.indexOf("||");
                                    String vlra = sb.substring(0, indp);
                                    dados += numero(vlra) + ",";
                                    sb.delete(0,indp+2);

                                    indp = sb.indexOf("||");
                                    String vlrt = sb.substring(0, indp);
                                    dados += numero(vlrt) + ",";
                                    sb.delete(0,indp+2);

                                    indp = sb.indexOf("||");
                                    String tab1 = sb.substring(0, indp);
                                    dados += numero(tab1) + ",";
                                    sb.delete(0,indp+2);

                                    indp = sb.indexOf("||");
                                    String tab2 = sb.substring(0, indp);
                                    dados += numero(tab2) + ",";
                                    sb.delete(0,indp+2);

                                    indp = sb.indexOf("||");
                                    String tab3 = sb.substring(0, indp);
                                    dados += numero(tab3) + ",";
                                    sb.delete(0,indp+2);

                                    indp = sb.indexOf("||");
                                    String tab4 = sb.substring(0, indp);
                                    dados += numero(tab4) + ",";
                                    sb.delete(0,indp+2);

                                    indp = sb.indexOf("||");
                                    String tab5 = sb.substring(0, indp);
                                    dados += numero(tab5) + ",";
                                    sb.delete(0,indp+2);

                                    indp = sb.indexOf("||");
                                    String qest = sb.substring(0, indp);
                                    dados += numero(qest) + ",";
                                    sb.delete(0,indp+2);

                                    indp = sb.indexOf("||");
                                    String ltab = sb.substring(0, indp);
                                    dados += DatabaseUtils.sqlEscapeString(ltab) + ",";
                                    sb.delete(0,indp+2);

                                    // The last field is also cut at ||. The record is closed with
                                    // "),", and the comma after the final record is stripped
                                    // before the INSERT.
                                    dados += numero(sb.substring(0, sb.indexOf("||"))) + "),";
                                }
                            } catch (Exception e) {
                                // Restoring the snapshot drops the partial "(..." text so the
                                // VALUES list stays well formed. The toast is posted to the
                                // Handler because this code runs off the UI thread.
                                dados = anterior;
                                handler.post(new Runnable() {
                                    public void run() {
                                        Toast.makeText(context, "Erro ao gravar produto.",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }

                        // One multi-row INSERT per batch; a batch with no reg lines adds nothing.
                        if (!"".equals(dados)) {
                            // For two records the batch text is (a,...),(b,...), and substring
                            // drops the trailing comma, giving VALUES (a,...),(b,...).
                            String SqlInsert = "INSERT INTO cadpro (icodemp,icodintpro,ccodpro,ccodbarra,cdescricao,vprcven,vprctab,vprctab1,vprctab2,vprctab3,vprctab4,vprctab5,qestoque,lalterapreco,vprcmin) VALUES " + dados.substring(0,dados.length()-1);

                            pdb.ExecSql(SqlInsert);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception outside the per-record catch, such as a failed request, a bad count or
            // a failed INSERT, ends the task with "erro".
            retorno = "erro";
        }
        return retorno;
    }

    @Override
    protected void onPostExecute(String result) {
        myProgress.dismiss();
        timer.cancel();
        timer = null;
        this.status.setText("...");
        this.status.setVisibility(View.INVISIBLE);
        this.status2.setVisibility(View.INVISIBLE);
        Toast.makeText(context, "erro".equals(result) ? "Erro no sincronismo de produtos." : "Sincronismo de produtos concluido!",
                Toast.LENGTH_LONG).show();
        // The chained task starts only after this result has been shown, whatever the result was,
        // and it reuses the same status views.
        if(todos){
            new SyncCondicoes(context,icodemp,todos,status,status2).execute();
        }
    }

    private ProgressDialog myProgress;

    /**
     * Returns valor unchanged when BigDecimal accepts it, for example 12.50 or -3, so it is
     * written as a number. Anything else, such as 1,5 or an empty string, comes back as a quoted
     * SQL string such as '1,5' or ''.
     */
    private static String numero(String valor) {
        try {
            new BigDecimal(valor);
            return valor;
        } catch (NumberFormatException e) {
            return DatabaseUtils.sqlEscapeString(valor);
        }
    }

    /**
     * This is called from the constructor, so the progress updates begin before execute() is
     * called.
     */
    public void startTimer() {
        timer = new Timer();

        initializeTimerTask(context);

        timer.schedule(timerTask, 0, 1000);
    }

    public void initializeTimerTask(Context context) {

        timerTask = new TimerTask() {
            public void run() {
                // The TimerTask runs on the Timer's thread, so the view updates are posted to the
                // Handler rather than made here.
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
