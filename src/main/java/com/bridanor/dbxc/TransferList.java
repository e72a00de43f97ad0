/*
 * Plain holder for one transfer record. It has nine string fields, each with a getter and a setter
 * that store and return the reference unchanged, with no validation, trimming or conversion. Every
 * field is null until its setter is called.
 */
package com.bridanor.dbxc;

public class TransferList {
    private String dealCoin;
    private String dealFrom;
    private String dealTo;
    private String dealMemo;
    private String dealHash;
    private String walletAddr;
    /**
     * The type and result are kept as free text. No set of allowed values is enforced here.
     */
    private String dealType;
    private String dealResult;
    /**
     * The date stays a string; nothing here parses or orders it.
     */
    private String dealDate;

    public String getDealDate() {
        return dealDate;
    }

    public void setDealDate(String date) {
        this.dealDate = date;
    }

    public String getDealResult() {
        return dealResult;
    }

    public void setDealResult(String result) {
        this.dealResult = result;
    }
    public String getDealType() {
        return dealType;
    }

    public void setDealType(String type) {
        this.dealType = type;
    }

    public String getDealHash() {
        return dealHash;
    }

    public void setDealHash(String hash) {
        this.dealHash = hash;
    }

    public String getWalletAddr() {
        return walletAddr;
    }

    public void setWalletAddr(String addr) {
        this.walletAddr = addr;
    }

    public String getDealTo() {
        return dealTo;
    }

    public void setDealTo(String to) {
        this.dealTo = to;
    }

    public String getDealFrom() {
        return dealFrom;
    }

    public void setDealFrom(String from) {
        this.dealFrom = from;
    }

    public String getDealMemo() {
        return dealMemo;
    }

    public void setDealMemo(String memo) {
        this.dealMemo = memo;
    }

    public String getDealCoin() {
        return dealCoin;
    }

    public void setDealCoin(String coin) {
        this.dealCoin = coin;
    }
}
