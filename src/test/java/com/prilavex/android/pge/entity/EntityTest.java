/*
 * Drives small Entity trees by hand, with no engine thread running, and logs each update and draw
 * to check their order, the removal of finished children and the skipping of hidden ones.
 */
package com.prilavex.android.pge.entity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Canvas;

import com.prilavex.android.pge.engine.GameEngine;
import com.prilavex.android.pge.engine.options.ScaleModel;
import com.prilavex.android.pge.engine.options.ScreenMetrics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// The engine needs no game application.
@Config(application = Application.class)
public class EntityTest
{
	private final List<String> log = new ArrayList<String>();
	private GameEngine engine;
	
	private class Logged extends Entity
	{
		final String name;
		Logged(String name) { this.name = name; }
		@Override protected void onUpdate(float deltaTime) { log.add("update " + name + " " + deltaTime); }
		@Override protected void onDraw(Canvas canvas) { log.add("draw " + name); }
		/**
		 * Sets Entity's own finished flag, which makes the parent drop this child.
		 */
		void finish() { finished = true; }
	}
	
	@Before
	public void setUp()
	{
		// The engine sets the manager that addChild registers with.
		engine = new GameEngine(new ScreenMetrics(480, 800, ScaleModel.FULLSCREEN, false));
	}
	
	@After
	public void tearDown()
	{
		engine.destroy();
	}
	
	@Test
	public void updateRunsParentThenChildrenAndDropsFinishedOnes()
	{
		Logged root = new Logged("root");
		Logged a = new Logged("a");
		Logged b = new Logged("b");
		root.addChild(a);
		root.addChild(b);
		a.finish();
		root.update(0.5f);
		// a still updates in the pass that sees it finished, and is gone from the next one.
		assertEquals("[update root 0.5, update a 0.5, update b 0.5]", log.toString());
		log.clear();
		root.update(0.25f);
		assertEquals("[update root 0.25, update b 0.25]", log.toString());
		// Removing a sibling leaves b attached to root.
		assertEquals(root, b.getParent());
	}
	
	@Test
	public void drawPaintsParentThenChildrenInAddOrderSkippingHidden()
	{
		Logged root = new Logged("root");
		Logged a = new Logged("a");
		Logged b = new Logged("b");
		Logged c = new Logged("c");
		root.addChild(b);
		root.addChild(a);
		root.addChild(c);
		a.addChild(new Logged("a1"));
		c.setVisible(false);
		root.draw(new Canvas());
		// a1 is drawn right after its parent a, hidden c is left out, and children go in add
		// order, b before a.
		assertEquals("[draw root, draw b, draw a, draw a1]", log.toString());
	}
}
