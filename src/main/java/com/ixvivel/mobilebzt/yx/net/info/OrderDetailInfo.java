/*
 * Holds one order's details as public fields. The amount is the only integer; price, payment money
 * and the invoice flag are all kept as strings.
 */
package com.ixvivel.mobilebzt.yx.net.info;

/**
 * 订单详情
 *
 */
public class OrderDetailInfo {

    public String errorCode;

    public String orderNum;
    /**
     * 标准名称
     */
    public String standardName;

    public String price;
    /**
     * 购买的数量
     */
    public int amount;

    public String payDateTime;

    public String payMoney;

    public String hasInvoice;

    public String invoiceTitle;
    /**
     * 邮寄地址
     */
    public String postAddress;
}
