/*
 * Scans one SDF object file with SAX and collects each scriptcustomfield defined under a script
 * object as a CustomField of the script type. The handler keeps the path of open element names and
 * reacts by depth. The root at depth 1 must be a script object, and a scriptcustomfield at depth 3
 * supplies the script id. Text of its depth-4 children fieldtype, selectrecordtype and ismandatory
 * is buffered, and closing that element builds the field.
 */
package com.talbemex.ide.core.suiteapp.index;

import com.talbemex.ide.core.sdf.util.SuiteAppUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX scans for custom field.
 */
public class ScanScripts extends AbstractScanCustomFields {

    private class ScriptHandler extends AbstractCustomFieldHandler {

        @Override
        public void startElement(String uri, String localName, String qName,
                Attributes attributes) throws SAXException {

            // Remembers the latest opened tag so characters knows which buffer the following text
            // belongs to.
            setCurrentTag(qName);
            getTagNameTree().add(qName);

            // The depth-2 container between the root and the field is not checked by name; any
            // element there is accepted.
            if (getTagNameTree().size() == 1 && SuiteAppUtil.isScriptObject(qName)) {
                // is a custom field script
                setCustomField(true);
            } else if (isCustomField() && getTagNameTree().size() == 3
                    && getTagNameTree().get(getTagNameTree().size() - 1).equals("scriptcustomfield")) { //$NON-NLS-1$

                setCurrentScriptId(attributes.getValue("scriptid")); //$NON-NLS-1$
            }
        }

        @Override
        public void characters(char ch[], int start, int length)
                throws SAXException {

            // Text can arrive in several characters calls for one element, so it is appended
            // rather than assigned, and it is taken only when the parent is scriptcustomfield.
            if (isCustomField() && getTagNameTree().size() == 4
                    && getTagNameTree().get(getTagNameTree().size() - 2)
                            .equals("scriptcustomfield")) { //$NON-NLS-1$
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

            // Runs before the path is popped, so depth 3 with scriptcustomfield last means that
            // element itself is closing.
            if (isCustomField() && getTagNameTree().size() == 3
                    && getTagNameTree().get(getTagNameTree().size() - 1)
                            .equals("scriptcustomfield")) { //$NON-NLS-1$

                CustomField cf = new CustomField(getCurrentScriptId(), CustomFieldType.SCRIPT_CUSTOM_FIELD);
                cf.setFieldType(getCurrentFieldType().toString());
                // Only the exact text "T" counts as mandatory; "F", an empty value or "T" with
                // surrounding whitespace all give false.
                cf.setMandatory("T".equals(getCurrentMandatory().toString())); //$NON-NLS-1$
                cf.setSelectRecordType(getCurrentSelectRecordType().toString());

                getCustomFields().add(cf);
            }

            // Resets after any depth-3 element closes, so the buffers of one field never carry
            // over into the next. The reset comes after the field is built.
            if (getTagNameTree().size() == 3) {
                resetCurrentFields();
            }

            // Pops the closing element so that depth counts stay aligned with the start tags.
            if (getTagNameTree().size() > 0) {
                getTagNameTree().remove(getTagNameTree().size() - 1);
            }
        }
    }

    /**
     * Constructs a new instance of the class.
     */
    public ScanScripts(java.io.File sdfProjectFolder, java.io.File sdfObjectFile) {
        super(sdfProjectFolder, sdfObjectFile);
    }

    /**
     * Return new scripts fields handler.
     * @return ScriptHandler instance
     */
    @Override
    protected AbstractCustomFieldHandler getCustomFieldHandler() {
        // Returns a fresh handler on each call, so the state it collects is not shared between
        // scans.
        return new ScriptHandler();
    }

    /**
     * Gets the type of the custom field.
     * @return SCRIPT_CUSTOM_FIELD
     */
    @Override
    protected CustomFieldType getCustomFieldType() {
        return CustomFieldType.SCRIPT_CUSTOM_FIELD;
    }
}
