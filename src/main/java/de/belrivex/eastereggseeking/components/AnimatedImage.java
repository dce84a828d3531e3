/*
 * Image that steps through a TextureRegion animation: each act adds delta to stateTime and swaps
 * the drawable's region to the looping key frame for that time. Built from a plain texture it has
 * no animation.
 */
package de.belrivex.eastereggseeking.components;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class AnimatedImage extends Image {
    protected Animation<TextureRegion> animation = null;
    protected float stateTime= 0f;
    protected boolean finished = false;
    protected Runnable onFinish;
    private boolean stopped = false;

    public AnimatedImage(Texture texture) {
        super(texture);
        animation = null;
    }

    public AnimatedImage(Animation<TextureRegion> anim) {
        // Starts on the first frame so the image has a size and a TextureRegionDrawable to update
        // later.
        super(anim.getKeyFrame(0));
        this.animation = anim;

    }

    public Runnable getOnFinish()
    {
        return onFinish;
    }

    public void setOnFinish(Runnable onFinish)
    {
        this.onFinish = onFinish;
    }

    @Override
    public void act(float delta) {
        // Without an animation this return also skips super.act, so actions added to such an image
        // do not run.
        if(animation == null) return;
        if(!stopped) {
            stateTime += delta;
            ((TextureRegionDrawable) getDrawable()).setRegion(animation.getKeyFrame(stateTime, true));
        }
        super.act(delta);
        // Frames loop, but finished turns true once stateTime passes the duration, and from then
        // on onFinish runs on every act call.
        if(animation.isAnimationFinished(stateTime)) {
            finished = true;
            if(onFinish != null) onFinish.run();
        }
    }
    public boolean isFinished()
    {
        return finished;
    }

    /**
     * Shows the first frame and holds stateTime at 0, so the finish check stops firing unless the
     * animation has zero duration.
     */
    public void stopAnimation() {
        stopped = true;
        stateTime = 0f;
        ((TextureRegionDrawable) getDrawable()).setRegion(animation.getKeyFrame(0f, true));
    }
}
