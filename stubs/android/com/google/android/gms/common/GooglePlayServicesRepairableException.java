// Stand-in for Play services' GooglePlayServicesRepairableException (declared, never thrown by
// the stand-ins).
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
