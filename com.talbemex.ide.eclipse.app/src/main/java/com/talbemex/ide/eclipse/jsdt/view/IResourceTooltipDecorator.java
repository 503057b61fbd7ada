/*
 * One tooltip step that appends a resource's description to shared text.
 */
package com.talbemex.ide.eclipse.jsdt.view;

import org.eclipse.core.resources.IResource;

public interface IResourceTooltipDecorator {
    void decorate(IResource resource, StringBuilder text) throws Exception;
}
