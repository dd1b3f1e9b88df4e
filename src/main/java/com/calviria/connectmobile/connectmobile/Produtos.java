/*
 * Shows a company's products from ProdutosDB and filters them as the user types, matching
 * description or product code regardless of case. The full list in produtos is loaded once and
 * stays fixed, while encontradas holds the current matches and backs a new ProdutosAdapter after
 * each change. When opened with a non-empty "param" extra the screen acts as a picker: tapping a
 * row returns that product's internal code as the result code and closes.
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

import com.calviria.connectmobile.connectmobile.adapter.ProdutosAdapter;
import com.calviria.connectmobile.connectmobile.db.EmpresaDB;
import com.calviria.connectmobile.connectmobile.db.ProdutosDB;
import com.calviria.connectmobile.connectmobile.pojo.EntProdutos;

import java.util.ArrayList;
import java.util.List;

public class Produtos extends AppCompatActivity {
    /**
     * Full product list for the company, loaded once in onCreate and never filtered in place.
     */
    List<EntProdutos> produtos = null;
    ProdutosAdapter adapter;
    EditText txtPesquisa;
    TextView txtcontator;
    ListView lstResultados;
    Toast toast;
    int icodemp;
    String param;
    /**
     * Current matches; cleared and refilled on every text change.
     */
    List<EntProdutos> encontradas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produtos);
        //BARRA
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        lstResultados = (ListView) findViewById(R.id.lstResultados);
        txtPesquisa = (EditText) findViewById(R.id.txtPesquisa);
        txtcontator = (TextView) findViewById(R.id.txtcontator);
        txtcontator.setText("0 - Registros");

        Intent intent = this.getIntent();
        param = intent.getStringExtra("param");
        // As in the order screen, "icodemp" must be a decimal string or Integer.valueOf throws
        // NumberFormatException.
        icodemp = Integer.valueOf(intent.getStringExtra("icodemp"));
        //COLOCA A EMPRESA ATIVA NO MENU
        if (icodemp > 0) {
            getSupportActionBar().setTitle(new EmpresaDB(this).IcodCliEmp(icodemp));
            getSupportActionBar().setSubtitle(new EmpresaDB(this).NomeFan(icodemp));
        } else {
            getSupportActionBar().setTitle("Light System");
        }
        //INICIALIZAÇÃO DA LISTVIEW
        produtos = new ProdutosDB(this).Produtos(icodemp);
        //CARREGA PRODUTOS NA PESQUISA
        for (EntProdutos entProdutos : produtos) {
            encontradas.add(entProdutos);
        }
        //MOSTRA PRODUTOS NA LISTVIEW
        adapter = new ProdutosAdapter(Produtos.this.getBaseContext(),
                R.layout.lista_produtos,
                encontradas);
        lstResultados.setAdapter(adapter);
        //CONTADOR
        if (adapter != null && adapter.getCount() > 0) {
            txtcontator.setText(adapter.getCount()+" Registros");
        }
        //PESQUISA
        txtPesquisa.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String searchString=txtPesquisa.getText().toString();
                encontradas.clear();
                for (EntProdutos produto : produtos){
                    // Both description and code must be non-null for the lower-casing. Example:
                    // typing "ab" keeps a product described "Cabo" and one coded "AB12". An empty
                    // search keeps every product, because contains("") is always true.
                    if (produto.getCdescricao().toLowerCase().contains(searchString.toLowerCase()) || produto.getCcodpro().toLowerCase().contains(searchString.toLowerCase())){
                        encontradas.add(produto);
                    }

                }
                adapter= new ProdutosAdapter(Produtos.this.getBaseContext(),
                        R.layout.lista_produtos,
                        encontradas);
                lstResultados.setAdapter(adapter);
                if (adapter != null && adapter.getCount() > 0) {
                    txtcontator.setText(adapter.getCount()+" Registros");
                }
                else {
                    // An empty result here reads "0 Registros", without the dash used at start-up.
                    txtcontator.setText("0 Registros");
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //RETORNA O PRODUTO SELECIONADO QUANDO CHAMADO COM PARÂMETRO
        lstResultados.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                EntProdutos p = (EntProdutos) lstResultados.getItemAtPosition(position);
                // A null or empty "param" means browse mode, and a tap does nothing.
                if (param != null && !"".equals(param)) {
                    // The product's internal code travels as the result code itself, not in an
                    // Intent, so the caller reads it from resultCode; a code of 0 equals
                    // RESULT_CANCELED and -1 equals RESULT_OK.
                    Produtos.this.setResult(p.getIcodintpro());
                    finish();
                }
            }
        });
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
        // The Up arrow closes the screen; true is returned for every item, so the superclass never
        // handles a selection.
        if (item.getItemId() == android.R.id.home) {
            if (toast != null) {
                toast.cancel();
            }
            finish();

        }
        return true;
    }
}
