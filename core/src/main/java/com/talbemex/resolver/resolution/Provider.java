package com.talbemex.resolver.resolution;

/**
 * Defers resolution: each get() asks the scope again, so the lifetime manager decides whether a
 * new or cached instance comes back.
 */
public interface Provider<T> {
  /** Provides an instance of T. */
  T get();
}
