/*
 * Drives the play screen's voice mode end to end. Each test starts a game on BoxStandIn, finds and
 * connects it through RCMessageProxy, and opens PlayGameActivity from the intent the connection
 * listener starts. The tests then check several things: the voice button's state against keymap
 * support, the word chips built from the keymaps, and that a recognised grammar word reaches the
 * box as a key down and up. They also check the outcomes of the plugin download dialog. Much of
 * the state is static (the proxy singleton, AppGlobals, the speech engine list, the server proxy
 * setting), so tearDown resets it after every test.
 */
package com.talsavia.rc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.speech.SpeechRecognizer;
import com.iflytek.speech.SpeechUtility;
import com.talsavia.rc.config.AppGlobals;
import com.talsavia.rc.download.Downloader;
import com.talsavia.rc.gamepad.GameConnectionListener;
import com.talsavia.rc.item.RCMessageProxy;
import com.talsavia.rc.item.RemoteDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.BoxStandIn;
import standin.ServerStandIn;

/** Voice mode of the play screen and the voice plugin's download, against the box, server and speech stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
	/**
	 * With no keymap JSON given, opening this package yields the four chips checked in
	 * panelShowsOneChipPerKeymapWordAndBuildsTheGrammar.
	 */
	private static final String RACER = "com.example.game.skyracer";
	private final Application app = RuntimeEnvironment.getApplication();
	private BoxStandIn box;
	private ServerStandIn server;
	private ActivityController<BaseActivity> host;
	private ActivityController<PlayGameActivity> screen;
	private PlayGameActivity play;

	@Before
	public void setUp() throws Exception {
		// Discovery is pointed at loopback so scanDevices reaches the box started below.
		RCMessageProxy.scanAddress = "127.0.0.1";
		// The app's data directory and the APK's parent directory are created first; the earlier
		// APK is deleted so each download test starts with no file.
		new File(Environment.getDataDirectory(), "data/" + app.getPackageName()).mkdirs();
		new File(Downloader.APK_FILE_NAME).getParentFile().mkdirs();
		new File(Downloader.APK_FILE_NAME).delete();
		box = new BoxStandIn().start();
		box.setSendResources(true);
		server = new ServerStandIn();
		server.start(0);
		// clearProxy in tearDown undoes this for the next test.
		server.useAsProxy();
	}

	@After
	public void tearDown() throws Exception {
		// screen and host stay null when a test fails before open reaches them, hence the checks.
		if (screen != null) screen.pause().stop().destroy();
		if (host != null) host.pause().stop().destroy();
		RCMessageProxy.getInstance().setConnectionListener(null);
		RCMessageProxy.getInstance().stop();
		// Nulling the private static instance field makes the next getInstance build a new proxy,
		// so discovered devices and connections don't carry into the next test.
		Field instance = RCMessageProxy.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		box.stop();
		server.stop();
		ServerStandIn.clearProxy();
		// With no arguments the engine list set by a test is cleared, so tests that don't choose
		// "local" run with no engine and reach the setup dialog.
		SpeechUtility.setEngines();
		new File(Downloader.APK_FILE_NAME).delete();
		// These AppGlobals fields are static, so values set during a test would otherwise be seen
		// by the next one.
		AppGlobals.gameDevice = null;
		AppGlobals.keymapJson = null;
		AppGlobals.voiceJson = null;
		AppGlobals.voiceSupported = false;
		AppGlobals.gameResourceDir = "";
	}

	/** Starts the game on the box, connects it and fetches its config as the play tab does, then opens the play screen. */
	private void open(String pkg, String keymapJson) throws Exception {
		// The game must be running before discovery; the wait below only ends once a server with
		// this packageName is listed.
		assertTrue(box.startGame(pkg));
		RCMessageProxy proxy = RCMessageProxy.getInstance();
		proxy.setContext(app);
		proxy.startDiscovery();
		host = Robolectric.buildActivity(BaseActivity.class).setup();
		Activity tab = host.get();
		// This listener, bound to the host activity, is what starts PlayGameActivity after the
		// connect; the test reads that intent from the host's shadow.
		proxy.setConnectionListener(new GameConnectionListener(new LoadingDialog(tab, R.style.dialog_tranc), tab));
		RemoteDevice[] game = new RemoteDevice[1];
		// Each pass sends a new scan and searches getServers for a matching packageName, for up to
		// 15 seconds; the one-element array lets the lambda store the match.
		assertTrue(Wait.until(() -> {
			proxy.scanDevices(1);
			for (RemoteDevice d : proxy.getServers()) {
				if (pkg.equals(d.packageName)) game[0] = d;
			}
			return game[0] != null;
		}, 15000));
		proxy.connect(game[0]);
		// The intent shows up only after the link's thread reports the connection and the looper
		// runs what it posted, so a single check would be too early.
		assertTrue(Wait.until(() -> shadowOf(tab).peekNextStartedActivity() != null, 15000));
		Intent intent = shadowOf(tab).getNextStartedActivity();
		assertEquals(PlayGameActivity.class.getName(), intent.getComponent().getClassName());
		// Written after the connection and before setup, so the play screen reads this JSON
		// instead of what the connection fetched.
		if (keymapJson != null) AppGlobals.keymapJson = keymapJson;
		screen = Robolectric.buildActivity(PlayGameActivity.class, intent).setup();
		play = screen.get();
	}

	private void click(int id) {
		play.findViewById(id).performClick();
		// The idle lets work the click posted to the main looper run before the caller checks its
		// effects.
		Wait.idle(20);
	}

	private List<String> chips() {
		ViewGroup chips = play.findViewById(R.id.fl_actionText);
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < chips.getChildCount(); i++) {
			// Only TextView children count as chips; any other child is skipped.
			if (chips.getChildAt(i) instanceof TextView) words.add(((TextView) chips.getChildAt(i)).getText().toString());
		}
		return words;
	}

	private void openVoicePanel() throws Exception {
		// With the local engine chosen before open, the voice button opens the panel; tests
		// without it get the setup dialog instead.
		SpeechUtility.setEngines("local");
		open(RACER, null);
		click(R.id.iv_panel_voice);
	}

	@Test
	public void voiceButtonEnabledWhenKeymapsSupportIt() throws Exception {
		open(RACER, null);
		assertTrue(play.findViewById(R.id.iv_panel_voice).isEnabled());
	}

	@Test
	public void voiceButtonDisabledWhenKeymapsDoNot() throws Exception {
		server.setKeymapSupport(RACER, false);
		open(RACER, null);
		assertFalse(play.findViewById(R.id.iv_panel_voice).isEnabled());
	}

	@Test
	public void panelShowsOneChipPerKeymapWordAndBuildsTheGrammar() throws Exception {
		openVoicePanel();
		assertEquals(Arrays.asList("往左", "往右", "加速", "刹车"), chips());
		assertEquals("语法构建成功：call", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void panelShowsDefaultWordsWhenTheMapHasNone() throws Exception {
		SpeechUtility.setEngines("local");
		// The map claims support but its keymaps array is empty, so six default words must be
		// shown.
		open(RACER, "{\"support\":true,\"keymaps\":[]}");
		click(R.id.iv_panel_voice);
		assertEquals(Arrays.asList("往左", "往右", "往上", "往下", "停", "攻击"), chips());
	}

	@Test
	public void keymapsGivenAsAStringHoldingTheArrayAreRead() throws Exception {
		SpeechUtility.setEngines("local");
		open("com.example.game.blockfall", null);
		click(R.id.iv_panel_voice);
		assertEquals(Arrays.asList("往左", "往右", "旋转", "落下"), chips());
	}

	@Test
	public void spokenGrammarWordSendsItsKeyDownAndUp() throws Exception {
		openVoicePanel();
		// utter returns true only when a recognizer is listening; the word must then reach the box
		// as key 19 down followed by key 19 up.
		assertTrue(SpeechRecognizer.utter("加速"));
		assertNotNull(box.waitFor("game: key 19 down", 5000));
		assertNotNull(box.waitFor("game: key 19 up", 5000));
	}

	@Test
	public void wordOutsideTheGrammarSendsNothing() throws Exception {
		openVoicePanel();
		assertTrue(SpeechRecognizer.utter("跳跃"));
		// waitFor returning null within one second is taken as no key having been sent.
		assertNull(box.waitFor("game: key", 1000));
	}

	@Test
	public void otherModeButtonStopsListening() throws Exception {
		openVoicePanel();
		click(R.id.iv_panel_handle);
		// Switching to the handle mode must stop recognition, so utter finds no listener and
		// returns false.
		assertFalse(SpeechRecognizer.utter("加速"));
	}

	/** The setup dialog's OK button, then the download dialog's title once the download ends. */
	private String download() throws Exception {
		// With no engine set this opens the setup dialog; OK replaces it with the download dialog,
		// whose button group is shown only when the download has ended and whose title then holds
		// the result.
		click(R.id.iv_panel_voice);
		Dialog setup = ShadowDialog.getLatestDialog();
		assertTrue(setup.isShowing());
		setup.findViewById(R.id.btn_ok).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(Wait.until(() -> dialog.findViewById(R.id.rl_btnGroup).isShown(), 15000));
		String title = ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString();
		// Confirming must close the download dialog whatever the result.
		dialog.findViewById(R.id.btn_comfirm).performClick();
		assertFalse(dialog.isShowing());
		return title;
	}

	@Test
	public void withoutEngineOkDownloadsThePluginFromTheServerAnswerAndInstallsIt() throws Exception {
		open(RACER, null);
		assertEquals("语音插件下载成功！", download());
		// Requests are recorded as host then path.
		assertTrue(server.requests().contains("service.example /assistant/download/file/voiceplugin.apk"));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The install intent must point at Downloader.APK_FILE_NAME as a file URI.
		assertEquals(Uri.fromFile(new File(Downloader.APK_FILE_NAME)), install.getData());
	}

	@Test
	public void failedDownloadShowsFailureAndInstallsNothing() throws Exception {
		open(RACER, null);
		// Stopping the server only after open leaves discovery and the game connection done, so
		// only the download itself fails.
		server.stop();
		assertEquals("语音插件下载失败！", download());
		// No activity may be started after a failed download.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void cancelClosesTheSetupDialog() throws Exception {
		open(RACER, null);
		click(R.id.iv_panel_voice);
		Dialog setup = ShadowDialog.getLatestDialog();
		setup.findViewById(R.id.btn_cancel).performClick();
		assertFalse(setup.isShowing());
	}
}
