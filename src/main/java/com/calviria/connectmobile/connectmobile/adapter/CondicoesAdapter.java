/*
 * Fills rows of the lista_condicoes layout with EntCondicoes entries. Each row shows a six-digit
 * padded code, the description, the number of installments, the discount and the interest. getView
 * reuses the recycled row when given one, otherwise inflates one, and formats both percentages
 * with pt-BR symbols.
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
import com.calviria.connectmobile.connectmobile.pojo.EntCondicoes;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class CondicoesAdapter extends ArrayAdapter<EntCondicoes>{
    /**
     * Same list object handed to the ArrayAdapter superclass; getView reads it by position.
     */
    private List<EntCondicoes> items;

    public CondicoesAdapter(Context context, int textViewResourceId,
                          List<EntCondicoes> objects){
        super(context,textViewResourceId,objects);
        this.items = objects;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public View getView(int position, View convertView, ViewGroup parent){

        View view = convertView;

        // A non-null convertView is a recycled row; all five fields are overwritten below, so no
        // text from the previous entry remains.
        if (view == null){
            LayoutInflater vi = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.lista_condicoes,null);
        }

        EntCondicoes condicoes = items.get(position);

        if (condicoes!=null){
            TextView icodcond = (TextView) view.findViewById(R.id.txticodcond);
            // Pads to six digits with leading zeros, so code 3 shows as "000003".
            icodcond.setText(new DecimalFormat("#000000").format(condicoes.getIcodcond()));

            TextView cdescricao = (TextView) view.findViewById(R.id.txtcdescricao);
            cdescricao.setText(condicoes.getCdescricao());

            TextView cnumeroparcela = (TextView) view.findViewById(R.id.txtcnumeroparcela);
            // The installment count is shown as plain text, so 3 gives "Número de Parcelas: 3".
            cnumeroparcela.setText("Número de Parcelas: "+String.valueOf(condicoes.getInumpag()));

            TextView cdescontos = (TextView) view.findViewById(R.id.txtcdescontos);
            // pt-BR symbols use a comma for decimals and a dot for grouping, with one decimal
            // place, so 2.5 gives "Desconto: 2,5 %" and 1234.5 gives "1.234,5".
            cdescontos.setText("Desconto: "+new DecimalFormat("#,##0.0", DecimalFormatSymbols.getInstance(new Locale("pt","BR"))).format(condicoes.getPdesconto())+" %");

            TextView cjuros = (TextView) view.findViewById(R.id.txtcjuros);
            // Same pattern as the discount, so an interest of 12 shows as "Juros: 12,0 %".
            cjuros.setText("Juros: "+new DecimalFormat("#,##0.0", DecimalFormatSymbols.getInstance(new Locale("pt","BR"))).format(condicoes.getPjuros())+" %");
        }
        return view;
    }
}
