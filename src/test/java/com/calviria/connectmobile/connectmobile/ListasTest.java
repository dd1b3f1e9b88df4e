/*
 * Opens each list screen through the drawer or menus of a MainActivity whose company 1 data came
 * in through the app's syncs. It checks the count line, how rows are formatted and the search
 * filter. Opened with param "ovp", tapping a row must finish the screen with the row's code as the
 * result code. Rows are read by asking the adapter for a new view of a position, not from what is
 * on screen. It also covers the company list, login with its company spinner, the device data
 * screen and pressing back twice to close.
 */
package com.calviria.connectmobile.connectmobile;

import android.app.Activity;
import android.os.Build;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lists and pickers, client details, companies, login, device data and the drawer. */
public class ListasTest extends Apoio {

    private void gaveta(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        ocioso();
    }

    private static String daLinha(Activity lista, int posicao, int id) {
        ListView lv = (ListView) lista.findViewById(R.id.lstResultados);
        // getView with a null convertView builds a new row, so the position need not be on screen.
        return ((TextView) lv.getAdapter().getView(posicao, null, lv).findViewById(id)).getText().toString();
    }

    private static int contagem(Activity lista) {
        return ((ListView) lista.findViewById(R.id.lstResultados)).getAdapter().getCount();
    }

    /**
     * The tests read the count right after setting the text, with no looper run in between.
     */
    private static void pesquisa(Activity lista, String texto) {
        ((TextView) lista.findViewById(R.id.txtPesquisa)).setText(texto);
    }

    /** Opens the list as a picker and returns the code it hands back for the row. */
    private int codigoEscolhido(Class<? extends Activity> tela, int linha) {
        // param "ovp" opens the list as a picker. The row's code comes back as the result code,
        // not in an intent.
        Activity lista = abre(tela, "param", "ovp", "icodemp", "1");
        shadowOf((ListView) lista.findViewById(R.id.lstResultados)).performItemClick(linha);
        assertTrue(lista.isFinishing());
        return shadowOf(lista).getResultCode();
    }

    @Test
    public void clientesListaFiltraMostraDadosEEscolhe() throws Exception {
        MainActivity main = cadastros();
        gaveta(main, R.id.nav_clientes);
        Clientes clientes = abreSeguinte();
        // Counts show as "N Registros"; 24 is the number of company 1 clients in the server data.
        assertEquals("24 Registros", texto(clientes, R.id.txtcontator));
        assertEquals("ANA MERCADO LTDA", daLinha(clientes, 0, R.id.txtcnome));
        foto(clientes.getWindow().getDecorView(), "clientes");
        pesquisa(clientes, "bruno mercado");
        assertEquals("1 Registros", texto(clientes, R.id.txtcontator));
        // Words in another order still find the same first row.
        pesquisa(clientes, "mercado ana");
        assertEquals("ANA MERCADO LTDA", daLinha(clientes, 0, R.id.txtcnome));

        ListView lv = (ListView) clientes.findViewById(R.id.lstResultados);
        // imgreg on a row opens the client details instead of picking the row.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.imgreg).performClick();
        DadosClientes dados = abreSeguinte();
        assertEquals("000001 ANA MERCADO LTDA 1130000001", texto(dados, R.id.txticodcli) + " " +
                texto(dados, R.id.txtcnome) + " " + texto(dados, R.id.txtfone1));

        // Row 1 of the picker returns client code 2.
        assertEquals(2, codigoEscolhido(Clientes.class, 1));
        sql("INSERT INTO cadcli (icodemp, icodcli, cnome, cnomefan, sync) VALUES (1, 0, 'AAA EM ANALISE', '', 'n')");
        Clientes picker = abre(Clientes.class, "param", "ovp", "icodemp", "1");
        ListView lista = (ListView) picker.findViewById(R.id.lstResultados);
        // A view built for row 1 is passed back as convertView for row 0. This checks that a
        // reused row clears the code text for a client with icodcli 0.
        View reciclada = lista.getAdapter().getView(1, null, lista);
        assertEquals("", ((TextView) lista.getAdapter().getView(0, reciclada, lista).findViewById(R.id.txticodcli)).getText().toString());
        shadowOf(lista).performItemClick(0);
        // A client not yet sent cannot be picked: the picker shows a dialog and stays open.
        assertEquals("Cliente em análise", shadowOf(dialogo()).getTitle());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void produtosListaFormataFiltraEEscolhe() {
        gaveta(cadastros(), R.id.nav_produtos);
        Produtos produtos = abreSeguinte();
        assertEquals("6 Registros", texto(produtos, R.id.txtcontator));
        // Prices use a dot for thousands and a comma with two decimals; stock uses three decimals,
        // with the unit after |.
        assertEquals("Preço de Venda R$: 1.234,50", daLinha(produtos, 0, R.id.txtcprecovenda));
        assertEquals("Estoque: 12,000 | UN", daLinha(produtos, 0, R.id.txtcestoque));
        // The search also matches product codes, ignoring case.
        pesquisa(produtos, "f200");
        assertEquals("FEIJAO CARIOCA 1KG", daLinha(produtos, 0, R.id.txtcdescricao));
        pesquisa(produtos, "oleo");
        assertEquals(1, contagem(produtos));
        assertEquals(4, codigoEscolhido(Produtos.class, 0));
    }

    @Test
    public void condicoesListaFormataFiltraEEscolhe() {
        gaveta(cadastros(), R.id.nav_formas);
        Condicoes condicoes = abreSeguinte();
        assertEquals("4 Registros", texto(condicoes, R.id.txtcontator));
        // Percentages show one decimal, with a comma.
        assertEquals("Juros: 2,2 %", daLinha(condicoes, 0, R.id.txtcjuros));
        assertEquals("Desconto: 5,0 %", daLinha(condicoes, 1, R.id.txtcdescontos));
        pesquisa(condicoes, "boleto");
        assertEquals("000003", daLinha(condicoes, 0, R.id.txticodcond));
        // codigoEscolhido opens a new, unfiltered picker; its row 1 returns condition 1.
        assertEquals(1, codigoEscolhido(Condicoes.class, 1));
    }

    @Test
    public void tiposDeNotaListaFiltraEEscolhe() {
        gaveta(cadastros(), R.id.nav_tiponota);
        TipoNota tipos = abreSeguinte();
        assertEquals("3 Registros", texto(tipos, R.id.txtcontator));
        // Row 0 holds code 2, so rows are not listed in code order.
        assertEquals("000002", daLinha(tipos, 0, R.id.txticodtipnf));
        pesquisa(tipos, "remessa");
        assertEquals(1, contagem(tipos));
        assertEquals(1, codigoEscolhido(TipoNota.class, 2));
    }

    @Test
    public void empresasListaAsEmpresasRegistradasComOUsuario() {
        MainActivity main = empresaCarregada();
        shadowOf(main).clickMenuItem(R.id.empresa);
        Empresas empresas = abreSeguinte();
        assertEquals("MARIA SILVA", texto(empresas, R.id.lblusuario));
        // Two rows, one for each regempresas row written by registra.
        assertEquals(2, contagem(empresas));
        assertEquals("1002 BETA COMERCIO LTDA", daLinha(empresas, 1, R.id.lblcodemp) + " " + daLinha(empresas, 1, R.id.lblcnome));
    }

    @Test
    public void loginAbreAEmpresaEscolhidaETrocaDeEmpresa() {
        empresaCarregada();
        Login login = abre(Login.class);
        assertEquals("MARIA SILVA", texto(login, R.id.txtuser));
        ((Spinner) login.findViewById(R.id.txtempresa)).setSelection(1);
        login.btnacesso.performClick();
        // Login shows a progress dialog, and the next screen is started only after it closes.
        esperaProgresso();
        MainActivity main = abreSeguinte();
        assertEquals("1002", String.valueOf(main.getTitle()));
        assertEquals("BETA COMERCIO LTDA", String.valueOf(main.getSupportActionBar().getSubtitle()));

        gaveta(main, R.id.nav_troca_empresa);
        assertTrue(abreSeguinte() instanceof Login);
        // With one regempresas row left, switching company shows a message and opens nothing.
        sql("DELETE FROM regempresas WHERE icodcli = 1001");
        gaveta(main, R.id.nav_troca_empresa);
        assertEquals("Dispositivo configurado para uma única empresa.", mensagem(dialogo()));
    }

    @Test
    public void loginSemEmpresasNaoAbreNada() {
        // Registered, but the company sync never ran, so the login has nothing to open.
        registra(daquiA(365));
        Login login = abre(Login.class);
        login.btnacesso.performClick();
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void dadosDoDispositivo() {
        MainActivity main = abre(MainActivity.class, "icodemp", "1");
        shadowOf(main).clickMenuItem(R.id.info);
        Device_Info info = abreSeguinte();
        // Model and SDK come from Build, so the expected values are whatever Robolectric reports.
        assertEquals(Build.MODEL + " " + Build.VERSION.SDK, texto(info, R.id.txtmodel) + " " + texto(info, R.id.txtsdk));
    }

    @Test
    public void gavetaEmDesenvolvimentoEVoltarDuasVezesFecha() throws Exception {
        MainActivity main = empresaCarregada();
        foto(main.getWindow().getDecorView(), "principal");
        gaveta(main, R.id.nav_visitas);
        assertEquals("Recurso ainda em desenvolvimento", mensagem(dialogo()));
        // The first back only warns with a toast; the second back finishes the activity.
        main.onBackPressed();
        assertEquals("Pressione o botão voltar novamente para fechar o aplicativo.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
