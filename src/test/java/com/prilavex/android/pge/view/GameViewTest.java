/*
 * Starts an engine on a GameView's own holder with a root holding three touch listeners, sends the
 * view a down, a move and an up, and checks from the log that each event visits the root's
 * listeners in add order and stops at the first that returns true.
 */
package com.prilavex.android.pge.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.MotionEvent;

import com.prilavex.android.pge.engine.GameEngine;
import com.prilavex.android.pge.engine.options.ScaleModel;
import com.prilavex.android.pge.engine.options.ScreenMetrics;
import com.prilavex.android.pge.entity.sprite.InteractiveEntity;
import com.prilavex.android.pge.input.TouchListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// The engine needs no game application.
@Config(application = Application.class)
public class GameViewTest
{
	@Test
	public void everyTouchGoesToRootListenersInOrderUntilOneHandlesIt()
	{
		final List<String> log = new ArrayList<String>();
		InteractiveEntity root = new InteractiveEntity() { };
		String[] names = {"first", "second", "third"};
		for(final String name : names)
		{
			root.addTouchListener(new TouchListener()
			{
				@Override
				public boolean onTouch(MotionEvent e)
				{
					log.add(name + " " + e.getAction());
					// The second listener handles only UP, so the third sees DOWN and MOVE.
					return name.equals("second") && e.getAction() == MotionEvent.ACTION_UP;
				}
			});
		}
		GameEngine engine = new GameEngine(new ScreenMetrics(480, 800, ScaleModel.FULLSCREEN, false));
		// No attribute set is needed for a view built in code.
		GameView view = new GameView(RuntimeEnvironment.getApplication(), null);
		view.setEngine(engine);
		engine.start(view.getHolder(), root);
		try
		{
			int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
			for(int action : actions)
				assertTrue(view.onTouchEvent(MotionEvent.obtain(0, 0, action, 10, 20, 0)));
		}
		finally
		{
			// In finally so the engine thread stops even when an assertion fails.
			engine.destroy();
		}
		// Actions are logged by code: DOWN is 0, UP is 1, MOVE is 2.
		assertEquals("[first 0, second 0, third 0, first 2, second 2, third 2, first 1, second 1]",
				log.toString());
	}
}
