/*
 * Lazily filled cache: get returns the stored value for a key, or builds one from param with the
 * subclass's create and stores it. The key is used only for lookup and param only for building.
 */
package com.talbemex.ide.util;

import java.util.HashMap;
import java.util.Map;

public abstract class MapCache<MapKeyType, ReturnType, ParamType> {
    protected Map<MapKeyType, ReturnType> cache = new HashMap<MapKeyType, ReturnType>();

    public abstract ReturnType create(ParamType param) throws Exception;

    public ReturnType get(MapKeyType key, ParamType param) throws Exception {
        ReturnType item = cache.get(key);
        // A null from create is stored, yet it reads as a miss, so create runs again on every
        // later get for that key.
        if (item == null) {
            item = create(param);
            cache.put(key, item);
        }

        return item;
    }

    public void clear() {
        cache.clear();
    }

    public Map<MapKeyType, ReturnType> getCache() {
        return cache;
    }

}
