/*
 * Collects a new client's data in a form and inserts it into the local cadcli table, for the
 * company whose code arrives in the "icodemp" intent extra. onCreate binds the fields, puts masks
 * on the phone and CEP fields, titles the action bar through EmpresaDB and wires the save button
 * to Gravar. Gravar writes one row, shows a toast and closes the screen. The shared toast field
 * lets a toast that is still showing be cancelled before the next one, or when leaving through the
 * up arrow.
 */
package com.calviria.connectmobile.connectmobile;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calviria.connectmobile.connectmobile.bean.MaskEditUtil;
import com.calviria.connectmobile.connectmobile.db.ClientesDB;
import com.calviria.connectmobile.connectmobile.db.EmpresaDB;

/**
 * Form for a new client of the company passed in "icodemp". The client is stored with no server
 * code (icodcli 0) and sync 'n', which is what ClientesDB.ClientesPut picks up for the next client
 * sync.
 */
public class CadastraCliente extends AppCompatActivity {

    /**
     * Package-visible: the tests in this package set their text and click btnsalvar directly.
     */
    EditText txtcnome, txtcnomefan, txtccpfcnpj, txtrgins, txtfone1, txtfone2, txtendereco, txtnumero, txtcomplemento, txtbairro, txtcep, txtcidade, txtestado;
    RelativeLayout btnsalvar;
    /**
     * The last toast shown, kept so it can be cancelled later; null until Gravar first runs.
     */
    Toast toast;
    /**
     * Parsed once in onCreate and written as the row's icodemp.
     */
    int icodemp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastra_cliente);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        txtcnome = (EditText) findViewById(R.id.txtcnome);
        txtcnomefan = (EditText) findViewById(R.id.txtcnomefan);
        txtccpfcnpj = (EditText) findViewById(R.id.txtccpfcnpj);
        txtrgins = (EditText) findViewById(R.id.txtrgins);
        txtfone1 = (EditText) findViewById(R.id.txtfone1);
        txtfone2 = (EditText) findViewById(R.id.txtfone2);
        txtendereco = (EditText) findViewById(R.id.txtendereco);
        txtnumero = (EditText) findViewById(R.id.txtnumero);
        txtcomplemento = (EditText) findViewById(R.id.txtcomplemento);
        txtbairro = (EditText) findViewById(R.id.txtbairro);
        txtcep = (EditText) findViewById(R.id.txtcep);
        txtcidade = (EditText) findViewById(R.id.txtcidade);
        txtestado = (EditText) findViewById(R.id.txtestado);
        btnsalvar = (RelativeLayout) findViewById(R.id.btnsalvar);

        // Phones and CEP are typed through their masks; the masks are taken off again when saving.
        txtfone1.addTextChangedListener(MaskEditUtil.mask(txtfone1, MaskEditUtil.FORMAT_FONE));
        txtfone2.addTextChangedListener(MaskEditUtil.mask(txtfone2, MaskEditUtil.FORMAT_FONE));
        txtcep.addTextChangedListener(MaskEditUtil.mask(txtcep, MaskEditUtil.FORMAT_CEP));

        // The extra must be a decimal string. A missing extra or non-numeric text makes
        // Integer.valueOf throw, so the screen fails to open. The test passes "1".
        icodemp = Integer.valueOf(getIntent().getStringExtra("icodemp"));
        // Zero or negative codes skip both EmpresaDB lookups and use a fixed title. For company 1
        // the test expects the title "1001".
        if (icodemp > 0) {
            getSupportActionBar().setTitle(new EmpresaDB(this).IcodCliEmp(icodemp));
            getSupportActionBar().setSubtitle(new EmpresaDB(this).NomeFan(icodemp));
        } else {
            getSupportActionBar().setTitle("Light System");
        }

        btnsalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Gravar();
            }
        });
    }

    /**
     * An empty field is stored as empty text, never NULL, since the client list filter reads the
     * names without a null check.
     */
    private void Gravar() {
        // Fourteen bound values fill the fourteen ? placeholders in order; icodcli and sync are
        // literals in the SQL. Masked fields are unmasked first: the phone shown as
        // "(11)9876-54321" is stored as "11987654321", and the CEP "20040-020" as "20040020".
        new ClientesDB(this).ExecSql("INSERT INTO cadcli (icodemp, icodcli, cnome, cnomefan, ccpfcnpj, crgins, cfone1res, cfone2res, " +
                        "cenderecores, cnumerores, ccompleres, cbairrores, ccepres, ccidaderes, cestadores, sync) " +
                        "VALUES (?, 0, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 'n')",
                icodemp, Texto(txtcnome), Texto(txtcnomefan), Texto(txtccpfcnpj), Texto(txtrgins),
                MaskEditUtil.unmask(Texto(txtfone1)), MaskEditUtil.unmask(Texto(txtfone2)),
                Texto(txtendereco), Texto(txtnumero), Texto(txtcomplemento), Texto(txtbairro),
                MaskEditUtil.unmask(Texto(txtcep)), Texto(txtcidade), Texto(txtestado));

        // Cancelling the earlier toast lets the success message show at once instead of queueing
        // behind it.
        if (toast != null) {toast.cancel();}
        toast = Toast.makeText(this, "Cliente salvo com sucesso.", Toast.LENGTH_LONG);
        toast.show();
        // The form closes right after the insert. The toast still appears, and the test reads it
        // as the latest toast.
        finish();
    }

    private String Texto(EditText campo) {
        // String.valueOf turns the Editable into plain text, so an empty field gives "", which is
        // what Gravar stores.
        return String.valueOf(campo.getText());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow, enabled in onCreate, closes the form without saving and drops any toast
        // still showing.
        if (item.getItemId() == android.R.id.home) {
            if (toast != null) {toast.cancel();}
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
