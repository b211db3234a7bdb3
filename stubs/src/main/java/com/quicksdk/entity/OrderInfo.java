/*
 * Setters only store their argument; count is an int, amount and price are doubles, and none is
 * checked.
 */
package com.quicksdk.entity;

/** Stand-in for QuickSDK's OrderInfo: an order to pay. */
public class OrderInfo {

    public String cpOrderID;
    public String goodsID;
    public String goodsName;
    public String goodsDesc;
    public int count;
    public double amount;
    public double price;
    public String extrasParams;

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }
}
