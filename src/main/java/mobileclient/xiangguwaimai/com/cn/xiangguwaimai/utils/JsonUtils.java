package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Json 解析工具
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    /**
     * 把 json 解析成 type 类型的对象, json 为 null 时返回 null
     */
    public static <T> T deserialize(String json, Type type) {
        // Null json returns null without reaching Gson. Malformed json throws Gson's
        // JsonSyntaxException.
        if (json == null) {
            return null;
        }
        return GSON.fromJson(json, type);
    }
}
