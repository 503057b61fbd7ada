package com.talbemex.ide.eclipse.help;

import com.talbemex.ide.core.IFileHandler;
import com.talbemex.ide.core.database.data.Record;
import com.talbemex.ide.core.record.ContentType;
import com.talbemex.ide.util.VelocityTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * Transform Records into html so they can be displayed in the search engine help system. This is mostly done using
 * Velocity templates.
 * 
 */
public class GenerateRecordBrowser {

  protected IFileHandler fileHandler;

  public GenerateRecordBrowser(IFileHandler fileHandler) {
    this.fileHandler = fileHandler;
  }

  /**
   * Creates a list of alphabetic letters so users can quickly jump to interested record.
   * 
   * @param records
   *          - list of records to be transform
   * @return a list of alphabetic letters (i.e. A,B,C,etc)
   */
  protected List<String> getAtoZ(List<Record> records) {
    List<String> list = new ArrayList<String>();
    // The sentinel '?' only has to differ from the first name's initial so that letter is always
    // added; letters are collected from the first character of each name as given.
    char lastCh = '?';
    for (Record r : records) {
      // Throws on a null or empty record name; the list is expected to be sorted by name,
      // otherwise the same letter can appear more than once.
      char ch = r.getName().charAt(0);
      // Compares the raw character before upper-casing, so "apple" followed by "Apple" adds "A"
      // twice.
      if (lastCh != ch) {
        list.add(String.valueOf(ch).toUpperCase());
        lastCh = ch;
      }
    }
    return list;
  }

  /**
   * Transform a Record into html so they can be displayed in the search engine help system.
   * 
   * @param record
   *          - the NetSuite record
   * @param templateFilename
   *          - name of the template to use
   * @param indexBaseUrl
   *          - base url of the record index.
   * @param target
   *          - target output. This is used for conditionally generated html based on type.
   * @param sublist
   *          - if specified, the sublist to go directly to
   * @param highlightWord
   *          - if specified, word to highlight
   * @param highlightType
   *          - if specified, type of word being highlighted
   * @return the html document
   * @throws Exception
   */
  public String generateRecord(Record record, String templateFilename, String indexBaseUrl, String target,
      String sublist, String highlightWord, String highlightType) throws Exception {
    // A fresh template per call, so context values from one record never carry over to the next.
    VelocityTemplate tmplRecord = new VelocityTemplate(fileHandler);
    tmplRecord.addContext("target", target);
    tmplRecord.addContext("sublist", sublist);
    tmplRecord.addContext("highlight", highlightWord);

    // Every content type name is exposed as "ct_<name>" so templates can compare "type" against it
    // without hard-coding strings.
    for (ContentType ct : ContentType.values()) {
      tmplRecord.addContext("ct_" + ct.name, ct.name);
    }
    // Subrecord sublist types are highlighted as their plain sublist types.
    if (ContentType.SUBRECORD_SUBLIST_FIELD.name.equals(highlightType)) {
      highlightType = ContentType.SUBLIST_FIELD.name;
    } else if (ContentType.SUBRECORD_SUBLIST.name.equals(highlightType)) {
      highlightType = ContentType.SUBLIST.name;
    }
    // Added after the subrecord mapping above, so the template only ever sees the plain sublist
    // types for those two cases.
    tmplRecord.addContext("type", highlightType);
    tmplRecord.addContext("record", record);
    tmplRecord.addContext("recordBrowserIndexUrl", indexBaseUrl);
    return tmplRecord.generateTemplate(templateFilename);
  }

  /**
   * Transform a Record index so that they can be displayed in the search engine help system.
   * 
   * @param records
   *          - the NetSuite records
   * @param templateFilename
   *          - name of the template to use
   * @param recordBaseUrl
   *          - the base URL for individual records. This is used to create the links to each record.
   * @param target
   *          - target output. This is used for conditionally generated html based on type.
   * @return the html document
   * @throws Exception
   */
  public String generateIndex(List<Record> records, String templateFilename, String recordBaseUrl, String target)
      throws Exception {
    VelocityTemplate tmplRecordIndex = new VelocityTemplate(fileHandler);
    tmplRecordIndex.addContext("target", target);
    // Letters are derived from the same list passed as "records", so the jump bar and the rows
    // stay in step.
    tmplRecordIndex.addContext("a2z", getAtoZ(records));
    tmplRecordIndex.addContext("records", records);
    tmplRecordIndex.addContext("baseUrl", recordBaseUrl);
    return tmplRecordIndex.generateTemplate(templateFilename);
  }
}
