// Stand-in for Google Play services' GooglePlayServicesRepairableException (Play services needs an
// update or repair). Nothing in the stand-ins throws it.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
