/*
 * Exchanges <mobile> documents with a sync service over HTTP PUT and splits record counts into
 * batches. GetDados sends the process name, the company, user and seller codes and the password,
 * plus the last id when it is not negative. PutDados sends the same fields plus a content payload,
 * with 10-second timeouts. Each returns the full reply with "\n" after every line, or null if
 * anything throws. DivideTabelaSync counts the blocks of 20 records needed for a given total.
 */
package com.calviria.connectmobile.connectmobile.dao;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.RequiresApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class Sync {

    /**
     * url is the full service address given by the caller; no timeouts are set here, so the
     * platform defaults apply.
     */
    @TargetApi(Build.VERSION_CODES.N)
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static String GetDados(String processo, int codemp, int codusu, int codven, String passwd, int ultid, String url) {

        String result = null;

        HttpURLConnection con = null;

        try {
            URL cnx = new URL(url);
            con = (HttpURLConnection) cnx.openConnection();
            con.setDoOutput(true);
            con.setRequestMethod("PUT");
            con.connect();

            try (OutputStreamWriter osw = new OutputStreamWriter(con.getOutputStream())) {
                try {
                    osw.write("<mobile>");
                    osw.write("<processo>"+processo+"</processo>");
                    osw.write("<codemp>"+codemp+"</codemp>");
                    osw.write("<codusu>"+codusu+"</codusu>");
                    osw.write("<codven>"+codven+"</codven>");
                    osw.write("<passwd>"+passwd+"</passwd>");
                    // Any value below zero means there is no last id, and the element is left out.
                    // With ultid = -1 only the five other fields are sent, while ultid = 0 sends
                    // <ultid>0</ultid>.
                    if(ultid > -1){
                        osw.write("<ultid>"+ultid+"</ultid>");
                    }
                } finally {
                    // Because this is in the finally, the document is closed even if an earlier
                    // write throws.
                    osw.write("</mobile>");
                }
            }

            // Reading starts only after the try-with-resources above has closed the writer and so
            // ended the request body.
            InputStream in = con.getInputStream();
            StringBuilder sb = new StringBuilder();
            BufferedReader br = null;

            // a read error goes to the catch below: a reply cut short is no reply
            try {
                br = new BufferedReader(new InputStreamReader(in));

                String line = "";
                while ((line = br.readLine()) != null) sb.append(line + "\n");

            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException io) {
                    }
                }
            }

            // An empty reply gives "" here, not null; null comes only from an exception caught
            // below.
            result = sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (con != null) con.disconnect();
        }
        return result;
    }

    /**
     * Does the same exchange as GetDados but always sends a content element. It sets 10000 ms
     * connect and read timeouts, so a server that stays silent makes the call throw and return
     * null after about ten seconds.
     */
    @TargetApi(Build.VERSION_CODES.N)
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static String PutDados(String processo, int codemp, int codusu, int codven, String passwd, String url, String content) {

        String result = null;

        HttpURLConnection con = null;

        try {
            URL cnx = new URL(url);
            con = (HttpURLConnection) cnx.openConnection();
            con.setReadTimeout(10000);
            con.setConnectTimeout(10000);
            con.setDoOutput(true);
            con.setRequestMethod("PUT");
            con.connect();

            try (OutputStreamWriter osw = new OutputStreamWriter(con.getOutputStream())) {
                try {
                    osw.write("<mobile>");
                    osw.write("<processo>"+processo+"</processo>");
                    osw.write("<codemp>"+codemp+"</codemp>");
                    osw.write("<codusu>"+codusu+"</codusu>");
                    osw.write("<codven>"+codven+"</codven>");
                    osw.write("<passwd>"+passwd+"</passwd>");
                    // content is placed between the tags exactly as given, so any markup it holds
                    // becomes part of the sent document.
                    osw.write("<content>"+content+"</content>");
                } finally {
                    osw.write("</mobile>");
                }
            }

            InputStream in = con.getInputStream();
            StringBuilder sb = new StringBuilder();
            BufferedReader br = null;

            // a read error goes to the catch below: a reply cut short is no reply
            try {
                br = new BufferedReader(new InputStreamReader(in));

                String line = "";
                while ((line = br.readLine()) != null) sb.append(line + "\n");

            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException io) {
                    }
                }
            }

            // As in GetDados, an empty reply yields "" and only an exception yields null.
            result = sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (con != null) con.disconnect();
        }
        return result;
    }

    /**
     * Works out the ceiling of regs / 20. For regs = 45, 45 / 20 = 2 with remainder 5, so the
     * result is 3 blocks. For regs = 40 the result is exactly 2, and regs = 0 gives 0. A negative
     * regs has a remainder that is not above zero, so -45 gives -2.
     */
    public static int DivideTabelaSync(int regs){

        int qtdBlocos,
            blocos;

        qtdBlocos = regs / 20;
        blocos = regs % 20 > 0
                ? qtdBlocos + 1
                : qtdBlocos;

        return blocos;
    }

}
