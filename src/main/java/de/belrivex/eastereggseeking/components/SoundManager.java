package de.belrivex.eastereggseeking.components;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

import de.belrivex.eastereggseeking.pojo.InternalMusic;

/**
 * Short sounds, unlike music, are loaded whole. The SoundManager keeps the
 * most recently played ones in an LRUCache and disposes those it evicts.
 */
public class SoundManager implements LRUCache.CacheEntryRemovedListener<String, Sound>
{

	private final LRUCache<String, Sound> cache = new LRUCache<String, Sound>(10);
	private float volume = 1;

	public SoundManager()
	{
		cache.setEntryRemovedListener(this);
	}

	public void play(InternalMusic sound)
	{
		Sound loaded = cache.get(sound.getFilename());
		if (loaded == null)
		{
			loaded = Gdx.audio.newSound(Gdx.files.internal(sound.getFilename()));
			cache.add(sound.getFilename(), loaded);
		}
		loaded.play(volume);
	}

	public void setVolume(float volume)
	{
		this.volume = volume;
	}

	public float getVolume()
	{
		return volume;
	}

	@Override
	public void notifyEntryRemoved(String filename, Sound sound)
	{
		sound.dispose();
	}
}
