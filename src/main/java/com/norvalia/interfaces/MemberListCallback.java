/*
 * Receives the loaded list of members through a single method.
 */
package com.norvalia.interfaces;

import com.norvalia.beans.MemberItem;
import java.util.ArrayList;

public interface MemberListCallback {
    void onMemberList(ArrayList<MemberItem> list);
}
