/*
 * Keeps a stack of activity controllers in step with the app's own starts and finishes, and turns
 * each -Dtaps token into a back press or a down, move and up on the top dialog's or activity's
 * decor view. Each screen is saved by drawing the engine's root on its engine thread, then any
 * showing dialog over it. At the end the stack is unwound through pause, stop and destroy.
 */
package com.seltarel.jbxxl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.model.sound.service.MusicPlayService;
import com.prilavex.android.pge.entity.sprite.InteractiveEntity;
import com.prilavex.android.pge.ui.activity.BaseGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The start: runs the program as a phone would, under Robolectric, and does the host's part only.
 * The launcher activity comes from the manifest; taps ("x,y" in screen pixels, "x,y:x2,y2" for a
 * drag, or "back") come from -Dtaps, and the screen is saved as target/screens/NN.png at the start
 * and after each tap, each about a second of play apart:
 *
 * mvn -q test -Dtest=Play -Dsurefire.failIfNoSpecifiedTests=false -Dtaps="240,487 433,47"
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	/**
	 * Mirrors the activity back stack; the last entry is the activity in front, which top, the
	 * taps and save use.
	 */
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
	/**
	 * Numbers the saved screens, 00 being the screen after launch.
	 */
	private int shot;

	@Test
	public void play() throws Exception {
		File[] old = new File("target/screens").listFiles();
		// listFiles gives null when the folder does not exist yet, so nothing is deleted then.
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
		Application app = RuntimeEnvironment.getApplication();
		// The running-task answer: this program's own activity is on top.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app.getPackageName(), "com.seltarel.jbxxl.lobby.activity.LobbyActivity");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		// The media decoder, as a phone has (every track lasts ten seconds), and the music service
		// that the application binds.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				// A ten-second duration and no preparation delay for every data source.
				return new ShadowMediaPlayer.MediaInfo(10000, 0);
			}
		});
		Intent music = new Intent("com.seltarel.xxxbs.service.MusicPlayService.AIDLAction").setPackage(app.getPackageName());
		// The real service's binder answers the application's bind.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(music,
				new ComponentName(app, MusicPlayService.class),
				Robolectric.setupService(MusicPlayService.class).onBind(music));

		// The manifest's launcher intent carries the component that open loads by class name.
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		settle();
		save();
		// An unset or blank -Dtaps splits to one empty token, skipped below, so only the launch
		// screen is saved.
		for (String tap : System.getProperty("taps", "").trim().split("\\s+")) {
			if (tap.isEmpty()) {
				continue;
			}
			// Read before the tap, so a showing dialog gets taps and back presses instead of the
			// activity under it.
			Dialog dialog = topDialog();
			Activity activity = top().get();
			if (tap.equals("back")) {
				if (dialog != null) {
					dialog.onBackPressed();
				} else {
					activity.onBackPressed();
				}
			} else {
				// "x,y" taps; "x,y:x2,y2" drags, as a swap on the board needs
				String[] xy = tap.replace(':', ',').split(",");
				// Measured and laid out to the display size first so touch handling has sizes to
				// hit.
				View target = layout(dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView());
				long down = SystemClock.uptimeMillis();
				float x = Float.parseFloat(xy[0]);
				float y = Float.parseFloat(xy[1]);
				// For "x,y" these equal x and y, so the up lands where the down did; ':' turned
				// into ',' gives four fields for a drag.
				float x2 = Float.parseFloat(xy[xy.length - 2]);
				float y2 = Float.parseFloat(xy[xy.length - 1]);
				target.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
				if (xy.length > 2) {
					// The move comes 40 ms and the up 80 ms after the down, all sharing one down
					// time.
					target.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_MOVE, x2, y2, 0));
				}
				target.dispatchTouchEvent(MotionEvent.obtain(down, down + 80, MotionEvent.ACTION_UP, x2, y2, 0));
			}
			settle();
			save();
		}
		while (!screens.isEmpty()) {
			// Unwinds from the top so each activity stops before the one beneath it.
			screens.remove(screens.size() - 1).pause().stop().destroy();
		}
	}

	private ActivityController<? extends Activity> top() {
		return screens.get(screens.size() - 1);
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		screens.add(Robolectric.buildActivity(type, intent).setup());
	}

	/**
	 * Lets the engine threads and the main looper run for a second, then follows the activity
	 * starts and finishes that happened meanwhile.
	 */
	private void settle() throws Exception {
		// Real sleeps let the engine threads run in wall time while idleFor moves the main
		// looper's clock by the same 100 ms, ten times over.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		ActivityController<? extends Activity> current = top();
		// Takes the recorded start off the shadow's queue, so it is followed only once.
		Intent next = shadowOf(current.get()).getNextStartedActivity();
		if (next != null && next.getComponent() != null) {
			// Pause, open the new activity, then stop, as a launch goes on a phone.
			current.pause();
			open(next);
			current.stop();
			// Settles again for the new screen, which also catches a start it makes at once.
			settle();
		} else if (current.get().isFinishing() && screens.size() > 1) {
			// Only when another screen lies beneath; the last screen is kept so there is still one
			// to save.
			screens.remove(screens.size() - 1);
			current.pause().stop().destroy();
			top().restart().resume();
			settle();
		}
	}

	private Dialog topDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Newest first; dismissed dialogs stay in the shadow's list, so the showing check is
		// needed.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	private static View layout(View view) {
		int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
		int height = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		return view;
	}

	/** Draws the engine's root, on the engine thread, and any dialog over it. */
	private void save() throws Exception {
		int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
		int height = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
		final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		// Every screen saved must be a BaseGameActivity with gameEngine and root fields; the cast
		// and field reads fail otherwise.
		BaseGameActivity activity = (BaseGameActivity) top().get();
		final InteractiveEntity root = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "gameEngine"), "root");
		final CountDownLatch drawn = new CountDownLatch(1);
		// Drawn on the engine thread so the draw does not run alongside the engine's own updates.
		activity.postToEngine(new Runnable() {
			public void run() {
				root.draw(canvas);
				drawn.countDown();
			}
		});
		// A stalled engine thread fails the run instead of leaving a blank screen.
		if (!drawn.await(2, TimeUnit.SECONDS)) {
			throw new IllegalStateException("the engine drew no frame");
		}
		Dialog dialog = topDialog();
		if (dialog != null) {
			// Drawn after the root so the dialog lies on top, as on a phone.
			layout(dialog.getWindow().getDecorView()).draw(canvas);
		}
		File file = new File("target/screens", String.format("%02d.png", shot++));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen " + file);
	}
}
