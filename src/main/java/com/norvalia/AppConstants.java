package com.norvalia;

/** Request codes shared by the screens. */
public class AppConstants {
    public static final int ADD_RECIPIENT_REQUEST = 301;
}
