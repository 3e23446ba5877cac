/*
 * Reuses the utility service screen but sends OU 1 and reads and writes the other-service table,
 * both chosen through otherUtility.
 */
package com.nornenix;

/** The other-utility services of one service type (OU 1, cached in their own table). */
public class NPOtherUtilityService extends NPUtilityService {
    @Override
    protected boolean otherUtility() {
        return true;
    }
}
