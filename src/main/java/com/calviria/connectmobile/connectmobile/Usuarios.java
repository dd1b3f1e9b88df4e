/*
 * Shows the stored user and lets them save a password into cadusu after confirming in a dialog.
 * onCreate reads the user record and the password kept by RegistroDB. The save button opens
 * Pergunta, and its "Sim" button calls gravar, which applies the comparison rules and writes the
 * update.
 */
package com.calviria.connectmobile.connectmobile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calviria.connectmobile.connectmobile.bean.Alertas;
import com.calviria.connectmobile.connectmobile.db.EmpresaDB;
import com.calviria.connectmobile.connectmobile.db.RegistroDB;
import com.calviria.connectmobile.connectmobile.db.UsuariosDB;
import com.calviria.connectmobile.connectmobile.pojo.EntUsuarios;

public class Usuarios extends AppCompatActivity {
    TextView txtuser;
    EditText txtsenha;
    RelativeLayout btnSalvar;
    Toast toast;
    String senha;
    int icodemp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usuarios);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        txtuser = (TextView) findViewById(R.id.txtuser);
        txtsenha = (EditText) findViewById(R.id.txtsenha);
        btnSalvar = (RelativeLayout) findViewById(R.id.btnsalvar);

        // The user returned by Usuario() is used directly to fill the name and password fields.
        EntUsuarios usuarios = new UsuariosDB(this).Usuario();

        txtuser.setText(usuarios.getIcodusu() + " - " + usuarios.getCnomeusu());
        // The field starts filled with the current stored password.
        txtsenha.setText(usuarios.getCsenha());

        // Read once here. gravar compares the typed text against this value.
        senha = new RegistroDB(this).Senha();
        btnSalvar.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                Pergunta();
            }
        });

        icodemp  = Integer.valueOf(getIntent().getStringExtra("icodemp"));
        if (icodemp > 0) {
            getSupportActionBar().setTitle(new EmpresaDB(this).IcodCliEmp(icodemp));
            getSupportActionBar().setSubtitle(new EmpresaDB(this).NomeFan(icodemp));
        } else {
            getSupportActionBar().setTitle("Light System");
        }

    }
    /**
     * Writes only in these cases: the RegistroDB password is empty or null, or the typed text is
     * empty, or the two match. For example, with "abc" stored, typing "abd" shows an error and
     * nothing is written. Typing "" saves an empty password.
     */
    private void gravar() {
        String  senhaDigitada = String.valueOf(txtsenha.getText());
        if (senha != null && !"".equals(senha)) {
            if (senhaDigitada !=  null  && !"".equals(senhaDigitada)) {
                if  (!senha.equals(senhaDigitada)) {
                    new Alertas(this, "Erro", "Senha inv\u00e1lida.").Show();
                } else {
                    // Single quotes are doubled so the text stays inside the SQL string literal;
                    // for example, o'k becomes o''k. The statement has no WHERE, so it sets csenha
                    // on every row of cadusu.
                    new UsuariosDB(this).ExecSql("UPDATE cadusu SET csenha = '" + senhaDigitada.replace("'", "''") + "';");
                    if (toast != null){toast.cancel();}
                    this.toast = Toast.makeText(this, "Usu\u00e1rio salvo com sucesso.", Toast.LENGTH_LONG);
                    this.toast.show();
                }
            } else {
                new UsuariosDB(this).ExecSql("UPDATE cadusu SET csenha = '" + senhaDigitada.replace("'", "''") + "';");
                if (toast != null){toast.cancel();}
                this.toast = Toast.makeText(this, "Usu\u00e1rio salvo com sucesso.", Toast.LENGTH_LONG);
                this.toast.show();
            }
        } else {
            new UsuariosDB(this).ExecSql("UPDATE cadusu SET csenha = '" + senhaDigitada.replace("'", "''") + "';");
            if (toast != null){toast.cancel();}
            this.toast = Toast.makeText(this, "Usu\u00e1rio salvo com sucesso.", Toast.LENGTH_LONG);
            this.toast.show();
        }
    }

    /**
     * Both buttons close the dialog, but only "Sim" saves anything.
     */
    private void  Pergunta(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Aten\u00e7\u00e3o");
        dialog.setMessage("Confirma a atualiza\u00e7\u00e3o dos dados?");
        dialog.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                gravar();
            }
        });
        dialog.setNegativeButton("N\u00e3o", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialogoAviso = dialog.create();
        dialogoAviso.show();


    }

    /**
     * Back leaves the screen without saving, cancelling any pending toast first.
     */
    @Override
    public void onBackPressed(){
        if (toast != null){toast.cancel();}
        finish();
        return;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if ( toast != null) {toast.cancel();}
            finish();
        }
        return (true);
    }
}
