package com.talbemex.ide.eclipse.util;

import com.talbemex.ide.eclipse.jsdt.editor.SuiteScriptEditor;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Helpers for the editors of the active workbench page.
 */
public class EditorUtil {

	/**
	 * Null when there is no active window, which includes calls from a non-UI thread, so every
	 * caller checks for it.
	 */
	protected static IWorkbenchPage getActivePage() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		return window == null ? null : window.getActivePage();
	}

	/**
	 * The file of the active editor, or null when no editor on a workspace file is active.
	 */
	public static IFile getCurrentEditorFile() {
		IWorkbenchPage page = getActivePage();
		IEditorPart editor = page == null ? null : page.getActiveEditor();
		// The input is adapted rather than cast, so an editor on something other than a workspace
		// file gives null.
		return editor == null ? null : editor.getEditorInput().getAdapter(IFile.class);
	}

	/**
	 * The project of the active editor's file, or null.
	 */
	public static IProject getActiveEditorProject() {
		IFile file = getCurrentEditorFile();
		return file == null ? null : file.getProject();
	}

	/**
	 * Opens the file in its default editor in the active page and returns that editor.
	 */
	public static IEditorPart openFileInEditor(IFile file) throws PartInitException {
		IWorkbenchPage page = getActivePage();
		return page == null ? null : IDE.openEditor(page, file);
	}

	/**
	 * Closes every editor open on the file, saving it first if asked. Returns whether one was open.
	 */
	public static boolean closeEditor(IFile file, boolean save) {
		IWorkbenchPage page = getActivePage();
		if (page == null) {
			return false;
		}
		boolean open = false;
		// The references come back as an array, so closing editors inside the loop does not
		// disturb the iteration.
		for (IEditorReference reference : page.getEditorReferences()) {
			// Passing false does not restore editors that have not been created yet, so those are
			// neither counted nor closed.
			IEditorPart editor = reference.getEditor(false);
			if (editor != null && file.equals(editor.getEditorInput().getAdapter(IFile.class))) {
				open = true;
				page.closeEditor(editor, save);
			}
		}
		return open;
	}

	/**
	 * The open editor with the given id whose file has the given name or ends with the given path,
	 * or null.
	 */
	public static IEditorPart findEditor(String editorId, String filename) {
		IWorkbenchPage page = getActivePage();
		if (page == null || filename == null) {
			return null;
		}
		for (IEditorReference reference : page.getEditorReferences()) {
			// editorId must not be null.
			if (editorId.equals(reference.getId())) {
				// Passing true restores a matching editor that has not been created yet.
				IEditorPart editor = reference.getEditor(true);
				IEditorInput input = editor == null ? null : editor.getEditorInput();
				IFile file = input == null ? null : input.getAdapter(IFile.class);
				// The path test is a plain string suffix, so "b.js" also matches "/p/ab.js".
				if (file != null && (filename.equals(file.getName()) || file.getFullPath().toString().endsWith(filename))) {
					return editor;
				}
			}
		}
		return null;
	}

	/**
	 * Selects and shows the given line (counted from 1) in a text editor.
	 */
	public static void goToLine(IEditorPart editorPart, int line) throws Exception {
		if (editorPart instanceof ITextEditor) {
			ITextEditor editor = (ITextEditor) editorPart;
			IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
			if (document != null && line > 0 && line <= document.getNumberOfLines()) {
				IRegion region = document.getLineInformation(line - 1);
				editor.selectAndReveal(region.getOffset(), region.getLength());
				editorPart.getSite().getPage().activate(editorPart);
			}
		}
	}

	/**
	 * Makes the SuiteScript editor the file's editor when the file is a script.
	 */
	public static void setDefaultEditor(IFile file) {
		String name = file.getName();
		if (name.endsWith(".js") || name.endsWith(".ss")) {
			// Only files ending in .js or .ss get a default editor; any other file keeps its
			// current one.
			IDE.setDefaultEditor(file, SuiteScriptEditor.SUITESCRIPT_EDITOR_ID);
		}
	}
}
