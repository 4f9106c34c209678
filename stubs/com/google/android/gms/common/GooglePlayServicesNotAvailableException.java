package com.google.android.gms.common;

/** Stand-in for Play services' error of the same name. */
public class GooglePlayServicesNotAvailableException extends Exception {
}
