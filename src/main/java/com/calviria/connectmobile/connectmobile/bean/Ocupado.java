/*
 * Shows a "loading" progress dialog as soon as the task is constructed, not when execute is
 * called, and dismisses it when the task finishes. doInBackground does no work and returns null,
 * so the dialog closes as soon as the executed task completes.
 */
package com.calviria.connectmobile.connectmobile.bean;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.RequiresApi;

public class Ocupado extends AsyncTask<Void, Void, String> {

    Context context;
    private ProgressDialog myProgress;

    public Ocupado(Context c){
        this.context = c;

        myProgress = new ProgressDialog(this.context);
        myProgress.setTitle("Carregando ...");
        myProgress.setMessage("Por favor, aguarde...");
        // The user cannot cancel the dialog, so onPostExecute is the only code here that closes
        // it; it stays up until execute has been called and has finished.
        myProgress.setCancelable(false);
        myProgress.show();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected String doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(String result){
        myProgress.dismiss();
    }

}
