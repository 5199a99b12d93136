/*
 * Checks under Robolectric that AccountInstaller copies the account center package out of the
 * assets and starts its install. It also checks that a failed copy shows a toast instead, and that
 * AppIdReader takes the app id from the manifest.
 */
package com.qihoo.gamecenter.plugin.common.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.qihoo.gamecenter.sdk.plugin.AppIdReader;
import com.sg.melvono.devil.GameTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Installing the account center from the assets, and the app id in the manifest. */
@RunWith(GameTestRunner.class)
public class AccountInstallerTest {
	final Application context = RuntimeEnvironment.getApplication();

	@Test
	public void accountCenterIsInstalledFromTheAssetsUnlessThere() throws Exception {
		// No account center package is installed yet, so a package-archive view intent starts, and
		// its file must hold exactly the asset's bytes.
		new AccountInstaller(context).ensureInstallFromAssets(false);
		Intent install = shadowOf(context).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// try-with-resources closes the asset stream even when the comparison fails.
		try (InputStream asset = context.getAssets().open("360AccountCenter.apk")) {
			assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(apk.toPath()));
		}

		PackageInfo accountCenter = new PackageInfo();
		accountCenter.packageName = "com.qihoo.accountcenter";
		shadowOf(context.getPackageManager()).installPackage(accountCenter);
		// Once the package is present, false starts nothing, while true still starts a view
		// intent.
		new AccountInstaller(context).ensureInstallFromAssets(false);
		assertNull(shadowOf(context).getNextStartedActivity());
		new AccountInstaller(context).ensureInstallFromAssets(true);
		assertEquals(Intent.ACTION_VIEW, shadowOf(context).getNextStartedActivity().getAction());
	}

	@Test
	public void aFailedCopyShowsTheToast() throws Exception {
		// A directory at the copy target path makes writing ac_temp.apk fail.
		File blocked = new File(context.getDir("apks", Context.MODE_PRIVATE), "ac_temp.apk");
		new File(blocked, "in_the_way").mkdirs();
		new AccountInstaller(context).ensureInstallFromAssets(false);
		assertNull(shadowOf(context).getNextStartedActivity());
		assertEquals("账号中心安装失败，请检查存储空间后重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void appIdComesFromTheManifest() {
		// The expected number must equal the app id set in the test manifest.
		assertEquals(200002019, AppIdReader.getAppId(context));
	}
}
