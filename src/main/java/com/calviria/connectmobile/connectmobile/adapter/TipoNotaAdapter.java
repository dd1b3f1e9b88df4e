/*
 * Shows EntTipoNota entries in rows of the lista_tiponota layout, each with its padded code and
 * its description. getView reuses a recycled row when given one, otherwise inflates it, then
 * overwrites both fields.
 */
package com.calviria.connectmobile.connectmobile.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calviria.connectmobile.connectmobile.R;
import com.calviria.connectmobile.connectmobile.pojo.EntTipoNota;

import java.text.DecimalFormat;
import java.util.List;

public class TipoNotaAdapter extends ArrayAdapter<EntTipoNota>{
    /**
     * Same list object handed to the ArrayAdapter superclass; getView indexes it by position.
     */
    private List<EntTipoNota> items;

    public TipoNotaAdapter(Context context, int textViewResourceId,
                          List<EntTipoNota> objects){
        super(context,textViewResourceId,objects);
        this.items = objects;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public View getView(int position, View convertView, ViewGroup parent){

        View view = convertView;

        // Only a null convertView is inflated; both fields of a recycled row are replaced below,
        // so nothing stale remains.
        if (view == null){
            LayoutInflater vi = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.lista_tiponota,null);
        }

        EntTipoNota tiponota = items.get(position);

        if (tiponota!=null){
            TextView icodtipnf = (TextView) view.findViewById(R.id.txticodtipnf);
            // Padded to six digits with leading zeros, so code 12 shows as "000012".
            icodtipnf.setText(new DecimalFormat("#000000").format(tiponota.getIcodtipnf()));

            TextView cdescricao = (TextView) view.findViewById(R.id.txtcdescricao);
            cdescricao.setText(tiponota.getCdescricao());
        }
        return view;
    }
}
