/*
 * Lists the records of one company read through OvpDB.GetOvps and lets the user open a new one,
 * edit, synchronise or delete a chosen one. onCreate reads the "icodemp" extra, titles the action
 * bar from EmpresaDB, fills the list through MostraDados and wires the new-record button to
 * TypeOvp. BtnSinc, BtnEditar, BtnExclui and BtnView take a clicked view whose tag holds a list
 * position and store that row's EntOvp in the shared field ovp. The confirmation dialogs and
 * Excluir then act on that field. When TypeOvp returns a positive result code, onActivityResult
 * reloads the list.
 */
package com.calviria.connectmobile.connectmobile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calviria.connectmobile.connectmobile.adapter.OvpAdapter;
import com.calviria.connectmobile.connectmobile.dao.SyncProcessos;
import com.calviria.connectmobile.connectmobile.db.DetOvpDB;
import com.calviria.connectmobile.connectmobile.db.EmpresaDB;
import com.calviria.connectmobile.connectmobile.db.OvpDB;
import com.calviria.connectmobile.connectmobile.pojo.EntOvp;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Ovp extends AppCompatActivity {
    ListView lstResultados;
    OvpAdapter adapter;
    RelativeLayout btnovp;
    TextView txtcontator;
    /**
     * Company code parsed from the "icodemp" extra; a value above zero selects a company for the
     * title, and the same value is passed to every database call and back to TypeOvp as a string.
     */
    int icodemp;
    Toast toast;
    /**
     * Row chosen most recently by a tap or a tag-based button; dialog callbacks and Excluir read
     * it when the user confirms, not when the dialog was built.
     */
    EntOvp ovp;
    /**
     * Replaced by a fresh list on each MostraDados call, so references to the old list are not
     * updated.
     */
    List<EntOvp> ovps = new ArrayList<>();
    String consulta;
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ovp);
        //BARRA
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        lstResultados = (ListView) findViewById(R.id.lstResultados);
        btnovp = (RelativeLayout) findViewById(R.id.btnovp);
        txtcontator = (TextView) findViewById(R.id.txtcontator);
        // The launching intent must carry "icodemp" as a decimal string such as "12"; a missing or
        // non-numeric value makes Integer.valueOf throw NumberFormatException.
        icodemp = Integer.valueOf(getIntent().getStringExtra("icodemp"));
        //COLOCA EMPRESA ATIVA NO MENU
        if (icodemp > 0) {
            // The title shows the company's client code and the subtitle its trade name; zero or a
            // negative code falls back to the fixed title.
            getSupportActionBar().setTitle(new EmpresaDB(this).IcodCliEmp(icodemp));
            getSupportActionBar().setSubtitle(new EmpresaDB(this).NomeFan(icodemp));
        }else{
            getSupportActionBar().setTitle("Light System");
        }
        MostraDados(icodemp);

        // A tap only records the row in ovp; no dialog is opened here.
        lstResultados.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                //Get data from adapter
                ovp = (EntOvp) lstResultados.getItemAtPosition(position);
            }
        });

        btnovp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                consulta = "ovp";
                Intent i = new Intent(Ovp.this, TypeOvp.class);
                //ENVIA DADOS PARA OVP
                i.putExtra("param", "0");
                i.putExtra("icodemp", String.valueOf(icodemp));
                startActivityForResult(i, 0);
            }
        });

    }

    /**
     * The view's tag must be an Integer list position, since the cast unboxes it and a null tag
     * throws. The title comes from the process letter: o, v or p in any case, using the server
     * number when above zero, otherwise the local id. Example: a "V" record with server number 42
     * gets "VENDA: 000042"; with server number 0 and id 7 it gets "VENDA ID. INT.: 000007". Any
     * other letter leaves title and type text empty.
     */
    public void BtnSinc(View v){
        //RECUPERA A TAG DO ITEM DA LISTVIEW
        int pos = (int) v.getTag();
        //RECUPERA DADOS
        ovp = (EntOvp) lstResultados.getItemAtPosition(pos);
        final String[] tipo = {""};
        final String[] texto = {""};
        AlertDialog.Builder builder = new AlertDialog.Builder(Ovp.this);
        // String.valueOf turns a null process letter into "null", which matches none of the three
        // branches.
        if ("o".equals(String.valueOf(ovp.getCprocesso()).toLowerCase())){
            tipo[0] = "orcamento";
            if (ovp.getIcodprocesso() > 0 ) {
                // The "#000000" pattern pads to at least six digits: 42 becomes "000042", while
                // 1234567 stays "1234567".
                texto[0] = "ORÇAMENTO: " + new DecimalFormat("#000000").format(ovp.getIcodprocesso());
                builder.setTitle("ORÇAMENTO: " + new DecimalFormat("#000000").format(ovp.getIcodprocesso()));
            }else{
                texto[0] = "ORÇAMENTO ID. INT.: " + new DecimalFormat("#000000").format(ovp.getId());
                builder.setTitle("ORÇAMENTO ID. INT.: " + new DecimalFormat("#000000").format(ovp.getId()));
            }
        }else if ("v".equals(String.valueOf(ovp.getCprocesso()).toLowerCase())){
            tipo[0] = "venda";
            if (ovp.getIcodprocesso() > 0) {
                texto[0] = "VENDA: " + new DecimalFormat("#000000").format(ovp.getIcodprocesso());
                builder.setTitle("VENDA: " + new DecimalFormat("#000000").format(ovp.getIcodprocesso()));
            }else{
                texto[0] = "VENDA ID. INT.: " + new DecimalFormat("#000000").format(ovp.getId());
                builder.setTitle("VENDA ID. INT.: " + new DecimalFormat("#000000").format(ovp.getId()));
            }
        }else if ("p".equals(String.valueOf(ovp.getCprocesso()).toLowerCase())){
            tipo[0] = "pedido";
            if (ovp.getIcodprocesso()>0){
                texto[0] = "PEDIDO: " + new DecimalFormat("#000000").format(ovp.getIcodprocesso());
                builder.setTitle("PEDIDO: " + new DecimalFormat("#000000").format(ovp.getIcodprocesso()));
            }else{
                texto[0] = "PEDIDO ID. INT.: " + new DecimalFormat("#000000").format(ovp.getId());
                builder.setTitle("PEDIDO ID. INT.: " + new DecimalFormat("#000000").format(ovp.getId()));
            }
        }

        builder.setTitle(texto[0]);

        // This second builder is the dialog actually shown; its title is the text built above and
        // its message names the record type.
        AlertDialog.Builder b = new AlertDialog.Builder(Ovp.this);
        b.setTitle(texto[0]);
        b.setMessage("Confirma o cincronismo do "+tipo[0]+" selecionado?");

        b.setPositiveButton("Sim", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // Reads ovp at click time and passes the raw process letter and the local id.
                Sincroniza(ovp.getCprocesso(), ovp.getId());
            }
        });

        b.setNegativeButton("Não", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {


            }
        });

        b.create().show();

    }

    public void Sincroniza(String processo, int id) {

        // The process letter and local id are passed to a new SyncProcessos together with the
        // current company code, false and two nulls, and execute is called on it; the list is not
        // reloaded here.
        new SyncProcessos(Ovp.this, processo, id, icodemp, false, null, null).execute();

    }

    /**
     * Opens TypeOvp with the row's local id as "param", for example "7", so it loads that record
     * instead of starting a new one.
     */
    public void BtnEditar(View v){
        //RECUPERA A TAG DO ITEM DA LISTVIEW
        int pos = (int) v.getTag();
        //RECUPERA DADOS
        ovp = (EntOvp) lstResultados.getItemAtPosition(pos);
        consulta = "ovp";
        Intent i = new Intent(Ovp.this, TypeOvp.class);
        //ENVIA DADOS PARA OVP
        i.putExtra("param", String.valueOf(ovp.getId()));
        i.putExtra("icodemp", String.valueOf(icodemp));
        startActivityForResult(i, 0);

    }

    /**
     * Builds the same title and type text as BtnSinc; only a "Sim" answer reaches Excluir.
     */
    public void BtnExclui(View v){
        //RECUPERA A TAG DO ITEM DA LISTVIEW
        int pos = (int) v.getTag();
        //RECUPERA DADOS
        ovp = (EntOvp) lstResultados.getItemAtPosition(pos);

        final String[] tipo = {""};
        final String[] texto = {""};
        AlertDialog.Builder builder = new AlertDialog.Builder(Ovp.this);
        if ("o".equals(String.valueOf(ovp.getCprocesso()).toLowerCase())){
            tipo[0] = "orcamento";
            if (ovp.getIcodprocesso() > 0 ) {
                texto[0] = "ORÇAMENTO: " + new DecimalFormat("#000000").format(ovp.getIcodprocesso());
                builder.setTitle("ORÇAMENTO: " + new DecimalFormat("#000000").format(ovp.getIcodprocesso()));
            }else{
                texto[0] = "ORÇAMENTO ID. INT.: " + new DecimalFormat("#000000").format(ovp.getId());
                builder.setTitle("ORÇAMENTO ID. INT.: " + new DecimalFormat("#000000").format(ovp.getId()));
            }
        }else if ("v".equals(String.valueOf(ovp.getCprocesso()).toLowerCase())){
            tipo[0] = "venda";
            if (ovp.getIcodprocesso() > 0) {
                texto[0] = "VENDA: " + new DecimalFormat("#000000").format(ovp.getIcodprocesso());
                builder.setTitle("VENDA: " + new DecimalFormat("#000000").format(ovp.getIcodprocesso()));
            }else{
                texto[0] = "VENDA ID. INT.: " + new DecimalFormat("#000000").format(ovp.getId());
                builder.setTitle("VENDA ID. INT.: " + new DecimalFormat("#000000").format(ovp.getId()));
            }
        }else if ("p".equals(String.valueOf(ovp.getCprocesso()).toLowerCase())){
            tipo[0] = "pedido";
            if (ovp.getIcodprocesso()>0){
                texto[0] = "PEDIDO: " + new DecimalFormat("#000000").format(ovp.getIcodprocesso());
                builder.setTitle("PEDIDO: " + new DecimalFormat("#000000").format(ovp.getIcodprocesso()));
            }else{
                texto[0] = "PEDIDO ID. INT.: " + new DecimalFormat("#000000").format(ovp.getId());
                builder.setTitle("PEDIDO ID. INT.: " + new DecimalFormat("#000000").format(ovp.getId()));
            }
        }
        builder.setTitle(texto[0]);

        AlertDialog.Builder b = new AlertDialog.Builder(Ovp.this);
        b.setTitle(texto[0]);
        b.setMessage("Confirma e exclusão do "+tipo[0]+" selecionado?");

        b.setPositiveButton("Sim", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                Excluir();
            }
        });

        b.setNegativeButton("Não", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

            }
        });

        b.create().show();

    }

    /**
     * Only records the tapped row in ovp.
     */
    public void BtnView(View v){
        //RECUPERA A TAG DO ITEM DA LISTVIEW
        int pos = (int) v.getTag();
        //RECUPERA DADOS
        ovp = (EntOvp) lstResultados.getItemAtPosition(pos);
    }

    /**
     * Deletes the selected record's detail rows first and then the record itself, both keyed by
     * its local id, then reloads the list so the counter matches.
     */
    final void Excluir(){

        //EXCLUI DETALHE DA OVP
        new DetOvpDB(this).Excluir(ovp.getId(), 0);
        //EXCLUI OVP
        new OvpDB(this).Excluir(false, icodemp, ovp.getId());
        MostraDados(icodemp);

    }

    /**
     * Requires ovp to be set; a null field throws on the first getter. A sync flag of "s", in any
     * case, offers only "Visualizar"; any other flag offers "Sincronizar", "Editar" and "Excluir".
     */
    public void showDialogShared()
    {

        final String[] tipo = {""};
        final String[] texto = {""};
        AlertDialog.Builder builder = new AlertDialog.Builder(Ovp.this);
        if ("o".equals(String.valueOf(ovp.getCprocesso()).toLowerCase())){
            tipo[0] = "orcamento";
            if (ovp.getIcodprocesso() > 0 ) {
                texto[0] = "ORÇAMENTO: " + new DecimalFormat("#000000").format(ovp.getIcodprocesso());
                builder.setTitle("ORÇAMENTO: " + new DecimalFormat("#000000").format(ovp.getIcodprocesso()));
            }else{
                texto[0] = "ORÇAMENTO ID. INT.: " + new DecimalFormat("#000000").format(ovp.getId());
                builder.setTitle("ORÇAMENTO ID. INT.: " + new DecimalFormat("#000000").format(ovp.getId()));
            }
        }else if ("v".equals(String.valueOf(ovp.getCprocesso()).toLowerCase())){
            tipo[0] = "venda";
            if (ovp.getIcodprocesso() > 0) {
                texto[0] = "VENDA: " + new DecimalFormat("#000000").format(ovp.getIcodprocesso());
                builder.setTitle("VENDA: " + new DecimalFormat("#000000").format(ovp.getIcodprocesso()));
            }else{
                texto[0] = "VENDA ID. INT.: " + new DecimalFormat("#000000").format(ovp.getId());
                builder.setTitle("VENDA ID. INT.: " + new DecimalFormat("#000000").format(ovp.getId()));
            }
        }else if ("p".equals(String.valueOf(ovp.getCprocesso()).toLowerCase())){
            tipo[0] = "pedido";
            if (ovp.getIcodprocesso()>0){
                texto[0] = "PEDIDO: " + new DecimalFormat("#000000").format(ovp.getIcodprocesso());
                builder.setTitle("PEDIDO: " + new DecimalFormat("#000000").format(ovp.getIcodprocesso()));
            }else{
                texto[0] = "PEDIDO ID. INT.: " + new DecimalFormat("#000000").format(ovp.getId());
                builder.setTitle("PEDIDO ID. INT.: " + new DecimalFormat("#000000").format(ovp.getId()));
            }
        }
        builder.setTitle(texto[0]);

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                Ovp.this,
                android.R.layout.select_dialog_item);

        //VERIFICA SE PODE VISUALIZAR OU DEVE APENAS SINCRONIZAR
        if ("s".equals(String.valueOf(ovp.getSync()).toLowerCase())) {

            arrayAdapter.add("Visualizar");

        } else {

            arrayAdapter.add("Sincronizar");
            arrayAdapter.add("Editar");
            arrayAdapter.add("Excluir");
        }

        // Copies the built strings into final locals so the nested listeners can capture them.
        final String finalTexto = texto[0];
        final String finalTipo = tipo[0];
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {


            public void onClick(DialogInterface dialog, int which) {

                String strName = arrayAdapter.getItem(which);
                if (strName.equals("Visualizar")) {

                } else if (strName.equals("Sincronizar")) {

                } else if (strName.equals("Editar")) {

                } else if (strName.equals("Excluir")) {

                    //CONFIRMA EXCLUSAO
                    AlertDialog.Builder b = new AlertDialog.Builder(Ovp.this);
                    b.setTitle(finalTexto);
                    b.setMessage("Confirma e exclusão do "+finalTipo+" selecionado?");

                    b.setPositiveButton("Sim", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            Excluir();
                        }
                    });

                    b.setNegativeButton("Não", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    b.create().show();

                }

            }
        });

        builder.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity.RESULT_OK is -1 and RESULT_CANCELED is 0, so only a positive custom result code
        // from TypeOvp triggers the reload.
        if(resultCode > 0)
        {
            //MOSTRA DADOS
            MostraDados(icodemp);

        }
    }

    @Override
    public void onBackPressed() {
        if (toast != null) {
            toast.cancel();
        }
        finish();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the screen; true is returned for every item, so no selection reaches
        // the superclass handler.
        if (item.getItemId() == android.R.id.home) {
            if (toast != null) {
                toast.cancel();
            }
            finish();

        }
        return true;
    }

    /**
     * Reloads the company's records from OvpDB (with false and 0) and builds a new adapter each
     * time. Example: three rows show "3 Registros"; an empty result shows "0 - Registros".
     */
    private void MostraDados(int icodemp) {
        //MOSTRA ORÇAMENTOS DA EMPRESA
        ovps.clear();
        ovps = new OvpDB(Ovp.this).GetOvps(false, icodemp, 0);
        adapter = new OvpAdapter(this,R.layout.lista_ovp, ovps);
        lstResultados.setAdapter(adapter);
        //MOSTRA QUANTIDADE DE REGISTROS NA TELA
        if (adapter != null && adapter.getCount() > 0) {
            txtcontator.setText(adapter.getCount()+" Registros");
        } else {
            txtcontator.setText("0 - Registros");
        }
    }
}
