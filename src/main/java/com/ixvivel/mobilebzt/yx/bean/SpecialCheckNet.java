package com.ixvivel.mobilebzt.yx.bean;

import java.util.List;

/**
 * The special checks of a project grouped by sponsor unit, as getSpecialCheck answers them (field
 * names are the JSON keys).
 */
public class SpecialCheckNet {

	public List<SponsorUnit> sponsorUnits;

	public static class SponsorUnit {
		public String id;
		public String unitName;
		public List<SpecialCheck> specialChecks;
	}

	public static class SpecialCheck {
		public String id;
		public String projectId;
		public String specialCheckName;
		public String beginCheckDate;
		public String endCheckDate;
		public String responsibleId;
		public String responsible;
		public String myVersion;
		public String uploaded;
		public String userID;
		public String unitId;
		public String unitName;
	}
}
