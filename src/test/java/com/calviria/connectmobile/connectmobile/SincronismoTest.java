/*
 * Exercises registration and synchronisation end to end: the lock date on the registro row, the
 * company sync started from the launcher, saving the user's password, the access gate behind
 * btnovp, the full sync button and each per-table sync job. It also covers failures: a record the
 * app cannot read, a reply cut off partway, and a stopped server. Each case must show its error
 * toast and leave the stored rows as they were. Results are read back with consulta, whose rows
 * come as column values joined by "|", with SQL NULL as "null". The expected counts and values
 * follow from what servidor serves, so changing its data means changing these assertions.
 */
package com.calviria.connectmobile.connectmobile;

import com.calviria.connectmobile.connectmobile.db.RegistroDB;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.Servidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The registration check, the company sync, the user's password, the access gate and every sync job. */
public class SincronismoTest extends Apoio {

    @Test
    public void registroVencidoETravadoEAbreValidaDispositivo() {
        // A lock date one day back makes the registration expired, so launching sends the user to
        // ValidaDispositivo and stores situacao as "t".
        registra(daquiA(-1));
        abre(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertTrue(abreSeguinte() instanceof ValidaDispositivo);
        assertEquals(Arrays.asList("t"), consulta("SELECT situacao FROM registro"));
    }

    @Test
    public void registroValeAteODiaDaTrava() {
        // A lock date of today still counts as registered; expiry only starts the day after.
        registra(daquiA(0));
        assertTrue(new RegistroDB(app).Registrado());
    }

    @Test
    public void sincronismoDeEmpresasGuardaEmpresasVendedorESenhaEAbreLogin() {
        registra(daquiA(30));
        MainActivity main = abre(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // A valid registration opens nothing else on launch, so the activity that starts next
        // comes only from the sync.
        assertEquals(null, shadowOf(app).peekNextStartedActivity());

        shadowOf(main).clickMenuItem(R.id.sinc_empresa);
        confirma();
        // The sync runs off the main thread; waiting for a started activity is how the test knows
        // it finished.
        espera(() -> shadowOf(app).peekNextStartedActivity() != null);

        assertEquals(Arrays.asList("1|1001|ALFA DISTRIBUIDORA LTDA|SP", "2|1002|BETA COMERCIO LTDA|RJ"),
                consulta("SELECT icodemp, icodcli, cnome, cestado FROM cadperemp ORDER BY icodemp"));
        // Names with apostrophes must be stored as sent, here in the address and in the seller's
        // name below.
        assertEquals(Arrays.asList("RUA D'AJUDA"), consulta("SELECT cendereco FROM cadperemp WHERE icodemp = 1"));
        assertEquals(Arrays.asList("7|JOAO D'AVILA|S"), consulta("SELECT icodven, cnomeven, lalterapreco FROM cadven"));
        assertEquals(Arrays.asList("segredo123"), consulta("SELECT senha FROM registro"));
        // The first activity started after the sync is skipped; Login is the one after it.
        abreSeguinte();
        assertTrue(abreSeguinte() instanceof Login);
    }

    @Test
    public void senhaDoUsuarioSoASenhaDoServidorEGuardada() {
        MainActivity main = empresaCarregada();
        // Clearing the password first makes a rejected save show up as "null" below.
        sql("UPDATE cadusu SET csenha = NULL");
        shadowOf(main).clickMenuItem(R.id.usuario);
        Usuarios usuarios = abreSeguinte();

        usuarios.txtsenha.setText("errada");
        usuarios.btnSalvar.performClick();
        confirma();
        // A password that differs from the one the server gave for the registro is refused and not
        // stored.
        assertEquals("Senha inválida.", mensagem(dialogo()));
        assertEquals(Arrays.asList("null"), consulta("SELECT csenha FROM cadusu"));

        usuarios.txtsenha.setText("segredo123");
        usuarios.btnSalvar.performClick();
        confirma();
        assertEquals("Usuário salvo com sucesso.", ShadowToast.getTextOfLatestToast());
        // Once the user holds the right password, a sync job goes through and brings the three
        // note types.
        sincroniza(main, R.id.sinc_tiponota);
        assertEquals(3, consulta("SELECT * FROM cadtipnf").size());
    }

    @Test
    public void acessoBarradoComOAvisoDeCadaFalta() {
        // The gate reports only the first thing missing, so each step below adds one piece and
        // expects the next message.
        MainActivity main = abre(MainActivity.class, "icodemp", "1");
        main.btnovp.performClick();
        assertEquals("Acesso negado.", shadowOf(dialogo()).getTitle());

        // A lock date nine days ahead keeps the registration valid, so the gate moves on to
        // checking the user.
        sql("INSERT INTO registro (situacao, datatrava, url) VALUES ('a', ?, 'http://127.0.0.1:1/x')", daquiA(9));
        main.btnovp.performClick();
        assertEquals("Usuário não carregado", shadowOf(dialogo()).getTitle());

        sql("INSERT INTO cadusu (icodusu, cnomeusu) VALUES (5, 'MARIA SILVA')");
        main.btnovp.performClick();
        // A user row alone is still "not loaded" while registro has no password.
        assertEquals("Usuário não carregado", shadowOf(dialogo()).getTitle());

        sql("UPDATE registro SET senha = 'segredo123'");
        main.btnovp.performClick();
        assertEquals("Vendedor não carregado", shadowOf(dialogo()).getTitle());
        // None of the refusals opened an activity.
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void sincronismoCompletoEnviaETrazTudoEmCadeia() {
        MainActivity main = empresaCarregada();
        // A client made on the device has code 0 and sync 'n'; the full sync must send it and
        // store the server's code, 28, marked 's'.
        sql("INSERT INTO cadcli (icodemp, icodcli, cnome, cnomefan, sync) VALUES (1, 0, 'SILVA & FILHOS', 'NOVO', 'n')");
        int id = processo("v", 1, 1);
        item(id, 1, 2.0, 10.5);

        main.btnsinc.performClick();
        confirma();
        espera(() -> main.status.getVisibility() != android.view.View.VISIBLE);

        assertEquals(Arrays.asList("28|SILVA & FILHOS|s"), consulta("SELECT icodcli, cnome, sync FROM cadcli WHERE cnomefan = 'NOVO'"));
        // 24 clients come from the server plus the local one, giving 25.
        assertEquals(25, consulta("SELECT * FROM cadcli").size());
        assertEquals(6, consulta("SELECT * FROM cadpro").size());
        assertEquals(4, consulta("SELECT * FROM cadcond").size());
        assertEquals(3, consulta("SELECT * FROM cadtipnf").size());
        assertEquals(Arrays.asList("s"), consulta("SELECT sync FROM ovp WHERE id = " + id));
        // Only the single order made above reaches the server.
        assertEquals(1, servidor.processos().size());
    }

    @Test
    public void sincronismoDeClientesTrazTodasAsPaginasDaEmpresa() {
        MainActivity main = empresaCarregada();
        sincroniza(main, R.id.sinc_clientes);
        List<String> clientes = consulta("SELECT icodemp, icodcli FROM cadcli ORDER BY icodcli");
        // 24 clients across all pages. The last one has company -1, so those rows come along with
        // company 1, while company 2 rows are left out.
        assertEquals(24, clientes.size());
        assertEquals("-1|24", clientes.get(23));
        assertEquals(Arrays.asList("WANDA D'AVILA LTDA"), consulta("SELECT cnome FROM cadcli WHERE icodcli = 22"));
        assertTrue(consulta("SELECT * FROM cadcli WHERE icodemp = 2").isEmpty());
    }

    @Test
    public void sincronismoDeProdutosGuardaOsProdutosDaEmpresa() {
        MainActivity main = empresaCarregada();
        sincroniza(main, R.id.sinc_produtos);
        // Rows of company 1 and company -1 arrive; zero prices stay 0 and 1234.5 keeps its
        // decimals.
        assertEquals(Arrays.asList("1|1|A100|ARROZ TIPO 1 5KG|25.9|24|S|22", "1|2|F200|FEIJAO CARIOCA 1KG|8.49|7.9|N|7.5",
                        "1|3|C300|CAFE TORRADO 500G|0|0|S|0", "1|4|A400|ACUCAR CRISTAL 2KG|1234.5|0|S|1000",
                        "-1|5|O500|OLEO DE SOJA 900ML|7.25|6.99|N|0", "-1|6|S600|SAL REFINADO 1KG|2.1|0|S|1.9"),
                consulta("SELECT icodemp, icodintpro, ccodpro, cdescricao, vprcven, vprctab1, lalterapreco, vprcmin FROM cadpro ORDER BY icodintpro"));
    }

    @Test
    public void sincronismoDeFormasDePagamentoGuardaAsDaEmpresa() {
        MainActivity main = empresaCarregada();
        sincroniza(main, R.id.sinc_formas);
        assertEquals(Arrays.asList("1|A VISTA|0|5", "2|30/60/90 DIAS|2.25|0", "3|BOLETO 28 DIAS|1.5|0", "4|CARTAO DE CREDITO|0|0"),
                consulta("SELECT icodcond, cdescricao, pjuros, pdesconto FROM cadcond ORDER BY icodcond"));
    }

    @Test
    public void sincronismoDeTiposDeNotaGuardaOsDaEmpresa() {
        MainActivity main = empresaCarregada();
        sincroniza(main, R.id.sinc_tiponota);
        assertEquals(Arrays.asList("1|1|VENDA DE MERCADORIA", "1|2|BONIFICACAO", "-1|3|REMESSA PARA DEMONSTRACAO"),
                consulta("SELECT icodemp, icodtipnf, cdescricao FROM cadtipnf ORDER BY icodtipnf"));
    }

    @Test
    public void sincronismoDeOrcamentosEnviaSoOsOrcamentosETrazONumero() {
        MainActivity main = empresaCarregada();
        // Only the "o" process is sent by this job, while the "v" one stays unsent with no process
        // number.
        int orcamento = processo("o", 1, 2);
        item(orcamento, 5, 3.0, 7.25);
        int venda = processo("v", 1, 2);
        item(venda, 2, 1.0, 8.49);

        sincroniza(main, R.id.sinc_orcamentos);
        // The proc column holds the key under which the server filed the process, which links the
        // local row to what was received.
        String recibo = consulta("SELECT proc FROM ovp WHERE id = " + orcamento + " AND sync = 's'").get(0);
        Servidor.Processo enviado = servidor.processos().get(recibo);
        assertEquals("o", enviado.cabecalho.get("cprocesso"));
        assertEquals("3.0", enviado.itens.get(0).get("qqtd"));
        assertEquals(Arrays.asList("n|0"), consulta("SELECT sync, COALESCE(icodprocesso, 0) FROM ovp WHERE id = " + venda));

        sincroniza(main, R.id.sinc_orcamentos);
        // The second run of the same job fetches the number the server gave the sent process.
        assertEquals(Arrays.asList(String.valueOf(enviado.numero)), consulta("SELECT icodprocesso FROM ovp WHERE id = " + orcamento));
    }

    @Test
    public void registroQueNaoSeLeEPuladoComAvisoEOsOutrosFicam() throws Exception {
        // Each table gets one short record it cannot read, so every job has one bad row among the
        // good ones.
        servidorCom("cadperemp:3||1003||X||", "cadcli:1||30||ZECA||", "cadpro:1||9||X900||", "cadcond:1||9||RUIM||", "cadtipnf:1||9||");
        MainActivity main = empresaCarregada();
        assertTrue(ShadowToast.showedToast("Erro ao gravar empresa."));
        // The unreadable company is skipped, but the other two and the seller are still stored.
        assertEquals(2, consulta("SELECT * FROM cadperemp").size());
        assertEquals(Arrays.asList("7"), consulta("SELECT icodven FROM cadven"));

        main.btnsinc.performClick();
        confirma();
        espera(() -> main.status.getVisibility() != android.view.View.VISIBLE);
        for (String aviso : new String[]{"Erro ao gravar cliente.", "Erro ao gravar produto.", "Erro ao gravar formas de pagamento.", "Erro ao gravar tipos de nota."}) {
            assertTrue(aviso, ShadowToast.showedToast(aviso));
        }
        // The bad rows are skipped, and these counts match a clean sync.
        assertEquals(24, consulta("SELECT * FROM cadcli").size());
        assertEquals(6, consulta("SELECT * FROM cadpro").size());
        assertEquals(4, consulta("SELECT * FROM cadcond").size());
        assertEquals(3, consulta("SELECT * FROM cadtipnf").size());
    }

    @Test
    public void paginaDeClientesCortadaAvisaEGuardaOsClientesDeAntes() throws Exception {
        MainActivity main = empresaCarregada();
        sincroniza(main, R.id.sinc_clientes);
        List<String> antes = consulta("SELECT icodcli, cnome, sync FROM cadcli ORDER BY icodcli");
        // The cut is for the clients page requested after the last id 20, so earlier pages have
        // already arrived when the reply breaks.
        sql("UPDATE registro SET url = ?", enderecoQueCorta(p -> p.contains("<processo>cadcli</processo>") && p.contains("<ultid>20</ultid>")));

        sincroniza(main, R.id.sinc_clientes);
        assertEquals("Erro no sincronismo de clientes.", ShadowToast.getTextOfLatestToast());
        // A broken page leaves the client table exactly as it was before the run, with no partial
        // page kept.
        assertEquals(antes, consulta("SELECT icodcli, cnome, sync FROM cadcli ORDER BY icodcli"));
    }

    @Test
    public void servidorForaDoArCadaSincronismoAvisaOErroEGuardaOQueTinha() {
        MainActivity main = cadastros();
        String tabelas = "SELECT (SELECT COUNT(*) FROM cadperemp), (SELECT COUNT(*) FROM cadcli), (SELECT COUNT(*) FROM cadpro), " +
                "(SELECT COUNT(*) FROM cadcond), (SELECT COUNT(*) FROM cadtipnf)";
        List<String> antes = consulta(tabelas);
        // With the server stopped, every job fails at its first request.
        servidor.para();

        shadowOf(main).clickMenuItem(R.id.sinc_empresa);
        confirma();
        espera(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("Erro no sincronismo de empresa.", ShadowToast.getTextOfLatestToast());
        int[] itens = {R.id.sinc_clientes, R.id.sinc_produtos, R.id.sinc_formas, R.id.sinc_tiponota};
        String[] avisos = {"clientes", "produtos", "formas de pagamento", "tipos de nota"};
        for (int i = 0; i < itens.length; i++) {
            sincroniza(main, itens[i]);
            assertEquals("Erro no sincronismo de " + avisos[i] + ".", ShadowToast.getTextOfLatestToast());
        }
        // No table changed count after all five failures.
        assertEquals(antes, consulta(tabelas));
    }

    @Test
    public void envioCortadoDeUmProcessoAvisaEOsOutrosSeguem() throws Exception {
        MainActivity main = empresaCarregada();
        int comObs = processo("o", 1, 2);
        item(comObs, 5, 3.0, 7.25);
        // The note has an ampersand and a less-than sign, and must reach the server unchanged
        // inside the XML request.
        sql("UPDATE ovp SET cobs = 'Entregar a Pedro & Paulo (altura < 2m)' WHERE id = ?", comObs);
        int cortado = processo("o", 1, 2);
        item(cortado, 2, 1.0, 8.49);
        // The predicate is a lambda, so its counter must be a mutable object rather than a local
        // int; only the first proc_put request is cut.
        AtomicInteger envios = new AtomicInteger();
        sql("UPDATE registro SET url = ?", enderecoQueCorta(p -> p.contains("<processo>proc_put</processo>") && envios.getAndIncrement() == 0));

        sincroniza(main, R.id.sinc_orcamentos);
        assertTrue(ShadowToast.showedToast("Erro no sincronismo de processos."));
        // Only one of the two processes is left unsent, and the other run carries on.
        assertEquals(Arrays.asList("s", "n"), consulta("SELECT sync FROM ovp ORDER BY id"));
        Servidor.Processo enviado = servidor.processos().get(consulta("SELECT proc FROM ovp WHERE id = " + comObs).get(0));
        assertEquals("Entregar a Pedro & Paulo (altura < 2m)", enviado.cabecalho.get("cobs"));

        ShadowToast.reset();
        AtomicInteger pedidos = new AtomicInteger();
        // This time the first request for numbers is cut, so both processes stay sent but
        // unnumbered until the next run.
        sql("UPDATE registro SET url = ?", enderecoQueCorta(p -> p.contains("<processo>proc_get</processo>") && pedidos.getAndIncrement() == 0));
        sincroniza(main, R.id.sinc_orcamentos);
        assertTrue(ShadowToast.showedToast("Erro no sincronismo de processos."));
        assertEquals(Arrays.asList("s|0", "s|0"), consulta("SELECT sync, COALESCE(icodprocesso, 0) FROM ovp ORDER BY id"));
        sincroniza(main, R.id.sinc_orcamentos);
        // the server kept the first send of the one whose reply broke off, so the numbers are 2 and 3
        assertEquals(Arrays.asList("s|2", "s|3"), consulta("SELECT sync, icodprocesso FROM ovp ORDER BY id"));
    }
}
