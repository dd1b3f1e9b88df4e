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

import com.calviria.connectmobile.connectmobile.db.CondicoesDB;
import com.calviria.connectmobile.connectmobile.db.RegistroDB;
import com.calviria.connectmobile.connectmobile.db.UsuariosDB;
import com.calviria.connectmobile.connectmobile.db.VendedoresDB;
import com.calviria.connectmobile.connectmobile.pojo.EntUsuarios;
import com.calviria.connectmobile.connectmobile.pojo.EntVendedores;

import java.math.BigDecimal;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;

public class SyncCondicoes extends AsyncTask<Void, Void, String> {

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
     * Built before the constructor body on the constructing thread's Looper; the timer ticks and
     * the error toasts both post through it.
     */
    final Handler handler = new Handler();


    private ProgressDialog myProgress;

    public SyncCondicoes(Context context, int icodemp, boolean todos, TextView status, ProgressBar status2) {
        this.context = context;
        this.icodemp = icodemp;
        this.todos = todos;
        this.status = status;
        this.status2 = status2;

        startTimer();

        status.setText("Sincronismo de formas de pagamento");

        status.setVisibility(View.VISIBLE);
        status2.setVisibility(View.VISIBLE);

        //Progresso
        myProgress = new ProgressDialog(context);
        myProgress.setTitle("Sincronizando formas de pagamento...");
        myProgress.setMessage("Por favor, aguarde...");
        myProgress.setCancelable(false);

        myProgress.show();

    }



    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected String doInBackground(Void... voids) {

        try {

            try {
                // Waits one second before reading the settings; an interrupt is only printed.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }


            RegistroDB rdb = new RegistroDB(context);
            String url = rdb.Url();

            UsuariosDB udb = new UsuariosDB(context);
            EntUsuarios usuarios = udb.Usuario();

            VendedoresDB vdb = new VendedoresDB(context);
            EntVendedores vendedores = vdb.Vendedor();

            String response = "";

            // Unlike the client upload, a blank or short URL here returns "erro". A null URL
            // throws on length inside the try and also gives "erro".
            if ("".equals(url) || url.length() <= 8) {
                return "erro";
            }

            // This first call is read only for its qtd line; any reg lines it carries are ignored.
            response = Sync.GetDados("cadcond", icodemp, usuarios.getIcodusu(), vendedores.getIcodven(), usuarios.getCsenha(), -1, url);

            if (response == null || "".equals(response)) {
                return "erro";
            }

            Scanner f = new Scanner(response);
            String l;

            int qtd = 0;

            f.hasNextLine();

            while (f.hasNextLine()) {

                l = f.nextLine();

                StringBuilder sb    = new StringBuilder(l);
                // A line without ":" makes indexOf return -1, substring throws, and the whole task
                // ends with "erro".
                String xregistro    = sb.substring(0, sb.indexOf(":")); //<- Retorna o nome da Tag

                if ("qtd".equals(xregistro)) {
                    //Remove o nome da tag e os dois pontos
                    sb.delete(0, sb.indexOf(":") + 1);

                    int pos = sb.indexOf("||");
                    // Example: "qtd:25||" gives 25. With several qtd lines the last one wins; with
                    // none, qtd stays 0.
                    qtd = Integer.parseInt(sb.substring(0, pos));
                }

            }


            // A count of zero returns null before the delete, so the local table stays as it was
            // and the run reports success.
            if (qtd <= 0) {
                return null;
            }

            //Deleta todas as formas de pagamento
            CondicoesDB cdb = new CondicoesDB(context);
            // The delete comes before any page is fetched. If a later page throws, the table keeps
            // only the pages inserted before it.
            cdb.ExecSql("DELETE FROM cadcond;");


            qtd_total = qtd;

            //Tabelas separadas para o download
            int tabelas = Sync.DivideTabelaSync(qtd);
            // ultimo starts at 0 for the first page. After that it holds the code of the last
            // record parsed, which the next request passes on.
            int ultimo  = 0;
            String linha = "";


            for (int i = 1; i <= tabelas; i++) {

                //Baixa o retorno
                response = Sync.GetDados("cadcond", icodemp, usuarios.getIcodusu(), vendedores.getIcodven(), usuarios.getCsenha(), ultimo, url);

                //Faz um scanner da tags
                f = new Scanner(response);
                // Cleared for each page, so each page becomes its own INSERT.
                linha = "";

                f.hasNextLine();

                while (f.hasNextLine()) {

                    l = f.nextLine();

                    StringBuilder sb = new StringBuilder(l);
                    String xregistro = sb.substring(0, sb.indexOf(":")); //<- Retorna o nome da Tag

                    // A reg line holds ten fields, each ending in "||", in the INSERT column
                    // order; text fields are quoted and numbers go through numero. Example:
                    // "reg:1||5||A VISTA||1||0||0||S||0||0||0||" becomes "(1,5,'A
                    // VISTA',1,0,'0','S',0,0,0),".
                    if ("reg".equals(xregistro)) {

                        // a record that fails leaves the page as it was before it
                        String anterior = linha;
                        try {
                            // Counted before parsing, so a rejected record still advances the
                            // progress bar.
                            registro++;

                            //Remove o nome da tag e os dois pontos
                            sb.delete(0, sb.indexOf(":") + 1);

                            int pos = sb.indexOf("||");
                            linha += "(" + numero(sb.substring(0, pos)) + ",";
                            sb.delete(0, pos + 2);

                            pos = sb.indexOf("||");
                            // ultimo moves on as soon as this field parses, even if a later field
                            // of the same record fails and the record is dropped.
                            ultimo = Integer.parseInt(sb.substring(0, pos)); //<- Pega o ultimo registro baixado
                            linha += ultimo + ",";
                            sb.delete(0, pos + 2);

                            pos = sb.indexOf("||");
                            // Doubling single quotes keeps the text a SQL literal: D'AGUA is
                            // written as 'D''AGUA'.
                            linha += "'" + sb.substring(0, pos).replace("'", "''") + "',";
                            sb.delete(0, pos + 2);

                            pos = sb.indexOf("||");
                            linha += numero(sb.substring(0, pos)) + ",";
                            sb.delete(0, pos + 2);

                            pos = sb.indexOf("||");
                            linha += numero(sb.substring(0, pos)) + ",";
                            sb.delete(0, pos + 2);

                            pos = sb.indexOf("||");
                            linha += "'" + sb.substring(0, pos).replace("'", "''") + "',";
                            sb.delete(0, pos + 2);

                            pos = sb.indexOf("||");
                            linha += "'" + sb.substring(0, pos).replace("'", "''") + "',";
                            sb.delete(0, pos + 2);

                            pos = sb.indexOf("||");
                            linha += numero(sb.substring(0, pos)) + ",";
                            sb.delete(0, pos + 2);

                            pos = sb.indexOf("||");
                            linha += numero(sb.substring(0, pos)) + ",";
                            sb.delete(0, pos + 2);

                            pos = sb.indexOf("||");
                            // The last field must also end with "||". Otherwise indexOf gives -1,
                            // substring throws and the record is dropped.
                            linha += numero(sb.substring(0, pos)) + "),";

                        } catch (Exception e) {
                            // The toast is shown on the main thread and the download goes on.
                            linha = anterior;
                            handler.post(new Runnable() {
                                public void run() {
                                    Toast.makeText(context, "Erro ao gravar formas de pagamento.", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                    }

                }

                // Each record ends in "),", so cutting the last character removes only the final
                // comma; two records give "(...),(...)".
                cdb = new CondicoesDB(context);
                // A page with no "reg" lines leaves linha empty and adds nothing.
                if (!"".equals(linha))
                cdb.ExecSql("INSERT INTO cadcond (icodemp,icodcond,cdescricao,inumpag,iintervalodedias,ccondicao,lutilizavendas,idiafixodepgto,pjuros,pdesconto) VALUES " + linha.substring(0, linha.length()-1));
            }

        }catch (Exception e){
            // A network error, a bad count or line format, or a failing INSERT stops all remaining
            // pages and reports "erro".
            return "erro";
        }


        // null is also returned when some records were dropped; those show only the short toasts.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        myProgress.dismiss();


        timer.cancel();
        timer = null;
        status.setText("...");
        status.setVisibility(View.INVISIBLE);
        status2.setVisibility(View.INVISIBLE);


        Toast.makeText(context,"erro".equals(result) ? "Erro no sincronismo de formas de pagamento." : "Sincronismo de formas de pagamento concluido!", Toast.LENGTH_LONG).show();

        if (todos) {
            new SyncTipoNota(context, icodemp, todos, status, status2).execute();
        }


    }

    /**
     * Turns a field into a SQL number. The text is trimmed, and "null" in any letter case becomes
     * NULL. Anything else must parse as a BigDecimal and is written in plain notation, so " 1.5E2
     * " gives "150". Empty or non-numeric text throws NumberFormatException, which drops the
     * record.
     */
    private static String numero(String valor) {
        String v = valor.trim();
        if ("null".equalsIgnoreCase(v)) {
            return "NULL";
        }
        return new BigDecimal(v).toPlainString();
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
                        // Reads registro and qtd_total as written by the background loop; for
                        // example 4 of 12 gives "Registro: (4 de 12)".
                        status.setText("Registro: (" + registro + " de " + qtd_total + ")");
                        status2.setMax(qtd_total);
                        status2.setProgress(registro);
                    }
                });
            }
        };
    }



}
