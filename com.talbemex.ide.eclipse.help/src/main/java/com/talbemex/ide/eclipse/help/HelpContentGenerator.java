package com.talbemex.ide.eclipse.help;

import com.talbemex.ide.core.IFileHandler;
import com.talbemex.ide.core.database.data.Record;
import com.talbemex.ide.core.record.DataManager;
import com.talbemex.ide.eclipse.util.EclipseUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

/**
 * Dynamically create the home, index or record help content.
 */
public class HelpContentGenerator {

  /** Default encoding */
  public static final String FILE_ENCODING = "UTF-8";

  /** Name of variable in template */
  public static final String PARAM_BASE_URL = "baseUrl";

  /** Name of variable in template */
  public static final String PARAM_RECORDS = "records";

  /** Name of variable in template */
  public static final String PARAM_A2Z = "a2z";

  /** Name of variable in template */
  public static final String PARAM_RECORD_BROWSER_INDEX_URL = "recordBrowserIndexUrl";

  /** Name of variable in template */
  public static final String PARAM_TARGET = "target";

  /** Name of variable in template */
  public static final String PARAM_TYPE = "type";

  /** Name of variable in template */
  public static final String PARAM_HIGHLIGHT = "highlight";

  /** Name of variable in template */
  public static final String PARAM_RECORD = "record";

  /** Name of variable in template */
  public static final String PARAM_SUBLIST = "sublist";

  /**
   * Passed as "target" so templates can switch to IDE-specific output.
   */
  public static final String TARGET_IDE = "ide";

  /**
   * Reusable text generator for content and index thereof
   * 
   * @see GenerateRecordBrowser
   */
  protected static GenerateRecordBrowser generator;

  /**
   * Constructor
   * 
   * @param fileHandler
   */
  public HelpContentGenerator(IFileHandler fileHandler) {
    // Assigns a static field, so each new instance replaces the generator used by all instances.
    generator = new GenerateRecordBrowser(fileHandler);
  }

  /**
   * Generate template as an input stream
   * 
   * @param href
   *          string from Eclipse identifying type of content to create
   * @return input stream in which to display in the help content area
   * @throws Exception
   */
  public InputStream createDynamicOutput(String href) throws Exception {

    // Hrefs that match no known page type are served as static files from the help plugin.
    QueryStringHelper.UrlType urlType = QueryStringHelper.fromUrl(href);
    if (urlType == null) {
      String filename = href;
      // The query string is dropped so only the file path is looked up.
      int pos = filename.indexOf('?');
      if (pos > -1)
        filename = filename.substring(0, pos);
      return EclipseUtil.getInternalFile("com.talbemex.ide.eclipse.help", filename);
    }

    String output = null;
    if (urlType == QueryStringHelper.UrlType.RECORD) {
      String recType = QueryStringHelper.getValue(href, PARAM_RECORD);
      Record record = DataManager.getInstance().getBrowserRecord(recType);
      // An unknown record type falls through to the index page below instead of failing.
      if (record != null) {
        output = generator.generateRecord(record, urlType.template,
            "/help/topic/com.talbemex.ide.eclipse.help/help/recordIndex.html", TARGET_IDE,
            QueryStringHelper.getValue(href, PARAM_SUBLIST), QueryStringHelper.getValue(href, PARAM_HIGHLIGHT),
            QueryStringHelper.getValue(href, PARAM_TYPE));
      }
    }
    // Also reached for the index URL itself and for any record request that produced no output.
    if (output == null) {
      List<Record> records = DataManager.getInstance().getBrowserRecordsSortedByName();
      output = generator.generateIndex(records, QueryStringHelper.UrlType.RECORD_INDEX.template,
          "/help/topic/com.talbemex.ide.eclipse.help/help/record.html?record=", TARGET_IDE);
    }

    // Encoded as UTF-8, the same default encoding declared for help files.
    return new ByteArrayInputStream(output.getBytes(FILE_ENCODING));
  }
}
