/*
 * Exposes one custom permission name as a compile-time string constant inside a nested permission
 * class.
 */
package de.belrivex.eastereggseeking.android;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "de.belrivex.eastereggseeking.android.permission.C2D_MESSAGE";
    }
}
