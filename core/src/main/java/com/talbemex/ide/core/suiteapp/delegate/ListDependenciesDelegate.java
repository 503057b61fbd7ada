/*
 * Lists the dependencies a project is missing on an account by handing the given context to a new
 * dependencies service on each call.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.listdependencies.Dependency;
import com.talbemex.ide.core.suiteapp.delegate.listdependencies.ProjectDependenciesService;
import com.talbemex.ide.core.suiteapp.delegate.listdependencies.ProjectDependenciesServiceImpl;
import com.talbemex.suiteapp.context.DependenciesContext;

import java.util.Set;

/**
 * It lists the project dependencies on a specific account
 * 
 */
public final class ListDependenciesDelegate {

	/**
	 * No state is kept between calls, and any exception from the service reaches the caller
	 * unchanged.
	 */
	public OperationResult<Set<Dependency>> listMissingDependencies(final DependenciesContext dependenciesContext) throws Exception {
		final ProjectDependenciesService projectDependenciesService = new ProjectDependenciesServiceImpl(dependenciesContext);
		return projectDependenciesService.listMissingDependencies();
	}

}
