/*
 * Declares an empty class with no fields or methods.
 */
package de.belrivex.eastereggseeking.android;

public class Constants {

}
