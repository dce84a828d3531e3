/*
 * Wraps a ParticleEffect in a scene2d actor. act() moves the emitter to the actor's centre in
 * stage coordinates and advances the simulation, and draw() renders the effect with the stage's
 * batch.
 */
package de.belrivex.eastereggseeking.components;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A class the allow using a particle effect as an actor
 * 
 * @see com.badlogic.gdx.scenes.scene2d.Actor
 */
public class ParticleEffectActor extends Actor{
	
	/**
	 * Reused every frame for the coordinate conversion instead of allocating a new vector.
	 */
	Vector2 acc = new Vector2();
	
	ParticleEffect particleEffect;
	
	public ParticleEffectActor( ParticleEffect particleEffect )
	{
		
		this.particleEffect = particleEffect;
	}

	public void draw( Batch batch, float parentAlpha )
	{
		particleEffect.draw( batch );
	
	}

	public void act( float delta )
	{
		super.act( delta );
		// With the default size of zero, the centre is the actor's own position.
		acc.set( getWidth() / 2, getHeight() / 2 );
		localToStageCoordinates( acc );
		particleEffect.setPosition( acc.x , acc.y  );
		particleEffect.update( delta );
	}

	public void start()
	{
		particleEffect.start();
	}

	public void allowCompletion()
	{
		particleEffect.allowCompletion();
	}
	
}
