package com.talbemex.resolver.resolution;

import static com.talbemex.resolver.utils.ResolverUtils.checkNotNull;

import com.talbemex.resolver.exceptions.DependencyNotFoundException;
import com.talbemex.resolver.exceptions.DependencyResolverConstructorException;
import com.talbemex.resolver.exceptions.MultipleDependenciesFoundException;
import com.talbemex.resolver.exceptions.ScopeIsDisposedException;
import com.talbemex.resolver.lifetime.LifetimeManager;
import com.talbemex.resolver.lifetime.LifetimeManagerFactory;
import com.talbemex.resolver.registration.Dependency;
import com.talbemex.resolver.registration.DependencyMetadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Resolves dependencies from a fixed class-to-dependencies map, caching one lifetime manager per
 * dependency id and tracking disposable results for dispose().
 */
public final class ScopeImpl implements Scope {

  // Dependency mappings information
  private final LifetimeManagerFactory lifetimeManagerFactory;
  private final String name;
  /**
   * Kept as passed in, not copied; later changes to the caller's map are visible to lookups.
   */
  private final Map<Class<?>, List<? extends Dependency<?, ?>>> mappings;
  // Cache
  private final Map<UUID, LifetimeManager> lifetimeManagersCache;
  /**
   * Not volatile; readers outside the synchronized methods may briefly see a stale value.
   */
  private boolean isDisposed = false;
  private final Disposer disposer;


  public ScopeImpl(Map<Class<?>, List<? extends Dependency<?, ?>>> mappings, String name) {
    checkNotNull(mappings);
    this.mappings = mappings;
    this.name = name;
    this.disposer = new Disposer();
    this.lifetimeManagersCache = Collections.synchronizedMap(new WeakHashMap<>());
    // The factory receives this scope, which is not yet fully constructed at this point.
    this.lifetimeManagerFactory = new LifetimeManagerFactory(this);
  }

  @Override
  public final <T> T get(Class<T> clazz) {
    checkNotNull(clazz);
    // The default function accepts everything, so this succeeds only when exactly one dependency
    // is mapped to clazz.
    return get(clazz, getDefaultFunction());
  }

  @Override
  public final <T> T get(Class<T> clazz, Function<DependencyMetadata, Boolean> resolveFunc) {
    checkNotNull(clazz);
    checkNotNull(resolveFunc);

    return getInstance(getDependency(clazz, resolveFunc));
  }

  @Override
  public <T, TR extends T> Provider<TR> getProvider(Class<T> clazz) {
    checkNotNull(clazz);
    return this.getProvider(clazz, getDefaultFunction());
  }

  @Override
  public <T, TR extends T> Provider<TR> getProvider(Class<T> clazz, Function<DependencyMetadata, Boolean> resolveFunc) {
    checkNotNull(clazz);
    checkNotNull(resolveFunc);


    // Lookup happens now, so a missing or ambiguous mapping fails here rather than on the first
    // Provider.get().
    Dependency<T, TR> dependency = getDependency(clazz, resolveFunc);
    // Each call re-checks disposal, so a provider outlives its scope only until dispose(), then
    // throws.
    return () -> getInstance(dependency);
  }

  @Override
  public <T> List<T> getAll(Class<T> clazz) {
    checkNotNull(clazz);

    return getDependencies(clazz)
        .stream()
        .map(dependency -> {
          try {
            return getInstance(dependency);
          } catch (Exception e) {
            // Wraps checked exceptions for the stream lambda; getInstance already throws only
            // unchecked ones, which get wrapped again.
            throw new RuntimeException(e);
          }
        }).collect(Collectors.toList());
  }

  public String getName() {
    return this.name;
  }

  @Override
  public synchronized void dispose() throws Exception {
    // Set first so later getInstance calls fail even while disposal of tracked instances is still
    // running.
    isDisposed = true;
    lifetimeManagersCache.clear();
    // Tracked instances are disposed after the cache is cleared; a failure here leaves the scope
    // marked disposed anyway.
    disposer.dispose();
  }

  private <T, TR extends T> TR getInstance(Dependency<T, TR> dependency) {
    checkNotNull(dependency);
    checkDisposed();

    LifetimeManager<T, TR> lifetimeManager = getLifetimeManager(dependency);

    // Any failure from the lifetime manager or tracking, even an Error, is rethrown as
    // DependencyResolverConstructorException naming scope and dependency.
    try {
      InstanceWrapper<TR> instance = lifetimeManager.get();
      disposer.track(instance);
      return instance.getInstance();
    } catch (Throwable throwable) {
      throw new DependencyResolverConstructorException(throwable, getName(), dependency);
    }
  }

  /**
   * Synchronized so two threads asking for the same dependency cannot each create and cache a
   * separate lifetime manager.
   */
  private synchronized <T, TR extends T> LifetimeManager<T, TR> getLifetimeManager(Dependency<T, TR> dependency) {
    checkNotNull(dependency);

    LifetimeManager lifetimeManager;
    if (lifetimeManagersCache.containsKey(dependency.getId())) {
      lifetimeManager = lifetimeManagersCache.get(dependency.getId());
    } else {
      lifetimeManager = lifetimeManagerFactory.create(dependency);
      lifetimeManagersCache.put(dependency.getId(), lifetimeManager);
    }

    return lifetimeManager;
  }

  private void checkDisposed() {
    if (isDisposed) {
      throw new ScopeIsDisposedException();
    }
  }

  /**
   * Retrieves a Dependency mapped to the specified class. Because there can be cases when a class
   * has mapped multiple dependencies, the {@param resolveFunc} should be used to find which one
   * should be considered.
   *
   * @param clazz       The class from which to get the specific dependency.
   * @param resolveFunc Function that is used to determine the specific depending.
   * @param <T>         Class that will be provided by the method.
   * @param <TR>        Sub class of {@link T} that will be returned.
   * @return a Dependency mapped to the specified class T from the provided scope, resolved by
   * {@param resolveFunc}.
   * @throws DependencyNotFoundException        Thrown in case a dependency can't be found.
   * @throws MultipleDependenciesFoundException Thrown in cases when multiple dependencies were
   *                                            found.
   * @throws NullPointerException               In case {@param clazz} or {@param resolveFunc} or are null.
   */
  private <T, TR extends T> Dependency<T, TR> getDependency(
      Class<T> clazz,
      Function<DependencyMetadata, Boolean> resolveFunc) {
    checkNotNull(clazz);
    checkNotNull(resolveFunc);

    List<Dependency<T, TR>> dependencies = getDependencies(clazz);
    List<Dependency<T, TR>> returnInstance = new ArrayList<>();

    for (Dependency<T, TR> dependency : dependencies) {
      // Every mapped dependency is tested, so an ambiguous filter is reported instead of silently
      // taking the first match.
      if (dependency.matches(resolveFunc)) {
        returnInstance.add(dependency);
      }
    }

    if (returnInstance.isEmpty()) {
      throw new DependencyNotFoundException(clazz.getName(), getName());
    }

    // More than one match is an error, not a choice; callers must give a narrower resolveFunc.
    if (returnInstance.size() > 1) {
      throw new MultipleDependenciesFoundException(clazz.getName(), getName());
    }

    return returnInstance.get(0);
  }

  /**
   * Provides a list of dependencies mapped to the specified class T.
   *
   * @param clazz The class from which to get its dependencies.
   * @param <T>   The specified class from which to get its dependencies.
   * @param <TR>  A subclass of T.
   * @return List of {@link Dependency} mapped to the specified class.
   * @throws DependencyNotFoundException Thrown in case the class isn't mapped.
   * @throws NullPointerException        If provided clazz is null.
   */
  private <T, TR extends T> List<Dependency<T, TR>> getDependencies(Class<T> clazz)
      throws DependencyNotFoundException {
    checkNotNull(clazz);
    if (mappings.containsKey(clazz)) {
      // Unchecked cast; the map stores each class's dependency list under its own key, so the
      // element types are assumed to agree.
      return (List<Dependency<T, TR>>) mappings.get(clazz);
    }

    // An unmapped class fails here, while a class mapped to an empty list fails later in
    // getDependency with the same exception.
    throw new DependencyNotFoundException(clazz.getName(), getName());
  }

  /**
   * Function used as default resolve in case a dependency should be retrieved. This function return
   * always a non-null value because it is always a positive result of the resolution.
   *
   * <p>In practice this is used when you have only one dependency mapped to a specific class.
   *
   * @return default resolve {@link Function}.
   */
  private Function<DependencyMetadata, Boolean> getDefaultFunction() {
    return dependencyMetadata -> true;
  }
}
