package com.jalberex.app.suiteapp.devframework.xml.util;

import com.jalberex.app.suiteapp.devframework.xml.container.XmlRecord;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.lang3.StringUtils;

/**
 * Static helper class for parsing between XML and a {@link XmlRecord} object, using the XStream library.
 */
public class XmlUtil {
  private static final String INDENT = "  ";

  /**
   * Deserializes XML into a {@link XmlRecord} object.
   * @param input the raw XML content
   * @return the deserialized XML record object
   * @throws IOException
   */
  public static XmlRecord fromXML(final InputStream input) throws IOException {
    // Reads the whole stream into memory before parsing.
    final String xml = readTextFile(input);
    return fromXML(xml);
  }

  /**
   * Deserializes XML into a {@link XmlRecord} object.
   * @param xml the raw XML content
   * @return the deserialized XML record object
   */
  public static XmlRecord fromXML(final String xml) {
    // The input is wrapped in a synthetic <netsuite> root before parsing, so the XML may hold
    // several top-level elements.
    return (XmlRecord)XStreamSingleton.getInstance().fromXML(addRootTag(xml));
  }

  /**
   * Serializes a {@link XmlRecord} object into XML.
   * @param object the XML record object
   * @return the serialized XML
   */
  public static String toXML(final XmlRecord object) {
    // XStream writes the record inside the <netsuite> root with two-space indented children, which
    // removeRootTag strips again.
    final String xml = XStreamSingleton.getInstance().toXML(object);
    return removeRootTag(xml);
  }

  /**
   * Reads XML into a string.
   * @throws IOException
   */
  private static String readTextFile(final InputStream input) throws IOException {
    // Decodes with the platform default charset and closes the caller's stream when done.
    final StringBuilder contents = new StringBuilder();

    // Reading file step by step thanks to try-with-resources block
    try (final BufferedReader bufferedInput = new BufferedReader(new InputStreamReader(input))) {
      String line;
      // New line is appended only to avoid same line merging (if any)
      while ((line = bufferedInput.readLine()) != null) {
        // readLine drops "\r\n" or "\n", so every line, including the last one, ends up terminated
        // by a single "\n".
        contents.append(line);
        contents.append("\n");
      }
    }

    return contents.toString();
  }

  /**
   * Adds an artificial root tag to the XML that is required for deserialization.
   * @param xml the raw XML content
   * @return the XML containing the artificial root tag
   */
  private static String addRootTag(final String xml) {
    // Build result xml wrapping the provided XML with the root tag
    final StringBuilder sb = new StringBuilder(xml.length() + "netsuite".length() * 2 + 5); // <tag></tag>
    // Capacity is the XML length plus 21 characters: "<netsuite>" is 10 and "</netsuite>" is 11,
    // which is 8 * 2 + 5.
    if (!StringUtils.isEmpty("netsuite")) {
      // Example: "<a/>" becomes "<netsuite><a/></netsuite>".
      sb.append("<").append("netsuite").append(">")
        .append(xml)
        .append("</").append("netsuite").append(">");
    }
    return sb.toString();
  }

  /**
   * Removes an artificial root tag from the XML that is required for deserialization.
   * @param xml the XML containing the artificial root tag
   * @return the raw XML content
   */
  private static String removeRootTag(String xml) {
    // Build target xml with the content between <netsuite> ... </netsuite>
    final StringBuilder sb = new StringBuilder(xml.length() - "netsuite".length() * 2 - 5); // <tag></tag>

    // Remove the root tag from the XML
    String[] lines = xml.split("\\n");
    // Only one leading indent level is removed from each line, so deeper nesting keeps its
    // relative indentation.
    int len = INDENT.length();
    String startTag = "<netsuite>";
    String endTag = "</netsuite>";
    for (String line : lines) {
      // Only lines that equal the tags exactly are dropped. A tag sharing its line with content
      // stays in the output.
      if (!startTag.equals(line) && !endTag.equals(line)) {
        // Remove the indent that was added to make space
        if (line.startsWith(INDENT)) {
          line = line.substring(len);
        }
        // Lines are joined with "\n" and get no trailing newline. Example: "<netsuite>\n
        // <a/>\n</netsuite>" gives "<a/>".
        if (sb.length() > 0) {
          sb.append("\n");
        }
        sb.append(line);
      }
    }

    return sb.toString();
  }
}
