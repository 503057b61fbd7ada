/*
 * Immutable registration record that keeps the key class, provider, lifetime and metadata given to
 * it. It also assigns itself a random UUID, so two registrations with identical settings still
 * have distinct ids.
 */
package com.talbemex.resolver.registration;

import com.talbemex.resolver.lifetime.LifetimeType;
import com.talbemex.resolver.utils.ResolverUtils;

import java.util.UUID;
import java.util.function.Function;

final class DependencyImpl<TMetadata, TProvider extends TMetadata> implements Dependency<TMetadata, TProvider> {
    private final RegistryProvider<TProvider> provider;
    private final DependencyMetadata<TMetadata> metadata;
    private final LifetimeType lifetime;
    private final UUID id;
    private final Class key;

    public DependencyImpl(Class key, RegistryProvider<TProvider> provider, LifetimeType lifetime, DependencyMetadata<TMetadata> metadata) {
        // Every argument goes through ResolverUtils.checkNotNull before any field is set.
        ResolverUtils.checkNotNull(key);
        ResolverUtils.checkNotNull(provider);
        ResolverUtils.checkNotNull(lifetime);
        ResolverUtils.checkNotNull(metadata);

        this.key = key;
        this.provider = provider;
        this.metadata = metadata;
        this.lifetime = lifetime;
        this.id = UUID.randomUUID();
    }

    @Override
    public RegistryProvider<TProvider> getProvider() {
        return this.provider;
    }

    @Override
    public DependencyMetadata<TMetadata> getMetadata() {
        return this.metadata;
    }

    @Override
    public LifetimeType getLifetime() {
        return this.lifetime;
    }

    @Override
    public boolean matches(Function<DependencyMetadata, Boolean> resolveFunc) {
        ResolverUtils.checkNotNull(resolveFunc, "Resolve Function cannot be null");
        return resolveFunc.apply(this.getMetadata());
    }

    @Override
    public UUID getId() {
        return this.id;
    }

    @Override
    public Class getKey() {
        return this.key;
    }
}
