// Stand-in for the outside SDK's sound settings (com.android.model.sound), which cannot be had here.
package com.android.model.sound;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The sound and music switches, kept in preferences across starts, and whether background music
 * is playing now. Both switches are on until the player turns them off.
 */
public final class SoundManager {
	private static final SoundManager instance = new SoundManager();
	private SharedPreferences preferences;
	private boolean soundEnabled = true;
	private boolean musicEnabled = true;
	private boolean playing;

	public static SoundManager getInstance() {
		return instance;
	}

	public void init(Context context) {
		preferences = context.getSharedPreferences("sound_settings", Context.MODE_PRIVATE);
		soundEnabled = preferences.getBoolean("sound", true);
		musicEnabled = preferences.getBoolean("music", true);
	}

	public boolean isSoundEnabled() {
		return soundEnabled;
	}

	public void setSoundEnabled(boolean enabled) {
		soundEnabled = enabled;
		if (preferences != null) {
			preferences.edit().putBoolean("sound", enabled).commit();
		}
	}

	public boolean isMusicEnabled() {
		return musicEnabled;
	}

	public void setMusicEnabled(boolean enabled) {
		musicEnabled = enabled;
		if (preferences != null) {
			preferences.edit().putBoolean("music", enabled).commit();
		}
	}

	public boolean isPlaying() {
		return playing;
	}

	public void pauseMusic() {
		playing = false;
	}

	public void playMusic(boolean play) {
		playing = play;
	}
}
