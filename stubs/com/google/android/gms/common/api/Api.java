// Stand-in for Play services (not the real SDK): names an API that a client is built for.
package com.google.android.gms.common.api;

public final class Api {
}
