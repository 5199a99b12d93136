/*
 * Base64 encoding and decoding of byte arrays. Each call sizes an output buffer first, runs a
 * Base64Encoder or Base64Decoder over the whole input into it, and returns that buffer, copied to
 * a shorter array on decode when fewer bytes came out than reserved.
 */
package com.qihoo.gamecenter.sdk.plugin;

import java.io.UnsupportedEncodingException;

public class Base64
{
  private Base64()
  {
  }

  public static String encodeToString(byte[] input)
  {
    try
    {
      return new String(encode(input, 23), "US-ASCII");
    }
    catch (UnsupportedEncodingException e)
    {
      // Java guarantees US-ASCII support, so this is not expected to be reached.
      throw new AssertionError(e);
    }
  }

  public static byte[] decode(String str, int flags)
  {
    return decode(str.getBytes(), flags);
  }

  public static byte[] decode(byte[] input, int flags)
  {
    int len = input.length;
    // len * 3 / 4 is an upper bound on decoded bytes; 8 input chars reserve 6, while "QQ==" yields
    // only 1 byte and is trimmed below.
    Base64Decoder decoder = new Base64Decoder(flags, new byte[len * 3 / 4]);
    if (!decoder.process(input, len))
      throw new IllegalArgumentException("bad base-64");
    if (decoder.size == decoder.buffer.length)
      return decoder.buffer;
    byte[] trimmed = new byte[decoder.size];
    System.arraycopy(decoder.buffer, 0, trimmed, 0, decoder.size);
    return trimmed;
  }

  public static byte[] encode(byte[] input, int flags)
  {
    int i = input.length;
    Base64Encoder encoder = new Base64Encoder(flags);
    // Exact output length: full groups, the padded or partial tail, and line breaks every 57 input bytes.
    int k = i / 3 * 4;
    // Example: 5 input bytes give 4 chars for the full group plus 4 with padding or 3 without.
    if (encoder.doPadding)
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
    if ((encoder.doNewline) && (i > 0))
    {
      // Example: 58 input bytes span two lines, (58 - 1) / 57 + 1 = 2, each adding one or two
      // end-of-line bytes.
      int m = (i - 1) / 57 + 1;
      k += (encoder.doCr ? 2 : 1) * m;
    }
    encoder.buffer = new byte[k];
    encoder.process(input, i);
    // Checked only when assertions are enabled.
    assert encoder.size == k;
    return encoder.buffer;
  }
}
