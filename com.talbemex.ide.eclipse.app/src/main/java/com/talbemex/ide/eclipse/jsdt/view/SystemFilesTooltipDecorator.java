/*
 * Appends a do-not-edit warning to the tooltip of a project.xml file that sits at a project's
 * root, then passes control down the chain.
 */
package com.talbemex.ide.eclipse.jsdt.view;

import com.talbemex.ide.core.Messages;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;

public class SystemFilesTooltipDecorator extends AbstractResourceTooltipDecorator {

    public SystemFilesTooltipDecorator() {
    }

    public SystemFilesTooltipDecorator(IResourceTooltipDecorator nextDecorator) {
        super(nextDecorator);
    }

    @Override
    public void decorate(IResource resource, StringBuilder text) throws Exception {
        if (resource instanceof IFile) {
            IFile f = (IFile) resource;
            String filename = f.getFullPath().toPortableString();
            if (filename.endsWith("/project.xml")) {
                // The first slash after position 0 matches the last slash only when the file sits
                // directly in the project. For example, /p/project.xml gives 2 and 2, while
                // /p/src/project.xml gives 2 and 6.
                if (filename.indexOf("/", 1) == filename.lastIndexOf("/")) {
                    text.append(Messages.msg_system_file_do_not_edit);
                }
            }
        }

        super.decorate(resource, text);
    }
}
