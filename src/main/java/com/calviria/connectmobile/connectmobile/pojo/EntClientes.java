/*
 * Mutable holder for one record with an int id, icodcli and icodemp, fourteen String fields and an
 * int resIdImagem, each behind a plain getter and setter. Setters store what they get without
 * checks or trimming, so ints read 0 and Strings null until set. EntOvp keeps one of these by
 * reference as its cliente.
 */
package com.calviria.connectmobile.connectmobile.pojo;

public class EntClientes {

    /**
     * icodcli and icodemp are separate int fields here, the same pair EntCliEmp holds on its own.
     */
    private int icodcli;
    private int icodemp;
    private String cnome;
    private String cnomefan;
    /**
     * The fourteen String fields from cnome to ctabprc hold text exactly as set, so leading zeros,
     * punctuation and spacing survive, and no length or format is enforced.
     */
    private String ccpfcnpj;
    private String crgins;
    private String cfone1res;
    private String cfone2res;
    private String cenderecores;
    private String cnumerores;
    private String ccompleres;
    private String cbairrores;
    private String ccepres;
    private String ccidaderes;
    private String cestadores;
    private String ctabprc;
    /**
     * Plain int, 0 until set; every entity in this package except EntCliEmp and EntTipoNota
     * carries the same field.
     */
    private int resIdImagem;

    /**
     * Reads the id field declared further down; its place after the accessors changes nothing, and
     * it is 0 until setId is called.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    private int id;

    public int getIcodemp() {
        return icodemp;
    }

    public void setIcodemp(int icodemp) {
        this.icodemp = icodemp;
    }

    public int getIcodcli() {
        return icodcli;
    }

    public void setIcodcli(int icodcli) {
        this.icodcli = icodcli;
    }

    public String getCnome() {
        return cnome;
    }

    public void setCnome(String cnome) {
        this.cnome = cnome;
    }

    public String getCnomefan() {
        return cnomefan;
    }

    public void setCnomefan(String cnomefan) {
        this.cnomefan = cnomefan;
    }

    public String getCcpfcnpj() {
        return ccpfcnpj;
    }

    public void setCcpfcnpj(String ccpfcnpj) {
        this.ccpfcnpj = ccpfcnpj;
    }

    public String getCrgins() {
        return crgins;
    }

    public void setCrgins(String crgins) {
        this.crgins = crgins;
    }

    public String getCfone1res() {
        return cfone1res;
    }

    public void setCfone1res(String cfone1res) {
        this.cfone1res = cfone1res;
    }

    public String getCfone2res() {
        return cfone2res;
    }

    public void setCfone2res(String cfone2res) {
        this.cfone2res = cfone2res;
    }

    public String getCenderecores() {
        return cenderecores;
    }

    public void setCenderecores(String cenderecores) {
        this.cenderecores = cenderecores;
    }

    public String getCnumerores() {
        return cnumerores;
    }

    public void setCnumerores(String cnumerores) {
        this.cnumerores = cnumerores;
    }

    public String getCcompleres() {
        return ccompleres;
    }

    public void setCcompleres(String ccompleres) {
        this.ccompleres = ccompleres;
    }

    public String getCbairrores() {
        return cbairrores;
    }

    public void setCbairrores(String cbairrores) {
        this.cbairrores = cbairrores;
    }

    public String getCcepres() {
        return ccepres;
    }

    public void setCcepres(String ccepres) {
        this.ccepres = ccepres;
    }

    public String getCcidaderes() {
        return ccidaderes;
    }

    public void setCcidaderes(String ccidaderes) {
        this.ccidaderes = ccidaderes;
    }

    public String getCestadores() {
        return cestadores;
    }

    public void setCestadores(String cestadores) {
        this.cestadores = cestadores;
    }

    public String getCtabprc() {
        return ctabprc;
    }

    public void setCtabprc(String ctabprc) {
        this.ctabprc = ctabprc;
    }

    public int getResIdImagem() {
        return resIdImagem;
    }

    public void setResIdImagem(int resIdImagem) {
        this.resIdImagem = resIdImagem;
    }
}
