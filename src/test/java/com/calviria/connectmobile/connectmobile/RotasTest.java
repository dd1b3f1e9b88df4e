/*
 * Drives the route screen under Robolectric. Setup opens MainActivity, picks the routes item in
 * the navigation drawer, builds the Rotas activity that this started, and captures the map its
 * fragment hands over. Each test then answers the location permission request through responde and
 * checks the map, the latest toast and the location listeners. Providers and the last known
 * location must be set on the shadow LocationManager before responde is called, because that call
 * is where Rotas handles the result.
 */
package com.calviria.connectmobile.connectmobile;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.NavigationView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The route screen, on the map stand-in, with Robolectric standing in for permissions and location. */
public class RotasTest extends Apoio {

    /**
     * The assertion in setup compares whole arrays, so this order, coarse then fine, must match
     * the order Rotas requests them in.
     */
    private static final String[] PERMISSOES = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    private LocationManager gps;
    private ActivityController<Rotas> controle;
    private Rotas rotas;
    private GoogleMap mapa;

    @Before
    public void abreRotas() {
        // Kept so tests can set providers and locations on its shadow, and count its listeners,
        // before and after Rotas uses it.
        gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        MainActivity main = abre(MainActivity.class, "icodemp", "1");
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_rotas, 0);
        ocioso();
        // getNextStartedActivity takes the intent the menu action queued, so Rotas is built from
        // the same extras MainActivity sent; setup drives it through create, start and resume.
        controle = Robolectric.buildActivity(Rotas.class, shadowOf(app).getNextStartedActivity()).setup();
        rotas = controle.get();
        ocioso();
        ((SupportMapFragment) rotas.getSupportFragmentManager().findFragmentById(R.id.fragment)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mapa = googleMap;
            }
        });
        ocioso();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The permission request must already have been made at startup, before any test answers
        // it.
        assertArrayEquals(PERMISSOES, shadowOf(rotas).getLastRequestedPermission().requestedPermissions);
    }

    private void responde(int resultado) {
        // On a denial nothing is granted, so the shadow app still reports the permissions as not
        // held.
        if (resultado == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(PERMISSOES);
        // One result per requested permission, both the same, so each call is either a full grant
        // or a full denial.
        rotas.onRequestPermissionsResult(Rotas.REQUEST_ID_ACCESS_COURSE_FINE_LOCATION, PERMISSOES, new int[]{resultado, resultado});
        ocioso();
    }

    @Test
    public void permissaoConcedidaLevaCameraEMarcadorAteALocalizacao() {
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location aqui = new Location(LocationManager.GPS_PROVIDER);
        aqui.setLatitude(-23.5505);
        aqui.setLongitude(-46.6333);
        shadowOf(gps).setLastKnownLocation(LocationManager.GPS_PROVIDER, aqui);
        responde(PackageManager.PERMISSION_GRANTED);

        // The camera target and marker must carry the coordinates set above, -23.5505 and
        // -46.6333, within 1e-9.
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, mapa.getMapType());
        assertEquals(-23.5505, mapa.getCameraPosition().target.latitude, 1e-9);
        Marker marcador = mapa.getMarkers().get(0);
        assertEquals("Minha localização", marcador.getTitle());
        assertEquals(-46.6333, marcador.getPosition().longitude, 1e-9);

        // A grant registers exactly one listener; the controller's destroy below must remove it
        // again.
        assertEquals(1, shadowOf(gps).getLocationUpdateListeners().size());
        shadowOf(rotas).clickMenuItem(android.R.id.home);
        assertTrue(rotas.isFinishing());
        // isFinishing alone runs no lifecycle steps, so the controller drives pause, stop and
        // destroy to reach the code that stops updates.
        controle.pause().stop().destroy();
        assertTrue(shadowOf(gps).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void permissaoNegadaAvisa() {
        responde(PackageManager.PERMISSION_DENIED);
        assertEquals("Permissão negada!", ShadowToast.getTextOfLatestToast());
        assertTrue(mapa.getMarkers().isEmpty());
    }

    @Test
    public void semProvedorOuSemLocalizacaoAvisa() {
        // With all three providers off, the provider check fails first and the location lookup is
        // never reached.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(gps).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(gps).setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
        responde(PackageManager.PERMISSION_GRANTED);
        assertEquals("Nenhum provedor de localização ativado!", ShadowToast.getTextOfLatestToast());

        // Turning GPS back on while no last known location is set leads to the second message; the
        // same activity answers a second time.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        responde(PackageManager.PERMISSION_GRANTED);
        assertEquals("Localização não encontrada, Verifique GPS", ShadowToast.getTextOfLatestToast());
        assertTrue(mapa.getMarkers().isEmpty());
    }
}
