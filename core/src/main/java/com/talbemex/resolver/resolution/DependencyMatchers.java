/*
 * Builds name-based resolve predicates for dependency lookup; a predicate yields false when the
 * name or the metadata is null.
 */
package com.talbemex.resolver.resolution;

import com.talbemex.resolver.registration.DependencyMetadata;

import java.util.function.Function;

public final class DependencyMatchers {
  private DependencyMatchers() {}

  public static Function<DependencyMetadata, Boolean> withName(String name) {
    return metadata -> name != null && metadata != null && name.equals(metadata.getName());
  }
}
