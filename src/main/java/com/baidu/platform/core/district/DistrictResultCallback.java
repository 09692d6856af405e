/*
 * Passes district search results to the listener, with one retry by city name when the first
 * search finds nothing. On a null or not-found first result that carries a city name, it stores
 * that result on the owning DistrictSearch and sends a city request through searchByCity. A later
 * call with firstAttempt false copies the stored city code and center point into a successful
 * result. The search's retry state is then reset and the result is forwarded.
 */
package com.baidu.platform.core.district;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictResult;
import com.baidu.platform.base.ResultCallback;

/**
 * 行政区域检索结果的回调
 */
class DistrictResultCallback implements ResultCallback<DistrictResult> {
	
	final DistrictSearch search;

	DistrictResultCallback(DistrictSearch search) {
		this.search = search;
	}

	@Override
	public void onResult(DistrictResult result) {
		
		// 首次检索未找到时, 以城市名重试一次, 并保留首次结果
        if((result == null ||
        		result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) &&
        		search.firstAttempt) {

            // This is cleared before the retry, so a second not-found result goes to the listener
            // instead of retrying again.
            search.firstAttempt = false;
            String cityName = result == null ? null : result.getCityName();
            if (cityName != null && !cityName.equals("")) {
                search.cachedResult = result;
                if (search.searchByCity(cityName)) {
                    return;
                }
            }
        }
        
        if(!search.firstAttempt && search.cachedResult != null && result != null &&
        		result.error == SearchResult.ERRORNO.NO_ERROR) {
            
            result.setCityCode(search.cachedResult.getCityCode());
            result.setCenterPt(search.cachedResult.getCenterPt());
        }
        
        // Reset so the next search starts as a first attempt with no stored result.
        search.firstAttempt = true;
        search.cachedResult = null;
		if(search.listener != null) {
			search.listener.onGetDistrictResult(result);
		}
	}
}
