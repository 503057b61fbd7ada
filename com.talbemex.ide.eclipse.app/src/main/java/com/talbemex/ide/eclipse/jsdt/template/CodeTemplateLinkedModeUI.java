/*
 * Groups of related names collected by CodeTemplateVisitor from the open editor's JavaScript unit
 * become linked positions, so that editing one occurrence in the text viewer edits the others too.
 * create() reads the document and text viewer from the editor and parses the unit. It walks the
 * tree with the visitor and builds one LinkedPositionGroup for each list that has nodes in range.
 * It enters LinkedModeUI only when at least one group was made.
 */
package com.talbemex.ide.eclipse.jsdt.template;

import com.talbemex.ide.eclipse.jsdt.context.ContentAssistHelper;
import com.talbemex.ide.util.Log;

import java.util.List;

import org.eclipse.jface.text.BadLocationException;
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
import org.eclipse.wst.jsdt.core.IJavaScriptUnit;
import org.eclipse.wst.jsdt.core.dom.ASTNode;
import org.eclipse.wst.jsdt.core.dom.ASTParser;
import org.eclipse.wst.jsdt.core.dom.TextElement;

public class CodeTemplateLinkedModeUI {

	protected IEditorPart part;
	protected IJavaScriptUnit unit;
	protected int startPosition;
	protected int endPosition;

	public CodeTemplateLinkedModeUI(IEditorPart part) {
		this.part = part;
	}

	/**
	 * Sets a range so that only nodes starting between startPosition and startPosition + length
	 * are linked, both ends included; for example, start 10 and length 5 keep offsets 10 through
	 * 15.
	 */
	public CodeTemplateLinkedModeUI(IEditorPart part, int startPosition, int length) {
		this.part = part;
		this.startPosition = startPosition;
		this.endPosition = startPosition + length;
	}

	/**
	 * Creates and enters a linked mode for the names collected from the
	 * editor's unit, limited to the given range if one was set.
	 */
	public void create() {
		if (part instanceof AbstractTextEditor) {
			ITextEditor editor = (ITextEditor) part;
			IDocumentProvider dp = editor.getDocumentProvider();
			IDocument doc = dp.getDocument(editor.getEditorInput());
			if (doc != null) {
				ITextOperationTarget target = part
						.getAdapter(ITextOperationTarget.class);
				if (target instanceof ITextViewer) {
					ITextViewer textViewer = (ITextViewer) target;
					IJavaScriptUnit unit = ContentAssistHelper.getUnit(editor
							.getEditorInput());
					ASTNode rootNode = ContentAssistHelper.createAST(unit,
							ASTParser.K_COMPILATION_UNIT);

					LinkedModeModel model = null;
					CodeTemplateVisitor visitor = new CodeTemplateVisitor();
					rootNode.accept(visitor);
					List<List<ASTNode>> listOfLists = visitor.getNodes();
					for (List<ASTNode> list : listOfLists) {
						try {
							LinkedPositionGroup group = null;
							for (ASTNode node : list) {

								int offset = node.getStartPosition();
								// endPosition stays 0 when the one-argument constructor was used,
								// or when start and length are both 0, and that turns the range
								// filter off.
								if (endPosition != 0
										&& (offset < startPosition || offset > endPosition)) {
									continue;
								}
								int len = node.getLength();
								
								if (node instanceof TextElement) {
									// For JSDoc node
									TextElement te = (TextElement) node;
									// The offset moves past one leading character and the length
									// becomes the trimmed text length, so a fragment " foo" at
									// offset 40 is linked as offset 41, length 3.
									offset++;
									len = te.getText().trim().length();
								}
								// The group is created only when a node passes the filter, so a
								// list whose nodes are all out of range adds nothing to the model.
								if (group == null) {
									group = new LinkedPositionGroup();
								}

								group.addPosition(new LinkedPosition(doc,
										offset, len));
							}
							if (group != null) {
								if (model == null) {
									model = new LinkedModeModel();
								}
								model.addGroup(group);
							}
						} catch (BadLocationException ble) {
							Log.error(ble);
						}
					}
					if (model != null) {
						try {
							// The model must be installed before LinkedModeUI is built over the
							// viewer and entered.
							model.forceInstall();
							LinkedModeUI ui = new LinkedModeUI(model,
									new ITextViewer[] { textViewer });
							ui.enter();
						} catch (BadLocationException ble) {
							Log.error(ble);
						}
					}
				}
			}
		}
	}

}
