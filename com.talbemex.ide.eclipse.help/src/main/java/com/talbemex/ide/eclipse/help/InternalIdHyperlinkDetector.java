/*
 * Offers hyperlinks on the word under the cursor in a JSDT JavaScript editor. Each prerequisite is
 * checked in turn: the editor type, its OpenEditor action, its JavaScript element, the word region
 * and the active unit. The method returns null at the first one that is missing. It then builds
 * context data for the cursor offset and resolves it into ContextData. RecordBrowserHelpHyperlink
 * and InternalIdHelpHyperlink are both asked for links on the lower-cased word, and their non-null
 * results are merged. Any exception is reported and yields null.
 */
package com.talbemex.ide.eclipse.help;

import com.talbemex.ide.core.context.ContextResolver;
import com.talbemex.ide.core.context.data.ContextData;
import com.talbemex.ide.eclipse.jsdt.context.ContentAssistHelper;
import com.talbemex.ide.eclipse.jsdt.context.EclipseContextData;
import com.talbemex.ide.eclipse.jsdt.context.EclipseContextDataCreator;
import com.talbemex.ide.eclipse.status.ReportStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.axis.utils.StringUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.hyperlink.AbstractHyperlinkDetector;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.wst.jsdt.core.IJavaScriptElement;
import org.eclipse.wst.jsdt.core.IJavaScriptUnit;
import org.eclipse.wst.jsdt.core.dom.ASTNode;
import org.eclipse.wst.jsdt.internal.ui.javaeditor.EditorUtility;
import org.eclipse.wst.jsdt.internal.ui.javaeditor.JavaEditor;
import org.eclipse.wst.jsdt.internal.ui.text.JavaWordFinder;

/**
 * Allows hyperlink navigation from JS to record browser.
 * 
 */
public class InternalIdHyperlinkDetector extends AbstractHyperlinkDetector {

  public InternalIdHyperlinkDetector() {
    super();
  }

  /*
   * @see
   * org.eclipse.jface.text.hyperlink.IHyperlinkDetector#detectHyperlinks(org.eclipse.jface.text.ITextViewer,
   * org.eclipse.jface.text.IRegion, boolean)
   */
  public IHyperlink[] detectHyperlinks(ITextViewer textViewer, IRegion region, boolean canShowMultipleHyperlinks) {

    // A null adapter fails the instanceof test below, so only JSDT Java editors get past this
    // point.
    ITextEditor textEditor = getAdapter(ITextEditor.class);

    if (region == null || !(textEditor instanceof JavaEditor)) {
      return null;
    }

    // Editors that lack the OpenEditor action are given no links.
    if (textEditor.getAction("OpenEditor") == null) {
      return null;
    }

    IJavaScriptElement input = EditorUtility.getEditorInputJavaElement(textEditor, false);
    if (input == null) {
      return null;
    }

    IDocument document = textEditor.getDocumentProvider().getDocument(textEditor.getEditorInput());
    int offset = region.getOffset();

    IRegion wordRegion = JavaWordFinder.findWord(document, offset);
    if (wordRegion == null) {
      return null;
    }

    IJavaScriptUnit unit = ContentAssistHelper.getActiveEditorUnit();
    if (unit == null) {
      return null;
    }

    ASTNode rootNode = ContentAssistHelper.getAST(unit, 8);

    try {

      IFile file = textEditor.getEditorInput().getAdapter(IFile.class);
      String uuid = ContentAssistHelper.getUUID(file);

      EclipseContextDataCreator creator = new EclipseContextDataCreator(uuid, document, unit, rootNode, offset);
      // Context is built only for offsets inside string literals, and a null context means no
      // links are offered.
      creator.setRestrictToStringLiteral(true);
      EclipseContextData eclipseContext = creator.create();
      if (eclipseContext == null) {
        return null;
      }

      // Both create methods accept null parameters, and then search every content type for the id.
      ContextData parameters = new ContextResolver(eclipseContext).resolve();

      // The id is read from the word region, not from the region passed in, so each link spans the
      // whole word.
      String id = document.get(wordRegion.getOffset(), wordRegion.getLength());
      if (StringUtils.isEmpty(id)) {
        return null;
      }

      // Ids are lower-cased before the lookup, so the search is case-insensitive on the source
      // side. The record browser's links come first, then those to the same records in the help
      // system.
      List<IHyperlink> links = new ArrayList<IHyperlink>();
      // Both create calls run before either result is checked, so an exception from the second
      // loses the first's links too. When the first call finds nothing, it clears the primary and
      // secondary values of the shared parameters. The second call then sees those cleared values.
      for (IHyperlink[] found : new IHyperlink[][] {
          RecordBrowserHelpHyperlink.create(wordRegion, parameters, id.toLowerCase()),
          InternalIdHelpHyperlink.create(wordRegion, parameters, id.toLowerCase()) }) {
        if (found != null) {
          links.addAll(Arrays.asList(found));
        }
      }
      // Null, not an empty array, signals that no hyperlinks were found.
      return links.isEmpty() ? null : links.toArray(new IHyperlink[0]);

    } catch (Exception ex) {
      // Failures in context building or the database lookup are reported, and control falls
      // through to return null.
      ReportStatus.error(ex);
    }

    return null;

  }

}
