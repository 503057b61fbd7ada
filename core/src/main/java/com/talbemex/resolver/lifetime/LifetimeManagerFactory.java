/*
 * Picks a lifetime manager for each dependency according to its lifetime type, handing every
 * manager the same scope that was given to the factory.
 */
package com.talbemex.resolver.lifetime;

import com.talbemex.resolver.registration.Dependency;
import com.talbemex.resolver.resolution.Scope;
import com.talbemex.resolver.utils.ResolverUtils;

public class LifetimeManagerFactory {

    private final Scope scope;

    public LifetimeManagerFactory(Scope scope) {
        ResolverUtils.checkNotNull(scope, "Scope cannot be null");
        this.scope = scope;
    }

    public <T, TR extends T> LifetimeManager<T, TR> create(Dependency<T, TR> dependency) {
        ResolverUtils.checkNotNull(dependency, "Dependency cannot be null");

        // Scoped yields a manager that caches its first instance, and Transient yields one that
        // builds on every call. A null lifetime throws NullPointerException at the switch itself.
        switch (dependency.getLifetime()) {
            case Scoped: {
                return new ScopedLifetimeManager<>(scope, dependency);
            }
            case Transient: {
                return new TransientLifetimeManager<>(scope, dependency);
            }
            default: {
                throw new RuntimeException("Unknown Scope type");
            }
        }
    }
}
