/*
 * Mutable holder for one record that links an EntClientes, an EntCondicoes and an EntTipoNota by
 * reference. It adds String dates and a time, two double amounts, an int quantity and free String
 * fields. Every member is a plain getter and setter with no checks, so object fields read null and
 * numbers 0 until set.
 */
package com.calviria.connectmobile.connectmobile.pojo;

public class EntOvp {

    private int id;
    /**
     * icodprocesso and cprocesso are independent; setting one leaves the other unchanged.
     */
    private int icodprocesso;
    private String cprocesso;
    /**
     * The setters for these three store the given references, not copies, so an object shared with
     * other records and changed elsewhere changes here too.
     */
    private EntClientes cliente;
    private EntCondicoes condicoes;
    private EntTipoNota tiposnf;
    /**
     * The dates and the time are Strings that nothing here parses or checks, so sorting or
     * comparing them depends on the text format callers use.
     */
    private String ddatinput;
    private String hhorainput;
    private String ddatemi;
    private String ddatentrega;
    /**
     * vtotalbruto and vdesconto are separate doubles; no net amount is derived from them here.
     */
    private double vtotalbruto;
    private double vdesconto;
    /**
     * An int, unlike the double qqtd of EntDetOvp, so a fractional quantity cannot be held here.
     */
    private int qqtd;
    private String obs;
    private String proc;
    private String sync;
    private int resIdImagem;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIcodprocesso() {
        return icodprocesso;
    }

    public void setIcodprocesso(int icodprocesso) {
        this.icodprocesso = icodprocesso;
    }

    public String getCprocesso() {
        return cprocesso;
    }

    public void setCprocesso(String cprocesso) {
        this.cprocesso = cprocesso;
    }

    public EntClientes getCliente() {
        return cliente;
    }

    public void setCliente(EntClientes cliente) {
        this.cliente = cliente;
    }

    public EntCondicoes getCondicoes() {
        return condicoes;
    }

    public void setCondicoes(EntCondicoes condicoes) {
        this.condicoes = condicoes;
    }

    public EntTipoNota getTiposnf() {
        return tiposnf;
    }

    public void setTiposnf(EntTipoNota tiposnf) {
        this.tiposnf = tiposnf;
    }

    public String getDdatinput() {
        return ddatinput;
    }

    public void setDdatinput(String ddatinput) {
        this.ddatinput = ddatinput;
    }

    public String getHhorainput() {
        return hhorainput;
    }

    public void setHhorainput(String hhorainput) {
        this.hhorainput = hhorainput;
    }

    public String getDdatemi() {
        return ddatemi;
    }

    public void setDdatemi(String ddatemi) {
        this.ddatemi = ddatemi;
    }

    public String getDdatentrega() {
        return ddatentrega;
    }

    public void setDdatentrega(String ddatentrega) {
        this.ddatentrega = ddatentrega;
    }

    public double getVtotalbruto() {
        return vtotalbruto;
    }

    public void setVtotalbruto(double vtotalbruto) {
        this.vtotalbruto = vtotalbruto;
    }

    public double getVdesconto() {
        return vdesconto;
    }

    public void setVdesconto(double vdesconto) {
        this.vdesconto = vdesconto;
    }

    public int getQqtd() {
        return qqtd;
    }

    public void setQqtd(int qqtd) {
        this.qqtd = qqtd;
    }

    public String getObs() {
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }

    public String getProc() {
        return proc;
    }

    public void setProc(String proc) {
        this.proc = proc;
    }

    public String getSync() {
        return sync;
    }

    public void setSync(String sync) {
        this.sync = sync;
    }

    public int getResIdImagem() {
        return resIdImagem;
    }

    public void setResIdImagem(int resIdImagem) {
        this.resIdImagem = resIdImagem;
    }
}
