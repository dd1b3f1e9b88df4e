/*
 * Shows and edits the item lines of one order, identified by the "param" extra, as rows of the
 * detovp table. Rows are read through DetOvpDB into a DetOvpAdapter list. Every change is written
 * back with SQL and followed by MostraDados, which rebuilds the list, the row count and the total.
 * A change can be a product picked in the Produtos screen, a new quantity, a new unit price or a
 * deletion. The row being acted on is kept in the detovp field, which the row buttons set before
 * any dialog opens. Leaving through Back or Up returns result code 9999 to the caller.
 */
package com.calviria.connectmobile.connectmobile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calviria.connectmobile.connectmobile.adapter.DetOvpAdapter;
import com.calviria.connectmobile.connectmobile.bean.Alertas;
import com.calviria.connectmobile.connectmobile.db.ClientesDB;
import com.calviria.connectmobile.connectmobile.db.DetOvpDB;
import com.calviria.connectmobile.connectmobile.db.EmpresaDB;
import com.calviria.connectmobile.connectmobile.db.ProdutosDB;
import com.calviria.connectmobile.connectmobile.db.VendedoresDB;
import com.calviria.connectmobile.connectmobile.pojo.EntClientes;
import com.calviria.connectmobile.connectmobile.pojo.EntDetOvp;
import com.calviria.connectmobile.connectmobile.pojo.EntProdutos;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DetOvp extends AppCompatActivity {

    ListView lstResultados;
    TextView txtcontator, txticodintpro, txtccodpro, txtcdescricao, txtprecovenda, txtquantidade, txttotalproduto, txttotal;
    RelativeLayout btnovp;
    LinearLayout rodape;
    Toast toast;
    int icodcli, icodemp;
    /**
     * consulta records which picker was launched, so onActivityResult can recognise a product
     * pick. param is the order id, used both as id_ovp on insert and for loading the rows. param2
     * equal to "s" collapses the footer, as MostraDados shows.
     */
    String consulta,param,param2;
    List<EntDetOvp> detovps = new ArrayList<EntDetOvp>();
    DetOvpAdapter adapter;
    /**
     * Row currently acted on. BtnExclui and BtnEditar set it before the delete and edit dialogs
     * open, and every dialog and update below reads it, so it must be set before they run.
     */
    EntDetOvp detovp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detovp);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true); //historico anterior

        lstResultados = (ListView) findViewById(R.id.lstResultados);
        txtcontator = (TextView)findViewById(R.id.txtcontator);
        txticodintpro = (TextView)findViewById(R.id.txticodintpro);
        txtccodpro = (TextView)findViewById(R.id.txtccodpro);
        txtcdescricao = (TextView)findViewById(R.id.txtcdescricao);
        txtprecovenda = (TextView)findViewById(R.id.txtprecovenda);
        txtquantidade = (TextView)findViewById(R.id.txtquantidade);
        txttotalproduto = (TextView)findViewById(R.id.txttotalproduto);
        txttotal = (TextView)findViewById(R.id.txttotal);
        rodape = (LinearLayout) findViewById(R.id.rodape);
        btnovp = (RelativeLayout) findViewById(R.id.btnovp);

        txtcontator.setText("1 Registros");
        txttotal.setText("R$ 0,00");

        Intent principal = getIntent();
        param = principal.getStringExtra("param");
        param2 = principal.getStringExtra("param2");
        // param3 (client code) and icodemp arrive as strings and must be numeric, or
        // Integer.valueOf throws while the screen is being created.
        icodcli = Integer.valueOf(principal.getStringExtra("param3"));
        icodemp = Integer.valueOf(principal.getStringExtra("icodemp"));

        // A company code of zero or less shows a fixed title instead of looking the company up.
        if(icodemp > 0) {
            getSupportActionBar().setTitle(new EmpresaDB(this).IcodCliEmp(icodemp)); //nome da barra de acao
            getSupportActionBar().setSubtitle(new EmpresaDB(this).NomeFan(icodemp));
        }else{
            getSupportActionBar().setTitle("Light System"); //nome da barra de acao
        }

        btnovp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Set before launching, so onActivityResult treats the returned result code as a
                // product chosen for this order.
                consulta = "produtos";
                Intent it = new Intent(DetOvp.this,Produtos.class);
                it.putExtra("param","ovp");
                it.putExtra("icodemp",String.valueOf(icodemp));
                // The chosen product comes back as the result code itself, not in the data intent;
                // onActivityResult reads it from there.
                startActivityForResult(it,0);
            }
        });

        // Fills the list, the count and the total from the database before any interaction.
        MostraDados();

        //Click simples na linha da lista
        lstResultados.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                // A plain tap only records the row; editing and deleting go through the row's own
                // buttons.
                detovp = (EntDetOvp) lstResultados.getItemAtPosition(position);
            }
        });

    }//onCreate

    /**
     * Called from the row layout's delete button, whose tag must hold the row position as an
     * Integer for the cast to work.
     */
    public void BtnExclui(final View v){
        int position = (int)v.getTag();
        detovp = (EntDetOvp) lstResultados.getItemAtPosition(position);
        ExcluirItem();
    }

    /**
     * Same tag contract as BtnExclui; opens the edit options for that row.
     */
    public void BtnEditar(final View v){
        int position = (int)v.getTag();
        detovp = (EntDetOvp) lstResultados.getItemAtPosition(position);
        showDialogShared();
    }

    /**
     * Price editing is offered when the row has no unit price yet, or when both the item and the
     * current seller allow price changes; otherwise the quantity prompt opens directly. For
     * example, a row priced 12.50 whose item flag is "S" but whose seller flag is "N" skips the
     * menu and goes straight to quantity.
     */
    private void showDialogShared() {
        boolean altera = false;

        if(detovp.getVuniliquido() > 0){
            if("s".equalsIgnoreCase(detovp.getLalterapreco().toLowerCase())){
                if("s".equalsIgnoreCase(new VendedoresDB(this).Vendedor().getLalterapreco().toLowerCase())){
                    altera = true;
                }else{
                    altera = false;
                }
            }else{
                altera = false;
            }
        }else{
            altera = true;
        }

        if(altera) {
            final AlertDialog.Builder dialogSharedBuilder = new AlertDialog.Builder(this);

            dialogSharedBuilder.setTitle(detovp.getProduto().getCcodpro() + " - " + detovp.getProduto().getCdescricao());

            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item);
            arrayAdapter.add("Alterar Quantidade");
            arrayAdapter.add("Alterar Preço");

            dialogSharedBuilder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String strName = arrayAdapter.getItem(which);
                    // Options are matched by their label text, so a label renamed in the adapter
                    // must be renamed here too.
                    if (strName.equals("Alterar Quantidade")) {
                        AlteraQuantidade();
                    }
                    if (strName.equals("Alterar Preço")) {
                        AlteraValor();
                    }
                }

            });
            dialogSharedBuilder.show();
        }else{
            AlteraQuantidade();
        }
    }

    /**
     * Only positive quantities are stored. Zero or a negative number reopens the prompt instead of
     * saving, so this path never writes a zero quantity; removal goes through the delete button.
     */
    private void AlterarQtd(Double qqtd) {
        if(qqtd > 0) {
            detovp.setQqtd(qqtd);
            // The Double is appended as Java prints it, for example 2.0, which SQL reads as a
            // number.
            String sql  = " UPDATE detovp SET qqtd = "+ detovp.getQqtd();
            sql = sql   + "       WHERE id = " + detovp.getId();
            new DetOvpDB(this).ExecSql(sql);
            // Reloading rebuilds the adapter from the database, so the list and the total reflect
            // the saved value.
            MostraDados();
        }else{
            AlteraQuantidade();
        }
    }

    /**
     * Prompts for a new quantity, prefilled with the current one (for example "1.0") and selected
     * so that typing replaces it. The dialog cannot be dismissed by tapping outside; only OK or
     * Cancelar close it.
     */
    private void AlteraQuantidade(){
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.prompts_qtd, null);

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle(detovp.getProduto().getCcodpro() + " - " + detovp.getProduto().getCdescricao());

        alertDialogBuilder.setView(promptsView);

        final EditText input = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
        input.setText(String.valueOf(detovp.getQqtd()));
        input.selectAll();

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                try {
                                    // Any parse error, such as an empty field or a comma decimal
                                    // like "2,5", lands in the catch and reopens the prompt.
                                    AlterarQtd(Double.parseDouble(String.valueOf(input.getText())));
                                } catch (Exception e) {
                                    AlteraQuantidade();
                                }
                            }
                        })
                .setNegativeButton("Cancelar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Positive prices are checked against the row's minimum price. With vprcmin 10.00, an entry of
     * 9.50 is rejected with a warning and nothing is saved, while 10.00 is accepted. A minimum of
     * zero or less accepts any positive price; zero or negative input reopens the prompt.
     */
    private void AlterarVlr(Double vuniliquido) {
        if(vuniliquido > 0) {

            boolean valida  = false;

            double vprcmin = detovp.getVprcmin();
            if (vprcmin > 0) {
                if (detovp.getVprcmin() > vuniliquido) {
                    valida = false;
                } else {
                    valida = true;
                }
            } else {
                valida = true;
            }

            if(valida) {
                detovp.setVuniliquido(vuniliquido);
                String sql = " UPDATE detovp SET vuniliquido = " + detovp.getVuniliquido();
                sql = sql + "       WHERE id = " + detovp.getId();
                new DetOvpDB(this).ExecSql(sql);
                MostraDados();
            }else{
                // After a rejection the prompt is not reopened; the user has to choose editing
                // again.
                new Alertas(this,"Atenção","O valor informado está abaixo do preço mínimo.").Show();
            }
        }else{
            AlteraValor();
        }
    }

    /**
     * Same flow as AlteraQuantidade, but prefilled with the current unit price and routed to
     * AlterarVlr; unparsable input reopens this prompt.
     */
    private void AlteraValor(){
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.prompts_valor, null);

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle(detovp.getProduto().getCcodpro() + " - " + detovp.getProduto().getCdescricao());
        alertDialogBuilder.setView(promptsView);

        final EditText input = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
        input.setText(String.valueOf(detovp.getVuniliquido()));
        input.selectAll();

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                try {
                                    AlterarVlr(Double.parseDouble(String.valueOf(input.getText())));
                                } catch (Exception e) {
                                    AlteraValor();
                                }
                            }
                        })
                .setNegativeButton("Cancelar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    private void Excluir(){
        // Deletes by row id through DetOvpDB, then reloads so the list, the count and the total
        // drop the item.
        new DetOvpDB(this).Excluir(0, detovp.getId());
        MostraDados();
    }

    /**
     * Asks for confirmation first; only "Sim" deletes, and "Não" just closes the dialog.
     */
    public void ExcluirItem() {
        AlertDialog.Builder caixa_de_dialogo = new AlertDialog.Builder(this);

        caixa_de_dialogo.setTitle(detovp.getProduto().getCcodpro()+" - "+detovp.getProduto().getCdescricao());
        caixa_de_dialogo.setMessage("Confirma e exclusão do ítem selecionado?");
        caixa_de_dialogo.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int id) {
                Excluir();
            }
        });

        caixa_de_dialogo.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int id) {}
        });
        caixa_de_dialogo.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any positive result code is taken as a product code, and consulta decides which branch
        // handles it; the request code plays no part.
        if (resultCode > 0) {
            if("produtos".equals(consulta)){
                EntProdutos produto = new ProdutosDB(this).Produto(icodemp, resultCode);
                // A new line starts with quantity 1.0 and the order id from param; the unit price
                // is chosen below.
                String sql  = "INSERT INTO detovp (id_ovp,icodintpro,qqtd,vuniliquido) VALUES ("+param+",";
                sql = sql+String.valueOf(produto.getIcodintpro())+",";
                sql = sql+"1.0,";
                Double valor = 0.0;
                EntClientes cliente = new ClientesDB(this).Cliente(icodemp, icodcli);
                // The client's price table "1" to "5" selects vprctab1 to vprctab5; any other
                // value leaves valor at 0.0.
                if("1".equals(cliente.getCtabprc())) {
                    valor = produto.getVprctab1();
                }
                if("2".equals(cliente.getCtabprc())) {
                    valor = produto.getVprctab2();
                }
                if("3".equals(cliente.getCtabprc())) {
                    valor = produto.getVprctab3();
                }
                if("4".equals(cliente.getCtabprc())) {
                    valor = produto.getVprctab4();
                }
                if("5".equals(cliente.getCtabprc())) {
                    valor = produto.getVprctab5();
                }
                // When the table price is zero or no table matched, the product's sale price is
                // used if it is positive, otherwise vprctab. For example, table "3" with vprctab3
                // 0 and vprcven 15.90 gives 15.90.
                if (valor > 0){

                } else {
                    if (produto.getVprcven() > 0) {
                        valor = produto.getVprcven();
                    } else {
                        valor = produto.getVprctab();
                    }
                }
                sql = sql+valor+");";
                new DetOvpDB(this).ExecSql(sql);
                MostraDados();
            }
        }
    }

    /**
     * Reloads the order's rows and replaces the adapter, so every caller sees fresh data after a
     * write. The count label then reads "N - Registros", replacing the "1 Registros" set in
     * onCreate.
     */
    private void MostraDados() {
        detovps.clear();
        detovps = new DetOvpDB(this).GetDetOvps(Integer.valueOf(param));
        adapter = new DetOvpAdapter(this,R.layout.lista_detovp, detovps);
        lstResultados.setAdapter(adapter);

        if(adapter != null && adapter.getCount() > 0){
            txtcontator.setText(adapter.getCount()+" - Registros");
        }else{
            txtcontator.setText("0 - Registros");
        }

        Double vtotal = 0.0;
        for (EntDetOvp entDetOvp : detovps) {
            // The total is the sum of quantity times unit price, for example 2 × 10.50 + 1 × 3.25
            // = 24.25.
            vtotal = vtotal + (entDetOvp.getQqtd() * entDetOvp.getVuniliquido());
        }

        // With param2 "s" the footer is collapsed to zero height, and no code here restores it, so
        // it stays hidden while the screen is open.
        if("s".equalsIgnoreCase(param2)){
            ViewGroup.LayoutParams layoutParams = rodape.getLayoutParams();
            layoutParams.height = 0;
            rodape.setLayoutParams(layoutParams);
        }

        // Brazilian symbols give a comma decimal and dot grouping, so 1234.5 shows as "1.234,50".
        DecimalFormat formatacao = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(new Locale("pt", "BR")));
        txttotal.setText("Total dos Produtos: R$ "+formatacao.format(vtotal));
    }

    @Override
    public void onBackPressed() {
        if (toast != null) toast.cancel();
        // The caller receives 9999 when this screen is left by Back; the Up button below sends the
        // same code.
        setResult(9999);
        this.finish();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN) //16
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is reported as handled by returning true, but only Up does anything.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (toast != null) toast.cancel();
                setResult(9999);
                this.finish();
                break;
            default:
                break;
        }
        return true;
    }
}
