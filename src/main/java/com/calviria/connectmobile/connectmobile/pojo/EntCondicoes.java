/*
 * Mutable holder for one record of thirteen fields: seven ints, three Strings and three doubles,
 * each behind a plain getter and setter with no validation, so values read 0 or null until set.
 * EntOvp keeps one by reference as its condicoes.
 */
package com.calviria.connectmobile.connectmobile.pojo;

public class EntCondicoes {

    private int icodemp;
    private int icodcond;
    private String cdescricao;
    private int inumpag;
    private int iintervalodedias;
    private String ccondicao;
    /**
     * Held as a String rather than a boolean, so any text stored is kept as it is; the
     * lalterapreco fields elsewhere in this package follow the same pattern.
     */
    private String lutilizavendas;
    private int idiafixodepgto;
    /**
     * vmincompra, pjuros and pdesconto are binary doubles, so a value like 0.1 is stored
     * approximately and sums can drift by small amounts; nothing here rounds or bounds them, and a
     * negative value is kept.
     */
    private double vmincompra;
    private double pjuros;
    private double pdesconto;
    /**
     * Declared after the data fields but otherwise like them: 0 until setId is called.
     */
    private int id;
    private int resIdImagem;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIcodemp() {
        return icodemp;
    }

    public void setIcodemp(int icodemp) {
        this.icodemp = icodemp;
    }

    public int getIcodcond() {
        return icodcond;
    }

    public void setIcodcond(int icodcond) {
        this.icodcond = icodcond;
    }

    public String getCdescricao() {
        return cdescricao;
    }

    public void setCdescricao(String cdescricao) {
        this.cdescricao = cdescricao;
    }

    public int getInumpag() {
        return inumpag;
    }

    public void setInumpag(int inumpag) {
        this.inumpag = inumpag;
    }

    public int getIintervalodedias() {
        return iintervalodedias;
    }

    public void setIintervalodedias(int iintervalodedias) {
        this.iintervalodedias = iintervalodedias;
    }

    public String getCcondicao() {
        return ccondicao;
    }

    public void setCcondicao(String ccondicao) {
        this.ccondicao = ccondicao;
    }

    public String getLutilizavendas() {
        return lutilizavendas;
    }

    public void setLutilizavendas(String lutilizavendas) {
        this.lutilizavendas = lutilizavendas;
    }

    public int getIdiafixodepgto() {
        return idiafixodepgto;
    }

    public void setIdiafixodepgto(int idiafixodepgto) {
        this.idiafixodepgto = idiafixodepgto;
    }

    public double getVmincompra() {
        return vmincompra;
    }

    public void setVmincompra(double vmincompra) {
        this.vmincompra = vmincompra;
    }

    public double getPjuros() {
        return pjuros;
    }

    public void setPjuros(double pjuros) {
        this.pjuros = pjuros;
    }

    public double getPdesconto() {
        return pdesconto;
    }

    public void setPdesconto(double pdesconto) {
        this.pdesconto = pdesconto;
    }

    public int getResIdImagem() {
        return resIdImagem;
    }

    public void setResIdImagem(int resIdImagem) {
        this.resIdImagem = resIdImagem;
    }
}
