/*
 * Runnable that hands a validity flag and result string to the TokenCheckRequest's listener when
 * run.
 */
package com.qihoo.gamecenter.sdk.plugin;

final class CallbackRunnable
  implements Runnable
{
  final TokenCheckRequest request;
  final boolean valid;
  final String result;

  CallbackRunnable(TokenCheckRequest request, boolean valid, String result)
  {
    this.request = request;
    this.valid = valid;
    this.result = result;
  }

  @Override
  public final void run()
  {
    // The listener is read from the request at run time.
    this.request.listener.onResult(this.valid, this.result);
  }
}
