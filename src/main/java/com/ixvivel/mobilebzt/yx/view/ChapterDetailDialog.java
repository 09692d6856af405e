/*
 * Builds a dialog with two tabs, each backed by its own WebView, for a chapter's content page and
 * its caption page. The content page loads when the dialog is created. Tapping a tab shows its
 * WebView, hides the other, recolors both titles, moves the underline and loads that tab's URL
 * again. The close button dismisses the dialog, and both URLs are fixed at construction.
 */
package com.ixvivel.mobilebzt.yx.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;

/**
 * Shows a chapter's content page, or on its tab the caption page, from the given URLs.
 */
public class ChapterDetailDialog extends AlertDialog {
	private String contentUrl;
	private String captionUrl;

	public ChapterDetailDialog(Context context, String contentUrl, String captionUrl) {
		super(context);
		this.contentUrl = contentUrl;
		this.captionUrl = captionUrl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain every id looked up below; a missing one gives null and then a
		// NullPointerException when it is used.
		setContentView(R.layout.forced_chapter_detail);
		final TextView tvContent = (TextView) findViewById(R.id.tv_chapter_content);
		final TextView tvCaption = (TextView) findViewById(R.id.tv_chapter_caption);
		final View line1 = findViewById(R.id.view_bottom_line_1);
		final View line2 = findViewById(R.id.view_bottom_line_2);
		final WebView wvContent = (WebView) findViewById(R.id.wv_chapter_content);
		final WebView wvCaption = (WebView) findViewById(R.id.wv_chapter_caption);
		// Enables pinch zoom on both pages.
		wvContent.getSettings().setBuiltInZoomControls(true);
		wvCaption.getSettings().setBuiltInZoomControls(true);
		findViewById(R.id.chapter_detail_close_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Only the content WebView's visibility is set here; the caption WebView, the title colors
		// and the lines start as the layout declares them.
		wvContent.setVisibility(View.VISIBLE);
		wvContent.loadUrl(contentUrl);
		tvContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wvContent.setVisibility(View.VISIBLE);
				wvCaption.setVisibility(View.GONE);
				tvContent.setTextColor(getContext().getResources().getColor(R.color.green_));
				tvCaption.setTextColor(getContext().getResources().getColor(R.color.black));
				// loadUrl is called on every tap, even when the content page is already showing.
				wvContent.loadUrl(contentUrl);
				line1.setVisibility(View.VISIBLE);
				line2.setVisibility(View.GONE);
			}
		});
		tvCaption.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wvContent.setVisibility(View.GONE);
				wvCaption.setVisibility(View.VISIBLE);
				tvContent.setTextColor(getContext().getResources().getColor(R.color.black));
				tvCaption.setTextColor(getContext().getResources().getColor(R.color.green_));
				// The caption page is loaded only on a tap of its tab, never at creation.
				wvCaption.loadUrl(captionUrl);
				line1.setVisibility(View.GONE);
				line2.setVisibility(View.VISIBLE);
			}
		});
	}
}
