// Stand-in for the Baidu search SDK's district listener
// (com.baidu.mapapi.search.district.OnGetDistricSearchResultListener).
package com.baidu.mapapi.search.district;

public interface OnGetDistricSearchResultListener {

    void onGetDistrictResult(DistrictResult result);
}
