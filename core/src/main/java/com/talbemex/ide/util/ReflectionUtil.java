package com.talbemex.ide.util;

import java.io.File;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class ReflectionUtil {

	private static final String EXCLAMATION = "!";
	private static final String FILE = "file:";
	private static final String DOT = ".";
	private static final String PATH_SEPARATOR = "/";
	private static final String JAR = "jar";

	/**
	 * Needs a public constructor taking exactly constructorArgumentClass; reflective failures
	 * propagate to the caller.
	 */
	public static <T> T newObject(Class<T> cls, Object constructorArgument, Class constructorArgumentClass) throws Exception {
		Constructor constructor = cls.getConstructor(constructorArgumentClass);
		return (T) constructor.newInstance(constructorArgument);
	}

	/**
	 * Returns the names of all classes that exist in the specified package
	 *
	 * @param classPackage the package
	 * @param absolutePath whether the package is located absolutely or relative in the classpath
	 *
	 * @return the fully qualified class names
	 */
	public static List<String> getClassNamesFromPackage(String classPackage, boolean absolutePath) throws Exception {

		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();

		List<String> names = new ArrayList<>();

		String packageName = classPackage.replace(DOT, PATH_SEPARATOR);
		URL packageURL = null;

		if (absolutePath) {

			// In absolute mode the package is looked up under "src" relative to the working
			// directory, not on the classpath.
			Path resourceDirectory = Paths.get("src", packageName.split(PATH_SEPARATOR));

			packageURL = resourceDirectory.toUri().toURL();
		} else {
			packageURL = classLoader.getResource(packageName);
		}

		if (packageURL != null) {

			if (packageURL.getProtocol().equals(JAR)) {

				String jarFileName;
				Enumeration<JarEntry> jarEntries;
				String entryName;

				// build jar file name, then loop through zipped entries
				jarFileName = URLDecoder.decode(packageURL.getFile(), StandardCharsets.UTF_8.toString());
				// A jar URL path looks like "file:/x/lib.jar!/com/pkg", so the jar path is the
				// text after "file:" and before the first "!".
				jarFileName = jarFileName.substring(FILE.length(), jarFileName.indexOf(EXCLAMATION));

				try (JarFile jarFile = new JarFile(jarFileName)) {

					int len = packageName.length();

					jarEntries = jarFile.entries();

					while (jarEntries.hasMoreElements()) {

						JarEntry jarEntry = jarEntries.nextElement();
						entryName = jarEntry.getName();

						// only files directly inside the package folder
						if (!jarEntry.isDirectory() && entryName.startsWith(packageName) && (entryName.lastIndexOf(PATH_SEPARATOR) == len)) {
							// Slashes become dots and the text from the last dot on is cut, so
							// "com/pkg/A.class" yields "com.pkg.A".
							names.add(entryName.replace(PATH_SEPARATOR, DOT).substring(0,entryName.lastIndexOf(DOT)));
						}
					}
				}
			} else {
				// loop through files in classpath
				File folder = new File(new URI(packageURL.toString()).getPath());
				File[] entries = folder.listFiles();
				if (entries != null) {

					// Sorting makes the returned order stable across file systems; jar entries
					// keep the jar's own order.
					Arrays.sort(entries);

					for (File entry : entries) {

						if (entry.isDirectory()) {
							continue;
						}
						String entryName = entry.getName();
						// Every file is listed, subdirectories excluded; a name without a dot
						// makes substring throw because lastIndexOf returns -1.
						names.add(classPackage+ DOT +entryName.substring(0,entryName.lastIndexOf(DOT)));
					}
				}
			}
		}
		return names;
	}
}
