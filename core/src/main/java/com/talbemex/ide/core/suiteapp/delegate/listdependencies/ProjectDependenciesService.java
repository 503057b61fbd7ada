/*
 * Contract for listing a project's missing dependencies, returned as a set of Dependency values
 * wrapped in an OperationResult.
 */
package com.talbemex.ide.core.suiteapp.delegate.listdependencies;

import com.talbemex.ide.core.suiteapp.OperationResult;

import java.util.Set;

public interface ProjectDependenciesService {

    OperationResult<Set<Dependency>> listMissingDependencies() throws Exception;

}
