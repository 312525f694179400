/*
 * Starts the local servers and then builds the launcher activity. When the launcher finishes at
 * once, the activity it started is built from its intent as Register and given time to fill in its
 * status text. The screen's decor view, with any showing dialog centred over it, is drawn into one
 * bitmap and written as a PNG. Its visible text is then gathered depth-first and printed.
 */
package com.ralnetra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

/**
 * Not a test: the README's start command. It opens RalneTra as a user does, with the stand-ins
 * running and no setting that passes the account check, saves a screenshot of the first screen
 * as target/first-screen.png and prints that screen's visible text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StandIn.start();
		RalneTra launcher = Robolectric.buildActivity(RalneTra.class).setup().get();
		Activity screen = launcher;
		// A finishing launcher has handed over to another screen, and Register is built from the
		// intent it started.
		if (launcher.isFinishing()) {
			screen = Robolectric.buildActivity(Register.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
			final TextView status = (TextView) screen.findViewById(R.id.registrationText);
			// The status text is filled by work off the main thread, so the main looper is idled
			// until the text is not empty.
			Tests.waitFor(() -> status.length() > 0);
		}
		View window = screen.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		window.draw(canvas);
		// The latest dialog may already be dismissed, hence the isShowing check before drawing or
		// reading it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View dialogWindow = dialog.getWindow().getDecorView();
			// Centres the dialog: a 1080-pixel-wide window and an 800-pixel-wide dialog shift the
			// drawing right by 140.
			canvas.translate((window.getWidth() - dialogWindow.getWidth()) / 2f, (window.getHeight() - dialogWindow.getHeight()) / 2f);
			dialogWindow.draw(canvas);
		}
		FileOutputStream png = new FileOutputStream("target/first-screen.png");
		// PNG is lossless, so the quality of 100 is ignored.
		shot.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();

		StringBuilder text = new StringBuilder(screen.getClass().getSimpleName() + " screen:\n");
		visibleText(window, text);
		if (dialog != null && dialog.isShowing()) {
			text.append("Dialog:\n");
			visibleText(dialog.getWindow().getDecorView(), text);
		}
		System.out.println(text + "Screenshot: target/first-screen.png");
	}

	private static void visibleText(View view, StringBuilder text) {
		// An invisible or gone view hides its whole subtree, so its children are not visited.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons are TextViews too, so their labels are listed.
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			text.append("  ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				visibleText(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
