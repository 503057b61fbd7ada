/*
 * A registration holds a key class, provider, lifetime, metadata and id. matches applies a
 * caller's test to the metadata.
 */
package com.talbemex.resolver.registration;

import com.talbemex.resolver.lifetime.LifetimeType;

import java.util.UUID;
import java.util.function.Function;

public interface Dependency<T, TR extends T> {
    Class getKey();

    RegistryProvider<TR> getProvider();

    DependencyMetadata<T> getMetadata();

    LifetimeType getLifetime();

    boolean matches(Function<DependencyMetadata, Boolean> resolveFunc);

    UUID getId();
}
