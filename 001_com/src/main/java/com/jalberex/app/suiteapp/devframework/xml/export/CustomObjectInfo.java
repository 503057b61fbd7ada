/*
 * Holds the identity of one custom object: its type, script id, app id, a key and a parent script
 * id. XStream writes each field as an XML attribute of the element, so these objects serialize as
 * attribute-only elements. Equality and hashing depend only on type and script id, which lets
 * instances be matched in hash-based collections. The file name is derived from the script id
 * alone.
 */
package com.jalberex.app.suiteapp.devframework.xml.export;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * Represents an individual custom object and contains both the Netsuite type and script Ids. It is up to the
 * caller to determine if the parentScriptId field contains a parent record script id or parent custom object script id.
 */
public class CustomObjectInfo {

    /**
     * Written as the XML attribute named "package" rather than the field name.
     */
    @XStreamAsAttribute
    @XStreamAlias("package")
    private String appId;

    /**
     * Written as the XML attribute named "id".
     */
    @XStreamAsAttribute
    @XStreamAlias("id")
    private String scriptId;

    @XStreamAsAttribute
    private String type;

    @XStreamAsAttribute
    private String key;

    @XStreamAsAttribute
    private String parentScriptId;

    public CustomObjectInfo() {
    }

    /**
     * The key and the parent script id stay null until their setters are called.
     */
    public CustomObjectInfo(String type, String scriptId, String appId) {
        this.type = type;
        this.scriptId = scriptId;
        this.appId = appId;
    }

    /**
     * Equality comparison. Only check type and script id.
     */
    public boolean equals(Object object) {
        if (object != null && object instanceof CustomObjectInfo) {
            if (object instanceof CustomObjectInfo) {
                CustomObjectInfo customObjInfo = (CustomObjectInfo) object;
                // Returns false whenever this object's script id or type is null, whatever the
                // other object holds.
                if (scriptId != null && type != null) {
                    if (scriptId.equals(customObjInfo.getScriptId()) && type.equals(customObjInfo.getType())) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return super.equals(object);
            }
        }
        return false;
    }

    public int hashCode() {
        // Hashes the text "type:scriptId", matching the two fields equals compares; for example,
        // type "t" and script id "s" hash the string "t:s".
        return new StringBuilder(String.valueOf(type)).append(":").append(scriptId).toString().hashCode();
    }

    public String getFilename() {
        // A script id of "abc" gives "abc.xml"; a null script id gives "null.xml".
        return new StringBuilder(String.valueOf(scriptId)).append(".xml").toString();
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getScriptId() {
        return scriptId;
    }

    public void setScriptId(String scriptId) {
        this.scriptId = scriptId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getParentScriptId() {
        return parentScriptId;
    }

    public void setParentScriptId(String parentScriptId) {
        this.parentScriptId = parentScriptId;
    }
}
