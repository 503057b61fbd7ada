/*
 * Source container for one SuiteScript project. It is built with subfolder searching off and
 * reports its own container type. A closed project contributes no child containers.
 */
package com.talbemex.ide.eclipse.sourcelookup.container;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.sourcelookup.ISourceContainer;
import org.eclipse.debug.core.sourcelookup.ISourceContainerType;
import org.eclipse.debug.core.sourcelookup.containers.ContainerSourceContainer;

public class SuiteScriptProjectSourceContainer extends ContainerSourceContainer {

  /**
   * The director accepts only containers whose type id equals this value, together with the
   * working set and workspace types.
   */
  public static final String CONTAINER_TYPE_ID =
      "com.talbemex.ide.eclipse.containerType.suiteScriptProject";

  public SuiteScriptProjectSourceContainer(IProject project) {
    super(project, false);
  }

  public IProject getProject() {
    return (IProject) getContainer();
  }

  public ISourceContainerType getType() {
    return getSourceContainerType(CONTAINER_TYPE_ID);
  }

  public boolean isComposite() {
    return true;
  }

  @Override
  protected ISourceContainer[] createSourceContainers() throws CoreException {
    // A closed project gives an empty array rather than delegating to the superclass.
    if (getProject().isOpen()) {
      return super.createSourceContainers();
    } else {
      return new ISourceContainer[0];
    }
  }
}
