/*
 * Supplies the icon for a library container on the build path, always loading app.gif when it
 * returns one.
 */
package com.talbemex.ide.eclipse.jsdt.libraries;

import com.talbemex.ide.eclipse.app.Images;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.wst.jsdt.core.IJavaScriptProject;
import org.eclipse.wst.jsdt.internal.ui.IJsGlobalScopeContainerInitializerExtension;

public abstract class AbstractUIInitializer implements IJsGlobalScopeContainerInitializerExtension {

    protected ILibrary library;

    public AbstractUIInitializer(ILibrary library) {
        this.library = library;
    }

    public ImageDescriptor getImage(IPath containerPath, String element, IJavaScriptProject project) {

        // Without a container path no icon is returned.
        if (containerPath == null) {
            // something is wrong:
            return null;
        }

        // make sure we are only returning descriptors for the library and not any of the included files
        String requestedContainerPath = element != null ? new Path(element).lastSegment() : null;
        // Compares only the last path segment with the library's first file name, so
        // "lib/suitescript.js" returns null for SuiteScriptLibrary. A null element always gets the
        // icon.
        if (element != null && library.getLibraryFileNames()[0].equals(requestedContainerPath)) {
            return null;
        }

        return ImageDescriptor.createFromImage(Images.getInstance().load("app.gif"));
    }
}
