/*
 * All of its state lives in static fields, so the whole process shares one set of live details and
 * there are no instances to pass around. Each setter overwrites the value for every reader.
 * Nothing here clears the fields, so a value left from an earlier live stays until its setter runs
 * again. Starting another live therefore means setting every field that differs, or the old values
 * remain.
 */
package com.ixvivel.mobilebzt.yx.bean.living;

/**
 * The live that the live screens are showing or broadcasting, kept statically: the starter of a
 * player or of the broadcast sets it, the screens and the heartbeat read it. liveType 1 is live,
 * 2 a replay; members, admires, commentCount and timeSpan (seconds) are the live's counts; the
 * host fields and status (1 following, 2 not) describe the host; zjrName and zjnrContent are the
 * speaker and content typed when a live is published.
 */
public class CurLiveInfo {
	/**
	 * An int id, while hostID and chatRoomId are strings; it reads 0 until set.
	 */
	private static int liveId;
	private static int liveType;
	/**
	 * An int whose values this class does not define; it is stored as given.
	 */
	private static int videoSource;
	/**
	 * playUrl, pushUrl and playPageUrl are separate strings; setting one leaves the others
	 * untouched.
	 */
	private static String playUrl;
	private static String pushUrl;
	private static String playPageUrl;
	private static String title;
	private static String coverurl;
	/**
	 * The host fields are set one by one, so switching host means calling each host setter, or the
	 * previous host's values remain.
	 */
	private static String hostID;
	private static String hostName;
	private static String hostAvator;
	private static String chatRoomId;
	private static String address;
	private static String signature;
	/**
	 * members, admires and commentCount are plain ints starting at 0; nothing here keeps them from
	 * going negative.
	 */
	private static int members;
	private static int admires;
	private static int commentCount;
	/**
	 * In seconds, so a live of one hour and five minutes is stored as 3900.
	 */
	private static int timeSpan;
	/**
	 * fansCount and concernCount use the same names as the counts in LiveInfoJson.Host and are
	 * stored as given.
	 */
	private static int fansCount;
	private static int concernCount;
	/**
	 * Only 1 and 2 carry a meaning, so the default 0 is neither until a setter runs.
	 */
	private static int status;
	private static String zjrName;
	private static String zjnrContent;

	public static int getLiveId() {
		return liveId;
	}

	public static void setLiveId(int liveId) {
		// The field is named through the class because the parameter shadows it; a bare liveId =
		// liveId would leave the static field unchanged. Every setter below follows the same
		// pattern.
		CurLiveInfo.liveId = liveId;
	}

	public static int getLiveType() {
		return liveType;
	}

	public static void setLiveType(int liveType) {
		CurLiveInfo.liveType = liveType;
	}

	public static int getVideoSource() {
		return videoSource;
	}

	public static void setVideoSource(int videoSource) {
		CurLiveInfo.videoSource = videoSource;
	}

	public static String getPlayUrl() {
		return playUrl;
	}

	public static void setPlayUrl(String playUrl) {
		CurLiveInfo.playUrl = playUrl;
	}

	public static String getPushUrl() {
		return pushUrl;
	}

	public static void setPushUrl(String pushUrl) {
		CurLiveInfo.pushUrl = pushUrl;
	}

	public static String getPlayPageUrl() {
		return playPageUrl;
	}

	public static void setPlayPageUrl(String playPageUrl) {
		CurLiveInfo.playPageUrl = playPageUrl;
	}

	public static String getTitle() {
		return title;
	}

	public static void setTitle(String title) {
		CurLiveInfo.title = title;
	}

	public static String getCoverurl() {
		return coverurl;
	}

	public static void setCoverurl(String coverurl) {
		CurLiveInfo.coverurl = coverurl;
	}

	public static String getHostID() {
		return hostID;
	}

	public static void setHostID(String hostID) {
		CurLiveInfo.hostID = hostID;
	}

	public static String getHostName() {
		return hostName;
	}

	public static void setHostName(String hostName) {
		CurLiveInfo.hostName = hostName;
	}

	public static String getHostAvator() {
		return hostAvator;
	}

	public static void setHostAvator(String hostAvator) {
		CurLiveInfo.hostAvator = hostAvator;
	}

	public static String getChatRoomId() {
		return chatRoomId;
	}

	public static void setChatRoomId(String chatRoomId) {
		CurLiveInfo.chatRoomId = chatRoomId;
	}

	public static String getAddress() {
		return address;
	}

	public static void setAddress(String address) {
		CurLiveInfo.address = address;
	}

	public static String getSignature() {
		return signature;
	}

	public static void setSignature(String signature) {
		CurLiveInfo.signature = signature;
	}

	public static int getMembers() {
		return members;
	}

	public static void setMembers(int members) {
		CurLiveInfo.members = members;
	}

	public static int getAdmires() {
		return admires;
	}

	public static void setAdmires(int admires) {
		CurLiveInfo.admires = admires;
	}

	public static int getCommentCount() {
		return commentCount;
	}

	public static void setCommentCount(int commentCount) {
		CurLiveInfo.commentCount = commentCount;
	}

	public static int getTimeSpan() {
		return timeSpan;
	}

	public static void setTimeSpan(int timeSpan) {
		CurLiveInfo.timeSpan = timeSpan;
	}

	public static int getFansCount() {
		return fansCount;
	}

	public static void setFansCount(int fansCount) {
		CurLiveInfo.fansCount = fansCount;
	}

	public static int getConcernCount() {
		return concernCount;
	}

	public static void setConcernCount(int concernCount) {
		CurLiveInfo.concernCount = concernCount;
	}

	public static int getStatus() {
		return status;
	}

	public static void setStatus(int status) {
		CurLiveInfo.status = status;
	}

	public static String getZjrName() {
		return zjrName;
	}

	public static void setZjrName(String zjrName) {
		CurLiveInfo.zjrName = zjrName;
	}

	public static String getZjnrContent() {
		return zjnrContent;
	}

	public static void setZjnrContent(String zjnrContent) {
		CurLiveInfo.zjnrContent = zjnrContent;
	}
}
