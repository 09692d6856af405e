// Stand-in for the Baidu search SDK's search kinds (com.baidu.platform.base.SearchType).
package com.baidu.platform.base;

public enum SearchType {
    DISTRICT_SEARCH
}
