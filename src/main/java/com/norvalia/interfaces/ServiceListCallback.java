/*
 * Receives the loaded list of services through a single method.
 */
package com.norvalia.interfaces;

import com.norvalia.beans.ServiceItem;
import java.util.ArrayList;

public interface ServiceListCallback {
    void onServiceList(ArrayList<ServiceItem> list);
}
