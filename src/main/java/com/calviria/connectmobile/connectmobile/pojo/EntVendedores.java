/*
 * Holds one seller record as a plain mutable bean with an id, a numeric code, a name and one more
 * string, each reached through an unvalidated getter and setter.
 */
package com.calviria.connectmobile.connectmobile.pojo;

public class EntVendedores {
    private int id;
    private int icodven;
    private String cnomeven;
    /**
     * Stored as a String, so it stays null until setLalterapreco is called, and the getter returns
     * whatever value was last stored.
     */
    private String lalterapreco;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIcodven() {
        return icodven;
    }

    public void setIcodven(int icodven) {
        this.icodven = icodven;
    }

    public String getCnomeven() {
        return cnomeven;
    }

    public void setCnomeven(String cnomeven) {
        this.cnomeven = cnomeven;
    }

    public String getLalterapreco() {
        return lalterapreco;
    }

    public void setLalterapreco(String lalterapreco) {
        this.lalterapreco = lalterapreco;
    }
}
