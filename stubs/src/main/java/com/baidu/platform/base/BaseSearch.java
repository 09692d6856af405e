// Stand-in for the Baidu search SDK's internal search base (com.baidu.platform.base.BaseSearch).
package com.baidu.platform.base;

public abstract class BaseSearch {

    protected BaseSearchTask searchTask;

    protected boolean sendRequest(SearchRequest request) {
        return searchTask != null && searchTask.send(request);
    }
}
