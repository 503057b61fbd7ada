/*
 * Builds the XML for the custom record that backs a custom segment. It loads a bundled template,
 * sets the record's scriptid to an id derived from the segment id, and fills the empty
 * customsegment element with a reference to the segment.
 */
package com.talbemex.ide.core.codetemplate;

import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class BackingCustomRecordGenerator {

    /**
     * Used with replaceFirst, so only the first scriptid attribute in the template is rewritten.
     */
    private static final String SCRIPT_ID_ATTR_REGEX = "scriptid=\".*\"";
    private static final String SCRIPT_ID_ATTR_TEMPLATE = "scriptid=\"%s\"";
    private final String customSegmentScriptId;

    public BackingCustomRecordGenerator(String customSegmentScriptId) {
        this.customSegmentScriptId = customSegmentScriptId;
    }

    public String generateBackingCustomRecordContent() throws IOException {
        String resourcePath = "templates/suiteapp_customrecordtype.xml";
        // The path is resolved through the class loader, so it has no leading slash.
        try (InputStream customRecordTemplateInputStream = BackingCustomRecordGenerator.class.getClassLoader().getResourceAsStream(resourcePath)) {
            String customRecordTemplateContents = IOUtils.toString(customRecordTemplateInputStream);
            // The record id comes from SuiteCloudUtil and is not the segment id itself.
            String customRecordScriptId = SuiteCloudUtil.getBackingCustomRecordScriptId(customSegmentScriptId);
            customRecordTemplateContents = customRecordTemplateContents.replaceFirst(SCRIPT_ID_ATTR_REGEX, String.format(SCRIPT_ID_ATTR_TEMPLATE, customRecordScriptId));
            // This matches only an empty element written exactly as shown: segment "cseg_region"
            // gives "<customsegment>[scriptid=cseg_region]</customsegment>".
            customRecordTemplateContents =
                    customRecordTemplateContents.replaceFirst("<customsegment></customsegment>", "<customsegment>[scriptid=" + customSegmentScriptId + "]</customsegment>");

            return customRecordTemplateContents;
        }
    }
}
