package com.qihoo.gamecenter.sdk.plugin;

final class CallbackRunnable
  implements Runnable
{
  final TokenCheckRequest request;
  final boolean flag;
  final String str;

  CallbackRunnable(TokenCheckRequest paramTokenCheckRequest, boolean paramBoolean, String paramString)
  {
    this.request = paramTokenCheckRequest;
    this.flag = paramBoolean;
    this.str = paramString;
  }

  @Override
  public final void run()
  {
    this.request.listener.onResult(this.flag, this.str);
  }
}
