package com.norvalia;

import com.norvalia.model.DTHDetailItem;
import com.norvalia.model.OfferItem;

import java.util.ArrayList;

/** The DTH activation choices, kept across its connection and customer steps. */
public class GlobalVariables {
    public static ArrayList<DTHDetailItem> boxTypeList, connectionTypeList, languageList;
    public static ArrayList<OfferItem> offerList;
    public static String operatorId = "", boxTypeId = "", connectionTypeId = "", languageId = "", offerId = "",
            connectionCount = "";
}
