/*
 * Mutable holder for one account of the search reply. The setters fill it, and readers can take it
 * as the read-only BankAccount view.
 */
package com.solritra.ksdmoneytransfer.model;

/** One account of the old-beneficiary search reply (DMR_SearchBeneficiary). */
public class BranchInfo implements BankAccount {
    /**
     * ltd backs getLastTransactionDate, and every field stays null until its setter runs.
     */
    private String beneficiaryName, bankName, ifsc, accountNo, verified, ltd;

    public void setBeneficiaryName(String value) { beneficiaryName = value; }
    public void setBankName(String value) { bankName = value; }
    public void setIfsc(String value) { ifsc = value; }
    public void setAccountNo(String value) { accountNo = value; }
    public void setVerified(String value) { verified = value; }
    public void setLtd(String value) { ltd = value; }
    @Override public String getBankName() { return bankName; }
    /** The search reply carries no beneficiary number. */
    @Override public String getBeneficiaryNo() { return ""; }
    @Override public String getAccountNo() { return accountNo; }
    @Override public String getBeneficiaryName() { return beneficiaryName; }
    @Override public String getIfscCode() { return ifsc; }
    @Override public String getLastTransactionDate() { return ltd; }
    @Override public String getVerified() { return verified; }
}
