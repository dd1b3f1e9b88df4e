/*
 * Shows the condition records of one company in a list filtered by description, and in pick mode
 * returns the chosen record's code to the caller. onCreate reads the full list once into condicoes
 * and copies it into encontradas, which backs the adapter. Every change to the search box rebuilds
 * encontradas from condicoes and sets a new adapter. The required "icodemp" extra picks both the
 * records loaded and the action bar title.
 */
package com.calviria.connectmobile.connectmobile;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calviria.connectmobile.connectmobile.adapter.CondicoesAdapter;
import com.calviria.connectmobile.connectmobile.db.CondicoesDB;
import com.calviria.connectmobile.connectmobile.db.EmpresaDB;
import com.calviria.connectmobile.connectmobile.pojo.EntCondicoes;

import java.util.ArrayList;
import java.util.List;

public class Condicoes extends AppCompatActivity {

    ListView lstResultados;
    EditText txtPesquisa;
    TextView txtcontator;

    /**
     * Unfiltered records loaded once in onCreate; the search reads from this list and never
     * changes it.
     */
    List<EntCondicoes> condicoes = null;
    /**
     * Rows currently shown; the adapter holds this list, which the search clears and refills.
     */
    List<EntCondicoes> encontradas = new ArrayList<>();
    Toast toast;
    String param;

    int icodemp;

    CondicoesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_condicoes);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        lstResultados = (ListView) findViewById(R.id.lstResultados);
        txtPesquisa = (EditText) findViewById(R.id.txtPesquisa);
        txtcontator = (TextView) findViewById(R.id.txtcontator);

        txtcontator.setText("0" + " - Registros");

        Intent intent = getIntent();
        param = intent.getStringExtra("param");
        // The company code comes as a string extra, so a missing or non-numeric value makes
        // Integer.valueOf throw here.
        icodemp = Integer.valueOf(intent.getStringExtra("icodemp"));

        // A positive company code shows that company's data in the action bar; any other value
        // shows the fixed title.
        if (icodemp > 0) {
            getSupportActionBar().setTitle(new EmpresaDB(this).IcodCliEmp(icodemp));
            getSupportActionBar().setSubtitle(new EmpresaDB(this).NomeFan(icodemp));
        } else {
            getSupportActionBar().setTitle("Light System");
        }

        condicoes = new CondicoesDB(this).Condicoes(icodemp);
        // Copying keeps condicoes whole when the search later clears encontradas.
        for (EntCondicoes i : condicoes) {
            encontradas.add(i);
        }

        adapter = new CondicoesAdapter(getBaseContext(), R.layout.lista_condicoes, encontradas);
        lstResultados.setAdapter(adapter);

        if (adapter != null && adapter.getCount() > 0) {
            txtcontator.setText(adapter.getCount() + " Registros");
        }

        txtPesquisa.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                String filtro = txtPesquisa.getText().toString();
                encontradas.clear();
                for (EntCondicoes c : condicoes) {
                    // Case-insensitive substring match on the description only. An empty search
                    // matches all rows, so clearing the box brings the full list back.
                    if (c.getCdescricao().toLowerCase().contains(filtro.toLowerCase())) {
                        encontradas.add(c);
                    }
                }
                // A new adapter is created for each change of the text rather than refreshing the
                // existing one.
                adapter = new CondicoesAdapter(getBaseContext(), R.layout.lista_condicoes, encontradas);
                lstResultados.setAdapter(adapter);

                if (adapter != null && adapter.getCount() > 0) {
                    txtcontator.setText(adapter.getCount() + " Registros");
                } else {
                    txtcontator.setText("0 Registros");
                }
            }

            public void beforeTextChanged(CharSequence cs, int arg1, int arg2,
                                          int arg3) {
            }

            public void afterTextChanged(Editable arg0) {
            }
        });

        lstResultados.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        EntCondicoes cond = (EntCondicoes) lstResultados.getItemAtPosition(arg2);
                        // Only acts in pick mode (non-empty param). The condition code becomes the
                        // result code with no check on its value, and the screen closes.
                        if (param != null && !"".equals(param)) {
                            setResult(cond.getIcodcond());
                            finish();
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Cancels any toast still showing so it does not outlive the screen.
        if (toast != null) {
            toast.cancel();
        }

        finish();
    }

    /**
     * Returns true for any item, so nothing reaches the superclass handler. Only the up arrow has
     * an effect, closing the screen after cancelling the toast.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            if (toast != null) {
                toast.cancel();
            }

            finish();
        }

        return true;
    }
}
