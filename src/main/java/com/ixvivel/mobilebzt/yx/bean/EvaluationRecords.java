/*
 * Holds one evaluation result as a mutable bean: an id string, a check time as a long, three
 * integer score fields, a construction-unit id, a user name and an upload flag. Instances are
 * built empty and then filled through the setters, or built in one call through one of the two
 * full constructors. No method here computes or checks any value, so keeping the score fields
 * consistent with each other is left to callers.
 */
package com.ixvivel.mobilebzt.yx.bean;

public class EvaluationRecords {
    private String id;// MD5(检查时间戳+Userid)
    private long checkTime;// 检查时间戳=当前时间的毫秒数
    private int score;// 总得分
    private int deductionItem;// 不适用项扣分
    private int fullMarkItem;// 适用项满分
    private String conUnitId;// 施工部位ID
    private String userName;
    private int uploaded;// 0:未上传;100:已上传

    /**
     * Leaves every field at its Java default: the strings null, checkTime and the three score
     * fields 0, and uploaded 0.
     */
    public EvaluationRecords(){
        super();
    }


    @Override
    public String toString() {
        // Prints all eight fields in declaration order; a null string shows up as the text null.
        return "EvaluationRecords [id=" + id + ", checkTime=" + checkTime
                + ", score=" + score + ", deductionItem=" + deductionItem
                + ", fullMarkItem=" + fullMarkItem + ", conUnitId=" + conUnitId
                + ", userName=" + userName + ", uploaded="+uploaded+"]";
    }

    public EvaluationRecords(String id, long checkTime, int score, int deductionItem,
                             int fullMarkItem, String conUnitId, String userName, int uploaded) {
        super();
        this.id = id;
        this.checkTime = checkTime;
        this.score = score;
        this.deductionItem = deductionItem;
        this.fullMarkItem = fullMarkItem;
        this.conUnitId = conUnitId;
        this.userName = userName;
        this.uploaded = uploaded;
    }

    /**
     * Same as the eight-argument constructor but without userName, which stays null; the conUnitId
     * value arrives under the parameter name constructionUnitsId.
     */
    public EvaluationRecords(String id, long checkTime, int score, int deductionItem,
                             int fullMarkItem, String constructionUnitsId, int uploaded) {
        this.id = id;
        this.checkTime = checkTime;
        this.score = score;
        this.deductionItem = deductionItem;
        this.fullMarkItem = fullMarkItem;
        this.conUnitId = constructionUnitsId;
        this.uploaded = uploaded;
    }

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public long getCheckTime() {
        return checkTime;
    }
    public void setCheckTime(long checkTime) {
        this.checkTime = checkTime;
    }
    public int getScore() {
        return score;
    }
    public void setScore(int score) {
        this.score = score;
    }
    public int getDeductionItem() {
        return deductionItem;
    }
    public void setDeductionItem(int deductionItem) {
        this.deductionItem = deductionItem;
    }
    public int getFullMarkItem() {
        return fullMarkItem;
    }
    public void setFullMarkItem(int fullMarkItem) {
        this.fullMarkItem = fullMarkItem;
    }
    public String getConUnitId() {
        return conUnitId;
    }
    public void setConUnitId(String conUnitId) {
        this.conUnitId = conUnitId;
    }
    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public int getUploaded() {
        return uploaded;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }
}
