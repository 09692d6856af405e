// Stand-in for the Baidu search SDK's district search task (com.baidu.platform.core.district.
// SearchTask): the district service is not rebuilt, so the task answers from a small table of its
// own (names, a city code of this table, centre points). A known city with an unknown district is
// RESULT_NOT_FOUND carrying the city's name, code and centre; an unknown city is RESULT_NOT_FOUND
// with no city name. A trailing 市 in a city name is ignored.
package com.baidu.platform.core.district;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictResult;
import com.baidu.platform.base.BaseSearchTask;
import com.baidu.platform.base.SearchRequest;
import com.baidu.platform.base.SearchType;

class SearchTask extends BaseSearchTask {

    static final String CITY = "city";
    static final String DISTRICT = "district";

    // city, district ("" for the city itself), city code, latitude, longitude
    private static final String[][] TABLE = {
            {"玉溪市", "", "106", "24.3518", "102.5439"},
            {"玉溪市", "红塔区", "106", "24.3541", "102.5449"},
            {"玉溪市", "江川区", "106", "24.2876", "102.7538"},
            {"玉溪市", "通海县", "106", "24.1114", "102.7250"},
            {"昆明市", "", "104", "25.0406", "102.7123"},
            {"昆明市", "五华区", "104", "25.0433", "102.7071"},
    };

    void reset() {
        pending = null;
    }

    @Override
    protected Object answer(SearchType searchType, SearchRequest request) {
        DistrictResult result = new DistrictResult();
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        String[] city = find(request.getParam(CITY), "");
        if (city == null) {
            return result;
        }
        String district = request.getParam(DISTRICT);
        String[] row = TextUtils.isEmpty(district) ? city : find(city[0], district);
        if (row != null) {
            result.error = SearchResult.ERRORNO.NO_ERROR;
        }
        result.setCityName(city[0]);
        result.setCityCode(Integer.parseInt(city[2]));
        result.setCenterPt(new LatLng(Double.parseDouble((row == null ? city : row)[3]),
                Double.parseDouble((row == null ? city : row)[4])));
        return result;
    }

    private static String[] find(String cityName, String district) {
        if (cityName == null) {
            return null;
        }
        String name = cityName.endsWith("市") ? cityName : cityName + "市";
        for (String[] row : TABLE) {
            if (row[0].equals(name) && row[1].equals(district)) {
                return row;
            }
        }
        return null;
    }
}
