/*
 * Loads the context test data set linked to the first selected file and puts the active text
 * editor into linked mode, with a caret stop at each recorded offset. This lets a tester step
 * through those positions with linked-mode navigation. execute derives the data filename from the
 * file's portable location and collects the offsets in data-set order. It then passes them to
 * activateLinkedMode. That method does nothing unless the part is an AbstractTextEditor that has a
 * document and adapts to an ITextViewer.
 */
package com.talbemex.ide.eclipse.handler;

import com.talbemex.ide.core.context.data.ContextTestData;
import com.talbemex.ide.core.context.data.ContextTestDataSet;
import com.talbemex.ide.eclipse.action.ActionMode;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.link.LinkedModeModel;
import org.eclipse.jface.text.link.LinkedModeUI;
import org.eclipse.jface.text.link.LinkedPosition;
import org.eclipse.jface.text.link.LinkedPositionGroup;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;

public class TestAutomationOffsetMarkerCommandHandler extends AbstractContextCommandHandler {

	/**
	 * Activate Linked Mode in the editor with a linked position at each of the given offsets
	 */
	protected void activateLinkedMode(IEditorPart part, List<Integer> offsets) throws Exception {
		// Any other kind of editor part is ignored without error.
		if (part instanceof AbstractTextEditor) {
			ITextEditor editor = (ITextEditor) part;

			IDocumentProvider dp = editor.getDocumentProvider();
			IDocument doc = dp.getDocument(editor.getEditorInput());
			if (doc != null) {
				ITextOperationTarget target = part.getAdapter(ITextOperationTarget.class);

				if (target instanceof ITextViewer) {
					ITextViewer textViewer = (ITextViewer) target;

					// Activate Linked Model
					LinkedModeModel model = new LinkedModeModel();
					LinkedPositionGroup group = new LinkedPositionGroup();

					// offsets
					for (Integer offset : offsets) {
						// Each position has zero length, so for offset 10 it is a single caret point.
						group.addPosition(new LinkedPosition(doc, offset, 0));
					}

					model.addGroup(group);
					// forceInstall installs the model even when another linked mode is already
					// active, leaving that one first.
					model.forceInstall();

					LinkedModeUI ui = new LinkedModeUI(model, new ITextViewer[] { textViewer });
					// enter() starts linked mode in the viewer, placing the caret at the group's
					// positions.
					ui.enter();
				}

			}
		}
	}

	@Override
	protected void execute(ExecutionEvent event, ActionMode mode) throws Exception {
		// Only the first selected file is used, so an empty selection fails here.
		String filename = ContextTestDataSet.getDataFilename(files.get(0).getLocation().toPortableString());
		ContextTestDataSet dataSet = ContextTestDataSet.load(filename);

		List<Integer> offsets = new ArrayList<Integer>();
		for (ContextTestData d : dataSet.getContents()) {
			offsets.add(d.getOffset());
		}

		activateLinkedMode(editorPart, offsets);

	}

}
