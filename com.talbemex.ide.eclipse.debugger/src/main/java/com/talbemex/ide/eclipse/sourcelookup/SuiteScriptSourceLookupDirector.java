/*
 * Sets up source lookup for SuiteScript debugging. A single participant resolves stack frames to
 * files. Matches are collected from every container instead of stopping at the first. Only
 * SuiteScript project, working set and workspace containers are accepted as container types.
 */
package com.talbemex.ide.eclipse.sourcelookup;

import com.talbemex.ide.eclipse.sourcelookup.container.SuiteScriptProjectSourceContainer;

import org.eclipse.debug.core.sourcelookup.AbstractSourceLookupDirector;
import org.eclipse.debug.core.sourcelookup.ISourceContainerType;
import org.eclipse.debug.core.sourcelookup.ISourceLookupParticipant;
import org.eclipse.debug.core.sourcelookup.containers.WorkspaceSourceContainer;
import org.eclipse.debug.ui.sourcelookup.WorkingSetSourceContainer;

/**
 * The source lookup director is responsible for coordinating the search for a source element in a
 * source container.
 *
 */
public class SuiteScriptSourceLookupDirector extends AbstractSourceLookupDirector {

  @Override
  public void initializeParticipants() {
    addParticipants(new ISourceLookupParticipant[] {
        new SuiteScriptSourceLookupParticipant()});
  }

  @Override
  public boolean isFindDuplicates() {
    // With this true, the participant accumulates matches from all containers into a list and no
    // longer returns after the first container that produces candidates.
    return true;
  }

  @Override
  public boolean supportsSourceContainerType(ISourceContainerType type) {
    if (type.getId().equals(SuiteScriptProjectSourceContainer.CONTAINER_TYPE_ID) ||
        type.getId().equals(WorkingSetSourceContainer.TYPE_ID) ||
        type.getId().equals(WorkspaceSourceContainer.TYPE_ID)) {
      return true;
    }

    return false;
  }
}
