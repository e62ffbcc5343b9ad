/*
 * Wraps fastjson parsing of plain objects, typed objects and typed lists so that any parse
 * exception is caught, logged through Logger2 and turned into a null return.
 */
package com.dallelin.hhcc_common.base.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class JsonUtils {

    public static final JSONObject parseObject(String text) {
        try {
            return JSON.parseObject(text);
        } catch (Exception e) {
            // The log line includes the full input text and is written only when Logger2 is open,
            // so with logging off a failure shows only as the null result.
            Logger2.e("JSONUtils--> parseObject--> message:JSON解析异常" + "      text:" + text + "     errorMessage:" + e.getMessage());
            return null;
        }
    }

    public static final <T> T parseObject(String text, Class<T> clazz) {
        try {
            return JSON.parseObject(text, clazz);
        } catch (Exception e) {
            Logger2.e("JSONUtils--> parseObject--> message:JSON解析异常" + "      text:" + text + "     clazz:" + clazz.getSimpleName() + "     errorMessage:" + e.getMessage());
            return null;
        }
    }

    public static final <T> List<T> parseArray(String text, Class<T> clazz) {
        try {
            return JSON.parseArray(text, clazz);
        } catch (Exception e) {
            Logger2.e("JSONUtils--> parseObject--> message:JSON解析异常" + "      text:" + text + "     clazz:" + clazz.getSimpleName() + "      errorMessage:" + e.getMessage());
            return null;
        }
    }
}
