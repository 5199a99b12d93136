package com.qihoo.gamecenter.sdk.plugin;

final class CallbackRunnable
  implements Runnable
{
  final TokenCheckRequest request;
  final boolean flag;
  final String str;

  CallbackRunnable(TokenCheckRequest request, boolean valid, String result)
  {
    this.request = request;
    this.flag = valid;
    this.str = result;
  }

  @Override
  public final void run()
  {
    this.request.listener.onResult(this.flag, this.str);
  }
}
