/*
 * Sends this device's build details to a registration service and returns the reply. GetInfoDevice
 * opens an HTTP PUT to the configured address and writes a <mobile> document holding each
 * InfoDevice value in its own element. It then reads the whole response as text, line by line. It
 * returns that text, or null when the reply is empty or any step throws; errors are only printed.
 */
package com.calviria.connectmobile.connectmobile.dao;

import android.os.Build;
import android.support.annotation.RequiresApi;

import com.calviria.connectmobile.connectmobile.bean.InfoDevice;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class AuthWebMobile {

    //Chama parametros para autenticacao junto ao Sistema com sync do mesmo
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static String GetInfoDevice() {

        // Stays null unless a non-empty reply is read, so callers test for null.
        String result = null;
        // The registration service's address is a setting; by default it is looked for on this machine.
        String baseURL = System.getProperty("connectmobile.registro", "http://127.0.0.1:8080/WebMobile/services/recepcao.jsp");

        HttpURLConnection con = null;

        try {
            URL url = new URL(baseURL);
            con = (HttpURLConnection) url.openConnection();
            con.setDoOutput(true);
            con.setRequestMethod("PUT");
            con.connect();

            // The writer closes when this block ends, which finishes the request body before
            // getInputStream reads the reply.
            try (OutputStreamWriter osw = new OutputStreamWriter(con.getOutputStream())) {
                try {
                    osw.write("<mobile>");
                    osw.write("<serial>"+InfoDevice.GetSerial()+"</serial>");
                    osw.write("<model>"+InfoDevice.GetModel()+"</model>");
                    osw.write("<id>"+InfoDevice.GetID()+"</id>");
                    osw.write("<manufacturer>"+InfoDevice.GetManufacture()+"</manufacturer>");
                    osw.write("<brand>"+InfoDevice.GetBrand()+"</brand>");
                    osw.write("<type>"+InfoDevice.GetType()+"</type>");
                    osw.write("<user>"+InfoDevice.GetUser()+"</user>");
                    osw.write("<incremental>"+InfoDevice.GetIncremental()+"</incremental>");
                    osw.write("<sdk>"+InfoDevice.GetSDK()+"</sdk>");
                    osw.write("<board>"+InfoDevice.GetBoard()+"</board>");
                    osw.write("<host>"+InfoDevice.GetHost()+"</host>");
                    osw.write("<fingerprint>"+InfoDevice.GetFingerprint()+"</fingerprint>");
                    osw.write("<release>"+InfoDevice.GetRelease()+"</release>");
                } finally {
                    // Because this is in the finally, the closing tag is written even when a write
                    // above throws, before the exception leaves.
                    osw.write("</mobile>");
                }
            }

            InputStream in = con.getInputStream();
            StringBuilder sb = new StringBuilder();
            BufferedReader br = null;

            // An IOException while reading is caught and ignored here, so the text read before it
            // is kept as the reply.
            try {
                br = new BufferedReader(new InputStreamReader(in));

                // Each line gets a "\n" appended, so a one-line reply "ok" becomes "ok\n".
                String line = "";
                while ((line = br.readLine()) != null) sb.append(line + "\n");

            } catch (IOException io) {
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException io) {
                    }
                }
            }

            // An empty body leaves result null, the same value a failure gives, so callers cannot
            // tell the two apart.
            if(sb != null && !"".equals(sb.toString())){
                result = sb.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after both success and failure, releasing the connection once the reply has
            // been read or the request has failed.
            if (con != null) con.disconnect();
        }
        return result;
    }

}
