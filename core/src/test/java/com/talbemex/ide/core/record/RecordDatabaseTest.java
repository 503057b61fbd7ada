/*
 * Builds one database in a class-wide temporary folder and starts an AccountServer on a free port,
 * with the accounts folder beside it. The protocol and port system properties are pointed at that
 * server. Tests write custom record XML under accounts/<account id>/Objects, run the same
 * web-service steps that record sync uses, and then query through getContentValues in the ids
 * helper. All tests share that database, so rows one test writes stay for the others.
 */
package com.talbemex.ide.core.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.account.AccountRole;
import com.talbemex.ide.core.context.data.ContextData;
import com.talbemex.ide.core.customtype.CustomType;
import com.talbemex.ide.core.customtype.RecordFactory;
import com.talbemex.ide.core.database.DatabaseManager;
import com.talbemex.ide.core.database.data.InternalIdContext;
import com.talbemex.ide.core.database.data.SavedSearch;
import com.talbemex.ide.core.database.data.Version;
import com.talbemex.ide.core.webservice.CustomTypeIdsWebService;
import com.talbemex.ide.core.webservice.WebServiceContext;
import com.talbemex.stubs.account.AccountServer;
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.CustomizationRef;
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.types.SearchRecordType;
import com.talbemex.suitetalk.proxy.v2017_1.platform.messages.ReadResponse;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The record database the plug-in copies from the core library, and the records Sync Custom Type
 * Ids puts in it from an account (the account stand-in) for record assist.
 */
public class RecordDatabaseTest {

  /**
   * As a ClassRule, the folder exists before openDatabaseAndAccount and is deleted only after
   * stopAccount.
   */
  @ClassRule
  public static TemporaryFolder temp = new TemporaryFolder();

  private static AccountServer server;
  private static File accounts;

  @BeforeClass
  public static void openDatabaseAndAccount() throws Exception {
    // The folder path is passed with a trailing separator, and setup then runs on the instance
    // that initialize configured.
    DatabaseManager.initialize(temp.newFolder("database").getPath() + File.separator);
    DatabaseManager.getInstance().setup();
    accounts = temp.newFolder("accounts");
    int port;
    // Port 0 makes the OS pick a free port, and the socket is closed before AccountServer binds
    // that port.
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    server = new AccountServer(port, accounts);
    server.start();
    // These are JVM-wide and stay in force for every test here until stopAccount clears them.
    System.setProperty("protocol", "http");
    System.setProperty("port", String.valueOf(port));
  }

  @AfterClass
  public static void stopAccount() {
    server.stop();
    // Clearing the properties keeps later test classes in the same JVM from seeing this port.
    System.clearProperty("protocol");
    System.clearProperty("port");
  }

  @Test
  public void bundledDatabaseOpensAtTheVersionItsPropertiesName() throws Exception {
    Properties properties = new Properties();
    try (InputStream in = DatabaseManager.class.getResourceAsStream("/data/version.properties")) {
      // If the resource is missing, getResourceAsStream gives null and Properties.load throws a
      // NullPointerException.
      properties.load(in);
    }
    Version version = DataManager.getInstance().getVersion();
    assertEquals(Long.valueOf(properties.getProperty("SCHEMA_VERSION")), version.getSchemaVersion());
    assertEquals(properties.getProperty("UPDATE_DATE"), version.getUpdateDate());
    assertNull(DatabaseManager.getInstance().getUpdateMessage());
  }

  @Test
  public void standardRecordIsAValidRecordIdAndListedInTheRecordBrowser() throws Exception {
    ContextData records = new ContextData();
    // With no UUID and an EXACT match, only the standard record whose id is exactly customer is
    // expected.
    records.setContent(ContentType.RECORD.name);
    records.setValue("customer");
    records.setMode(ContextData.SearchMode.EXACT);
    assertEquals(Arrays.asList("customer"), ids(records));
    assertEquals("customer", DataManager.getInstance().getBrowserRecord("customer").getInternalId());
  }

  @Test
  public void syncedCustomRecordOfTheAccountIsOfferedWithItsFields() throws Exception {
    // The folder name must equal the account id given to administrator below ("1234567").
    File object = new File(accounts, "1234567/Objects/customrecord_demo.xml");
    object.getParentFile().mkdirs();
    Files.write(object.toPath(), ("<customrecordtype scriptid=\"customrecord_demo\">\n"
        + "  <recordname>Demo</recordname>\n"
        + "  <customrecordcustomfields>\n"
        + "    <customrecordcustomfield scriptid=\"custrecord_demo_amount\">\n"
        + "      <label>Amount</label>\n"
        + "      <fieldtype>FLOAT</fieldtype>\n"
        + "    </customrecordcustomfield>\n"
        + "  </customrecordcustomfields>\n"
        + "</customrecordtype>\n").getBytes(StandardCharsets.UTF_8));
    AccountDetails account = administrator("1234567", "Demo", "account-uuid");

    syncCustomRecords(account);

    ContextData records = new ContextData();
    records.setUUID(account.getUUID());
    records.setContent(ContentType.RECORD.name);
    records.setValue("cust");
    records.setMode(ContextData.SearchMode.STARTS_WITH);
    // STARTS_WITH "cust" matches the two standard records and the synced custom record, and the
    // assertion also fixes their order.
    assertEquals(Arrays.asList("customer", "customerpayment", "customrecord_demo"), ids(records));

    ContextData fields = new ContextData(records);
    fields.setContent(ContentType.RECORD_FIELD.name);
    fields.setPrimaryValues(Collections.singleton("customrecord_demo"));
    // Only the field declared inside customrecord_demo's XML is expected.
    assertEquals(Arrays.asList("custrecord_demo_amount"), ids(fields));
  }

  @Test
  public void savedSearchSyncOfOneAccountKeepsTheOtherAccountsSavedSearchesOfThatType() throws Exception {
    // what SyncCustomTypeIdsAction does for the customer saved searches of two accounts
    DataManager.getInstance().syncSavedSearch("first-uuid", Arrays.asList(SearchRecordType.customer),
        Arrays.asList(new SavedSearch(null, "customsearch_first", SearchRecordType.customer.getValue())));
    // The second call names the same record type for a different UUID, so it must not delete
    // first-uuid's row.
    DataManager.getInstance().syncSavedSearch("second-uuid", Arrays.asList(SearchRecordType.customer),
        Arrays.asList(new SavedSearch(null, "customsearch_second", SearchRecordType.customer.getValue())));

    ContextData searches = new ContextData();
    searches.setUUID("first-uuid");
    searches.setContent(ContentType.SAVED_SEARCH.name);
    searches.setValue("customsearch");
    searches.setMode(ContextData.SearchMode.STARTS_WITH);
    // The primary value limits results to saved searches stored with customer's record type value.
    searches.setPrimaryValues(Collections.singleton("customer"));
    assertEquals(Arrays.asList("customsearch_first"), ids(searches));
  }

  @Test
  public void customRecordResyncLeavesNoRecordTypesOfTheRecordItReplaces() throws Exception {
    File object = new File(accounts, "7654321/Objects/customrecord_again.xml");
    object.getParentFile().mkdirs();
    Files.write(object.toPath(), ("<customrecordtype scriptid=\"customrecord_again\">\n"
        + "  <recordname>Again</recordname>\n"
        + "</customrecordtype>\n").getBytes(StandardCharsets.UTF_8));
    AccountDetails account = administrator("7654321", "Again", "resync-uuid");

    syncCustomRecords(account);
    // The count after the first sync is the baseline, and an equal count after resyncing means
    // replaced rows were removed rather than added again.
    long recordTypes = countRecordTypes();
    syncCustomRecords(account);
    assertEquals(recordTypes, countRecordTypes());
  }

  // an account of the stand-in, signed in as its administrator
  private static AccountDetails administrator(String accountId, String name, String uuid) {
    AccountDetails account = new AccountDetails("localhost", "", "dev@example.com", "secret", accountId, name,
        "localhost", "localhost", "localhost", uuid, "PRODUCTION");
    // The role id 3 added here matches the primary role id set on the next line.
    account.getRoles().add(new AccountRole("Administrator", 3L));
    account.setPrimaryRoleId(3L);
    return account;
  }

  // what SyncCustomTypeIdsAction does for the custom records of the account
  private static void syncCustomRecords(AccountDetails account) throws Exception {
    CustomTypeIdsWebService ws = new CustomTypeIdsWebService(new WebServiceContext(account));
    // The system record internal ids come from the database and are handed to the web service
    // before any custom record is fetched.
    ws.setSystemRecordInternalIds(DataManager.getInstance().getSystemRecordInternalIds());
    CustomizationRef[] refs = ws.getAvailableCustomRecords();
    ws.processCustomRecordFirstPass(refs);
    // The second pass reads the responses collected by the first, so the two passes must run in
    // this order.
    ws.processCustomRecordSecondPass(ws.getCustomRecordReadResponseList().toArray(new ReadResponse[0]));
    // Any web-service error fails the test here, before anything is written to the database.
    assertNull(ws.getErrors());
    DataManager.getInstance().syncCustomType(account.getUUID(), new ArrayList<>(Arrays.asList(CustomType.CUSTOM_RECORD)),
        RecordFactory.createCustomizationRefRecordArray(refs), RecordFactory.createCustomizationRefRecordArray(Arrays.asList(refs)),
        ws.getRecords(), ws.getChildParentMap());
  }

  private static long countRecordTypes() throws Exception {
    try (ResultSet result = DatabaseManager.getInstance().getPrimaryJdbcConnection().createStatement()
        .executeQuery("select count(*) from RECORD_TYPE")) {
      // count(*) always yields exactly one row, so next() positions on it.
      result.next();
      return result.getLong(1);
    }
  }

  private static List<String> ids(ContextData parameters) throws Exception {
    Connection connection = DatabaseManager.getInstance().getPrimaryJdbcConnection();
    List<String> ids = new ArrayList<>();
    for (InternalIdContext value : DataManager.getInstance().getContentValues(connection, parameters, false)) {
      // Ids are collected in the order getContentValues returns them, which the callers' list
      // assertions depend on.
      ids.add(value.getId().getInternalId());
    }
    return ids;
  }
}
