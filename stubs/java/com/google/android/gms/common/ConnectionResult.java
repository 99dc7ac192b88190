// Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common), the outcome
// of a failed client connection. The stand-in client always connects, so none is ever made.
package com.google.android.gms.common;

public class ConnectionResult {
}
