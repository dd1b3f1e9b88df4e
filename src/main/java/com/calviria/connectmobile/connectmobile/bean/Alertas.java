/*
 * Shows an Android alert dialog. The constructor stores the context, title and message, and Show
 * builds an AlertDialog from them and displays it.
 */
package com.calviria.connectmobile.connectmobile.bean;

import android.app.AlertDialog;
import android.content.Context;

public class Alertas {

    /**
     * Exibe mensagens de Alerta no Sistema , utilizando o método AlertDialog
     * */

            String header, message;
            Context context;

            /**
             * Each call builds and shows a new dialog from the stored fields, so calling it twice
             * opens two dialogs.
             */
            public void Show(){
                AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
                builder.setTitle(this.header);
                builder.setMessage(this.message);
                builder.create().show();
            }
            public Alertas(Context context, String header, String message){
                this.context = context;
                this.header = header;
                this.message = message;
            }
}
