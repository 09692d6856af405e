/*
 * Wraps a list of evaluation records, each with an id and four integer counters.
 */
package com.ixvivel.mobilebzt.yx.net.info;

import java.util.List;

public class EvaRecords {

	public class EvaRecord {
		public String id;
		public int    totalScore;
		public int    fullScoreCount;
		public int    checkTime;
		public int    checkedCount;
	}

	public List<EvaRecord> records;
}
