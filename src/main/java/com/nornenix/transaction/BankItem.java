package com.nornenix.transaction;

/** A bank of the agent's list: its id and name (BKID, BKNM); the rows show the name. */
public class BankItem {
    private int bankId;
    private String bankName = "";

    public int getBankId() { return bankId; }
    public void setBankId(int bankId) { this.bankId = bankId; }
    public void setBKID(int bankId) { this.bankId = bankId; }
    public String getBankName() { return bankName; }
    public void setBankName(String bankName) { this.bankName = bankName; }
    public void setBKNM(String bankName) { this.bankName = bankName; }
    public String getText() { return bankName; }

    @Override
    public String toString() { return bankName; }
}
