/*
 * Shows the stored details of one client of one company in read-only text views. The caller must
 * pass two numeric string extras, "icodemp" for the company and "param" for the client code, as
 * Clientes.BtnReg does. onCreate parses both, sets the action bar from the company, and fills the
 * views from the single record ClientesDB returns. The back button and the up arrow both just
 * close the screen.
 */
package com.calviria.connectmobile.connectmobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.calviria.connectmobile.connectmobile.db.ClientesDB;
import com.calviria.connectmobile.connectmobile.db.EmpresaDB;
import com.calviria.connectmobile.connectmobile.pojo.EntClientes;

import java.text.DecimalFormat;

public class DadosClientes extends AppCompatActivity {
    /**
     * Views filled once in onCreate; none of them is written again afterwards.
     */
    TextView txticodcli, txtcnome, txtcnomefan, txtccpfcnpj, txtrgins, txtfone1, txtfone2, txtendereco, txtnumero, txtcomplemento, txtbairro, txtcep, txtcidade;
    String param;
    Toast toast;
    int icodemp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dados_clientes);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        txticodcli = (TextView) findViewById(R.id.txticodcli);
        txtcnome = (TextView) findViewById(R.id.txtcnome);
        txtcnomefan = (TextView) findViewById(R.id.txtcnomefan);
        txtccpfcnpj = (TextView) findViewById(R.id.txtccpfcnpj);
        txtrgins = (TextView) findViewById(R.id.txtrgins);

        txtfone1 = (TextView) findViewById(R.id.txtfone1);
        txtfone2 = (TextView) findViewById(R.id.txtfone2);
        txtendereco = (TextView) findViewById(R.id.txtendereco);
        txtnumero = (TextView) findViewById(R.id.txtnumero);
        txtcomplemento = (TextView) findViewById(R.id.txtcomplemento);
        txtbairro = (TextView) findViewById(R.id.txtbairro);
        txtcep = (TextView) findViewById(R.id.txtcep);
        txtcidade = (TextView) findViewById(R.id.txtcidade);

        Intent intent = getIntent();
        param = intent.getStringExtra("param");
        // Integer.valueOf throws if the company extra is missing or not numeric.
        icodemp = Integer.valueOf(intent.getStringExtra("icodemp"));

        // A positive company code shows that company's data in the action bar; zero or a negative
        // code shows the fixed title.
        if (icodemp > 0) {
            getSupportActionBar().setTitle(new EmpresaDB(this).IcodCliEmp(icodemp));
            getSupportActionBar().setSubtitle(new EmpresaDB(this).NomeFan(icodemp));
        } else {
            getSupportActionBar().setTitle("Light System");
        }

        // param is parsed here, so a non-numeric client code throws before any data loads.
        EntClientes cli = new ClientesDB(this).Cliente(icodemp, Integer.valueOf(param));

        // When no record is found, the views keep whatever text the layout gives them.
        if (cli != null) {
            // Zero-pads the client code to at least six digits, so 42 shows as 000042.
            DecimalFormat df = new DecimalFormat("#000000");
            txticodcli.setText(df.format(cli.getIcodcli()));
            txtcnome.setText(cli.getCnome());
            txtcnomefan.setText(cli.getCnomefan());
            txtccpfcnpj.setText(cli.getCcpfcnpj());
            txtrgins.setText(cli.getCrgins());

            txtfone1.setText(cli.getCfone1res());
            txtfone2.setText(cli.getCfone2res());
            txtendereco.setText(cli.getCenderecores());
            txtnumero.setText(cli.getCnumerores());
            txtcomplemento.setText(cli.getCcompleres());
            txtbairro.setText(cli.getCbairrores());
            txtcep.setText(cli.getCcepres());
            txtcidade.setText(cli.getCcidaderes());
        }
    }

    @Override
    public void onBackPressed() {
        if (toast != null) {
            toast.cancel();
        }

        finish();
    }

    /**
     * The up arrow closes the screen and reports the item as handled; other items go to the
     * superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            if (toast != null) {
                toast.cancel();
            }

            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
