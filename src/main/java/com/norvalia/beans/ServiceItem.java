/*
 * A mutable description of one service or operator. It holds its name, SMS code, operator, service
 * id, mode, type, customer-care text and plan link as strings, plus two ints: image and
 * ubServices. Every field is independent, so the strings stay null and the ints stay 0 until set.
 */
package com.norvalia.beans;

public class ServiceItem {
    /**
     * An int rather than a string; it is 0 until setImage is called.
     */
    private int image;
    private String serviceName;
    private String smsCode;
    private String operatorId;
    private String serviceId;
    private String serviceMode;
    private String serviceType;
    private String customerCare;
    private String planLink;
    /**
     * An int that defaults to 0; nothing here limits its range.
     */
    private int ubServices;

    public int getImage() { return image; }
    public void setImage(int value) { image = value; }

    public String getServiceName() { return serviceName; }
    public void setServiceName(String value) { serviceName = value; }

    public String getSmsCode() { return smsCode; }
    public void setSmsCode(String value) { smsCode = value; }

    public String getOperatorId() { return operatorId; }
    public void setOperatorId(String value) { operatorId = value; }

    public String getServiceId() { return serviceId; }
    public void setServiceId(String value) { serviceId = value; }

    public String getServiceMode() { return serviceMode; }
    public void setServiceMode(String value) { serviceMode = value; }

    public String getServiceType() { return serviceType; }
    public void setServiceType(String value) { serviceType = value; }

    public String getCustomerCare() { return customerCare; }
    public void setCustomerCare(String value) { customerCare = value; }

    public String getPlanLink() { return planLink; }
    public void setPlanLink(String value) { planLink = value; }

    public int getUbServices() { return ubServices; }
    public void setUbServices(int value) { ubServices = value; }
}
