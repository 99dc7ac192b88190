// Stand-in for a Google Play services API handle (com.google.android.gms.common.api), the value
// that GoogleApiClient.Builder.addApi takes.
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
