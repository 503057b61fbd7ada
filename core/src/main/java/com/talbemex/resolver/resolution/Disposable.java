package com.talbemex.resolver.resolution;

/**
 * Implemented by resolved instances that need cleanup when their scope is disposed, and by Scope
 * itself.
 */
public interface Disposable {
  /** Disposes the existing object. */
  void dispose() throws Exception;
}
