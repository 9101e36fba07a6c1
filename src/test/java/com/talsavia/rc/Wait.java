package com.talsavia.rc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helper: lets the app's threads and the paused main looper run together in real time. */
public final class Wait {
	private Wait() {
	}

	/** Runs the main looper, advancing its clock with real time, until the condition holds or timeoutMs passes. */
	public static boolean until(BooleanSupplier condition, long timeoutMs) {
		for (long end = System.currentTimeMillis() + timeoutMs; System.currentTimeMillis() < end; ) {
			// The looper runs before each check, so a result posted to the main thread counts.
			idle(20);
			if (condition.getAsBoolean()) {
				return true;
			}
		}
		return false;
	}

	/** Sleeps ms and then runs what the main looper has due by then. */
	public static void idle(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag; the looper still runs for ms.
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
