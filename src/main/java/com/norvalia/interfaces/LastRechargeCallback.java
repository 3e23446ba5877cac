/*
 * Receives the loaded list of last-recharge records through a single method.
 */
package com.norvalia.interfaces;

import com.norvalia.beans.LastRecharge;
import java.util.ArrayList;

public interface LastRechargeCallback {
    void onLastRecharge(ArrayList<LastRecharge> list);
}
