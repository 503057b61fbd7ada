/*
 * Scans one object XML file with SAX and collects the custom fields that a subclass-supplied
 * handler assembles while parsing. Subclasses provide both the handler and the field type. The
 * handler tracks the open tag path, the current script id and text builders for field type, record
 * type, mandatory and select record type, and sets a flag when the file is a custom field. After a
 * parse, scanFile stamps each found field with the file's project-relative path and strips
 * brackets from its select record type. It then adds the field to the scanner's own list, which
 * grows with every call.
 */
package com.talbemex.ide.core.suiteapp.index;

import com.talbemex.ide.util.FileUtil;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.io.IOUtils;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class AbstractScanCustomFields {

	private java.io.File sdfProjectFolder;
	private java.io.File sdfObjectFile;
	private List<CustomField> customFields;

	/**
	 * Parse state shared with subclass handlers through its accessors. startDocument gives a fresh
	 * tag path and field list per parse, but the text builders and script id are reset only by
	 * resetCurrentFields.
	 */
	protected static class AbstractCustomFieldHandler extends DefaultHandler {
		
		private String currentTag;
		private List<String> tagNameTree;
		
		private String currentScriptId;
		private StringBuilder currentFieldType = new StringBuilder();
		private StringBuilder currentRecordType = new StringBuilder();
		private StringBuilder currentMandatory = new StringBuilder();
		private StringBuilder currentSelectRecordType = new StringBuilder();
		
		/**
		 * Stays false unless a subclass handler sets it, and while false scanFile keeps none of
		 * the collected fields.
		 */
		private boolean isCustomField;
		
		private List<CustomField> customFields;

		@Override
		public void startDocument() throws SAXException {
			tagNameTree = new ArrayList<String>();
			customFields = new ArrayList<CustomField>();
		}
		
		/**
		 * Replaces the builders with new ones instead of clearing them, so a builder fetched
		 * earlier through a getter keeps its text.
		 */
		protected void resetCurrentFields() {
			currentScriptId = "";
			currentFieldType = new StringBuilder();
			currentRecordType = new StringBuilder();
			currentMandatory = new StringBuilder();
			currentSelectRecordType = new StringBuilder();
		}

		public String getCurrentTag() {
			return currentTag;
		}

		public void setCurrentTag(String currentTag) {
			this.currentTag = currentTag;
		}

		public List<String> getTagNameTree() {
			return tagNameTree;
		}

		public void setTagNameTree(List<String> tagNameTree) {
			this.tagNameTree = tagNameTree;
		}

		public String getCurrentScriptId() {
			return currentScriptId;
		}

		public void setCurrentScriptId(String currentScriptId) {
			this.currentScriptId = currentScriptId;
		}

		public StringBuilder getCurrentFieldType() {
			return currentFieldType;
		}

		public void setCurrentFieldType(StringBuilder currentFieldType) {
			this.currentFieldType = currentFieldType;
		}

		public StringBuilder getCurrentRecordType() {
			return currentRecordType;
		}

		public void setCurrentRecordType(StringBuilder currentRecordType) {
			this.currentRecordType = currentRecordType;
		}

		public StringBuilder getCurrentMandatory() {
			return currentMandatory;
		}

		public void setCurrentMandatory(StringBuilder currentMandatory) {
			this.currentMandatory = currentMandatory;
		}

		public StringBuilder getCurrentSelectRecordType() {
			return currentSelectRecordType;
		}

		public void setCurrentSelectRecordType(StringBuilder currentSelectRecordType) {
			this.currentSelectRecordType = currentSelectRecordType;
		}

		public boolean isCustomField() {
			return isCustomField;
		}

		public void setCustomField(boolean isCustomField) {
			this.isCustomField = isCustomField;
		}

		public List<CustomField> getCustomFields() {
			return customFields;
		}

		public void setCustomFields(List<CustomField> customFields) {
			this.customFields = customFields;
		}
		
		
	}


	public AbstractScanCustomFields(java.io.File sdfProjectFolder, java.io.File sdfObjectFile) {
		super();
		this.sdfProjectFolder = sdfProjectFolder;
		this.sdfObjectFile = sdfObjectFile;
		this.customFields = new ArrayList<CustomField>();
	}

	/**
	 * Parses the object file with the subclass's handler and keeps the fields it found, each with
	 * the file's project-relative path; a file that cannot be parsed adds nothing.
	 */
	public void scanFile() {
		final SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(false);
		factory.setValidating(false);

		try {
			// External general and parameter entities and external DTD loading are switched off,
			// so parsing reads only the object file itself.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			final SAXParser saxParser = factory.newSAXParser();
			final AbstractCustomFieldHandler handler = getCustomFieldHandler();

			FileInputStream sdfObjectFileInputStream = null;
			try {
				sdfObjectFileInputStream = new FileInputStream(sdfObjectFile);
				saxParser.parse(sdfObjectFileInputStream, handler);
				if (handler.isCustomField()) {
					final List<CustomField> customFields = handler.getCustomFields();
					for (CustomField customField : customFields) {
						// Every field from this file gets the same path, relative to the project
						// folder and with forward slashes.
						customField.setContainingFileRelativePath(FileUtil.forceForwardSlash(FileUtil.getRelativePath(sdfProjectFolder, sdfObjectFile)));
						// Strips square brackets, so "[customrecord_a]" becomes "customrecord_a".
						// A null value throws here; the outer catch then leaves this file's
						// earlier fields added and skips the rest.
						customField.setSelectRecordType(customField.getSelectRecordType().toString().replaceAll("\\[", "").replaceAll("\\]", ""));
						this.customFields.add(customField);
					}
				}
			} finally {
				// Runs whether or not parsing succeeded; closeQuietly ignores a null stream and
				// any close error.
				IOUtils.closeQuietly(sdfObjectFileInputStream);
			}

		} catch (Exception exception) {
		}
	}

	protected abstract AbstractCustomFieldHandler getCustomFieldHandler();
	
	protected abstract CustomFieldType getCustomFieldType();
	
	/**
	 * Returns the live list, not a copy.
	 */
	public List<CustomField> getCustomFields() {
		return customFields;
	}


}
