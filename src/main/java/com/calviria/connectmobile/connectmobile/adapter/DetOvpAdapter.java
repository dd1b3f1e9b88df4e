/*
 * Shows EntDetOvp entries, one per row of the lista_detovp layout. Each row carries the internal
 * code, code and description read from the entry's product, the net unit price, the quantity, and
 * their product as the line total. The sync flag decides whether the delete and edit images are
 * shown, and only shown images get the row position as their tag. Money uses two decimals and
 * quantity three, both with pt-BR symbols.
 */
package com.calviria.connectmobile.connectmobile.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calviria.connectmobile.connectmobile.R;
import com.calviria.connectmobile.connectmobile.pojo.EntDetOvp;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class DetOvpAdapter extends ArrayAdapter<EntDetOvp> {
    /**
     * Same list object given to the ArrayAdapter superclass; getView indexes it by position.
     */
    private List<EntDetOvp> items;

    public DetOvpAdapter(Context context, int textViewResourceId, List<EntDetOvp> objects) {
        super(context, textViewResourceId, objects);
        this.items = objects;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        if (view == null) {
            LayoutInflater vi = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.lista_detovp, null);
        }

        EntDetOvp ovp = items.get(position);

        if (ovp != null) {
            TextView icodintpro = (TextView) view.findViewById(R.id.txticodintpro);
            // Each entry's product must be set, because its fields are read without a check. The
            // internal code is padded to six digits, so 42 gives "000042".
            icodintpro.setText(new DecimalFormat("#000000").format(ovp.getProduto().getIcodintpro()));
            TextView ccodpro = (TextView) view.findViewById(R.id.txtccodpro);
            ccodpro.setText(ovp.getProduto().getCcodpro());
            TextView cdescricao = (TextView) view.findViewById(R.id.txtcdescricao);
            cdescricao.setText(ovp.getProduto().getCdescricao());
            TextView vuniliquido = (TextView) view.findViewById(R.id.txtprecovenda);
            // Two decimals with pt-BR symbols, so 1234.5 shows as "Preço de Venda: R$ 1.234,50".
            vuniliquido.setText("Preço de Venda: R$ " + new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(new Locale("pt","BR"))).format(ovp.getVuniliquido()));
            TextView qqtd = (TextView) view.findViewById(R.id.txtquantidade);
            // Three decimals with pt-BR symbols, so a quantity of 3 shows as "Quantidade: 3,000".
            qqtd.setText("Quantidade: " + new DecimalFormat("#,##0.000", DecimalFormatSymbols.getInstance(new Locale("pt","BR"))).format(ovp.getQqtd()));
            TextView totalproduto = (TextView) view.findViewById(R.id.txttotalproduto);
            // The line total is computed here rather than read from the entry: unit price 12.5
            // times quantity 3 gives 37.5, shown as "Total: R$ 37,50".
            totalproduto.setText("Total: R$ " + new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(new Locale("pt","BR"))).format(ovp.getVuniliquido() * ovp.getQqtd()));

            // synced items can no longer be edited or deleted
            if("s".equalsIgnoreCase(ovp.getSync())){
                view.findViewById(R.id.imgdel).setVisibility(ImageView.INVISIBLE);
                view.findViewById(R.id.imgedit).setVisibility(ImageView.INVISIBLE);
            }else {

                // Visibility is set explicitly in both branches because a recycled row may have
                // had these images hidden by a synced entry. The literal-first equalsIgnoreCase
                // sends a null sync flag to this branch instead of throwing.
                ImageView img = (ImageView) view.findViewById(R.id.imgdel);
                img.setVisibility(ImageView.VISIBLE);
                img.setTag(position);

                ImageView img2 = (ImageView) view.findViewById(R.id.imgedit);
                img2.setVisibility(ImageView.VISIBLE);
                img2.setTag(position);
            }

        }
        return view;
    }

}
