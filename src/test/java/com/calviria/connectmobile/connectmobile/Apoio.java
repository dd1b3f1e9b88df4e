/*
 * Base for the Robolectric tests. Before each test it creates a Servidor from the data file under
 * stubs/servidor and points the registration address property at it; after each test it stops that
 * server and any cutting relay. Helpers set up state in two ways: straight SQL through DataHelper
 * (registra, processo, item, sql), or driving the app's own menus and syncs (empresaCarregada,
 * sincroniza, cadastros). The main looper only runs when asked, so each click is followed by
 * ocioso or espera before results are read. abre builds an activity fully, and abreSeguinte opens
 * whatever intent the app started last.
 */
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

import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Servidor;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the stand-in server, the rows a granted registration writes, waiting, screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class Apoio {

    /**
     * Replaced by servidorCom, so helpers read its URL at the time they are called.
     */
    protected Servidor servidor;
    protected Application app;

    @Before
    public void sobeServidor() throws IOException {
        app = RuntimeEnvironment.getApplication();
        servidor = new Servidor(0, Paths.get("stubs/servidor/dados.txt"));
        // Done in @Before, ahead of every screen a test opens.
        System.setProperty("connectmobile.registro", servidor.url(Servidor.REGISTRO));
    }

    @After
    public void paraServidor() throws IOException {
        servidor.para();
        // corte exists only in tests that called enderecoQueCorta. Closing it makes accept throw,
        // which ends the relay thread's loop.
        if (corte != null) corte.close();
    }

    /** The stand-in server again, its data file with these lines added. */
    protected void servidorCom(String... linhas) throws IOException {
        // A temporary copy, so the base data file stays unchanged for other tests. The extra lines
        // go after its contents.
        Path dados = Files.createTempFile("dados", ".txt");
        List<String> todas = new ArrayList<>(Files.readAllLines(Paths.get("stubs/servidor/dados.txt"), UTF_8));
        todas.addAll(Arrays.asList(linhas));
        Files.write(dados, todas, UTF_8);
        // The old server stops before the new one is made, and paraServidor later stops the new
        // one through the same field. Call this before registra, whose registro row stores the URL
        // of whichever server is current at that moment.
        servidor.para();
        servidor = new Servidor(0, dados);
    }

    /**
     * Listening socket of the relay from enderecoQueCorta; null unless that helper ran.
     */
    private ServerSocket corte;

    /**
     * An address of the data server whose reply, for a request that corta picks, breaks off halfway,
     * the connection dropped; other requests pass whole.
     */
    protected String enderecoQueCorta(Predicate<String> corta) throws IOException {
        // Port 0 binds a free loopback port with a backlog of 50; the returned address uses
        // whatever port was bound.
        corte = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // Handles one connection at a time: each accepted socket is relayed and closed before the
        // next accept.
        Thread t = new Thread(() -> {
            while (!corte.isClosed()) {
                try (Socket s = corte.accept()) {
                    repassa(s, corta);
                } catch (IOException e) {
                    // closed at the test's end
                }
            }
        });
        // Daemon, so a thread still blocked in accept cannot keep the test JVM running.
        t.setDaemon(true);
        t.start();
        // The path is the same as the real data address; only the host and port differ.
        return "http://127.0.0.1:" + corte.getLocalPort() + Servidor.DADOS;
    }

    /**
     * Reads one HTTP request from the app, forwards its body as a PUT to the real data address,
     * then answers with either the whole reply or a cut one.
     */
    private void repassa(Socket s, Predicate<String> corta) throws IOException {
        InputStream in = s.getInputStream();
        StringBuilder cabecalho = new StringBuilder();
        while (!cabecalho.toString().endsWith("\r\n\r\n")) cabecalho.append((char) in.read());
        Matcher tamanho = Pattern.compile("(?i)content-length: *(\\d+)").matcher(cabecalho);
        // The body length comes from Content-Length, matched case-insensitively; with no such
        // header the body is empty. "Content-Length: 42" makes the next read take exactly 42
        // bytes.
        byte[] corpo = new byte[tamanho.find() ? Integer.parseInt(tamanho.group(1)) : 0];
        new DataInputStream(in).readFully(corpo);

        // Each request goes out as a PUT, whatever method the app used. The whole reply is read
        // before deciding whether to cut it.
        HttpURLConnection con = (HttpURLConnection) new URL(servidor.url(Servidor.DADOS)).openConnection();
        con.setDoOutput(true);
        con.setRequestMethod("PUT");
        con.getOutputStream().write(corpo);
        String resposta = new String(con.getInputStream().readAllBytes(), UTF_8);

        OutputStream out = s.getOutputStream();
        // corta decides on the text of the request body.
        if (corta.test(new String(corpo, UTF_8))) {
            // Keeps whole lines up to the last newline at or before the middle. For a 100-char
            // reply with newlines at 30 and 70, lastIndexOf('\n', 50) is 30, so the first 31 chars
            // are kept. With no newline in the first half the index is -1, and metade is empty.
            String metade = resposta.substring(0, resposta.lastIndexOf('\n', resposta.length() / 2) + 1);
            // Chunked with no final zero-size chunk: when the socket closes, the client sees the
            // body stop mid-stream rather than a complete but shorter reply.
            out.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n".getBytes(UTF_8));
            // The chunk size is the UTF-8 byte length in hex, not the char count, so accented text
            // is framed right; 31 bytes is written as "1f".
            if (!metade.isEmpty()) out.write((Integer.toHexString(metade.getBytes(UTF_8).length) + "\r\n" + metade + "\r\n").getBytes(UTF_8));
        } else {
            byte[] inteira = resposta.getBytes(UTF_8);
            // An exact length plus Connection: close, so the client reads the full reply and the
            // socket can be closed right after.
            out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + inteira.length + "\r\nConnection: close\r\n\r\n").getBytes(UTF_8));
            out.write(inteira);
        }
        out.flush();
    }

    /** The rows a granted registration would have written; the app itself never gets them here. */
    protected void registra(String datatrava) {
        // User 5, whose name row follows, gets the given datatrava and this server's data address;
        // regempresas then lists companies 1001 and 1002.
        sql("INSERT INTO registro (situacao, datatrava, url, icodusu) VALUES ('a', ?, ?, 5)", datatrava, servidor.url(Servidor.DADOS));
        sql("INSERT INTO cadusu (icodusu, cnomeusu) VALUES (5, 'MARIA SILVA')");
        sql("INSERT INTO regempresas (icodcli) VALUES (1001), (1002)");
    }

    protected static String daquiA(int dias) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dias);
        // Today plus dias days, as dd/MM/yyyy; daquiA(365) is a year ahead. Locale.US fixes the
        // formatting whatever the default locale is.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(c.getTime());
    }

    /** Registered device whose company data came through the app's company sync, with the user's password saved. */
    protected MainActivity empresaCarregada() {
        registra(daquiA(365));
        // Company 1, with registration valid for a year, so the company sync in the menu can run.
        MainActivity main = abre(MainActivity.class, "icodemp", "1");
        shadowOf(main).clickMenuItem(R.id.sinc_empresa);
        // The sync asks for confirmation first. After it, the app starts another screen; that
        // intent is taken off the queue unopened, so later abreSeguinte calls see only newer
        // intents.
        confirma();
        espera(() -> shadowOf(app).peekNextStartedActivity() != null);
        shadowOf(app).getNextStartedActivity();
        // Written after the sync, and to every cadusu row.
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
        // Only the type, client and condition vary. The note type is always 1 and sync always 'n'.
        sql("INSERT INTO ovp (icodemp, cprocesso, ddatinput, hnorainput, ddatemi, icodcli, icodcond, icodtipnf, sync) " +
                "VALUES (1, ?, '01/12/2026', '10:00:00', '01/12/2026', ?, ?, 1, 'n')", tipo, icodcli, icodcond);
        // MAX(id) is the row just inserted, as long as ids grow and nothing inserts in between.
        return Integer.parseInt(consulta("SELECT MAX(id) FROM ovp").get(0));
    }

    protected void item(int idOvp, int icodintpro, double qtd, double preco) {
        // Quantity and price are stored as given, zero included; ProcessosTest relies on this for
        // its zero-item check.
        sql("INSERT INTO detovp (id_ovp, icodintpro, qqtd, vuniliquido) VALUES (?, ?, ?, ?)", idOvp, icodintpro, qtd, preco);
    }

    /** Clients, products, payment conditions and note types of company 1, through the app's syncs. */
    protected MainActivity cadastros() {
        MainActivity main = empresaCarregada();
        // Each sync is waited for before the next menu item is clicked.
        for (int item : new int[]{R.id.sinc_clientes, R.id.sinc_produtos, R.id.sinc_formas, R.id.sinc_tiponota}) sincroniza(main, item);
        return main;
    }

    /** Hands the caller what the screen it started set as its result when it finished. */
    protected static void devolve(Activity quem, Activity filha) {
        // Passes the child's own start intent, result code and result data to quem's
        // onActivityResult, then runs the looper so any refresh it posts happens.
        shadowOf(quem).receiveResult(filha.getIntent(), shadowOf(filha).getResultCode(), shadowOf(filha).getResultIntent());
        ocioso();
    }

    /** Waits until the progress dialog of the last sync task is gone. */
    protected static void esperaProgresso() {
        // Looks at the latest dialog of any kind, so call it after the progress dialog has shown
        // and before any other dialog opens.
        espera(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    protected void sql(String sql, Object... args) {
        // Arguments bind to ? in order. Use it for setup and for changes the screens themselves
        // would not make.
        SQLiteDatabase db = new DataHelper(app).getWritableDatabase();
        db.execSQL(sql, args);
    }

    protected List<String> consulta(String sql) {
        List<String> linhas = new ArrayList<>();
        // Each column is read as a string and joined with |. A NULL becomes "null" through
        // StringBuilder.append, so a row (2, NULL) reads "2|null".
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
        // Gives up after 60 seconds. Each round first runs the main looper's queued work, since
        // results posted to it only take effect then, then checks, then sleeps 50 ms.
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
            // The class comes from the intent's component, so the intent must name an explicit
            // class.
            Class<T> tela = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start, resume and visible, with the
            // intent's extras available from onCreate on.
            T activity = Robolectric.buildActivity(tela, intent).setup().get();
            ocioso();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected <T extends Activity> T abre(Class<T> tela, String... extras) {
        Intent intent = new Intent(app, tela);
        // Extras come as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the last name.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return abre(intent);
    }

    /** Opens the screen the app started last, as Android would. */
    protected <T extends Activity> T abreSeguinte() {
        // getNextStartedActivity removes the intent from the queue, so each started screen is
        // opened at most once.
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
        // Clicks the positive button of the latest alert dialog, whichever screen it belongs to.
        dialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ocioso();
    }

    protected static void escolhe(String opcao) {
        shadowOf(dialogo()).clickOnItem(indice(opcao));
        ocioso();
    }

    private static int indice(String opcao) {
        android.widget.ListAdapter itens = dialogo().getListView().getAdapter();
        // Items are matched with equals, so the dialog's adapter must hold the option strings
        // themselves.
        for (int i = 0; i < itens.getCount(); i++) if (opcao.equals(itens.getItem(i))) return i;
        throw new AssertionError("sem a opção " + opcao);
    }

    protected static String texto(Activity a, int id) {
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }

    /** Every text the view shows, in order. */
    protected static List<String> textos(View v) {
        List<String> lista = new ArrayList<>();
        // An INVISIBLE or GONE view adds nothing, and neither do its children.
        if (v.getVisibility() != View.VISIBLE) return lista;
        // Empty texts are skipped.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) lista.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lista.addAll(textos(((ViewGroup) v).getChildAt(i)));
        }
        return lista;
    }

    /** Draws the view as the screen shows it into a PNG under target/. */
    protected static void foto(View v, String nome) throws IOException {
        // The view must already be laid out, since a zero width or height makes createBitmap
        // throw; the target directory must exist for the file to open.
        Bitmap imagem = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(imagem));
        try (FileOutputStream out = new FileOutputStream("target/" + nome + ".png")) {
            imagem.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
