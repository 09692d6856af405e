/*
 * Holds a type, a string error code and a list of label-value pairs; data starts null, so check it
 * before iterating.
 */
package com.ixvivel.mobilebzt.yx.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class InfoNet {
	public ArrayList<CertificateInfo> data;

	public class CertificateInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		public String lblName;

		public String lblValue;
	}

	public int type;
	public String errorCode;
}
