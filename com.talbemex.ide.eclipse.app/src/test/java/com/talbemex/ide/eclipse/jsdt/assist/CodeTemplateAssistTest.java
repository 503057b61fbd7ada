package com.talbemex.ide.eclipse.jsdt.assist;

import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * A cache reset stops the templates-folder watcher it replaces, even before any completion filled
 * the cache.
 */
public class CodeTemplateAssistTest {

  @Test
  public void resetWithAnEmptyCacheStopsTheRunningWatcher() throws Exception {
    File folder = Files.createTempDirectory("templates").toFile();
    CodeTemplateAssist.WatchCodeTemplateFolder running = new CodeTemplateAssist.WatchCodeTemplateFolder(folder.getPath());
    CodeTemplateAssist.watcher = running;

    CodeTemplateAssist.resetCache();

    try {
      running.stop();
      fail("the replaced watcher is still polling");
    } catch (IllegalStateException stopped) {
    }
  }
}
