/*
 * createInterface returns a new DummyUI on each call, so callers get the no-op interface.
 */
package de.belrivex.eastereggseeking.android.ui;

public class TouchInterfaceFactory {

    public static TouchInterface createInterface() {
        return new DummyUI();
    }
}
