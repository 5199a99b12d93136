package com.qihoo.gamecenter.sdk.plugin;

import java.io.UnsupportedEncodingException;

public class Base64
{
  private Base64()
  {
  }

  public static String encodeToString(byte[] paramArrayOfByte)
  {
    try
    {
      String str = new String(encode(paramArrayOfByte, 23), "US-ASCII");
      return str;
    }
    catch (UnsupportedEncodingException localUnsupportedEncodingException)
    {
      throw new AssertionError(localUnsupportedEncodingException);
    }
  }

  public static byte[] decode(String paramString, int paramInt)
  {
    return decode(paramString.getBytes(), paramInt);
  }

  public static byte[] decode(byte[] paramArrayOfByte, int paramInt)
  {
    int i = paramArrayOfByte.length;
    Base64Decoder localDecoder = new Base64Decoder(paramInt, new byte[i * 3 / 4]);
    if (!localDecoder.process(paramArrayOfByte, i))
      throw new IllegalArgumentException("bad base-64");
    if (localDecoder.size == localDecoder.buffer.length)
      return localDecoder.buffer;
    byte[] arrayOfByte = new byte[localDecoder.size];
    System.arraycopy(localDecoder.buffer, 0, arrayOfByte, 0, localDecoder.size);
    return arrayOfByte;
  }

  public static byte[] encode(byte[] paramArrayOfByte, int paramInt)
  {
    int i = paramArrayOfByte.length;
    Base64Encoder localEncoder = new Base64Encoder(paramInt);
    // Exact output length: full groups, the padded or partial tail, and line breaks every 57 input bytes.
    int k = i / 3 * 4;
    if (localEncoder.doPadding)
    {
      if (i % 3 > 0)
        k += 4;
    }
    else
    {
      switch (i % 3)
      {
      case 1:
        k += 2;
        break;
      case 2:
        k += 3;
        break;
      default:
        break;
      }
    }
    if ((localEncoder.doNewline) && (i > 0))
    {
      int m = (i - 1) / 57 + 1;
      k += (localEncoder.doCr ? 2 : 1) * m;
    }
    localEncoder.buffer = new byte[k];
    localEncoder.process(paramArrayOfByte, i);
    assert localEncoder.size == k;
    return localEncoder.buffer;
  }
}
