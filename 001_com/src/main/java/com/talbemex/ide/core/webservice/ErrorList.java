/*
 * Collects failures keyed by message, grouping the names that failed with the same message, and
 * then either renders them as one text block or throws them as a single exception. Names come in
 * one at a time, as a whole set, from another ErrorList, or from a batch write response matched to
 * its entries by position. processException is the usual last step, and it throws only when at
 * least one message was recorded.
 */
package com.talbemex.ide.core.webservice;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.webservice.data.AbstractEntry;
import com.talbemex.webservices.platform.messages_2017_1.WriteResponse;
import com.talbemex.webservices.platform.messages_2017_1.WriteResponseList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class ErrorList 
{
    /**
     * Optional template passed to Messages.bind together with the rendered error list; when it is
     * null, the list text alone becomes the exception message.
     */
    protected String message;
    /**
     * Maps each error message to the names that failed with it; the TreeSet keeps the names sorted
     * and drops duplicates.
     */
    protected Map<String, Set<String>> errorMap;
    
    public ErrorList()
    {
        errorMap = new HashMap<String, Set<String>>();
    }

    public ErrorList(String message)
    {
        this();
        this.message = message;
    }

    /**
     * Merges message by message, so a name listed under the same message in both lists appears
     * only once.
     */
    public void addAll(ErrorList list)
    {
        Iterator<String> i = list.getErrorMap().keySet().iterator();
        while (i.hasNext())
        {
            String msg = i.next();
            Set<String> items = list.getErrorMap().get(msg);
            addAll(items, msg);
        }
    }

    public void add(String name, Exception e)
    {
        // A null exception is recorded under the generic null-pointer message rather than under a
        // null key.
        add(name, e == null ? Messages.msg_null_pointer : e.getMessage());
    }

    public void add(String name, String msg)
    {
        Set<String> entries = errorMap.get(msg);
        if (entries == null)
            entries = new TreeSet<String>();
        entries.add(name);
        // The put matters only for a newly created set; for an existing set it stores the same set
        // again.
        errorMap.put(msg, entries);
    }
    
    public void addAll(Set<String> names, String msg)
    {
        Set<String> entries = errorMap.get(msg);
        if (entries == null)
            entries = new TreeSet<String>();
        entries.addAll(names);
        errorMap.put(msg, entries);
    }

    /**
     * Response i is taken to describe entries.get(i), so both lists must be in the same order.
     * Successful writes add nothing.
     */
    public <T extends AbstractEntry> void add(List<T> entries, WriteResponseList response)
    {
        int len = entries.size();
        for (int i = 0; i < len; i++)
        {
            T entry = entries.get(i);
            String name = entry.getRelativeName();
            assert (name != null);
            WriteResponse r = response.getWriteResponse(i);
            if (!r.getStatus().isIsSuccess())
            {
                add(name, WebServiceHelper.toString(r.getStatus().getStatusDetail()));
            }
        }
    }

    /**
     * Example: message "A" with names x and y renders as "A\n\t- x\n\t- y", and each further
     * message starts on a new line. Message order follows the HashMap and is not stable.
     */
    public String getErrorMessages()
    {
        StringBuilder sb = new StringBuilder(1000);
        Iterator<String> i = errorMap.keySet().iterator();
        while (i.hasNext())
        {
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

    public void processException() throws Exception
    {
        // An empty map means success, and the method returns normally.
        if (errorMap.size() > 0)
            throw new Exception(message == null ? getErrorMessages() : Messages.bind(message, getErrorMessages()));

    }

    protected Map<String, Set<String>> getErrorMap()
    {
        return errorMap;
    }
}
