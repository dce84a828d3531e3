/*
 * Turns touch gestures into vertical scrolling of a GestureCallback's dy offset. A pan moves dy
 * directly and cancels any running glide. A fast enough fling starts a one-second eased glide
 * whose distance is the clamped vertical velocity. The owner must call act each frame to advance
 * the glide and to clamp dy into [minY, 0]. Every handler returns false, so the events still reach
 * later listeners.
 */
package de.belrivex.eastereggseeking.components;

import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

public class SelectLevelGesture implements GestureDetector.GestureListener {

	protected float flingTimer = 0f;
	int maxFling = 500;
	Interpolation flingerX;
	protected float scrollVeloY = 0;

	private final GestureCallback cityView;
	private Vector2 orgPos;
	private int minY;

	public SelectLevelGesture(GestureCallback cityView) {
		super();
		this.cityView = cityView;
	}

	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		scrollVeloY = 0;
		flingTimer = 0f;
		return false;
	}

	@Override
	public boolean tap(float x, float y, int count, int button) {
		scrollVeloY = 0;
		flingTimer = 0f;
		return false;
	}

	@Override
	public boolean longPress(float x, float y) {
		return false;
	}

	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		// Below 50 on both axes the fling is ignored and any glide stops. Example: velocityY 800
		// clamps to 500, and after 0.5 s act places dy at start + sineOut(0.5) * 500, about start
		// + 354.
		if ((Math.abs(velocityX) > 50) || (Math.abs(velocityY) > 50)) {
			orgPos = new Vector2(0, cityView.getDy());
			flingerX = Interpolation.sineOut;
			if (Math.abs(velocityY) <= 50) {
				scrollVeloY = 0;
			} else if (velocityY < -maxFling) {
				scrollVeloY = -maxFling;
			} else if (velocityY > maxFling) {
				scrollVeloY = maxFling;
			} else {
				scrollVeloY = velocityY;
			}
			flingTimer = 1f;
		} else {
			scrollVeloY = 0;
			flingTimer = 0f;
		}
		return false;
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		flingTimer = 0;
		cityView.moveY(deltaY);
		return false;
	}

	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean zoom(float initialDistance, float distance) {
		flingTimer = 0;

		return false;
	}

	@Override
	public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
		return false;
	}

	@Override
	public void pinchStop() {

	}

	public void act(float delta) {
		flingTimer -= delta;
		if (flingTimer <= 0f) {
			flingTimer = 0;
		} else {
			cityView.setDy(orgPos.y + (flingerX.apply(1f - flingTimer) * scrollVeloY));
		}

		if (cityView.getDy() > 0) {
			cityView.setDy(0);
		}

		// minY is 0 until setMinY is called, so dy stays pinned at 0 before then.
		if (cityView.getDy() < minY) {
			cityView.setDy(minY);
		}
	}

	public void setMinY(int minY) {
		this.minY = minY;
	}

}
