/*
 * Base for actions that a caller sets up through setters (shell, project, mode, label, selection,
 * monitor, previous result) and then drives by calling prompt and run. Here prompt always returns
 * true; subclasses implement run to produce an R. Fields are protected, so subclasses read this
 * context directly in run. getParentFolder turns the folder or file selection into one target
 * folder.
 */
package com.talbemex.ide.eclipse.action;

import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;

public abstract class AbstractStackableAction<R>
{
    protected ActionMode mode;
    protected String label;
    protected boolean showProgress;
    /**
     * Not set here; subclasses that call beginTask in run need it set before run.
     */
    protected SubProgressMonitor monitor;
    protected IStatus status;
    protected IProject project;
    protected IEditorPart editorPart;
    protected List<IFolder> folders;
    protected List<IFile> files;
    protected ITextSelection selectedText;
    protected Shell shell;
    /**
     * Holds a result of the same type, handed in by the caller through setPrevResult.
     */
    protected R prevResult;

    public void setPrevResult(R value)
    {
        prevResult = value;
    }

    public void setShell(Shell shell)
    {
        this.shell = shell;
    }

    public void setProject(IProject project)
    {
        this.project = project;
    }

    public boolean prompt() throws Exception
    {
        return true;
    }

    public abstract R run() throws Exception;

    /**
     * Get the first selected folder, or else the folder containing the first selected file
     *
     * @return
     */
    protected IFolder getParentFolder()
    {
        // Stays null when folders is null or empty and files is null.
        IFolder parentFolder = null;
        if (folders != null && folders.size() > 0) {
            parentFolder = folders.get(0);
        }
        else if (folders != null && files != null) {
            parentFolder = getParentFolder(files.get(0).getParent());
        }
        else if (folders == null && files != null) {
            parentFolder = getParentFolder(files.get(0).getParent());
        }
        return parentFolder;
    }

    /**
     * A folder is returned as is, and a project is looked up in the workspace root by its
     * filesystem location; any other container, such as the workspace root, gives null.
     */
    private IFolder getParentFolder(IContainer container)
    {
        if (container instanceof IFolder) {
            return (IFolder) container;
        }
        else if (container instanceof IProject) {
            return ResourcesPlugin.getWorkspace().getRoot().getFolder(container.getLocation());
        }
        return null;
    }

    public SubProgressMonitor getMonitor()
    {
        return monitor;
    }

    public void setMonitor(SubProgressMonitor monitor)
    {
        this.monitor = monitor;
    }

    public void setFiles(List<IFile> files)
    {
        this.files = files;
    }

    public boolean isShowProgress()
    {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress)
    {
        this.showProgress = showProgress;
    }

    public IStatus getStatus()
    {
        return status;
    }

    public void setStatus(IStatus status)
    {
        this.status = status;
    }

    public R getPrevResult()
    {
        return prevResult;
    }

    public ActionMode getMode()
    {
        return mode;
    }

    public void setMode(ActionMode mode)
    {
        this.mode = mode;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public void setFolders(List<IFolder> folders)
    {
        this.folders = folders;
    }

    public void setEditorPart(IEditorPart editorPart)
    {
        this.editorPart = editorPart;
    }

    public void setSelectedText(ITextSelection selectedText)
    {
        this.selectedText = selectedText;
    }
}
