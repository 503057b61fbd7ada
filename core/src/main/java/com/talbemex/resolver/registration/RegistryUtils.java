/*
 * Static helpers for making providers. withInstance wraps one existing object so every get returns
 * it, whatever the scope.
 */
package com.talbemex.resolver.registration;

import com.talbemex.resolver.resolution.Scope;
import com.talbemex.resolver.utils.ResolverUtils;

public final class RegistryUtils {

    private RegistryUtils() {
    }


    public static <T> RegistryProvider<T> withInstance(T instance) {
        ResolverUtils.checkNotNull(instance, "Instance cannot be null");
        return scope -> instance;
    }
}
