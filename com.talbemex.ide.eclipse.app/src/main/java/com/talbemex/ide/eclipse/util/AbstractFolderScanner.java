package com.talbemex.ide.eclipse.util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;

/**
 * Partially implements a scanner of local Eclipse projects to gather folder references.  At the minimum, to use this
 * class you must implement {@link AbstractFolderScanner#scan()}
 *
 */
public abstract class AbstractFolderScanner extends AbstractFileScanner
{

    /**
     * This field and the folder list below hide the ones in AbstractFileScanner, so FolderVisitor
     * and the inherited FileVisitor write to different lists.
     */
    protected boolean showAll;
    protected final List<IFolder> folders = new ArrayList<IFolder>();

    /**
     * Tells the scanner to start scanning/walking the project structure
     * @throws Exception for any problems in reading the workspace
     */
    @Override
    public abstract void scan() throws Exception;

    /**
     * @return List of IFolder objects
     */
    @Override
    public List<IFolder> getFolders()
    {
        // Returns this class's own list, not the one filled by the inherited FileVisitor.
        return folders;
    }

    /**
     * Core Eclipse visitor for walking the workspace.
     *
     */
    protected class FolderVisitor implements IResourceVisitor
    {

        @Override
        public boolean visit(IResource resource) throws CoreException
        {
            if(resource.getType() == IResource.FOLDER)
            {
                IFolder folder = (IFolder)resource;
                // Folders go through the same validity check that files use, unless showAll is
                // set.
                if(EclipseUtil.isValidFile(folder) || showAll)
                {
                   folders.add(folder);
                }
            }

            // True keeps the walk going into child resources even when this folder was skipped.
            return true;
        }
    }

}
