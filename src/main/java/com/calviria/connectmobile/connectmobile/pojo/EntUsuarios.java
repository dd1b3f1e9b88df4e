/*
 * Holds one user record as a plain mutable bean; each of its four fields is read and written only
 * through its own getter and setter, with no checks.
 */
package com.calviria.connectmobile.connectmobile.pojo;

public class EntUsuarios {
    /**
     * Distinct from icodusu; both int fields default to 0 until set.
     */
    private int id;
    private int icodusu;
    private String cnomeusu;
    private String csenha;

    public int getId() {return id;}

    public void setId(int id) {this.id = id;}

    public int getIcodusu() {
        return icodusu;
    }

    public void setIcodusu(int icodusu) {
        this.icodusu = icodusu;
    }

    public String getCnomeusu() {
        return cnomeusu;
    }

    public void setCnomeusu(String cnomeusu) {
        this.cnomeusu = cnomeusu;
    }

    public String getCsenha() {
        return csenha;
    }

    public void setCsenha(String csenha) {
        this.csenha = csenha;
    }
}
