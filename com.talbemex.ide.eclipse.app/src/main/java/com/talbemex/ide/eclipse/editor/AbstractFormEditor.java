/*
 * Base for multi-page form editors that follow the workspace file they edit. The constructor
 * registers the editor as a workspace resource listener and dispose unregisters it. In between,
 * resourceChanged checks each event against the editor's file and hands it to onChange, onDelete
 * or onProjectClose. Each of those hooks queues its UI work with Display.asyncExec: onChange
 * refreshes the pages built on AbstractFormPage, and the other two close the editor. Save As is
 * turned off.
 */
package com.talbemex.ide.eclipse.editor;

import com.talbemex.ide.eclipse.status.ReportStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * A class to extend {@link FormEditor}.  If it didn't exist, an editor extending {@link FormEditor} would have had to contain the following methods themselves:
 * 
 * <ol>
 * <li>{@link FormEditor#doSaveAs()}</li>
 * <li>{@link FormEditor#isSaveAsAllowed()}</li>
 * </ol>
 */
public abstract class AbstractFormEditor extends FormEditor implements IResourceChangeListener {

	public AbstractFormEditor() {
		// Registration happens before any input is set, so until init runs the instanceof check in
		// resourceChanged skips every event; dispose holds the matching removal.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this);
	}

	protected FormToolkit createToolkit(Display display) {
		return new FormToolkit(display);
	}

	@Override
	public void dispose() {
		super.dispose();
		// Without this removal the workspace would keep notifying the editor after it is disposed.
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		// Save As is reported as unavailable, which is why doSaveAs can stay empty.
		return false;
	}

	/**
	 * Interact when changes happen to the workspace.
	 */
	@Override
	public void resourceChanged(final IResourceChangeEvent event) {
		try {
			IEditorInput input = getEditorInput();
			// Only file-based inputs are tracked; for any other input every event is ignored.
			if (input instanceof IFileEditorInput) {
				final IFile file = ((IFileEditorInput)input).getFile();
				if (event.getType() == IResourceChangeEvent.POST_CHANGE) {
					IResourceDelta rootDelta = event.getDelta();
					final List<IResource> deletedlist = new ArrayList<IResource>();
					// Narrows the event to the editor's own file; if that file is untouched,
					// findMember returns null and nothing is visited.
					IResourceDelta docDelta = rootDelta.findMember(file.getFullPath());
					if (docDelta != null) {
						IResourceDeltaVisitor visitor = new IResourceDeltaVisitor() {

							@Override
							public boolean visit(IResourceDelta delta) {
								// The delta kind decides the action: onChange runs for changed
								// deltas, and removed ones are collected as deleted.
								if (delta.getKind() == IResourceDelta.CHANGED) {
									onChange();
								} else if (delta.getKind() == IResourceDelta.REMOVED) {
									deletedlist.add(delta.getResource());
								}
								return true;
							}
						};

						docDelta.accept(visitor);
					}

					// A removal elsewhere is not enough: the editor reacts only when its own file
					// is among the removed resources.
					if (deletedlist.size() > 0) {
						if (deletedlist.contains(file)) {
							onDelete(input);
						}
					}
				} else if (event.getType() == IResourceChangeEvent.PRE_CLOSE) {
					// A PRE_CLOSE event carries the project being closed rather than a delta, so
					// the decision is left to onProjectClose.
					onProjectClose(event, input, file);
				}
			}
		} catch (CoreException e) {
			// A CoreException thrown by the delta visit is reported here instead of being passed
			// back to the workspace notifier.
			ReportStatus.error(e);
		}
	}

	protected void onChange() {
		// Resource events may arrive off the UI thread, so the page refresh is queued on the
		// display thread.
		Display.getDefault().asyncExec(new Runnable() {

			public void run() {
				if (pages != null) {
					for (int i = 0; i < pages.size(); i++) {
						Object page = pages.get(i);
						// Only pages built on AbstractFormPage are refreshed; any other page in
						// the list is left as it is.
						if (page instanceof AbstractFormPage) {
							AbstractFormPage apage = (AbstractFormPage)page;
							apage.refresh(AbstractFormPage.POST_CHANGE);
						}
					}
				}
			}
		});
	}

	protected void onDelete(final IEditorInput input) {
		Display.getDefault().asyncExec(new Runnable() {

			public void run() {
				if (getSite() != null && getSite().getWorkbenchWindow() != null) {
					IWorkbenchPage[] wbPages = getSite().getWorkbenchWindow().getPages();
					for (int i = 0; i < wbPages.length; i++) {
						// The editor for this input is closed in each workbench page of the
						// window, and the true flag asks for its contents to be saved if required.
						IEditorPart editorPart = wbPages[i].findEditor(input);
						wbPages[i].closeEditor(editorPart, true);
					}
				}
			}
		});
	}

	protected void onProjectClose(final IResourceChangeEvent event, final IEditorInput input, final IFile file) {
		Display.getDefault().asyncExec(new Runnable() {

			public void run() {
				IWorkbenchPage[] pages = getSite().getWorkbenchWindow().getPages();
				for (int i = 0; i < pages.length; i++) {
					// Compares the file's project with the project being closed, so editors of
					// files in other projects stay open.
					if (file.getProject().equals(event.getResource())) {
						IEditorPart editorPart = pages[i].findEditor(input);
						pages[i].closeEditor(editorPart, true);
					}
				}
			}
		});
	}

	protected void setName(String name) {
		setPartName(name);
		// Tells listeners that the title changed once setPartName has updated the name.
		firePropertyChange(PROP_TITLE);
	}
}
