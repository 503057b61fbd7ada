package com.talbemex.ide.core.suiteapp.index;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX scans for the custom fields of a custom record type.
 */
public class ScanCustomRecordCustomFields extends AbstractScanCustomFields {

	/**
	 * Custom record types hold fields at depth 3 (customrecordtype/customrecordcustomfields/
	 * customrecordcustomfield), and their properties sit at depth 4.
	 */
	private class CustomRecordCustomFieldHandler extends AbstractCustomFieldHandler {

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {

			setCurrentTag(qName);
			// The name is pushed before the checks, so the tree size equals this element's depth.
			getTagNameTree().add(qName);

			if (getTagNameTree().size() == 1 && "customrecordtype".equals(qName)) { //$NON-NLS-1$
				// is a custom record
				setCustomField(true);
			} else if (isCustomField() && getTagNameTree().size() == 3
					&& "customrecordcustomfield".equals(qName)) { //$NON-NLS-1$

				// A field without a scriptid attribute gets a null script id.
				setCurrentScriptId(attributes.getValue("scriptid")); //$NON-NLS-1$
			}
		}

		@Override
		public void characters(char ch[], int start, int length)
				throws SAXException {

			// Text is kept only for direct children of a customrecordcustomfield. Whitespace
			// between those children arrives at depth 3 and is skipped, even though currentTag
			// still names the last child.
			if (isCustomField() && getTagNameTree().size() == 4
					&& getTagNameTree().get(getTagNameTree().size() - 2)
							.equals("customrecordcustomfield")) { //$NON-NLS-1$
				if ("fieldtype".equals(getCurrentTag())) { //$NON-NLS-1$
					getCurrentFieldType().append(ch, start, length);
				} else if ("selectrecordtype".equals(getCurrentTag())) { //$NON-NLS-1$
					getCurrentSelectRecordType().append(ch, start, length);
				} else if ("ismandatory".equals(getCurrentTag())) { //$NON-NLS-1$
					getCurrentMandatory().append(ch, start, length);
				}
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {

			// Depth 3 before the pop means a customrecordcustomfield is closing, so one field is
			// emitted for each.
			if (isCustomField() && getTagNameTree().size() == 3
					&& getTagNameTree().get(getTagNameTree().size() - 1)
							.equals("customrecordcustomfield")) { //$NON-NLS-1$

				CustomField cf = new CustomField(getCurrentScriptId(), CustomFieldType.CUSTOM_RECORD_CUSTOM_FIELD);
				cf.setFieldType(getCurrentFieldType().toString());
				// Only the exact text T marks a field mandatory; " T " or "F" gives false.
				cf.setMandatory("T".equals(getCurrentMandatory().toString())); //$NON-NLS-1$
				cf.setSelectRecordType(getCurrentSelectRecordType().toString());

				getCustomFields().add(cf);
			}

			// Any element closing at depth 3 resets the state, so the next field starts with empty
			// builders.
			if (getTagNameTree().size() == 3) {
				resetCurrentFields();
			}

			// Guards against popping an empty stack.
			if (getTagNameTree().size() > 0) {
				getTagNameTree().remove(getTagNameTree().size() - 1);
			}
		}
	}

	public ScanCustomRecordCustomFields(java.io.File sdfProjectFolder, java.io.File sdfObjectFile) {
		super(sdfProjectFolder, sdfObjectFile);
	}

	@Override
	protected AbstractCustomFieldHandler getCustomFieldHandler() {
		return new CustomRecordCustomFieldHandler();
	}

	@Override
	protected CustomFieldType getCustomFieldType() {
		return CustomFieldType.CUSTOM_RECORD_CUSTOM_FIELD;
	}
}
