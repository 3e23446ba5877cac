/*
 * A mutable record of one queued offline transaction. It holds strings for the service, customer,
 * operator, amounts and date, plus an int key. Several setters are named differently from their
 * getters, so find the pair by the field it touches, not by the method name.
 */
package com.norvalia.beans;

/** An offline transaction waiting in the local queue. */
public class RecentTransaction {
    /**
     * Amount, charge and totalAmount are separate strings; nothing here works out the total from
     * the other two, so whoever fills the record must keep them consistent.
     */
    private String serviceType, name, customerId, date, amount, operatorName, smsCode, charge, totalAmount;
    private int id;

    public String getServiceType() { return serviceType; }
    /**
     * The setter is setTxnServiceType, but the getter is getServiceType; both use the serviceType
     * field.
     */
    public void setTxnServiceType(String value) { serviceType = value; }
    public String getName() { return name; }
    /**
     * setTxnName writes the field that getName returns.
     */
    public void setTxnName(String value) { name = value; }
    public String getCustomerId() { return customerId; }
    public void setCustomerId(String value) { customerId = value; }
    public String getDate() { return date; }
    public void setDate(String value) { date = value; }
    public String getAmount() { return amount; }
    public void setAmount(String value) { amount = value; }
    public String getOperatorName() { return operatorName; }
    public void setOperatorName(String value) { operatorName = value; }
    /** The operator's SMS code, which the recharge request names the operator by. */
    public String getSmsCode() { return smsCode; }
    /**
     * setOperatorSmsCode writes the field that getSmsCode returns.
     */
    public void setOperatorSmsCode(String value) { smsCode = value; }
    /** The entry's key in the queue. */
    public int getId() { return id; }
    /**
     * setKeyId writes the id that getId returns; until it is called, the id is 0.
     */
    public void setKeyId(int value) { id = value; }
    public String getCharge() { return charge; }
    public void setCharge(String value) { charge = value; }
    public String getTotalAmount() { return totalAmount; }
    public void setTotalAmount(String value) { totalAmount = value; }
}
