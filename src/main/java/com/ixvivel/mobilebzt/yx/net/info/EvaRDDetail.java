/*
 * Holds one evaluation record detail: a detail id, a criteria id and an integer score. Access is
 * through getters and setters, and toString prints all three.
 */
package com.ixvivel.mobilebzt.yx.net.info;

public class EvaRDDetail {
	
		private String detailId;
		private String evaluationCriteriaId;
		/**
		 * Defaults to 0 when never set; the setter accepts any int.
		 */
		private int score;
		public String getDetailId() {
			return detailId;
		}
		public void setDetailId(String detailId) {
			this.detailId = detailId;
		}
		public String getEvaluationCriteriaId() {
			return evaluationCriteriaId;
		}
		public void setEvaluationCriteriaId(String evaluationCriteriaId) {
			this.evaluationCriteriaId = evaluationCriteriaId;
		}
		public int getScore() {
			return score;
		}
		public void setScore(int score) {
			this.score = score;
		}
		@Override
		public String toString() {
			return "EvaRDDetail [detailId=" + detailId
					+ ", evaluationCriteriaId=" + evaluationCriteriaId
					+ ", score=" + score + "]";
		}
}
