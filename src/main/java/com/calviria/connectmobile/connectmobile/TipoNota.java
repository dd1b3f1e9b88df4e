/*
 * Lists a company's note types and filters them by description as the user types. When the caller
 * passes a non-empty "param" extra, tapping a row returns that type's code as the activity result
 * code. The full list is loaded once into tipos. encontradas holds the visible subset, and each
 * text change rebuilds it along with a fresh adapter and the record counter.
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

import com.calviria.connectmobile.connectmobile.adapter.TipoNotaAdapter;
import com.calviria.connectmobile.connectmobile.db.EmpresaDB;
import com.calviria.connectmobile.connectmobile.db.TipoNotaDB;
import com.calviria.connectmobile.connectmobile.pojo.EntTipoNota;

import java.util.ArrayList;
import java.util.List;

public class TipoNota extends AppCompatActivity {
    String param;
    EditText txtPesquisa;
    ListView lstResultados;
    TextView txtcontator;
    Toast toast;
    int icodemp;
    TipoNotaAdapter adapter;

    /**
     * The full list from TipoNotaDB is loaded once in onCreate and never changed afterwards. Every
     * filter pass reads from it.
     */
    List<EntTipoNota> tipos = null;
    /**
     * Backs the adapter. It is cleared and refilled on every search change, so it must stay a
     * separate list from tipos.
     */
    List<EntTipoNota> encontradas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tipo_nota);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        lstResultados = (ListView) findViewById(R.id.lstResultados);
        txtPesquisa = (EditText) findViewById(R.id.txtPesquisa);
        txtcontator = (TextView) findViewById(R.id.txtcontator);

        // This placeholder count is overwritten only when the loaded list has at least one row.
        txtcontator.setText("0 - Registros");

        Intent intent = getIntent();
        param = intent.getStringExtra("param");
        icodemp  = Integer.valueOf(intent.getStringExtra("icodemp"));
        if (icodemp > 0) {
            getSupportActionBar().setTitle(new EmpresaDB(this).IcodCliEmp(icodemp));
            getSupportActionBar().setSubtitle(new EmpresaDB(this).NomeFan(icodemp));
        } else {
            getSupportActionBar().setTitle("Light System");
        }

        tipos = new TipoNotaDB(this).Tipos(icodemp);
        // Items are copied one by one so that clearing encontradas during filtering does not empty
        // tipos.
        for (EntTipoNota d: tipos) {encontradas.add(d);}
        adapter = new TipoNotaAdapter(getBaseContext(), R.layout.lista_tiponota, encontradas);
        lstResultados.setAdapter(adapter);
        if (adapter != null && adapter.getCount() > 0) {
            txtcontator.setText(adapter.getCount() + " Registros");
        }


        txtPesquisa.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The match is a case-insensitive substring test on the description. For example,
                // typing "VEN" matches "Venda". Empty text matches every item, so clearing the
                // field restores the full list.
                String textoBusca = txtPesquisa.getText().toString();
                encontradas.clear();

                for (EntTipoNota item : tipos) {
                    if (item.getCdescricao().toLowerCase()
                            .contains(textoBusca.toLowerCase())) {
                        encontradas.add(item);
                    }
                }
                // A new adapter is built on every change instead of notifying the old one.
                adapter = new TipoNotaAdapter(getBaseContext(), R.layout.lista_tiponota, encontradas);
                lstResultados.setAdapter(adapter);
                if (adapter != null && adapter.getCount() > 0) {
                    txtcontator.setText(adapter.getCount() + " Registros");
                } else {
                    txtcontator.setText("0 Registros");
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        lstResultados.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the filtered list at the clicked position, so it matches
                // what the user sees.
                EntTipoNota resultado = (EntTipoNota) lstResultados.getItemAtPosition(position);
                // Without a "param" extra, taps do nothing. With one, the type code is passed as
                // the result code itself, not inside an Intent.
                if (param != null && !"".equals(param)) {
                    setResult(resultado.getIcodtipnf());
                    finish();
                }
            }
        });
    }

    /**
     * Back and up both close the screen after cancelling any pending toast.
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
