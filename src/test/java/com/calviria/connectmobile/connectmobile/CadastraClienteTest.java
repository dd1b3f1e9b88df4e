/*
 * Runs the new-client form end to end. After the company sync, the client list's menu opens the
 * form, and the test types into its fields and saves. It then checks the stored row, that
 * ClientesDB.ClientesPut returns the row for sending, and that the list shows it with no code.
 */
package com.calviria.connectmobile.connectmobile;

import android.widget.ListView;
import android.widget.TextView;

import com.calviria.connectmobile.connectmobile.db.ClientesDB;
import com.calviria.connectmobile.connectmobile.pojo.EntClientes;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The new-client form that the client list opens. */
public class CadastraClienteTest extends Apoio {

    @Test
    public void novoClienteFicaParaEnvioEApareceSemCodigo() {
        empresaCarregada();
        Clientes clientes = abre(Clientes.class, "icodemp", "1");
        shadowOf(clientes).clickMenuItem(R.id.itcadastro);
        CadastraCliente cadastro = abreSeguinte();
        // The title is what EmpresaDB gives as the client code of company 1.
        assertEquals("1001", String.valueOf(cadastro.getSupportActionBar().getTitle()));

        cadastro.txtcnome.setText("CASA NOVA LTDA");
        cadastro.txtcnomefan.setText("CASA NOVA");
        cadastro.txtfone1.setText("11987654321");
        cadastro.txtcep.setText("20040020");
        cadastro.txtestado.setText("SP");
        // The masks format while typing: 11 phone digits show as (11)9876-54321 and 8 CEP digits
        // as 20040-020.
        assertEquals("(11)9876-54321 20040-020", cadastro.txtfone1.getText() + " " + cadastro.txtcep.getText());
        cadastro.btnsalvar.performClick();
        assertEquals("Cliente salvo com sucesso.", ShadowToast.getTextOfLatestToast());
        assertTrue(cadastro.isFinishing());

        // Only the digits are stored. crgins and cfone2res are '' rather than NULL, so they appear
        // as nothing between the | marks, not as "null".
        assertEquals(Arrays.asList("1|0|CASA NOVA LTDA|CASA NOVA||11987654321||20040020|SP|n"),
                consulta("SELECT icodemp, icodcli, cnome, cnomefan, crgins, cfone1res, cfone2res, ccepres, cestadores, sync FROM cadcli"));
        // The unsent row is what ClientesPut returns for company 1.
        List<EntClientes> aEnviar = new ClientesDB(app).ClientesPut(1);
        assertEquals("CASA NOVA LTDA", aEnviar.get(0).getCnome());

        ListView lista = (ListView) abre(Clientes.class, "icodemp", "1").findViewById(R.id.lstResultados);
        android.view.View linha = lista.getAdapter().getView(0, null, lista);
        assertEquals("CASA NOVA LTDA", ((TextView) linha.findViewById(R.id.txtcnome)).getText().toString());
        // A client stored with icodcli 0 shows an empty code in the list.
        assertEquals("", ((TextView) linha.findViewById(R.id.txticodcli)).getText().toString());
    }
}
