package com.talbemex.ide.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.talbemex.ide.core.api.data.SuiteScriptFunction;
import com.talbemex.ide.core.api.data.SuiteScriptFunctionArgument;
import com.talbemex.ide.core.api.data.SuiteScriptObjectType;
import com.talbemex.ide.core.record.ContentType;

import java.util.List;

import org.junit.Test;

/**
 * The bundled script API (/api/api.xml) that string literal assist looks functions up in.
 */
public class SuiteScriptApiTest {

  /** The lookups search by name, so each function must be found where the file lists it. */
  @Test
  public void everyFunctionIsFoundByItsObjectTypeAndName() {
    SuiteScriptApiManager.SuiteScriptApiManagerSingleton api = SuiteScriptApiManager.getInstance();
    // Every function of every object type returned for ANY is looked up again by type and name.
    for (SuiteScriptObjectType type : api.getObject(SuiteScriptApiManager.ANY)) {
      for (SuiteScriptFunction function : type.getFunctions()) {
        List<SuiteScriptFunction> found = api.getFunction(type.getName(), function.getName());
        assertNotNull(type.getName() + "." + function.getName(), found);
        // The first match must be this very function; if two entries share a type and name, the
        // later one fails here.
        assertEquals(type.getName() + "." + function.getName(), function, found.get(0));
      }
    }
    // A null type finds the function without an object type; its argument at index 1 must offer
    // record content.
    SuiteScriptFunction loadRecord = api.getFunction(null, "nlapiLoadRecord").get(0);
    assertEquals(ContentType.RECORD.name, api.getSuiteScriptArgumentByIndex(loadRecord, 1).getValues().get(0).getContent());
  }

  /** A record's field ids are the fields of its record: known, or given to the call that made it. */
  @Test
  public void recordGetFieldValueTakesTheFieldsOfTheRecord() {
    SuiteScriptApiManager.SuiteScriptApiManagerSingleton api = SuiteScriptApiManager.getInstance();
    for (String type : new String[] {SuiteScriptApiManager.NLOBJRECORD, SuiteScriptApiManager.NLOBJSUBRECORD}) {
      // The same check runs for both record and subrecord, since each has its own getFieldValue
      // entry.
      SuiteScriptFunctionArgument field = api.getSuiteScriptArgumentByIndex(api.getFunction(type, "getFieldValue").get(0), 1);
      assertEquals(type, ContentType.RECORD_FIELD.name, field.getValues().get(0).getContent());
      // Field ids are filtered by the function that made the object, using that call's argument at
      // index 1.
      assertEquals(type, SuiteScriptApiManager.SOURCE_OBJECT_FUNCTION, field.getFilters().get(0).getSource());
      assertEquals(type, 1, field.getFilters().get(0).getSourceIndex());
    }
  }
}
