package com.talbemex.ide.eclipse.help;

import com.talbemex.ide.core.context.data.ContextData;
import com.talbemex.ide.core.database.DatabaseManager;
import com.talbemex.ide.core.database.data.IInternalId;
import com.talbemex.ide.core.database.data.InternalIdContext;
import com.talbemex.ide.core.record.ContentType;
import com.talbemex.ide.core.record.DataManager;
import com.talbemex.ide.eclipse.help.util.RecordBrowserUtil;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.hyperlink.IHyperlink;

/**
 * Allows hyperlink navigation from JS to record browser.
 */
public class RecordBrowserHelpHyperlink extends HelpHyperlink {

  /**
   * Cstr
   * 
   * @param region
   * @param url
   * @param typeLabel
   * @param hyperLinkText
   */
  public RecordBrowserHelpHyperlink(IRegion region, String url, String typeLabel, String hyperLinkText) {
    super(region, url, typeLabel, hyperLinkText);
  }

  /**
   * Opens the record browser page in an external browser.
   * 
   * @see org.eclipse.jface.text.hyperlink.IHyperlink#open()
   */
  @Override
  public void open() {
    // Opens a file URL in an external browser instead of the Eclipse help view.
    RecordBrowserUtil.openRecordBrowserInExternalBrowser(getUrl());
  }

  /**
   * Create all the links from the ContentType identified in the content of parameters
   * 
   * @param region
   * @param parameters
   * @param internalId
   * @return array of links or NULL
   * @throws Exception
   */
  public static IHyperlink[] create(IRegion region, ContextData parameters, String internalId) throws Exception {
    Connection connection = DatabaseManager.getInstance().getPrimaryJdbcConnection();

    List<IHyperlink> links = new ArrayList<IHyperlink>();

    if (parameters == null) {
      // JS model is missing something -- look for everything under this internalId

      for (ContentType t : ContentType.values()) {
        ContextData params = new ContextData();
        params.setContent(t.name);
        generateLinks(connection, region, links, internalId, t, params);
      }

    } else {

      // IMPORTANT: Resolve content to the type that exists in the database before looking for possibilities
      ContentType type = ContentType.toValue(parameters.getContent());

      if (type != null) {
        generateLinks(connection, region, links, internalId, type, parameters);

        if (links.size() == 0) {
          // Strict mode failed; now completely ignore primary and secondary parms
          parameters.getPrimaryValues().clear();
          parameters.getSecondaryValues().clear();
          generateLinks(connection, region, links, internalId, type, parameters);
        }
      }
    }

    if (links.size() == 0) {
      return null;
    }

    return links.toArray(new IHyperlink[] {});
  }

  /**
   * Given the search parameters, generate links for all instances.
   * 
   * @param region
   * @param links
   *          - array of link objects to be added to
   * @param internalId
   *          - internalId we are looking for
   * @param type
   *          - type of search
   * @param parameters
   *          - query parameters
   * @throws Exception
   */
  private static void generateLinks(Connection connection, IRegion region, List<IHyperlink> links, String internalId,
      ContentType type, ContextData parameters) throws Exception {
    ContextData data = new ContextData();
    data.setContent(parameters.getContent());
    data.setPrimaryValues(parameters.getPrimaryValues());
    data.setSecondaryValues(parameters.getSecondaryValues());
    data.setValue(internalId);
    data.setMode(ContextData.SearchMode.EXACT);

    DataManager.DataManagerSingleton dataMgr = DataManager.getInstance();
    List<InternalIdContext> iisList = dataMgr.getContentValues(connection, data, true);

    for (InternalIdContext iis : iisList) {

      IInternalId rec = iis.getRecord() != null ? iis.getRecord() : iis.getId();
      String sublistId = iis.getSublist() == null ? null : iis.getSublist().getInternalId();
      // Only the "sublists" content type marks a sublist match.
      boolean isSublist = "sublists".equals(data.getContent());

      links.add(new RecordBrowserHelpHyperlink(region, getTargetUrl(parameters.getContent(), rec.getInternalId(),
          sublistId, internalId, isSublist), type.contentType.getLabel(), rec.getInternalId()));
    }
  }

  /**
   * Return the hyperlink target as a file URL into the record browser folder.
   * 
   * @param content
   *          - type of internalId
   * @param recordId
   *          - record that we're looking for
   * @param sublistId
   *          - sublist internalId (can be NULL)
   * @param internalIdToHighlight
   *          - internalId we're looking for
   * @return url of the record page with the field to highlight
   */
  private static String getTargetUrl(String content, String recordId, String sublistId, String internalIdToHighlight,
      boolean isSublist) throws IllegalStateException, IOException {

    StringBuilder field = new StringBuilder();
    // Example: sublist "item" and id "qty" gives field "item_qty"; with no sublist and isSublist
    // true, id "item" gives "item_".
    if (!StringUtils.isEmpty(sublistId)) {
      field.append(sublistId);
      field.append("_");
      field.append(internalIdToHighlight);
    } else {
      field.append(internalIdToHighlight);
      if (isSublist) {
        field.append("_");
      }
    }

    StringBuilder params = new StringBuilder("?single=t");
    params.append("&field=").append(field);
    // The same field value is used both as the query parameter and as the anchor.
    params.append("#field_").append(field);

    StringBuilder url = new StringBuilder(RecordBrowserUtil.getRecordBrowserFolder().getAbsolutePath());
    url.append("/script/record/");
    url.append(recordId);
    url.append(".html");

    // Parameters are appended after URI conversion so '?' and '#' are not escaped into the path.
    return new File(url.toString()).toURI().toString() + params.toString();
  }
}
