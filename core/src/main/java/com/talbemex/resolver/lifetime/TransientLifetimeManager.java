/*
 * Lifetime manager with no caching: every get calls the provider again with the bound scope and
 * wraps the result in a new wrapper.
 */
package com.talbemex.resolver.lifetime;

import com.talbemex.resolver.registration.Dependency;
import com.talbemex.resolver.resolution.InstanceWrapper;
import com.talbemex.resolver.resolution.Scope;

class TransientLifetimeManager<T, TR extends T> extends LifetimeManager<T, TR> {
    protected TransientLifetimeManager(Scope scope, Dependency<T, TR> dependency) {
        super(scope, dependency);
    }

    @Override
    public InstanceWrapper<TR> get() throws Exception {
        return new InstanceWrapper<>(getDependency().getProvider().get(getScope()));
    }
}
