/*
 * Reads the integer QIHOO_SDK_APPID from the application's manifest meta-data, returning 0 when
 * the package lookup fails.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class AppIdReader
{
  public static int getAppId(Context context)
  {
    PackageManager pm = context.getPackageManager();
    try
    {
      ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      // Bundle.getInt gives 0 when the key is absent, the same as the failure result.
      return info.metaData.getInt("QIHOO_SDK_APPID");
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }
    return 0;
  }
}
