package com.talbemex.resolver.resolution;

import java.util.UUID;

/**
 * Pairs a resolved instance with a random UUID, so the same object returned twice through
 * different wrappers is tracked under distinct keys.
 */
public final class InstanceWrapper<TR> {
  private final TR instance;
  /**
   * This key is unique across all objects of this class
   */
  private final UUID key;

  public InstanceWrapper(TR instance) {
    this.instance = instance;
    this.key = UUID.randomUUID();
  }

  public TR getInstance() {
    return this.instance;
  }

  public UUID getKey() {
    return this.key;
  }
}
