/*
 * Serialises a list of custom object descriptors to XML for an import request. Each customsegment
 * also gets a customrecordtype entry whose script id is derived from the segment's script id.
 * Input order is kept.
 */
package com.talbemex.ide.core.suiteapp.delegate.importobjects;

import com.jalberex.app.suiteapp.devframework.xml.export.CustomObjectInfo;
import com.jalberex.app.suiteapp.devframework.xml.export.CustomObjectList;
import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;

import java.util.List;

public class ObjectsToXMLBuilder {

    public String buildXML(List<CustomObjectInfo> customObjectInfoList) {
        CustomObjectList customObjects = new CustomObjectList();
        for (CustomObjectInfo customObject : customObjectInfoList) {
            customObjects.getCustomObjects().add(customObject);
            // getType() must not return null here. The added entry directly follows its segment,
            // so the output order is segment, then record.
            if (customObject.getType().equals("customsegment")) {
                addCustomRecordTag(customObjects, customObject);
            }
        }
        return customObjects.toXml();
    }

    private void addCustomRecordTag(CustomObjectList customObjects, CustomObjectInfo customObject) {
        String scriptId = SuiteCloudUtil.getBackingCustomRecordScriptId(customObject.getScriptId());
        // The backing record takes the segment's app id; only the type and the derived script id
        // differ.
        CustomObjectInfo customObjectInfo = new CustomObjectInfo(
                "customrecordtype",
                scriptId,
                customObject.getAppId()
        );
        customObjects.getCustomObjects().add(customObjectInfo);
    }

}
