/*
 * Holds one audience member's card data in static fields, so every screen reads and writes the
 * same single copy. Setting a new member overwrites the previous one field by field, and any field
 * left unset keeps the earlier member's value.
 */
package com.ixvivel.mobilebzt.yx.bean.living;

/**
 * The audience member whose card the live screen shows, kept statically. status: 1 the user
 * follows the member, 2 not.
 */
public class MemberInfo {
	/**
	 * Id of the member whose card is showing; the other fields describe this same member.
	 */
	private static String memberUid;
	private static String avatar;
	private static String username;
	private static String signature;
	private static int fansCount;
	private static int concernCount;
	/**
	 * Follow state as described above; it reads 0 until set.
	 */
	private static int status;

	public static String getMemberUid() {
		return memberUid;
	}

	public static void setMemberUid(String memberUid) {
		MemberInfo.memberUid = memberUid;
	}

	public static String getAvatar() {
		return avatar;
	}

	public static void setAvatar(String avatar) {
		MemberInfo.avatar = avatar;
	}

	public static String getUsername() {
		return username;
	}

	public static void setUsername(String username) {
		MemberInfo.username = username;
	}

	public static String getSignature() {
		return signature;
	}

	public static void setSignature(String signature) {
		MemberInfo.signature = signature;
	}

	public static int getFansCount() {
		return fansCount;
	}

	public static void setFansCount(int fansCount) {
		MemberInfo.fansCount = fansCount;
	}

	public static int getConcernCount() {
		return concernCount;
	}

	public static void setConcernCount(int concernCount) {
		MemberInfo.concernCount = concernCount;
	}

	public static int getStatus() {
		return status;
	}

	public static void setStatus(int status) {
		MemberInfo.status = status;
	}
}
