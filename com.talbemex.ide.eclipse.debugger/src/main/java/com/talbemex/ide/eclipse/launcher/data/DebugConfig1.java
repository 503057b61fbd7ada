package com.talbemex.ide.eclipse.launcher.data;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.util.ArrayList;
import java.util.List;

/**
 * Version 1 of the debug launch configuration, stored as XML in the launch configuration by
 * DebugConfigManager. The mode is "adhoc" (single file) or "multifile" (project); the remaining
 * fields describe the request that triggers the script.
 */
public class DebugConfig1 {

	/**
	 * The tab and the launch shortcut set only mode, filename and project. The other fields stay
	 * null until their setters are called.
	 */
	protected String mode;
	protected String filename;
	protected String project;
	protected String url;
	protected String method;
	protected String internalClientLogFile;
	/**
	 * Reading XML can leave these unset even though they start as empty lists, which is why the
	 * getters check for null.
	 */
	protected List<ParameterData1> headers = new ArrayList<ParameterData1>();
	protected List<ParameterData1> parameters = new ArrayList<ParameterData1>();
	protected String bodyType;
	protected String body;
	protected String fileBody;

	protected static XStream createXStream() {
		// A new XStream is built on every call, so fromXML and toXML share no state.
		XStream xstream = new XStream(new DomDriver("UTF-8"));
		// In the host XStream lives in another bundle, whose class loader can't see this one's classes.
		xstream.setClassLoader(DebugConfig1.class.getClassLoader());
		// Adds these two classes to the types XStream may create when reading XML.
		xstream.allowTypes(new Class[] { DebugConfig1.class, ParameterData1.class });
		xstream.alias("debugConfig", DebugConfig1.class);
		xstream.alias("parameter", ParameterData1.class);
		return xstream;
	}

	public static DebugConfig1 fromXML(String xml) {
		// The cast fails if the root element maps to another class.
		return (DebugConfig1) createXStream().fromXML(xml);
	}

	public static String toXML(DebugConfig1 config) {
		return createXStream().toXML(config);
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getInternalClientLogFile() {
		return internalClientLogFile;
	}

	public void setInternalClientLogFile(String internalClientLogFile) {
		this.internalClientLogFile = internalClientLogFile;
	}

	/**
	 * XML stored without headers leaves the field unset, so an empty list is supplied then.
	 */
	public List<ParameterData1> getHeaders() {
		if (headers == null) {
			headers = new ArrayList<ParameterData1>();
		}
		return headers;
	}

	public void setHeaders(List<ParameterData1> headers) {
		this.headers = headers;
	}

	public List<ParameterData1> getParameters() {
		if (parameters == null) {
			parameters = new ArrayList<ParameterData1>();
		}
		return parameters;
	}

	public void setParameters(List<ParameterData1> parameters) {
		this.parameters = parameters;
	}

	public String getBodyType() {
		return bodyType;
	}

	public void setBodyType(String bodyType) {
		this.bodyType = bodyType;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getFileBody() {
		return fileBody;
	}

	public void setFileBody(String fileBody) {
		this.fileBody = fileBody;
	}
}
