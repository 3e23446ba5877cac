package com.androidnetworking.common;

/** Stand-in for the Fast Android Networking library: a request's priority (kept, not used to order). */
public enum Priority {
    LOW, MEDIUM, HIGH, IMMEDIATE
}
