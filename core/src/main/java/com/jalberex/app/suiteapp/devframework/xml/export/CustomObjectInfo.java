/*
 * Describes one custom object by type, script id and application id, plus an optional key and
 * parent script id. XStream writes every field as an XML attribute, while equality and hashing use
 * only type and script id.
 */
package com.jalberex.app.suiteapp.devframework.xml.export;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

public class CustomObjectInfo {

    public CustomObjectInfo() {
    }

    public CustomObjectInfo(String type, String scriptId, String appId) {
        this.type = type;
        this.scriptId = scriptId;
        this.appId = appId;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CustomObjectInfo)) {
            return false;
        }
        CustomObjectInfo customObjInfo = (CustomObjectInfo)object;
        if (scriptId == null || type == null) {
            return false;
        }
        return (scriptId.equals(customObjInfo.getScriptId()) && type.equals(customObjInfo.getType()));
    }

	@Override
	public int hashCode() {
		// Built from the same two fields as equals, so equal objects hash alike; for example, type
		// "a" with scriptId "b" hashes the string "a:b".
		return (type + ":" + scriptId).hashCode();
	}

    /**
     * For example, scriptId "custrecord_x" gives "custrecord_x.xml".
     */
    public String getFilename() {
    	return scriptId + ".xml";
    }

    /**
     * Written as the attribute "package".
     */
    @XStreamAsAttribute
    @XStreamAlias(value = "package")
    private String appId;

    /**
     * Written as the attribute "id".
     */
    @XStreamAsAttribute
    @XStreamAlias(value = "id")
    private String scriptId;

    @XStreamAsAttribute
    private String type;

    @XStreamAsAttribute
    private String key;

    @XStreamAsAttribute
    private String parentScriptId;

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
