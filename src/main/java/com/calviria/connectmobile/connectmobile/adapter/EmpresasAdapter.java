/*
 * Lays out one EntEmpresa per row of the lista_empresas layout. It copies the code, cnome,
 * cnomefan, ccnpj, cinsest, cinsmun, both phones, the street with its number, the ccep and the
 * city into labels. getView reuses a recycled row when offered one, otherwise inflates one. No
 * formatting is applied beyond turning the code into text and joining street and number.
 */
package com.calviria.connectmobile.connectmobile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calviria.connectmobile.connectmobile.R;
import com.calviria.connectmobile.connectmobile.pojo.EntEmpresa;

import java.util.List;

public class EmpresasAdapter extends ArrayAdapter<EntEmpresa>{
    /**
     * Same list object handed to the ArrayAdapter superclass; rows are read from it by position.
     */
    private List<EntEmpresa> items;

    public EmpresasAdapter(Context context, int textViewResourceId,
                           List<EntEmpresa> objects){
        super(context,textViewResourceId,objects);
        this.items = objects;
    }

    @SuppressLint("ResourceAsColor")
    public View getView(int position, View convertView, ViewGroup parent){

        View view = convertView;

        // A non-null convertView is a recycled row; every label below is set on each call, so no
        // text from the previous entry remains.
        if (view == null){
            LayoutInflater vi = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.lista_empresas,null);
        }

        EntEmpresa empresa = items.get(position);

        if (empresa!=null){
            TextView cod = (TextView) view.findViewById(R.id.lblcodemp);
            // The code is shown unpadded through String.valueOf, so 42 appears as "42", unlike the
            // six-digit padding used by the other adapters.
            cod.setText(String.valueOf(empresa.getIcodcli_icodemp()));

                TextView n = (TextView) view.findViewById(R.id.lblcnome);
                n.setText(empresa.getCnome());

                TextView fan = (TextView) view.findViewById(R.id.lblcnomefan);
                fan.setText(empresa.getCnomefan());

                TextView cnpj = (TextView) view.findViewById(R.id.lblccnpj);
                cnpj.setText(empresa.getCcnpj());

                TextView insest = (TextView) view.findViewById(R.id.lblcinsest);
                insest.setText(empresa.getCinsest());

                TextView inscmun = (TextView) view.findViewById(R.id.lblcinsmun);
                inscmun.setText(empresa.getCinsmun());

                TextView fone1 = (TextView) view.findViewById(R.id.lblcfone1);
                fone1.setText(empresa.getCfone1());

                TextView fone2 = (TextView) view.findViewById(R.id.lblcfone2);
                fone2.setText(empresa.getCfone2());


                TextView endereco = (TextView) view.findViewById(R.id.lblcendereco);
                // Street and number are joined with a comma and a space, so street "X" and number
                // 120 give "X, 120".
                endereco.setText(empresa.getCendereco() + ", " + empresa.getCnumero());

                TextView cep = (TextView) view.findViewById(R.id.lblccep);
                cep.setText(empresa.getCcep());

                TextView cidade = (TextView) view.findViewById(R.id.lblccidade);
                cidade.setText(empresa.getCcidade());



        }
        return view;
    }
}
