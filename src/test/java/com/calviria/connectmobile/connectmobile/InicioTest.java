package com.calviria.connectmobile.connectmobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.calviria.connectmobile.connectmobile.db.RegistroDB;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, as Android does it: the manifest's launcher activity on a fresh install, with the
 * registration service's stand-in up (it refuses). Also the README's start command: it prints the
 * screen that shows and saves its picture as target/inicio.png.
 */
public class InicioTest extends Apoio {

    @Test
    public void instalacaoNovaSemRegistroMostraValidaDispositivo() throws Exception {
        // The manifest's launcher screen, as a fresh install would open it.
        Intent lancador = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The first screen may start another one right away. Each started screen is followed until
        // none is left, so tela ends up as the one that stays shown.
        Activity tela = abre(lancador);
        while (shadowOf(app).peekNextStartedActivity() != null) tela = abreSeguinte();

        System.out.println("Tela: " + tela.getClass().getSimpleName() + " - " + tela.getTitle());
        for (String t : textos(tela.getWindow().getDecorView())) System.out.println("  " + t);
        // Prints "null" when no toast was shown.
        System.out.println("  [aviso] " + ShadowToast.getTextOfLatestToast());
        foto(tela.getWindow().getDecorView(), "inicio");

        assertTrue(tela instanceof ValidaDispositivo);
        assertEquals(Build.MODEL, texto(tela, R.id.txtmodel));
        assertEquals("Sistema não registrado para este dispositivo.", ShadowToast.getTextOfLatestToast());
        // A refused registration writes no row, and Registrado stays false.
        assertTrue(consulta("SELECT * FROM registro").isEmpty());
        assertTrue(!new RegistroDB(app).Registrado());
    }
}
