/*
 * Holds one recharge record as ten strings: transaction number, service name and id, service type,
 * customer number, amount, status, status message, date and operator id. Every value is kept as
 * text, including the amount and the date. Nothing here parses, checks or links the fields, so a
 * caller that sorts, sums or compares them must convert them first, and must allow for null in any
 * field never set.
 */
package com.norvalia.beans;

public class LastRecharge {
    private String transactionNo;
    private String serviceName;
    private String customerNo;
    private String amount;
    private String status;
    private String transactionDate;
    private String operatorId;
    private String statusMessage;
    private String serviceId;
    private String serviceType;

    public String getTransactionNo() { return transactionNo; }
    public void setTransactionNo(String value) { transactionNo = value; }

    public String getServiceName() { return serviceName; }
    public void setServiceName(String value) { serviceName = value; }

    public String getCustomerNo() { return customerNo; }
    public void setCustomerNo(String value) { customerNo = value; }

    /**
     * Plain text with no format enforced; summing or comparing amounts needs parsing, and a
     * non-numeric value would make that parsing fail.
     */
    public String getAmount() { return amount; }
    public void setAmount(String value) { amount = value; }

    public String getStatus() { return status; }
    public void setStatus(String value) { status = value; }

    public String getTransactionDate() { return transactionDate; }
    public void setTransactionDate(String value) { transactionDate = value; }

    public String getOperatorId() { return operatorId; }
    public void setOperatorId(String value) { operatorId = value; }

    public String getStatusMessage() { return statusMessage; }
    public void setStatusMessage(String value) { statusMessage = value; }

    public String getServiceId() { return serviceId; }
    public void setServiceId(String value) { serviceId = value; }

    public String getServiceType() { return serviceType; }
    public void setServiceType(String value) { serviceType = value; }
}
