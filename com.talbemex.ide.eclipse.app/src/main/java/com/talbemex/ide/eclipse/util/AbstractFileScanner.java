package com.talbemex.ide.eclipse.util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;

/**
 * Partially implements a scanner of local Eclipse projects to gather file and folder references.  At the minimum, to
 * use this class you must implement {@link AbstractFileScanner#scan()}
 *
 */
public abstract class AbstractFileScanner
{

    /**
     * Files found so far; scan results accumulate here and are never cleared, so scanning twice
     * with the same instance lists files again.
     */
    protected final List<IFile> files = new LinkedList<IFile>();
    protected final List<IFolder> folders = new ArrayList<IFolder>();
    /**
     * When true, every file is collected regardless of EclipseUtil.isValidFile.
     */
    protected boolean showAll;

    /**
     * Tells the scanner to start scanning/walking the project structure
     * @throws Exception for any problems in reading the workspace
     */
    public abstract void scan() throws Exception;

    /**
     * @return returns a list of files that were found
     */
    public List<IFile> getFiles()
    {
        return files;
    }

    /**
     * @return returns a list of folders that were found
     */
    public List<IFolder> getFolders()
    {
        return folders;
    }

    /**
     * Core Eclipse visitor for walking the workspace.
     *
     */
    protected class FileVisitor implements IResourceVisitor
    {

        @Override
        public boolean visit(IResource resource) throws CoreException
        {
            // Only files are filtered; folders are always recorded, valid or not.
            if(resource.getType() == IResource.FILE)
            {
                IFile file = (IFile)resource;
                if(EclipseUtil.isValidFile(file) || showAll)
                {
                   files.add(file);
                }
            }
            else if(resource.getType() == IResource.FOLDER)
            {
                IFolder folder = (IFolder)resource;
                folders.add(folder);
            }

            // Returning true makes Eclipse descend into this resource's children, so the whole
            // subtree is walked.
            return true;
        }
    }

}
