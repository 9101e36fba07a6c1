/*
 * Runs the app under Robolectric as a walkthrough rather than a check. It starts BoxStandIn and
 * ServerStandIn with latest version 1, so the splash offers no update. It then goes from the guide
 * through the splash to the main screen by following each started intent while stepping the main
 * looper, and prints every screen's visible views.
 */
package com.talsavia.rc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsavia.rc.item.RCMessageProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import java.time.Duration;

import standin.BoxStandIn;
import standin.ServerStandIn;

/**
 * The README's start command (`mvn -q test -Dtest=StartApp`): runs the app under Robolectric against the box and
 * server stand-ins, from the launcher through the guide and the splash to the main screen, and prints each screen.
 * Its name keeps it out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		RCMessageProxy.scanAddress = "127.0.0.1";
		BoxStandIn box = new BoxStandIn().start();
		ServerStandIn server = new ServerStandIn();
		server.start(0);
		server.setLatestVersion(1);
		server.useAsProxy();
		try {
			Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
			print(guide);
			guide.findViewById(R.id.btn_close_guide).performClick();
			Activity splash = follow(guide);
			print(splash);
			// Up to 100 steps of 100 ms, real and looper time, until the splash starts the main
			// screen.
			for (int i = 0; i < 100 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			Activity main = follow(splash);
			// Two more seconds let the main screen's scan and replies settle before printing.
			for (int i = 0; i < 20; i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			print(main);
			System.out.println("box received: " + box.received());
		} finally {
			box.stop();
			server.stop();
			ServerStandIn.clearProxy();
		}
	}

	private static Activity follow(Activity from) throws ClassNotFoundException {
		// The from activity must already have started another; its intent names the class to
		// build.
		Intent next = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, next).setup().get();
	}

	private static void print(Activity activity) {
		System.out.println("=== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		// Hidden or gone views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// getId() > 0 leaves out views with no id; only views with an id or text are printed,
		// indented two spaces per level.
		String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		if (!id.isEmpty() || view instanceof TextView) {
			String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
			System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
