/*
 * Builds once, when the class loads, a read-only map from every string resource id to its field
 * name by reflecting over the generated R.string class; CustomAutoCompleteTextView uses it to tag
 * views.
 */
package com.samsung.component;

import com.samsung.smarthome.refrigerator.R;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TagDictionary {

  public static final Map<Integer, String> KEY_PROTOCOLS = Collections
      .unmodifiableMap(getMap());

  private static Map<Integer, String> getMap() {
    Map<Integer, String> keyProtocols = new HashMap<Integer, String>();

    final Field fields[] = R.string.class.getDeclaredFields();
    for (int i = 0, length = fields.length; i < length; ++i) {
      Field field = fields[i];
      String name = field.getName();
      try {
        // Static fields ignore the object argument; a field that can't be read as an int is logged
        // and skipped.
        int id = field.getInt(field);
        keyProtocols.put(id, name);

      } catch (IllegalAccessException e) {
        e.printStackTrace();
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      }
    }
    return keyProtocols;
  }
}
