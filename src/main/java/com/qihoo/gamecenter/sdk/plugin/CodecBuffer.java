/*
 * Holds an output byte array and the number of bytes written into it.
 */
package com.qihoo.gamecenter.sdk.plugin;

abstract class CodecBuffer
{
  public byte[] buffer;
  public int size;
}
