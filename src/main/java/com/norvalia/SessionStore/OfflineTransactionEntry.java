/*
 * Holds the fields of one offline transaction, filled through setters. toRow turns them into a
 * ContentValues row whose column names differ from the field names.
 */
package com.norvalia.SessionStore;

/** One offline transaction as the entry screen records it. */
public class OfflineTransactionEntry {
    /**
     * All values are kept as strings, amounts included, and are written to the row unchanged. A
     * setter that was never called leaves null, and put stores that as a null column value.
     */
    String serviceType, customerName, mobileNo, dateTime, registrationNo, alternativeNo, amount, cashTypeId, operatorId,
            charge, totalAmount, operatorName;
    /**
     * Written to KeyID; it stays 0 when setKeyId is never called.
     */
    int keyId;

    public void setServiceType(String value) { serviceType = value; }
    public void setCustomerName(String value) { customerName = value; }
    public void setMobileNo(String value) { mobileNo = value; }
    public void setDateTime(String value) { dateTime = value; }
    public void setRegistrationNo(String value) { registrationNo = value; }
    public void setAlternativeNo(String value) { alternativeNo = value; }
    public void setAmount(String value) { amount = value; }
    public void setCashTypeId(String value) { cashTypeId = value; }
    /** The operator's SMS code. */
    public void setOperatorId(String value) { operatorId = value; }
    public void setCharge(String value) { charge = value; }
    public void setTotalAmount(String value) { totalAmount = value; }
    public void setKeyId(int value) { keyId = value; }
    public void setOperatorName(String value) { operatorName = value; }

    /** The row of the local queue table. */
    public android.content.ContentValues toRow() {
        android.content.ContentValues row = new android.content.ContentValues();
        row.put("KeyID", keyId);
        row.put("ServiceType", serviceType);
        row.put("Name", customerName);
        // The mobile number goes into the CustomerID column.
        row.put("CustomerID", mobileNo);
        row.put("Date", dateTime);
        row.put("Amount", amount);
        // operatorName fills Opernamelist, while operatorId, the SMS code, fills Opesmscode on the
        // next line.
        row.put("Opernamelist", operatorName);
        row.put("Opesmscode", operatorId);
        row.put("Charge", charge);
        row.put("TotalAmt", totalAmount);
        row.put("RegdNo", registrationNo);
        row.put("AltNo", alternativeNo);
        // cashTypeId is stored under CashType.
        row.put("CashType", cashTypeId);
        return row;
    }
}
