/*
 * Groups item names by error message: each message maps to a sorted set of the names that hit it,
 * so many items with the same message become one block. Errors come in one at a time, from another
 * ErrorList, or from a batch write response matched by position to its entries. getErrorMessages
 * renders the text. processException throws it, wrapped in the optional template, when at least
 * one error was collected.
 */
package com.talbemex.ide.core.webservice;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.webservice.data.AbstractEntry;
import com.talbemex.suitetalk.proxy.v2017_1.platform.messages.WriteResponse;
import com.talbemex.suitetalk.proxy.v2017_1.platform.messages.WriteResponseList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Helper to collect error messages as a Map and to build a String from them
 */
public class ErrorList
{
   protected String message;
   /**
    * The keys are messages and the values are TreeSets, so names under one message are sorted and
    * stored once. Messages sit in a HashMap, so their rendering order is unspecified.
    */
   protected Map<String,Set<String>> errorMap = new HashMap<>();
   
   public ErrorList (String message) {
      this.message = message;
   }
   
   public ErrorList () {
   }
   public void addAll(ErrorList list) {
      for (Iterator<String> i = list.getErrorMap().keySet().iterator(); i.hasNext();) {
         String msg = i.next();
         Set<String> items = list.getErrorMap().get(msg);
         addAll(items, msg);
      }
   }
   
   public void add(String name, Exception e) {
      // A null exception is recorded under the null-pointer message instead of calling getMessage
      // on it.
      add(name, e == null ? Messages.msg_null_pointer : e.getMessage());
   }
   
   public void add(String name, String msg) {
      Set<String> entries = errorMap.get(msg);
      if (entries == null)
         entries = new TreeSet<>();
      entries.add(name);
      errorMap.put(msg, entries);
   }
   
   public void addAll(Set<String> names, String msg) {
      Set<String> entries = errorMap.get(msg);
      if (entries == null)
         entries = new TreeSet<>();
      entries.addAll(names);
      errorMap.put(msg, entries);
   }
   
   /**
    * The i-th write response is read as the result for entries.get(i). The response must keep the
    * list's order and hold at least entries.size() items.
    */
   public <T extends AbstractEntry> void add(List<T> entries, WriteResponseList response) {
      final int len = entries.size();
      for (int i = 0; i < len; i++) {
         T entry = entries.get(i);
         String name = entry.getRelativeName();
         assert (name != null);
         WriteResponse r = response.getWriteResponse(i);
         if (!r.getStatus().isIsSuccess())
            add(name, WebServiceHelper.toString(r.getStatus().getStatusDetail()));
      }
   }
   
   /**
    * Example: "A" with names y, x and "B" with z render as "A\n\t- x\n\t- y\nB\n\t- z", or with
    * the B block first, since message order is unspecified.
    */
   public String getErrorMessages() {
      StringBuilder sb = new StringBuilder(1000);
      for (Iterator<String> i = errorMap.keySet().iterator(); i.hasNext();) {
         String errorMessage = i.next();
         Set<String> files = errorMap.get(errorMessage);
         if (sb.length() > 0)
            sb.append("\n");
         sb.append(errorMessage);
         for (String f : files)
            sb.append("\n\t- ").append(f);
      }
      return sb.toString();
   }
   
   /**
    * Does nothing when no error was added. Otherwise the rendered errors are bound into the
    * template, or used alone when no template was given.
    */
   public void processException() throws Exception {
      if (errorMap.size() > 0)
         throw new Exception(message == null ? getErrorMessages() : 
            Messages.bind(message, getErrorMessages()));
   }
   
   protected Map<String,Set<String>> getErrorMap() {
      return errorMap;
   }
}
