package com.talbemex.ide.eclipse.help;

import com.talbemex.ide.eclipse.status.ReportStatus;

import java.io.InputStream;
import java.util.Locale;

import org.eclipse.help.IHelpContentProducer;

/**
 * Help content provider for dynamically generated help.
 * 
 * @see IHelpContentProducer
 */
public class HelpContent implements IHelpContentProducer {

  /**
   * Shared by every instance; the generator keeps its template file handler for the life of the
   * class.
   */
  private static HelpContentGenerator helpComposer = new HelpContentGenerator(new HelpTemplateFileHandler());

  /**
   * @param href
   *          string that provides information used to specify the content to be displayed
   * @param locale
   *          ignored by this producer
   * @see #helpComposer
   * @see IHelpContentProducer
   */
  public InputStream getInputStream(String pluginID, String href, Locale locale) {
    // Returns null when generation fails; the error is reported instead of being thrown to the
    // help system.
    InputStream is = null;
    try {
      is = helpComposer.createDynamicOutput(href);
    } catch (Exception ex) {
      ReportStatus.error(ex);
    }
    return is;
  }
}
