/*
 * Runs a real GameEngine thread under Robolectric with a root entity that records the thread,
 * count and largest delta of its updates, and checks that posted work runs later on the engine
 * thread and that the static pause and resume stop frames without handing back the lost time.
 */
package com.prilavex.android.pge.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.SurfaceView;

import com.prilavex.android.pge.engine.options.ScaleModel;
import com.prilavex.android.pge.engine.options.ScreenMetrics;
import com.prilavex.android.pge.entity.Entity;
import com.prilavex.android.pge.entity.sprite.InteractiveEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
// The engine needs no game application.
@Config(application = Application.class)
public class GameEngineTest
{
	private GameEngine engine;
	private final Root root = new Root();
	
	static class Root extends InteractiveEntity
	{
		/**
		 * Volatile because the engine thread writes these and the test thread reads them.
		 */
		volatile Thread thread;
		volatile boolean inUpdate;
		volatile int updates;
		volatile float maxDelta;
		@Override
		protected void onUpdate(float deltaTime)
		{
			thread = Thread.currentThread();
			updates++;
			maxDelta = Math.max(maxDelta, deltaTime);
		}
	}
	
	@Before
	public void setUp()
	{
		engine = new GameEngine(new ScreenMetrics(480, 800, ScaleModel.FULLSCREEN, false));
	}
	
	@After
	public void tearDown()
	{
		engine.destroy();
		// pauseAll is static, so resuming here keeps a test that failed while paused from freezing
		// the next one.
		GameEngine.resumeAll();
	}
	
	private void start()
	{
		// Under Robolectric the holder gives no canvas, so frames update without drawing.
		engine.start(new SurfaceView(RuntimeEnvironment.getApplication()).getHolder(), root);
	}
	
	private int updatesAfter(long millis) throws InterruptedException
	{
		Thread.sleep(millis);
		return root.updates;
	}
	
	@Test
	public void postedWorkRunsOnTheEngineThreadOutsideTheChildrenLoop() throws Exception
	{
		final CountDownLatch added = new CountDownLatch(1);
		final Thread[] ranOn = new Thread[1];
		final boolean[] insideUpdate = new boolean[1];
		// A child that, like a spawning sprite, queues a new sibling from its own update.
		root.addChild(new Entity()
		{
			boolean posted;
			@Override
			protected void onUpdate(float deltaTime)
			{
				// Posts only once; otherwise every frame would queue another sibling.
				if(posted)
					return;
				posted = true;
				// inUpdate brackets the post, so a runnable run at once inside postToEngine would
				// see true.
				root.inUpdate = true;
				engine.postToEngine(new Runnable()
				{
					@Override
					public void run()
					{
						ranOn[0] = Thread.currentThread();
						insideUpdate[0] = root.inUpdate;
						root.addChild(new Entity()
						{
							@Override
							protected void onUpdate(float deltaTime)
							{
								added.countDown();
							}
						});
					}
				});
				root.inUpdate = false;
			}
		});
		start();
		assertTrue(added.await(5, TimeUnit.SECONDS));
		// Same thread as the root's update, and not the test thread.
		assertSame(root.thread, ranOn[0]);
		assertNotSame(Thread.currentThread(), ranOn[0]);
		assertFalse(insideUpdate[0]);
	}
	
	@Test
	public void pauseAllStopsUpdatesAndResumeAllRestartsWithoutThePausedTime() throws Exception
	{
		start();
		assertTrue(updatesAfter(200) > 0);
		GameEngine.pauseAll();
		int paused = updatesAfter(100);
		// The first 100 ms lets a frame already under way finish; equal counts 300 ms later show
		// that no frame ran while paused.
		assertEquals(paused, updatesAfter(300));
		// Cleared before resuming so only frames after the pause are measured.
		root.maxDelta = 0;
		GameEngine.resumeAll();
		assertTrue(updatesAfter(200) > paused);
		// A delta under 0.25 s shows the 300-plus ms spent paused was not given to onUpdate as one
		// step.
		assertTrue(root.maxDelta < 0.25f);
	}
}
