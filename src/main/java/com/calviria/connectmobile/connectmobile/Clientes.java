/*
 * Shows the clients of one company in a searchable list, for browsing or, when the caller passes a
 * non-empty "param" extra, for picking one. onCreate loads the full list once into clientes and
 * copies it into encontradas, which backs the adapter. Each change to the search box rebuilds
 * encontradas from clientes and installs a new adapter. Picking a row finishes with the client
 * code as the result code. BtnReg opens the details screen and the menu opens the registration
 * screen, and both pass the company code along.
 */
package com.calviria.connectmobile.connectmobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calviria.connectmobile.connectmobile.adapter.ClientesAdapter;
import com.calviria.connectmobile.connectmobile.bean.Alertas;
import com.calviria.connectmobile.connectmobile.db.ClientesDB;
import com.calviria.connectmobile.connectmobile.db.EmpresaDB;
import com.calviria.connectmobile.connectmobile.pojo.EntClientes;

import java.util.ArrayList;
import java.util.List;

public class Clientes extends AppCompatActivity {
    ListView lstResultados;
    EditText txtPesquisa;
    TextView txtcontator;
    EntClientes cli;
    /**
     * Full list read from the database in onCreate; the filter always reads from it and never
     * changes it.
     */
    List<EntClientes> clientes = null;
    /**
     * Rows currently shown by the adapter; the list is cleared and refilled on each change of the
     * search text.
     */
    List<EntClientes> encontradas = new ArrayList<>();
    Toast toast;
    String param;
    ClientesAdapter adapter;
    int icodemp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clientes);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        lstResultados = (ListView) findViewById(R.id.lstResultados);
        txtPesquisa = (EditText) findViewById(R.id.txtPesquisa);
        txtcontator = (TextView) findViewById(R.id.txtcontator);

        txtcontator.setText("0" + " - Registros");

        Intent intent = getIntent();
        param = intent.getStringExtra("param");
        // icodemp arrives as a string extra, so a missing or non-numeric value makes
        // Integer.valueOf throw; every caller must send it.
        icodemp = Integer.valueOf(intent.getStringExtra("icodemp"));

        // A positive company code puts that company's data in the action bar; zero or a negative
        // code shows the fixed title instead.
        if (icodemp > 0) {
            getSupportActionBar().setTitle(new EmpresaDB(this).IcodCliEmp(icodemp));
            getSupportActionBar().setSubtitle(new EmpresaDB(this).NomeFan(icodemp));
        } else {
            getSupportActionBar().setTitle("Light System");
        }

        clientes = new ClientesDB(this).Clientes(icodemp);
        // Copying rather than sharing the list keeps clientes intact when the filter clears
        // encontradas.
        for (EntClientes i : clientes) {
            encontradas.add(i);
        }

        adapter = new ClientesAdapter(this, R.layout.lista_clientes, encontradas);
        lstResultados.setAdapter(adapter);

        if (adapter != null && adapter.getCount() > 0) {
            txtcontator.setText(adapter.getCount() + " Registros");
        }

        txtPesquisa.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // Matching is a case-insensitive substring test on either the name or the fantasy
                // name. An empty filter matches every client, so clearing the box restores the
                // full list; for example, "sil" matches a name of "Silva".
                String filtro = txtPesquisa.getText().toString();
                encontradas.clear();
                for (EntClientes c : clientes) {
                    if (c.getCnome().toLowerCase().contains(filtro.toLowerCase()) || c.getCnomefan().toLowerCase().contains(filtro.toLowerCase())) {
                        encontradas.add(c);
                    }
                }
                // A fresh adapter is built on each change instead of notifying the old one.
                adapter = new ClientesAdapter(Clientes.this, R.layout.lista_clientes, encontradas);
                lstResultados.setAdapter(adapter);

                if (adapter != null && adapter.getCount() > 0) {
                    txtcontator.setText(adapter.getCount() + " Registros");
                } else {
                    txtcontator.setText("0 Registros");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence cs, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
        lstResultados.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        EntClientes cli = (EntClientes) lstResultados.getItemAtPosition(arg2);
                        // Selection only happens in pick mode, meaning a non-empty param extra;
                        // otherwise tapping a row does nothing.
                        if (param != null && !"".equals(param)) {
                            // Only a positive client code may be returned; a zero or negative code
                            // shows an alert instead and the screen stays open.
                            if (cli.getIcodcli() > 0) {
                                // The client code itself is passed as the activity result code, so
                                // the caller reads it from resultCode and not from an Intent.
                                setResult(cli.getIcodcli());
                                finish();
                            } else {
                                new Alertas(Clientes.this, "Cliente em análise", "Impossível selecionar o cliente.").Show();
                            }
                        }
                    }
                });
    }

    /**
     * Handler for a button inside a row. It expects the view's tag to hold that row's position as
     * an Integer, looks the position up in the current filtered list, and opens DadosClientes with
     * the client code as param.
     */
    public void BtnReg(View view) {
        int position = (Integer) view.getTag();
        cli = (EntClientes) lstResultados.getItemAtPosition(position);

        Intent intent = new Intent(this, DadosClientes.class);
        intent.putExtra("param", String.valueOf(cli.getIcodcli()));
        intent.putExtra("icodemp", String.valueOf(icodemp));
        startActivityForResult(intent, 0);
    }

    /**
     * Cancels any toast still showing before showing the new one, so messages do not queue up.
     */
    private void alert(String message) {
        if (toast != null) {
            toast.cancel();
        }

        toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onBackPressed() {
        // Cancelling the pending toast keeps it from lingering after the screen closes.
        if (toast != null) {
            toast.cancel();
        }

        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.clientes, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // This branch does not return, so after starting the registration screen it also reaches
        // the superclass call at the end.
        if (id == R.id.itcadastro) {
            Intent intent = new Intent(Clientes.this, CadastraCliente.class);
            intent.putExtra("icodemp", String.valueOf(icodemp));
            startActivityForResult(intent, 0);
        }

        // The up arrow closes the screen like the back button, cancelling any toast first.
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
