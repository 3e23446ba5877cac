/*
 * A mutable state entry: an int id, 0 until set, paired with a name.
 */
package com.norvalia.beans;

public class StateItem {
    private int stateId;
    private String stateName;

    public int getStateId() { return stateId; }
    public void setStateId(int value) { stateId = value; }

    public String getStateName() { return stateName; }
    public void setStateName(String value) { stateName = value; }
}
