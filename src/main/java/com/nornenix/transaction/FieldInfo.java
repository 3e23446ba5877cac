/*
 * Holds one field of a biller's form with plain getters and setters and no checks: its id, label,
 * type, maximum length, two int flags and whether it must be filled.
 */
package com.nornenix.transaction;

/** A field of a biller's form (FLDID, FLDNAME, FLDTYPE, MAXLEN, ISPF, ISAF, ISMND). */
public class FieldInfo {
    private String fieldId, fieldName, fieldType;
    /**
     * isPf and isAf stay ints, unlike mandatory, so callers test them against numbers; maxLength
     * is only stored here and limits no input.
     */
    private int maxLength, isPf, isAf;
    private boolean mandatory;

    public String getFieldId() { return fieldId; }
    public void setFieldId(String fieldId) { this.fieldId = fieldId; }
    public String getFieldName() { return fieldName; }
    public void setFieldName(String fieldName) { this.fieldName = fieldName; }
    public String getFieldType() { return fieldType; }
    public void setFieldType(String fieldType) { this.fieldType = fieldType; }
    public int getMaxLength() { return maxLength; }
    public void setMaxLength(int maxLength) { this.maxLength = maxLength; }
    public int getIsPf() { return isPf; }
    public void setIsPf(int isPf) { this.isPf = isPf; }
    public int getIsAf() { return isAf; }
    public void setIsAf(int isAf) { this.isAf = isAf; }
    public boolean isMandatory() { return mandatory; }
    public void setMandatory(boolean mandatory) { this.mandatory = mandatory; }
}
