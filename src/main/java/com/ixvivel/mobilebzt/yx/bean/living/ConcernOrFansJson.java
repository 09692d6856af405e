package com.ixvivel.mobilebzt.yx.bean.living;

import java.util.List;

/**
 * A page of the following or fans list.
 */
public class ConcernOrFansJson {
	public List<ConcernOrFans> datas;
}
