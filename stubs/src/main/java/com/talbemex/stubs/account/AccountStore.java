/*
 * Stand-in for the hosted account's storage: each account's file cabinet, custom objects, account
 * configuration and bundles, kept as plain files in <folder>/<account id>/ in the layout of a
 * project (FileCabinet/, Objects/, AccountConfiguration/, SuiteApps/<app id>/Objects/,
 * Bundles/<bundle id>/ with Bundles/<bundle id>.name holding the bundle's name). SDF metadata
 * for the IDE is read from <folder>/SdfMetadata/<engine version>/.
 */
package com.talbemex.stubs.account;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Files, objects, configurations and bundles of the accounts, with the internal ids the account
 * gives its folders and files.
 */
public class AccountStore {

	static final String FILE_CABINET = "FileCabinet";

	/** The file cabinet's system folders, which every account has under these internal ids. */
	private static final Map<String, Integer> SYSTEM_FOLDERS = new LinkedHashMap<String, Integer>();

	static {
		String[] paths = { "/SuiteScripts", "/SuiteApps", "/SuiteBundles", "/Web Site Hosting Files", "/Templates", "/Images",
				"/Templates/E-mail Templates", "/Templates/Marketing Templates" };
		int[] ids = { -15, -19, -16, -100, -9, -4, -6, -5 };
		for (int i = 0; i < paths.length; i++) {
			SYSTEM_FOLDERS.put(paths[i], ids[i]);
		}
	}
	static final String OBJECTS = "Objects";
	static final String CONFIGURATIONS = "AccountConfiguration";
	static final String SUITEAPPS = "SuiteApps";
	static final String BUNDLES = "Bundles";

	private static final Pattern SCRIPT_ID = Pattern.compile("<([A-Za-z_]+)[^>]*\\sscriptid=\"([^\"]+)\"");

	private final File root;

	public AccountStore(File root) {
		this.root = root;
		root.mkdirs();
	}

	File getRoot() {
		return root;
	}

	File account(String accountId) {
		File account = new File(root, accountId.toUpperCase());
		account.mkdirs();
		return account;
	}

	// ---------------------------------------------------------------- file cabinet

	/**
	 * The file or folder at a file cabinet path such as /SuiteScripts/a.js, or null when the path
	 * leaves the file cabinet.
	 */
	File fileCabinetFile(String accountId, String path) throws IOException {
		File fileCabinet = new File(account(accountId), FILE_CABINET);
		File file = new File(fileCabinet, path.replace('\\', '/'));
		return file.getCanonicalPath().startsWith(fileCabinet.getCanonicalPath()) ? file : null;
	}

	String fileCabinetPath(String accountId, File file) throws IOException {
		String base = new File(account(accountId), FILE_CABINET).getCanonicalPath();
		return file.getCanonicalPath().substring(base.length()).replace(File.separatorChar, '/');
	}

	/**
	 * Writes a file, making its parent folders; returns true when it was created rather than
	 * updated.
	 */
	boolean writeFile(String accountId, String path, byte[] content) throws IOException {
		File file = fileCabinetFile(accountId, path);
		if (file == null) {
			throw new IOException("Invalid file cabinet path: " + path);
		}
		boolean created = !file.exists();
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content);
		idOf(accountId, fileCabinetPath(accountId, file.getParentFile()));
		idOf(accountId, path);
		return created;
	}

	/**
	 * Internal id of a file cabinet path, given on first use and kept in ids.properties.
	 */
	synchronized int idOf(String accountId, String path) throws IOException {
		if (SYSTEM_FOLDERS.containsKey(path)) {
			return SYSTEM_FOLDERS.get(path);
		}
		Properties ids = loadIds(accountId);
		String key = path.isEmpty() ? "/" : path;
		String id = ids.getProperty(key);
		if (id == null) {
			id = String.valueOf(ids.size() + 100);
			ids.setProperty(key, id);
			try (OutputStream os = new FileOutputStream(new File(account(accountId), "ids.properties"))) {
				ids.store(os, "internal ids of file cabinet paths");
			}
		}
		return Integer.parseInt(id);
	}

	/**
	 * File cabinet path of an internal id, or null.
	 */
	synchronized String pathOf(String accountId, int id) throws IOException {
		for (Map.Entry<String, Integer> folder : SYSTEM_FOLDERS.entrySet()) {
			if (folder.getValue() == id) {
				return folder.getKey();
			}
		}
		Properties ids = loadIds(accountId);
		for (String path : ids.stringPropertyNames()) {
			if (ids.getProperty(path).equals(String.valueOf(id))) {
				return path;
			}
		}
		return null;
	}

	private Properties loadIds(String accountId) throws IOException {
		Properties ids = new Properties();
		File file = new File(account(accountId), "ids.properties");
		if (file.exists()) {
			try (InputStream is = new FileInputStream(file)) {
				ids.load(is);
			}
		}
		return ids;
	}

	// ---------------------------------------------------------------- custom objects

	/**
	 * Folder holding the objects of a SuiteApp, or of the account itself when appId is empty.
	 */
	File objectsFolder(String accountId, String appId) {
		File account = account(accountId);
		return appId == null || appId.isEmpty() ? new File(account, OBJECTS)
				: new File(new File(new File(account, SUITEAPPS), appId.toLowerCase()), OBJECTS);
	}

	/**
	 * All objects as {type, scriptId, appId, file}.
	 */
	List<String[]> listObjects(String accountId) throws IOException {
		List<String[]> objects = new ArrayList<>();
		addObjects(objects, objectsFolder(accountId, ""), "");
		File suiteApps = new File(account(accountId), SUITEAPPS);
		File[] apps = suiteApps.listFiles(File::isDirectory);
		if (apps != null) {
			for (File app : apps) {
				addObjects(objects, new File(app, OBJECTS), app.getName());
			}
		}
		objects.sort((a, b) -> (a[0] + ":" + a[1]).compareTo(b[0] + ":" + b[1]));
		return objects;
	}

	private void addObjects(List<String[]> objects, File folder, String appId) throws IOException {
		File[] files = folder.listFiles((dir, name) -> name.endsWith(".xml"));
		if (files == null) {
			return;
		}
		for (File file : files) {
			String[] typeAndId = typeAndScriptId(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			if (typeAndId != null) {
				objects.add(new String[] { typeAndId[0], typeAndId[1], appId, file.getPath() });
			}
		}
	}

	/**
	 * Root element name and scriptid attribute of an object's XML, or null when it has none.
	 */
	static String[] typeAndScriptId(String xml) {
		Matcher matcher = SCRIPT_ID.matcher(xml);
		return matcher.find() ? new String[] { matcher.group(1).toLowerCase(), matcher.group(2).toLowerCase() } : null;
	}

	// ---------------------------------------------------------------- configurations

	/**
	 * Configuration ids TYPE:ALL_TYPE of the configuration files (features.xml gives
	 * FEATURES:ALL_FEATURES).
	 */
	List<String> listConfigurations(String accountId) {
		List<String> ids = new ArrayList<>();
		File[] files = new File(account(accountId), CONFIGURATIONS).listFiles((dir, name) -> name.endsWith(".xml"));
		if (files != null) {
			for (File file : files) {
				String type = file.getName().substring(0, file.getName().length() - 4).toUpperCase();
				ids.add(type + ":ALL_" + type);
			}
		}
		Collections.sort(ids);
		return ids;
	}

	File configurationFile(String accountId, String type) {
		return new File(new File(account(accountId), CONFIGURATIONS), type.toLowerCase() + ".xml");
	}

	// ---------------------------------------------------------------- bundles

	/**
	 * Bundles as {id, name}.
	 */
	List<String[]> listBundles(String accountId) throws IOException {
		List<String[]> bundles = new ArrayList<>();
		File[] folders = new File(account(accountId), BUNDLES).listFiles(File::isDirectory);
		if (folders != null) {
			for (File folder : folders) {
				File nameFile = new File(folder.getParentFile(), folder.getName() + ".name");
				String name = nameFile.exists() ? new String(Files.readAllBytes(nameFile.toPath()), StandardCharsets.UTF_8).trim()
						: folder.getName();
				bundles.add(new String[] { folder.getName(), name });
			}
		}
		bundles.sort((a, b) -> a[0].compareTo(b[0]));
		return bundles;
	}

	File bundleFolder(String accountId, String bundleId) {
		return new File(new File(account(accountId), BUNDLES), bundleId);
	}

	// ---------------------------------------------------------------- zip

	static Map<String, byte[]> unzip(byte[] zip) throws IOException {
		Map<String, byte[]> entries = new LinkedHashMap<>();
		try (ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zip))) {
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				if (!entry.isDirectory()) {
					entries.put(entry.getName().replace('\\', '/'), AccountServer.readAll(zis));
				}
			}
		}
		return entries;
	}

	static byte[] zip(Map<String, byte[]> entries) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zos = new ZipOutputStream(out)) {
			for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
				zos.putNextEntry(new ZipEntry(entry.getKey()));
				zos.write(entry.getValue());
				zos.closeEntry();
			}
		}
		return out.toByteArray();
	}

	/**
	 * Adds every file under folder to the entries, named prefix + its relative path.
	 */
	static void addFolder(Map<String, byte[]> entries, File folder, String prefix) throws IOException {
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				addFolder(entries, file, prefix + file.getName() + "/");
			} else {
				entries.put(prefix + file.getName(), Files.readAllBytes(file.toPath()));
			}
		}
	}

	static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	static void write(File file, byte[] content) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content);
	}

	static String escapeXml(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
