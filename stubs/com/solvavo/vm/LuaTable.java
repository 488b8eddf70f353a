package com.solvavo.vm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the script runtime's table, which this project cannot get: an array part in
 * {@code list} and keyed values beside it. Setting a key to nil or null removes it.
 */
public class LuaTable implements Serializable {
    public final List<Object> list;
    public final Map<Object, Object> map;

    public LuaTable() {
        this(0, 0);
    }

    public LuaTable(int arraySize, int hashSize) {
        list = new ArrayList<>(arraySize);
        map = new LinkedHashMap<>();
    }

    public int arraySize() {
        return list.size();
    }

    public Object getTable(Object key) {
        Object value = map.get(key);
        return value == null ? LuaNil.nil : value;
    }

    public void setTable(Object key, Object value) {
        if (value == null || value == LuaNil.nil) {
            map.remove(key);
        } else {
            map.put(key, value);
        }
    }
}
