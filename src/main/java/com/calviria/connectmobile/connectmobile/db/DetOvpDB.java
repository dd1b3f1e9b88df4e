/*
 * Reads and deletes the order item rows kept in detovp, using the writable connection of its own
 * DataHelper. Excluir picks a DELETE by order id or by item id and hands it to ExecSql, which runs
 * it in a transaction and then closes the connection. GetDetOvps joins each item with cadpro and
 * ovp to fill an EntDetOvp carrying an EntProdutos, while GetDetOvpsPut reads only the item's own
 * columns. Both readers return items in ascending id order.
 */
package com.calviria.connectmobile.connectmobile.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calviria.connectmobile.connectmobile.R;
import com.calviria.connectmobile.connectmobile.pojo.EntDetOvp;
import com.calviria.connectmobile.connectmobile.pojo.EntProdutos;

import java.util.ArrayList;
import java.util.List;

public class DetOvpDB {
    DataHelper datahelper;

    /*Construtor da classe, inicializa a classe DataHelper*/
    public DetOvpDB(Context context) {
        datahelper = new DataHelper(context);
    }

    /*executa comandos SQL no banco de dados*/
    public void ExecSql(String Sql) {
        // A failing statement prints its message and ends the transaction without
        // setTransactionSuccessful, so it rolls back and the caller sees no exception. The
        // connection is closed either way.
        SQLiteDatabase bancoDados = datahelper.GetConexaoDataBase();
        try {
            bancoDados.beginTransaction();
            bancoDados.execSQL(Sql);
            bancoDados.setTransactionSuccessful();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        } finally {
            bancoDados.endTransaction();
            bancoDados.close();
        }
    }

    /*
     * Exclui um item do pedido quando se passa o seu id
     * Ou exclui todos os itens de um pedido
     */
    public void Excluir(int IdOvp, int IdDetOvp) {
        String Sql = "";
        // IdOvp wins when both are positive: Excluir(5, 9) removes every item of order 5 and
        // ignores item 9.
        if (IdOvp > 0) {
            Sql = Sql + " DELETE FROM " + "detovp ";
            // WHERE 1=1 lets each branch add its condition with AND.
            Sql = Sql + " WHERE 1=1 ";
            Sql = Sql + " AND " + "id_ovp = " + IdOvp + " ";
        } else if (IdDetOvp > 0) {
            Sql = Sql + " DELETE FROM " + "detovp ";
            Sql = Sql + " WHERE 1=1 ";
            Sql = Sql + " AND " + "id = " + IdDetOvp + " ";
        } else {
            Sql = Sql + " DELETE FROM " + "detovp ";
            Sql = Sql + " WHERE 1=1 ";
            Sql = Sql + " AND 1 = 2 ";
        }

        ExecSql(Sql);
    }

    /*Retorna a lista de detalhes do pedido*/
    public List<EntDetOvp> GetDetOvps(int id_ovp) {
        List<EntDetOvp> detovp = new ArrayList<>();

        String Sql = " WHERE A.id_ovp = " + id_ovp + " ";
        SQLiteDatabase bancoDados = datahelper.GetConexaoDataBase();
        // The LEFT JOIN keeps an item whose product is missing, with the product columns null. The
        // inner JOIN on ovp drops any item whose order row is gone. A product code found in
        // several cadpro rows yields the item once per row.
        Cursor cursor = bancoDados.rawQuery(
                " SELECT A.id, " +
                        "        B.id AS id_produto, " +
                        "        A.icodintpro, " +
                        "        B.ccodpro, " +
                        "        B.cdescricao, " +
                        "        B.vprcven, " +
                        "        B.qestoque, " +
                        "        A.qqtd, " +
                        "        A.vuniliquido, " +
                        "        C.sync, " +
                        "        B.lalterapreco, " +
                        "        B.vprcmin " +
                        " FROM detovp A " +
                        " LEFT JOIN cadpro B ON B.icodintpro = A.icodintpro " +
                        " JOIN ovp C ON C.id = A.id_ovp " +
                        Sql +
                        " ORDER BY A.id ASC ",
                null);

        // The loop stops at once on an empty cursor, so an order without items returns an empty
        // list.
        for (cursor.moveToFirst(); cursor.isAfterLast() == false; cursor.moveToNext()) {
            EntDetOvp DetOvp = new EntDetOvp();

            // id here is detovp's id; the product's id comes back under the alias id_produto, so
            // the two do not collide.
            DetOvp.setId(cursor.getInt(cursor.getColumnIndex("id")));

            EntProdutos Produto = new EntProdutos();

            Produto.setId(cursor.getInt(cursor.getColumnIndex("id_produto")));
            Produto.setIcodintpro(cursor.getInt(cursor.getColumnIndex("icodintpro")));
            Produto.setCcodpro(cursor.getString(cursor.getColumnIndex("ccodpro")));
            Produto.setCdescricao(cursor.getString(cursor.getColumnIndex("cdescricao")));
            Produto.setVprcven(cursor.getDouble(cursor.getColumnIndex("vprcven")));
            Produto.setQestoque(cursor.getDouble(cursor.getColumnIndex("qestoque")));

            DetOvp.setProduto(Produto);

            DetOvp.setQqtd(cursor.getDouble(cursor.getColumnIndex("qqtd")));
            DetOvp.setVuniliquido(cursor.getDouble(cursor.getColumnIndex("vuniliquido")));
            // sync comes from the order header, so every item of an order reports the same value.
            DetOvp.setSync(cursor.getString(cursor.getColumnIndex("sync")));
            DetOvp.setLalterapreco(cursor.getString(cursor.getColumnIndex("lalterapreco")));
            // lalterapreco and vprcmin are read from the product row but set on the item object,
            // not on Produto.
            DetOvp.setVprcmin(cursor.getDouble(cursor.getColumnIndex("vprcmin")));

            /*Imagem do item definida pelo id do recurso*/
            DetOvp.setResIdImagem(R.drawable.ic_lista_produto);

            detovp.add(DetOvp);
        }
        cursor.close();

        return detovp;
    }

    /*Retorna os itens de um pedido (id, produto, quantidade e valor)*/
    public List<EntDetOvp> GetDetOvpsPut(int IdOvp) {
        // Unlike GetDetOvps, no table is joined: the EntProdutos holds only icodintpro, and sync,
        // lalterapreco and vprcmin stay unset.
        List<EntDetOvp> detovp = new ArrayList<>();

        String Sql = " WHERE id_ovp = " + IdOvp + " ";
        SQLiteDatabase bancoDados = datahelper.GetConexaoDataBase();
        Cursor cursor = bancoDados.rawQuery(
                " SELECT id, " +
                        "        icodintpro, " +
                        "        vuniliquido, " +
                        "        qqtd " +
                        " FROM detovp " +
                        Sql +
                        " ORDER BY id ASC ",
                null);

        for (cursor.moveToFirst(); cursor.isAfterLast() == false; cursor.moveToNext()) {
            EntDetOvp DetOvp = new EntDetOvp();

            DetOvp.setId(cursor.getInt(cursor.getColumnIndex("id")));

            EntProdutos Produto = new EntProdutos();

            Produto.setIcodintpro(cursor.getInt(cursor.getColumnIndex("icodintpro")));

            DetOvp.setProduto(Produto);

            DetOvp.setQqtd(cursor.getDouble(cursor.getColumnIndex("qqtd")));
            DetOvp.setVuniliquido(cursor.getDouble(cursor.getColumnIndex("vuniliquido")));

            /*Imagem do item definida pelo id do recurso*/
            DetOvp.setResIdImagem(R.drawable.ic_lista_produto);

            detovp.add(DetOvp);
        }
        cursor.close();

        return detovp;
    }

}
