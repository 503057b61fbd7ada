/*
 * Builds a new zip archive from a list of entries and reports progress and cancellation through an
 * IProgressMonitor. Callers fill ZipFileEntry objects, each pairing a path on disk with a name
 * inside the archive, and then call zip. zip starts, increments and ends the monitor itself. It
 * streams each file through a fixed-size buffer into the archive and adds directory entries as
 * empty named entries.
 */
package com.talbemex.ide.util;

import com.talbemex.ide.core.IProgressMonitor;
import com.talbemex.ide.core.Messages;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Class that handles creating a zip file
 */
public class ZipFiles {

    /**
     * Class that contains entries that will get written to the zip file
     */
    public static class ZipFileEntry {

        /**
         * Source path on disk, opened with FileInputStream; it is never read for directory
         * entries.
         */
        private String filename;
        /**
         * Name the entry gets inside the archive; ZipEntry treats a name that ends in a slash as a
         * directory.
         */
        private String zipFilename;
        /**
         * When true, zip writes an entry with no content under zipFilename.
         */
        private boolean directory;

        public ZipFileEntry() {
        }

        public ZipFileEntry(String filename, String zipFilename) {
            this.filename = filename;
            this.zipFilename = zipFilename;
        }

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public String getZipFilename() {
            return zipFilename;
        }

        public void setZipFilename(String zipFilename) {
            this.zipFilename = zipFilename;
        }

        public boolean isDirectory() {
            return directory;
        }

        public void setDirectory(boolean directory) {
            this.directory = directory;
        }
    }

    public static final String ZIP_EXT = ".zip";

    public static final int BUFFER = 2048;

    protected IProgressMonitor monitor;

    public ZipFiles(IProgressMonitor monitor) {
        this.monitor = monitor;
    }

    /**
     * Zips up the files specified in fileList into the zip specified by zipFile
     *
     * @param zipFile the zip file to create
     * @param fileList the entries to write
     * @throws IOException
     */
    public void zip(File zipFile, List<ZipFileEntry> fileList) throws IOException {
        // Total is one more than the entry count, because the first step is consumed straight
        // away. For example, three entries give four steps: one for setup and one per entry
        // written.
        monitor.start(fileList.size() + 1);
        try {
            monitor.increment(1);

            BufferedInputStream origin = null;

            File parentDirectory = zipFile.getParentFile();
            // Missing parent folders are created first, because FileOutputStream does not create
            // them.
            if (parentDirectory != null && !parentDirectory.exists()) {
                parentDirectory.setWritable(true);
                parentDirectory.mkdirs();
            }

            // Try-with-resources closes these in reverse order, so the zip stream writes its
            // trailing directory before the checksum and file streams close.
            try (FileOutputStream dest = new FileOutputStream(zipFile);
                 CheckedOutputStream checksum = new CheckedOutputStream(dest, new Adler32());
                 ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(checksum))) {

                byte[] data = new byte[BUFFER];

                for (ZipFileEntry zipFileEntry : fileList) {
                    // Cancelling stops the loop, but the archive is still closed normally and
                    // keeps the entries written so far.
                    if (monitor.isCanceled()) {
                        break;
                    } else if (zipFileEntry.isDirectory()) {
                        out.putNextEntry(new ZipEntry(zipFileEntry.getZipFilename()));
                    } else {
                        monitor.setTaskName(Messages.bind(Messages.lbl_compressing_file, zipFileEntry.getZipFilename()));

                        try (FileInputStream fi = new FileInputStream(zipFileEntry.getFilename())) {
                            origin = new BufferedInputStream(fi, BUFFER);

                            try {
                                ZipEntry entry = new ZipEntry(zipFileEntry.getZipFilename());

                                try {
                                    out.putNextEntry(entry);

                                    int count;

                                    // Copies up to BUFFER bytes per read; the last chunk can be
                                    // shorter, and read returns -1 at end of file.
                                    while ((count = origin.read(data, 0, BUFFER)) != -1) {
                                        out.write(data, 0, count);
                                    }
                                } catch (Exception e) {
                                    // A failure while writing is logged at debug level and
                                    // rethrown. This aborts the whole zip, while the enclosing
                                    // finally blocks still close the streams and end the monitor.
                                    Log.debug(ExceptionUtils.getStackTrace(e));
                                    throw e;
                                }
                            } finally {
                                origin.close();
                            }
                        } catch (FileNotFoundException fe) {
                            // missing files are skipped without advancing the progress
                            Log.debug(ExceptionUtils.getStackTrace(fe));
                            continue;
                        }
                    }

                    // Reached for directory entries and for fully copied files, each counting as
                    // one progress step.
                    monitor.increment(1);
                }
            }
        } finally {
            // Runs even when an IOException escapes, so the monitor is ended on every exit path.
            monitor.end();
        }
    }

}
