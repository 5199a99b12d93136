/*
 * The start command (stand-in for the device): starts the game under Robolectric from the manifest's launcher
 * Activity, with the stand-in server running, runs it through its lifecycle and prints what it shows (views,
 * dialogs, toasts, started screens) and what reached the engine. Settings: -Dumeng.online=name=value,...
 * (online parameters), -Dstudio.version=2.50 (release the update server holds), -Dumeng.version=2.50 (release
 * Umeng's update agent holds), -Dgame.calls="name(arg,...);..."
 * (static entries of the game called as the engine calls them, after the start), -Ddevice.sim=46000... (the SIM's
 * subscriber id). The app is installed signed with the build's stand-in certificate (standin.keystore).
 */
package com.sg.melvono.devil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.sg.melvono.util.ContextConfigure;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.security.KeyStore;
import java.security.cert.Certificate;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StudioSite;

@RunWith(GameTestRunner.class)
public class GameStart {
	private int toasts;
	private int dialogs;
	private String shownTree = "";

	/** The build's stand-in certificate, the one the installed app is signed with. */
	public static Certificate certificate() throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
			store.load(in, "standin".toCharArray());
		}
		return store.getCertificate("standin");
	}

	/** Starts the manifest's launcher Activity in a new process: installed signed, with a SIM of this subscriber id. */
	public static ActivityController<killdevils> start(String subscriberId) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<killdevils> game = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(killdevils.class), launch);
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature(certificate().getEncoded()) };
		shadowOf((TelephonyManager) game.get().getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(subscriberId);
		// Both flags are forced off before every setup, whatever an earlier start in the same
		// process left.
		ContextConfigure.isYidong = false;
		ContextConfigure.mmPay = false;
		Cocos2dxActivity.nativeEngineCalls();
		game.setup();
		if (game.get().updateAppThread != null) {
			// A device would not wait here. This waits up to 10 seconds for the update thread, so
			// it has usually finished before the main looper is idled.
			game.get().updateAppThread.join(10000);
		}
		idle();
		return game;
	}

	public static void idle() {
		// Runs the main looper's pending tasks, which a device would run on its own, so every step
		// idles before reading the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void run() throws Exception {
		StudioSite.version = System.getProperty("studio.version", StudioSite.version);
		ActivityController<killdevils> game = start(System.getProperty("device.sim"));
		Activity activity = game.get();
		show("start of " + activity.getComponentName().flattenToShortString(), activity);
		try (OutputStream out = new FileOutputStream(new File(activity.getFilesDir().getParent(), "save.jpg"))) {
			// the engine's screenshot, which sharing sends
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		for (String call : System.getProperty("game.calls", "").split(";")) {
			if (call.trim().length() > 0) {
				callAsEngine(call.trim());
				show(call.trim(), activity);
			}
		}
		game.pause().stop().destroy();
		show("paused, stopped, destroyed", activity);
	}

	private static void callAsEngine(String call) throws Exception {
		String name = call.replaceFirst("\\(.*", "");
		String inside = call.contains("(") ? call.substring(call.indexOf('(') + 1, call.lastIndexOf(')')) : "";
		String[] args = inside.length() == 0 ? new String[0] : inside.split(",", -1);
		for (Method m : killdevils.class.getMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
				Object[] values = new Object[args.length];
				for (int i = 0; i < args.length; i++) {
					// Only int parameters are converted, from trimmed text. Every other parameter
					// gets the raw text, so add(3, x) passes 3 and " x".
					values[i] = m.getParameterTypes()[i] == int.class ? (Object) Integer.valueOf(args[i].trim()) : args[i];
				}
				System.out.println("== engine calls " + call + " -> " + m.invoke(null, values));
				return;
			}
		}
		System.out.println("== no entry " + call);
	}

	private void show(String step, Activity activity) {
		idle();
		System.out.println("== after " + step + (activity.isFinishing() ? " (finishing)" : ""));
		String tree = viewTree(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
		if (!tree.equals(shownTree)) {
			System.out.print(shownTree = tree);
		}
		for (; dialogs < ShadowDialog.getShownDialogs().size(); dialogs++) {
			Dialog d = ShadowDialog.getShownDialogs().get(dialogs);
			String text = d instanceof AlertDialog ? shadowOf((AlertDialog) d).getTitle() + ": "
					+ shadowOf((AlertDialog) d).getMessage() : "";
			System.out.println("  dialog " + (d.isShowing() ? "showing " : "closed ") + text);
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("  toast " + ShadowToast.getTextOfLatestToast());
		}
		for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null;) {
			System.out.println("  started " + i);
		}
		String engine = Cocos2dxActivity.nativeEngineCalls();
		if (engine.length() > 0) {
			System.out.print("  reached the engine:\n    " + engine.trim().replace("\n", "\n    ") + "\n");
		}
	}

	private static String viewTree(View v, String indent) {
		String id = v.getId() > 0 ? " @" + v.getResources().getResourceEntryName(v.getId()) : "";
		String tree = indent + v.getClass().getSimpleName() + id + (v.isShown() ? "" : " (hidden)") + "\n";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			tree += viewTree(((ViewGroup) v).getChildAt(i), indent + "  ");
		}
		return tree;
	}
}
