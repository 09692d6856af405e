/*
 * Loads the signed-in live user's profile from the server into a form for nickname, avatar, gender
 * and introduction, then uploads the edited values. onCreate runs init to bind views and read the
 * stored area id, then getData, whose callback fills the form. An avatar goes through three steps:
 * CreateBmpFactory opens the camera or gallery, the returned path goes via mHandler to
 * startPhotoZoom for cropping, and the crop result lands in setPicToView as mBitmap. On confirm,
 * uploadLiveUserInfo encodes mBitmap as Base64 JPEG and sends it with the form fields.
 * uploadDataCallBack then saves the area id and image URL, sets result 272 and finishes.
 */
package com.ixvivel.mobilebzt.yx.activity.living;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.BaseActivity;
import com.ixvivel.mobilebzt.yx.activity.PersonalCenterActivity;
import com.ixvivel.mobilebzt.yx.adapter.AbstractListViewAdapter;
import com.ixvivel.mobilebzt.yx.bean.AreaBean;
import com.ixvivel.mobilebzt.yx.bean.AreaInfo;
import com.ixvivel.mobilebzt.yx.dialog.SelectSexDialog;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.CreateBmpFactory;
import com.ixvivel.mobilebzt.yx.util.FileUtils;
import com.ixvivel.mobilebzt.yx.util.JsonParser;
import com.ixvivel.mobilebzt.yx.util.KeyBoardUtils;
import com.ixvivel.mobilebzt.yx.util.PicassoUtil;
import com.ixvivel.mobilebzt.yx.util.Preferences;
import com.ixvivel.mobilebzt.yx.view.MyGridView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播 -> 用户基本信息编辑页面
 */
public class PersonalDataEditActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Used twice in startPhotoZoom: as the crop aspect ratio (320:320, a square) and as the output
	 * size in pixels.
	 */
	private static final int HEAD_PORTRAIT_WIDTH = 320;   //头像宽
	private static final int HEAD_PORTRAIT_HEIGHT = 320;  //头像高
	/**
	 * Marks the crop activity's result so onActivityResult can tell it apart from the camera and
	 * gallery results that CreateBmpFactory handles.
	 */
	private static final int REQUEST_CODE_RESULT = 2;     //裁剪结果的处理
	/**
	 * Evaluated once, when the class loads, from the external storage root; startPhotoZoom names
	 * its temporary crop files under CACHE_IMAGE_DIR.
	 */
	public static final String CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+"bzt";                                               //缓存根目录
	public static final String CACHE_IMAGE_DIR = CACHE_DIR+File.separator+"image";
	private View mReturn;  			   //返回
	private View mConfirm; 			   //确认修改
	private ImageView mIvHeadPotrait;  //头像
	private View mTakePhoto;  		   //拍照
	private EditText mEtNickName;      //用户昵称
	private RadioGroup mRgContainer;   //性别选择按钮容器
	private View mAreaContainer;       //地区选择容器
	private TextView mTvArea;          //所在地区
	private EditText mEtIntroduction;  //自我介绍
	private File mTempLogoPic;         //保存logo图片
	private ProgressDialog proDialog;
	private SharedPreferences.Editor mEditor;
	private CreateBmpFactory mCreateBmpFactory;
	private String mNickName;       //用户昵称
	private String mIntroduction;   //自我介绍
	private TextView mSexTv;//性别选择
	private SelectSexDialog mSecectSexDialog;
	private SharedPreferences sp;
	private String imgPath;
	/** 性别 : 1为男，2为女,默认男 */
	private int gender=1;
	/**
	 * Holds -1 when preferences have no stored area. That value lets the area dialog open and is
	 * sent as the string "-1" in the upload.
	 */
	private int mAreaId;
	private Dialog areaDialog;
	/**
	 * Region names used as keys of mapSelected; a cell click removes every other name listed here,
	 * so afterwards only the clicked region among these holds a selection.
	 */
	private String []localities = {	"华北地区","东北地区","华东地区",
									"中南地区","西南地区","西北地区"};
	/**
	 * Maps a region name to the selected area id; AreaAdapter paints the matching cell green.
	 */
	public Map<String, Integer> mapSelected;
	private List<AreaBean> areaBeans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_personal_data_edit);
		KeyBoardUtils.hideSoftInput(this);
		// init must run before getData, because the fetch callback writes into the views and
		// preferences that init binds.
		init();
		getData();
	}

	/**
	 * Also called again from callBack.re_request.
	 */
	public void getData() {
		MobileEduService.getInstance().getLiveUserInfo("getLiveUserInfo", Constants.U_USER_ID, callBack);
	}

	private void init() {
		mapSelected=new HashMap<>();
		sp = getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE);
		mAreaId=sp.getInt(Constants.KEY_USER_AREAID, -1);
		// With no stored area, the first region starts preselected with id 1, so a cell with id 1
		// in that group is highlighted when the dialog first opens.
		if(mAreaId==-1){
			mapSelected.put(localities[0], 1);
		}
		// A single editor shared by the confirm handler and the upload callback; each flushes its
		// changes with commit.
		mEditor = getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE).edit();
		mCreateBmpFactory = new CreateBmpFactory(this);
		mReturn = findViewById(R.id.iv_return);
		mConfirm = findViewById(R.id.tv_confirm);
		mIvHeadPotrait = (ImageView)this.findViewById(R.id.iv_head_potrait);
		mTakePhoto = findViewById(R.id.iv_take_photo);
		mEtNickName = (EditText)this.findViewById(R.id.et_nick_name);
		mRgContainer = (RadioGroup)this.findViewById(R.id.rg_container);
		mAreaContainer = findViewById(R.id.ll_area_container);
		mTvArea = (TextView)this.findViewById(R.id.tv_area);
		mEtIntroduction = (EditText)this.findViewById(R.id.et_introduction);
		// Area groups parsed through JsonParser from local_area_data.json; they feed the area
		// dialog's list.
		areaBeans = JsonParser.getAreas("local_area_data.json",context);
		final String areaName = "玉溪";
		mTvArea.setText(areaName);
		mReturn.setOnClickListener(this);
		mConfirm.setOnClickListener(this);
		mTakePhoto.setOnClickListener(this);
		// The text was just set to areaName, so this comparison matches and the area row gets no
		// click listener.
		if(areaName.equals(mTvArea.getText().toString().trim())){
			mAreaContainer.setOnClickListener(null);
		}else{
			mAreaContainer.setOnClickListener(this);
		}
		mSexTv=(TextView) findViewById(R.id.sex_tv);
		mSexTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.iv_return:
				finish();
				break;
			case R.id.tv_confirm:
				// An empty nickname blocks the save. A non-empty one is committed to preferences
				// and the static field before the upload, so it stays stored even if the upload
				// fails.
				mNickName = mEtNickName.getText().toString().trim();
				if(TextUtils.isEmpty(mNickName)){
					showShortToast("昵称不可为空");
				}else{
					mIntroduction=mEtIntroduction.getText().toString().trim();
						mEditor.putString(Constants.KEY_USER_NICK_NAME, mNickName);
						Constants.U_NICK_NAME = mNickName;
						// Any label other than "男", including text the layout starts with, gives
						// gender 2.
						if(mSexTv.getText().equals("男")){
							gender=1;
						}else{
							gender=2;
						}
						KeyBoardUtils.hideSoftInput(this);
						mEditor.commit();
						uploadLiveUserInfo();
				}
				break;
			case R.id.iv_take_photo:
				// Requires 25,000,000 bytes of free space, as judged by FileUtils, before offering
				// a photo source.
				if(FileUtils.isAvaiableSpace(25 * 1000 * 1000)){
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setItems(new String[]{"拍照", "从图库中选择"},new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Index 0 is the first item, "拍照" (camera); any other index opens the
							// gallery.
							if(which==0){
								mCreateBmpFactory.OpenCamera();
							}else{
								mCreateBmpFactory.OpenGallery();
							}
						}
					});
					builder.create().show();
				}else{
					showShortToast("内存空间不足");
				}
				break;
			case R.id.sex_tv:
				showEditPhotoDialog();
				break;
			case R.id.ll_area_container:
				// Opens only when no area dialog is showing and no area is stored. Once a cell
				// sets mAreaId, later clicks no longer reopen it.
				if((areaDialog==null||!areaDialog.isShowing())&&mAreaId==-1)
					showSelectAreaDialog();
				break;
		}
	}

	/**
	 * Builds a new SelectSexDialog on every call, with mOnClickListener handling its male, female
	 * and cancel buttons.
	 */
	private void showEditPhotoDialog() {
		mSecectSexDialog = new SelectSexDialog(this, mOnClickListener);
		mSecectSexDialog.show();
	}

	/**
	 * Updates both gender and the label; confirm derives gender from the label again, so the two
	 * stay consistent.
	 */
	View.OnClickListener mOnClickListener=new View.OnClickListener(){

		@Override
		public void onClick(View v) {

			switch(v.getId()){
				case  R.id.select_sex_male:
					gender=1;
					mSexTv.setText("男");
					mSecectSexDialog.dismiss();
					break;
				case  R.id.select_sex_female:
					gender=2;
					mSexTv.setText("女");
					mSecectSexDialog.dismiss();

					break;
				case  R.id.select_sex_cancle:
					mSecectSexDialog.dismiss();
					break;
			}

		}
	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every result passes through CreateBmpFactory first, and the listener gets a file path
		// only when one was produced; an empty path is ignored. The message code 546 must match
		// the check in mHandler.
		mCreateBmpFactory.getBitmapFilePath(requestCode,resultCode,data,new CreateBmpFactory.OnFilishedListener() {
			@Override
			public void onFilish(String path) {
				if(TextUtils.isEmpty(path))
					return;
				Message msg = new Message();
				msg.obj = path;
				// 已取得图片路径，交给 mHandler 进入裁剪
				msg.what = 546;
				mHandler.sendMessage(msg);
			}
		});



		// Only a crop result carrying a non-null intent reaches setPicToView; the camera and
		// gallery results were already handled above.
		if(requestCode == REQUEST_CODE_RESULT && data != null){

			setPicToView(data);

		}

	}

	/**
	 * 保存裁剪之后的图片数据
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		// The crop intent asked for return-data, so the bitmap arrives in the "data" extra. It
		// stays in mBitmap until uploadLiveUserInfo encodes it.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			// 取得裁剪后的图片
			mBitmap = extras.getParcelable("data");
			mIvHeadPotrait.setImageBitmap(mBitmap);
		}

	}
	private Bitmap mBitmap;

	/**
	 * 裁剪图片
	 */
	public File startPhotoZoom(Uri uri) {
		// The file name includes the current time in milliseconds, e.g. tmp_pic_1700000000000.jpg.
		// mHandler stores the returned file's path in preferences.
		File sdcardTempPic = new File(CACHE_IMAGE_DIR,"/tmp_pic_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop","true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", HEAD_PORTRAIT_WIDTH);
		intent.putExtra("aspectY", HEAD_PORTRAIT_HEIGHT);
		// outputX,outputY 是裁剪图片宽高
		intent.putExtra("outputX", HEAD_PORTRAIT_WIDTH);
		intent.putExtra("outputY", HEAD_PORTRAIT_HEIGHT);
		intent.putExtra("return-data", true);
		// The cropped result comes back in onActivityResult under REQUEST_CODE_RESULT.
		startActivityForResult(intent, REQUEST_CODE_RESULT);
		return sdcardTempPic;
	}

	/**
	 * Created with the activity instance, so it handles messages on the main thread's looper and
	 * can start activities.
	 */
	private Handler mHandler = new Handler(){
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 546){
				imgPath = (String)msg.obj;

				File temp = new File(imgPath);
				mTempLogoPic = startPhotoZoom(Uri.fromFile(temp));
				// Saves the temporary crop file's absolute path in Preferences under
				// key_register_user_image.
				Preferences.getInstance(PersonalDataEditActivity.this).putString("key_register_user_image", mTempLogoPic.getAbsolutePath());

			}
		};
	};
    /**
     * Branches on the errorCode field inherited from RequestCallBackModel, read after
     * super.onSuccess.
     */
    private RequestCallBack<String> callBack = new RequestCallBackModel<String>() {

        @Override
        public void onStart() {
            super.onStart();
			// Creates a dialog only if none exists. Success and failure dismiss it and null the
			// field, so a repeated fetch can show a new one.
			if (proDialog == null) {
				proDialog = new ProgressDialog(context);
				proDialog.setTitle("正在获取数据...");
				proDialog.show();
			}
		}

        @Override
        public void onSuccess(final ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
        	String result = responseInfo.result;
 			Log.e("devlog", "result = "+result);
            if (proDialog != null) {
				proDialog.dismiss();
				proDialog = null;
			}
            try {
                // For code "1", the current mAreaId is written back to preferences and the user
                // object fills the form; code "2" closes the screen. A parse error or missing key
                // lands in the catch, which also finishes.
                if ("1".equals(errorCode)) {
                    sp.edit().putInt(Constants.KEY_USER_AREAID, mAreaId).commit();
                    JSONObject userObject = new JSONObject(result).getJSONObject("user");
                    mEtNickName.setText(userObject.getString("displayname"));
                    PicassoUtil.displayImage(context, userObject.getString("imgurl"), R.drawable.head_potrait_icon, mIvHeadPotrait);
                    userObject.getInt("userType");
                    // A sex value of 1 shows "男"; any other value shows "女".
                    if (userObject.getInt("sex") == 1) {
                    	mSexTv.setText("男");
					} else {
						mSexTv.setText("女");
					}
                    // An empty signinfo is replaced by a default introduction text.
                    if (!TextUtils.isEmpty(userObject.getString("signinfo"))) {
                        mEtIntroduction.setText(userObject.getString("signinfo"));
                    } else {
                        mEtIntroduction.setText("太忙了，忘了自我介绍了");
                    }
                } else if ("2".equals(errorCode)) {
                    finish();
                }

            } catch (Exception e1) {
                e1.printStackTrace();
                finish();
            }

        }

        @Override
        public void onFailure(HttpException error, String msg) {
            if (proDialog != null) {
                proDialog.dismiss();
                proDialog = null;
            }

            // A failed fetch closes the screen instead of leaving an empty form.
            finish();
        }

        @Override
        public void re_request(String requestFlag) {
            getData();
        }
    };
	/**
	 * Stays empty until an avatar is encoded, then keeps the last encoding; re_request sends this
	 * same string again.
	 */
	String photoString="";

	private RequestCallBack<String> uploadDataCallBack = new RequestCallBackModel<String>(){

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String result = responseInfo.result;

			System.out.println("devlog==uploadDataCallBack======result =   "+result);

			// For code "1", the area id is committed first. If the response has a non-empty
			// imgurl, the URL goes to the static field and preferences, and the avatar is reloaded
			// with Picasso's memory and network caches bypassed so a new image at the same URL is
			// not served from cache. The activity then returns result 272 and finishes.
			if("1".equals(errorCode)){
				try {
					closeConnectionProgress();
					mEditor.putInt(Constants.KEY_USER_AREAID, mAreaId);
					mEditor.commit();
					JSONObject jsonObject = new JSONObject(result);
					if(!jsonObject.isNull("imgurl")){
						String imgurl = jsonObject.getString("imgurl");
						if(!TextUtils.isEmpty(imgurl)){
							Constants.U_IMG_URL = imgurl;
							mEditor.putString(Constants.KEY_USER_IMG_URL, imgurl);
							mEditor.commit();
							Picasso.with(context).
									load(imgurl).
									memoryPolicy(MemoryPolicy.NO_CACHE).
									networkPolicy(NetworkPolicy.NO_CACHE).
									into(mIvHeadPotrait);
						}
					}
					KeyBoardUtils.hideSoftInput(PersonalDataEditActivity.this);
					Intent intent = new Intent(PersonalDataEditActivity.this, PersonalCenterActivity.class);
					setResult(272, intent);
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if("2".equals(errorCode)){
				closeConnectionProgress();
				Intent intent = new Intent(context, OtherPersonalCenterActivity.class);
				setResult(272, intent);
				finish();
			}else{
				closeConnectionProgress();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			closeConnectionProgress();
			Intent intent = new Intent(context, OtherPersonalCenterActivity.class);
			setResult(272, intent);
			finish();
		}

		@Override
		public void re_request(String requestFlag) {
            MobileEduService.getInstance().updateUserInfoNew( Constants.U_TOKEN, photoString,
					mNickName, gender, String.valueOf(mAreaId), mIntroduction, uploadDataCallBack);
		}
	};

	/**
	 * 保存用户编辑之后的信息
	 */
	private void uploadLiveUserInfo(){
		// Encodes at JPEG quality 100 with Base64.DEFAULT, which inserts line breaks. mBitmap is
		// cleared so a second confirm resends the same photoString without encoding again.
		if(mBitmap != null){
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			photoString = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
			mBitmap = null;
		}
		//上传头像照片 Base64编码  性别:1为男，2为女
		MobileEduService.getInstance().updateUserInfoNew( Constants.U_TOKEN, photoString,
				mNickName, gender, String.valueOf(mAreaId), mIntroduction, uploadDataCallBack);

	}
	
	private void showSelectAreaDialog() {
		View view = LayoutInflater.from(context).inflate(R.layout.area_dialog_layout, null);
		ListView lv_area=(ListView) view.findViewById(R.id.lv_area);
		lv_area.setAdapter(new SelectLocalityAdapter(context, areaBeans));
		areaDialog = new Dialog(context, R.style.filletDialog);
		areaDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		areaDialog.setContentView(view);
		WindowManager windowManager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Point outSize=new Point();
		display.getSize(outSize);
		// Sets the width to four fifths of the screen width, dividing first in integers: 1080/5*4
		// = 216*4 = 864, and 1083 also gives 864.
		areaDialog.getWindow().setLayout(outSize.x/5*4, WindowManager.LayoutParams.WRAP_CONTENT);
		areaDialog.show();
	}
	
	/**
	 * Each row shows one region label followed by a grid of its areas; getView gives the grid a
	 * new AreaAdapter every time the row is bound.
	 */
	class SelectLocalityAdapter extends AbstractListViewAdapter<AreaBean>{
		
		public SelectLocalityAdapter(Context context, int counts) {
			super(context, counts);
		}
		public SelectLocalityAdapter(Context context, List<AreaBean> lists) {
			super(context, lists);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches the views only when no recycled row is passed in; otherwise
			// reuses the holder stored in the tag.
			if(convertView==null){
				holder=new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_select_area, parent,false);
				holder.mTvLocality=(TextView) convertView.findViewById(R.id.tv_locality);
				holder.mGvArea=(MyGridView) convertView.findViewById(R.id.gv_area);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			AreaBean areaBean = lists.get(position);
			holder.mTvLocality.setText(areaBean.Type+"：");
			List<AreaInfo> areas = areaBean.area;
			holder.mGvArea.setAdapter(new AreaAdapter(areas,areaBean.Type,context));
			return convertView;
		}
		class ViewHolder{
			TextView mTvLocality;
			MyGridView mGvArea;
		}
	}

	class AreaAdapter extends BaseAdapter{

		private List<AreaInfo> areas;
		private Context context;
		private String type;
		
		public AreaAdapter() {}
		
		public AreaAdapter(List<AreaInfo> areas,String type,Context context) {
			this.areas = areas;
			this.context = context; 
			this.type = type;
		}

		@Override
		public int getCount() {
			return areas.size();
		}

		@Override
		public Object getItem(int position) {
			return areas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = LayoutInflater.from(context).inflate(R.layout.area_select_item, parent, false);
			} 
			final TextView textView = (TextView) convertView;
			// A cell turns green only when its region has a selection in mapSelected and its id,
			// parsed from the string get_id, equals that selection; every other cell is black.
			Integer areaId = mapSelected.get(type);
			if(areaId!=null){
				Log.e("devlog", "areaId :   "+areaId);
				if(areaId.equals(Integer.valueOf(areas.get(position).get_id()))){
					textView.setTextColor(getResources().getColor(R.color.green_));
				}else{
					textView.setTextColor(getResources().getColor(R.color.black));
				}
			}else{
				textView.setTextColor(getResources().getColor(R.color.black));
			}
			textView.setText(areas.get(position).getName());
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					textView.setText(areas.get(position).getName());
					// Clicking the selected cell again clears its region's entry. Otherwise every
					// other region is cleared and this one is recorded; e.g. clicking id 5 under
					// "华东地区" leaves {"华东地区": 5}.
					if(Integer.valueOf(areas.get(position).get_id()).equals(mapSelected.get(type))){
						mapSelected.remove(type);
					}else{
						for (String local : localities) {
							if(!local.equals(type)){
								mapSelected.remove(local);
							}
						}
						mapSelected.put(type, Integer.valueOf(areas.get(position).get_id()));
					}
					// In both branches mAreaId and the label take the clicked area, so even a
					// deselecting click sets mAreaId, and the dialog closes.
					mAreaId = Integer.parseInt(areas.get(position).get_id());
					mTvArea.setText(areas.get(position).getName());
					notifyDataSetChanged();
					areaDialog.dismiss();
				}
			});
			return convertView;
		}
		
	}


}
