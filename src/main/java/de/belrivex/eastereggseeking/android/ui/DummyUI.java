/*
 * Provides a touch interface whose initialize call does nothing with the given activity.
 */
package de.belrivex.eastereggseeking.android.ui;

import android.app.Activity;

public class DummyUI implements TouchInterface{


        @Override
        public void initialize(Activity activity) {
            // Do nothing
        }


}
