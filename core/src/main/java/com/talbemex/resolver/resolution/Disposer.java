package com.talbemex.resolver.resolution;

import com.talbemex.resolver.utils.ResolverUtils;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.HashMap;

/**
 * Holds the resolved instances that implement Disposable, keyed by their wrapper's UUID, so each
 * wrapped instance is disposed at most once.
 */
final class Disposer {
  private final Map<UUID, Disposable> instancesToDispose;

  Disposer() {
    // Strong keys keep each entry until the scope is disposed; the synchronized
    // wrapper guards concurrent tracking.
    instancesToDispose = Collections.synchronizedMap(new HashMap<>());
  }
    /**
     * If the instance wrapper hasn't been added to the {@link Disposer#instancesToDispose}, but
     * it implements {@link Disposable}, then it will be added.
     *
     * @param instance The instance to check and possibly add to {@link Disposer#instancesToDispose}.
     */
  void track(InstanceWrapper<?> instance) {
    ResolverUtils.checkNotNull(instance, "InstanceWrapper cannot be null");
    // The containsKey check and the put are not atomic together; a repeated call with the same
    // wrapper just overwrites the same entry.
    if (!instancesToDispose.containsKey(instance.getKey())
        && instance.getInstance() instanceof Disposable) {
      instancesToDispose.put(instance.getKey(), (Disposable) instance.getInstance());
    }
  }

  /**
   * Disposes in map iteration order; if one dispose throws, the rest are skipped and the map is
   * not cleared.
   */
  synchronized void dispose() throws Exception {
    for (Disposable instance : this.instancesToDispose.values()) {
      instance.dispose();
    }
    this.instancesToDispose.clear();
  }

}
