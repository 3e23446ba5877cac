package com.nornenix.transaction;

/** A bank of the AEPS bank master (IIN or BankID, and name); the lists show and filter by the name. */
public class BankInfo {
    private long iin;
    private String bankName;

    public long getIin() { return iin; }
    public void setIin(long iin) { this.iin = iin; }
    public long getBKID() { return iin; }
    public void setBKID(long id) { this.iin = id; }
    public String getBankName() { return bankName; }
    public void setBankName(String bankName) { this.bankName = bankName; }
    public String getBKNM() { return bankName; }
    public void setBKNM(String bankName) { this.bankName = bankName; }

    @Override
    public String toString() { return bankName; }
}
