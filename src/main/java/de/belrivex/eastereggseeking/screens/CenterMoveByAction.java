/*
 * Moves the target actor by a fixed offset, spread across the action's duration.
 */
package de.belrivex.eastereggseeking.screens;

import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;

public class CenterMoveByAction extends MoveByAction{

	@Override
	protected void updateRelative(float percentDelta) {
		target.moveBy(getAmountX() * percentDelta, getAmountY() * percentDelta);
	}

}
