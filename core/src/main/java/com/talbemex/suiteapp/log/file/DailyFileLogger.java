package com.talbemex.suiteapp.log.file;

import com.google.gson.Gson;
import com.talbemex.ide.core.sdf.services.SuiteCloudSettingsService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import org.apache.commons.io.FileUtils;

/**
 * Appends log entries, one JSON object per line, to a file of the current day in the "logs"
 * folder of the SuiteCloud home folder, e.g. logs/sdk-1.0-2024-05-31.log. A null SDK version is
 * left out of the file name.
 */
public class DailyFileLogger {

  private static final String LOGS_FOLDER = "logs";
  private static final String FILE_PREFIX = "sdk";
  private static final String FILE_EXTENSION = ".log";

  private final String sdkVersion;

  public DailyFileLogger(String sdkVersion) {
    this.sdkVersion = sdkVersion;
  }

  /**
   * synchronized orders writes through this instance only. Two instances can still interleave
   * lines in the same file.
   */
  public synchronized void log(LogEntry logEntry) throws Exception {
    File logsFolder = new File(new SuiteCloudSettingsService().getSuiteCloudHomeFolder(), LOGS_FOLDER);
    // LocalDate.now() uses the default time zone and prints as yyyy-MM-dd, so a new file starts at
    // local midnight.
    String fileName = FILE_PREFIX + (sdkVersion == null ? "" : "-" + sdkVersion) + "-" + LocalDate.now() + FILE_EXTENSION;
    String line = new Gson().toJson(logEntry) + System.lineSeparator();
    // Missing parent folders are created, so the logs folder need not exist beforehand.
    FileUtils.writeStringToFile(new File(logsFolder, fileName), line, StandardCharsets.UTF_8, true);
  }
}
