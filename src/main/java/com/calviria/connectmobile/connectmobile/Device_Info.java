/*
 * Shows a fixed set of device and build properties, each read once from InfoDevice in onCreate and
 * written into its own TextView, so the values are not refreshed while the screen is open. Back
 * and the Up button both finish the activity.
 */
package com.calviria.connectmobile.connectmobile;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.calviria.connectmobile.connectmobile.bean.InfoDevice;

public class Device_Info extends AppCompatActivity {

    /**
     * One label per InfoDevice getter, filled below in the same order as the views are looked up.
     */
    TextView txtserial,txtmodel,txtid,txtmanufacturer,txtbrand,txttype,txtuser,txtincremental,txtsdk,txtboard,txthost,txtfingerprint,txtrelease;
    Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device__info);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true); //historico anterior
        getSupportActionBar().setTitle("Light System"); //nome da barra de acao

        // Each id must exist in activity_device__info; otherwise findViewById returns null and the
        // matching setText call below fails.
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
    }//onCreate

    /**
     * Cancels the toast, if one is set, before finishing. No result is set, so a caller that
     * started this screen for a result gets RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        if (toast != null) toast.cancel();
        this.finish(); //fecha activity
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN) //16
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only Up is acted on; returning true marks every item as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (toast != null) toast.cancel();
                this.finish(); //fecha activity
                break;
            default:
                break;
        }
        return true;
    }
}
