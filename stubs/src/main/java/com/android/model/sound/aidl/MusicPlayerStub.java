// Stand-in for the outside SDK's music player binder (com.android.model.sound.aidl), like an AIDL Stub.
package com.android.model.sound.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The service side extends this; the client side turns the binder it was handed back into a
 * MusicPlayer. The service runs in the app's own process, so the binder is the local object.
 */
public abstract class MusicPlayerStub extends Binder implements MusicPlayer {
	private static final String DESCRIPTOR = "com.android.model.sound.aidl.MusicPlayer";

	public MusicPlayerStub() {
		attachInterface(this, DESCRIPTOR);
	}

	public static MusicPlayer asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		IInterface local = binder.queryLocalInterface(DESCRIPTOR);
		// A binder from another process gives null here; an AIDL-generated Stub wraps it in a
		// proxy.
		return local instanceof MusicPlayer ? (MusicPlayer) local : null;
	}

	public IBinder asBinder() {
		return this;
	}
}
