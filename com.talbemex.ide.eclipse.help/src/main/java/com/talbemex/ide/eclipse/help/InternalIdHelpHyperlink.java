package com.talbemex.ide.eclipse.help;

import com.talbemex.ide.core.context.data.ContextData;
import com.talbemex.ide.core.database.DatabaseManager;
import com.talbemex.ide.core.database.data.IInternalId;
import com.talbemex.ide.core.database.data.InternalIdContext;
import com.talbemex.ide.core.record.ContentType;
import com.talbemex.ide.core.record.DataManager;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.hyperlink.IHyperlink;

/**
 * Represents an internalId within a document
 * 
 */
public class InternalIdHelpHyperlink extends HelpHyperlink {

  /**
   * Link URLs below omit this prefix; they are relative to the help topic base.
   */
  public static final String TOP_URL = "/help/topic";

  public static final String BASE_URL = "/com.talbemex.ide.eclipse.help";

  public static final String RECORD_URL = BASE_URL + "/help/record.html?record=";

  public static final String RECORD_BROWSER_INDEX_URL = BASE_URL + "/help/recordIndex.html";

  /**
   * Cstr
   * 
   * @param region
   * @param url
   * @param label
   * @param text
   */
  private InternalIdHelpHyperlink(IRegion region, String url, String label, String text) {
    super(region, url, label, text);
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

    // One connection is reused for every lookup made by this call.
    Connection connection = DatabaseManager.getInstance().getPrimaryJdbcConnection();

    List<IHyperlink> links = new ArrayList<IHyperlink>();

    // With no resolved context every content type is searched, so one id may yield links of
    // several kinds.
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

        // Retries only when the constrained search found nothing; clearing also changes the
        // caller's parameters object.
        if (links.size() == 0) {
          // Strict mode failed; now completely ignore primary and secondary parms
          parameters.getPrimaryValues().clear();
          parameters.getSecondaryValues().clear();
          generateLinks(connection, region, links, internalId, type, parameters);
        }
      }
    }

    // Null rather than an empty array, matching the detector convention of null for no hyperlinks.
    if (links.size() == 0)
      return null;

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
  protected static void generateLinks(Connection connection, IRegion region, List<IHyperlink> links,
      String internalId, ContentType type, ContextData parameters) throws Exception {

    ContextData data = new ContextData();
    data.setContent(parameters.getContent());
    // The value lists are passed along as they are, so the caller's later clearing affects them as
    // well.
    data.setPrimaryValues(parameters.getPrimaryValues());
    data.setSecondaryValues(parameters.getSecondaryValues());
    data.setValue(internalId);
    data.setMode(ContextData.SearchMode.EXACT);

    List<InternalIdContext> iisList = DataManager.getInstance().getContentValues(connection, data, true);
    for (InternalIdContext iis : iisList) {
      // Falls back to the id itself when the match has no owning record.
      IInternalId rec = iis.getRecord() != null ? iis.getRecord() : iis.getId();
      String sublistId = iis.getSublist() == null ? null : iis.getSublist().getInternalId();
      links.add(new InternalIdHelpHyperlink(region, getTargetUrl(parameters.getContent(), rec.getInternalId(),
          sublistId, internalId), type.contentType.getLabel(), rec.getInternalId()));
    }
  }

  /**
   * Return the hyperlink target (relative to the help topic base).
   * 
   * @param content
   *          - type of internalId
   * @param recordId
   *          - record that we're looking for
   * @param sublistId
   *          - sublist internalId (can be NULL)
   * @param internalIdToHighlight
   *          - internalId we're looking for
   * @return url of the record page
   */
  protected static String getTargetUrl(String content, String recordId, String sublistId, String internalIdToHighlight) {
    // Example: content "fields", record "customer", no sublist, id "email" gives
    // record.html?record=customer&sublist=null&highlight=email&type=fields#fields_email.
    StringBuilder sb = new StringBuilder(100);
    sb.append(RECORD_URL).append(recordId);
    sb.append("&").append(HelpContentGenerator.PARAM_SUBLIST).append("=").append(sublistId);
    sb.append("&").append(HelpContentGenerator.PARAM_HIGHLIGHT).append("=").append(internalIdToHighlight);
    sb.append("&").append(HelpContentGenerator.PARAM_TYPE).append("=").append(content);

    sb.append("#").append(content).append("_").append(internalIdToHighlight);

    return sb.toString();
  }

}
