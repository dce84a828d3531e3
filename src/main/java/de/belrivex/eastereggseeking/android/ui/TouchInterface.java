/*
 * Declares one setup hook that receives the Android activity to initialize against.
 */
package de.belrivex.eastereggseeking.android.ui;

import android.app.Activity;

public interface TouchInterface {

    public void initialize(Activity activity);
}
