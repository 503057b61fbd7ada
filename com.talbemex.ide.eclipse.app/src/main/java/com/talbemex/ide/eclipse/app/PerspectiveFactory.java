/*
 * Eclipse calls createInitialLayout when the perspective is first opened or reset. Each split
 * divides whatever the editor area holds at that moment, so the order of the splits shapes the
 * result.
 */
package com.talbemex.ide.eclipse.app;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The plug-in's perspective: its package explorer left of the editors, the outline right of them,
 * and problems, tasks and the console below.
 */
public class PerspectiveFactory implements IPerspectiveFactory {

	public static final String ID = "com.talbemex.ide.eclipse.netSuitePerspective";
	public static final String PACKAGE_EXPLORER_ID = "com.talbemex.ide.eclipse.view.packageExplorer";
	public static final String CONSOLE_VIEW_ID = "org.eclipse.ui.console.ConsoleView";

	@Override
	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();

		// The left or top part of a split gets the ratio, so this folder takes 25% of the width.
		IFolderLayout left = layout.createFolder("left", IPageLayout.LEFT, 0.25f, editorArea);
		left.addView(PACKAGE_EXPLORER_ID);

		// The editors, on top, keep 75% of the height.
		IFolderLayout bottom = layout.createFolder("bottom", IPageLayout.BOTTOM, 0.75f, editorArea);
		bottom.addView(IPageLayout.ID_PROBLEM_VIEW);
		bottom.addView(IPageLayout.ID_TASK_LIST);
		bottom.addView(CONSOLE_VIEW_ID);

		// This split comes after the bottom folder, so the outline spans only the editors' height;
		// the editors keep 75% of the width and the outline 25%.
		layout.addView(IPageLayout.ID_OUTLINE, IPageLayout.RIGHT, 0.75f, editorArea);

		layout.addShowViewShortcut(PACKAGE_EXPLORER_ID);
		layout.addShowViewShortcut(CONSOLE_VIEW_ID);
		layout.addNewWizardShortcut("com.talbemex.ide.eclipse.wizard.newProject");
		layout.addNewWizardShortcut("com.talbemex.ide.eclipse.wizard.newSuiteScriptFile");
		layout.addNewWizardShortcut("com.talbemex.ide.eclipse.wizard.newSuiteAppFile");
	}
}
