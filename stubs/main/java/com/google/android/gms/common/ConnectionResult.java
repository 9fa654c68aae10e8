// Stand-in for Google Play services (a sign-in service that can't be had here): only what
// GooglePlay uses. See the README.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
