/*
 * Shows a Google map centred on the device's last known location, with a marker on that spot.
 * onCreate shows a progress dialog, titles the action bar from the company code passed in the
 * intent, and asks the map fragment for its map asynchronously. Once the map is ready and its
 * tiles have loaded, the dialog is dismissed and the location permissions are checked or
 * requested. Only after both permissions are granted does showMyLocation pick an enabled provider,
 * register this activity for updates and move the camera to the last fix. Every message goes
 * through the single toast field, so each new message cancels the one before it.
 */
package com.calviria.connectmobile.connectmobile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.calviria.connectmobile.connectmobile.db.EmpresaDB;

/**
 * The activity registers itself as the LocationListener in showMyLocation, which is why it
 * implements the four callbacks and removes itself in onDestroy.
 */
public class Rotas extends AppCompatActivity implements LocationListener {
    /**
     * This stays null until onMyMapReady runs. showMyLocation only runs after the map has loaded,
     * so the field is set by the time it is used.
     */
    private GoogleMap myMap;
    Toast toast;
    private static final String MYTAG = "MYTAG";
    /**
     * This request code is matched in onRequestPermissionsResult to recognise the answer to the
     * request made in askPermissionsAndShowMyLocation.
     */
    public static final int REQUEST_ID_ACCESS_COURSE_FINE_LOCATION = 100;
    /**
     * The dialog is dismissed from the map-loaded callback. It is cancelable, so the user can also
     * close it earlier.
     */
    private ProgressDialog myProgress;
    int icodemp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rotas);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        myProgress = new ProgressDialog(this);
        myProgress.setTitle("Carregando mapa ...");
        myProgress.setMessage("Por favor, aguarde...");
        myProgress.setCancelable(true);
        myProgress.show();
        // The company code arrives as a string extra and is parsed here. A value of 0 or less
        // shows the generic title; a positive value shows the company's code and trade name,
        // looked up through EmpresaDB.
        icodemp  = Integer.valueOf(getIntent().getStringExtra("icodemp"));
        if (icodemp > 0) {
            getSupportActionBar().setTitle(new EmpresaDB(this).IcodCliEmp(icodemp));
            getSupportActionBar().setSubtitle(new EmpresaDB(this).NomeFan(icodemp));
        } else {
            getSupportActionBar().setTitle("Light System");
        }

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);

        // The map is delivered later through this callback rather than returned, so every map
        // setup has to happen inside onMyMapReady.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                onMyMapReady(googleMap);

            }
        });
    }
    private void onMyMapReady(GoogleMap googleMap){
        this.myMap = googleMap;

        // The loaded callback fires after the tiles are rendered, which is later than onMapReady.
        // Permission prompting waits until then, so the progress dialog is gone before any system
        // prompt appears.
        this.myMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                myProgress.dismiss();
                askPermissionsAndShowMyLocation();
            }
        });
        myMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        this.myMap.getUiSettings().setZoomControlsEnabled(true);
        // The my-location layer needs only one of fine or coarse access. If neither is granted,
        // the method returns and the layer stays off. This check runs once, when the map becomes
        // ready.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        myMap.setMyLocationEnabled(true);
    }
    private void askPermissionsAndShowMyLocation(){
        // Runtime permissions exist only from API 23. On older versions the permissions are
        // granted at install, so the code goes straight to showMyLocation.
        if (Build.VERSION.SDK_INT >= 23) {
            int permissionCoarsePermission = ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION);
            int permissionFinePermission = ContextCompat.checkSelfPermission(this,
                            android.Manifest.permission.ACCESS_FINE_LOCATION);

            // Unlike the check in onMyMapReady, both permissions are required here. If either is
            // missing, both are requested and the flow resumes in onRequestPermissionsResult.
            if (permissionCoarsePermission != PackageManager.PERMISSION_GRANTED
               || permissionFinePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                android.Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_ID_ACCESS_COURSE_FINE_LOCATION
                );
                return;
            }
        }
        this.showMyLocation();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[],
                                           int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // grantResults follows the order of the requested array, so index 0 is coarse and
            // index 1 is fine. Both must be granted; any denial, or a cancelled prompt, falls into
            // the else branch.
            case REQUEST_ID_ACCESS_COURSE_FINE_LOCATION: {
                // Note: If request is cancelled, the result arrays are empty.
                if (grantResults.length  > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    if (toast != null){toast.cancel();}
                    // After this message the location is shown right away, so granting both
                    // permissions leads straight to the camera move.
                    this.toast = Toast.makeText(this, "Permiss\u00e3o concedida!", Toast.LENGTH_LONG);
                    this.toast.show();
                    // Show current location on Map.
                    this.showMyLocation();
                }
                // Cancelled or denied.
                else {
                    if (toast != null){toast.cancel();}
                    this.toast = Toast.makeText(this, "Permiss\u00e3o negada!", Toast.LENGTH_LONG);
                    this.toast.show();
                }
                break;
            }
        }
    }
    /**
     * Returns the name of the best enabled location provider. If there is none, it shows a toast
     * and returns null, and callers just stop.
     */
    private String getEnabledLocationProvider() {
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // An empty Criteria sets no requirements. With enabledOnly set to true, getBestProvider
        // chooses among the providers that are currently enabled, or returns null when none are.
        Criteria criteria = new Criteria();

        String bestProvider = locationManager.getBestProvider(criteria, true);
        boolean enabled = bestProvider != null && locationManager.isProviderEnabled(bestProvider);
        if (!enabled) {

            if (toast != null){toast.cancel();}
            this.toast = Toast.makeText(this, "Nenhum provedor de localiza\u00e7\u00e3o ativado!", Toast.LENGTH_LONG);
            this.toast.show();
            return null;

        }
        return bestProvider;
    }
    // Hiển thị vị trí của tôi trên bản đồ, dữ liệu hiển thị từ
    // GPS, hoặc mạng mạng không dây (Wi-Fi/3G).
    private void showMyLocation() {
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // A null result means getEnabledLocationProvider has already shown its toast, so there is
        // nothing left to do.
        String locationProvider = this.getEnabledLocationProvider();
        if (locationProvider == null) {
            return;
        }
        // Millisecond
        final long MIN_TIME_BW_UPDATES = 1000;
        // Met
        final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 1;
        Location myLocation = null;
        try {
            // The updates are requested at most every 1000 ms and for at least 1 m of movement.
            // Because onLocationChanged is empty, the camera uses only the last known fix read
            // just below.
            locationManager.requestLocationUpdates(
                    locationProvider,
                    MIN_TIME_BW_UPDATES,
                    MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
            // Lấy ra vị trí.
            myLocation = locationManager.getLastKnownLocation(locationProvider);
        }
        catch (SecurityException e) {

            // A SecurityException means a permission was missing at call time. The message is
            // shown and the camera is not moved.
            if (toast != null){toast.cancel();}
            this.toast = Toast.makeText(this, "Erro na licalica\u00e7\u00e3o " + e.getMessage(), Toast.LENGTH_LONG);
            this.toast.show();

            e.printStackTrace();
            return;
        }
        // getLastKnownLocation returns null when the provider has no cached fix yet, for example
        // just after GPS is switched on. That case goes to the else branch.
        if(myLocation != null){
            LatLng latLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
            // This zoom-13 animation is followed at once by the tilted camera position animation
            // below.
            myMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latLng)               // Sets the center of the map to location user
                    .zoom(15)                     // Sets the zoom
                    .bearing(90)                  // Sets the orientation of the camera to east
                    .tilt(40)                     // Sets the tilt of the camera to 40 degrees
                    .build();                     // Creates a CameraPosition from the builder
            myMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            MarkerOptions options = new MarkerOptions();
            options.title("Minha localiza\u00e7\u00e3o");
            options.snippet("....");
            options.position(latLng);
            // A new marker is added on each call. Its info window is opened right away, so the
            // title shows without a tap.
            Marker currentMarker = myMap.addMarker(options);
            currentMarker.showInfoWindow();
        }
        else{
            if (toast != null){toast.cancel();}
            toast = Toast.makeText(this, "Localiza\u00e7\u00e3o n\u00e3o encontrada, Verifique GPS", Toast.LENGTH_LONG);
            toast.show();
        }
    }
    @Override
    public void onLocationChanged(Location location) {
        // Điều khiển bản đồ không theo vào vị trí mới khi vị trí thay đổi.
    }
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
    @Override
    public void onProviderEnabled(String provider) {
    }
    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    protected void onDestroy() {
        // the location updates asked for in showMyLocation stop with the screen
        ((LocationManager) this.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        super.onDestroy();
    }

    /**
     * The back key never leaves this screen; it only shows a hint. The up button in the action bar
     * is the way out.
     */
    @Override
    public void onBackPressed(){
        if (toast != null){toast.cancel();}
        toast = Toast.makeText(this,  "Pressione o bot\u00e3o voltar no header da aplica\u00e7\u00e3o.", Toast.LENGTH_LONG);
        toast.show();
        return;
    }
    /**
     * The home item closes the screen. True is returned for every item, so every menu selection is
     * treated as handled.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if ( toast != null) {toast.cancel();}
            finish();
        }
        return (true);
    }
}
