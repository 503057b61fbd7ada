package com.talbemex.ide.eclipse.handler;

import com.talbemex.ide.eclipse.action.ActionMode;
import com.talbemex.ide.eclipse.status.ReportStatus;
import com.talbemex.ide.eclipse.util.FileSelectionScanner;
import com.talbemex.ide.eclipse.util.FolderSelectionScanner;
import com.talbemex.ide.eclipse.util.ProjectFileScanner;
import com.talbemex.ide.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.internal.core.JavaProject;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.wst.jsdt.ui.ProjectLibraryRoot;

/**
 * Handler that turns the current selection or editor into project, folder and file fields before
 * the subclass runs.
 */
public abstract class AbstractContextCommandHandler extends AbstractCommandHandler {

  protected IProject project;
  protected List<IFolder> folders;
  protected List<IFile> files;
  protected IEditorPart editorPart;
  protected ITextSelection selectedText;

  protected abstract void execute(ExecutionEvent event, ActionMode mode) throws Exception;

  @Override
  protected Object execute(ExecutionEvent event, String label, ActionMode mode) {

    try {
      setup(event, mode);

      execute(event, mode);

    } catch (NullPointerException npe) {
      Log.error(npe);
      if (project == null) {
        Log.error("Unable to determine project for {0} using mode {1}", label, mode);
      }
    } catch (Exception e) {
      ReportStatus.showError(label, e);
    }

    return null;
  }

  protected void setup(ExecutionEvent event, ActionMode mode) throws Exception {
    // initialize variables
    project = null;
    folders = null;
    files = null;
    editorPart = null;
    selectedText = null;

    // handle the dynamic mode
    if (mode == ActionMode.DYNAMIC) {
      // use the current selection to determine the appropriate action mode
      Object object = null;
      ISelection selection = HandlerUtil.getActiveWorkbenchWindow(event).getActivePage().getSelection();
      if (selection != null) {
        if (selection instanceof StructuredSelection) {
          StructuredSelection ss = (StructuredSelection) selection;
          object = ss.getFirstElement();
          if (object instanceof IFile) {
            mode = ActionMode.FILE;
          } else if (object instanceof IFolder) {
            mode = ActionMode.FOLDER;
          } else if (object instanceof IProject) {
            mode = ActionMode.PROJECT;
          } else {
            mode = ActionMode.EDITOR;
          }
        } else if (selection instanceof ITextSelection) {
          mode = ActionMode.EDITOR;
        } else {
          Log.error("Unhandled selection class: " + selection.getClass());
        }
      }
    }

    // prepare information to be used in the command phase
    if (mode != null) {
      switch (mode) {
      // PROJECT_OR_NONE shares this path and may finish with a null project when the selection is
      // not a project.
      case PROJECT_OR_NONE:
      case PROJECT:
        // Obtain the resource associated with the current command execution
        ISelection projectSelection = HandlerUtil.getActiveWorkbenchWindow(event).getActivePage().getSelection();
        if ((projectSelection != null) && (projectSelection instanceof IStructuredSelection)) {
          // cast the current selection into a structured selection
          StructuredSelection ss = (StructuredSelection) projectSelection;

          // if the selection is a project, get the model and file information
          if ((ss.getFirstElement() instanceof IProject) || (ss.getFirstElement() instanceof JavaProject)
              || (ss.getFirstElement() instanceof ProjectLibraryRoot)) {
            // obtain the project object from the first selected element
            if (ss.getFirstElement() instanceof IProject) {
              project = (IProject) ss.getFirstElement();
            } else if (ss.getFirstElement() instanceof JavaProject) {
              JavaProject javaProj = (JavaProject) ss.getFirstElement();
              project = javaProj.getProject();
            } else if (ss.getFirstElement() instanceof ProjectLibraryRoot) {
              ProjectLibraryRoot projLibRoot = (ProjectLibraryRoot) ss.getFirstElement();
              // A library root wraps a script project, so getProject is called twice to reach the
              // underlying IProject.
              project = projLibRoot.getProject().getProject();
            }

            if (project != null) {
              // The whole project is scanned so the command works on all of its files.
              ProjectFileScanner scanner = new ProjectFileScanner(project);
              scanner.scan();
              files = scanner.getFiles();
            }

            assert (project != null);
          }
        }
        break;
      // Like PROJECT but only resolves the project, without scanning its files.
      case PROJECT_ONLY:
        ISelection projectOnlySelection = HandlerUtil.getActiveWorkbenchWindow(event).getActivePage().getSelection();
        if ((projectOnlySelection != null) && (projectOnlySelection instanceof IStructuredSelection)) {
          // cast the current selection into a structured selection
          StructuredSelection ss = (StructuredSelection) projectOnlySelection;

          // if the selection is a project, get the model and file information
          if ((ss.getFirstElement() instanceof IProject) || (ss.getFirstElement() instanceof JavaProject)
              || (ss.getFirstElement() instanceof ProjectLibraryRoot)) {
            // obtain the project object from the first selected element
            if (ss.getFirstElement() instanceof IProject) {
              project = (IProject) ss.getFirstElement();
            } else if (ss.getFirstElement() instanceof JavaProject) {
              JavaProject javaProj = (JavaProject) ss.getFirstElement();
              project = javaProj.getProject();
            } else if (ss.getFirstElement() instanceof ProjectLibraryRoot) {
              ProjectLibraryRoot projLibRoot = (ProjectLibraryRoot) ss.getFirstElement();
              project = projLibRoot.getProject().getProject();
            }

            assert (project != null);
          }
        }
        break;
      case FILE:
        // Obtain the resource associated with the current command execution
        ISelection fileSelection = HandlerUtil.getActiveWorkbenchWindow(event).getActivePage().getSelection();
        if ((fileSelection != null) && (fileSelection instanceof IStructuredSelection)) {
          StructuredSelection ss = (StructuredSelection) fileSelection;
          FileSelectionScanner scanner = new FileSelectionScanner(ss);
          scanner.scan();
          files = scanner.getFiles();
          folders = scanner.getFolders();
          // Assumes the scanner returns non-null lists. When a normal scan finds no files, the
          // project comes from a rescan with the flag set, and from the first folder as a last
          // resort. The rescan's files are not kept in files.
          if (files.size() > 0) {
            project = files.get(0).getProject();
          } else {
            // no files found, rescan the selection with the scanner flag set
            scanner = new FileSelectionScanner(ss, true);
            scanner.scan();
            List<IFile> fs = scanner.getFiles();
            if (fs.size() > 0) {
              project = fs.get(0).getProject();
            }
          }
          if (project == null) {
            // fall back to the project of the first selected folder
            if (folders.size() > 0) {
              project = folders.get(0).getProject();
            }
          }
        }
        break;
      case EDITOR_TEXT_SELECTION:
      case EDITOR:
        editorPart = HandlerUtil.getActiveEditor(event);
        // Throws a null pointer when no editor is active, which the catch in execute logs.
        IFile file = editorPart.getEditorInput().getAdapter(IFile.class);
        if (file != null) {
          project = file.getProject();
          files = new ArrayList<IFile>();
          files.add(file);
          if (editorPart.isDirty()) {
            // Dirty editors are saved first so the command acts on the content shown on screen.
            editorPart.doSave(null); // save any dirty editor before continuing
          }
        }

        if (mode == ActionMode.EDITOR_TEXT_SELECTION) {
          // see if the is any selected text in the editor
          IEditorSite iEditorSite = editorPart.getEditorSite();
          if (iEditorSite != null) {
            ISelectionProvider selectionProvider = iEditorSite.getSelectionProvider();
            if (selectionProvider != null) {
              ISelection selection = selectionProvider.getSelection();
              // Only non-empty text selections are kept; selectedText stays null otherwise.
              if (!selection.isEmpty() && (selection instanceof ITextSelection)) {
                selectedText = (ITextSelection) selection;
              }
            }
          }
        }

        break;
      case FOLDER:

        // Obtain the resource associated with the current command execution
        ISelection folderSelection = HandlerUtil.getActiveWorkbenchWindow(event).getActivePage().getSelection();
        if ((folderSelection != null) && (folderSelection instanceof IStructuredSelection)) {
          StructuredSelection ss = (StructuredSelection) folderSelection;
          FolderSelectionScanner scanner = new FolderSelectionScanner(ss);
          scanner.scan();
          folders = scanner.getFolders();

          // determine the project based on the first selected folder
          if (scanner.getFolders().size() > 0) {
            project = scanner.getFolders().get(0).getProject();
          } else {
            // no folders found, rescan the selection with the scanner flag set
            scanner = new FolderSelectionScanner(ss, true);
            scanner.scan();
            List<IFolder> fldrs = scanner.getFolders();
            if (fldrs.size() > 0) {
              project = fldrs.get(0).getProject();
            }
          }
        }
        break;
      case PROJECT_EDITOR:
        editorPart = HandlerUtil.getActiveEditor(event);
        if (editorPart != null) {
          IFile projectFile = editorPart.getEditorInput().getAdapter(IFile.class);
          if (projectFile != null) {
            project = projectFile.getProject();
            if (editorPart.isDirty()) {
              // Saving before the project scan means the scanned files include the editor's
              // changes.
              editorPart.doSave(null); // save any dirty editor before continuing
            }

            if (project != null) {
              ProjectFileScanner scanner = new ProjectFileScanner(project);
              scanner.scan();
              files = scanner.getFiles();
            }

          }
        }
        break;
      case PROJECT_RESOURCE:
        // Obtain the resource associated with the current command execution
        ISelection projectResourceSelection = HandlerUtil.getActiveWorkbenchWindow(event).getActivePage().getSelection();
        if ((projectResourceSelection != null) && (projectResourceSelection instanceof IStructuredSelection)) {
          // cast the current selection into a structured selection
          StructuredSelection ss = (StructuredSelection) projectResourceSelection;

          // if the selection is a project, get the model and file information
          if (ss.getFirstElement() instanceof IProject) {
            // obtain the project object from the first selected element
            project = (IProject) ss.getFirstElement();
          } else if (ss.getFirstElement() instanceof IResource) {
            // obtain the project object from the first selected element
            project = ((IResource) ss.getFirstElement()).getProject();
          }

          if (project != null) {
            ProjectFileScanner scanner = new ProjectFileScanner(project);
            scanner.scan();
            files = scanner.getFiles();
          }
          assert (project != null);
        }
        break;
      default:
        break;
      }

    }
  }

}
