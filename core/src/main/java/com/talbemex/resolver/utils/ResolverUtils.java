package com.talbemex.resolver.utils;

public class ResolverUtils {

  private ResolverUtils() {
  }

  /**
   * Throws {@link NullPointerException} if the passed reference {@code object} is {@code null}.
   */
  public static <T> void checkNotNull(T object) {
    if (object == null) {
      throw new NullPointerException();
    }
  }

  /**
   * Throws {@link NullPointerException} if the passed reference {@code object} is {@code null}.
   */
  public static <T> void checkNotNull(T object, String errorMessage) {
    if (object == null) {
      throw new NullPointerException(errorMessage);
    }
  }
}
