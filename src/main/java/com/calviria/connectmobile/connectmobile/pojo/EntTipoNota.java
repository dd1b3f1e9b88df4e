/*
 * Mutable holder for one cadtipnf row as TipoNotaDB fills it, one field per column it reads;
 * EntOvp keeps one by reference as its tiposnf.
 */
package com.calviria.connectmobile.connectmobile.pojo;

public class EntTipoNota {

    private int id;
    /**
     * Can hold -1, since TipoNotaDB's queries also return rows stored with icodemp -1.
     */
    private int icodemp;
    private int icodtipnf;
    private String cdescricao;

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

    public int getIcodtipnf() {
        return icodtipnf;
    }

    public void setIcodtipnf(int icodtipnf) {
        this.icodtipnf = icodtipnf;
    }

    public String getCdescricao() {
        return cdescricao;
    }

    public void setCdescricao(String cdescricao) {
        this.cdescricao = cdescricao;
    }
}
