/*
 * Covers the quote, sale and order flow. Ovp lists the processes, TypeOvp edits one ovp row, and
 * DetOvp edits its detovp items. Opening TypeOvp for a new process inserts a draft row, which
 * cancel or back removes again. Picks from the client, condition, note type and product lists
 * reach the screen that opened them only through devolve. Some tests build processes straight
 * through processo and item, open the screens with the extras icodemp, param (the ovp id), param2
 * and param3, and check the stored rows with consulta.
 */
package com.calviria.connectmobile.connectmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Quotes, sales and orders: the draft, its items, finishing, cancelling, the list, delete and sync one. */
public class ProcessosTest extends Apoio {

    /**
     * The Ovp list from the last novoProcesso. Tests later hand TypeOvp's result back to it or
     * press its button again.
     */
    private Ovp ovp;

    /** From MainActivity through Ovp to a new draft. */
    private TypeOvp novoProcesso(MainActivity main) {
        // Two screens: the main button opens Ovp, and Ovp's own button opens the TypeOvp form.
        main.btnovp.performClick();
        ovp = abreSeguinte();
        ovp.btnovp.performClick();
        return abreSeguinte();
    }

    /** Taps the icon and picks the given row of the list screen it opens. */
    private void escolheNaLista(Activity tela, View icone, int linha) {
        icone.performClick();
        Activity lista = abreSeguinte();
        shadowOf((ListView) lista.findViewById(R.id.lstResultados)).performItemClick(linha);
        // The picker's result is handed back by hand to the screen that opened it.
        devolve(tela, lista);
    }

    private static View linha(ListView lista, int posicao) {
        return lista.getAdapter().getView(posicao, null, lista);
    }

    private static void data(int ano, int mes, int dia) {
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so mes 11 is passed as 10.
        d.updateDate(ano, mes - 1, dia);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ocioso();
    }

    private static void digita(String valor) {
        ((EditText) dialogo().findViewById(R.id.editTextDialogUserInput)).setText(valor);
        confirma();
    }

    @Test
    public void novoProcessoAteAVendaNaLista() throws Exception {
        TypeOvp tela = novoProcesso(cadastros());
        assertEquals("Novo Processo", texto(tela, R.id.titulotela));
        escolheNaLista(tela, tela.imgcliente, 1);
        escolheNaLista(tela, tela.imgcondicao, 1);
        escolheNaLista(tela, tela.imgtiponota, 2);
        assertEquals("000002 BRUNO MERCADO LTDA A VISTA VENDA DE MERCADORIA", texto(tela, R.id.txticodcli) + " " +
                texto(tela, R.id.txtcnome) + " " + texto(tela, R.id.txtccondicao) + " " + texto(tela, R.id.txtctiponota));

        tela.imgemissao.performClick();
        data(2026, 11, 20);
        tela.imgentrega.performClick();
        data(2026, 12, 5);
        assertEquals("20/11/2026 05/12/2026", texto(tela, R.id.txtddatemi) + " " + texto(tela, R.id.txtddatentrega));
        // A long press on the delivery row clears the date. The field shows the empty mask, and
        // ddatentrega reads null below.
        tela.rlentrega.performLongClick();
        assertEquals("  /  /    ", texto(tela, R.id.txtddatentrega));
        tela.imgobs.performClick();
        digita("ENTREGAR PELA MANHA");
        // Each choice is written to the draft row at once, before finishing.
        assertEquals(Arrays.asList("2|1|1|20/11/2026|null|ENTREGAR PELA MANHA"),
                consulta("SELECT icodcli, icodcond, icodtipnf, ddatemi, ddatentrega, cobs FROM ovp"));

        tela.btnprodutos.performClick();
        DetOvp itens = abreSeguinte();
        escolheNaLista(itens, itens.btnovp, 1);
        // Back from DetOvp hands its result to the form, which recounts the items and totals.
        itens.onBackPressed();
        devolve(tela, itens);
        assertEquals("Qtd. de Itens: 1", texto(tela, R.id.txtqtd));
        assertEquals("Valor Total: R$ 23,50", texto(tela, R.id.txttotal));
        String desconto = texto(tela, R.id.txtdesconto), liquido = texto(tela, R.id.txtliquido);
        // 5% of 23,50 is 1.175, shown as 1,18; the net is shown as 22,32.
        assertEquals("Desconto: 5% - R$ 1,18 Total Líquido: R$ 22,32", desconto + " " + liquido);
        foto(tela.getWindow().getDecorView(), "processo");

        tela.btnfinalizar.performClick();
        // Finishing first asks for the process type from a list of options, then asks to confirm.
        escolhe("Venda");
        assertEquals("Confirma os dados da venda?", mensagem(dialogo()));
        confirma();
        assertTrue(tela.isFinishing());
        devolve(ovp, tela);
        View linha = linha(ovp.lstResultados, 0);
        assertEquals("2 - BRUNO MERCADO LTDA", ((TextView) linha.findViewById(R.id.txtccliente)).getText().toString());
        assertEquals("Qtd. de Itens: 1", ((TextView) linha.findViewById(R.id.txtcqtd)).getText().toString());
        assertEquals("Valor Total: R$ 23,50", ((TextView) linha.findViewById(R.id.txtctotal)).getText().toString());
        // The list row shows the same amounts as the form, with the percentage left out of the
        // discount.
        assertEquals(desconto.replace("5% - ", ""), ((TextView) linha.findViewById(R.id.txtcdesconto)).getText().toString());
        assertEquals(liquido, ((TextView) linha.findViewById(R.id.txtcliquido)).getText().toString());
        // The red label and the not-synced sale icon mark a sale still at sync 'n'.
        assertEquals(Color.parseColor("#A02C2C"), ((TextView) linha.findViewById(R.id.txtcprocesso)).getCurrentTextColor());
        assertEquals(R.drawable.ic_venda_nao_sinc, shadowOf(((ImageView) linha.findViewById(R.id.imgproc)).getDrawable()).getCreatedFromResId());
        assertEquals(Arrays.asList("v|n"), consulta("SELECT cprocesso, sync FROM ovp"));
        foto(ovp.getWindow().getDecorView(), "ovp");
    }

    @Test
    public void itensComPrecoDaTabelaDoClienteQuantidadePrecoMinimoEExclusao() throws Exception {
        cadastros();
        int id = processo("v", 2, 1);
        DetOvp itens = abre(DetOvp.class, "icodemp", "1", "param", String.valueOf(id), "param2", "n", "param3", "2");
        // Picker rows 1, 3 and 2 give products 1, 2 and 3 in that order, each with quantity 1.
        escolheNaLista(itens, itens.btnovp, 1);
        escolheNaLista(itens, itens.btnovp, 3);
        escolheNaLista(itens, itens.btnovp, 2);
        assertEquals(Arrays.asList("1|1|23.5", "2|1|8.49", "3|1|18.75"), consulta("SELECT icodintpro, qqtd, vuniliquido FROM detovp ORDER BY id"));

        linha(itens.lstResultados, 1).findViewById(R.id.imgedit).performClick();
        AlertDialog primeira = dialogo();
        // Quantity 0 is refused: a new input dialog replaces the first one, and 3 is then
        // accepted.
        digita("0");
        assertNotSame(primeira, dialogo());
        digita("3");

        linha(itens.lstResultados, 0).findViewById(R.id.imgedit).performClick();
        escolhe("Alterar Preço");
        // 21 is below the product's minimum price and is refused with a message; 24 is accepted.
        digita("21");
        assertEquals("O valor informado está abaixo do preço mínimo.", mensagem(dialogo()));
        linha(itens.lstResultados, 0).findViewById(R.id.imgedit).performClick();
        escolhe("Alterar Preço");
        digita("24");
        // 24 × 1 + 8.49 × 3 + 18.75 × 1 = 24 + 25.47 + 18.75 = 68.22.
        assertEquals("Total dos Produtos: R$ 68,22", texto(itens, R.id.txttotal));
        foto(itens.getWindow().getDecorView(), "itens");

        linha(itens.lstResultados, 2).findViewById(R.id.imgdel).performClick();
        confirma();
        assertEquals(Arrays.asList("1|1|24", "2|3|8.49"), consulta("SELECT icodintpro, qqtd, vuniliquido FROM detovp ORDER BY id"));
        // With row 2 (18.75) deleted: 24 + 25.47 = 49.47.
        assertEquals("Total dos Produtos: R$ 49,47", texto(itens, R.id.txttotal));
    }

    @Test
    public void precoSoSeOItemNaoTemPrecoOuProdutoEVendedorPermitem() {
        cadastros();
        int id = processo("v", 2, 1);
        item(id, 2, 1, 0);
        item(id, 2, 1, 8.49);
        item(id, 1, 1, 23.5);
        DetOvp itens = abre(DetOvp.class, "icodemp", "1", "param", String.valueOf(id), "param2", "n", "param3", "2");

        linha(itens.lstResultados, 0).findViewById(R.id.imgedit).performClick();
        // Row 0 has no price, so its edit offers a two-option list. Rows 1 and 2 go straight to
        // the input dialog, row 2 even after lalterapreco is set to 'N'.
        assertEquals(2, dialogo().getListView().getCount());
        linha(itens.lstResultados, 1).findViewById(R.id.imgedit).performClick();
        assertTrue(dialogo().findViewById(R.id.editTextDialogUserInput) != null);
        sql("UPDATE cadven SET lalterapreco = 'N'");
        linha(itens.lstResultados, 2).findViewById(R.id.imgedit).performClick();
        assertTrue(dialogo().findViewById(R.id.editTextDialogUserInput) != null);
    }

    @Test
    public void finalizarRecusadoSemClienteFormaOuItensEComItemZerado() {
        TypeOvp tela = novoProcesso(cadastros());
        tela.btnfinalizar.performClick();
        assertEquals("Informe o cliente.", mensagem(dialogo()));
        escolheNaLista(tela, tela.imgcliente, 1);
        tela.btnfinalizar.performClick();
        assertEquals("Informe a forma de pagamento.", mensagem(dialogo()));
        escolheNaLista(tela, tela.imgcondicao, 1);
        tela.btnfinalizar.performClick();
        assertEquals("Impossível finalizar processo sem ítens.", mensagem(dialogo()));
        // The zeroed item goes straight into the draft's id, and the finish check still finds it
        // in the database.
        item(tela.ovp.getId(), 1, 0, 23.5);
        tela.btnfinalizar.performClick();
        assertEquals("Alguns itens estão com valores e ou quantidades zerados.", mensagem(dialogo()));
        // Each refusal leaves cprocesso NULL, so the draft never finished.
        assertEquals(Arrays.asList("null"), consulta("SELECT cprocesso FROM ovp"));
    }

    @Test
    public void cancelarOuVoltarDescartaONovoPerguntandoSeHaCliente() {
        MainActivity main = cadastros();
        TypeOvp tela = novoProcesso(main);
        // Opening the form has already inserted the draft row.
        assertEquals(1, consulta("SELECT * FROM ovp").size());
        tela.btncancelar.performClick();
        assertTrue(tela.isFinishing());
        assertTrue(consulta("SELECT * FROM ovp").isEmpty());

        ovp.btnovp.performClick();
        tela = abreSeguinte();
        escolheNaLista(tela, tela.imgcliente, 1);
        tela.onBackPressed();
        // With a client chosen, back asks first; with none, cancel discarded the draft at once.
        assertEquals("Cancelar inclusão do processo?", mensagem(dialogo()));
        assertFalse(tela.isFinishing());
        confirma();
        assertTrue(tela.isFinishing());
        assertTrue(consulta("SELECT * FROM ovp").isEmpty());
    }

    @Test
    public void cancelarEdicaoPerguntaEMantemOProcesso() {
        cadastros();
        int id = processo("v", 2, 1);
        item(id, 1, 1, 23.5);
        TypeOvp tela = abre(TypeOvp.class, "icodemp", "1", "param", String.valueOf(id));
        assertEquals("Edição de Venda", texto(tela, R.id.titulotela));
        tela.btncancelar.performClick();
        // For a stored process, confirming only closes the form, and the row stays.
        assertEquals("Cancelar edição do venda?", mensagem(dialogo()));
        confirma();
        assertTrue(tela.isFinishing());
        assertEquals(1, consulta("SELECT * FROM ovp").size());
    }

    @Test
    public void listaEditaEExcluiProcessoComSeusItens() {
        MainActivity main = cadastros();
        int venda = processo("v", 2, 1);
        item(venda, 1, 2, 23.5);
        int orcamento = processo("o", 1, 2);
        item(orcamento, 2, 1, 8.49);
        // newest issue date first, whatever the day of the month
        sql("UPDATE ovp SET ddatemi = '02/12/2026' WHERE id = ?", venda);
        sql("UPDATE ovp SET ddatemi = '15/11/2026' WHERE id = ?", orcamento);
        main.btnovp.performClick();
        Ovp lista = abreSeguinte();
        assertEquals("2 Registros", texto(lista, R.id.txtcontator));

        linha(lista.lstResultados, 0).findViewById(R.id.imgedit).performClick();
        TypeOvp tela = abreSeguinte();
        assertEquals("Edição de Venda BRUNO MERCADO LTDA", texto(tela, R.id.titulotela) + " " + texto(tela, R.id.txtcnome));

        linha(lista.lstResultados, 1).findViewById(R.id.imgdel).performClick();
        // Deleting a process also deletes its detovp items, as the next two checks show.
        assertEquals("Confirma e exclusão do orcamento selecionado?", mensagem(dialogo()));
        confirma();
        assertEquals(Arrays.asList(String.valueOf(venda)), consulta("SELECT id FROM ovp"));
        assertEquals(Arrays.asList(String.valueOf(venda)), consulta("SELECT id_ovp FROM detovp"));
        assertEquals("1 Registros", texto(lista, R.id.txtcontator));
    }

    @Test
    public void sincronizaUmProcessoTrazONumeroEAbreSoParaLeitura() {
        MainActivity main = cadastros();
        int venda = processo("v", 2, 1);
        item(venda, 1, 2, 23.5);
        main.btnovp.performClick();
        Ovp lista = abreSeguinte();

        linha(lista.lstResultados, 0).findViewById(R.id.imgsinc).performClick();
        confirma();
        esperaProgresso();
        // The first sync marks the sale 's' but leaves icodprocesso NULL or 0. The second tap
        // brings back number 1.
        assertEquals(Arrays.asList("s|0"), consulta("SELECT sync, COALESCE(icodprocesso, 0) FROM ovp"));
        linha(lista.lstResultados, 0).findViewById(R.id.imgsinc).performClick();
        confirma();
        esperaProgresso();
        assertEquals(Arrays.asList("s|1"), consulta("SELECT sync, icodprocesso FROM ovp"));

        main.btnovp.performClick();
        lista = abreSeguinte();
        View linha = linha(lista.lstResultados, 0);
        // A synced process shows its number padded to six digits, with no sync icon.
        assertEquals("VENDA: 000001", ((TextView) linha.findViewById(R.id.txtcprocesso)).getText().toString());
        assertEquals(View.INVISIBLE, linha.findViewById(R.id.imgsinc).getVisibility());
        linha.findViewById(R.id.imgedit).performClick();
        TypeOvp tela = abreSeguinte();
        assertEquals(View.INVISIBLE, tela.imgcliente.getVisibility());
        // Opened from a synced row, the form is read-only: the picker icons are hidden and the
        // footer height is 0.
        assertEquals(0, tela.rodape.getLayoutParams().height);
    }
}
