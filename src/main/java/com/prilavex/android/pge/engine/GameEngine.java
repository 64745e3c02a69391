/*
 * Drives one scene on its own thread. start keeps the holder and root and launches loop, which
 * each frame drains the postToEngine queue, updates and draws the root, then sleeps out the rest
 * of the frame. running and paused are guarded by the engine's monitor, so setPaused and destroy
 * wake a waiting loop with notifyAll. The static engines list is how pauseAll and resumeAll reach
 * every live engine.
 */
package com.prilavex.android.pge.engine;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.prilavex.android.pge.engine.options.ScreenMetrics;
import com.prilavex.android.pge.entity.Component;
import com.prilavex.android.pge.entity.Entity;
import com.prilavex.android.pge.entity.sprite.InteractiveEntity;
import com.prilavex.android.pge.hud.ComponentManager;

import java.util.ArrayList;

/**
 * Runs the game loop on its own thread: each frame runs the work queued by postToEngine, updates
 * the root entity with the seconds since the last frame and draws it into the surface.
 */
public final class GameEngine
{
	/**
	 * Set when the application is about to exit; every loop stops at its next frame.
	 */
	public static volatile boolean isExiting = false;
	
	/**
	 * Target frame length: a frame that took 10 ms sleeps 6 ms, and one that took 20 ms still
	 * sleeps 1 ms.
	 */
	private static final long FRAME_MILLIS = 16;
	
	/**
	 * Entities reach their children through their own lists, so registering keeps nothing.
	 */
	private static final ComponentManager MANAGER = new ComponentManager()
	{
		@Override
		public boolean register(Component comp)
		{
			return true;
		}
	};
	
	/**
	 * Engines that are created and not yet destroyed.
	 */
	private static final ArrayList<GameEngine> engines = new ArrayList<GameEngine>();
	
	private final ArrayList<Runnable> queue = new ArrayList<Runnable>();
	/**
	 * Volatile because onTouch reads it on whichever thread delivers touches, apart from the loop
	 * thread.
	 */
	private volatile InteractiveEntity root;
	private SurfaceHolder holder;
	private Thread thread;
	/**
	 * Both flags are read and written only while holding this engine's monitor.
	 */
	private boolean running = false;
	private boolean paused = false;
	
	/**
	 * @param metrics the screen mapping, whose constructor has already set the values entities read.
	 */
	public GameEngine(ScreenMetrics metrics)
	{
		// The scene is built after this and before start, and addChild needs the manager.
		Entity.manager = MANAGER;
		synchronized(engines)
		{
			engines.add(this);
		}
	}
	
	/**
	 * Starts the loop on a new thread. Frames in which the holder gives no canvas are updated but
	 * not drawn.
	 */
	public void start(SurfaceHolder holder, InteractiveEntity root)
	{
		this.holder = holder;
		this.root = root;
		synchronized(this)
		{
			running = true;
		}
		thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				loop();
			}
		}, "GameEngine");
		thread.start();
	}
	
	/**
	 * Queues work to run on the engine thread before the next frame's update, so it may add
	 * children while no child list is being walked.
	 */
	public void postToEngine(Runnable runnable)
	{
		synchronized(queue)
		{
			queue.add(runnable);
		}
	}
	
	/**
	 * Hands a touch to the root entity, which passes it to its listeners in order.
	 */
	public boolean onTouch(MotionEvent motionEvent)
	{
		InteractiveEntity currentRoot = root;
		// Before start, root is null and the touch is reported as unhandled.
		return currentRoot != null && currentRoot.onTouch(motionEvent);
	}
	
	/**
	 * Stops the loop, waits for its thread to end, then releases the root entity.
	 */
	public void destroy()
	{
		synchronized(engines)
		{
			engines.remove(this);
		}
		synchronized(this)
		{
			// notifyAll wakes a paused loop so it sees running false and exits instead of waiting
			// on.
			running = false;
			notifyAll();
		}
		if(thread != null)
		{
			try
			{
				// Joining first means the root is never released while the loop may still update
				// or draw it.
				thread.join();
			}
			catch(InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
		if(root != null)
			root.release();
	}
	
	public static void pauseAll()
	{
		synchronized(engines)
		{
			for(GameEngine engine : engines)
				engine.setPaused(true);
		}
	}
	
	public static void resumeAll()
	{
		synchronized(engines)
		{
			for(GameEngine engine : engines)
				engine.setPaused(false);
		}
	}
	
	private synchronized void setPaused(boolean flag)
	{
		paused = flag;
		notifyAll();
	}
	
	private void loop()
	{
		long last = System.nanoTime();
		try
		{
			while(true)
			{
				synchronized(this)
				{
					if(paused)
					{
						// Looping on the condition guards against spurious wakeups from wait.
						while(paused && running && !isExiting)
							wait();
						// Time spent paused does not count as a frame's delta.
						last = System.nanoTime();
					}
					if(!running || isExiting)
						break;
				}
				long frameStart = System.nanoTime();
				runQueued();
				// Nanoseconds become seconds: a 16,666,667 ns gap gives about 0.0167 s.
				root.update((frameStart - last)/1000000000f);
				last = frameStart;
				// lockCanvas returns null while the surface is not ready, for example before it
				// has been created.
				Canvas canvas = holder.lockCanvas();
				if(canvas != null)
				{
					try
					{
						root.draw(canvas);
					}
					finally
					{
						// Posting in finally unlocks the surface even if draw throws.
						holder.unlockCanvasAndPost(canvas);
					}
				}
				long spent = (System.nanoTime() - frameStart)/1000000;
				Thread.sleep(Math.max(1, FRAME_MILLIS - spent));
			}
		}
		catch(InterruptedException e)
		{
			// Interrupted threads end the loop.
		}
	}
	
	private void runQueued()
	{
		ArrayList<Runnable> work;
		synchronized(queue)
		{
			if(queue.isEmpty())
				return;
			// The queue is copied and cleared under the lock and run outside it, so a runnable may
			// call postToEngine without deadlock; such work runs in the next frame.
			work = new ArrayList<Runnable>(queue);
			queue.clear();
		}
		for(Runnable runnable : work)
			runnable.run();
	}
}
