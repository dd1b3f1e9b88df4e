/*
 * Mutable holder for one record of seventeen fields: four ints (id, icodemp, icodcli_icodemp,
 * resIdImagem) and thirteen Strings, each behind a plain getter and setter. Setters store values
 * unchecked, so ints read 0 and Strings null until set.
 */
package com.calviria.connectmobile.connectmobile.pojo;

public class EntEmpresa {

    private int id;
    private int icodemp;
    /**
     * One int, not a pair: EntCliEmp keeps icodcli and icodemp as two fields, but this holds a
     * single value under a joined name.
     */
    private int icodcli_icodemp;
    /**
     * The thirteen String fields from ccnpj to cestado keep text exactly as set, so leading zeros
     * and punctuation survive; no format or length is checked.
     */
    private String ccnpj;
    private String cinsest;
    private String cinsmun;
    private String cnome;
    private String cnomefan;
    /**
     * cfone1 and cfone2 are independent; setting one never fills the other, so either may stay
     * null.
     */
    private String cfone1;
    private String cfone2;
    /**
     * These field names match those on EntClientes without the res suffix, but the two classes
     * share no code, so copying between them goes field by field.
     */
    private String cendereco;
    private String cnumero;
    private String cbairro;
    private String ccep;
    private String ccidade;
    private String cestado;
    /**
     * Same plain int as on the other entities, 0 until set.
     */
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

    public int getIcodcli_icodemp() {
        return icodcli_icodemp;
    }

    public void setIcodcli_icodemp(int icodcli_icodemp) {
        this.icodcli_icodemp = icodcli_icodemp;
    }

    public String getCcnpj() {
        return ccnpj;
    }

    public void setCcnpj(String ccnpj) {
        this.ccnpj = ccnpj;
    }

    public String getCinsest() {
        return cinsest;
    }

    public void setCinsest(String cinsest) {
        this.cinsest = cinsest;
    }

    public String getCinsmun() {
        return cinsmun;
    }

    public void setCinsmun(String cinsmun) {
        this.cinsmun = cinsmun;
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

    public String getCfone1() {
        return cfone1;
    }

    public void setCfone1(String cfone1) {
        this.cfone1 = cfone1;
    }

    public String getCfone2() {
        return cfone2;
    }

    public void setCfone2(String cfone2) {
        this.cfone2 = cfone2;
    }

    public String getCendereco() {
        return cendereco;
    }

    public void setCendereco(String cendereco) {
        this.cendereco = cendereco;
    }

    public String getCnumero() {
        return cnumero;
    }

    public void setCnumero(String cnumero) {
        this.cnumero = cnumero;
    }

    public String getCbairro() {
        return cbairro;
    }

    public void setCbairro(String cbairro) {
        this.cbairro = cbairro;
    }

    public String getCcep() {
        return ccep;
    }

    public void setCcep(String ccep) {
        this.ccep = ccep;
    }

    public String getCcidade() {
        return ccidade;
    }

    public void setCcidade(String ccidade) {
        this.ccidade = ccidade;
    }

    public String getCestado() {
        return cestado;
    }

    public void setCestado(String cestado) {
        this.cestado = cestado;
    }

    public int getResIdImagem() {
        return resIdImagem;
    }

    public void setResIdImagem(int resIdImagem) {
        this.resIdImagem = resIdImagem;
    }
}
