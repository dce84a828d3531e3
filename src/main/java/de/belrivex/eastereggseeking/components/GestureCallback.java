/*
 * Contract for a vertical offset that can be read, set or shifted.
 */
package de.belrivex.eastereggseeking.components;

public interface GestureCallback {

	float getDy();
	
	void moveY(float dy);

	void setDy(float dy);
	
}
