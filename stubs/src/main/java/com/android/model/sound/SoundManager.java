// Stand-in for the outside SDK's sound settings (com.android.model.sound), which cannot be had here.
package com.android.model.sound;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;

import com.android.model.sound.aidl.MusicPlayer;

import java.util.List;

/**
 * The sound and music switches, kept in preferences across starts. Both switches are on until the
 * player turns them off. The background music is the music service's player, which the service
 * hands in while it runs: the music switch and the play and pause calls act on it.
 */
public final class SoundManager {
	private static final SoundManager instance = new SoundManager();
	private Context context;
	private SharedPreferences preferences;
	private boolean soundEnabled = true;
	private boolean musicEnabled = true;
	private MusicPlayer player;

	public static SoundManager getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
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
		// Off pauses a playing track; on plays the loaded or paused track again while the app is in front.
		int state = state();
		if (!enabled) {
			pauseMusic();
		} else if ((state == 0 || state == 3) && context != null && inFront()) {
			playMusic(true);
		}
	}

	/** The music service's player while the service runs, null after it is destroyed. */
	public void setPlayer(MusicPlayer player) {
		this.player = player;
	}

	public boolean isPlaying() {
		return state() == 1;
	}

	public void pauseMusic() {
		try {
			if (player != null) {
				player.pause();
			}
		} catch (RemoteException e) {
			// the player runs in this process
		}
	}

	public void playMusic(boolean looping) {
		try {
			if (player != null) {
				player.play(looping);
			}
		} catch (RemoteException e) {
			// the player runs in this process
		}
	}

	private int state() {
		try {
			return player == null ? -1 : player.getState();
		} catch (RemoteException e) {
			return -1;
		}
	}

	private boolean inFront() {
		List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
		return !tasks.isEmpty() && tasks.get(0).topActivity != null
				&& tasks.get(0).topActivity.getPackageName().equals(context.getPackageName());
	}
}
