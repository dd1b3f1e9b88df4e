package com.calviria.connectmobile.connectmobile.bean;

import android.os.Build;
import android.support.v7.app.AppCompatActivity;

/**
 * Only static getters over android.os.Build fields; nothing here uses the activity it extends. The
 * values are fixed for the running system, so repeated calls return the same text.
 */
public class InfoDevice extends AppCompatActivity {

    //Retorna o Serial do Dispositivo
    public static String GetSerial(){
        return android.os.Build.SERIAL;
    }
    //Retorna o Modelo do Dispositivo
    public static String GetModel(){
        return android.os.Build.MODEL;
    }
    //Retorna o ID da Build do Sistema
    public static String GetID(){
        return android.os.Build.ID;
    }
    //Retorna o fabricante do Aparelho
    public static String GetManufacture(){
        return android.os.Build.MANUFACTURER;
    }
    //Retorna o Nome da Marca do Aparelho
    public static String GetBrand(){
        return android.os.Build.BRAND;
    }
    //Retorna o Tipo da Build do Sistema
    public static String GetType(){
        return android.os.Build.TYPE;
    }
    //Retorna o Usuário que gerou a Build do Sistema
    public static String GetUser(){
        return android.os.Build.USER;
    }
    //Retorna a Versão incremental da Build
    public static  String GetIncremental(){
        return android.os.Build.VERSION.INCREMENTAL;
    }
    //Retorna o SDK do Sistema em utilização
    public static String GetSDK (){
        // Build.VERSION.SDK is the API level as text, for example "19", and is sent as-is in the
        // registration body.
        return android.os.Build.VERSION.SDK;
    }
    //Retorna o Nome da Placa do Aparelho
    public static String GetBoard(){
        return android.os.Build.BOARD;
    }
    //Retorna o HOST onde a Build do Sistema foi gerada
    public static String GetHost(){
        return android.os.Build.HOST;
    }
    //Retorna o Fingerprint da Build do Sistema
    public static String GetFingerprint(){
        return android.os.Build.FINGERPRINT;
    }
    //Retorna a Versão de Lancamento do Android
    public static String GetRelease(){
        return Build.VERSION.RELEASE;
    }

}
