package com.calviria.connectmobile.connectmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calviria.connectmobile.connectmobile.db.DataHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import standin.Servidor;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the stand-in server, the rows a granted registration writes, waiting, screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class Apoio {

    protected Servidor servidor;
    protected Application app;

    @Before
    public void sobeServidor() throws IOException {
        app = RuntimeEnvironment.getApplication();
        servidor = new Servidor(0, Paths.get("stubs/servidor/dados.txt"));
        System.setProperty("connectmobile.registro", servidor.url(Servidor.REGISTRO));
    }

    @After
    public void paraServidor() {
        servidor.para();
    }

    /** The rows a granted registration would have written; the app itself never gets them here. */
    protected void registra(String datatrava) {
        sql("INSERT INTO registro (situacao, datatrava, url, icodusu) VALUES ('a', ?, ?, 5)", datatrava, servidor.url(Servidor.DADOS));
        sql("INSERT INTO cadusu (icodusu, cnomeusu) VALUES (5, 'MARIA SILVA')");
        sql("INSERT INTO regempresas (icodcli) VALUES (1001), (1002)");
    }

    protected static String daquiA(int dias) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dias);
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(c.getTime());
    }

    /** Registered device whose company data came through the app's company sync, with the user's password saved. */
    protected MainActivity empresaCarregada() {
        registra(daquiA(365));
        MainActivity main = abre(MainActivity.class, "icodemp", "1");
        shadowOf(main).clickMenuItem(R.id.sinc_empresa);
        confirma();
        espera(() -> shadowOf(app).peekNextStartedActivity() != null);
        shadowOf(app).getNextStartedActivity();
        sql("UPDATE cadusu SET csenha = 'segredo123'");
        return main;
    }

    /** A sync from MainActivity's menu, confirmed, waited for until its status line is hidden again. */
    protected void sincroniza(MainActivity main, int item) {
        shadowOf(main).clickMenuItem(item);
        confirma();
        espera(() -> main.status.getVisibility() != View.VISIBLE);
    }

    /** A finished process of company 1 (type o, v or p), not yet sent, with note type 1 and no items. */
    protected int processo(String tipo, int icodcli, int icodcond) {
        sql("INSERT INTO ovp (icodemp, cprocesso, ddatinput, hnorainput, ddatemi, icodcli, icodcond, icodtipnf, sync) " +
                "VALUES (1, ?, '01/12/2026', '10:00:00', '01/12/2026', ?, ?, 1, 'n')", tipo, icodcli, icodcond);
        return Integer.parseInt(consulta("SELECT MAX(id) FROM ovp").get(0));
    }

    protected void item(int idOvp, int icodintpro, double qtd, double preco) {
        sql("INSERT INTO detovp (id_ovp, icodintpro, qqtd, vuniliquido) VALUES (?, ?, ?, ?)", idOvp, icodintpro, qtd, preco);
    }

    /** Clients, products, payment conditions and note types of company 1, through the app's syncs. */
    protected MainActivity cadastros() {
        MainActivity main = empresaCarregada();
        for (int item : new int[]{R.id.sinc_clientes, R.id.sinc_produtos, R.id.sinc_formas, R.id.sinc_tiponota}) sincroniza(main, item);
        return main;
    }

    /** Hands the caller what the screen it started set as its result when it finished. */
    protected static void devolve(Activity quem, Activity filha) {
        shadowOf(quem).receiveResult(filha.getIntent(), shadowOf(filha).getResultCode(), shadowOf(filha).getResultIntent());
        ocioso();
    }

    /** Waits until the progress dialog of the last sync task is gone. */
    protected static void esperaProgresso() {
        espera(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    protected void sql(String sql, Object... args) {
        SQLiteDatabase db = new DataHelper(app).getWritableDatabase();
        db.execSQL(sql, args);
    }

    protected List<String> consulta(String sql) {
        List<String> linhas = new ArrayList<>();
        Cursor c = new DataHelper(app).getReadableDatabase().rawQuery(sql, null);
        while (c.moveToNext()) {
            StringBuilder linha = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) linha.append(i > 0 ? "|" : "").append(c.getString(i));
            linhas.add(linha.toString());
        }
        c.close();
        return linhas;
    }

    protected static void espera(BooleanSupplier pronto) {
        long limite = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (pronto.getAsBoolean()) return;
            if (System.currentTimeMillis() > limite) throw new AssertionError("tempo esgotado");
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void ocioso() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T abre(Intent intent) {
        try {
            Class<T> tela = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(tela, intent).setup().get();
            ocioso();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected <T extends Activity> T abre(Class<T> tela, String... extras) {
        Intent intent = new Intent(app, tela);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return abre(intent);
    }

    /** Opens the screen the app started last, as Android would. */
    protected <T extends Activity> T abreSeguinte() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) throw new AssertionError("nenhuma tela foi aberta");
        return abre(intent);
    }

    protected static AlertDialog dialogo() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String mensagem(AlertDialog d) {
        return String.valueOf(shadowOf(d).getMessage());
    }

    protected static void confirma() {
        dialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ocioso();
    }

    protected static void escolhe(String opcao) {
        shadowOf(dialogo()).clickOnItem(indice(opcao));
        ocioso();
    }

    private static int indice(String opcao) {
        android.widget.ListAdapter itens = dialogo().getListView().getAdapter();
        for (int i = 0; i < itens.getCount(); i++) if (opcao.equals(itens.getItem(i))) return i;
        throw new AssertionError("sem a opção " + opcao);
    }

    protected static String texto(Activity a, int id) {
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }

    /** Every text the view shows, in order. */
    protected static List<String> textos(View v) {
        List<String> lista = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return lista;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) lista.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lista.addAll(textos(((ViewGroup) v).getChildAt(i)));
        }
        return lista;
    }

    /** Draws the view as the screen shows it into a PNG under target/. */
    protected static void foto(View v, String nome) throws IOException {
        Bitmap imagem = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(imagem));
        try (FileOutputStream out = new FileOutputStream("target/" + nome + ".png")) {
            imagem.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
