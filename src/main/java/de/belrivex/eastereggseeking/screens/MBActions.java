/*
 * Adds a pooled factory for CenterMoveByAction to the standard Actions helpers.
 */
package de.belrivex.eastereggseeking.screens;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class MBActions extends Actions{


	
	static public CenterMoveByAction centerMoveBy (float x, float y, float duration, Interpolation interpolation) {
		// Actions.action takes the instance from a pool, so its amount, duration and interpolation
		// must all be reset here.
		CenterMoveByAction action = action(CenterMoveByAction.class);
		action.setAmount(x, y);
		action.setDuration(duration);
		action.setInterpolation(interpolation);
		return action;
	}		
}
