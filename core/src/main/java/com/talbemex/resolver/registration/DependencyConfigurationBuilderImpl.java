/*
 * Collects options for one registration and, on as, writes the resulting dependency into a map
 * held by reference from the caller, keyed by the class passed to as. named, withMetadataFrom,
 * override and singleInScope only record settings on a private request object, so they count only
 * if made before as. Each as call builds a fresh dependency with its own id. Without override,
 * calling as twice therefore leaves two entries for the same provider.
 */
package com.talbemex.resolver.registration;

import com.talbemex.resolver.lifetime.LifetimeType;
import com.talbemex.resolver.utils.ResolverUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class DependencyConfigurationBuilderImpl<TProvider> implements DependencyConfigurationBuilder<TProvider> {
    /**
     * The caller's map is changed in place. Each class maps to the dependencies registered under
     * it, in the order they were added.
     */
    private final Map<Class<?>, List<? extends Dependency<?, ?>>> registerMappings;
    private final RegistrationRequest request;

    public DependencyConfigurationBuilderImpl(Map<Class<?>, List<? extends Dependency<?, ?>>> registerMappings, RegistryProvider<TProvider> provider) {
        ResolverUtils.checkNotNull(registerMappings, "Register Mappings cannot be null");
        ResolverUtils.checkNotNull(provider, "RegistryProvider cannot be null");

        this.registerMappings = registerMappings;
        this.request = new RegistrationRequest<>(provider);
    }

    @Override
    public DependencyConfigurationBuilder<TProvider> named(String name) {
        this.request.setName(name);

        return this;
    }

    @Override
    public DependencyConfigurationBuilder<TProvider> withMetadataFrom(Class<? extends TProvider> clazz) {
        ResolverUtils.checkNotNull(clazz, "Metadata Class cannot be null");

        this.request.setMetadataClass(clazz);

        return this;
    }

    @Override
    public DependencyConfigurationBuilder<TProvider> override() {
        this.request.setOverride(true);
        return this;
    }

    @Override
    public DependencyConfigurationBuilder<TProvider> singleInScope() {
        // Without this call the request keeps its Transient default, so each resolve builds a new
        // instance.
        this.request.setLifetimeType(LifetimeType.Scoped);

        return this;
    }


    @Override
    public void as(Class<? super TProvider> clazz) {
        ResolverUtils.checkNotNull(clazz, "Class cannot be null");

        // The metadata class and the name may still be null here if withMetadataFrom or named were
        // never called.
        DependencyMetadata<TProvider> metadata = new DependencyMetadata<>(this.request.getMetadataClass(), this.request.getName());
        Dependency dependency = new DependencyImpl<>(clazz, this.request.getRegistryProvider(), this.request.getLifetimeType(), metadata);

        // Override drops every earlier registration for this class before adding, so only this one
        // remains. Without it, the new dependency is appended next to the old ones.
        if (this.request.isOverride()) {
            this.registerMappings.remove(dependency.getKey());
        }

        List<Dependency<?, ?>> dependencies;
        // This reuses the existing list, cast through a raw List so a dependency of any type can
        // be added. Otherwise a new ArrayList is stored under the class first.
        if (this.registerMappings.containsKey(clazz)) {
            dependencies = (List<Dependency<?, ?>>) (List) registerMappings.get(clazz);
        } else {
            dependencies = new ArrayList<>();
            this.registerMappings.put(clazz, dependencies);
        }

        dependencies.add(dependency);
    }

    /**
     * Mutable holder for the settings chosen so far. Only the provider is fixed at creation.
     */
    private static class RegistrationRequest<TProvider> {

        private final RegistryProvider<TProvider> registryProvider;
        private String name;
        private boolean override;
        private LifetimeType lifetimeType;
        private Class<? extends TProvider> metadataClass;

        RegistrationRequest(RegistryProvider<TProvider> registryProvider) {
            this.registryProvider = registryProvider;
            // Transient is the default lifetime, and only singleInScope changes it.
            this.lifetimeType = LifetimeType.Transient;
        }

        String getName() {
            return this.name;
        }

        void setName(String name) {
            this.name = name;
        }

        boolean isOverride() {
            return this.override;
        }

        void setOverride(boolean override) {
            this.override = override;
        }

        LifetimeType getLifetimeType() {
            return this.lifetimeType;
        }

        void setLifetimeType(LifetimeType lifetimeType) {
            this.lifetimeType = lifetimeType;
        }

        Class<? extends TProvider> getMetadataClass() {
            return this.metadataClass;
        }

        RegistryProvider<TProvider> getRegistryProvider() {
            return registryProvider;
        }

        void setMetadataClass(Class<? extends TProvider> clazz) {
            this.metadataClass = clazz;
        }
    }
}
