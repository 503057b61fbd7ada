package com.talbemex.resolver.resolution;

import com.talbemex.resolver.registration.DependencyMetadata;

import java.util.List;
import java.util.function.Function;

/**
 * A Scope is a representation of a particular scope within the dependency mapping that can be used
 * to resolve dependencies.
 */
public interface Scope extends Disposable {
  /**
   * Returns an instance of T corresponding to a dependency mapped in the scope.
   *
   * @param clazz The mapped T class from where to get its dependency instance.
   * @throws DependencyNotFoundException Thrown when a dependency couldn't be located.
   * @throws MultipleDependenciesFoundException Thrown when multiple dependencies related to the
   * class T were located, this scenario is nonsense as it can't be determined which one to return.
   * @throws DependencyResolverConstructorException Any exception that happened during instance
   * creation will be encapsulated inside this exception.
   */
  <T> T get(Class<T> clazz);

  <T> T get(Class<T> clazz, Function<DependencyMetadata, Boolean> resolveFunc);

  <T> List<T> getAll(Class<T> clazz);

  <T, TR extends T> Provider<TR> getProvider(Class<T> clazz);

  <T, TR extends T> Provider<TR> getProvider(Class<T> clazz, Function<DependencyMetadata, Boolean> resolveFunc);

  /**
   * May be null, since ScopeImpl accepts a null name unchecked.
   */
  String getName();
}
