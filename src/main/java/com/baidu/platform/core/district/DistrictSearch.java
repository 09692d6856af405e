/*
 * Runs district searches and keeps the retry state that DistrictResultCallback reads and changes.
 * search builds a new task bound to a new callback and sends the option request. The callback may
 * then call searchByCity, which resets that same task and sends a city-name request. For this
 * reason search must run before searchByCity.
 */
package com.baidu.platform.core.district;

import com.baidu.mapapi.search.district.DistrictResult;
import com.baidu.mapapi.search.district.DistrictSearchOption;
import com.baidu.mapapi.search.district.OnGetDistricSearchResultListener;
import com.baidu.platform.base.BaseSearch;
import com.baidu.platform.base.SearchType;

/**
 * 此类用于行政区域检索
 */
public class DistrictSearch extends BaseSearch
		implements DistrictSearchService {

	/**
	 * True until a retry is sent. While the retry runs, cachedResult holds the first result so its
	 * city code and center point can be copied over.
	 */
	boolean firstAttempt = true;
	DistrictResult cachedResult = null;
	OnGetDistricSearchResultListener listener;
	
	/**
	 * 以城市名重新发起检索
	 */
	boolean searchByCity(String cityName) {
        
		((SearchTask)searchTask).reset();
        return sendRequest(new CityDistrictRequest(cityName));
    }

	@Override
	public void clearListener() {
		listener = null;
	}

	/**
	 * 设置行政区域检索的监听者
	 * @param listener 行政区域检索结果的监听者
	 */
	@Override
	public void setListener(OnGetDistricSearchResultListener listener) {
		this.listener = listener;
	}

	/**
	 * 发起行政区域检索请求
	 * @param option 行政区域检索参数类 {@link DistrictSearchOption} 
	 * @return boolean 检索是否发起成功
	 */
	@Override
	public boolean search(DistrictSearchOption option) {
		// Each call builds a new task; searchByCity later casts and reuses this field.
		searchTask = new SearchTask();
		searchTask.setSearchType(SearchType.DISTRICT_SEARCH);
		searchTask.setCallback(new DistrictResultCallback(this));
		
		return sendRequest(new DistrictOptionRequest(
				option));
	}

}
