/*
 * Stand-in for the account's IDE servlet (/app/ide/ide.nl and its actions: file structure, file
 * import, custom object list and XML, bundles, configurations, script id/key translation, SDF
 * metadata), the project validation, preview and install handlers, the custom record export and
 * the file cabinet upload endpoint. Answers are built from what the account keeps (AccountStore)
 * and from what the request sends; a deploy changes the account, a validation or preview only
 * reports. The custom object form the client browser opens is a plain page.
 */
package com.talbemex.stubs.account;

import com.talbemex.stubs.account.AccountServer.Json;
import com.talbemex.stubs.account.AccountServer.Request;
import com.talbemex.stubs.account.AccountServer.Response;
import com.talbemex.stubs.account.AccountServer.Upload;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the IDE servlet actions and the project handlers for the account of the calling token.
 */
public class IdeServlet {

	private static final String ERROR_LINE = "*** ERROR ***";
	private static final Pattern TAG = Pattern.compile("<customObject\\b([^>]*)/?>");
	private static final Pattern ATTRIBUTE = Pattern.compile("([\\w]+)=\"([^\"]*)\"");
	private static final Pattern PATH = Pattern.compile("<path>([^<]*)</path>");
	private static final Pattern FILE_REFERENCE = Pattern.compile("\\[(/[^\\]\\[]+\\.[A-Za-z0-9]+)\\]");
	private static final Pattern SIMPLE_ELEMENT = Pattern.compile("<(object|file)>([^<]+)</\\1>");

	private final AccountStore store;
	private final SignIn signIn;

	public IdeServlet(AccountStore store, SignIn signIn) {
		this.store = store;
		this.signIn = signIn;
	}

	Response handle(Request request) throws Exception {
		String path = request.path;
		boolean ide = path.equals("/app/ide/ide.nl");
		boolean known = ide || path.endsWith("/ideinstallhandler.nl") || path.endsWith("/idevalidationhandler.nl")
				|| path.endsWith("/idepreviewhandler.nl") || path.endsWith("/fetchcustomrecordwithinstancesxml.nl")
				|| path.contains("filecabinetupload");
		if (!known) {
			return null;
		}
		String[] owner = signIn.owner(request);
		if (owner == null) {
			return ide ? new Response(401, "text/xml; charset=UTF-8", ideError("Invalid login attempt.").getBytes(StandardCharsets.UTF_8))
					: SignIn.invalidLogin();
		}
		String account = owner[0];
		if (path.contains("filecabinetupload")) {
			return upload(request, account);
		}
		if (path.endsWith("/ideinstallhandler.nl")) {
			return Response.text(200, String.join("\n", new ProjectRun(request, account, Mode.DEPLOY).run()));
		}
		if (path.endsWith("/idevalidationhandler.nl")) {
			return Response.text(200, String.join("\n", new ProjectRun(request, account, Mode.VALIDATE).run()));
		}
		if (path.endsWith("/idepreviewhandler.nl")) {
			return Response.text(200, String.join("\n", new ProjectRun(request, account, Mode.PREVIEW).run()));
		}
		if (path.endsWith("/fetchcustomrecordwithinstancesxml.nl")) {
			return customRecordWithInstances(request, account);
		}
		String action = String.valueOf(request.param("action"));
		switch (action) {
			case "ListFileStructure":
				return listFileStructure(request, account);
			case "FetchCustomObjectList":
				return fetchCustomObjectList(request, account);
			case "FetchCustomObjectXml":
				return fetchCustomObjectXml(request, account);
			case "FetchBundleList":
				return fetchBundleList(account);
			case "FetchBundle":
				return fetchBundle(request, account);
			case "FetchConfigurationsList":
				return Response.text(200, String.join("\n", store.listConfigurations(account)));
			case "ImportFiles":
				return importFiles(request, account);
			case "TranslateCustomObjectScriptIdOrKey":
				return translateScriptIdOrKey(request, account);
			case "FetchSuiteAppMetadata":
				return fetchMetadata(request);
			case "RedirectToForm":
				return form(request, account);
			default:
				return Response.xml(ideError("Unknown action: " + action));
		}
	}

	// ---------------------------------------------------------------- IDE responses

	static String ideResult(String result) {
		return "<ide><result><entry><string>result</string><string>" + AccountStore.escapeXml(result)
				+ "</string></entry></result></ide>";
	}

	static String ideError(String error) {
		return "<ide><error>" + AccountStore.escapeXml(error) + "</error></ide>";
	}

	// ---------------------------------------------------------------- file cabinet

	private Response listFileStructure(Request request, String account) throws IOException {
		String path = request.param("path");
		path = path == null ? "" : path.replace('\\', '/').replaceAll("/+$", "");
		File folder = store.fileCabinetFile(account, path);
		if (folder == null || (!path.isEmpty() && !folder.isDirectory())) {
			return Response.xml(ideError("The folder " + path + " does not exist."));
		}
		StringBuilder xml = new StringBuilder();
		if (path.isEmpty()) {
			appendChildren(xml, folder);
		} else {
			// The chain of folders from the root down to the asked one, so that the client builds
			// full paths.
			String[] names = path.substring(1).split("/");
			for (String name : names) {
				xml.append("<folder><name>").append(AccountStore.escapeXml(name)).append("</name>");
			}
			appendChildren(xml, folder);
			for (int i = 0; i < names.length; i++) {
				xml.append("</folder>");
			}
		}
		return Response.xml(ideResult("<media>" + xml + "</media>"));
	}

	private static void appendChildren(StringBuilder xml, File folder) {
		File[] children = folder.listFiles();
		if (children == null) {
			return;
		}
		java.util.Arrays.sort(children);
		for (File child : children) {
			if (child.isFile()) {
				xml.append("<file><name>").append(AccountStore.escapeXml(child.getName())).append("</name></file>");
			}
		}
		for (File child : children) {
			if (child.isDirectory()) {
				xml.append("<folder><name>").append(AccountStore.escapeXml(child.getName())).append("</name>");
				appendChildren(xml, child);
				xml.append("</folder>");
			}
		}
	}

	private Response importFiles(Request request, String account) throws IOException {
		Map<String, byte[]> zip = new LinkedHashMap<>();
		StringBuilder status = new StringBuilder("<status>");
		Matcher matcher = PATH.matcher(String.valueOf(request.param("files")));
		while (matcher.find()) {
			String path = unescapeXml(matcher.group(1)).trim();
			File file = store.fileCabinetFile(account, path);
			boolean loaded = file != null && file.isFile();
			if (loaded) {
				zip.put(AccountStore.FILE_CABINET + path, java.nio.file.Files.readAllBytes(file.toPath()));
			}
			status.append("<result><path>").append(AccountStore.escapeXml(path)).append("</path><loaded>").append(loaded)
					.append("</loaded>").append(loaded ? "" : "<message>The file does not exist in the account.</message>")
					.append("</result>");
		}
		zip.put("status.xml", status.append("</status>").toString().getBytes(StandardCharsets.UTF_8));
		return Response.zip(AccountStore.zip(zip));
	}

	private Response upload(Request request, String account) throws IOException {
		String parentFolder = request.param("parentFolder");
		Upload upload = request.uploads.get("file");
		if (parentFolder == null || !parentFolder.startsWith("/") || upload == null) {
			return Response.json(400, Json.object("error", Json.object("code", "INVALID_REQUEST",
					"message", "A parentFolder starting with / and a file are mandatory.")));
		}
		String parent = parentFolder.replace('\\', '/').replaceAll("/+$", "");
		String name = new File(upload.fileName.replace('\\', '/')).getName();
		boolean created = store.writeFile(account, parent + "/" + name, upload.content);
		return Response.json(200, Json.object(
				"parentFolderId", store.idOf(account, parent),
				"parentFolderName", parent.substring(parent.lastIndexOf('/') + 1),
				"fileId", store.idOf(account, parent + "/" + name),
				"fileName", name,
				"action", created ? "create" : "update"));
	}

	// ---------------------------------------------------------------- custom objects

	private Response fetchCustomObjectList(Request request, String account) throws IOException {
		String appId = request.param("package_root");
		List<String> types = request.params("object_type");
		String contains = request.param("scriptid_contains");
		StringBuilder xml = new StringBuilder("<customObjects>");
		for (String[] object : store.listObjects(account)) {
			boolean matches = (appId == null || appId.equalsIgnoreCase(object[2]))
					&& (types.isEmpty() || types.contains(object[0]))
					&& (contains == null || object[1].contains(contains.toLowerCase()));
			if (matches) {
				xml.append("<customObject package=\"").append(AccountStore.escapeXml(object[2])).append("\" id=\"")
						.append(AccountStore.escapeXml(object[1])).append("\" type=\"").append(AccountStore.escapeXml(object[0]))
						.append("\"/>");
			}
		}
		return Response.xml(ideResult(xml.append("</customObjects>").toString()));
	}

	/**
	 * Zip of status.xml and the XML (and companion files) of each asked object or configuration.
	 */
	private Response fetchCustomObjectXml(Request request, String account) throws IOException {
		Map<String, byte[]> zip = new LinkedHashMap<>();
		StringBuilder status = new StringBuilder("<Status>");
		List<String[]> objects = store.listObjects(account);
		Matcher tags = TAG.matcher(String.valueOf(request.param("custom_objects")));
		while (tags.find()) {
			Map<String, String> attributes = attributes(tags.group(1));
			String id = attributes.getOrDefault("id", "");
			String type = attributes.getOrDefault("type", "");
			String appId = attributes.getOrDefault("package", "");
			String message = null;
			File configuration = store.configurationFile(account, type);
			if (!type.isEmpty() && id.equalsIgnoreCase("ALL_" + type) && configuration.isFile()) {
				zip.put(configuration.getName(), java.nio.file.Files.readAllBytes(configuration.toPath()));
			} else {
				String bareId = id.contains(".") ? id.substring(id.lastIndexOf('.') + 1) : id;
				String[] found = null;
				for (String[] object : objects) {
					if (object[1].equalsIgnoreCase(bareId) && (type.isEmpty() || object[0].equalsIgnoreCase(type))
							&& (appId.isEmpty() || appId.equalsIgnoreCase(object[2]))) {
						found = object;
					}
				}
				if (found == null) {
					message = "The object " + id + " of type " + type + " does not exist in the account.";
				} else {
					File xml = new File(found[3]);
					String base = xml.getName().substring(0, xml.getName().length() - 4);
					File[] companions = xml.getParentFile().listFiles((dir, name) -> name.startsWith(base + "."));
					for (File file : companions == null ? new File[0] : companions) {
						zip.put(file.getName(), java.nio.file.Files.readAllBytes(file.toPath()));
					}
					type = found[0];
				}
			}
			status.append("<customObject id=\"").append(AccountStore.escapeXml(id)).append("\" type=\"")
					.append(AccountStore.escapeXml(type)).append("\" package=\"").append(AccountStore.escapeXml(appId))
					.append("\"><result><code>").append(message == null ? "SUCCESS" : "FAILED").append("</code><message>")
					.append(AccountStore.escapeXml(message == null ? "The object was imported." : message))
					.append("</message></result></customObject>");
		}
		zip.put("status.xml", status.append("</Status>").toString().getBytes(StandardCharsets.UTF_8));
		return Response.zip(AccountStore.zip(zip));
	}

	/**
	 * The key (internal id) of an object's scriptid, or the scriptid of a key.
	 */
	private Response translateScriptIdOrKey(Request request, String account) throws IOException {
		String scriptId = request.param("scriptid");
		String key = request.param("id");
		for (String[] object : store.listObjects(account)) {
			if (scriptId != null && object[1].equalsIgnoreCase(scriptId)) {
				return Response.xml(ideResult(String.valueOf(store.idOf(account, "@" + object[1]))));
			}
			if (key != null && String.valueOf(store.idOf(account, "@" + object[1])).equals(key)) {
				return Response.xml(ideResult(object[1]));
			}
		}
		return Response.xml(ideResult(""));
	}

	/**
	 * The account's form of a custom object, which the client browser opens: a plain page naming
	 * the object, with the XML the account keeps for it (none for a new object).
	 */
	private Response form(Request request, String account) throws IOException {
		String scriptId = request.param("scriptid");
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><body><h3>")
				.append(AccountStore.escapeXml(request.param("recordtype") + " " + (scriptId == null ? "(new)" : scriptId))).append("</h3>");
		for (String[] object : store.listObjects(account)) {
			if (object[1].equalsIgnoreCase(String.valueOf(scriptId))) {
				html.append("<pre>").append(AccountStore.escapeXml(new String(java.nio.file.Files.readAllBytes(
						new File(object[3]).toPath()), StandardCharsets.UTF_8))).append("</pre>");
			}
		}
		return new Response(200, "text/html; charset=UTF-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
	}

	private Response customRecordWithInstances(Request request, String account) throws IOException {
		String scriptId = request.param("scriptid");
		String appId = request.param("appid");
		for (String[] object : store.listObjects(account)) {
			if (object[0].equals("customrecordtype") && object[1].equalsIgnoreCase(String.valueOf(scriptId))
					&& (appId == null || appId.equalsIgnoreCase(object[2]))) {
				Map<String, byte[]> zip = new LinkedHashMap<>();
				zip.put(object[1] + ".xml", java.nio.file.Files.readAllBytes(new File(object[3]).toPath()));
				return Response.zip(AccountStore.zip(zip));
			}
		}
		return Response.xml(ideError("The custom record " + scriptId + " does not exist in the account."));
	}

	/**
	 * The SDF metadata files kept for an engine version in <folder>/SdfMetadata/<version>/.
	 */
	private Response fetchMetadata(Request request) throws IOException {
		String version = String.valueOf(request.param("version"));
		File folder = new File(new File(store.getRoot(), "SdfMetadata"), version);
		if (version.contains("/") || version.contains("\\") || !folder.isDirectory()) {
			return Response.xml(ideError("No SDF metadata is available for version " + version + "."));
		}
		Map<String, byte[]> zip = new LinkedHashMap<>();
		AccountStore.addFolder(zip, folder, "");
		return Response.zip(AccountStore.zip(zip));
	}

	// ---------------------------------------------------------------- bundles

	private Response fetchBundleList(String account) throws IOException {
		StringBuilder xml = new StringBuilder("<bundledescriptors>");
		for (String[] bundle : store.listBundles(account)) {
			xml.append("<bundledescriptor><bundleId>").append(AccountStore.escapeXml(bundle[0])).append("</bundleId><name>")
					.append(AccountStore.escapeXml(bundle[1])).append("</name></bundledescriptor>");
		}
		return Response.xml(ideResult(xml.append("</bundledescriptors>").toString()));
	}

	private Response fetchBundle(Request request, String account) throws IOException {
		String bundleId = String.valueOf(request.param("bundleid"));
		File folder = store.bundleFolder(account, bundleId);
		if (bundleId.contains("/") || bundleId.contains("\\") || !folder.isDirectory()) {
			return Response.xml(ideError("The bundle " + bundleId + " does not exist in the account."));
		}
		Map<String, byte[]> zip = new LinkedHashMap<>();
		AccountStore.addFolder(zip, folder, "");
		long objects = zip.keySet().stream().filter(name -> name.startsWith(AccountStore.OBJECTS + "/")).count();
		long files = zip.keySet().stream().filter(name -> name.startsWith(AccountStore.FILE_CABINET + "/")).count();
		zip.put("status.xml", ("<status><objects>" + summary(objects) + "</objects><files>" + summary(files) + "</files></status>")
				.getBytes(StandardCharsets.UTF_8));
		return Response.zip(AccountStore.zip(zip));
	}

	private static String summary(long count) {
		return "<summary><totalimportedcount>" + count + "</totalimportedcount><warningcount>0</warningcount></summary><warnings></warnings>";
	}

	// ---------------------------------------------------------------- deploy, validate, preview

	private enum Mode {
		DEPLOY, VALIDATE, PREVIEW
	}

	/**
	 * One validation, preview or deployment of the project zip sent as "mediafile".
	 */
	private final class ProjectRun {
		private final Request request;
		private final String account;
		private final Mode mode;
		private final List<String> lines = new ArrayList<>();
		private final List<String> errors = new ArrayList<>();
		private final List<String> warnings = new ArrayList<>();

		ProjectRun(Request request, String account, Mode mode) {
			this.request = request;
			this.account = account;
			this.mode = mode;
		}

		List<String> run() throws IOException {
			Upload media = request.uploads.get("mediafile");
			if (media == null) {
				errors.add("No project was sent.");
				return finish();
			}
			Map<String, byte[]> entries = project(AccountStore.unzip(media.content));
			byte[] manifest = entries.get("manifest.xml");
			if (manifest == null) {
				errors.add("The project has no manifest.xml.");
				return finish();
			}
			String manifestXml = new String(manifest, StandardCharsets.UTF_8);
			String appId = "";
			if (manifestXml.contains("SUITEAPP")) {
				appId = (element(manifestXml, "publisherid") + "." + element(manifestXml, "projectid")).toLowerCase();
			}
			List<String> deployPaths = deployPaths(entries.get("deploy.xml"));
			boolean applyPrefs = "T".equals(request.param("applyinstallprefs"));
			String accountSpecificValues = request.param("accountspecificvalues");

			Map<String, byte[]> files = new LinkedHashMap<>();
			Map<String, byte[]> objects = new LinkedHashMap<>();
			Map<String, byte[]> configurations = new LinkedHashMap<>();
			for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
				String name = entry.getKey();
				if (!isDeployed(deployPaths, name)) {
					continue;
				}
				if (name.startsWith(AccountStore.FILE_CABINET + "/")) {
					files.put(name.substring(AccountStore.FILE_CABINET.length()), entry.getValue());
				} else if (name.startsWith(AccountStore.OBJECTS + "/")) {
					objects.put(name, entry.getValue());
				} else if (name.startsWith(AccountStore.CONFIGURATIONS + "/") && name.endsWith(".xml")) {
					configurations.put(name.substring(name.lastIndexOf('/') + 1), entry.getValue());
				}
			}
			checkManifestDependencies(manifestXml, files, objects);
			List<String[]> existing = store.listObjects(account);
			lines.add((mode == Mode.DEPLOY ? "Begin deployment" : mode == Mode.VALIDATE ? "Begin validation" : "Begin preview")
					+ (appId.isEmpty() ? "" : " of " + appId));
			for (Map.Entry<String, byte[]> object : objects.entrySet()) {
				String xml = new String(object.getValue(), StandardCharsets.UTF_8);
				if (!object.getKey().endsWith(".xml")) {
					continue;
				}
				String[] typeAndId = AccountStore.typeAndScriptId(xml);
				if (typeAndId == null) {
					errors.add(object.getKey() + ": the object has no scriptid.");
					continue;
				}
				String fileName = object.getKey().substring(object.getKey().lastIndexOf('/') + 1);
				if (!fileName.equalsIgnoreCase(typeAndId[1] + ".xml")) {
					errors.add(object.getKey() + ": the file name must be the scriptid " + typeAndId[1] + " followed by .xml.");
				}
				checkReferences(object.getKey(), xml, files);
				if (xml.contains("[ACCOUNT_SPECIFIC_VALUE]")) {
					String message = object.getKey() + ": the object contains account-specific values.";
					if ("WARNING".equalsIgnoreCase(accountSpecificValues)) {
						warnings.add(message);
					} else {
						errors.add(message);
					}
				}
				boolean exists = existing.stream().anyMatch(o -> o[0].equals(typeAndId[0]) && o[1].equals(typeAndId[1]));
				lines.add(verb(exists ? "Update object -- " : "Create object -- ") + typeAndId[1] + " (" + typeAndId[0] + ")");
			}
			for (String path : files.keySet()) {
				File current = store.fileCabinetFile(account, path);
				if (current == null) {
					errors.add("~/FileCabinet" + path + ": the path leaves the file cabinet.");
					continue;
				}
				lines.add(verb(current.exists() ? "Update file -- ~/FileCabinet" : "Upload file -- ~/FileCabinet") + path);
			}
			for (String configuration : configurations.keySet()) {
				lines.add(verb("Update account configuration -- ") + configuration);
			}
			if (applyPrefs && entries.containsKey("InstallationPreferences/hiding.xml")) {
				lines.add("Apply installation preferences");
			}
			if (errors.isEmpty() && mode == Mode.DEPLOY) {
				File objectsFolder = store.objectsFolder(account, appId);
				for (Map.Entry<String, byte[]> object : objects.entrySet()) {
					String fileName = object.getKey().substring(object.getKey().lastIndexOf('/') + 1);
					AccountStore.write(new File(objectsFolder, fileName), object.getValue());
				}
				for (Map.Entry<String, byte[]> file : files.entrySet()) {
					store.writeFile(account, file.getKey(), file.getValue());
				}
				for (Map.Entry<String, byte[]> configuration : configurations.entrySet()) {
					AccountStore.write(new File(new File(store.account(account), AccountStore.CONFIGURATIONS), configuration.getKey()),
							configuration.getValue());
				}
			}
			return finish();
		}

		/**
		 * What a deployment does is only checked by a validation and announced by a preview.
		 */
		private String verb(String line) {
			return mode == Mode.DEPLOY ? line : mode == Mode.VALIDATE ? "Validate: " + line : "Preview: " + line;
		}

		private List<String> finish() {
			for (String warning : warnings) {
				lines.add("WARNING -- " + warning);
			}
			if (!errors.isEmpty()) {
				lines.add(ERROR_LINE);
				lines.addAll(errors);
				lines.add(mode == Mode.DEPLOY ? "Installation FAILED" : mode == Mode.VALIDATE ? "Validation FAILED" : "Preview FAILED");
			} else {
				lines.add(mode == Mode.DEPLOY ? "Installation COMPLETE" : mode == Mode.VALIDATE ? "Validation PASSED" : "Preview COMPLETE");
			}
			return lines;
		}

		/**
		 * Files such as [/SuiteScripts/a.js] named in an object must come with the project or be
		 * in the account already.
		 */
		private void checkReferences(String objectName, String xml, Map<String, byte[]> files) throws IOException {
			Matcher matcher = FILE_REFERENCE.matcher(xml);
			while (matcher.find()) {
				String path = matcher.group(1);
				File inAccount = store.fileCabinetFile(account, path);
				if (!files.containsKey(path) && (inAccount == null || !inAccount.isFile())) {
					errors.add(objectName + ": the file " + path + " is neither in the project nor in the account.");
				}
			}
		}

		/**
		 * Objects and files that the manifest names as dependencies must be in the account (or come
		 * with the project).
		 */
		private void checkManifestDependencies(String manifestXml, Map<String, byte[]> files, Map<String, byte[]> objects)
				throws IOException {
			int start = manifestXml.indexOf("<dependencies>");
			int end = manifestXml.indexOf("</dependencies>");
			if (start < 0 || end < start) {
				return;
			}
			List<String[]> existing = store.listObjects(account);
			Matcher matcher = SIMPLE_ELEMENT.matcher(manifestXml.substring(start, end));
			while (matcher.find()) {
				String value = matcher.group(2).trim();
				if (matcher.group(1).equals("file")) {
					File inAccount = store.fileCabinetFile(account, value);
					if (!files.containsKey(value) && (inAccount == null || !inAccount.isFile())) {
						errors.add("manifest.xml: the file " + value + " is missing in the account.");
					}
				} else {
					String scriptId = value.toLowerCase();
					boolean inProject = objects.keySet().stream().anyMatch(name -> name.toLowerCase().endsWith("/" + scriptId + ".xml"));
					if (!inProject && existing.stream().noneMatch(o -> o[1].equals(scriptId))) {
						errors.add("manifest.xml: the object " + value + " is missing in the account.");
					}
				}
			}
		}
	}

	/**
	 * Entries of a project zip relative to its manifest.xml (the zip may hold the project folder).
	 */
	private static Map<String, byte[]> project(Map<String, byte[]> entries) {
		String prefix = "";
		for (String name : entries.keySet()) {
			if (name.equals("manifest.xml") || name.endsWith("/manifest.xml")) {
				String candidate = name.substring(0, name.length() - "manifest.xml".length());
				if (prefix.isEmpty() || candidate.length() < prefix.length()) {
					prefix = candidate;
				}
				if (candidate.isEmpty()) {
					break;
				}
			}
		}
		Map<String, byte[]> project = new LinkedHashMap<>();
		for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
			if (entry.getKey().startsWith(prefix)) {
				project.put(entry.getKey().substring(prefix.length()), entry.getValue());
			}
		}
		return project;
	}

	/**
	 * Paths of deploy.xml such as ~/FileCabinet/* or ~/Objects/a.xml, without "~/"; empty when the
	 * project has no deploy.xml (then everything is deployed).
	 */
	private static List<String> deployPaths(byte[] deployXml) {
		List<String> paths = new ArrayList<>();
		if (deployXml != null) {
			Matcher matcher = PATH.matcher(new String(deployXml, StandardCharsets.UTF_8));
			while (matcher.find()) {
				paths.add(unescapeXml(matcher.group(1)).trim().replaceFirst("^~/", ""));
			}
		}
		return paths;
	}

	private static boolean isDeployed(List<String> deployPaths, String name) {
		if (deployPaths.isEmpty()) {
			return true;
		}
		for (String path : deployPaths) {
			if (path.endsWith("/*") ? name.startsWith(path.substring(0, path.length() - 1)) : name.equals(path)) {
				return true;
			}
		}
		return false;
	}

	private static Map<String, String> attributes(String text) {
		Map<String, String> attributes = new LinkedHashMap<>();
		Matcher matcher = ATTRIBUTE.matcher(text);
		while (matcher.find()) {
			attributes.put(matcher.group(1), unescapeXml(matcher.group(2)));
		}
		return attributes;
	}

	private static String element(String xml, String name) {
		Matcher matcher = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
		return matcher.find() ? matcher.group(1).trim() : "";
	}

	static String unescapeXml(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}
}
