package com.ixvivel.mobilebzt.yx.bean;

import java.util.List;

/**
 * The developer and technical support units of the app, as the server's getDevelopInfo answers
 * them (field names are the JSON keys). The rows are also kept in the dev_info table.
 */
public class DevelopInfoJson {

	private int errorCode;
	private String appName;
	private List<CompanyInfo> developmentUnits;
	private List<CompanyInfo> technicalSupports;

	public int getErrorCode() {
		return errorCode;
	}

	public String getAppName() {
		return appName;
	}

	public List<CompanyInfo> getDevelopmentUnits() {
		return developmentUnits;
	}

	public List<CompanyInfo> getTechnicalSupports() {
		return technicalSupports;
	}

	public class CompanyInfo {

		private String companyName;
		private String telephone;
		private String address;

		public String getCompanyName() {
			return companyName;
		}

		public void setCompanyName(String companyName) {
			this.companyName = companyName;
		}

		public String getTelephone() {
			return telephone;
		}

		public void setTelephone(String telephone) {
			this.telephone = telephone;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}
	}
}
