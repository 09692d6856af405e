/*
 * Wraps a list of evaluation record details whose public fields mirror the keys in the sample
 * comment.
 */
package com.ixvivel.mobilebzt.yx.net.info;

import java.util.List;

public class EvaRecordDetails {
	public class EvaRecordDetail {
		//		 "detailId":"",
        //	     "evaluationCriteriaId":"",
        //	     "score":0

		public String           detailId;
		public String           evaluationCriteriaId;
		public int              score;
	}

	public List<EvaRecordDetail> details;
}
