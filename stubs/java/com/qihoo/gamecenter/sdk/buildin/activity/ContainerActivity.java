/*
 * Stand-in for the game-center SDK host's container Activity (its login screen), which is not part of this project.
 * It does the host's part for the plug-in's login views: installs the plug-in's files from the assets (plugin/) into
 * its plug-in folder, makes the login controller for its Intent and the progress view, puts a view on the screen with
 * them, forwards activity results to the one-key view, and follows the statuses the views report: 4 shows the progress
 * with its text, any other leaves the view (-1 also closes the screen).
 * execCallback keeps the result.
 */
package com.qihoo.gamecenter.sdk.buildin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;

import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.plugin.ILoginView;
import com.qihoo.gamecenter.sdk.plugin.LoginCallback;
import com.qihoo.gamecenter.sdk.plugin.LoginController;
import com.qihoo.gamecenter.sdk.plugin.login.view.ManualLoginProgress;
import com.qihoo.gamecenter.sdk.plugin.login.view.OneKeyLoginDlg;
import com.qihoo.gamecenter.sdk.plugin.login.view.WeiboBindPhoneCheckDlg;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContainerActivity extends Activity implements ActivityInitInterface, LoginCallback {
	public final List<Integer> statuses = new ArrayList<Integer>();
	public String result;
	private String pluginDir;
	public LoginController controller;
	public ManualLoginProgress progress;
	private FrameLayout screen;
	private ILoginView current;
	private OneKeyLoginDlg oneKeyLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File dir = getDir("plugin", MODE_PRIVATE);
		try {
			for (String name : getAssets().list("plugin")) {
				try (InputStream in = getAssets().open("plugin/" + name)) {
					Files.copy(in, new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("plug-in not installed", e);
		}
		pluginDir = dir.getPath();
		controller = new LoginController(this, getIntent());
		screen = new FrameLayout(this);
		progress = new ManualLoginProgress(this);
		progress.hide();
		screen.addView(progress);
		setContentView(screen);
	}

	public OneKeyLoginDlg showOneKeyLogin() {
		oneKeyLogin = new OneKeyLoginDlg(this, pluginDir, getIntent(), controller);
		oneKeyLogin.setManualLoginProgress(progress);
		put(oneKeyLogin);
		oneKeyLogin.show();
		return oneKeyLogin;
	}

	public WeiboBindPhoneCheckDlg showWeiboBind(Map<String, String> params) {
		WeiboBindPhoneCheckDlg view = new WeiboBindPhoneCheckDlg(this, pluginDir, getIntent(), controller);
		view.setManualLoginProgress(progress);
		put(view);
		view.show(params);
		return view;
	}

	private void put(View view) {
		screen.addView(view, 0);
		current = (ILoginView) view;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (oneKeyLogin != null) {
			oneKeyLogin.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onStatus(int status, Map data) {
		statuses.add(status);
		if (status == 4) {
			Object text = data == null ? null : data.get("login_progress_msg");
			progress.show(text == null ? null : Html.fromHtml((String) text).toString());
			return;
		}
		if (current != null) {
			current.hide();
		}
		if (status == -1) {
			finish();
		}
	}

	@Override
	public void execCallback(String data) {
		result = data;
	}
}
