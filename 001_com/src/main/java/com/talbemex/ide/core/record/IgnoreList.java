/*
 * Holds ids to skip, loaded from a text file of exact names and '*' wildcard entries. load clears
 * and refills two sets, one of exact lowercase ids and one of anchored regular expressions.
 * isIgnore checks the exact set first and then the patterns. DataManager keeps one shared
 * instance.
 */
package com.talbemex.ide.core.record;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class IgnoreList {
    
    /**
     * Exact entries, trimmed and lowercased at load time, so only a lowercase id can match one.
     */
    protected Set<String> ignoreList = new HashSet<String>();
    /**
     * Anchored regexes made from entries that contained '*'.
     */
    protected Set<String> ignorePatterns = new HashSet<String>();
        
    
    /**
     * Exact lookup comes first. Patterns are then tried in set order until one matches the whole
     * id, since String.matches needs a full match.
     */
    public boolean isIgnore(String id) {
        boolean ignore = false;

        ignore = ignoreList.contains(id);
        if (!ignore) {
            for (String entry : ignorePatterns) {
                ignore = id.matches(entry);
                if (ignore) break;
            }
        }
        return ignore;
    }    
 
    
    public void load(String filename) throws Exception {
        // Both sets are replaced before reading, so a reload drops old entries and an empty or
        // null filename leaves the list empty.
        ignoreList = new HashSet<String>();
        ignorePatterns = new HashSet<String>();
        
        if (!StringUtils.isEmpty(filename)) {
            FileInputStream fstream = new FileInputStream(filename);
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(fstream));
                try {
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        line = line.trim().toLowerCase();  
                        // skip blank lines and '#' comments; entries with '*' become regex patterns
                        if (StringUtils.isNotEmpty(line) && line.charAt(0) != '#') {
                            if (line.contains("*")) {
                                // Each '*' becomes a lazy "(.*?)" and the whole line is anchored.
                                // For example, "cust*_test" becomes "^cust(.*?)_test$". Other
                                // regex characters are not escaped, so a '.' in an entry matches
                                // any character.
                                line = new StringBuilder("^").append(line.replaceAll("\\*", "(.*?)")).append("$").toString();
                                ignorePatterns.add(line);
                            } else {
                                ignoreList.add(line);
                            }    
                        }    
                    }
                } finally {
                    br.close();
                }
            } finally {
                fstream.close();
            }
        }    
    }         
    
    
    protected Set<String> getIgnoreList() {
        return ignoreList;
    }


    protected void setIgnoreList(Set<String> ignoreList) {
        this.ignoreList = ignoreList;
    }    
}
