// Stand-in for the Baidu search SDK's district request by city name
// (com.baidu.platform.core.district.CityDistrictRequest).
package com.baidu.platform.core.district;

import com.baidu.platform.base.SearchRequest;

class CityDistrictRequest extends SearchRequest {

    CityDistrictRequest(String cityName) {
        putParam(SearchTask.CITY, cityName);
    }
}
