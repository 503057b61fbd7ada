/*
 * SAX-parses one object file into a CustomList when its root element is customlist: the root's
 * scriptid plus the scriptid of each customvalue three levels deep. scanFile runs the inner
 * handler, which fills the shared customList field. It then drops a list with no root scriptid, or
 * records the file's path relative to the project folder with forward slashes. getCustomList
 * returns null before scanFile or after a failed scan.
 */
package com.talbemex.ide.core.suiteapp.index;

import com.talbemex.ide.util.FileUtil;

import java.io.FileInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.io.IOUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX scans a custom list object (customlist root) for its script id and the script ids of its
 * values (customlist/customvalues/customvalue).
 */
public class ScanCustomLists {

	private final java.io.File sdfProjectFolder;
	private final java.io.File sdfObjectFile;
	private CustomList customList;

	private class CustomListHandler extends DefaultHandler {

		/**
		 * Element nesting level, with the root at 1, so customlist/customvalues/customvalue puts a
		 * value at 3; endElement lowers it again.
		 */
		private int depth;

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			depth++;
			if (depth == 1) {
				if ("customlist".equals(qName)) { //$NON-NLS-1$
					customList = new CustomList(attributes.getValue("scriptid")); //$NON-NLS-1$
					customList.setCustomListValues(new CustomListValues());
				}
			} else if (customList != null && depth == 3 && "customvalue".equals(qName)) { //$NON-NLS-1$
				String valueScriptId = attributes.getValue("scriptid"); //$NON-NLS-1$
				if (valueScriptId != null) {
					customList.getCustomListValues().getValues().add(new CustomListValue(valueScriptId));
				}
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			depth--;
		}
	}

	public ScanCustomLists(java.io.File sdfProjectFolder, java.io.File sdfObjectFile) {
		this.sdfProjectFolder = sdfProjectFolder;
		this.sdfObjectFile = sdfObjectFile;
	}

	/**
	 * Parses the file; the custom list stays null when the file is not a custom list with a script
	 * id or cannot be parsed.
	 */
	public void scanFile() {
		// Cleared so a result from an earlier call cannot outlive this scan.
		customList = null;
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(false);
		factory.setValidating(false);

		FileInputStream sdfObjectFileInputStream = null;
		try {
			// These two features keep the parser from reading external entities or an external
			// DTD.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			SAXParser saxParser = factory.newSAXParser();
			sdfObjectFileInputStream = new FileInputStream(sdfObjectFile);
			saxParser.parse(sdfObjectFileInputStream, new CustomListHandler());
		} catch (Exception e) {
			// Any parse or I/O failure discards the list, even one already built from the root.
			customList = null;
		} finally {
			IOUtils.closeQuietly(sdfObjectFileInputStream);
		}

		if (customList != null) {
			if (customList.getScriptId() == null) {
				customList = null;
			} else {
				customList.setContainingFileRelativePath(FileUtil.forceForwardSlash(FileUtil.getRelativePath(sdfProjectFolder, sdfObjectFile)));
			}
		}
	}

	public CustomList getCustomList() {
		return customList;
	}
}
