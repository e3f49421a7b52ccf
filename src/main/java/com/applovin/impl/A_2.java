package com.applovin.impl;

/**
 * String builders for CompressionDecoder's messages: the parts are joined in order.
 */
public final class A_2 {
  public static String k(String a, int b, String c, int d, String e) {
    return a + b + c + d + e;
  }

  public static String n(StringBuilder builder, long value, String suffix) {
    builder.append(value);
    builder.append(suffix);
    return builder.toString();
  }
}
