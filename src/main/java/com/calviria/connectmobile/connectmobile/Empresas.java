/*
 * Lists the companies stored by EmpresaDB and shows the current user's name, with the action bar
 * titled from the company code passed in the "icodemp" extra. The rows are copied into
 * encontradas, the list the adapter displays, while empresas keeps the loaded result separately.
 */
package com.calviria.connectmobile.connectmobile;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calviria.connectmobile.connectmobile.adapter.EmpresasAdapter;
import com.calviria.connectmobile.connectmobile.db.EmpresaDB;
import com.calviria.connectmobile.connectmobile.db.UsuariosDB;
import com.calviria.connectmobile.connectmobile.pojo.EntEmpresa;
import com.calviria.connectmobile.connectmobile.pojo.EntUsuarios;

import java.util.ArrayList;
import java.util.List;

public class Empresas extends AppCompatActivity {

    ListView lstResultados;
    EmpresasAdapter adapter;
    Toast toast;
    int icodemp;
    TextView lblusuario,lblultimosinc;
    List<EntEmpresa> empresas = null;
    /**
     * Backing list of the adapter. It starts empty and is filled from empresas before the adapter
     * is created.
     */
    List<EntEmpresa> encontradas = new ArrayList<EntEmpresa>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empresas);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true); //historico anterior

        lstResultados = (ListView) findViewById(R.id.lstResultados);

        empresas = new EmpresaDB(this).Empresas();
        for (EntEmpresa empresa : empresas) {
            encontradas.add(empresa);
        }

        Intent principal = getIntent();
        // The extra must be a numeric string; a value of zero or less falls back to the fixed
        // title.
        icodemp = Integer.valueOf(principal.getStringExtra("icodemp"));

        if(icodemp > 0) {
            getSupportActionBar().setTitle(new EmpresaDB(this).IcodCliEmp(icodemp)); //nome da barra de acao
            getSupportActionBar().setSubtitle(new EmpresaDB(this).NomeFan(icodemp));
        }else{
            getSupportActionBar().setTitle("Light System"); //nome da barra de acao
        }

        adapter = new EmpresasAdapter(getBaseContext(), R.layout.lista_empresas, encontradas);
        lstResultados.setAdapter(adapter);

        lblusuario = (TextView)findViewById(R.id.lblusuario);
        lblultimosinc = (TextView)findViewById(R.id.lblultimosinc);
        // The name of the user record returned by UsuariosDB fills the label.
        EntUsuarios UsuLogado = new UsuariosDB(this).Usuario();
        lblusuario.setText(UsuLogado.getCnomeusu());
    }

    @Override
    public void onBackPressed() {
        if (toast != null) toast.cancel();
        this.finish(); //fecha activity
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN) //16
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item; only Up closes the screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (toast != null) toast.cancel();
                this.finish(); //fecha activity
                break;
            default:
                break;
        }
        return true;
    }

}
