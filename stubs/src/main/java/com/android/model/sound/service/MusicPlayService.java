// Stand-in for the outside SDK's music service (com.android.model.sound.service), which cannot be had here.
package com.android.model.sound.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.IBinder;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.android.model.sound.SoundManager;
import com.android.model.sound.aidl.MusicPlayerStub;

/**
 * Plays the app's R.raw effects through a SoundPool and one background track through a
 * MediaPlayer, which it hands to SoundManager while it runs. States: -1 nothing loaded, 0 loaded,
 * 1 playing, 2 ended or failed to load, 3 paused.
 */
public class MusicPlayService extends Service {
	private SoundPool soundPool;
	/** R.raw id to the SoundPool's sample id. */
	private final SparseIntArray samples = new SparseIntArray();
	/** Samples asked for before they finished loading; they play once loaded. */
	private final SparseBooleanArray waiting = new SparseBooleanArray();
	private MediaPlayer music;
	private int state = -1;

	private final MusicPlayerStub binder = new MusicPlayerStub() {
		public void playEffect(int rawResId) {
			int sample = samples.get(rawResId);
			if (sample == 0) {
				sample = soundPool.load(MusicPlayService.this, rawResId, 1);
				samples.put(rawResId, sample);
			}
			// A sample that is still loading does not play; it is played when loading ends.
			if (soundPool.play(sample, 1f, 1f, 1, 0, 1f) == 0) {
				waiting.put(sample, true);
			}
		}

		public void play(int rawResId) {
			releaseMusic();
			music = MediaPlayer.create(MusicPlayService.this, rawResId);
			if (music == null) {
				state = 2;
				return;
			}
			music.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					state = 2;
				}
			});
			state = 0;
		}

		public void play(boolean looping) {
			if (music != null && state != 1) {
				music.setLooping(looping);
				music.start();
				state = 1;
			}
		}

		public void pause() {
			if (music != null && state == 1) {
				music.pause();
				state = 3;
			}
		}

		public void stop() {
			releaseMusic();
		}

		public int getState() {
			return state;
		}

		public void release() {
			releaseMusic();
			for (int i = 0; i < samples.size(); i++) {
				soundPool.unload(samples.valueAt(i));
			}
			samples.clear();
			waiting.clear();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// The sound settings act on this service's player while it runs.
		SoundManager.getInstance().setPlayer(binder);
		soundPool = new SoundPool.Builder().setMaxStreams(4).build();
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			public void onLoadComplete(SoundPool pool, int sample, int status) {
				if (waiting.get(sample)) {
					waiting.delete(sample);
					if (status == 0) {
						pool.play(sample, 1f, 1f, 1, 0, 1f);
					}
				}
			}
		});
	}

	private void releaseMusic() {
		if (music != null) {
			music.release();
			music = null;
		}
		state = -1;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		SoundManager.getInstance().setPlayer(null);
		releaseMusic();
		soundPool.release();
		super.onDestroy();
	}
}
