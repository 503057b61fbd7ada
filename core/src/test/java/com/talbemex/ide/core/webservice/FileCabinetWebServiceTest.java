package com.talbemex.ide.core.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.account.AccountRole;
import com.talbemex.ide.core.webservice.data.DownloadFileEntry;
import com.talbemex.ide.core.webservice.data.FileEntry;
import com.talbemex.stubs.account.AccountServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The account's file cabinet read through the web services (the account stand-in), as the main
 * plug-in's Project Download lists it.
 */
public class FileCabinetWebServiceTest {

  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  @Test
  public void filesUnderASystemFolderAreListedAtAnyDepthWithTheirFolderPaths() throws Exception {
    File accounts = temp.newFolder("accounts");
    // Two files sit under SuiteScripts at different depths and one under Images. Only the
    // SuiteScripts ones may be listed.
    for (String path : new String[] { "SuiteScripts/top.js", "SuiteScripts/mystore/lib/util.js", "Images/logo.png" }) {
      File file = new File(accounts, "1234567/FileCabinet/" + path);
      file.getParentFile().mkdirs();
      Files.write(file.toPath(), new byte[] { 'x' });
    }
    int port;
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    AccountServer server = new AccountServer(port, accounts);
    server.start();
    System.setProperty("protocol", "http");
    System.setProperty("port", String.valueOf(port));
    try {
      // The account id 1234567 is the folder under accounts that the server reads. Role 3 is made
      // the primary role.
      AccountDetails account = new AccountDetails("localhost", "", "dev@example.com", "secret", "1234567", "Demo",
          "localhost", "localhost", "localhost", "account-uuid", "PRODUCTION");
      account.getRoles().add(new AccountRole("Administrator", 3L));
      account.setPrimaryRoleId(3L);

      // what the Project Download dialog lists, with the folders' fixed ids
      List<FileEntry> files = new CommonFileWebService(new WebServiceContext(account))
          .listFiles(WebServiceHelper.toFolderEntry(new FileCabinet[] { FileCabinet.SUITE_SCRIPTS }), false);
      List<String> names = new ArrayList<>();
      FileEntry util = null;
      for (FileEntry file : files) {
        names.add(file.getFilename());
        // Keeps the entry named util.js for the project-name check below.
        util = file.getName().equals("util.js") ? file : util;
      }
      // Sorted, because the listing order is not part of the check.
      names.sort(null);
      // Filenames run from the system folder down, for files at any depth.
      assertEquals(List.of("SuiteScripts/mystore/lib/util.js", "SuiteScripts/top.js"), names);
      // The first folder below SuiteScripts, mystore, is taken as the project name.
      assertEquals("mystore", new DownloadFileEntry(util).getOriginalProjectName());
    } finally {
      server.stop();
      System.clearProperty("protocol");
      System.clearProperty("port");
    }
  }

  @Test
  public void projectLinkedToASystemFolderItselfUploadsIntoThatFolder() throws Exception {
    File accounts = temp.newFolder("accounts");
    File project = temp.newFolder("demo");
    AccountServer server = startAccount(accounts);
    try {
      // what the main plug-in's Upload sends for a project whose file cabinet folder is SuiteScripts
      UploadFileWebService ws = new UploadFileWebService(new WebServiceContext(account()),
          List.of(uploadEntry(project, "SuiteScripts", "a.js"), uploadEntry(project, "SuiteScripts", "b.js")), "SuiteScripts");
      // The target is the system folder itself, so both files must land directly in SuiteScripts.
      ws.upload();
      ws.getErrors().processException();
      assertTrue(new File(accounts, "1234567/FileCabinet/SuiteScripts/a.js").isFile());
      assertTrue(new File(accounts, "1234567/FileCabinet/SuiteScripts/b.js").isFile());
    } finally {
      server.stop();
      System.clearProperty("protocol");
      System.clearProperty("port");
    }
  }

  /**
   * Project Download with backup, into a workspace folder whose name holds a dot, of a file with no
   * extension that is already in the project: the old copy is kept beside it as its .bak.
   */
  @Test
  public void projectDownloadBacksUpAFileWithoutExtensionBesideIt() throws Exception {
    File accounts = temp.newFolder("accounts");
    File license = new File(accounts, "1234567/FileCabinet/SuiteScripts/LICENSE");
    license.getParentFile().mkdirs();
    Files.write(license.toPath(), "new".getBytes(StandardCharsets.UTF_8));
    // The workspace folder name holds a dot and the file has no extension. The backup name must
    // come from the file name alone.
    File project = new File(temp.newFolder("workspace-1.0"), "demo");
    AccountServer server = startAccount(accounts);
    try {
      WebServiceContext context = new WebServiceContext(account());

      List<DownloadFileEntry> downloads = new ArrayList<>();
      for (FileEntry file : new CommonFileWebService(context)
          .listFiles(WebServiceHelper.toFolderEntry(new FileCabinet[] { FileCabinet.SUITE_SCRIPTS }), false)) {
        DownloadFileEntry download = new DownloadFileEntry(file);
        download.setLocalFileValuesFromFileCabinetValues(project.getAbsolutePath());
        downloads.add(download);
      }
      // The local path derived from the project folder. It is written with "old" so there is a
      // copy to back up.
      File local = new File(downloads.get(0).getLocalFilename());
      local.getParentFile().mkdirs();
      Files.write(local.toPath(), "old".getBytes(StandardCharsets.UTF_8));
      // true asks for the backup before the download overwrites the file.
      new DownloadProjectWebService(context, downloads, true).download();

      assertEquals("new", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
      File backup = new File(local.getParentFile(), "LICENSE.bak");
      // Gives null when there is no backup, so the failure reads as missing rather than as an
      // exception.
      assertEquals("old", backup.exists() ? new String(Files.readAllBytes(backup.toPath()), StandardCharsets.UTF_8) : null);
      // A name cut at the folder's dot must not appear.
      assertFalse(new File(temp.getRoot(), "workspace-1.bak").exists());
    } finally {
      server.stop();
      System.clearProperty("protocol");
      System.clearProperty("port");
    }
  }

  @Test
  public void fileThatCannotBeReadIsReportedAndTheOthersAreUploaded() throws Exception {
    File accounts = temp.newFolder("accounts");
    File project = temp.newFolder("demo");
    AccountServer server = startAccount(accounts);
    try {
      FileEntry gone = uploadEntry(project, "SuiteScripts/demo", "gone.js");
      FileEntry kept = uploadEntry(project, "SuiteScripts/demo", "kept.js");
      // deleted after it was selected
      new File(gone.getLocalFilename()).delete();
      // gone.js was deleted after its entry was built, so its file size is already recorded. The
      // upload has to report it and still send kept.js.
      UploadFileWebService ws = new UploadFileWebService(new WebServiceContext(account()), List.of(gone, kept), "SuiteScripts/demo");
      ws.upload();
      String errors = ws.getErrors().getErrorMessages();
      // Each failed file is listed as a tab, a dash and its relative name, /demo/gone.js here.
      assertTrue(errors, errors.contains("\t- /demo/gone.js") && !errors.contains("kept.js"));
      assertTrue(new File(accounts, "1234567/FileCabinet/SuiteScripts/demo/kept.js").isFile());
    } finally {
      server.stop();
      System.clearProperty("protocol");
      System.clearProperty("port");
    }
  }

  /**
   * Callers stop the server and clear both properties in a finally block.
   */
  private static AccountServer startAccount(File accounts) throws Exception {
    int port;
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    AccountServer server = new AccountServer(port, accounts);
    server.start();
    System.setProperty("protocol", "http");
    System.setProperty("port", String.valueOf(port));
    return server;
  }

  /**
   * The account id matches the folder under accounts that the server reads, with role 3 as
   * primary.
   */
  private static AccountDetails account() {
    AccountDetails account = new AccountDetails("localhost", "", "dev@example.com", "secret", "1234567", "Demo",
        "localhost", "localhost", "localhost", "account-uuid", "PRODUCTION");
    account.getRoles().add(new AccountRole("Administrator", 3L));
    account.setPrimaryRoleId(3L);
    return account;
  }

  /** A file of the project as the main plug-in's Upload lists it (EclipseUtil.getFileEntry). */
  private static FileEntry uploadEntry(File project, String fileCabinetFolder, String name) throws Exception {
    File local = new File(project, name);
    Files.write(local.toPath(), new byte[] { 'x' });
    FileEntry entry = new FileEntry();
    // filename is the file cabinet folder plus the name. The relative name /<project
    // folder>/<name> is what upload errors report.
    entry.setFilename(fileCabinetFolder + "/" + name);
    entry.setName(name);
    entry.setParentFolder(fileCabinetFolder);
    entry.setLocalFilename(local.getAbsolutePath());
    entry.setFileSize(local.length());
    entry.setRelativeName("/" + project.getName() + "/" + name);
    return entry;
  }
}
