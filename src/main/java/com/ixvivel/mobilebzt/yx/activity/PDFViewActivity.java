/*
 * Shows a standard's document in one of two modes, chosen by the server's getPdfInfo reply.
 * onResume, the BUY_STATE_CHANGE observer and re_request each send that request with mCallBack.
 * When isbuy is not 1, the reply's image URLs are paged in a ViewPager as a preview, with a buy
 * button on the last page. Otherwise the PDF is loaded into PDFView: straight from the save folder
 * when a file of the reported length is already there, or after downloadCallBack fetches the file
 * and records it in the user database. The page buttons read isBuy to decide which view to drive,
 * and each drawn PDF page gets a tiled, faint, rotated text layer built from
 * Constants.U_PHONE_NUMBER.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.Bean_T_Standard;
import com.ixvivel.mobilebzt.yx.db.BZTSystenDBOperation;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.interfa.ObserverModeListener;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.net.download.Download;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.LoginUtils;
import com.ixvivel.mobilebzt.yx.util.PicassoUtil;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnDrawListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PDFViewActivity extends BaseActivity implements View.OnClickListener,OnPageChangeListener,OnDrawListener{

	public static final String JAVA = "Java_VIII.pdf";
	private Paint paint;
	private String sdPath = Constants.SDPATH ;
	private PDFView mPDFView;
	
	private ViewPager mViewPager;
	private String pdfName = JAVA;
	/**
	 * A 1-based page number. The preview pager and onPageChanged both update it, and it is passed
	 * as defaultPage whenever a PDF is loaded.
	 */
	private int currentPageNum = 1;
	private String filePath = sdPath + JAVA;
	private View mLeftPage;
	private View mRightPage;
	private TextView mPageNum;
	private View mReturn;
	private TextView mTvStandardName;
	private View mBuy;
	private View mProgressContainer;
	private ProgressBar mProgress;
	/**
	 * True only when the reply's isbuy is 1. The page buttons use it to choose between the
	 * ViewPager and PDFView.
	 */
	private boolean isBuy;
	private String fileUrl;
	private String savePath;
	private View mPageNumContainer;
	
	HttpUtils httpUtils;
	private List<String> imageUrls;
	private int pageCount = 0;
	private int currentPosition;
	private int price;
	private String standardId;
	/**
	 * The byte length reported as filelen. A cached file is reused only when its size equals this
	 * value, and it is stored as the size in the download record.
	 */
	private int fileLength = 0;
	private BZTSystenDBOperation bztdb;
	private Bean_T_Standard standard;
	private UserDBOperation udb;
	/**
	 * The optional "tag" extra. When it is present, reaching the last preview page hides the buy
	 * button instead of showing it with a toast.
	 */
	private String mTag;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_pdf_view);
		init();
	}
	@SuppressLint("WrongCall")
	private void init() {
		udb = UserDBOperation.getInstance(context);
		bztdb = BZTSystenDBOperation.getInstance(context);
		standardId = getIntent().getStringExtra("standard_id");
		mTag = getIntent().getStringExtra("tag");
		System.out.println("dbg======" +standardId);
		paint = new Paint();
		imageUrls= new ArrayList<String>();
		httpUtils = new HttpUtils(10000);
		// The folder where downloaded PDFs are kept under the SD path. It is created up front so
		// the download target's parent exists.
		savePath = sdPath + ".jky/"+getPackageName()+"/pdf";
		
		 File file = new File(savePath);
		 Log.w("pdfview", savePath);
		 if (!file.exists()) {
			file.mkdirs();
		 }
		mReturn = findViewById(R.id.iv_return);
		mTvStandardName = (TextView) findViewById(R.id.tv_standard_name);
		mBuy = findViewById(R.id.tv_buy);
		mPDFView = (PDFView)findViewById(R.id.pdfView);
		mViewPager = (ViewPager) findViewById(R.id.vp_preview);
		mPageNumContainer = findViewById(R.id.rl_pageNum_container);
		mLeftPage = findViewById(R.id.iv_left_page);
		mRightPage = findViewById(R.id.iv_right_page);
		mPageNum = (TextView) findViewById(R.id.pageNum);
		mPageNumContainer.setVisibility(View.GONE);
		mBuy.setVisibility(View.GONE);
		
		
		mProgressContainer = findViewById(R.id.ll_progress_container);
		mProgress = (ProgressBar) findViewById(R.id.progress);
		mProgressContainer.setVisibility(View.GONE);
		
		// The standard must exist in the local database, because its name is read here and again
		// for the buy screen and the download record.
		standard = bztdb.getStandardById(standardId);
		mTvStandardName.setText(standard.getName());
		
		
		mReturn.setOnClickListener(this);
		mBuy.setOnClickListener(this);
		mLeftPage.setOnClickListener(this);
		mRightPage.setOnClickListener(this);
		
		// After a purchase changes the buy state, the info is fetched again so the same screen can
		// switch from preview to the full PDF.
		MyApplication.getInstance().registerObserver(MyApplication.BUY_STATE_CHANGE, new ObserverModeListener() {
			
			@Override
			public void toUpate(Bundle bundle, Object obj) {
				//请求数据
				MobileEduService.getInstance().getDataByStandardId("getPdfInfo", Constants.U_TOKEN, standardId, mCallBack);
			}
		});
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Pager positions start at 0, while the counter shows 1-based pages, so position 2
				// displays as page 3.
				currentPageNum = position + 1;
				mPageNum.setText(String.valueOf(currentPageNum) + "页/" + pageCount + "页");
				// This compares against the number of preview images, not pagecount, so the last
				// preview image counts as the end even when the document has more pages.
				if (currentPageNum == imageUrls.size()) {
					if (mTag == null) {
						showShortToast("已经是最后一页了，如需继续查看请购买");
						mBuy.setVisibility(View.VISIBLE);
					}else {
						mBuy.setVisibility(View.GONE);
					}
					
				} else {
					mBuy.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Without a token the request is skipped and only the login dialog is shown, so the screen
		// stays empty until a later resume.
		if (!TextUtils.isEmpty(Constants.U_TOKEN)) {
			MobileEduService.getInstance().getDataByStandardId("getPdfInfo", Constants.U_TOKEN, standardId, mCallBack);
		} else {
			LoginUtils.ifLoginDialog(context);
		}
	}
	
	
	RequestCallBack<String> mCallBack = new RequestCallBackModel<String>() {
		
		@Override
		public void onStart() {
		}
		
		@SuppressLint("WrongCall")
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String result = responseInfo.result;
			Log.e("pdfview", result);
			if (!TextUtils.isEmpty(result)) {
				// An errorCode of "1" parses the reply and "2" shows a failure toast. Any other
				// value leaves the screen unchanged.
				if (errorCode.equals("1")) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						
						// pagecount is the whole document's page count. The preview counter shows
						// it even though data may hold fewer images, so the counter can read
						// "3页/40页".
						pageCount = jsonObject.getInt("pagecount");
						if (jsonObject.getInt("isbuy") == 1) {
							isBuy = true;
						} else {
							isBuy = false;
						}
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						if (!isBuy) {
							
							mPDFView.setVisibility(View.GONE);
							mViewPager.setVisibility(View.VISIBLE);
							mPageNumContainer.setVisibility(View.VISIBLE);
							mPageNum.setText("1页/" + pageCount + "页");
							
							price = jsonObject.getInt("price");
							// The list is cleared first so that a refetch after a buy-state change
							// does not append the same URLs twice.
							imageUrls.clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								imageUrls.add(jsonArray.getString(i));
							}
							mViewPager.setAdapter(new MyPageAdapter(context, imageUrls));
						} else {
							mPDFView.setVisibility(View.VISIBLE);
							mViewPager.setVisibility(View.GONE);
							mPageNumContainer.setVisibility(View.GONE);
							mProgressContainer.setVisibility(View.GONE);


							
							fileLength = jsonObject.getInt("filelen");
							Log.e("pdfview", "fileLength =  "  + fileLength);
							
							// Only the first URL in data is used as the PDF address in bought
							// mode.
							if (jsonArray.length() > 0) 
								fileUrl = jsonArray.getString(0);
							Log.e("pdfview", "fileUrl =  "  + fileUrl);
							
							// The name keeps its leading slash, so a URL ending in "/a.pdf" gives
							// "/a.pdf". Both the cache lookup and the download path put it under
							// savePath.
							String fileName = fileUrl.substring(fileUrl.lastIndexOf("/"));
							try {
								
								File pdfFile = new File(savePath, fileName);
								if (pdfFile.exists()) {
									FileInputStream fis = new FileInputStream(pdfFile);
									// available() on a fresh stream of a local file is used here
									// as the file's size in bytes.
									long size = fis.available();
									fis.close();
									// A size that differs from filelen counts as an incomplete or
									// stale file and is downloaded again to the same path.
									if (size == fileLength) {
										mPDFView.fromEncryptionFile(pdfFile).defaultPage(currentPageNum).onDraw(PDFViewActivity.this).onPageChange(PDFViewActivity.this).load();
										mPageNumContainer.setVisibility(View.VISIBLE);
									}else {
										mProgressContainer.setVisibility(View.VISIBLE);
										httpUtils.download(fileUrl, savePath + "/" +fileName, downloadCallBack);
									}
								}else {
									
									mProgressContainer.setVisibility(View.VISIBLE);

									httpUtils.download(fileUrl, savePath + "/" +fileName, downloadCallBack);
								}
								
								
								
							} catch (Exception e) {
								e.printStackTrace();
								mProgressContainer.setVisibility(View.VISIBLE);
								httpUtils.download(fileUrl, savePath + "/" + fileName, downloadCallBack);
							}
							
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (errorCode.equals("2")) {
					showShortToast("加载标准失败");
				}
			} else {
				showShortToast("加载标准失败");
			}
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			showShortToast("加载标准失败");
		}
		
		@Override
		public void re_request(String requestFlag) {
			super.re_request(requestFlag);
			MobileEduService.getInstance().getDataByStandardId("getPdfInfo", Constants.U_TOKEN, standardId, mCallBack);
		}
	};
	
	/******************下载显示pdf************************/
	
	RequestCallBack<File> downloadCallBack = new RequestCallBack<File>() {

		@SuppressLint("WrongCall")
		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			File file = responseInfo.result;
			Log.e("pdfview", "下载成功 ,  " + file.getAbsolutePath() );
			mPageNumContainer.setVisibility(View.VISIBLE);
			mProgressContainer.setVisibility(View.GONE);
			
			// The record marks a complete download: pid -1, finish 1, position fields 0 and size
			// set to the reported length, so the file can be tied back to this standard.
			Download info = new Download();
			info.setPid(-1L);
			info.setName(standard.getName());
			info.setStandardId(standardId);
			info.setStandardSerialnumber(standard.getSerialnumber());
			info.setUrl(fileUrl);
			info.setPath(file.getAbsolutePath());
			info.setStartPos(0);
			info.setEndPos(0);
			info.setCompletedSize(0);
			info.setSize(fileLength);
			info.setFinish(1);
			udb.addPdfDownload(info);
			
			mPDFView.fromEncryptionFile(file).defaultPage(currentPageNum).onDraw(PDFViewActivity.this).onPageChange(PDFViewActivity.this).load();
			mPageNum.setText("1页/" + pageCount + "页");
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			super.onLoading(total, current, isUploading);
			
			Log.w("pdfview", "total =  " + total + "    current =   "  + current);
			 // The progress is a whole percentage, so 300 bytes of 1200 gives 25.
			 mProgress.setProgress((int) ((current*100)/total));
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			
			Log.e("pdfview", "下载失败 :" + msg);
			showShortToast("获取标准失败");
			mProgressContainer.setVisibility(View.GONE);
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.tv_buy:
			// The buy screen receives the id, the name and the price taken from the last preview
			// reply.
			Intent intent = new Intent(context, BuyStandardActivity.class);
			intent.putExtra("standardId", standardId);
			intent.putExtra("standardName", standard.getName());
			intent.putExtra("price", price);
			startActivity(intent);
			break;
		case R.id.iv_left_page:
			if (!isBuy) {
				currentPosition = mViewPager.getCurrentItem();
				// On the first page the pager is kept at item 0 and nothing else happens.
				if (currentPosition >= 1) {
					mViewPager.setCurrentItem(currentPosition -1);
				} else {
					mViewPager.setCurrentItem(0);
					return;
					
				} 
			} else {
				// These offsets treat jumpTo as counting from 1 and getCurrentPage as counting
				// from 0. With that, the current page steps back one here, and adding 2 below
				// steps forward one.
				mPDFView.jumpTo(mPDFView.getCurrentPage());
			}
			break;
		case R.id.iv_right_page:
			if (!isBuy) {
				currentPosition = mViewPager.getCurrentItem();
				Log.e("pdfview", "currentPosition = " +currentPosition);
				// Moving past the last preview image is refused with the same purchase toast, and
				// the pager stays on the last item.
				if (currentPosition < imageUrls.size() -1 ) {
					mViewPager.setCurrentItem(currentPosition + 1);
				} else {
					showShortToast("已经是最后一页了，如需继续查看请购买");
					mViewPager.setCurrentItem(imageUrls.size() -1);
					return;
				}
			} else {
				mPDFView.jumpTo(mPDFView.getCurrentPage() + 2);
			}
			break;
		}
	}
	
	@Override
	public void onPageChanged(int page, int pageCount) {
		currentPageNum = page;
		// In PDF mode the counter uses the plain "page/count" form, without the 页 suffixes used by
		// the preview.
		mPageNum.setText(page + "/" + pageCount);
	}
	@Override
	public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight,
			int displayedPage) {
		
        // 字号
		paint.setTextSize(35);
        // 字体加粗
		paint.setTypeface(Typeface.create("System",Typeface.BOLD));
        // 透明度
        paint.setARGB(37, 0, 0, 0);

        String str = Constants.U_PHONE_NUMBER;
        
        // The drawn text is the transformed string, not the raw value.
        str = getEntryteString(str);

        // 设置rect，存放文字范围
        Rect bounds = new Rect();

        // 获得文字区域用于计算平铺行列
        paint.getTextBounds(str, 0, str.length(), bounds);

        // 行间距和列间距相同
        int distance = 160;
        // 平铺行列计算
        int hCount = ((int)pageWidth - distance) / (bounds.width() + distance);
        int vCount = ((int)pageHeight - distance) / (bounds.height() + distance);

        // At least one row and one column are always drawn, even on a page smaller than one tile.
        if (vCount <= 0) vCount = 1;
        if (hCount <= 0) hCount = 1;
        // 第一个x,y坐标
        int startX = ((int)pageWidth + distance - (bounds.width() + distance) * hCount) / 2;
        int startY = ((int)pageHeight + distance - (bounds.height() + distance) * vCount) / 2;

        // 获取显示区域
		Display disp = getWindowManager().getDefaultDisplay();
		Point point = new Point();
		disp.getSize(point);

        // The canvas is rotated 30 degrees counter-clockwise about its origin. It is then shifted
        // by fractions of the screen size, with the direction depending on whether the page is
        // taller than half the screen.
        canvas.rotate(-30);
        if (pageHeight > point.y/2){
            canvas.translate(point.x/8,-point.x/8);
        }else{
            canvas.translate(-point.x/6,point.y/6);
        }

        // 计算好行列数后画水印
        for (int i=0;i < vCount * hCount;i++){
            canvas.drawText(str,startX + (bounds.width() + distance) * (i % hCount),startY + (bounds.height() + distance) * (i / hCount), paint);
        }
	}
	/**
	 * This needs at least 11 characters, all digits at indexes 0 to 10; otherwise substring or
	 * valueOf throws. The result is a decimal number from the first three digits, then four
	 * remapped digits, then four hex digits.
	 */
	private String getEntryteString(String str) {
		
		String m1 = str.substring(0, 3);
		char[] m11 = m1.toCharArray();
		StringBuffer s = new StringBuffer();
		for (int i = m11.length-1 ;i >= 0 ; i--) {
			s.append(m11[i]);
		}
		int m = Integer.valueOf(s.toString());
		// The first three digits are reversed and scaled. For example, "123" becomes 321, and (320
		// / 5) + 123 = 187.
		m = (m-1) / 5 + 123;
		
		
		String m2 = str.substring(7, 11);
		StringBuffer sb = new StringBuffer();
		char[] charArray = m2.toCharArray();
		for (int i = 0; i < charArray.length; i++) {
			
			int j = Integer.valueOf(String.valueOf(charArray[i]));
			System.out.println("j == " + j);
			// Each digit at indexes 7 to 10 is shifted down by 2, with 0 and 1 wrapping around. So
			// 0 becomes 8, 1 becomes 9 and 5 becomes 3.
			j = j<2 ? j+10 : j;
			int k = j-2;
			sb.append(k);

		}
		String m33 = str.substring(3, 7);
		
		int n = Integer.valueOf(m33);
		
		// Four decimal digits are at most 9999, which is "270f" in hex, so padding always yields
		// exactly four characters. For example, 255 becomes "ff" and then "00ff".
		String hexString = Integer.toHexString(n);
		switch (hexString.length()) {
		case 1:
			hexString = "000" + hexString;
			break;
		case 2:
			hexString = "00" + hexString;
			break;
		case 3:
			hexString = "0" + hexString;
			break;
		default:
			break;
		}

		return String.valueOf(m) + sb.toString() + hexString;
	}
	
	
	
	/**
	 * The adapter serves one image view per URL for the preview pager. It holds the list passed to
	 * it, which is the activity's imageUrls.
	 */
	class MyPageAdapter extends PagerAdapter {
		private Context mContext;
		private List<String> imageUrls;
		public MyPageAdapter(Context context, List<String> imageUrls) {
			mContext = context;
			this.imageUrls = imageUrls;
		}

		public Object instantiateItem(ViewGroup container, int position) {
			Log.w("pdfview", "position = " + position);
			String imageUrl = imageUrls.get(position);
			// The view is inflated without a parent and added to the container by hand, and
			// destroyItem removes the same view.
			View view = LayoutInflater.from(mContext).inflate(R.layout.item_index_photo, null);
			ImageView img = (ImageView) view.findViewById(R.id.imageview);
			PicassoUtil.displayImage(mContext, imageUrl, R.drawable.banner_default, img);
			container.addView(view);
			return view;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page object returned by instantiateItem is the view itself, so identity is
			// enough to match the two.
			return view == object;
		}
	}

	

}
