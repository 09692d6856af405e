// Stand-in for the Baidu search SDK's district query (com.baidu.mapapi.search.district.DistrictSearchOption).
package com.baidu.mapapi.search.district;

public class DistrictSearchOption {

    public String mCityName;
    public String mDistrictName;

    public DistrictSearchOption cityName(String cityName) {
        mCityName = cityName;
        return this;
    }

    public DistrictSearchOption districtName(String districtName) {
        mDistrictName = districtName;
        return this;
    }
}
