/*
 * Base for strategies that turn a registered dependency into an instance wrapper, binding one
 * scope and one dependency at construction. Subclasses decide whether get builds a new value or
 * reuses one.
 */
package com.talbemex.resolver.lifetime;

import com.talbemex.resolver.registration.Dependency;
import com.talbemex.resolver.resolution.InstanceWrapper;
import com.talbemex.resolver.resolution.Scope;
import com.talbemex.resolver.utils.ResolverUtils;

public abstract class LifetimeManager<T, TR extends T> {
    private final Scope scope;
    private final Dependency<T, TR> dependency;

    protected LifetimeManager(Scope scope, Dependency<T, TR> dependency) {
        ResolverUtils.checkNotNull(scope, "Scope cannot be null");
        ResolverUtils.checkNotNull(dependency, "Dependency cannot be null");

        this.scope = scope;
        this.dependency = dependency;
    }

    /**
     * May throw whatever the dependency's provider throws, since the implementations call it
     * directly.
     */
    public abstract InstanceWrapper<TR> get() throws Exception;

    public Dependency<T, TR> getDependency() {
        return this.dependency;
    }

    public Scope getScope() {
        return this.scope;
    }
}
