// Stand-in for the outside SDK's music player interface (com.android.model.sound.aidl), AIDL style.
package com.android.model.sound.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The bound music service's calls. getState answers -1 nothing loaded, 0 loaded and not started,
 * 1 playing, 2 ended or failed (stop clears it), 3 paused.
 */
public interface MusicPlayer extends IInterface {
	void playEffect(int rawResId) throws RemoteException;

	void play(int rawResId) throws RemoteException;

	void play(boolean looping) throws RemoteException;

	void pause() throws RemoteException;

	void stop() throws RemoteException;

	int getState() throws RemoteException;

	void release() throws RemoteException;
}
