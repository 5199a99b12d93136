/*
 * Loads images from files in a folder the caller names and wraps them as drawables with the
 * activity's resources, so they are scaled for its screen density. Each setter decodes its files
 * again on every call, with nothing cached. A missing file leaves null in place of the image.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

/**
 * Gives the login views their images, loaded by file name from the plug-in folder.
 */
public final class SkinManager {

	private final Resources resources;

	private SkinManager(Resources resources) {
		this.resources = resources;
	}

	/**
	 * Makes a new manager on each call, holding only the activity's resources.
	 */
	public static SkinManager getInstance(Activity activity) {
		return new SkinManager(activity.getResources());
	}

	/** The image, or null when the folder does not hold it. */
	private Drawable load(String name, String dir) {
		if (name == null) {
			return null;
		}
		// decodeFile returns null for a missing or unreadable file, which is logged and passed on
		// as null.
		Bitmap bitmap = BitmapFactory.decodeFile(new File(dir, name).getPath());
		if (bitmap == null) {
			Logger.warn("Plugin.SkinManager", "no image " + name + " in " + dir);
			return null;
		}
		return new BitmapDrawable(resources, bitmap);
	}

	public final void setBackground(View view, String name, String dir) {
		// A null drawable clears the background.
		view.setBackgroundDrawable(load(name, dir));
	}

	public final void setImage(ImageView view, String name, String dir) {
		view.setImageDrawable(load(name, dir));
	}

	/**
	 * The image for each state: pressed, focused (may be null) and normal. An ImageView shows it as its
	 * image, other views as their background.
	 */
	public final void setSelector(View view, String normal, String pressed, String focused, String dir) {
		StateListDrawable states = new StateListDrawable();
		// Order matters: StateListDrawable uses the first state set that matches. Pressed
		// therefore wins over focused, and the empty set, added last, matches any other state.
		states.addState(new int[] { android.R.attr.state_pressed }, load(pressed, dir));
		if (focused != null) {
			states.addState(new int[] { android.R.attr.state_focused }, load(focused, dir));
		}
		states.addState(new int[0], load(normal, dir));
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(states);
		} else {
			view.setBackgroundDrawable(states);
		}
	}

	public final void setTextDrawables(TextView view, String left, String right, String dir) {
		view.setCompoundDrawablesWithIntrinsicBounds(load(left, dir), null, load(right, dir), null);
	}
}
