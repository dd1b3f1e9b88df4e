/*
 * Binds a list of EntClientes to rows of the lista_clientes layout for a list widget. getView
 * reuses the recycled row when the list passes one, otherwise inflates a new row. It then writes
 * the entry at that position into the code, cnome, cnomefan and ccpfcnpj fields and tags the row's
 * image with the position.
 */
package com.calviria.connectmobile.connectmobile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calviria.connectmobile.connectmobile.R;
import com.calviria.connectmobile.connectmobile.pojo.EntClientes;

import java.text.DecimalFormat;
import java.util.List;

public class ClientesAdapter extends ArrayAdapter<EntClientes>{
    /**
     * Same list object handed to the ArrayAdapter superclass, so the positions used here index the
     * entries the adapter counts.
     */
    private List<EntClientes> items;

    public ClientesAdapter(Context context, int textViewResourceId,
                           List<EntClientes> objects){
        super(context,textViewResourceId,objects);
        this.items = objects;
    }

    @SuppressLint("ResourceAsColor")
    public View getView(int position, View convertView, ViewGroup parent){

        View view = convertView;

        // A non-null convertView is a recycled row that still shows the previous entry, so every
        // field below is overwritten on each call.
        if (view == null){
            LayoutInflater vi = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.lista_clientes,null);
        }

        EntClientes client = items.get(position);

        if (client!=null){
            // The code is written only when it is positive, else left blank. DecimalFormat
            // "#000000" pads to six digits, so 42 shows as "000042".
            TextView icodcli = (TextView) view.findViewById(R.id.txticodcli);
            if(client.getIcodcli()>0) {
                icodcli.setText(new DecimalFormat("#000000").format(client.getIcodcli()));
            } else {
                // Clearing is required: without it a recycled row would keep showing the previous
                // entry's code.
                icodcli.setText("");
            }

                TextView cnome = (TextView) view.findViewById(R.id.txtcnome);
                cnome.setText(client.getCnome());

                TextView cnomefan = (TextView) view.findViewById(R.id.txtcnomefan);
                cnomefan.setText(client.getCnomefan());

                TextView ccpfcnpj = (TextView) view.findViewById(R.id.txtccpfcnpj);
                ccpfcnpj.setText(client.getCcpfcnpj());

                ImageView img = (ImageView) view.findViewById(R.id.imgreg);
                // The tag is rewritten on every bind because a recycled row's image still carries
                // its old position.
                img.setTag(position);

        }
        return view;
    }
}
