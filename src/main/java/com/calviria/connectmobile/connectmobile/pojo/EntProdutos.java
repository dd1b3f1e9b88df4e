/*
 * Mutable holder for one record of seventeen fields: four ints, four Strings and nine doubles.
 * Each sits behind a plain getter and setter that stores values unchecked, so numbers read 0 and
 * Strings null until set. EntDetOvp keeps one by reference as its produto.
 */
package com.calviria.connectmobile.connectmobile.pojo;

public class EntProdutos {

    private int id;
    private int icodemp;
    private int icodintpro;
    /**
     * ccodpro and ccodbarra are Strings, so leading zeros and non-digit characters are kept
     * exactly as set.
     */
    private String ccodpro;
    private String ccodbarra;
    private String cdescricao;
    /**
     * vprcven, vprctab and vprctab1 to vprctab5 are seven unrelated fields; nothing here selects
     * one by number, so code choosing among them must call the matching getter.
     */
    private double vprcven;
    private double vprctab;
    private double vprctab1;
    private double vprctab2;
    private double vprctab3;
    private double vprctab4;
    private double vprctab5;
    /**
     * A double with no lower bound, so fractional and negative values are stored as given.
     */
    private double qestoque;
    /**
     * A String like the lalterapreco VendedoresDB reads with getString; EntDetOvp has its own
     * copies of this field and vprcmin, which a caller must copy across.
     */
    private String lalterapreco;
    private double vprcmin;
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

    public int getIcodintpro() {
        return icodintpro;
    }

    public void setIcodintpro(int icodintpro) {
        this.icodintpro = icodintpro;
    }

    public String getCcodpro() {
        return ccodpro;
    }

    public void setCcodpro(String ccodpro) {
        this.ccodpro = ccodpro;
    }

    public String getCcodbarra() {
        return ccodbarra;
    }

    public void setCcodbarra(String ccodbarra) {
        this.ccodbarra = ccodbarra;
    }

    public String getCdescricao() {
        return cdescricao;
    }

    public void setCdescricao(String cdescricao) {
        this.cdescricao = cdescricao;
    }

    public double getVprcven() {
        return vprcven;
    }

    public void setVprcven(double vprcven) {
        this.vprcven = vprcven;
    }

    public double getVprctab() {
        return vprctab;
    }

    public void setVprctab(double vprctab) {
        this.vprctab = vprctab;
    }

    public double getVprctab1() {
        return vprctab1;
    }

    public void setVprctab1(double vprctab1) {
        this.vprctab1 = vprctab1;
    }

    public double getVprctab2() {
        return vprctab2;
    }

    public void setVprctab2(double vprctab2) {
        this.vprctab2 = vprctab2;
    }

    public double getVprctab3() {
        return vprctab3;
    }

    public void setVprctab3(double vprctab3) {
        this.vprctab3 = vprctab3;
    }

    public double getVprctab4() {
        return vprctab4;
    }

    public void setVprctab4(double vprctab4) {
        this.vprctab4 = vprctab4;
    }

    public double getVprctab5() {
        return vprctab5;
    }

    public void setVprctab5(double vprctab5) {
        this.vprctab5 = vprctab5;
    }

    public double getQestoque() {
        return qestoque;
    }

    public void setQestoque(double qestoque) {
        this.qestoque = qestoque;
    }

    public String getLalterapreco() {
        return lalterapreco;
    }

    public void setLalterapreco(String lalterapreco) {
        this.lalterapreco = lalterapreco;
    }

    public double getVprcmin() {
        return vprcmin;
    }

    public void setVprcmin(double vprcmin) {
        this.vprcmin = vprcmin;
    }

    public int getResIdImagem() {
        return resIdImagem;
    }

    public void setResIdImagem(int resIdImagem) {
        this.resIdImagem = resIdImagem;
    }
}
