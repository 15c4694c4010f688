/*
 * Gson exclusion rule that drops fields by simple name in every class, whatever type declares
 * them, and never skips a whole class.
 */
package com.iflytek.socialservices.lib.base;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import java.util.Arrays;
import java.util.List;

/**
 * Gson 解析时跳过指定名字的字段
 */
public class SetterExclusionStrategy implements ExclusionStrategy {
    private final List<String> fields;

    public SetterExclusionStrategy(String[] fields) {
        this.fields = Arrays.asList(fields);
    }

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        // Matches exact names with a linear scan, so listing a name twice changes nothing.
        return fields.contains(f.getName());
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
