/*
 * Parses one SDF object XML file with SAX and collects the custom field definitions found in it. A
 * subclass supplies the handler that reads the elements and the field type it looks for. scanFile
 * runs the handler over the object file, then copies each field it reports into this object's
 * list, stamping each with the file's project-relative path. Calling scanFile again appends to the
 * same list, and a file that fails to parse adds nothing.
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
	 * Shared parse state for subclass handlers: the tag being read, the open-tag stack, and
	 * builders that gather one field's text until it is turned into a CustomField.
	 */
	protected class AbstractCustomFieldHandler extends DefaultHandler {
		private String currentTag;
		private List<String> tagNameTree;
		private String currentScriptId;
		/**
		 * Builders rather than Strings because SAX can deliver an element's text in several
		 * characters() calls that must be appended.
		 */
		private StringBuilder currentFieldType = new StringBuilder();
		private StringBuilder currentRecordType = new StringBuilder();
		private StringBuilder currentMandatory = new StringBuilder();
		private StringBuilder currentSelectRecordType = new StringBuilder();
		private boolean isCustomField;
		private List<CustomField> customFields;

		/**
		 * Each parse starts with an empty tag stack and an empty result list, so a handler reused
		 * for another file does not keep the previous file's fields.
		 */
		@Override
		public void startDocument() throws SAXException {
			tagNameTree = new ArrayList<String>();
			customFields = new ArrayList<CustomField>();
		}
		
		/**
		 * Swaps in new empty builders instead of clearing the old ones, so a builder reference
		 * taken earlier through a getter keeps its text.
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

		public void setCurrentSelectRecordType(
				StringBuilder currentSelectRecordType) {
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
		this.sdfProjectFolder = sdfProjectFolder;
		this.sdfObjectFile = sdfObjectFile;
		customFields = new ArrayList<CustomField>();
	}
	
	/**
	 * @return AbstractCustomFieldHandler
	 */
	protected abstract AbstractCustomFieldHandler getCustomFieldHandler();
	
	/**
	 * @return CustomFieldType
	 */
	protected abstract CustomFieldType getCustomFieldType();
	
	/**
	 * Turns off external general and parameter entities and external DTD loading, so parsing reads
	 * only the object file itself. If the parser rejects one of these features, the exception goes
	 * to the outer catch and the file is skipped like any other failure.
	 */
	public void scanFile() {
		final SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(false);
		factory.setValidating(false);
		
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",false);
			final SAXParser saxParser = factory.newSAXParser();
			// Each scan gets its handler from the subclass, and the handler's startDocument
			// empties any list left over from an earlier parse.
			final AbstractCustomFieldHandler handler = getCustomFieldHandler();
			
			FileInputStream sdfObjectFileInputStream = null;
			try {
				sdfObjectFileInputStream = new FileInputStream(sdfObjectFile);
				saxParser.parse(sdfObjectFileInputStream, handler);
				// Fields are copied only when the handler marks the file as holding a custom
				// field; otherwise the file contributes nothing even if the handler filled its
				// list.
				if (handler.isCustomField()) {
					final List<CustomField> customFields = handler.getCustomFields();
					for (CustomField customField : customFields) {
						// Records where the field came from as a forward-slash path relative to
						// the project folder; CustomFields.removeCustomField later matches on this
						// value.
						customField.setContainingFileRelativePath(FileUtil.forceForwardSlash(FileUtil.getRelativePath(sdfProjectFolder, sdfObjectFile)));
						// Removes every square bracket, not only the outer pair:
						// "[customrecord_x]" becomes "customrecord_x" and "[a][b]" becomes "ab".
						customField.setSelectRecordType(customField.getSelectRecordType().toString().replaceAll("\\[", "").replaceAll("\\]", ""));
						this.customFields.add(customField);
					}
				}
			} finally {
				// Runs whether parsing succeeded or threw, so the input stream is released before
				// any exception reaches the outer catch.
				IOUtils.closeQuietly(sdfObjectFileInputStream);
			}

		} catch (Exception exception) {
			// files that cannot be scanned are skipped
		}
	}
	
	/**
	 * Returns the live accumulated list, so callers see fields added by later scans.
	 */
	public List<CustomField> getCustomFields() {
		return customFields;
	}
}
