/*
 * Robolectric tests of SplashActivity's update flow against a ServerStandIn that the app's HTTP
 * goes through. At start the splash may ask the update endpoint for the latest version, then offer
 * it in a dialog. On confirmation it downloads with a progress dialog, checks the MD5 and opens
 * the package installer. In the other paths it starts AssistantMainActivity no earlier than 2 s
 * after creation and finishes. ServerStandIn settings such as latest version, chunk delay, wrong
 * sign and missing length choose the branch. The last test drives UpgradeHelper directly with a
 * listener that records its calls.
 */
package com.talsavia.rc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.widget.TextView;

import com.talsavia.rc.util.DownloadListener;
import com.talsavia.rc.util.FileUtils;
import com.talsavia.rc.util.UpdateInfo;
import com.talsavia.rc.util.UpgradeHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.ServerStandIn;

/** The splash's update check, offer, download, MD5 check and install (issue 5) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SplashUpdateTest {
	private ServerStandIn server;
	private SplashActivity splash;
	/**
	 * Uptime just before the splash is built, used by assertGoesOn to check the 2 s minimum.
	 */
	private long created;

	@Before
	public void setUp() throws Exception {
		server = new ServerStandIn();
		server.start(0);
		// Update and download requests go through this server, which records them.
		server.useAsProxy();
		// a phone with its storage mounted and 400 MB free
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	@After
	public void tearDown() {
		if (splash != null) {
			// Cancels the splash's UpgradeHelper before its server goes away.
			splash.upgradeHelper.cancel();
		}
		server.stop();
		ServerStandIn.clearProxy();
	}

	private void start() {
		// Taken before setup because creation, and the splash's timer, run inside setup.
		created = SystemClock.uptimeMillis();
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	/** The latest dialog, once it shows the view id. */
	private static Dialog dialogWith(int id) {
		// The offer and the download dialogs are told apart by a view only one of them holds; this
		// waits up to 5 s.
		assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(id) != null, 5000));
		return ShadowDialog.getLatestDialog();
	}

	/** Confirms the offer; the download dialog shows. */
	private static Dialog confirm() {
		// After the click the latest dialog must be the download dialog, showing at once.
		dialogWith(R.id.btn_update_ok).findViewById(R.id.btn_update_ok).performClick();
		Dialog download = ShadowDialog.getLatestDialog();
		assertTrue(download.isShowing());
		return download;
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** The splash's next step is the main screen, not before its 2 s, and it finishes. */
	private void assertGoesOn() {
		// Allows up to 8 s; if the intent has no component, its toString goes into the failure
		// message.
		assertTrue(Wait.until(() -> shadowOf(splash).peekNextStartedActivity() != null, 8000));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(AssistantMainActivity.class.getName(), next.getComponent() == null ? next.toString() : next.getComponent().getClassName());
		// The main screen must not start before 2 s have passed since start().
		assertTrue(SystemClock.uptimeMillis() - created >= 2000);
		assertTrue(splash.isFinishing());
	}

	private static File downloaded(String name) {
		return new File(FileUtils.getDownloadDir(), name);
	}

	@Test
	public void newerVersionIsOfferedWithItsSummary() {
		start();
		// The summary comes from the server's update reply.
		assertEquals("Version 2: faster game lists and a steadier gamepad.", text(dialogWith(R.id.tv_update_info), R.id.tv_update_info));
		// The first request carries the model, the serial, installed version 1 and the channel.
		assertEquals("front.upgrade.example /mobile/upgrade/?model=" + Build.MODEL + "&serial=" + Build.SERIAL
				+ "&version=1&channel=official", server.requests().get(0));
	}

	@Test
	public void cancelOfTheOfferGoesOn() {
		start();
		Dialog offer = dialogWith(R.id.btn_update_cancel);
		offer.findViewById(R.id.btn_update_cancel).performClick();
		assertFalse(offer.isShowing());
		assertGoesOn();
	}

	@Test
	public void confirmDownloadsWithProgressChecksMd5AndOpensTheInstaller() throws Exception {
		// Delaying each chunk keeps partial progress on screen long enough to see.
		server.setChunkDelay(20);
		start();
		Dialog download = confirm();
		// One or two digits not starting with 0, a point, then one digit: "37.5%" matches, "0.0%"
		// and "100.0%" do not.
		assertTrue(Wait.until(() -> text(download, R.id.tv_download_progress).matches("[1-9][0-9]?\\.[0-9]%"), 5000));
		assertTrue(Wait.until(() -> shadowOf(splash).peekNextStartedActivity() != null, 10000));
		assertEquals("100.0%", text(download, R.id.tv_download_progress));
		Intent install = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = downloaded("update.apk");
		assertEquals(apk.getPath(), install.getData().getPath());
		// BigInteger drops leading zeros, so %032x pads the hex back to 32 digits before comparing
		// with the server's md5.
		byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(apk.toPath()));
		assertEquals(splash.updateInfo.md5, String.format("%032x", new BigInteger(1, digest)));
	}

	@Test
	public void apkNotMatchingItsSignIsRefusedAndTheSplashGoesOn() {
		// The download fails its sign check, so neither the apk nor its temp file may remain.
		server.setWrongSign(true);
		start();
		Dialog download = confirm();
		assertGoesOn();
		assertFalse(download.isShowing());
		assertFalse(downloaded("update.apk").exists());
		assertFalse(downloaded("update.apk_tmp").exists());
	}

	@Test
	public void cancelDuringTheDownloadStopsItAndGoesOn() {
		server.setChunkDelay(50);
		start();
		Dialog download = confirm();
		// Waits until some bytes have arrived before cancelling.
		assertTrue(Wait.until(() -> !"0%".equals(text(download, R.id.tv_download_progress)), 5000));
		download.findViewById(R.id.btn_cancel_download).performClick();
		assertFalse(download.isShowing());
		assertGoesOn();
		// The temp file must not grow once cancelled.
		long had = downloaded("update.apk_tmp").length();
		Wait.idle(300);
		assertEquals(had, downloaded("update.apk_tmp").length());
		// assertGoesOn consumed the main-screen intent; no installer follows it.
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	/** A cancel before the first bytes arrive is not undone when the download thread gets going. */
	@Test
	public void cancelAtOnceIsNotLost() {
		start();
		confirm().findViewById(R.id.btn_cancel_download).performClick();
		assertGoesOn();
		assertFalse(downloaded("update.apk").exists());
	}

	@Test
	public void noNewerVersionGoesOnAfterTwoSeconds() {
		// Same as the installed version, so nothing is offered.
		server.setLatestVersion(1);
		start();
		assertGoesOn();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void unreachableServerGoesOnAfterTwoSeconds() {
		// With the server down the check fails, and the splash still goes on without a dialog.
		server.stop();
		start();
		assertGoesOn();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void offlineGoesOnAfterTwoSecondsWithoutAsking() {
		Context app = RuntimeEnvironment.getApplication();
		// With no active network the splash sends no request at all.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		start();
		assertGoesOn();
		assertTrue(server.requests().isEmpty());
	}

	@Test
	public void fileWithoutContentLengthIsRefusedAsInvalidLength() {
		server.setNoContentLength(true);
		// Progress is recorded as -1, completion as 0 and an error as its code.
		List<Integer> calls = new CopyOnWriteArrayList<Integer>();
		new UpgradeHelper(RuntimeEnvironment.getApplication(), new DownloadListener() {
			public void onComplete(String path) { calls.add(0); }
			public void onLoaded(UpdateInfo info) { }
			public void onProgress(float progress) { calls.add(-1); }
			public void onError(int code) { calls.add(code); }
		}).startDownload(server.apkUrl(), FileUtils.getDownloadDir() + "update.apk", "0");
		// After the first call, 100 ms more lets any later call show up; the list must hold only
		// the invalid-length error.
		assertTrue(Wait.until(() -> !calls.isEmpty(), 5000));
		Wait.idle(100);
		assertEquals(List.of(UpgradeHelper.ERROR_INVALID_LENGTH), calls);
		// No partial file is left.
		assertFalse(downloaded("update.apk_tmp").exists());
	}
}
