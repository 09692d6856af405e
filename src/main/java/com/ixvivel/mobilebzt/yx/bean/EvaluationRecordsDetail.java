/*
 * Holds one scored line of an evaluation as a mutable bean: its own id, the ids of the evaluation
 * record and the criterion it belongs to, an integer score and an upload flag. All fields are
 * private with plain getters and setters, and nothing here validates the ids or links them to
 * other objects.
 */
package com.ixvivel.mobilebzt.yx.bean;

public class EvaluationRecordsDetail {
	private String id;// MD5(评定记录ID+评定标准ID)
	private String evaluationRecordsId;// 评定记录ID
	private String evaluationCriteriaId;// 评定标准ID
	private int score;// 记录项得分
	private int uploaded;// 0:未上传;100:已上传

	/**
	 * Leaves the three ids null and score and uploaded at 0.
	 */
	public EvaluationRecordsDetail() {
		super();
	}

	@Override
	public String toString() {
		// Prints all five fields; null ids show as the text null.
		return "EvaluationRecordsDetail [id=" + id
				+ ", evaluationRecordsId=" + evaluationRecordsId
				+ ", evaluationCriteriaId=" + evaluationCriteriaId + ", score="
				+ score + ", uploaded=" + uploaded + "]";
	}

	public EvaluationRecordsDetail(String id, String evaluationRecordsId,
			String evaluationCriteriaId, int score,int uploaded) {
		super();
		this.id = id;
		this.evaluationRecordsId = evaluationRecordsId;
		this.evaluationCriteriaId = evaluationCriteriaId;
		this.score = score;
		this.uploaded = uploaded;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEvaluationRecordsId() {
		return evaluationRecordsId;
	}

	public void setEvaluationRecordsId(String evaluationRecordsId) {
		this.evaluationRecordsId = evaluationRecordsId;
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

	public int getUploaded() {
		return uploaded;
	}

	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}
}
