package com.talbemex.ide.core.suiteapp.index;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX scans for other custom fields.
 */
public class ScanOtherCustomFields extends AbstractScanCustomFields {

    /**
     * Only an element named othercustomfield at the root marks the file as a custom field, and the
     * scriptid on that root element becomes the field's id.
     */
    private class OtherCustomFieldHandler extends AbstractCustomFieldHandler {

        @Override
        public void startElement(String uri, String localName, String qName,
                Attributes attributes) throws SAXException {

            setCurrentTag(qName);

            getTagNameTree().add(qName);

            // Depth 1 means the root element, so an othercustomfield nested anywhere deeper is not
            // treated as a field.
            if (getTagNameTree().size() == 1 && ("othercustomfield".equals(qName))) { //$NON-NLS-1$
                // is a custom field
                setCustomField(true);

                setCurrentScriptId(attributes.getValue("scriptid")); //$NON-NLS-1$
            }
        }

        /**
         * SAX may split one text node across several calls, so each value is appended to its
         * buffer rather than assigned.
         */
        @Override
        public void characters(char ch[], int start, int length)
                throws SAXException {
            // only look at text that is direct child of the root element
            if (isCustomField() && getTagNameTree().size() == 2) {
                // Depth 2 with a current tag of fieldtype means text directly inside a child of
                // the root, for example othercustomfield/fieldtype.
                if ("fieldtype".equals(getCurrentTag())) { //$NON-NLS-1$
                    getCurrentFieldType().append(ch, start, length);
                } else if ("rectype".equals(getCurrentTag())) { //$NON-NLS-1$
                    getCurrentRecordType().append(ch, start, length);
                } else if ("ismandatory".equals(getCurrentTag())) { //$NON-NLS-1$
                    getCurrentMandatory().append(ch, start, length);
                } else if ("selectrecordtype".equals(getCurrentTag())) { //$NON-NLS-1$
                    getCurrentSelectRecordType().append(ch, start, length);
                }
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName)
                throws SAXException {
            // The pop is guarded so an unmatched end tag cannot throw on an empty tree.
            if (getTagNameTree().size() > 0) {
                getTagNameTree().remove(getTagNameTree().size() - 1);
            }

            // After the pop an empty tree means the root just closed, so one CustomField is built
            // per file from everything gathered.
            if (isCustomField() && getTagNameTree().size() == 0) {

                CustomField cf = new CustomField(getCurrentScriptId(), CustomFieldType.OTHER_CUSTOM_FIELD);
                cf.setFieldType(new String(getCurrentFieldType().toString()));
                cf.setRecType((new String(getCurrentRecordType())));
                // Only the exact text "T" counts as mandatory; "t", " T" or empty all give false.
                cf.setMandatory("T".equals(getCurrentMandatory().toString())); //$NON-NLS-1$
                cf.setSelectRecordType(new String(getCurrentSelectRecordType()));

                getCustomFields().add(cf);
            }
        }
    }

    /**
     * Constructs a new instance of the class.
     * @param sdfProjectFolder parameter contains the root folder
     * @param sdfObjectFile parameter contains the file to be scanned.
     */
    public ScanOtherCustomFields(java.io.File sdfProjectFolder, java.io.File sdfObjectFile) {
        super(sdfProjectFolder, sdfObjectFile);
    }

    /**
     * Get custom field handler.
     * @return OtherCustomFieldHandler
     */
    @Override
    protected AbstractCustomFieldHandler getCustomFieldHandler() {
        return new OtherCustomFieldHandler();
    }

    /**
     * Gets the type of the custom field.
     * @return OTHER_CUSTOM_FIELD
     */
    @Override
    protected CustomFieldType getCustomFieldType() {
        return CustomFieldType.OTHER_CUSTOM_FIELD;
    }
}
