/*
 * A mutable description of one form field: its id, name, type, maximum length, whether it is
 * mandatory, and two int flags.
 */
package com.norvalia.common;

/**
 * One field of a bill service's form, as UB_GetFieldList describes it. ISPF marks the fields the
 * verify step needs; ISAF marks the amount field that the verify reply fills.
 */
public class FieldInfo {
    private String fieldId, fieldName, fieldType;
    /**
     * All three ints default to 0, so until set, a field has no length and is treated as neither a
     * verify field nor the amount field.
     */
    private int maxLength, ispf, isaf;
    private boolean mandatory;

    public String getFieldId() { return fieldId; }
    public void setFieldId(String value) { fieldId = value; }
    public String getFieldName() { return fieldName; }
    public void setFieldName(String value) { fieldName = value; }
    public String getFieldType() { return fieldType; }
    public void setFieldType(String value) { fieldType = value; }
    public int getMaxLength() { return maxLength; }
    public void setMaxLength(int value) { maxLength = value; }
    /**
     * The flag setters keep the raw names, while the getters below use the readable names
     * getVerifyFlag and getAmountFlag for the same two fields.
     */
    public void setIspf(int value) { ispf = value; }
    public void setIsaf(int value) { isaf = value; }
    public boolean isMandatory() { return mandatory; }
    public void setMandatory(boolean value) { mandatory = value; }

    /** The ISPF flag: 1 when the verify step needs this field. */
    public int getVerifyFlag() { return ispf; }

    /** The ISAF flag: 1 for the amount field. */
    public int getAmountFlag() { return isaf; }
}
