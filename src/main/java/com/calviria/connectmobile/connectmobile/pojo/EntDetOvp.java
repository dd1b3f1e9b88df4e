/*
 * Mutable holder pairing a reference to one EntProdutos with a double quantity and value, a sync
 * String and its own lalterapreco and vprcmin, each behind a plain getter and setter.
 */
package com.calviria.connectmobile.connectmobile.pojo;

public class EntDetOvp {

    private int id;
    /**
     * setProduto stores the reference, not a copy, so later changes to that EntProdutos show
     * through here.
     */
    private EntProdutos produto;
    private double qqtd;
    private double vuniliquido;
    private String sync;
    /**
     * lalterapreco and vprcmin have the same names and types as fields on EntProdutos but are held
     * separately; changing one leaves the other as it was.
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

    public EntProdutos getProduto() {
        return produto;
    }

    public void setProduto(EntProdutos produto) {
        this.produto = produto;
    }

    public double getQqtd() {
        return qqtd;
    }

    public void setQqtd(double qqtd) {
        this.qqtd = qqtd;
    }

    public double getVuniliquido() {
        return vuniliquido;
    }

    public void setVuniliquido(double vuniliquido) {
        this.vuniliquido = vuniliquido;
    }

    public String getSync() {
        return sync;
    }

    public void setSync(String sync) {
        this.sync = sync;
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
