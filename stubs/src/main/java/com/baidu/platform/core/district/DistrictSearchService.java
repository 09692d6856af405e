// Stand-in for the Baidu search SDK's district search interface
// (com.baidu.platform.core.district.DistrictSearchService).
package com.baidu.platform.core.district;

import com.baidu.mapapi.search.district.DistrictSearchOption;
import com.baidu.mapapi.search.district.OnGetDistricSearchResultListener;

public interface DistrictSearchService {

    void clearListener();

    void setListener(OnGetDistricSearchResultListener listener);

    boolean search(DistrictSearchOption option);
}
