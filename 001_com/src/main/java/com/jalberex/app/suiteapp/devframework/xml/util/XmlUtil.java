package com.jalberex.app.suiteapp.devframework.xml.util;

import com.jalberex.app.suiteapp.devframework.xml.container.XmlRecord;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.lang.StringUtils;

/**
 *         utility class responsible for serializing and de-serializing to and
 *         from the representative XML
 */
public class XmlUtil {

    /**
     * Two-space indent removed from each inner line once the root tag is stripped.
     */
    private static final String INDENT = "  ";

    /**
     * De-serialize the entirety of the XML document
     * 
     * @param input
     *            the stream containing the XML document to de-serialize from
     * @return the XmlRecord instance
     */
    public static XmlRecord fromXML(InputStream input) throws IOException {

        // Line breaks are normalised to a newline; the platform default charset is used for
        // decoding.
        String xml = readTextFile(input);
        return fromXML(xml);
    }

    /**
     * De-serialize the entirety of the XML document
     * 
     * @param xml
     *            the XML document to de-serialize from
     * @return the XmlRecord instance
     */
    public static XmlRecord fromXML(String xml) {
        // wrap the document in a netsuite root tag before parsing
        return (XmlRecord) XStreamSingleton.getInstance().fromXML(addRootTag(xml, "netsuite"));
    }

    /**
     * Serialize the custom object to its corresponding record XML
     * 
     * @param object
     *            the custom XML object to serialize
     * @return the resulting XML string
     */
    public static String toXML(XmlRecord object) {
        // strip the netsuite root tag from the raw output
        String xml = XStreamSingleton.getInstance().toXML(object);
        // Relies on the root tags sitting alone on their own lines, as XStream's pretty-printed
        // output places them.
        return removeRootTag(xml, "netsuite");
    }

    private static String readTextFile(InputStream input) throws IOException {

        StringBuilder contents = new StringBuilder();
        // The reader is closed in the finally block, which also closes the caller's stream.
        BufferedReader bufferedInput = new BufferedReader(new InputStreamReader(input));

        try {
            String line = null;
            while ((line = bufferedInput.readLine()) != null) {
                contents.append(line);
                contents.append("\n");
            }
        } finally {
            bufferedInput.close();
        }
        return contents.toString();
    }

    // added to make incoming xml look like xstream's xml
    private static String addRootTag(String xml, String tag) {

        // Capacity covers the two tags plus the five bracket and slash characters, e.g. tag
        // netsuite adds 16 + 5 = 21.
        StringBuilder sb = new StringBuilder(xml.length() + tag.length() * 2 + 5);

        // With an empty tag nothing is appended, so the result is an empty string, not the input.
        if (! StringUtils.isEmpty(tag)) {
            sb.append("<").append(tag).append(">").append(xml).append("</").append(tag).append(">");
        }

        return sb.toString();

    }

    // added to make outgoing xml look like the rest of our outgoing xml
    private static String removeRootTag(String xml, String tag) {

        // Only a capacity hint; it assumes the input contains both tags.
        StringBuilder sb = new StringBuilder(xml.length() - tag.length() * 2 - 5);
        String[] lines = xml.split("\\n");
        int len = INDENT.length();

        String startTag = "<" + tag + ">";
        String endTag = "</" + tag + ">";

        for (String line : lines) {
            if (! startTag.equals(line) && ! endTag.equals(line)) {
                // Only one indent level is removed; deeper lines keep the rest of their
                // indentation.
                if (line.startsWith(INDENT)) {
                    line = line.substring(len);
                }
                // A newline is placed between lines kept, so the result has no trailing newline.
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(line);
            }
        }

        return sb.toString();
    }

}
