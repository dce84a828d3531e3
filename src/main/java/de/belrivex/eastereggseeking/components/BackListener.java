package de.belrivex.eastereggseeking.components;

/**
 * Receives back-button presses; the return value decides consumption.
 */
public interface BackListener {
    /**
     * Called when user presses back button
     *
     * @return True if event should be consumed
     */
    public boolean onBackPressed();
}
