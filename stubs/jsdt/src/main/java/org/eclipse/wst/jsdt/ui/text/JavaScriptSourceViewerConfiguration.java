/*
 * Stand-in for JSDT UI (org.eclipse.wst.jsdt.ui.text), which no registry serves: the source viewer
 * configuration of the JavaScript editor. Its content assistant asks the computers registered at
 * the extension point org.eclipse.wst.jsdt.ui.javaCompletionProposalComputer, on request and after
 * the auto-activation characters and delay of the JavaScript UI preferences, and shows a proposal's
 * additional information as simple HTML; its hyperlink
 * detectors include those that target JavaScript source (org.eclipse.wst.jsdt.ui.javaCode).
 */
package org.eclipse.wst.jsdt.ui.text;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ContentAssistEvent;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.ICompletionListener;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.ui.editors.text.TextSourceViewerConfiguration;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.wst.jsdt.core.IJavaScriptUnit;
import org.eclipse.wst.jsdt.internal.ui.JavaScriptPlugin;
import org.eclipse.wst.jsdt.ui.text.java.ContentAssistInvocationContext;
import org.eclipse.wst.jsdt.ui.text.java.IJavaCompletionProposalComputer;
import org.eclipse.wst.jsdt.ui.text.java.JavaContentAssistInvocationContext;

public class JavaScriptSourceViewerConfiguration extends TextSourceViewerConfiguration {

	private static final String UI_PLUGIN_ID = "org.eclipse.wst.jsdt.ui";
	private static final String COMPUTERS_POINT = UI_PLUGIN_ID + ".javaCompletionProposalComputer";
	private static final String AUTOACTIVATION_TRIGGERS = "content_assist_autoactivation_triggers_java";
	private static final String AUTOACTIVATION_DELAY = "content_assist_autoactivation_delay";
	private static final String JAVASCRIPT_TARGET = UI_PLUGIN_ID + ".javaCode";

	/** The registered computers, each made once for all editors. */
	private static List<IJavaCompletionProposalComputer> computers;

	private final ITextEditor editor;

	public JavaScriptSourceViewerConfiguration(IPreferenceStore preferenceStore, ITextEditor editor) {
		super(preferenceStore);
		this.editor = editor;
	}

	@Override
	public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
		IPreferenceStore preferences = new ScopedPreferenceStore(InstanceScope.INSTANCE, UI_PLUGIN_ID);
		ComputersProcessor processor = new ComputersProcessor(preferences);
		ContentAssistant assistant = new ContentAssistant();
		// The processor serves only the default content type, while JSDT's configuration also
		// registers processors for its JavaScript partitions such as comments and strings.
		assistant.setContentAssistProcessor(processor, IDocument.DEFAULT_CONTENT_TYPE);
		assistant.addCompletionListener(processor);
		// Auto-activation is always on here, whereas JSDT's assistant follows the content assist
		// auto-activation preference.
		assistant.enableAutoActivation(true);
		assistant.setAutoActivationDelay(preferences.getInt(AUTOACTIVATION_DELAY));
		assistant.setInformationControlCreator(parent -> new DefaultInformationControl(parent, (String) null));
		return assistant;
	}

	@Override
	protected Map<String, IAdaptable> getHyperlinkDetectorTargets(ISourceViewer sourceViewer) {
		Map<String, IAdaptable> targets = super.getHyperlinkDetectorTargets(sourceViewer);
		targets.put(JAVASCRIPT_TARGET, editor);
		return targets;
	}

	private static synchronized List<IJavaCompletionProposalComputer> getComputers() {
		if (computers == null) {
			computers = new ArrayList<>();
			// Every computer registered at the extension point is made and asked, whatever its
			// category or partition; JSDT groups computers into proposal categories that the
			// preferences can turn off.
			for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(COMPUTERS_POINT)) {
				try {
					computers.add((IJavaCompletionProposalComputer) element.createExecutableExtension("class"));
				} catch (CoreException | RuntimeException e) {
					Platform.getLog(JavaScriptSourceViewerConfiguration.class).error(element.getAttribute("class"), e);
				}
			}
		}
		return computers;
	}

	/** Asks every registered computer, in a context on the unit as the editor's document holds it. */
	private class ComputersProcessor implements IContentAssistProcessor, ICompletionListener {

		private final IPreferenceStore preferences;

		ComputersProcessor(IPreferenceStore preferences) {
			this.preferences = preferences;
		}

		private List<Object> ask(ITextViewer viewer, int offset, boolean proposals) {
			List<Object> results = new ArrayList<>();
			IJavaScriptUnit copy = null;
			try {
				IJavaScriptUnit unit = JavaScriptPlugin.getDefault().getWorkingCopyManager().getWorkingCopy(editor.getEditorInput(), false);
				if (unit != null) {
					copy = unit.getWorkingCopy(null);
					copy.getBuffer().setContents(viewer.getDocument().get());
				}
			} catch (CoreException e) {
				Platform.getLog(JavaScriptSourceViewerConfiguration.class).error(e.getMessage(), e);
			}
			ContentAssistInvocationContext context = new JavaContentAssistInvocationContext(viewer, offset, copy);
			for (IJavaCompletionProposalComputer computer : getComputers()) {
				List<?> list = proposals ? computer.computeCompletionProposals(context, new NullProgressMonitor())
						: computer.computeContextInformation(context, new NullProgressMonitor());
				if (list != null) {
					results.addAll(list);
				}
			}
			try {
				if (copy != null) {
					copy.discardWorkingCopy();
				}
			} catch (CoreException e) {
				Platform.getLog(JavaScriptSourceViewerConfiguration.class).error(e.getMessage(), e);
			}
			return results;
		}

		@Override
		public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {
			return ask(viewer, offset, true).toArray(new ICompletionProposal[0]);
		}

		@Override
		public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset) {
			return ask(viewer, offset, false).toArray(new IContextInformation[0]);
		}

		@Override
		public char[] getCompletionProposalAutoActivationCharacters() {
			return preferences.getString(AUTOACTIVATION_TRIGGERS).toCharArray();
		}

		@Override
		public char[] getContextInformationAutoActivationCharacters() {
			return null;
		}

		@Override
		public String getErrorMessage() {
			return null;
		}

		@Override
		public IContextInformationValidator getContextInformationValidator() {
			return null;
		}

		@Override
		public void assistSessionStarted(ContentAssistEvent event) {
			for (IJavaCompletionProposalComputer computer : getComputers()) {
				computer.sessionStarted();
			}
		}

		@Override
		public void assistSessionEnded(ContentAssistEvent event) {
			for (IJavaCompletionProposalComputer computer : getComputers()) {
				computer.sessionEnded();
			}
		}

		@Override
		public void selectionChanged(ICompletionProposal proposal, boolean smartToggle) {
		}
	}
}
