/*
 * Plays one streamed music track at a time. Each play() stops and disposes the previous Music,
 * opens the next internal file, and applies the stored volume with looping on. The manager
 * registers itself as the track's completion listener and forwards the event to an optional
 * listener. The overloads change looping or replace that listener after the shared play() has
 * already started the track.
 */
package de.belrivex.eastereggseeking.components;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Disposable;

import de.belrivex.eastereggseeking.pojo.InternalMusic;

/**
 * Music, unlike sound effects, is streamed from the file. The MusicManager
 * plays one music track at a time.
 */
public class MusicManager implements Disposable, Music.OnCompletionListener
{

	private Music musicBeingPlayed;
	protected Music.OnCompletionListener listener;
	private float volume = 1;

	private boolean enabled = true;

	public MusicManager()
	{
		// initialisierung
	}

	public void play(InternalMusic myInternalMusic)
	{
		if (enabled)
		{
			// Frees the previous stream first, because only one Music is held at a time.
			stop();

			final FileHandle fileStream = Gdx.files.internal(myInternalMusic
					.getFilename());
			musicBeingPlayed = Gdx.audio.newMusic(fileStream);
			musicBeingPlayed.setVolume(volume);
			musicBeingPlayed.setLooping(true);
			musicBeingPlayed.play();
			// Completion goes through onCompletion below, which forwards to listener if one is
			// set.
			musicBeingPlayed.setOnCompletionListener(this);
		}
	}

	public void play(InternalMusic myInternalMusic, boolean loop)
	{
		play(myInternalMusic);
		// Overrides the looping that play() always turns on; the track is already playing when
		// this runs.
		musicBeingPlayed.setLooping(loop);
	}

	public void play(InternalMusic myInternalMusic, Music.OnCompletionListener listener)
	{
		play(myInternalMusic);
		// Replaces this manager as the completion listener, so the listener field is not notified
		// for this track.
		musicBeingPlayed.setOnCompletionListener(listener);
	}

	public void stop()
	{
		if (musicBeingPlayed != null)
		{
			musicBeingPlayed.stop();
			musicBeingPlayed.dispose();
			musicBeingPlayed = null;
		}
	}

	public void pause()
	{
		if (musicBeingPlayed != null)
		{
			musicBeingPlayed.pause();
		}
	}

	public void resume()
	{
		if (musicBeingPlayed != null)
		{
			// Calling play() on a paused Music continues from where it stopped.
			musicBeingPlayed.play();
		}
	}

	public void dispose()
	{
		stop();
	}

	public void setVolume(float volume)
	{

		if (volume < 0 || volume > 1)
		{
			// Rejects values outside [0,1]; for example, 1.2 throws and leaves the stored volume
			// unchanged.
			throw new IllegalArgumentException("The volume must be inside the range: [0,1]");
		}

		// Stored so that later tracks also start at this volume.
		this.volume = volume;

		if (musicBeingPlayed != null)
		{
			musicBeingPlayed.setVolume(volume);
		}
	}

	public float getVolume()
	{
		return volume;
	}

	@Override
	public void onCompletion(Music music)
	{
		if (listener != null)
		{
			listener.onCompletion(music);
		}
	}

	public Music.OnCompletionListener getListener()
	{
		return listener;
	}

	public void setListener(Music.OnCompletionListener listener)
	{
		this.listener = listener;
	}

}
