/*
 * Wraps a list of per-standard scores, each an id string and an integer score.
 */
package com.ixvivel.mobilebzt.yx.net.info;

import java.util.List;

public class Scores {
	public class Score {
		public String standradId;
		public int    score;
	}

	public List<Score> score;
}
