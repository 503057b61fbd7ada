/*
 * Turns a SuiteScript project source container into a memento string and back again. getMemento
 * writes an XML document with a single project element that holds the project name.
 * createSourceContainer parses that memento and looks the project up by name in the workspace.
 * Both methods must use the same ELEMENT_PROJECT and ATTR_NAME, because one reads the mementos the
 * other writes.
 */
package com.talbemex.ide.eclipse.sourcelookup.container;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.sourcelookup.ISourceContainer;
import org.eclipse.debug.core.sourcelookup.containers.AbstractSourceContainerTypeDelegate;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The source container type registered under SuiteScriptProjectSourceContainer.CONTAINER_TYPE_ID:
 * saves a SuiteScript project container as the project name and restores it from that name.
 */
public class SuiteScriptProjectSourceContainerType extends AbstractSourceContainerTypeDelegate {

  protected static final String ELEMENT_PROJECT = "project"; //$NON-NLS-1$
  protected static final String ATTR_NAME = "name"; //$NON-NLS-1$

  public ISourceContainer createSourceContainer(String memento) throws CoreException {
    Node node = parseDocument(memento);
    if (node.getNodeType() == Node.ELEMENT_NODE) {
      Element element = (Element) node;
      if (ELEMENT_PROJECT.equals(element.getNodeName())) {
        String name = element.getAttribute(ATTR_NAME);
        // DOM getAttribute returns an empty string for an absent attribute, so the length check
        // catches a missing name; abort throws a CoreException.
        if (name == null || name.length() == 0) {
          abort("Unable to restore SuiteScript project source lookup path - missing project name.", null); //$NON-NLS-1$
        }
        // getProject returns a handle without checking that the project exists, so a deleted
        // project still restores as a container.
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
        return new SuiteScriptProjectSourceContainer(project);
      }
    }
    abort("Unable to restore SuiteScript project source lookup path - expecting project element.", null); //$NON-NLS-1$
    // abort throws, so this return is never reached.
    return null;
  }

  public String getMemento(ISourceContainer container) throws CoreException {
    SuiteScriptProjectSourceContainer projectContainer = (SuiteScriptProjectSourceContainer) container;
    Document document = newDocument();
    Element element = document.createElement(ELEMENT_PROJECT);
    element.setAttribute(ATTR_NAME, projectContainer.getProject().getName());
    document.appendChild(element);
    return serializeDocument(document);
  }
}
