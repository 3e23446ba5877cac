/*
 * Holds one row of three kinds of server list as plain strings: an operator or service, a service
 * type, or a bill payment of the report. Many fields have more than one setter and several
 * getters, so a screen can write a value through one name and read it through another. Because all
 * those names reach the same field, a setter called under one name changes what every alias getter
 * returns. An unset field reads as "" rather than null.
 */
package com.nornenix.transaction;

/**
 * An operator or service (SERID, SERNAME, SERCODE, SERTYPE, OPRID, SERMODE, REM, UB), a service
 * type (SERTYPEID, SERTYPENAME) or a bill payment of the report (TRNNO, TRNDATE, PROID, CUSTNO,
 * AMT, STTDSC, STTMSG). The screens write and read several fields under more than one name.
 */
public class ServiceItem {
    /**
     * Every string field starts as "", so a getter for a field that this kind of row never fills
     * returns empty text; the setters do not guard against null, so passing null replaces the "".
     */
    private String serviceId = "", serviceName = "", serviceCode = "", serviceType = "", operatorId = "", serviceMode = "",
            remarks = "", serviceTypeId = "", typeName = "", trnNo = "", trnDate = "", providerId = "", customerNo = "",
            amount = "", statusDesc = "", statusMsg = "";
    /**
     * getUb and getUbServices read this same int.
     */
    private int ub;

    public String getServiceId() { return serviceId; }
    public void setServiceId(String value) { serviceId = value; }
    public String getServiceName() { return serviceName; }
    public void setServiceName(String value) { serviceName = value; }
    /**
     * getServerName is a second name for serviceName, not a separate field.
     */
    public String getServerName() { return serviceName; }
    public String getServiceCode() { return serviceCode; }
    public void setServiceCode(String value) { serviceCode = value; }
    /**
     * getSmsCode and getReportCode both read serviceCode, so a value written through
     * setServiceCode shows under all three names.
     */
    public String getSmsCode() { return serviceCode; }
    public String getReportCode() { return serviceCode; }
    public String getServiceType() { return serviceType; }
    public void setServiceType(String value) { serviceType = value; }
    /**
     * setServiceType, setSerType, setTxnServiceType and z all write serviceType, and whichever of
     * them is called last sets the value.
     */
    public void setSerType(String value) { serviceType = value; }
    public String getSerType() { return serviceType; }
    public void setTxnServiceType(String value) { serviceType = value; }
    public String getTxnServiceType() { return serviceType; }
    public String getOperatorId() { return operatorId; }
    public void setOperatorId(String value) { operatorId = value; }
    public String getServiceMode() { return serviceMode; }
    public void setServiceMode(String value) { serviceMode = value; }
    public String getRemarks() { return remarks; }
    public void setRemarks(String value) { remarks = value; }
    public String getOpeRemarks() { return remarks; }
    public int getUb() { return ub; }
    public void setUb(int value) { ub = value; }
    public int getUbServices() { return ub; }

    /** A service type's id, which is also the type its services are asked for by. */
    public void z(String value) { serviceTypeId = value; serviceType = value; }
    public String getServiceTypeId() { return serviceTypeId; }
    /**
     * C sets only typeName, which getTypeName and getDisplayName both return; serviceName is left
     * untouched.
     */
    public void C(String value) { typeName = value; }
    public String getTypeName() { return typeName; }
    public String getDisplayName() { return typeName; }

    public String getTrnNo() { return trnNo; }
    public void setTrnNo(String value) { trnNo = value; }
    /**
     * getId and getTxnId return trnNo, not serviceId, so on a service row they give "" unless a
     * transaction number was set.
     */
    public String getId() { return trnNo; }
    public String getTxnId() { return trnNo; }
    public String getTrnDate() { return trnDate; }
    public void setTrnDate(String value) { trnDate = value; }
    public String getDate() { return trnDate; }
    public String getProviderId() { return providerId; }
    public void setProviderId(String value) { providerId = value; }
    /**
     * setProId writes the same providerId as setProviderId; getProId and getProductId read it
     * back.
     */
    public void setProId(String value) { providerId = value; }
    public String getProId() { return providerId; }
    public String getProductId() { return providerId; }
    public String getCustomerNo() { return customerNo; }
    public void setCustomerNo(String value) { customerNo = value; }
    /**
     * setCustNo and setCustomerNo both write customerNo.
     */
    public void setCustNo(String value) { customerNo = value; }
    public String getCustNo() { return customerNo; }
    public String getAmount() { return amount; }
    public void setAmount(String value) { amount = value; }
    public String getStatusDesc() { return statusDesc; }
    public void setStatusDesc(String value) { statusDesc = value; }
    /**
     * getStatus and getStatusText give statusDesc, while getMessage and getStatusMessage give
     * statusMsg; the two pairs read different fields.
     */
    public String getStatus() { return statusDesc; }
    public String getStatusText() { return statusDesc; }
    public String getStatusMsg() { return statusMsg; }
    public void setStatusMsg(String value) { statusMsg = value; }
    public String getMessage() { return statusMsg; }
    public String getStatusMessage() { return statusMsg; }
}
