/*
 * Plain holder for one bank row: insertBanks writes bankId, bankName, masterIfsc and accVerify to
 * BankID, BankName, IFSCStatus and ACC_VER.
 */
package com.solritra.ksdmoneytransfer.model;

/** A bank of the KSD bank list: its id, name, master IFSC and whether accounts can be verified. */
public class BankInfo {
    /**
     * Both ints read 0 until set.
     */
    private int bankId, accVerify;
    private String bankName, masterIfsc;

    public int getBankId() { return bankId; }
    public void setBankId(int value) { bankId = value; }
    public String getBankName() { return bankName; }
    public void setBankName(String value) { bankName = value; }
    public String getMasterIfsc() { return masterIfsc; }
    public void setMasterIfsc(String value) { masterIfsc = value; }
    public int getAccVerify() { return accVerify; }
    public void setAccVerify(int value) { accVerify = value; }
}
