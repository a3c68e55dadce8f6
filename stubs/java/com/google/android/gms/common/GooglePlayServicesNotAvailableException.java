// Stand-in for Google Play services' GooglePlayServicesNotAvailableException (Play services
// missing). Nothing in the stand-ins throws it.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
