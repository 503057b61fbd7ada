package com.talbemex.ide.core.webservice;

import static org.junit.Assert.assertEquals;

import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.account.AccountRole;
import com.talbemex.ide.core.webservice.data.DownloadFileEntry;
import com.talbemex.ide.core.webservice.data.FileEntry;
import com.talbemex.stubs.account.AccountServer;

import java.io.File;
import java.net.ServerSocket;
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
        util = file.getName().equals("util.js") ? file : util;
      }
      names.sort(null);
      assertEquals(List.of("SuiteScripts/mystore/lib/util.js", "SuiteScripts/top.js"), names);
      assertEquals("mystore", new DownloadFileEntry(util).getOriginalProjectName());
    } finally {
      server.stop();
      System.clearProperty("protocol");
      System.clearProperty("port");
    }
  }
}
