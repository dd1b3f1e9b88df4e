/*
 * Serves as the home screen: it settles which company code is active, either from the "icodemp"
 * string extra of the launching intent or from the local company table, and shows that company in
 * the toolbar title and subtitle. Buttons, options-menu items and drawer items either open another
 * screen, passing the code on as a string extra, or confirm and start a background sync task. Most
 * actions first pass LiberaProcesso, which checks the local registration, user, password and
 * seller data. The sync tasks receive the shared status TextView and ProgressBar, and a visible
 * "..." in that TextView is read as a sync still running. When no code is known at creation, an
 * auth task runs first and SelecionaEmpresa may then send the user to Login or ValidaDispositivo
 * and finish this activity.
 */
package com.calviria.connectmobile.connectmobile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calviria.connectmobile.connectmobile.bean.Alertas;
import com.calviria.connectmobile.connectmobile.dao.SyncAuthWebMobile;
import com.calviria.connectmobile.connectmobile.dao.SyncCadPerEmp;
import com.calviria.connectmobile.connectmobile.dao.SyncClientesPut;
import com.calviria.connectmobile.connectmobile.dao.SyncCondicoes;
import com.calviria.connectmobile.connectmobile.dao.SyncProcessos;
import com.calviria.connectmobile.connectmobile.dao.SyncProdutos;
import com.calviria.connectmobile.connectmobile.dao.SyncTipoNota;
import com.calviria.connectmobile.connectmobile.db.EmpresaDB;
import com.calviria.connectmobile.connectmobile.db.RegistroDB;
import com.calviria.connectmobile.connectmobile.db.UsuariosDB;
import com.calviria.connectmobile.connectmobile.db.VendedoresDB;
import com.calviria.connectmobile.connectmobile.pojo.EntEmpresa;
import com.calviria.connectmobile.connectmobile.pojo.EntUsuarios;
import com.calviria.connectmobile.connectmobile.pojo.EntVendedores;

import java.util.List;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Clickable layouts used as the screen's two main buttons; their listeners are set in onCreate
     * and both go through LiberaProcesso before acting.
     */
    RelativeLayout btnovp, btnsinc;
    /**
     * Active company code. It stays at the int default of 0 until it is parsed from the intent or
     * adopted by SelecionaEmpresa, and a value of 0 or less means no company is chosen yet.
     */
    int icodemp;
    /**
     * The status view is handed to every sync task that shows progress. Its text "..." while
     * visible is the in-progress signal checked by LiberaProcesso and by the company-sync menu
     * item. icodcli is looked up only in onCreateOptionsMenu.
     */
    TextView icodcli, status;
    ProgressBar status2;
    /**
     * Time in milliseconds of the last back press that showed the exit hint. Starting at 0 makes
     * the first press always show the hint.
     */
    private long lastBackPressTime = 0;
    /**
     * One shared toast. Each path cancels it before creating a new one, so messages replace each
     * other instead of queueing.
     */
    Toast toast;

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        btnovp = (RelativeLayout) findViewById(R.id.btnovp);
        btnsinc = (RelativeLayout) findViewById(R.id.btnsinc);
        status = (TextView) findViewById(R.id.status);
        status2 = (ProgressBar) findViewById(R.id.status2);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        Intent intent = getIntent();
        // The extra is sent as a string. Integer.valueOf throws NumberFormatException if it is not
        // numeric, and "0" leads to the same company lookup as a missing extra.
        if(intent.getStringExtra("icodemp") != null){
            String val = intent.getStringExtra("icodemp");
            icodemp = Integer.valueOf(val);
            // getSupportActionBar is non-null here because setSupportActionBar ran above with the
            // layout's toolbar.
            setTitle(new EmpresaDB(this).IcodCliEmp(icodemp));
            getSupportActionBar().setSubtitle(new EmpresaDB(this).NomeFan(icodemp));
        } else{
            setTitle("Acme Software");
        }

        btnovp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // LiberaProcesso shows its own alert when it refuses, so a refused click needs no
                // further handling here.
                if(LiberaProcesso()) {
                    Intent intent = new Intent(MainActivity.this, Ovp.class);
                    // The code travels as a String, so each receiving screen has to parse it back.
                    intent.putExtra("icodemp", String.valueOf(icodemp));
                    startActivityForResult(intent, 0);
                }
            }
        });

        btnsinc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(LiberaProcesso()) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
                    alertDialogBuilder.setTitle("Atenção");
                    alertDialogBuilder.setMessage("Confirma o sincronismo, isso pode demorar vários minutos?");
                    alertDialogBuilder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // A full sync is started only after the user says yes. Choosing no
                            // closes the dialog without doing anything.
                            SyncTodos();
                        }
                    });
                    alertDialogBuilder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }
        });

        // Runs when no valid code came in the intent. execute starts the auth task asynchronously,
        // and the 3000 ms sleep blocks this thread before SelecionaEmpresa reads the registration
        // and company tables.
        if(icodemp <= 0) {
            (new SyncAuthWebMobile(this)).execute();
            try {Thread.sleep(3000);
            } catch (InterruptedException e) {e.printStackTrace();}
            SelecionaEmpresa(this);
        }
    }

    /**
     * A full sync starts the customer task with completo = true, while the single customer menu
     * item passes false.
     */
    public void SyncTodos(){
        SyncClientesPut(true);
    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open drawer and does nothing else. Otherwise two presses
        // within 4 seconds are needed to leave.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else
        if(this.lastBackPressTime < System.currentTimeMillis() - 4000 ){
            if(this.toast != null){this.toast.cancel();}
            this.toast = Toast.makeText(this, "Pressione o botão voltar novamente para fechar o aplicativo.", Toast.LENGTH_LONG);
            this.toast.show();
            this.lastBackPressTime = System.currentTimeMillis();
        }else{
            if(this.toast != null){this.toast.cancel();}
            // The toast is cancelled first so the hint does not stay on screen after the activity
            // closes.
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // The "LS: " label is filled only once a company is chosen. The view is looked up here
        // rather than in onCreate.
        if(icodemp > 0) {
            icodcli = (TextView) findViewById(R.id.icodcli);
            icodcli.setText("LS: " + new EmpresaDB(this).IcodCliEmp(icodemp));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Opening the company screen is the one menu action that needs neither LiberaProcesso nor
        // registration, so it stays reachable even when the other checks fail.
        if(id == R.id.empresa){
            Intent intent = new Intent(MainActivity.this, Empresas.class);
            intent.putExtra("icodemp", String.valueOf(icodemp));
            startActivityForResult(intent, 0);
            return true;
        } else if(id == R.id.usuario) {
            if (LiberaProcesso()) {
                Intent intent = new Intent(MainActivity.this, Usuarios.class);
                intent.putExtra("icodemp", String.valueOf(icodemp));
                startActivityForResult(intent, 0);
            }
            return true;
        }else if(id == R.id.info) {
            startActivity(new Intent(this, Device_Info.class));
            return true;
        }else if(id == R.id.sinc_empresa) {
            // Company sync checks only registration and the running-sync flag, not the full
            // LiberaProcesso chain. LiberaProcesso's user and seller failures tell the user to
            // sync the company, so this action has to work before that data exists.
            if(new RegistroDB(this).Registrado()) {
                // This repeats the last test of LiberaProcesso, so two syncs are not started at
                // once.
                if ("...".equals(status.getText()) && status.getVisibility() == View.VISIBLE) {
                    (new Alertas(MainActivity.this, "Atenção", "Aguarde o término do sincronismo.")).Show();
                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
                    alertDialogBuilder.setTitle("Atenção");
                    alertDialogBuilder.setMessage("Confirma o sincronismo de empresas?");
                    alertDialogBuilder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            SyncEmpresas();
                        }
                    });
                    alertDialogBuilder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            } else {
                (new Alertas(MainActivity.this, "Acesso negado.", "Dispositivo não registrado.")).Show();
            }
            return true;
        }else if(id == R.id.sinc_clientes) {
            if(LiberaProcesso()) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
                alertDialogBuilder.setTitle("Atenção");
                alertDialogBuilder.setMessage("Confirma o sincronismo de clientes?");
                alertDialogBuilder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        SyncClientesPut(false);
                    }
                });
                alertDialogBuilder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
            return true;
        }else if(id == R.id.sinc_produtos) {
            if(LiberaProcesso()) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
                alertDialogBuilder.setTitle("Atenção");
                alertDialogBuilder.setMessage("Confirma o sincronismo de produtos?");
                alertDialogBuilder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        SyncProdutos(false);
                    }
                });
                alertDialogBuilder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
            return true;
        }else if(id == R.id.sinc_formas) {
            if(LiberaProcesso()) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
                alertDialogBuilder.setTitle("Atenção");
                alertDialogBuilder.setMessage("Confirma o sincronismo de formas de pagamento?");
                alertDialogBuilder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        SyncFormas(false);
                    }
                });
                alertDialogBuilder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
            return true;
        }else if(id == R.id.sinc_tiponota) {
            if(LiberaProcesso()) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
                alertDialogBuilder.setTitle("Atenção");
                alertDialogBuilder.setMessage("Confirma o sincronismo de tipos de nota?");
                alertDialogBuilder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        SyncTipoNota(false);
                    }
                });
                alertDialogBuilder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
            return true;
        }else if(id == R.id.sinc_orcamentos) {
            if(LiberaProcesso()) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
                alertDialogBuilder.setTitle("Atenção");
                alertDialogBuilder.setMessage("Confirma o sincronismo de orçamento?");
                alertDialogBuilder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // All three process items call the same helper and differ only in the type
                        // letter: "o" for this item, "v" for sales and "p" for sales orders.
                        Syncprocessos(false, "o");
                    }
                });
                alertDialogBuilder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
            return true;
        }else if(id == R.id.sinc_vendas) {
            if(LiberaProcesso()) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
                alertDialogBuilder.setTitle("Atenção");
                alertDialogBuilder.setMessage("Confirma o sincronismo de vendas?");
                alertDialogBuilder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Syncprocessos(false, "v");
                    }
                });
                alertDialogBuilder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
            return true;
        }else if(id == R.id.sinc_pedidos) {
            if(LiberaProcesso()) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
                alertDialogBuilder.setTitle("Atenção");
                alertDialogBuilder.setMessage("Confirma o sincronismo de pedidos de vendas?");
                alertDialogBuilder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Syncprocessos(false, "p");
                    }
                });
                alertDialogBuilder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
            return true;
        }

        // Item ids not handled above fall to the default handling of the superclass.
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every branch, including those with empty bodies, falls through to close the drawer, and
        // the method returns true so the tapped item is shown as selected.
        if (id == R.id.nav_rotas) {
            Intent intent = new Intent(MainActivity.this, Rotas.class);
            intent.putExtra("icodemp", String.valueOf(icodemp));
            startActivityForResult(intent, 0);
        } else if (id == R.id.nav_visitas) {
            (new Alertas(MainActivity.this, "Atenção", "Recurso ainda em desenvolvimento")).Show();
        } else if (id == R.id.nav_mensagens) {
            (new Alertas(MainActivity.this, "Atenção", "Recurso ainda em desenvolvimento")).Show();
        } else if (id == R.id.nav_clientes) {
            Intent intent = new Intent(MainActivity.this, Clientes.class);
            intent.putExtra("icodemp", String.valueOf(icodemp));
            startActivityForResult(intent, 0);
        } else if (id == R.id.nav_conf_sincronismo) {
        } else if (id == R.id.nav_conf_app) {
        } else if (id == R.id.nav_produtos) {
            Intent intent = new Intent(MainActivity.this, Produtos.class);
            intent.putExtra("icodemp", String.valueOf(icodemp));
            startActivityForResult(intent, 0);
        } else if (id == R.id.nav_formas) {
            Intent intent = new Intent(MainActivity.this, Condicoes.class);
            intent.putExtra("icodemp", String.valueOf(icodemp));
            startActivityForResult(intent, 0);
        } else if (id == R.id.nav_tiponota) {
            Intent intent = new Intent(MainActivity.this, TipoNota.class);
            intent.putExtra("icodemp", String.valueOf(icodemp));
            startActivityForResult(intent, 0);
        } else if (id == R.id.nav_troca_empresa) {
            // Changing company goes through Login only when more than one company is stored, and
            // this activity finishes so Login can start a fresh one. With exactly one company an
            // alert is shown. With null or an empty list nothing happens and the drawer just
            // closes.
            List<EntEmpresa> list = new EmpresaDB(this).Empresas();
            if(list != null && list.size() > 0){
                if(list.size() > 1){
                    startActivity(new Intent(this, Login.class));
                    finish();
                } else{
                    (new Alertas(this,"Atenção", "Dispositivo configurado para uma única empresa.")).Show();
                }
            }
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Each Sync* helper follows the same shape: check VerificaConexao, then start the task with
     * the current company code and the shared status views so it can drive the progress
     * indicators. If the check fails, the shared toast shows a server error.
     */
    public void SyncProdutos(boolean completo){
        if(VerificaConexao()){
            (new SyncProdutos(this, icodemp, completo, status, status2)).execute();
        }else{
            if(this.toast != null){this.toast.cancel();}
            this.toast = Toast.makeText(MainActivity.this, "Erro ao consultar servidor.", Toast.LENGTH_LONG);
            this.toast.show();
        }
    }

    /**
     * Used both by the customer menu item (completo false) and by SyncTodos (completo true).
     */
    public void SyncClientesPut(boolean completo){
        if(VerificaConexao()){
            (new SyncClientesPut(this, icodemp, completo, status, status2)).execute();
        }else{
            if(this.toast != null){this.toast.cancel();}
            this.toast = Toast.makeText(MainActivity.this, "Erro ao consultar servidor.", Toast.LENGTH_LONG);
            this.toast.show();
        }
    }

    /**
     * tipo comes from the menu item, and the literal 0 is passed through unchanged to the task.
     */
    public void Syncprocessos(boolean completo, String tipo){
        if(VerificaConexao()){
            (new SyncProcessos(this, tipo, 0, icodemp, completo, status, status2)).execute();
        }else{
            if(this.toast != null){this.toast.cancel();}
            this.toast = Toast.makeText(MainActivity.this, "Erro ao consultar servidor.", Toast.LENGTH_LONG);
            this.toast.show();
        }
    }

    /**
     * Unlike the other helpers, this task receives only the context and the company code, not the
     * status views.
     */
    public void SyncEmpresas(){
        if(VerificaConexao()){
            (new SyncCadPerEmp(this, icodemp)).execute();
        }else{
            if(this.toast != null){this.toast.cancel();}
            this.toast = Toast.makeText(MainActivity.this, "Erro ao consultar servidor.", Toast.LENGTH_LONG);
            this.toast.show();
        }
    }

    /**
     * Called from the payment-forms menu item. It runs the conditions task with the same arguments
     * the product and note-type helpers use.
     */
    public void SyncFormas(boolean completo){
        if(VerificaConexao()){
            (new SyncCondicoes(this, icodemp, completo, status, status2)).execute();
        }else{
            if(this.toast != null){this.toast.cancel();}
            this.toast = Toast.makeText(MainActivity.this, "Erro ao consultar servidor.", Toast.LENGTH_LONG);
            this.toast.show();
        }
    }

    /**
     * Called from the note-type menu item. The failure branch uses the same toast text as every
     * other helper.
     */
    public void SyncTipoNota(boolean completo){
        if(VerificaConexao()){
            (new SyncTipoNota(this, icodemp, completo, status, status2)).execute();
        }else{
            if(this.toast != null){this.toast.cancel();}
            this.toast = Toast.makeText(MainActivity.this, "Erro ao consultar servidor.", Toast.LENGTH_LONG);
            this.toast.show();
        }
    }

 // Regra para seleção de empresas
 // 1º Somente uma empresa
 // 2º Mais de uma empresa
 // 3º Dispositivo não registrado
public void SelecionaEmpresa(Context ct){
    // Registration is checked first, and an unregistered device always leaves for
    // ValidaDispositivo, whatever the company code is.
    if(new RegistroDB(ct).Registrado()){
        // The method is public, so the guard keeps an already chosen company. From onCreate it
        // only runs when the code is 0 or less anyway.
        if(this.icodemp <= 0) {
            // With more than one company the choice is left to Login. With a null or empty list
            // the method does nothing, and icodemp stays 0 or less.
            List<EntEmpresa> listEmp = new EmpresaDB(ct).Empresas();
            if (listEmp != null && listEmp.size() > 0) {
                if (listEmp.size() > 1) {
                    startActivity(new Intent(ct, Login.class));
                    finish();
                } else {
                    // Example: a single stored company with code 7 sets icodemp to 7, and the
                    // title and subtitle come from that row just as they would if the intent had
                    // carried "7".
                    this.icodemp = listEmp.get(0).getIcodemp();
                    setTitle(new EmpresaDB(ct).IcodCliEmp(this.icodemp));
                    getSupportActionBar().setSubtitle(new EmpresaDB(ct).NomeFan(this.icodemp));
                }
            }
        }
    } else{
        startActivity(new Intent(this, ValidaDispositivo.class));
        finish();
    }
}

    /**
     * The checks run in order and the first failure decides the alert and the false result.
     * Example: a registered device with user id 3 and an empty password reaches the password step
     * and shows "Usuário não carregado".
     */
    private boolean LiberaProcesso(){
        //Regra para criar ordem de venda/pedido, visualizar ou editar usuário, vendedor
        // 1º Existe usuário padrão cadastrado
        // 2º Existe pelo menos 1 senha de usuário cadastrado
        // 3º Existe pelo menos 1 vendedor cadastrado
        // 4º Dispositivo registrado (cadastro nuvem)
        Boolean var = true;
        // Each step reads the local tables again on every call, so data written by a sync that
        // just finished takes effect on the next click.
        if(new RegistroDB(this).Registrado()) {
            EntUsuarios usu = new UsuariosDB(this).Usuario();
            // A user counts as present only when the row exists and its id is positive. An id of 0
            // is treated the same as a missing row.
            if(usu != null && usu.getId() > 0) {
                // The password is read from the registration store, not from the user row loaded
                // just above.
                String senha = new RegistroDB(this).Senha();
                if(senha != null && !"".equals(senha)) {
                    EntVendedores vend = new VendedoresDB(this).Vendedor();
                    // A missing seller row and a non-positive seller id give the same alert.
                    if(vend != null && vend.getId() > 0) {
                        // The running-sync check comes only after all data is present, so a device
                        // that lacks data sees the data message instead of "wait".
                        if ("...".equals(status.getText()) && status.getVisibility() == View.VISIBLE) {
                            var = false;
                            (new Alertas(MainActivity.this, "Atenção", "Aguarde o término do sincronismo.")).Show();
                        }
                    } else {
                        var = false;
                        (new Alertas(MainActivity.this, "Vendedor não carregado", "Sincronize empresa.")).Show();
                    }
                } else {
                    var = false;
                    (new Alertas(MainActivity.this, "Usuário não carregado", "Sincronize empresa.")).Show();
                }
            } else{
                var = false;
                (new Alertas(MainActivity.this, "Usuário não carregado", "Sincronize empresa.")).Show();
            }
        } else {
            var = false;
            (new Alertas(MainActivity.this, "Acesso negado.", "Dispositivo não registrado.")).Show();
        }
        // var is a boxed Boolean that is always set to a value, so unboxing on return cannot fail.
        return var;
    }

    // Conexão sempre considerada disponível
    public boolean VerificaConexao(){
        // Each Sync* helper calls this first and shows the server-error toast when it returns
        // false.
        return true;
    }

}
