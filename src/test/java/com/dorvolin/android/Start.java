/*
 * Runs under JUnit only to get a Robolectric Android environment with native graphics, so real
 * pixels can be drawn, and main turns the result into the process exit code. Stub writes the
 * server settings into Global first. Robolectric only records the activities an activity asks to
 * start, so the loop builds each next one by hand from its recorded intent. Find locates widgets
 * by class for the clicks, and Print dumps the text of the final window.
 */
package com.dorvolin.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README: mvn test-compile exec:exec@start), not a test: it does the host's
 * part of a start. It starts the stand-in server and points Global.App_HttpServer at it, starts
 * EgoCepte, picks the first language of its dialog, follows the screens it opens (closing Help)
 * until EgoMenu shows, then prints the screen's visible text and saves it as target/egomenu.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	public static void main(String[] args) {
		// runClasses goes through the @RunWith runner, so the Robolectric sandbox is set up. It
		// adds no listener that prints, which is why failure traces are printed here.
		Result result = JUnitCore.runClasses(Start.class);
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		// A nonzero status on any failure lets the calling build step fail.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Stub.Start();
		// setup() drives create, start, postCreate, resume and visible, so anything the activity
		// shows while starting is already on screen for the next line.
		Activity screen = Robolectric.buildActivity(EgoCepte.class).setup().get();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// Clicks row 0 of the first ListView found depth first in that dialog.
		shadowOf((ListView) Find(dialog, ListView.class)).performItemClick(0);
		// Advances the paused main looper's clock by 1.25 s, running every message posted with a
		// delay up to that.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1250));
		while (!(screen instanceof EgoMenu)) {
			// screen is reassigned below, so the lambda needs this effectively final copy.
			Activity parent = screen;
			// peek leaves the intent queued. Until waits up to 10 s, pumping the looper so a start
			// made from a callback can still happen.
			if (!Stub.Until(() -> shadowOf(parent).peekNextStartedActivity() != null)) throw new AssertionError("no screen opened");
			Intent intent = shadowOf(parent).getNextStartedActivity();
			// The class named in the intent is built and set up with that same intent. A class
			// that is not an Activity fails asSubclass with ClassCastException.
			screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			if (screen instanceof Help) {
				// The first Button found depth first is the one clicked to close Help.
				Find(screen.getWindow().getDecorView(), Button.class).performClick();
				// Delivers Help's result code, with no data, to parent's onActivityResult. The
				// loop then waits on parent again for its next screen.
				shadowOf(parent).receiveResult(intent, shadowOf(screen).getResultCode(), null);
				screen = parent;
			}
		}
		EgoMenu menu = (EgoMenu) screen;
		// The boolean is not checked, so after 10 s the capture goes ahead whether or not the
		// dialog has closed.
		Stub.Until(() -> !menu.dialog.isShowing());
		View decor = menu.getWindow().getDecorView();
		Print(decor);
		// The size comes from the last layout pass, and createBitmap throws
		// IllegalArgumentException if either side is 0.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so the target folder must already exist
		// there.
		try (FileOutputStream out = new FileOutputStream("target/egomenu.png")) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/egomenu.png (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
	}

	/** The first view of that class under view, depth first. */
	static View Find(View view, Class<?> type) {
		// Pre-order: the view itself is tested before its children, and the first match ends the
		// search. The result is null when nothing under view matches.
		if (type.isInstance(view)) return view;
		if (view instanceof ViewGroup) {
			for (int d = 0; d < ((ViewGroup) view).getChildCount(); d++) {
				View found = Find(((ViewGroup) view).getChildAt(d), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * Walks the tree depth first and prints the non-empty text of each shown TextView on its own
	 * line. A Button is a TextView too and is printed in brackets, so a button labelled OK prints
	 * as [OK].
	 */
	static void Print(View view) {
		// isShown is false when this view or any ancestor is not visible, so a hidden group's
		// children are skipped along with it.
		if (!view.isShown()) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(view instanceof Button ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int d = 0; d < ((ViewGroup) view).getChildCount(); d++) Print(((ViewGroup) view).getChildAt(d));
		}
	}
}
