/*
 * Runs RalneTra under Robolectric to check its launch gate and its options menu: with no live mode
 * stored it records a device id, hands off to Register and finishes; with the live mode set, each
 * menu position starts its own screen.
 */
package com.ralnetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Test
	public void withoutAnActiveAccountTheLauncherOpensRegister() {
		ActivityController<RalneTra> controller = Robolectric.buildActivity(RalneTra.class).setup();
		Intent next = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Register.class.getName(), next.getComponent().getClassName());
		assertTrue(controller.get().isFinishing());
		// getDeviceId doubles the Android ID, then cuts it or pads it with zeros, so the stored id
		// has 32 characters whatever ID the runner reports.
		assertEquals(32, controller.get().getSharedPreferences("RalneTra", Context.MODE_PRIVATE).getString("deviceID", "").length());
	}

	@Test
	public void eachMenuItemOpensItsScreen() {
		Tests.liveMode();
		RalneTra main = Robolectric.buildActivity(RalneTra.class).setup().get();
		Class<?>[] screens = { Options.class, Criteria.class, TitleSearchOptions.class, Profits.class, UserGuide.class, Register.class };
		for (int i = 0; i < screens.length; i++) {
			main.onOptionsItemSelected(new RoboMenuItem(i));
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
