package com.norvalia.HelperLib;

/** Names of the module tables kept on the device. */
public class DbTables {
    public static final String BANKS = "Banks";
}
