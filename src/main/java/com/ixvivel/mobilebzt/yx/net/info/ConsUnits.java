/*
 * Wraps a list of construction units, each holding an id, a name and an add time as strings.
 */
package com.ixvivel.mobilebzt.yx.net.info;

import java.util.List;

public class ConsUnits {
	public class ConstructionUnit {
		public String conUnitsId;
		public String conUnitsName;
		public String addTime;
	}

	public List<ConstructionUnit> details;
}
