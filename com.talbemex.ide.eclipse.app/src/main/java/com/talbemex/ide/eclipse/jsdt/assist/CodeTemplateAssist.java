/*
 * Builds dot-triggered code template proposals for the JavaScript editor.
 * computeCompletionProposals reads the text from the line start to the cursor. When its trimmed
 * form begins with ".", processTemplate loads the template configuration chosen by the project's
 * SuiteScript version, turns each triggered template file into a proposal, stores the list in the
 * static soft cache and returns those whose trigger starts with the typed text. The cache, icon
 * and watcher are static and shared by all instances. resetCache, called from the constructor, a
 * preference listener and the watcher, clears the cache and restarts the watcher on the configured
 * folder.
 */
package com.talbemex.ide.eclipse.jsdt.assist;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.suitescript.SuiteScriptVersion;
import com.talbemex.ide.core.template.CodeTemplateFactory;
import com.talbemex.ide.core.template.data.CodeTemplate;
import com.talbemex.ide.core.template.data.CodeTemplateFiles;
import com.talbemex.ide.eclipse.app.Activator;
import com.talbemex.ide.eclipse.app.Images;
import com.talbemex.ide.eclipse.assist.CodeTemplateProposal;
import com.talbemex.ide.eclipse.assist.ProposalIcon;
import com.talbemex.ide.eclipse.preferences.Preferences;
import com.talbemex.ide.eclipse.status.ReportStatus;
import com.talbemex.ide.eclipse.util.EclipseUtil;
import com.talbemex.ide.eclipse.util.EditorUtil;
import com.talbemex.ide.eclipse.util.ProjectConfigurationUtil;
import com.talbemex.ide.eclipse.wizards.CodeTemplateAdapter;
import com.talbemex.ide.util.Log;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.axis.utils.StringUtils;
import org.apache.commons.io.monitor.FileAlterationListener;
import org.apache.commons.io.monitor.FileAlterationMonitor;
import org.apache.commons.io.monitor.FileAlterationObserver;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorPart;
import org.eclipse.wst.jsdt.ui.text.java.ContentAssistInvocationContext;
import org.eclipse.wst.jsdt.ui.text.java.IJavaCompletionProposalComputer;

/**
 * Content assist for templates. Supports watching the templates folder for changes and
 * subsequently resetting and rebuilding the content assist list.
 *
 */
@SuppressWarnings("restriction")
public class CodeTemplateAssist implements IJavaCompletionProposalComputer {

	/**
	 * The prefix that triggers template assist; it is also put in front of each trigger in the
	 * proposal label.
	 */
	public static final String DOT = ".";

	public static final String TEMPLATES = "templates";

	/**
	 * Shared by all instances and loaded by the first constructor call that finds it null.
	 */
	protected static Image image;

	/**
	 * The last built proposal list, held softly so the garbage collector may drop it; a reference
	 * to null means nothing is cached.
	 */
	protected static SoftReference<List<CodeTemplateProposal>> cache = new SoftReference<List<CodeTemplateProposal>>(null);

	/**
	 * The current folder watcher, or null when no templates folder is configured or after
	 * stopWatcher.
	 */
	protected static WatchCodeTemplateFolder watcher;

	/**
	 * Polls the configured folder through commons-io and clears the cached proposals when a file
	 * in it is created, changed or deleted; directory events and start/stop callbacks are ignored.
	 */
	static class WatchCodeTemplateFolder implements FileAlterationListener {
		protected FileAlterationMonitor monitor;

		public WatchCodeTemplateFolder(final String codeTemplateFolder) throws Exception {
			monitor = new FileAlterationMonitor();
	        final FileAlterationObserver observer = new FileAlterationObserver(codeTemplateFolder);
	        observer.addListener(this);
	        monitor.addObserver(observer);
			// start launches the monitor's polling thread, which keeps running until stop is
			// called.
			monitor.start();
		}

		public void stop() throws Exception {
			monitor.stop();
		}

		@Override
		public void onDirectoryChange(final File file) {
		}

		@Override
		public void onDirectoryCreate(final File file) {
		}

		@Override
		public void onDirectoryDelete(final File file) {
		}

		@Override
		public void onFileChange(final File file) {
			reset(file);
		}

		@Override
		public void onFileCreate(final File file) {
			reset(file);
		}

		@Override
		public void onFileDelete(final File file) {
			reset(file);
		}

		@Override
		public void onStart(final FileAlterationObserver observer) {
		}

		@Override
		public void onStop(final FileAlterationObserver observer) {
		}

		/**
		 * On change to the templates folder, reset the content assist list.
		 *
		 * @param file
		 */
		protected void reset(final File file) {
	        // Only files accepted by EclipseUtil.isNetsuiteFile cause a reset; other files in the
	        // folder are ignored.
	        if(EclipseUtil.isNetsuiteFile(file.getName())){
	        	resetCache();
	        }
		}
	}

	/**
	 * Constructor.
	 */
	public CodeTemplateAssist() {
		// Each new instance registers its own listener; changing the templates folder preference
		// clears the cache and moves the watcher to the new folder.
		Activator.getDefault().getPreferenceStore().addPropertyChangeListener(new IPropertyChangeListener() {
			@Override
			public void propertyChange(final PropertyChangeEvent event) {
				if(event.getProperty().equals(Preferences.Entry.CODE_TEMPLATES_FOLDER.id)) {
					resetCache();
				}
			}
		});
		if(image == null) {
			image = Images.getInstance().load(ProposalIcon.getFilename(TEMPLATES));
		}
		// Starts the watcher for the folder currently set in the preferences.
		resetCache();
	}

	/**
	 * Reset the cache and watch the new folder.
	 */
	public static synchronized void resetCache() {
		// The old watcher is stopped whether or not a cached list is present, so it is never
		// replaced while still running.
		if(cache.get() != null) {
			cache = new SoftReference<List<CodeTemplateProposal>>(null);
		}
		stopWatcher();
		try {
			final String codeTemplateFolder = Preferences.getString(Preferences.Entry.CODE_TEMPLATES_FOLDER, false);
			// With no folder configured, the old watcher has already been stopped and none
			// replaces it.
			if(!StringUtils.isEmpty(codeTemplateFolder)) {
				watcher = new WatchCodeTemplateFolder(codeTemplateFolder);
				// The hook stops the watcher at JVM exit so its polling thread is halted;
				// stopWatcher does nothing if the watcher is already null.
				Runtime.getRuntime().addShutdownHook(new Thread() {
				    public void run() { stopWatcher(); }
				 });
			}
		}catch (Exception e) {
			Log.error(e);
		}
	}

	/**
	 * Halt the folder watcher.
	 */
	protected static void stopWatcher() {
		if(watcher != null) {
			try {
				watcher.stop();
			}catch (Exception e) {
				Log.error(e);
			}
			// Cleared even when stop fails, so a failed stop is logged once and the next reset
			// starts fresh.
			watcher = null;
		}
	}

	@Override
	public List<CodeTemplateProposal> computeCompletionProposals(final ContentAssistInvocationContext context, final IProgressMonitor monitor) {
		try {
			final int offset = context.getInvocationOffset();
			final ITextViewer viewer = context.getViewer();
			final IDocument doc = viewer.getDocument();
			if(doc != null) {
				final IRegion lineRegion = doc.getLineInformationOfOffset(offset);
				// The length expression reduces to offset minus the line start, so only the text
				// before the cursor is read; for a line starting at 100 with length 20 and the
				// cursor at 108, it is 20 - (120 - 108) = 8 characters.
				final String line = doc.get(lineRegion.getOffset(), lineRegion.getLength() - (lineRegion.getOffset() + lineRegion.getLength() - offset));
				final String prefix = line.trim();
				// Only a trimmed prefix beginning with "." asks for templates; for "  .fo" the
				// filter passed on is "fo", and a lone "." passes an empty filter that keeps every
				// template.
				if(prefix.startsWith(DOT))
					return processTemplate(lineRegion, prefix.substring(1));
			}
			return Collections.emptyList();
		}catch(Exception e) {
			ReportStatus.error(e);
			return Collections.emptyList();
		}
	}

	/**
	 * Filter the list of code template proposals based on the content assist prefix
	 * and set the replacement region.
	 *
	 * @param lineRegion
	 * @param prefix
	 * @return List<CodeTemplateProposal>
	 * @throws Exception
	 */
	public List<CodeTemplateProposal> processTemplate(final IRegion lineRegion, final String prefix) throws Exception {
		List<CodeTemplateProposal> proposals = cache.get();
		String codeTemplateConfigFile = "templates.xml";
	    final SuiteScriptVersion projSsVersion = ProjectConfigurationUtil.getSuiteScriptVersion(
				EditorUtil.getActiveEditorProject());
	    // SuiteScript 2.0 projects read their templates from a separate configuration file; any
	    // other version, including none, uses templates.xml.
	    if(SuiteScriptVersion.SS_2_0.equals(projSsVersion)) {
	        codeTemplateConfigFile = "ss_2_0_templates.xml";
	    }
		proposals = new ArrayList<CodeTemplateProposal>();
		final CodeTemplateFactory factory = new CodeTemplateFactory(new CodeTemplateAdapter(), codeTemplateConfigFile);
		for(final CodeTemplate ct : factory.getCodeTemplates().getTemplates()) {
			for(final CodeTemplateFiles f : ct.getTypes()) {
				// Template files without a trigger cannot be typed after the dot, so they get no
				// proposal.
				if(f.getTrigger() != null) {
					final String value = factory.getTemplate(f.getBodyFilename()).trim();
					final StringBuilder sb = new StringBuilder(100);
					// The label has the form ".trigger (label)"; trigger "for" with label "Loop"
					// gives ".for (Loop)".
					sb.append(DOT).append(f.getTrigger()).append(" (").append(f.getLabel()).append(")");
					proposals.add(new CodeTemplateProposal(
						image,
						value,
						sb.toString(),
						Messages.bind(Messages.lbl_code_template_shorthand, new String[] { ct.getLabel(), f.getLabel() }),
						f.getTrigger(),
						ct.isRename()
					));
				}
			}
		}
		// The freshly built list replaces whatever the cache held.
		cache = new SoftReference<List<CodeTemplateProposal>>(proposals);
		final List<CodeTemplateProposal> results = new ArrayList<CodeTemplateProposal>();
		final IEditorPart editorPart = Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		// Matching is a case-sensitive startsWith on the trigger, so typed "fo" keeps "for" and
		// "foreach" but not "For".
		for(final CodeTemplateProposal p : proposals)
			if(p.getTrigger().startsWith(prefix)) {
				// Only templates marked for rename receive the active editor, and the others get
				// null; each match is given the line region for its replacement.
				p.setup(p.isRename() ? editorPart : null, lineRegion);
				results.add(p);
			}
		return results;
	}

	@Override
	public List<CodeTemplateProposal> computeContextInformation(ContentAssistInvocationContext context, IProgressMonitor monitor) {
		return Collections.emptyList();
	}

	@Override
	public String getErrorMessage() {
		return null;
	}

	@Override
	public void sessionEnded() {
	}

	@Override
	public void sessionStarted() {
	}

}
