// Stand-in for the Baidu search SDK's internal search task (com.baidu.platform.base): the map
// search service is not rebuilt; a task answers one request at a time through answer(), and
// hands the result to its callback on the main thread, as the service's reply would arrive.
package com.baidu.platform.base;

import android.os.Handler;
import android.os.Looper;

public abstract class BaseSearchTask {

    private SearchType searchType;
    private ResultCallback<?> callback;
    /** The request waiting for its answer; while set, no other request is sent. */
    protected SearchRequest pending;

    public void setSearchType(SearchType searchType) {
        this.searchType = searchType;
    }

    public void setCallback(ResultCallback<?> callback) {
        this.callback = callback;
    }

    protected abstract Object answer(SearchType searchType, SearchRequest request);

    @SuppressWarnings("unchecked")
    boolean send(final SearchRequest request) {
        if (pending != null || callback == null) {
            return false;
        }
        pending = request;
        final ResultCallback<Object> target = (ResultCallback<Object>) callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onResult(answer(searchType, request));
                if (pending == request) {
                    pending = null;
                }
            }
        });
        return true;
    }
}
