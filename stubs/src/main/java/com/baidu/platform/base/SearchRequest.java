// Stand-in for the Baidu search SDK's internal request (com.baidu.platform.base): the query
// parameters a search sends to the search service.
package com.baidu.platform.base;

import java.util.HashMap;
import java.util.Map;

public abstract class SearchRequest {

    private final Map<String, String> params = new HashMap<String, String>();

    protected void putParam(String key, String value) {
        params.put(key, value);
    }

    public String getParam(String key) {
        return params.get(key);
    }
}
