/*
 * Stand-in for the account's web services (/services/NetSuitePort_<version>): answers the
 * operations that the web-service client stand-in (com.talbemex.webservices.platform_2017_1.
 * WebServiceTransport) posts as XStream XML with the header SOAPAction: <operation>, from what
 * the account keeps: data-center URLs, server time, file cabinet folders and files (add, update,
 * get, delete, search), customization ids and saved searches of the account's custom objects, and
 * the records of its custom record type and custom field objects (get, getList).
 */
package com.talbemex.stubs.account;

import com.talbemex.stubs.account.AccountServer.Request;
import com.talbemex.stubs.account.AccountServer.Response;
import com.talbemex.webservices.platform_2017_1.WebServiceTransport;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Web-service operations of the account. Request and answer objects are the client stand-in's
 * classes, read and filled by their field names (those of the account's web-service schema).
 */
public class WebServices {

	private static final int PAGE_SIZE = 1000;

	private final AccountStore store;
	private final SignIn signIn;
	private final Map<String, List<Object>> searches = new ConcurrentHashMap<>();

	public WebServices(AccountStore store, SignIn signIn) {
		this.store = store;
		this.signIn = signIn;
	}

	Response handle(Request request) throws Exception {
		Object call = WebServiceTransport.fromXml(request.bodyText());
		if (!(call instanceof WebServiceTransport.Request)) {
			return fault("UnexpectedErrorFault", "UNEXPECTED_ERROR", "The request is not a web-service call.");
		}
		WebServiceTransport.Request ws = (WebServiceTransport.Request) call;
		String operation = ws.getOperation();
		if ("getDataCenterUrls".equals(operation)) {
			Object urls = create("DataCenterUrls", "systemDomain", SignIn.domain(request),
					"webservicesDomain", SignIn.domain(request), "restDomain", SignIn.domain(request));
			return answer(create("GetDataCenterUrlsResult", "status", success(), "dataCenterUrls", urls));
		}
		String account = account(ws);
		if (account == null) {
			return fault("InvalidCredentialsFault", "INVALID_LOGIN_CREDENTIALS", "Invalid login attempt.");
		}
		switch (String.valueOf(operation)) {
			case "getServerTime":
				return answer(create("GetServerTimeResult", "status", success(), "serverTime", Calendar.getInstance()));
			case "get":
				return answer(read(account, ws.getParameter("baseRef")));
			case "getList":
				return answer(create("ReadResponseList", "status", success(), "readResponse",
						each(ws.getParameter("baseRef"), ref -> read(account, ref))));
			case "add":
				return answer(write(account, ws.getParameter("record"), false));
			case "addList":
				return answer(create("WriteResponseList", "status", success(), "writeResponse",
						each(ws.getParameter("record"), record -> write(account, record, false))));
			case "updateList":
				return answer(create("WriteResponseList", "status", success(), "writeResponse",
						each(ws.getParameter("record"), record -> write(account, record, true))));
			case "delete":
				return answer(delete(account, ws.getParameter("baseRef")));
			case "search":
				return answer(search(account, ws.getParameter("searchRecord")));
			case "searchMoreWithId":
				return answer(page(String.valueOf(ws.getParameter("searchId")), (Integer) ws.getParameter("pageIndex")));
			case "getCustomizationId":
				return answer(customizationIds(account, ws.getParameter("customizationType")));
			case "getSavedSearch":
				return answer(savedSearches(account, ws.getParameter("record")));
			default:
				return fault("UnexpectedErrorFault", "UNEXPECTED_ERROR", "Unsupported operation: " + operation);
		}
	}

	/**
	 * Account of the passport (any e-mail and password are taken) or of a token passport issued by
	 * the sign-in stand-in.
	 */
	private String account(WebServiceTransport.Request ws) throws IOException {
		Object tokenPassport = ws.getHeader("tokenPassport");
		if (tokenPassport != null) {
			// Only the token and account are compared. The passport's signature, nonce and
			// timestamp are not checked, unlike the real web services, which reject a token
			// passport whose signature does not match the consumer and token secrets. The token's
			// kind and expiry are not checked either, since isActive is not applied, so a code,
			// verifier or request token also passes.
			String[] owner = signIn.lookup((String) get(tokenPassport, "token"));
			return owner != null && owner[0].equalsIgnoreCase(String.valueOf(get(tokenPassport, "account"))) ? owner[0] : null;
		}
		Object passport = ws.getHeader("passport");
		if (passport != null && get(passport, "account") != null && get(passport, "email") != null
				&& get(passport, "password") != null) {
			return ((String) get(passport, "account")).toUpperCase();
		}
		return null;
	}

	// ---------------------------------------------------------------- file cabinet records

	private Object read(String account, Object ref) throws IOException {
		Object customization = ref == null ? null : customization(account, ref);
		if (customization != null) {
			return create("ReadResponse", "status", success(), "record", customization);
		}
		String path = ref == null ? null : pathOf(account, (String) get(ref, "internalId"));
		File file = path == null ? null : store.fileCabinetFile(account, path);
		if (file == null || !file.exists()) {
			return create("ReadResponse", "status", failure("RCRD_DSNT_EXIST", "That record does not exist."));
		}
		return create("ReadResponse", "status", success(), "record", record(account, file, true));
	}

	/**
	 * The Folder or File record of a file cabinet entry (a file with its content when asked).
	 */
	private Object record(String account, File file, boolean withContent) throws IOException {
		String path = store.fileCabinetPath(account, file);
		String parent = path.substring(0, path.lastIndexOf('/'));
		// the folder is named by its path, its levels joined by " : "
		Object parentRef = parent.isEmpty() ? null : ref(store.idOf(account, parent), "folder", parent.substring(1).replace("/", " : "));
		if (file.isDirectory()) {
			return create("Folder", "internalId", String.valueOf(store.idOf(account, path)), "name", file.getName(), "parent", parentRef);
		}
		return create("File", "internalId", String.valueOf(store.idOf(account, path)), "name", file.getName(), "folder", parentRef,
				"content", withContent ? Files.readAllBytes(file.toPath()) : null);
	}

	private Object write(String account, Object record, boolean update) throws IOException {
		if (record == null) {
			return create("WriteResponse", "status", failure("INVALID_RCRD", "No record was sent."));
		}
		boolean folder = record.getClass().getSimpleName().equals("Folder");
		String name = (String) get(record, "name");
		String internalId = (String) get(record, "internalId");
		String path;
		if (update && internalId != null && pathOf(account, internalId) != null) {
			path = pathOf(account, internalId);
		} else {
			Object parentRef = get(record, folder ? "parent" : "folder");
			String parent = parentRef == null ? "" : pathOf(account, (String) get(parentRef, "internalId"));
			if (parent == null || name == null || name.isEmpty() || name.contains("/")) {
				return create("WriteResponse", "status", failure("INVALID_KEY_OR_REF", "Invalid name or parent folder."));
			}
			path = parent + "/" + name;
		}
		File file = store.fileCabinetFile(account, path);
		if (file == null) {
			return create("WriteResponse", "status", failure("INVALID_KEY_OR_REF", "Invalid path " + path + "."));
		}
		if (!update && file.exists()) {
			return create("WriteResponse", "status",
					failure("USER_ERROR", "A " + (folder ? "folder" : "file") + " with the same name already exists in the selected folder."));
		}
		if (update && !file.exists()) {
			return create("WriteResponse", "status", failure("RCRD_DSNT_EXIST", "That record does not exist."));
		}
		if (folder) {
			file.mkdirs();
		} else {
			byte[] content = (byte[]) get(record, "content");
			store.writeFile(account, path, content == null ? new byte[0] : content);
		}
		return create("WriteResponse", "status", success(), "baseRef", ref(store.idOf(account, path), folder ? "folder" : "file"));
	}

	private Object delete(String account, Object ref) throws IOException {
		String path = ref == null ? null : pathOf(account, (String) get(ref, "internalId"));
		File file = path == null ? null : store.fileCabinetFile(account, path);
		if (file == null || !file.exists()) {
			return create("WriteResponse", "status", failure("RCRD_DSNT_EXIST", "That record does not exist."));
		}
		String[] children = file.list();
		if (file.isDirectory() && children != null && children.length > 0) {
			return create("WriteResponse", "status", failure("USER_ERROR", "The folder is not empty."));
		}
		Files.delete(file.toPath());
		return create("WriteResponse", "status", success(), "baseRef", ref);
	}

	// ---------------------------------------------------------------- search

	/**
	 * Folders (FolderSearchBasic: internalId, name, parent) or files (FileSearchBasic: folder,
	 * name) matching every criterion sent; a file's folder is any folder it lies in, at any depth.
	 */
	private Object search(String account, Object searchRecord) throws IOException {
		boolean folders = searchRecord != null && searchRecord.getClass().getSimpleName().startsWith("Folder");
		List<Object> found = new ArrayList<>();
		for (File file : all(store.fileCabinetFile(account, ""), new ArrayList<>())) {
			if (file.isDirectory() != folders) {
				continue;
			}
			String path = store.fileCabinetPath(account, file);
			String parent = path.substring(0, path.lastIndexOf('/'));
			boolean matches = matchesIds(account, get(searchRecord, "internalId"), path, false)
					&& matchesIds(account, get(searchRecord, folders ? "parent" : "folder"), parent, !folders)
					&& matchesName(get(searchRecord, "name"), file.getName());
			if (matches) {
				found.add(record(account, file, false));
			}
		}
		String searchId = "WEBSERVICES_" + account + "_" + System.nanoTime();
		searches.put(searchId, found);
		return page(searchId, 1);
	}

	private Object page(String searchId, Integer pageIndex) {
		List<Object> found = searches.get(searchId);
		if (found == null) {
			return create("SearchResult", "status", failure("INVALID_SEARCH", "The search " + searchId + " is no longer available."));
		}
		int index = pageIndex == null ? 1 : pageIndex;
		// The page size is fixed, unlike the real web services, where the caller's search
		// preferences can set a smaller page size.
		int totalPages = Math.max(1, (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		List<Object> page = found.subList(Math.min(found.size(), (index - 1) * PAGE_SIZE), Math.min(found.size(), index * PAGE_SIZE));
		Object recordList = create("RecordList", "record", page.toArray());
		return create("SearchResult", "status", success(), "totalRecords", found.size(), "pageSize", PAGE_SIZE,
				"totalPages", totalPages, "pageIndex", index, "searchId", searchId, "recordList", recordList);
	}

	/**
	 * Whether the ids of the field name the path (or, with orAbove, one of the folders above it).
	 */
	private boolean matchesIds(String account, Object field, String path, boolean orAbove) throws IOException {
		if (field == null || get(field, "searchValue") == null) {
			return true;
		}
		boolean anyOf = false;
		for (String p = path; !p.isEmpty(); p = orAbove ? p.substring(0, p.lastIndexOf('/')) : "") {
			String id = String.valueOf(store.idOf(account, p));
			for (Object ref : (Object[]) get(field, "searchValue")) {
				anyOf |= String.valueOf(get(ref, "internalId")).equals(id);
			}
		}
		return String.valueOf(value(get(field, "operator"))).startsWith("none") != anyOf;
	}

	private static boolean matchesName(Object field, String name) {
		if (field == null || get(field, "searchValue") == null) {
			return true;
		}
		String value = ((String) get(field, "searchValue")).toLowerCase();
		String operator = String.valueOf(value(get(field, "operator")));
		String lower = name.toLowerCase();
		switch (operator) {
			case "contains": return lower.contains(value);
			case "doesNotContain": return !lower.contains(value);
			case "startsWith": return lower.startsWith(value);
			case "doesNotStartWith": return !lower.startsWith(value);
			case "isNot": return !lower.equals(value);
			default: return lower.equals(value);
		}
	}

	private static List<File> all(File folder, List<File> files) {
		File[] children = folder == null ? null : folder.listFiles();
		if (children != null) {
			java.util.Arrays.sort(children);
			for (File child : children) {
				files.add(child);
				if (child.isDirectory()) {
					all(child, files);
				}
			}
		}
		return files;
	}

	// ---------------------------------------------------------------- customizations

	/**
	 * Ids of the account's custom objects of the asked customization type (customRecordType gives
	 * the customrecordtype objects, crmCustomField the crmcustomfield objects, ...).
	 */
	private Object customizationIds(String account, Object customizationType) throws IOException {
		String type = String.valueOf(value(get(customizationType, "getCustomizationType"))).toLowerCase();
		List<Object> refs = new ArrayList<>();
		for (String[] object : store.listObjects(account)) {
			if (object[0].equals(type)) {
				refs.add(create("CustomizationRef", "scriptId", object[1], "internalId",
						String.valueOf(store.idOf(account, "@" + object[1])), "name", object[1]));
			}
		}
		return create("GetCustomizationIdResult", "status", success(), "totalRecords", refs.size(),
				"customizationRefList", create("CustomizationRefList", "customizationRef", refs.toArray()));
	}

	/**
	 * The account's saved search objects whose definition names the asked search type.
	 */
	private Object savedSearches(String account, Object record) throws IOException {
		String searchType = record == null ? "" : String.valueOf(value(get(record, "searchType"))).toLowerCase();
		List<Object> refs = new ArrayList<>();
		for (String[] object : store.listObjects(account)) {
			if (object[0].equals("savedsearch") && AccountStore.read(new File(object[3])).toLowerCase().contains(searchType)) {
				refs.add(create("CustomizationRef", "scriptId", object[1], "internalId",
						String.valueOf(store.idOf(account, "@" + object[1])), "name", object[1]));
			}
		}
		return create("GetSavedSearchResult", "status", success(), "totalRecords", refs.size(),
				"recordRefList", create("RecordRefList", "recordRef", refs.toArray()));
	}

	/**
	 * The record of the custom record type or custom field object that a customization ref names
	 * (by script id, or by the internal id getCustomizationId gave), or null for other refs. Each
	 * of its fields takes the object's element of the same name in lower case (scriptid from the
	 * attribute, customrecordcustomfields for the custom record's fields); fieldtype names the
	 * web-service field type, selectrecordtype ([scriptid] or a negative id) the record.
	 */
	private Object customization(String account, Object ref) throws IOException {
		String scriptId = (String) get(ref, "scriptId");
		if (scriptId == null) {
			String path = null;
			try {
				path = store.pathOf(account, Integer.parseInt(String.valueOf(get(ref, "internalId"))));
			} catch (NumberFormatException e) {
				// not an id given here
			}
			scriptId = path != null && path.startsWith("@") ? path.substring(1) : null;
		}
		for (String[] object : store.listObjects(account)) {
			if (object[1].equalsIgnoreCase(scriptId)) {
				for (String name : CUSTOMIZATIONS) {
					if (name.equalsIgnoreCase(object[0])) {
						return fill(account, create(name), element(new File(object[3])));
					}
				}
			}
		}
		return null;
	}

	/** Names of the customization records, the root tags of their objects in lower case. */
	private static final String[] CUSTOMIZATIONS = { "CustomRecordType", "CrmCustomField", "EntityCustomField", "ItemCustomField",
			"ItemNumberCustomField", "ItemOptionCustomField", "OtherCustomField", "TransactionBodyCustomField",
			"TransactionColumnCustomField" };

	private Object fill(String account, Object record, Element element) throws IOException {
		String scriptId = element.getAttribute("scriptid").toLowerCase();
		set(record, "scriptId", scriptId);
		set(record, "internalId", String.valueOf(store.idOf(account, "@" + scriptId)));
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (!(child instanceof Element)) {
				continue;
			}
			String text = child.getTextContent().trim();
			Field field = null;
			for (Class<?> c = record.getClass(); c != null && field == null; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					field = f.getName().equalsIgnoreCase(child.getNodeName()) ? f : field;
				}
			}
			if ("customrecordcustomfields".equals(child.getNodeName())) {
				List<Object> fields = new ArrayList<>();
				for (Node f = child.getFirstChild(); f != null; f = f.getNextSibling()) {
					if (f instanceof Element) {
						fields.add(fill(account, create("CustomRecordCustomField"), (Element) f));
					}
				}
				set(record, "customFieldList", create("CustomRecordCustomFieldList", "customField", fields.toArray()));
			} else if (field == null) {
				continue;
			} else if (field.getType() == Boolean.class) {
				set(record, field.getName(), "T".equals(text));
			} else if (field.getType() == String.class) {
				set(record, field.getName(), text);
			} else if ("fieldType".equals(field.getName())) {
				set(record, field.getName(), WebServiceTransport.fromXml("<CustomizationFieldType>" + fieldType(text) + "</CustomizationFieldType>"));
			} else if ("selectRecordType".equals(field.getName())) {
				String id = text.replaceAll("^\\[(scriptid=)?|\\]$", "").toLowerCase();
				set(record, field.getName(), create("RecordRef", "internalId",
						id.startsWith("-") ? id : String.valueOf(store.idOf(account, "@" + id)), "name", id));
			}
		}
		return record;
	}

	/**
	 * The web-service field type of an object's fieldtype, which the client reads back: TEXT gives
	 * _freeFormText, SELECT _listRecord, FLOAT _decimalNumber, EMAIL _eMailAddress, any other X _x.
	 */
	private static String fieldType(String sdfType) {
		switch (sdfType) {
			case "TEXT": return "_freeFormText";
			case "SELECT": return "_listRecord";
			case "FLOAT": return "_decimalNumber";
			case "EMAIL": return "_eMailAddress";
			default: return "_" + sdfType.toLowerCase();
		}
	}

	private static Element element(File xml) throws IOException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getDocumentElement();
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException(e);
		}
	}

	private static void set(Object object, String name, Object value) {
		try {
			field(object.getClass(), name).set(object, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- objects by field name

	private interface Each {
		Object apply(Object item) throws IOException;
	}

	private static Object[] each(Object array, Each each) throws IOException {
		Object[] items = array == null ? new Object[0] : (Object[]) array;
		Object[] results = new Object[items.length];
		for (int i = 0; i < items.length; i++) {
			results[i] = each.apply(items[i]);
		}
		return results;
	}

	private String pathOf(String account, String internalId) throws IOException {
		try {
			String path = internalId == null ? null : store.pathOf(account, Integer.parseInt(internalId));
			return path == null || path.startsWith("@") ? null : path;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static Object ref(int internalId, String type) {
		return ref(internalId, type, null);
	}

	private static Object ref(int internalId, String type, String name) {
		return create("RecordRef", "internalId", String.valueOf(internalId), "type", WebServiceTransport.fromXml("<RecordType>" + type + "</RecordType>"),
				"name", name);
	}

	private static Object success() {
		return create("Status", "isSuccess", true);
	}

	private static Object failure(String code, String message) {
		Object detail = create("StatusDetail", "code", code, "message", message);
		return create("Status", "isSuccess", false, "statusDetail", new Object[] { detail });
	}

	/**
	 * An instance of the class the client reads under this XML name, with the given fields set
	 * (those its class has); arrays are copied into arrays of the field's type.
	 */
	static Object create(String xmlName, Object... fieldsAndValues) {
		Object object = WebServiceTransport.fromXml("<" + xmlName + "/>");
		for (int i = 0; i + 1 < fieldsAndValues.length; i += 2) {
			Object value = fieldsAndValues[i + 1];
			if (value == null) {
				continue;
			}
			Field field = field(object.getClass(), (String) fieldsAndValues[i]);
			if (field == null) {
				continue;
			}
			if (value instanceof Object[] && field.getType().isArray()) {
				Object[] items = (Object[]) value;
				Object array = Array.newInstance(field.getType().getComponentType(), items.length);
				for (int j = 0; j < items.length; j++) {
					Array.set(array, j, items[j]);
				}
				value = array;
			}
			try {
				field.set(object, value);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return object;
	}

	static Object get(Object object, String name) {
		if (object == null) {
			return null;
		}
		try {
			Field field = field(object.getClass(), name);
			return field == null ? null : field.get(object);
		} catch (IllegalArgumentException | IllegalAccessException e) {
			return null;
		}
	}

	/**
	 * Text value of an enumeration of the client (its getValue()), or the object itself.
	 */
	private static Object value(Object enumeration) {
		if (enumeration == null) {
			return null;
		}
		try {
			return enumeration.getClass().getMethod("getValue").invoke(enumeration);
		} catch (ReflectiveOperationException e) {
			return enumeration;
		}
	}

	private static Field field(Class<?> type, String name) {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		return null;
	}

	private static Response answer(Object result) {
		return Response.xml(WebServiceTransport.toXml(result));
	}

	private static Response fault(String fault, String code, String message) {
		return new Response(500, WebServiceTransport.CONTENT_TYPE, ("<" + fault + "><code>" + AccountStore.escapeXml(code)
				+ "</code><message>" + AccountStore.escapeXml(message) + "</message></" + fault + ">")
				.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}
}
