// Stand-in for the Baidu search SDK's district request from a query
// (com.baidu.platform.core.district.DistrictOptionRequest).
package com.baidu.platform.core.district;

import com.baidu.mapapi.search.district.DistrictSearchOption;
import com.baidu.platform.base.SearchRequest;

class DistrictOptionRequest extends SearchRequest {

    DistrictOptionRequest(DistrictSearchOption option) {
        putParam(SearchTask.CITY, option.mCityName);
        putParam(SearchTask.DISTRICT, option.mDistrictName);
    }
}
