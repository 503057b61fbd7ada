/*
 * Extracts each entry of a zip file under a destination folder, skipping an entry only when its
 * full name equals an excluded name. Directory entries become folders, and file entries are copied
 * stream to stream.
 */
package com.talbemex.ide.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;

/**
 * Unpacks a zip file into a folder, leaving out the named entries.
 */
public class UnZipFiles {

	public void unzip(File zipFile, File destination, String[] excludes) throws IOException {
		// A null excludes array excludes nothing.
		List<String> excluded = excludes == null ? Arrays.<String>asList() : Arrays.asList(excludes);
		try (ZipFile zip = new ZipFile(zipFile)) {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				if (excluded.contains(entry.getName())) {
					continue;
				}
				File target = new File(destination, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// Parent folders are created first, since a file entry may come before its
				// directory entry or have none.
				target.getParentFile().mkdirs();
				try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
					IOUtils.copy(in, out);
				}
			}
		}
	}
}
