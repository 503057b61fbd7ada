/*
 * A named static list of values whose comma-separated feature strings are parsed into a map from
 * each value to its feature names. The map is built lazily on first access and then cached.
 */
package com.talbemex.ide.core.sdf.codeCompletion;

import com.talbemex.ide.core.sdf.metadata.Value;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdfStaticList {

  private String id;
  private List<Value> values;
  private Map<String, List<String>> features;

  public SdfStaticList(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }

  /**
   * When no values are set, this returns a new empty list that is not stored, so adding to it has
   * no effect.
   */
  public List<Value> getValues() {
    return values == null ? new ArrayList<Value>() : values;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setValues(List<Value> values) {
    this.values = values;
  }

  /**
   * The map is built once, and a later setValues does not rebuild it. Features are split on commas
   * without trimming, so "A, B" gives "A" and " B", and a repeated value keeps the features of its
   * last entry.
   */
  public Map<String, List<String>> getFeatures() {
    if (features == null) {
      features = new HashMap<String, List<String>>();
      for (Value val : getValues()) {
        if (val.getFeature() != null && !val.getFeature().isEmpty()) {
          features.put(val.getValue(), new ArrayList<>(Arrays.asList(val.getFeature().split(","))));
        }
      }
    }
    return features;
  }

  /**
   * This returns null for a value that has no features or is not in the list.
   */
  public List<String> getListValueFeatures(String listValue) {
    return getFeatures().get(listValue);
  }

}
