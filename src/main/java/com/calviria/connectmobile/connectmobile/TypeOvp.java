/*
 * Edits the header of one ovp row, a process that ends as an Orçamento, Venda or Pedido, and shows
 * its item totals. onCreate either loads an existing row by the id passed as "param" or, when that
 * id is zero or less, discards pending rows and inserts a fresh one dated now. Each change to the
 * date, client, condition, note type, delivery date or note is set on the shared ovp field,
 * written back in full by Alterar and redrawn by CarregaDados. Pickers run as child activities
 * whose resultCode carries the chosen code, and the consulta field routes it. Finalizing stores
 * cprocesso with sync = 'n' and returns 9999 to the caller.
 */
package com.calviria.connectmobile.connectmobile;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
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
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calviria.connectmobile.connectmobile.bean.Alertas;
import com.calviria.connectmobile.connectmobile.db.ClientesDB;
import com.calviria.connectmobile.connectmobile.db.CondicoesDB;
import com.calviria.connectmobile.connectmobile.db.DetOvpDB;
import com.calviria.connectmobile.connectmobile.db.EmpresaDB;
import com.calviria.connectmobile.connectmobile.db.OvpDB;
import com.calviria.connectmobile.connectmobile.db.TipoNotaDB;
import com.calviria.connectmobile.connectmobile.db.VendedoresDB;
import com.calviria.connectmobile.connectmobile.pojo.EntClientes;
import com.calviria.connectmobile.connectmobile.pojo.EntCondicoes;
import com.calviria.connectmobile.connectmobile.pojo.EntDetOvp;
import com.calviria.connectmobile.connectmobile.pojo.EntOvp;
import com.calviria.connectmobile.connectmobile.pojo.EntTipoNota;
import com.calviria.connectmobile.connectmobile.pojo.EntVendedores;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * All screen state lives in fields; savedInstanceState is not read, so the database row is the
 * lasting copy of every edit.
 */
public class TypeOvp extends AppCompatActivity {

    /**
     * The one record that every handler reads and edits; Alterar persists it and CarregaDados
     * paints it. GravaProcesso sets it to null just before the activity finishes.
     */
    EntOvp ovp = new EntOvp();

    /**
     * Record id passed by the caller as text. Integer.valueOf(param) > 0 is the edit-mode test
     * used throughout; any other value means a new process.
     */
    String param;
    TextView titulotela;
    /**
     * Company code from the intent; it scopes every lookup, insert and discard in this screen.
     */
    int icodemp;
    /**
     * Cancelled, when not null, before each finish() so a pending message does not stay on screen
     * after the activity closes.
     */
    Toast toast;

    TextView txtcontator;

    /**
     * Activity reference used to inflate and build the observation dialog.
     */
    final Context context = this;
    /**
     * Tag of the child activity started last ("cliente", "formas", "tiponf" or "itens").
     * onActivityResult reads it to know what the resultCode means, so it must be set before each
     * startActivityForResult.
     */
    String consulta;

    ImageView imgemissao;
    TextView txtddatemi;

    TextView txticodcli;
    TextView txtcnome ;
    TextView txtcnomefan;
    TextView txtccpfcnpj;
    ImageView imgcliente;

    TextView txtcvendedor;

    TextView txtccondicao;
    ImageView imgcondicao;

    TextView txtctiponota;
    ImageView imgtiponota;

    TextView txtddatentrega;
    ImageView imgentrega;
    RelativeLayout rlentrega;

    RelativeLayout btnprodutos;

    ImageView imgobs;
    TextView txtobs;

    TextView txtqtd;
    TextView txttotal;
    TextView txtdesconto;
    TextView txtliquido;

    RelativeLayout btncancelar;
    RelativeLayout btnfinalizar;

    TextView labelfinalizar;

    LinearLayout rodape;

    /**
     * Taken once when the activity is built, so the date pickers fall back to that moment, not to
     * the time the picker is opened.
     */
    final Calendar c = Calendar.getInstance();
    DatePickerDialog datePickerDialog;
    /**
     * Scratch values for whichever date picker opens next, with mMonth zero-based as
     * DatePickerDialog expects; CarregaDados also overwrites them when it fills a missing emission
     * date.
     */
    int mYear;
    int mMonth;
    int mDay;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_ovp);

        // Shows the Up arrow; its presses arrive in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        titulotela = (TextView) findViewById(R.id.titulotela);

        txtcontator = (TextView) findViewById(R.id.txtcontator);

        imgemissao = (ImageView) findViewById(R.id.imgemissao);
        txtddatemi = (TextView) findViewById(R.id.txtddatemi);

        txticodcli = (TextView) findViewById(R.id.txticodcli);
        txtcnome = (TextView) findViewById(R.id.txtcnome);
        txtcnomefan = (TextView) findViewById(R.id.txtcnomefan);
        txtccpfcnpj = (TextView) findViewById(R.id.txtccpfcnpj);
        imgcliente = (ImageView) findViewById(R.id.imgcliente);

        txtcvendedor = (TextView) findViewById(R.id.txtcvendedor);

        txtccondicao = (TextView) findViewById(R.id.txtccondicao);
        imgcondicao = (ImageView) findViewById(R.id.imgcondicao);

        txtctiponota = (TextView) findViewById(R.id.txtctiponota);
        imgtiponota = (ImageView) findViewById(R.id.imgtiponota);

        rlentrega = (RelativeLayout) findViewById(R.id.rlentrega);
        txtddatentrega = (TextView) findViewById(R.id.txtddatentrega);
        imgentrega = (ImageView) findViewById(R.id.imgentrega);

        btnprodutos = (RelativeLayout) findViewById(R.id.btnprodutos);

        imgobs = (ImageView) findViewById(R.id.imgobs);
        txtobs = (TextView) findViewById(R.id.txtobs);

        txtqtd = (TextView) findViewById(R.id.txtqtd);
        txttotal = (TextView) findViewById(R.id.txttotal);
        txtdesconto = (TextView) findViewById(R.id.txtdesconto);
        txtliquido = (TextView) findViewById(R.id.txtliquido);

        rodape = (LinearLayout) findViewById(R.id.rodape);
        btncancelar = (RelativeLayout) findViewById(R.id.btncancelar);
        btnfinalizar = (RelativeLayout) findViewById(R.id.btnfinalizar);

        labelfinalizar = (TextView) findViewById(R.id.labelfinalizar);

        Intent intent = getIntent();
        // Both extras arrive as strings; icodemp is parsed once here, while param is parsed again
        // each time it is tested.
        param = intent.getStringExtra("param");
        icodemp = Integer.valueOf(intent.getStringExtra("icodemp"));

        // With a company code above zero, title and subtitle come from EmpresaDB for that code;
        // otherwise a fixed title is shown.
        if (icodemp > 0) {
            getSupportActionBar().setTitle(new EmpresaDB(this).IcodCliEmp(icodemp));
            getSupportActionBar().setSubtitle(new EmpresaDB(this).NomeFan(icodemp));
        } else {
            getSupportActionBar().setTitle("Light System");
        }

        // Opens the picker at the current emission date. The stored text is read by fixed
        // positions, day at 0-2, month at 3-5 and year at 6-10, so it must stay dd/MM/yyyy; text
        // starting "05/09/" gives mDay 5 and mMonth 8.
        imgemissao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ovp.getDdatemi() != null) {
                    mDay = Integer.parseInt(String.valueOf(ovp.getDdatemi().subSequence(0, 2)));
                    mMonth = Integer.parseInt(String.valueOf(ovp.getDdatemi().subSequence(3, 5))) - 1;
                    mYear = Integer.parseInt(String.valueOf(ovp.getDdatemi().subSequence(6, 10)));
                } else {
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                }

                datePickerDialog = new DatePickerDialog(TypeOvp.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Rebuilds dd/MM/yyyy with zero padding: dayOfMonth 5 and
                                // monthOfYear 8 give "05/09/" followed by the four-digit year.
                                // Alterar runs before CarregaDados so the row is saved first; the
                                // redraw reads only ovp and the item table.
                                ovp.setDdatemi(new DecimalFormat("#00").format(dayOfMonth)  + "/" +
                                               new DecimalFormat("#00").format(monthOfYear + 1) + "/" +
                                               new DecimalFormat("#0000").format(year));
                                Alterar();
                                CarregaDados();
                            }
                        }, mYear, mMonth, mDay);

                datePickerDialog.show();
            }
        });

        // Same as the emission picker, but an empty string also counts as no date, because the
        // long press on the delivery row stores "" there.
        imgentrega.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ovp.getDdatentrega() != null && !"".equals(ovp.getDdatentrega())) {
                    mDay = Integer.parseInt(String.valueOf(ovp.getDdatentrega().subSequence(0, 2)));
                    mMonth = Integer.parseInt(String.valueOf(ovp.getDdatentrega().subSequence(3, 5))) - 1;
                    mYear = Integer.parseInt(String.valueOf(ovp.getDdatentrega().subSequence(6, 10)));
                } else {
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);
               }

                datePickerDialog = new DatePickerDialog(TypeOvp.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                ovp.setDdatentrega(new DecimalFormat("#00").format(dayOfMonth) + "/" +
                                                   new DecimalFormat("#00").format(monthOfYear + 1) + "/" +
                                                   new DecimalFormat("#0000").format(year));
                                Alterar();
                                CarregaDados();
                            }
                        }, mYear, mMonth, mDay);

                datePickerDialog.show();
            }
        });

        // Long press clears the delivery date; Alterar then writes ddatentrega = NULL and
        // CarregaDados shows the blank "  /  /    " mask.
        rlentrega.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ovp.setDdatentrega("");
                Alterar();
                CarregaDados();
                return false;
            }
        });

        // A short tap opens the client list only while no client code above zero is chosen; after
        // that the long press is the way to change it.
        imgcliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ovp != null && ovp.getCliente() != null && ovp.getCliente().getIcodcli() > 0) {
                    (new Alertas(TypeOvp.this, "Cliente já selecionado", "Utilize toque longo para trocar.")).Show();
                } else {
                    ChamaCadCli();
                }
            }
        });

        // Asks before replacing a chosen client. "Sim" reopens the client list, and the new code
        // arrives later through onActivityResult, not here.
        imgcliente.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (ovp != null && ovp.getCliente() != null && ovp.getCliente().getIcodcli() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(TypeOvp.this);
                    builder.setTitle("Troca de cliente");
                    builder.setMessage("Confirma a troca do cliente?");
                    builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ChamaCadCli();
                        }
                    });
                    builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) { }
                    });
                    builder.create().show();
                    // consumed, so the tap's "already selected" alert does not follow
                    return true;
                }
                return false;
            }
        });

        // Same guard as the client icon, checked on the payment condition code.
        imgcondicao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ovp != null && ovp.getCondicoes() != null && ovp.getCondicoes().getIcodcond() > 0) {
                    (new Alertas(TypeOvp.this, "Condição já selecionada", "Utilize toque longo para trocar.")).Show();
                } else {
                    ChamaCadCond();
                }
            }
        });

        // Same guard again for the note type, keyed on icodtipnf.
        imgtiponota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ovp != null && ovp.getTiposnf() != null && ovp.getTiposnf().getIcodtipnf() > 0) {
                    (new Alertas(TypeOvp.this, "Tipo de nota já selecionado", "Utilize toque longo para trocar.")).Show();
                } else {
                    ChamaCadTipNF();
                }
            }
        });

        // Confirms before reopening the condition list; with no condition chosen the long press is
        // not consumed.
        imgcondicao.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                if (ovp != null && ovp.getCondicoes() != null && ovp.getCondicoes().getIcodcond() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(TypeOvp.this);
                    builder.setTitle("Troca de cliente");
                    builder.setMessage("Confirma a troca da forma de pagamento?");
                    builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ChamaCadCond();
                        }
                    });
                    builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) { }
                    });
                    builder.create().show();
                    // consumed, so the tap's "already selected" alert does not follow
                    return true;
                }
                return false;
            }
        });

        // Confirms before reopening the note type list; with no type chosen the long press is not
        // consumed.
        imgtiponota.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                if (ovp != null && ovp.getTiposnf() != null && ovp.getTiposnf().getIcodtipnf() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(TypeOvp.this);
                    builder.setTitle("Troca de cliente");
                    builder.setMessage("Confirma a troca do tipo de nota?");
                    builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ChamaCadTipNF();
                        }
                    });
                    builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) { }
                    });
                    builder.create().show();
                    // consumed, so the tap's "already selected" alert does not follow
                    return true;
                }
                return false;
            }
        });

        // Opens the free-text note dialog; the text is saved only when OK is pressed.
        imgobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlteraObservacoes();
            }
        });

        // Items can be edited only once a client and a payment condition exist; DetOvp receives
        // the record id, its sync flag and the client code, all as string extras.
        btnprodutos.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                if (ovp != null && ovp.getCliente() != null && ovp.getCliente().getIcodcli() > 0) {

                    if (ovp != null && ovp.getCondicoes() != null && ovp.getCondicoes().getIcodcond() > 0) {
                        consulta = "itens";

                        Intent openNewActivity = new Intent(TypeOvp.this, DetOvp.class);
                              openNewActivity.putExtra("icodemp", String.valueOf(icodemp));
                              openNewActivity.putExtra("param", String.valueOf(ovp.getId()));
                              openNewActivity.putExtra("param2", String.valueOf(ovp.getSync()));
                              openNewActivity.putExtra("param3", String.valueOf(ovp.getCliente().getIcodcli()));

                        // Request code 0 like every child here; consulta = "itens" makes the
                        // return path redraw the totals.
                        startActivityForResult(openNewActivity, 0);
                    } else {
                        (new Alertas(TypeOvp.this, "Alerta", "Informe a forma de pagamento")).Show();
                    }

                } else {
                    (new Alertas(TypeOvp.this, "Alerta", "Informe o cliente")).Show();
                }
            }
        });

        // Three cases. An existing record asks and closes without touching the database, so edits
        // already written by Alterar remain. A new record with a client asks, then deletes the
        // record with Descartar. A new record without a client is deleted and closed at once.
        btncancelar.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {

                if (Integer.valueOf(param) > 0) {

                    String processo = "";
                    // cprocesso is compared in lower case, so "O" and "o" both read as Orçamento;
                    // any other value leaves the title words empty.
                    if ("o".equals(ovp.getCprocesso().toLowerCase())) processo = "Orçamento";
                    if ("v".equals(ovp.getCprocesso().toLowerCase())) processo = "Venda";
                    if ("p".equals(ovp.getCprocesso().toLowerCase())) processo = "Pedido";

                    AlertDialog.Builder builder = new AlertDialog.Builder(TypeOvp.this);
                    builder.setTitle("Edição de " + processo);
                    builder.setMessage("Cancelar edição do " + processo.toLowerCase() + "?");
                    builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (toast != null) toast.cancel();
                            finish();
                        }
                    });
                    builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) { }
                    });
                    builder.create().show();

                } else {

                    if (ovp != null && ovp.getCliente() != null && ovp.getCliente().getIcodcli() > 0) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(TypeOvp.this);
                        builder.setTitle("Alguns dados foram alterados...");
                        builder.setMessage("Cancelar inclusão do processo?");
                        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (toast != null) toast.cancel();
                                Descartar();
                                finish();
                            }
                        });
                        builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) { }
                        });
                        builder.create().show();

                    } else {
                        Descartar();
                        if (toast != null) toast.cancel();
                        finish();
                    }

                }
            }
        });

        // Checks run in order: client, payment condition, at least one item, and no item with
        // quantity or unit net price at or below zero. An edited record is finalized under its
        // stored cprocesso; a new one first lets the user pick the kind.
        btnfinalizar.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {

                if (ovp != null && ovp.getCliente() != null && ovp.getCliente().getIcodcli() > 0) {

                    if (ovp != null && ovp.getCondicoes() != null && ovp.getCondicoes().getIcodcond() > 0) {

                        List<EntDetOvp> itens = new DetOvpDB(TypeOvp.this).GetDetOvps(ovp.getId());

                        boolean zerado = false;
                        if (itens != null) {
                            for (EntDetOvp item : itens) {
                                // One bad row is enough, since zerado never goes back to false:
                                // quantity 2 with a unit price of 0 marks it.
                                if (!(item.getQqtd() > 0 && item.getVuniliquido() > 0)) zerado = true;
                            }
                        }

                        if (itens.size() > 0) {
                            if (zerado == true) {
                                (new Alertas(TypeOvp.this, "Alerta", "Alguns itens estão com valores e ou quantidades zerados.")).Show();
                            } else {
                                if (Integer.valueOf(param) > 0) {
                                    FinalizaProcesso(ovp.getCprocesso());
                                } else {
                                    showDialogShared();
                                }
                            }
                        } else {
                            (new Alertas(TypeOvp.this, "Alerta", "Impossível finalizar processo sem ítens.")).Show();
                        }

                    } else {
                        (new Alertas(TypeOvp.this, "Alerta", "Informe a forma de pagamento.")).Show();
                    }

                } else {
                    (new Alertas(TypeOvp.this, "Alerta", "Informe o cliente.")).Show();
                }

                // Runs right after the checks, while any dialog opened above is still waiting for
                // an answer, so it does not reflect the outcome of that dialog.
                CarregaDados();
            }
        });

        // Edit mode loads the row by id. A row whose sync is "s" becomes read-only: the action
        // icons are hidden, the delivery row stops taking touches and the footer holding Cancel
        // and Finalize collapses.
        if (Integer.valueOf(param) > 0) {

            List<EntOvp> ovps = new OvpDB(this).GetOvps(false, icodemp, Integer.valueOf(param));
            if (ovps != null) {
                if (ovps.size() > 0) {
                    ovp = ovps.get(0);
                    if ("s".equalsIgnoreCase(ovp.getSync())) {

                        imgemissao.setVisibility(View.INVISIBLE);

                        imgcliente.setVisibility(View.INVISIBLE);
                        imgcondicao.setVisibility(View.INVISIBLE);
                        imgtiponota.setVisibility(View.INVISIBLE);
                        imgentrega.setVisibility(View.INVISIBLE);
                        imgobs.setVisibility(View.INVISIBLE);

                        rlentrega.setClickable(false);
                        rlentrega.setEnabled(false);

                        // Height 0 hides the footer while it stays in the layout.
                        ViewGroup.LayoutParams layoutParams = rodape.getLayoutParams();
                        layoutParams.height = 0;
                        rodape.setLayoutParams(layoutParams);
                    }
                }
            }

        } else {
            // New mode clears earlier leftovers first, then inserts a row whose input date, input
            // time and emission date are all the current moment.
            Descartar();

            Calendar c = Calendar.getInstance();
            int anoData = c.get(Calendar.YEAR);
            int mesData = c.get(Calendar.MONTH);
            int diaData = c.get(Calendar.DAY_OF_MONTH);
            // The 24-hour field, so 14:05:09 is saved as "14:05:09".
            int horaData = c.get(Calendar.HOUR_OF_DAY);
            int minutoData = c.get(Calendar.MINUTE);
            int segundoData = c.get(Calendar.SECOND);

            // ddatinput and ddatemi are stored as dd/MM/yyyy and hnorainput as HH:mm:ss, each part
            // zero-padded by DecimalFormat, so 9 becomes "09".
            String Sql = "INSERT INTO ovp (icodemp,ddatinput,hnorainput,ddatemi) VALUES (" + String.valueOf(icodemp) + ", ";
            Sql = Sql  + "'" + new DecimalFormat("#00").format(diaData) + "/" +
                               new DecimalFormat("#00").format(mesData + 1) + "/" +
                               new DecimalFormat("#0000").format(anoData) + "',";
            Sql = Sql + "'" + new DecimalFormat("#00").format(horaData) + ":" +
                              new DecimalFormat("#00").format(minutoData) + ":" +
                              new DecimalFormat("#00").format(segundoData) + "',";
            Sql = Sql + "'" + new DecimalFormat("#00").format(diaData) + "/" +
                              new DecimalFormat("#00").format(mesData + 1) + "/" +
                              new DecimalFormat("#0000").format(anoData) + "');";
            new OvpDB(this).ExecSql(Sql);

            // Reads back through GetOvps(true, icodemp, 0), the same flag and arguments Descartar
            // passes to OvpDB.Excluir, and keeps the first element as ovp.
            List<EntOvp> ovps = new OvpDB(this).GetOvps(true, icodemp, 0);
            if (ovps != null) {
                if (ovps.size() > 0) {
                    ovp = ovps.get(0);
                }
            }

        }

        // Paints the loaded or new record before the titles are chosen below.
        CarregaDados();

        // In edit mode the screen title and the Finalize label follow the stored process kind; a
        // new record gets the generic wording.
        if (Integer.valueOf(param) > 0) {

            if ("o".equals(ovp.getCprocesso().toLowerCase())) {
                titulotela.setText("Edição de Orçamento");
                labelfinalizar.setText("FINALIZAR ORÇAMENTO");
            }

            if ("v".equals(ovp.getCprocesso().toLowerCase())) {
                titulotela.setText("Edição de Venda");
                labelfinalizar.setText("FINALIZAR VENDA");
            }

            if ("p".equals(ovp.getCprocesso().toLowerCase())) {
                titulotela.setText("Edição de Pedido");
                labelfinalizar.setText("FINALIZAR PEDIDO");
            }

       } else {
           titulotela.setText("Novo Processo");
           labelfinalizar.setText("FINALIZAR PROCESSO");
       }

    }

    /**
     * An empty note is kept as it is; Alterar then writes it as cobs = NULL.
     */
    private void AlteraObs(String obs){
        // Save first, then redraw, the same order every field change follows.
        ovp.setObs(obs);

        Alterar();
        CarregaDados();
    }

    /**
     * Shows the prompts_obs layout in a dialog whose input starts with the current note.
     */
    private void AlteraObservacoes(){
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.prompts_obs, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setView(promptsView);

        final EditText input = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);

        // A null note is never passed to String.valueOf, which would otherwise put the text "null"
        // in the input.
        if (ovp.getObs() != null) {
            if (!"".equals(ovp.getObs())) {
                input.setText(String.valueOf(ovp.getObs()));
            }
        }

        // setCancelable(false) keeps back presses and outside touches from dismissing it, so only
        // OK or Cancelar close it.
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                // Whatever is typed, empty text included, goes to AlteraObs.
                                AlteraObs(String.valueOf(input.getText()));
                            }
                        })
                .setNegativeButton("Cancelar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    /**
     * Opens the client list with "param" = "ovp"; the picked icodcli comes back as the resultCode.
     */
    private void ChamaCadCli(){
        consulta = "cliente";

        Intent openNewActivity = new Intent(TypeOvp.this, Clientes.class);
               openNewActivity.putExtra("param", "ovp");
               openNewActivity.putExtra("icodemp", String.valueOf(icodemp));    

        startActivityForResult(openNewActivity, 0);      
    }

    /**
     * Opens the condition list the same way; the picked icodcond comes back as the resultCode.
     */
    private void ChamaCadCond(){
        consulta = "formas";

        Intent openNewActivity = new Intent(TypeOvp.this, Condicoes.class);
               openNewActivity.putExtra("param", "ovp");
               openNewActivity.putExtra("icodemp", String.valueOf(icodemp));    

        startActivityForResult(openNewActivity, 0);
    }

    /**
     * Opens the note type list the same way; the picked icodtipnf comes back as the resultCode.
     */
    private void ChamaCadTipNF(){
        consulta = "tiponf";

        Intent openNewActivity = new Intent(TypeOvp.this, TipoNota.class);
               openNewActivity.putExtra("param", "ovp");
               openNewActivity.putExtra("icodemp", String.valueOf(icodemp));    

        startActivityForResult(openNewActivity, 0);
    }

    /**
     * Deletes the current record's detail rows, only when it already has an id, before calling
     * OvpDB.Excluir(true, icodemp, 0), so items go before their header.
     */
    private void Descartar() {

        if (ovp.getId() > 0) new DetOvpDB(this).Excluir(ovp.getId(), 0);

        new OvpDB(this).Excluir(true, icodemp, 0);
    }

    /**
     * Writes every editable column on each call, so a field absent from ovp is stored as NULL
     * rather than left unchanged; codes of zero or less count as absent. Values are joined
     * straight into the SQL text, and only the note has its quotes doubled.
     */
    private void Alterar() {

        // ddatemi has no NULL branch and is always written as a quoted value.
        String Sql = "UPDATE ovp SET ddatemi = '" + ovp.getDdatemi() + "', ";

        if (ovp != null && ovp.getCliente() != null && ovp.getCliente().getIcodcli() > 0) {
            Sql = Sql + "                 icodcli = " + ovp.getCliente().getIcodcli() + ", ";
        } else {
            Sql = Sql + "                 icodcli = NULL, ";
        }

        if (ovp != null && ovp.getCondicoes() != null && ovp.getCondicoes().getIcodcond() > 0) {
            Sql = Sql + "                 icodcond = " + ovp.getCondicoes().getIcodcond() + ", ";
        } else {
            Sql = Sql + "                 icodcond = NULL, ";
        }

        if (ovp != null && ovp.getTiposnf() != null && ovp.getTiposnf().getIcodtipnf() > 0) {
            Sql = Sql + "                 icodtipnf = " + ovp.getTiposnf().getIcodtipnf() + ", ";
        } else {
            Sql = Sql + "                 icodtipnf = NULL, ";
        }

        if (ovp != null && ovp.getObs() != null && !"".equals(ovp.getObs())) {
            // quotes in the user's text are doubled so they stay inside the SQL literal
            Sql = Sql + "                 cobs = '" + ovp.getObs().replace("'", "''") + "', ";
        } else {
            Sql = Sql + "                 cobs = NULL, ";
        }

        // The last assignment has no trailing comma because the WHERE clause follows.
        if (ovp != null && ovp.getDdatentrega() != null && !"".equals(ovp.getDdatentrega())) {
            Sql = Sql + "                 ddatentrega = '" + ovp.getDdatentrega() + "' ";
        } else {
            Sql = Sql + "                 ddatentrega = NULL ";
        }

        // Limits the update to this record's id.
        Sql = Sql + " WHERE id = " + ovp.getId() + " ";

        new OvpDB(this).ExecSql(Sql);

    }

    /**
     * resultCode doubles as the chosen code, so RESULT_CANCELED (0) and RESULT_OK (-1) are both
     * ignored. consulta says which picker answered; "itens" only triggers a redraw, which reads
     * the items again from DetOvpDB.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode > 0) {
            if ("cliente".equals(consulta)) IncluiCliente(resultCode);
            if ("formas".equals(consulta))  IncluiCondicao(resultCode);
            if ("tiponf".equals(consulta))  IncluiTipoNF(resultCode);
            if ("itens".equals(consulta)) CarregaDados();
        }
    }

    /**
     * Redraws the screen from ovp plus two queries: the current seller from VendedoresDB and this
     * record's items from DetOvpDB. Client, condition and note type labels are set only when a
     * code exists, so clearing one in ovp leaves its old text on screen.
     */
    private void CarregaDados(){

        if (ovp != null) {

            if (ovp.getIcodprocesso() > 0) {
                // Six-digit padding: 42 shows as "N° 000042"; zero or less means the record has no
                // number yet.
                txtcontator.setText("N° " + new DecimalFormat("#000000").format(ovp.getIcodprocesso()));
            } else {
                txtcontator.setText("N° (Novo)");
            }

            EntVendedores entVendedor = new VendedoresDB(this).Vendedor();
            // Seller code padded to three digits, so 7 becomes "007 - " followed by the name.
            txtcvendedor.setText(String.valueOf(new DecimalFormat("#000").format(entVendedor.getIcodven()) + " - " + entVendedor.getCnomeven()));

            if (ovp.getDdatemi() != null) {
                txtddatemi.setText(String.valueOf(ovp.getDdatemi()));
            } else {
                // Without an emission date, today is placed in ovp in memory only; it reaches the
                // database on the next Alterar.
                Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                ovp.setDdatemi(new DecimalFormat("#00").format(mDay) + "/" +
                        new DecimalFormat("#00").format(mMonth + 1) + "/" +
                        new DecimalFormat("#0000").format(mYear));

                txtddatemi.setText(String.valueOf(ovp.getDdatemi()));
            }

            if (ovp.getCliente() != null) {
                if (ovp.getCliente().getIcodcli() > 0) {
                    txticodcli.setText(String.valueOf(new DecimalFormat("#000000").format(ovp.getCliente().getIcodcli())));
                    txtcnome.setText(String.valueOf(ovp.getCliente().getCnome()));
                    txtcnomefan.setText(String.valueOf(ovp.getCliente().getCnomefan()));
                    txtccpfcnpj.setText(String.valueOf(ovp.getCliente().getCcpfcnpj()));
                }
            }

            // pdesconto stays 0 without a condition, which makes the discount below zero.
            double pdesconto = 0;
            if (ovp.getCondicoes() != null) {
                if (ovp.getCondicoes().getIcodcond() > 0) {
                    txtccondicao.setText(String.valueOf(ovp.getCondicoes().getCdescricao()));
                    pdesconto = ovp.getCondicoes().getPdesconto();
                }
            }

            if (ovp.getTiposnf() != null) {
                if (ovp.getTiposnf().getIcodtipnf() > 0) {
                    txtctiponota.setText(String.valueOf(ovp.getTiposnf().getCdescricao()));
                }
            }

            if (ovp.getDdatentrega() != null && !"".equals(ovp.getDdatentrega())) {
                txtddatentrega.setText(String.valueOf(ovp.getDdatentrega()));
            } else {
                txtddatentrega.setText("  /  /    ");
            }

            if (ovp.getObs() != null && !"".equals(ovp.getObs())) {
                txtobs.setText(String.valueOf(ovp.getObs()));
            } else {
                txtobs.setText("");
            }

            // Totals are recomputed from the stored items on every redraw.
            List<EntDetOvp> itens = new DetOvpDB(this).GetDetOvps(ovp.getId());
            if (itens != null && itens.size() > 0) {

                int qtd = 0;
                Double dbtotal = 0.0;

                // qtd counts item rows, not units; the total sums quantity times unit net price,
                // so 2 × 10.00 plus 1 × 5.50 gives 25.50 over two rows.
                for (EntDetOvp item : itens) {
                    qtd++;
                    dbtotal = dbtotal + (item.getQqtd() * item.getVuniliquido());
                }

                txtqtd.setText("Qtd. de Itens: " + String.valueOf(qtd));
                // pt-BR symbols: 1234.5 shows as "1.234,50".
                txttotal.setText("Valor Total: R$ " + new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(new Locale("pt","BR"))).format(dbtotal));

                // The percentage applies to the gross total: 200.00 at 10 gives "Desconto: 10% -
                // R$ 20,00" and a net of R$ 180,00. The percent pattern drops a zero decimal, so
                // 7.5 prints "7,5" and 10 prints "10".
                if (pdesconto > 0) {
                    txtdesconto.setText("Desconto: " + new DecimalFormat("#,###.#", DecimalFormatSymbols.getInstance(new Locale("pt","BR"))).format(pdesconto) + "% - " +
                                       "R$ " + new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(new Locale("pt","BR"))).format(dbtotal * (pdesconto / 100)));
                } else {
                    txtdesconto.setText("Desconto: " + "0% - " + "R$ 0,00");
                }
                txtliquido.setText("Total Líquido: " + "R$ " + new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(new Locale("pt","BR"))).format(dbtotal - (dbtotal * (pdesconto / 100))));

            } else {
                // No items: fixed zero texts replace any earlier totals.
                txtqtd.setText("Qtd. de Itens: 0");
                txttotal.setText("Valor Total: 0% - " + "R$ 0,00");
                txtdesconto.setText("Desconto: 0% - " + "R$ 0,00");
                txtliquido.setText("Total Líquido: R$ 0");
            }

        }
    }

    /**
     * Loads the full condition by company and code so CarregaDados has its description and
     * discount, then saves and redraws.
     */
    private void IncluiCondicao(int icodcond){
        EntCondicoes entCondicoes = new CondicoesDB(this).Condicao(icodemp, icodcond);
        ovp.setCondicoes(entCondicoes);
        Alterar();
        CarregaDados();
    }

    /**
     * Loads the full note type by company and code so its description can be shown, then saves and
     * redraws.
     */
    private void IncluiTipoNF(int icodtip){
        EntTipoNota entTipoNota = new TipoNotaDB(this).Tipo(icodemp, icodtip);
        ovp.setTiposnf(entTipoNota);
        Alterar();
        CarregaDados();
    }

    /**
     * Loads the full client by company and code so name, trade name and CPF/CNPJ can be shown,
     * then saves and redraws.
     */
    private void IncluiCliente(int icodcli){
        EntClientes clientes = new ClientesDB(this).Cliente(icodemp, icodcli);
        ovp.setCliente(clientes);
        Alterar();
        CarregaDados();
    }

    /**
     * Same exits as the Cancel button, with one more checked first: a synced record closes at
     * once, since it cannot be edited.
     */
    @Override
    public void onBackPressed() {

        if (ovp != null && "s".equalsIgnoreCase(ovp.getSync())) {
            if (toast != null) toast.cancel();
            finish();
        } else if (Integer.valueOf(param) > 0) {

            // Builds the process word for the confirmation text from cprocesso, compared in lower
            // case.
            String processo = "";
            if ("o".equals(ovp.getCprocesso().toLowerCase())) processo = "Orçamento";
            if ("v".equals(ovp.getCprocesso().toLowerCase())) processo = "Venda";
            if ("p".equals(ovp.getCprocesso().toLowerCase())) processo = "Pedido";

            AlertDialog.Builder builder = new AlertDialog.Builder(TypeOvp.this);
            builder.setTitle("Edição de " + processo);
            builder.setMessage("Cancelar edição do " + processo.toLowerCase() + "?");
            builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (toast != null) toast.cancel();
                    finish();
                }
            });
            builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) { }
            });
            builder.create().show();

        } else {


            // New record: asks only once a client is set; otherwise it discards and closes without
            // asking.
            if (ovp != null && ovp.getCliente() != null && ovp.getCliente().getIcodcli() > 0) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Alguns dados foram alterados...");
                builder.setMessage("Cancelar inclusão do processo?");
                builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Descartar();
                        if (toast != null) toast.cancel();
                        finish();
                    }
                });
                builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) { }
                });
                builder.create().show();

            } else {
                Descartar();
                if (toast != null) toast.cancel();
                finish();
            }

        }

    }

    /**
     * The Up arrow repeats the logic of onBackPressed. It returns true for every item, so no menu
     * selection reaches the superclass.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==android.R.id.home) {

            if (ovp != null && "s".equalsIgnoreCase(ovp.getSync())) {
                if (toast != null) toast.cancel();
                finish();
            } else if (Integer.valueOf(param) > 0) {

                String processo = "";
                if ("o".equals(ovp.getCprocesso().toLowerCase())) processo = "Orçamento";
                if ("v".equals(ovp.getCprocesso().toLowerCase())) processo = "Venda";
                if ("p".equals(ovp.getCprocesso().toLowerCase())) processo = "Pedido";

                AlertDialog.Builder builder = new AlertDialog.Builder(TypeOvp.this);
                builder.setTitle("Edição de " + processo);
                builder.setMessage("Cancelar edição do " + processo.toLowerCase() + "?");
                builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (toast != null) toast.cancel();
                        finish();
                    }
                });
                builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) { }
                });
                builder.create().show();

            } else {

                if (ovp != null && ovp.getCliente() != null && ovp.getCliente().getIcodcli() > 0) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Alguns dados foram alterados...");
                    builder.setMessage("Cancelar inclusão do processo?");
                    builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Descartar();
                            if (toast != null) toast.cancel();
                            finish();
                        }
                    });
                    builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) { }
                    });
                    builder.create().show();

                } else {
                    Descartar();
                    if (toast != null) toast.cancel();
                    finish();
                }

            }

        }

        return true;
    }

    /**
     * Lets a new record choose its kind; the chosen label maps to "o", "v" or "p". The match is on
     * the label text, so renaming an entry needs its if changed as well.
     */
    public void showDialogShared() {
        // setup the alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Escolha um processo");

        // add a list
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.select_dialog_item);

        arrayAdapter.add("Orçamento");
        arrayAdapter.add("Venda");
        arrayAdapter.add("Pedido de venda");

        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String strName = arrayAdapter.getItem(which);
                if (strName.equals("Orçamento")) {
                    FinalizaProcesso("o");
                }
                if (strName.equals("Venda")) {
                    FinalizaProcesso("v");
                }
                if (strName.equals("Pedido de venda")) {
                    FinalizaProcesso("p");
                }
            }
        });
        // create and show the alert dialog
        builder.show();
    }

    /**
     * Only asks for confirmation; nothing is written until "Sim" calls GravaProcesso. A code other
     * than o, v or p leaves title and message words empty.
     */
    private void FinalizaProcesso(String processo) {

        String cTitulo = "";
        String cComplemento = "";

        if ("o".equals(processo)) {
            cTitulo = "Orçamento";
            cComplemento = "do orçamento";
        }
        if ("v".equals(processo)) {
            cTitulo = "Venda";
            cComplemento = "da venda";
        }
        if ("p".equals(processo)) {
            cTitulo = "Pedido de venda";
            cComplemento = "do pedido de venda";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(cTitulo);
        builder.setMessage("Confirma os dados " + cComplemento + "?");
        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // processo is captured by the listener, which compiles because the parameter is
                // never reassigned.
                GravaProcesso(processo);
            }
        });
        builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) { }
        });
        builder.create().show();

    }

    /**
     * Stores the kind and sync = 'n' for this id, then closes. The finally block closes the
     * activity with result 9999 even when the update throws, and the exception still propagates
     * afterwards.
     */
    private void GravaProcesso(String processo) {
        try {

            String Sql = "UPDATE ovp SET cprocesso = '" + processo + "', ";
                   Sql = Sql + "                 sync = 'n' ";
                   Sql = Sql + "      WHERE id = " + ovp.getId() + " ";
            new OvpDB(this).ExecSql(Sql);

            // With ovp null, any later CarregaDados call does nothing.
            ovp = null;
        } finally {
            if (toast != null) toast.cancel();
            setResult(9999);
            finish();
        }
    }

}
