/*
 * Shows the device's build and identity values, read from InfoDevice, in thirteen text views,
 * along with a toast saying the system is not registered for this device. There is no input or
 * saving. The only action is leaving, and the back key closes the whole task.
 */
package com.calviria.connectmobile.connectmobile;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calviria.connectmobile.connectmobile.bean.InfoDevice;

public class ValidaDispositivo extends AppCompatActivity {
    TextView txtserial,
            txtmodel,
            txtid,
            txtmanufacturer,
            txtbrand,
            txttype,
            txtuser,
            txtincremental,
            txtsdk,
            txtboard,
            txthost,
            txtfingerprint,
            txtrelease;

    Button btnfechar;
    Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_valida_dispositivo);

        // Each view id must exist in activity_valida_dispositivo; a missing one leaves its field
        // null and the setText below would fail.
        txtserial = (TextView) findViewById(R.id.txtserial);
        txtmodel = (TextView) findViewById(R.id.txtmodel);
        txtid = (TextView) findViewById(R.id.txtid);
        txtmanufacturer = (TextView) findViewById(R.id.txtmanufacturer);
        txtbrand = (TextView) findViewById(R.id.txtbrand);
        txttype = (TextView) findViewById(R.id.txttype);
        txtuser = (TextView) findViewById(R.id.txtuser);
        txtincremental = (TextView) findViewById(R.id.txtincremental);
        txtsdk = (TextView) findViewById(R.id.txtsdk);
        txtboard = (TextView) findViewById(R.id.txtboard);
        txthost = (TextView) findViewById(R.id.txthost);
        txtfingerprint = (TextView) findViewById(R.id.txtfingerprint);
        txtrelease = (TextView) findViewById(R.id.txtrelease);

        // Each value is set once at creation and does not refresh while the screen is open.
        txtserial.setText(InfoDevice.GetSerial());
        txtmodel.setText(InfoDevice.GetModel());
        txtid.setText(InfoDevice.GetID());
        txtmanufacturer.setText(InfoDevice.GetManufacture());
        txtbrand.setText(InfoDevice.GetBrand());
        txttype.setText(InfoDevice.GetType());
        txtuser.setText(InfoDevice.GetUser());
        txtincremental.setText(InfoDevice.GetIncremental());
        txtsdk.setText(InfoDevice.GetSDK());
        txtboard.setText(InfoDevice.GetBoard());
        txthost.setText(InfoDevice.GetHost());
        txtfingerprint.setText(InfoDevice.GetFingerprint());
        txtrelease.setText(InfoDevice.GetRelease());
        // The toast is kept in a field so the back handler can cancel it if it is still showing.
        toast  = Toast.makeText(this, "Sistema n\u00e3o registrado para este dispositivo.", Toast.LENGTH_LONG);
        toast.show();
    }
    /**
     * finishAffinity closes this activity and every activity below it in the task with the same
     * affinity. Back therefore exits that stack rather than returning to an earlier screen.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBackPressed() {
        if (toast != null){toast.cancel();}
        finishAffinity();
        return;
    }
}
