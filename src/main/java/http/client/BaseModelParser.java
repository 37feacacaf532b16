package http.client;

import common.util.JsonUtil;

/**
 * Reads a plain JSON reply into the model class as it is; the caller looks at its status.
 */
public class BaseModelParser<T> {

    public T parse(String body, Class<T> type) throws Exception {
        return JsonUtil.getGson().fromJson(body, type);
    }
}
