package com.talbemex.ide.core.sdf.services;

import com.talbemex.ide.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

import org.apache.commons.io.FileUtils;

/**
 * File system operations used by the services and command handlers, kept behind one class so
 * that they can be resolved from the dependency containers.
 */
public class FileService {

	public String readFileToString(File file) throws IOException {
		// Always decodes as UTF-8, whatever the platform default charset is.
		return readFileToString(file, StandardCharsets.UTF_8);
	}

	public String readFileToString(File file, Charset charset) throws IOException {
		return FileUtils.readFileToString(file, charset);
	}

	/**
	 * Creates the parent folders when needed and replaces any earlier content.
	 */
	public void writeStringToFile(File file, String content) throws IOException {
		FileUtils.writeStringToFile(file, content, StandardCharsets.UTF_8);
	}

	public boolean deleteQuietly(File file) {
		// Never throws. Returns false when nothing was deleted.
		return FileUtils.deleteQuietly(file);
	}

	public boolean fileExists(File file) {
		// Returns false for folders as well as for missing paths.
		return file.isFile();
	}

	/**
	 * Creates the folder and its missing parents; false when it could not be created or already
	 * existed.
	 */
	public boolean mkdir(File folder) {
		return folder.mkdirs();
	}

	public boolean folderExistsAndReadable(File folder) {
		// Both checks must pass, so an existing folder that cannot be read gives false.
		return folder.isDirectory() && folder.canRead();
	}

	/**
	 * True only for an existing folder without entries.
	 */
	public boolean folderIsEmpty(File folder) {
		return FileUtil.folderIsEmpty(folder);
	}

	/**
	 * Extracts the archive read from the stream into the output folder and closes the stream.
	 */
	public void unzip(InputStream inputStream, File outputFolder) throws Exception {
		FileUtil.unzip(inputStream, outputFolder);
	}

	/**
	 * Files under the folder whose extension is one of the given ones, or all files when
	 * extensions is null.
	 */
	public Collection<File> listFiles(File folder, String[] extensions, boolean recursive) {
		return FileUtils.listFiles(folder, extensions, recursive);
	}

	/**
	 * The path of file below root, e.g. root "/a" and file "/a/b/c" give "b/c"; null when file is
	 * not under root.
	 */
	public String getRelativePath(File root, File file) {
		return FileUtil.getRelativePath(root, file);
	}

	public void copyFile(File source, File destination) throws IOException {
		// Creates the destination's parent folders and overwrites an existing destination file.
		FileUtils.copyFile(source, destination);
	}

	public void copyDirectory(File source, File destination) throws IOException {
		// Merges into an existing destination folder and overwrites files of the same name.
		FileUtils.copyDirectory(source, destination);
	}
}
