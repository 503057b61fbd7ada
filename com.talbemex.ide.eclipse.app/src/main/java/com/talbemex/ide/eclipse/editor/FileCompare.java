/*
 * Compare editor input that sets the editable workspace file on the left against read-only bytes
 * loaded from a file on disk on the right. The constructor reads those bytes at once and can
 * delete the disk file afterwards. prepareCompareInput later pairs the two sides in a DiffNode.
 */
package com.talbemex.ide.eclipse.editor;

import com.talbemex.ide.util.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.compare.BufferedContent;
import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.IEditableContent;
import org.eclipse.compare.ITypedElement;
import org.eclipse.compare.structuremergeviewer.DiffNode;
import org.eclipse.compare.structuremergeviewer.ICompareInput;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.team.ui.synchronize.SaveableCompareEditorInput;
import org.eclipse.ui.IWorkbenchPage;

public class FileCompare extends SaveableCompareEditorInput {

	private String filenameTwo;
	private String labelTwo;
	private byte[] contentTwo;
	private ITypedElement itemOne;
	private CompareItem itemTwo;
	private IFile file;

	/**
	 * In-memory compare side over a fixed byte array; getContents builds a new stream on every
	 * call, so the content can be read more than once.
	 */
	class CompareItem extends BufferedContent implements ITypedElement, IEditableContent {

		private String name;
		private byte[] content;
		private boolean editable;

		CompareItem(String name, byte[] content, boolean editable) {
			this.name = name;
			this.content = content;
			this.editable = editable;
		}

		@Override
		public InputStream getContents() throws CoreException {
			return createStream();
		}

		@Override
		protected InputStream createStream() throws CoreException {
			return new ByteArrayInputStream(content);
		}

		public Image getImage() {
			return null;
		}

		public String getName() {
			return name;
		}

		public String getType() {
			// The fixed type "txt" makes the compare framework treat this side as text.
			return "txt";
		}

		public boolean isEditable() {
			return editable;
		}

		public ITypedElement replace(ITypedElement original, ITypedElement replacement) {
			// Replacement is not supported, so this always returns null.
			return null;
		}
	}

	public FileCompare(IWorkbenchPage page, String labelOne, IFile file, String labelTwo, String filename, boolean delete) throws Exception {
		super(new CompareConfiguration(), page);

		this.file = file;

		this.filenameTwo = filename;
		try {
			// The content is read before the finally block runs, so the bytes are kept even when
			// the file is deleted.
			contentTwo = FileUtil.readFile(filenameTwo);
		} finally {
			if (delete) {
				File temp = new File(filename);
				// Runs even when reading failed; if the file cannot be deleted now, deletion waits
				// until the JVM exits.
				if (!temp.delete()) {
					temp.deleteOnExit();
				}
			}
		}

		CompareConfiguration config = getCompareConfiguration();
		// Only the workspace side may be edited; the loaded copy stays fixed.
		config.setLeftEditable(true);
		config.setRightEditable(false);

		this.labelTwo = labelTwo;
		config.setRightLabel(labelTwo);
		config.setLeftLabel(labelOne);
	}

	/**
	 * Input change events are suppressed.
	 */
	@Override
	protected void fireInputChange() {
	}

	@Override
	protected ICompareInput prepareCompareInput(IProgressMonitor pm) throws InvocationTargetException, InterruptedException {
		itemOne = createFileElement(file);
		// The right side is named labelTwo and is never editable, matching the configuration set
		// in the constructor.
		itemTwo = new CompareItem(labelTwo, contentTwo, false);

		DiffNode diffNode = new DiffNode(itemOne, itemTwo);
		return diffNode;
	}

	public IFile getFile() {
		return file;
	}
}
