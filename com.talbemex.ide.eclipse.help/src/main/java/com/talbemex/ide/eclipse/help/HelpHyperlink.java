/*
 * Holds one hyperlink's editor region, target URL, type label and display text, all fixed at
 * construction. By default, opening a link shows its URL in the workbench help system. Subclasses
 * can override open() and read the target back through getUrl.
 */
package com.talbemex.ide.eclipse.help;

import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.ui.PlatformUI;

/**
 * Superclass for different types of help hyperlinks.
 * 
 * @see InternalIdHelpHyperlink
 * @see RecordBrowserHelpHyperlink
 */
abstract class HelpHyperlink implements IHyperlink {

  private final IRegion region;
  private final String url;
  private final String typeLabel;
  private final String hyperLinkText;

  public HelpHyperlink(IRegion region, String url, String typeLabel, String hyperLinkText) {
    this.region = region;
    this.url = url;
    this.typeLabel = typeLabel;
    this.hyperLinkText = hyperLinkText;
  }

  public final IRegion getHyperlinkRegion() {
    return region;
  }

  /** Displays the url in the Eclipse help system. */
  public void open() {
    PlatformUI.getWorkbench().getHelpSystem().displayHelpResource(url);
  }

  public final String getTypeLabel() {
    return typeLabel;
  }

  public final String getHyperlinkText() {
    return hyperLinkText;
  }

  /**
   * Left non-final and used by RecordBrowserHelpHyperlink, whose open() sends this URL to an
   * external browser instead of the help system.
   */
  public String getUrl() {
    return url;
  }

}
