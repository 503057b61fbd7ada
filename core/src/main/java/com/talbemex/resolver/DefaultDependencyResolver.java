package com.talbemex.resolver;

import com.talbemex.resolver.registration.Dependency;
import com.talbemex.resolver.registration.DependencyConfigurationBuilder;
import com.talbemex.resolver.registration.DependencyConfigurationBuilderImpl;
import com.talbemex.resolver.registration.RegistryProvider;
import com.talbemex.resolver.resolution.Scope;
import com.talbemex.resolver.resolution.ScopeImpl;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Default container for dependencies.
 * Allows creating and using as many custom scopes ({@link Scope}) as you like,
 * all sharing the same registered mappings.
 * See {@link DependencyResolver}
 */
public final class DefaultDependencyResolver implements DependencyResolver {

    private static final String ROOT_SCOPE_NAME = "Default Dependency Resolver Scope";

    /**
     * All scopes share this one synchronized map, so a registration made through register is
     * visible to every scope, including ones created before it.
     */
    private final Map<Class<?>, List<? extends Dependency<?, ?>>> mappings = Collections.synchronizedMap(new HashMap<>());

    private final ScopeImpl rootScope = new ScopeImpl(mappings, ROOT_SCOPE_NAME);

    /**
     * Generate new dependency configuration for registry provider, allowing to customize default
     * dependency resolution / resolution rules.
     */
    @Override
    public <T> DependencyConfigurationBuilder<T> register(RegistryProvider<T> registryProvider) {
        return new DependencyConfigurationBuilderImpl<>(mappings, registryProvider);
    }

    @Override
    public Scope getDefaultScope() {
        return rootScope;
    }

    @Override
    public Scope createScope(String scopeName) {
        // Each call makes a new scope, so two scopes with the same name are still separate
        // objects.
        return new ScopeImpl(mappings, scopeName);
    }

}
