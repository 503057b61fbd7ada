/*
 * Builds a project dependencies service from a dependencies context and passes the
 * missing-dependency query straight through to it. The context is kept as a field, but the shown
 * methods use it only at construction.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.listdependencies.Dependency;
import com.talbemex.ide.core.suiteapp.delegate.listdependencies.ProjectDependenciesService;
import com.talbemex.ide.core.suiteapp.delegate.listdependencies.ProjectDependenciesServiceImpl;
import com.talbemex.suiteapp.context.DependenciesContext;

import java.util.Set;

public final class ListDependencies {

    private ProjectDependenciesService projectDependenciesService;
    private final DependenciesContext dependenciesContext;

    /**
     * Building the dependencies service can throw, so constructing this wrapper can throw as well.
     */
    public ListDependencies(DependenciesContext dependenciesContext) throws Exception {
        this.projectDependenciesService = new ProjectDependenciesServiceImpl(dependenciesContext);
        this.dependenciesContext = dependenciesContext;
    }

    public OperationResult<Set<Dependency>> listMissingDependencies() throws Exception {
        return projectDependenciesService.listMissingDependencies();
    }

}
