/*
 * Renders each EntOvp into a row of the lista_ovp layout as an ORÇAMENTO, VENDA or PED VENDA
 * record, chosen by the one-letter cprocesso value. getView first sets the sync, edit and delete
 * images from the sync flag and from whether icodprocesso is positive. It then picks the process
 * icon, label text and color, and fills the client, date, item count and money lines. The net
 * total is computed as gross minus discount, so 150 and 10.5 give "Total Líquido: R$ 139,50". The
 * three images are tagged with the row position last.
 */
package com.calviria.connectmobile.connectmobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calviria.connectmobile.connectmobile.R;
import com.calviria.connectmobile.connectmobile.pojo.EntOvp;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class OvpAdapter extends ArrayAdapter<EntOvp> {
    /**
     * Same list object handed to the ArrayAdapter superclass.
     */
    private List<EntOvp> items;

    public OvpAdapter(Context context, int textViewResourceId,
                        List<EntOvp> objects) {
        super(context, textViewResourceId, objects);
        this.items = objects;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public View getView(int position, View convertView, ViewGroup parent) {

        View view= convertView;

        // Only a null convertView causes inflation; a recycled row keeps its previous drawables,
        // visibility and colors until the branches below overwrite them.
        if(view==null) {
            
            LayoutInflater vi;
            vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.lista_ovp, null);
        }
            // A null entry leaves the row exactly as it was inflated or recycled.
            EntOvp ovp = items.get(position);

            if (ovp!=null){

                // String.valueOf followed by toLowerCase makes the check case-insensitive, so "S"
                // and "s" both count as synced. Any other value counts as unsynced, including a
                // null turned into "null".
                if("s".equals(String.valueOf(ovp.getSync()).toLowerCase())) {
                    ((ImageView) view.findViewById(R.id.imgedit)).setImageResource(R.drawable.botao_lupa);

                    // A synced record with a positive icodprocesso hides both the sync and delete
                    // images. A synced record with 0 or less keeps the sync image visible and
                    // hides only delete.
                    if(ovp.getIcodprocesso()>0){
                        view.findViewById(R.id.imgsinc).setVisibility(View.INVISIBLE);
                        view.findViewById(R.id.imgdel).setVisibility(View.INVISIBLE);
                    }else{
                        view.findViewById(R.id.imgsinc).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.imgdel).setVisibility(View.INVISIBLE);
                    }

                }else{
                    // Unsynced records show all three images, and the edit drawable is set again
                    // because a recycled row may still carry botao_lupa.
                    view.findViewById(R.id.imgsinc).setVisibility(View.VISIBLE);
                    ((ImageView) view.findViewById(R.id.imgedit)).setImageResource(R.drawable.botao_proc_edit);
                    view.findViewById(R.id.imgdel).setVisibility(View.VISIBLE);
                }

                // Icon and label depend on the process letter and the sync state together. Only a
                // synced record with a positive icodprocesso shows that code in color #004455 with
                // the _sinc icon. Every other case shows the local id in #A02C2C, so a budget with
                // id 7 reads "ORÇAMENTO ID INT.: 000007".
                if("o".equals(String.valueOf(ovp.getCprocesso()).toLowerCase())) {
                    if("s".equals(String.valueOf(ovp.getSync()).toLowerCase())) {
                        if(ovp.getIcodprocesso()>0) {
                            ((ImageView) view.findViewById(R.id.imgproc)).setImageResource(R.drawable.ic_orcamento_sinc);
                            ((TextView) view.findViewById(R.id.txtcprocesso)).setText("ORÇAMENTO: "+new DecimalFormat("#000000").format(ovp.getIcodprocesso()));
                            ((TextView) view.findViewById(R.id.txtcprocesso)).setTextColor(Color.parseColor("#004455"));
                        }else{
                            ((ImageView) view.findViewById(R.id.imgproc)).setImageResource(R.drawable.ic_orcamento_nao_sinc);
                            ((TextView) view.findViewById(R.id.txtcprocesso)).setText("ORÇAMENTO ID INT.: "+new DecimalFormat("#000000").format(ovp.getId()));
                            ((TextView) view.findViewById(R.id.txtcprocesso)).setTextColor(Color.parseColor("#A02C2C"));
                        }
                    }else{
                        ((ImageView) view.findViewById(R.id.imgproc)).setImageResource(R.drawable.ic_orcamento_nao_sinc);
                        ((TextView) view.findViewById(R.id.txtcprocesso)).setText("ORÇAMENTO ID INT.: "+new DecimalFormat("#000000").format(ovp.getId()));
                        ((TextView) view.findViewById(R.id.txtcprocesso)).setTextColor(Color.parseColor("#A02C2C"));
                    }
                }else if("v".equals(String.valueOf(ovp.getCprocesso()).toLowerCase())) {

                    // Same rule as for the letter o, with VENDA labels and the venda icons, so a
                    // synced record with icodprocesso 15 shows "VENDA: 000015".
                    if("s".equals(String.valueOf(ovp.getSync()).toLowerCase())) {
                        if(ovp.getIcodprocesso()>0) {
                            ((ImageView) view.findViewById(R.id.imgproc)).setImageResource(R.drawable.ic_venda_sinc);
                            ((TextView) view.findViewById(R.id.txtcprocesso)).setText("VENDA: "+new DecimalFormat("#000000").format(ovp.getIcodprocesso()));
                            ((TextView) view.findViewById(R.id.txtcprocesso)).setTextColor(Color.parseColor("#004455"));
                        }else{
                            ((ImageView) view.findViewById(R.id.imgproc)).setImageResource(R.drawable.ic_venda_nao_sinc);
                            ((TextView) view.findViewById(R.id.txtcprocesso)).setText("VENDA ID INT.: "+new DecimalFormat("#000000").format(ovp.getId()));
                            ((TextView) view.findViewById(R.id.txtcprocesso)).setTextColor(Color.parseColor("#A02C2C"));
                        }
                    }else{
                        ((ImageView) view.findViewById(R.id.imgproc)).setImageResource(R.drawable.ic_venda_nao_sinc);
                        ((TextView) view.findViewById(R.id.txtcprocesso)).setText("VENDA ID INT.: "+new DecimalFormat("#000000").format(ovp.getId()));
                        ((TextView) view.findViewById(R.id.txtcprocesso)).setTextColor(Color.parseColor("#A02C2C"));
                    }

                }else if("p".equals(String.valueOf(ovp.getCprocesso()).toLowerCase())) {

                    // Same rule again for the letter p with PED VENDA labels; a letter other than
                    // o, v or p sets neither the process icon nor its label.
                    if("s".equals(String.valueOf(ovp.getSync()).toLowerCase())) {
                        if(ovp.getIcodprocesso()>0) {
                            ((ImageView) view.findViewById(R.id.imgproc)).setImageResource(R.drawable.ic_pedvenda_sinc);
                            ((TextView) view.findViewById(R.id.txtcprocesso)).setText("PED VENDA: "+new DecimalFormat("#000000").format(ovp.getIcodprocesso()));
                            ((TextView) view.findViewById(R.id.txtcprocesso)).setTextColor(Color.parseColor("#004455"));
                        }else{
                            ((ImageView) view.findViewById(R.id.imgproc)).setImageResource(R.drawable.ic_pedvenda_nao_sinc);
                            ((TextView) view.findViewById(R.id.txtcprocesso)).setText("PED VENDA ID INT.: "+new DecimalFormat("#000000").format(ovp.getId()));
                            ((TextView) view.findViewById(R.id.txtcprocesso)).setTextColor(Color.parseColor("#A02C2C"));
                        }
                    }else{
                        ((ImageView) view.findViewById(R.id.imgproc)).setImageResource(R.drawable.ic_pedvenda_nao_sinc);
                        ((TextView) view.findViewById(R.id.txtcprocesso)).setText("PED VENDA ID INT.: "+new DecimalFormat("#000000").format(ovp.getId()));
                        ((TextView) view.findViewById(R.id.txtcprocesso)).setTextColor(Color.parseColor("#A02C2C"));
                    }

                }



                ((TextView) view.findViewById(R.id.txtccliente)).setText(String.valueOf(ovp.getCliente().getIcodcli()) + " - " + ovp.getCliente().getCnome());
                ((TextView) view.findViewById(R.id.txtcdata)).setText("Lançamento: " + ovp.getDdatemi());
                ((TextView) view.findViewById(R.id.txtcqtd)).setText("Qtd. de Itens: " + String.valueOf(ovp.getQqtd()));
                ((TextView) view.findViewById(R.id.txtctotal)).setText("Valor Total: R$ " + new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(new Locale("pt", "BR"))).format(ovp.getVtotalbruto()));
                ((TextView) view.findViewById(R.id.txtcdesconto)).setText("Desconto: R$ " + new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(new Locale("pt", "BR"))).format(ovp.getVdesconto()));
                ((TextView) view.findViewById(R.id.txtcliquido)).setText("Total Líquido: R$ " + new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(new Locale("pt", "BR"))).format(ovp.getVtotalbruto() - ovp.getVdesconto()));

                // Tags are written on all three images on every bind, hidden or not, because
                // recycled rows still carry the previous position.
                view.findViewById(R.id.imgsinc).setTag(position);
                view.findViewById(R.id.imgedit).setTag(position);
                view.findViewById(R.id.imgdel).setTag(position);

            }
        return view;
    }

}
