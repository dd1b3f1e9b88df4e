/*
 * Fills rows of the lista_produtos layout with EntProdutos entries: code, description, sale price
 * and stock. getView reuses a recycled row when one is passed, otherwise inflates one. The price
 * is formatted with two decimals and the stock with three, both using pt-BR symbols.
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
import com.calviria.connectmobile.connectmobile.pojo.EntProdutos;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class ProdutosAdapter extends ArrayAdapter<EntProdutos>{
    /**
     * Same list object handed to the ArrayAdapter superclass; getView reads it by position.
     */
    private List<EntProdutos> items;

    public ProdutosAdapter(Context context, int textViewResourceId,
                           List<EntProdutos> objects){
        super(context,textViewResourceId,objects);
        this.items = objects;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public View getView(int position, View convertView, ViewGroup parent){

        View view = convertView;

        // A non-null convertView is a recycled row; all four fields are overwritten below, so
        // nothing from the previous entry remains.
        if (view == null){
            LayoutInflater vi = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.lista_produtos,null);
        }

        EntProdutos produtos = items.get(position);

        if (produtos!=null){
            TextView ccodpro = (TextView) view.findViewById(R.id.txtccodpro);
            // String.valueOf turns the code into text before it reaches setText, whatever type the
            // getter returns.
            ccodpro.setText(String.valueOf(produtos.getCcodpro()));

            TextView cdescricao = (TextView) view.findViewById(R.id.txtcdescricao);
            cdescricao.setText(produtos.getCdescricao());

            TextView vprcven = (TextView) view.findViewById(R.id.txtcprecovenda);
            // Two decimals with pt-BR symbols, so 1234.5 shows as "Preço de Venda R$: 1.234,50".
            vprcven.setText("Preço de Venda R$: "+new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(new Locale("pt","BR"))).format(produtos.getVprcven()));



            TextView qestoque = (TextView) view.findViewById(R.id.txtcestoque);
            // The unit is the fixed text UN, not read from the entry; a stock of 12.5 shows as
            // "Estoque: 12,500 | UN".
            qestoque.setText("Estoque: "+new DecimalFormat("#,##0.000", DecimalFormatSymbols.getInstance(new Locale("pt","BR"))).format(produtos.getQestoque())+" | "+"UN");




        }
        return view;
    }
}
