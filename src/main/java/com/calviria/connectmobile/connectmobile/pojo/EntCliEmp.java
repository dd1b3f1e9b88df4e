/*
 * Mutable holder pairing an icodcli with an icodemp, both ints that read 0 until set; the setters
 * store any value unchecked.
 */
package com.calviria.connectmobile.connectmobile.pojo;

public class EntCliEmp {

    private int icodcli;
    private int icodemp;

    public int getIcodcli() {
        return icodcli;
    }

    public void setIcodcli(int icodcli) {
        this.icodcli = icodcli;
    }

    public int getIcodemp() {
        return icodemp;
    }

    public void setIcodemp(int icodemp) {
        this.icodemp = icodemp;
    }
}
