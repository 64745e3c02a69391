/*
 * Pauses or resumes the background music held by JbxxlApplication in response to screen, unlock
 * and the app's own music broadcasts. It writes the application's screenOff and keyguardLocked
 * flags and reads its soundManager and musicPlayer. One action can pass through several of the
 * three blocks: USER_PRESENT while another app is on top clears the lock flag, pauses in the first
 * block, and then fails the foreground test in the second.
 */
package com.seltarel.jbxxl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;

import com.seltarel.xxxbsmod.R;

public class ScreenBroadReciever extends BroadcastReceiver {
    /**
     * Set once in the constructor; every flag and player access goes through it.
     */
    final JbxxlApplication application;

    public ScreenBroadReciever(JbxxlApplication application) {
        this.application = application;
    }

    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();

            // Unlock clears the lock flag before the pause check below.
            if (action.equals("android.intent.action.USER_PRESENT")) {
                this.application.keyguardLocked = false;
            }

            // The foreground test runs for every action, so any broadcast that arrives while
            // another app is on top pauses playback. isAppInForeground may itself send
            // MUSIC_DISABLED, which arrives here again.
            if ((action.equalsIgnoreCase("com.prilavex.singlegobang.activity.BaseActivity.BaseActivity.MUSIC_DISABLED"))
                    || (action.equalsIgnoreCase("android.intent.action.SCREEN_OFF"))
                    || !this.application.isAppInForeground(this.application)) {

                if (action.equalsIgnoreCase("android.intent.action.SCREEN_OFF")) {
                    // Screen off sets both flags, so after SCREEN_ON the music stays paused until
                    // USER_PRESENT clears the lock flag.
                    this.application.screenOff = true;
                    this.application.keyguardLocked = true;
                }

                if (this.application.soundManager != null) {
                    try {
                        if (this.application.musicPlayer != null) {
                            // Only player state 1 is paused; every other state is left alone.
                            switch (this.application.musicPlayer.getState()) {
                                case 1: {
                                    this.application.musicPlayer.pause();
                                    break;
                                }
                            }
                        }
                    } catch (RemoteException e) {
                        Log.e("BaseApplication", String.valueOf(e.getMessage()));
                    }
                }
            }

            // Resumes only when music is enabled, the screen is on, the device is unlocked and the
            // app is on top.
            if ((action.equalsIgnoreCase("com.prilavex.singlegobang.activity.BaseActivity.BaseActivity.MUSIC_ENABLED"))
                    || (action.equalsIgnoreCase("android.intent.action.SCREEN_ON"))
                    || (action.equals("android.intent.action.USER_PRESENT"))) {
                if (action.equalsIgnoreCase("android.intent.action.SCREEN_ON")) {
                    this.application.screenOff = false;
                }

                if (action.equals("android.intent.action.USER_PRESENT")) {
                    this.application.keyguardLocked = false;
                }
                if (this.application.soundManager != null) {
                    final Boolean musicEnabled = this.application.soundManager.isMusicEnabled();
                    if ((musicEnabled) && (!this.application.screenOff) && (!this.application.keyguardLocked)) {
                        if (this.application.isAppInForeground(this.application)) {
                            try {
                                if (this.application.musicPlayer != null) {
                                    // State -1 loads the background track and broadcasts
                                    // MUSIC_ENABLED, which this receiver gets again. States 0 and
                                    // 3 call play(true), state 2 stops, and state 1 is left as it
                                    // is.
                                    switch (this.application.musicPlayer.getState()) {
                                        case -1: {
                                            this.application.musicPlayer.play(R.raw.bg_music);
                                            application.sendBroadcast(new Intent("com.prilavex.singlegobang.activity.BaseActivity.BaseActivity.MUSIC_ENABLED"));
                                            break;
                                        }
                                        case 0: {
                                            if (application.soundManager.isMusicEnabled()) {
                                                this.application.musicPlayer.play(true);
                                            }
                                            break;
                                        }
                                        case 2: {
                                            if (application.soundManager.isMusicEnabled()) {
                                                this.application.musicPlayer.stop();
                                            }
                                            break;
                                        }
                                        case 3: {
                                            if (application.soundManager.isMusicEnabled()) {
                                                this.application.musicPlayer.play(true);
                                            }
                                            break;
                                        }
                                    }
                                }
                            } catch (RemoteException e) {
                                Log.e("BaseApplication", String.valueOf(e.getMessage()));
                            }
                        }
                    }
                }
            }

            // Arrives when the music service connects. Unlike the block above, it checks neither
            // the screen flags nor the foreground. It restarts SoundManager music if that is
            // playing, then loads the track on state -1 and calls play(true) whenever music is
            // enabled.
            if (action.equalsIgnoreCase("com.prilavex.singlegobang.activity.BaseActivity.BaseActivity.MUSIC_PLAY")) {
                final Boolean musicEnabled = this.application.soundManager.isMusicEnabled();
                if (this.application.soundManager.isPlaying()) {
                    this.application.soundManager.pauseMusic();
                    this.application.soundManager.playMusic(true);
                }
                if (musicEnabled) {
                    try {
                        if (this.application.musicPlayer != null) {
                            switch (this.application.musicPlayer.getState()) {
                                case -1: {
                                    this.application.musicPlayer.play(R.raw.bg_music);
                                    break;
                                }
                            }
                            if (this.application.soundManager.isMusicEnabled()) {
                                this.application.musicPlayer.play(true);
                            }
                        }
                    } catch (RemoteException e) {
                        Log.e("BaseApplication", String.valueOf(e.getMessage()));
                    }
                }
            }
        }
    }
}
