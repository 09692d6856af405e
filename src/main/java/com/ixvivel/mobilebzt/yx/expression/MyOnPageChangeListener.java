/*
 * Keeps the emoticon page indicator in step with a ViewPager. On each page selection it restyles
 * the dots held statically by StandardFeedbackRecordActivity, giving the selected index dot2 and
 * every other dot dot1.
 */
package com.ixvivel.mobilebzt.yx.expression;

import android.support.v4.view.ViewPager;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.StandardFeedbackRecordActivity;

public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
{

	@Override
	public void onPageScrollStateChanged(int arg0)
	{
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{
	}

	@Override
	public void onPageSelected(int arg0)
	{
		updateSelectedIndex(arg0);
	}

	private void updateSelectedIndex(int currentSelectIndex)
	{
		// Skips the update when no activity instance is set; dot child i stands for page i.
		if(null!=StandardFeedbackRecordActivity.self){
			int childCount = StandardFeedbackRecordActivity.mExpressionDot.getChildCount();
			for (int i = 0; i < childCount; i++)
			{
				if (currentSelectIndex == i)
				{
					StandardFeedbackRecordActivity.mExpressionDot.getChildAt(i).setBackgroundResource(R.drawable.dot2);
				} else
				{
					StandardFeedbackRecordActivity.mExpressionDot.getChildAt(i).setBackgroundResource(R.drawable.dot1);
				}
			}
		}
		
	}
}
