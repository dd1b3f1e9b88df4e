/*
 * Lets the stored user pick a company and opens MainActivity for it. The spinner lists each
 * company as "code - name", built from EmpresaDB. On the access button the code is cut back out of
 * the chosen text and mapped through IcodEmpCli to the company code string. That string is passed
 * as the "icodemp" extra, after which this screen finishes.
 */
package com.calviria.connectmobile.connectmobile;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calviria.connectmobile.connectmobile.bean.Ocupado;
import com.calviria.connectmobile.connectmobile.db.EmpresaDB;
import com.calviria.connectmobile.connectmobile.db.UsuariosDB;
import com.calviria.connectmobile.connectmobile.pojo.EntEmpresa;
import com.calviria.connectmobile.connectmobile.pojo.EntUsuarios;

import java.util.ArrayList;
import java.util.List;

public class Login extends AppCompatActivity {

    Spinner spinner;
    TextView txtuser;
    EditText txtsenha;
    RelativeLayout btnacesso;

    List<EntEmpresa> empresas = null;
    List<String> emp = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        spinner = (Spinner)findViewById(R.id.txtempresa);
        txtuser = (TextView) findViewById(R.id.txtuser);
        txtsenha = (EditText) findViewById(R.id.txtsenha);
        btnacesso = (RelativeLayout) findViewById(R.id.btnacesso);

        EntUsuarios usuarios = new UsuariosDB(this).Usuario();
        txtuser.setText(usuarios.getCnomeusu());
        // The password field is shown but disabled; opening MainActivity depends only on the
        // chosen company.
        txtsenha.setEnabled(false);

        btnacesso.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // getSelectedItem() is null when the spinner is empty; nothing is opened then.
                String empSelecionada = spinner.getSelectedItem() == null ? null : spinner.getSelectedItem().toString();
                if(empSelecionada !=null && !"".equals(empSelecionada)){
                    new Ocupado(Login.this).execute();
                    // The code is taken up to two characters before the first dash, which drops
                    // the space the list format puts before it. For "12 - Loja" the dash is at
                    // index 3, so substring(0, 2) gives "12".
                    int posicao = empSelecionada.indexOf("-");
                    int icodintemp = Integer.valueOf(empSelecionada.substring(0,posicao-1));

                    String icodemp = new EmpresaDB(Login.this).IcodEmpCli(icodintemp);

                    Intent it = new Intent(Login.this,MainActivity.class);
                    it.putExtra("icodemp",icodemp);
                    startActivityForResult(it,0);
                    // Finishing right after the launch removes the login screen from the back
                    // stack.
                    finish();
                }
            }
        });

        // Entry text must keep the "code - name" shape, because the click handler parses the code
        // back out of it.
        empresas = new EmpresaDB(this).Empresas();
        for (EntEmpresa entidade : empresas) {
            emp.add(entidade.getIcodcli_icodemp()+" - "+entidade.getCnome());
        }

        ArrayAdapter aaempresa = new ArrayAdapter(this,android.R.layout.simple_spinner_item, emp);
        aaempresa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(aaempresa);

    }//onCreate

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN) //16
    public void onBackPressed() {
        finish();
        // finishAffinity also closes the activities below this one in the task that share its
        // affinity, so Back here leaves the app's screens.
        finishAffinity(); //encerra todas as telas
        return;
    }

} //Login
