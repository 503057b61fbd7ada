/*
 * Caches the first instance built by the provider and hands the same wrapper back on every later
 * get.
 */
package com.talbemex.resolver.lifetime;

import com.talbemex.resolver.registration.Dependency;
import com.talbemex.resolver.resolution.InstanceWrapper;
import com.talbemex.resolver.resolution.Scope;

class ScopedLifetimeManager<T, TR extends T> extends LifetimeManager<T, TR> {
    private volatile InstanceWrapper<TR> instanceWrapper;

    protected ScopedLifetimeManager(Scope scope, Dependency<T, TR> dependency) {
        super(scope, dependency);
    }

    @Override
    public InstanceWrapper<TR> get() throws Exception {
        // Reading the volatile field once lets the common path skip the lock. The recheck inside
        // the lock stops two threads from both building.
        InstanceWrapper<TR> tempInstanceWrapper = instanceWrapper;

        if (tempInstanceWrapper == null) {
            synchronized (this) {
                if (instanceWrapper == null) {
                    // A provider exception leaves the field null, so a later get tries again.
                    instanceWrapper = new InstanceWrapper<>(getDependency().getProvider().get(getScope()));
                }

                tempInstanceWrapper = instanceWrapper;
            }
        }

        return tempInstanceWrapper;
    }
}
