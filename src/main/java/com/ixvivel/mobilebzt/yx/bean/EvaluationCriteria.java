/*
 * Holds one node of the evaluation_criteria tree: the criterion text, a score range, the parent id
 * and a sort number. The class only stores values. Its setters accept any ints and strings, so the
 * range order and the tree links depend on whoever fills it.
 */
package com.ixvivel.mobilebzt.yx.bean;

/**
 * One criterion of the evaluation_criteria tree; pid is the parent criterion.
 */
public class EvaluationCriteria {

	private String id;
	private String criteriaContent;
	/**
	 * Paired with min_score to give the allowed score range for this criterion.
	 */
	private int max_score;
	private int min_score;
	/**
	 * Points at the parent's id, so the tree is rebuilt by matching pid against id.
	 */
	private String pid;
	private int sort;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCriteriaContent() {
		return criteriaContent;
	}

	public void setCriteriaContent(String criteriaContent) {
		this.criteriaContent = criteriaContent;
	}

	public int getMax_score() {
		return max_score;
	}

	public void setMax_score(int max_score) {
		this.max_score = max_score;
	}

	public int getMin_score() {
		return min_score;
	}

	public void setMin_score(int min_score) {
		this.min_score = min_score;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
}
