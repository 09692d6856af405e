/*
 * Shows the photos recorded for one check record, passed in as the "check_id" extra. onCreate
 * loads the Photo rows from UserDBOperation and keeps in imagePaths only the paths whose files
 * still exist. Those paths feed a Gallery strip. Selecting or tapping a thumbnail decodes that
 * file into mBitmap and shows it in the large ImageView, whose touches go to the shared
 * MulitPointTouchListener. A long press offers deletion: it removes the file, its entries in
 * imagePaths and pictures, and its database row, then rebuilds the Gallery adapter. onResume and
 * onPause report to MobclickAgent analytics.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.ImageAdapter;
import com.ixvivel.mobilebzt.yx.bean.Photo;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.util.BitmapUtils;
import com.ixvivel.mobilebzt.yx.view.MulitPointTouchListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureActivity extends BaseActivity {

	private ImageView iv_curImage;
	private Gallery gal_Images;
	private Bitmap mBitmap;
	private ArrayList<String> imagePaths;
	private MulitPointTouchListener mulitPointTouchListener;
	private ImageButton back;
	private TextView title_name;
	private UserDBOperation udb;
	private String check_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.show_pictures);
		udb=UserDBOperation.getInstance(this);
		
		back=(ImageButton)findViewById(R.id.title_back);
		title_name=((TextView)findViewById(R.id.title_name));
		
		back.setVisibility(View.VISIBLE);
		title_name.setText("查看图片");
		check_id=getIntent().getStringExtra("check_id");
		// pictures holds every Photo row for the record, including ones whose files are gone. So
		// it can be longer than imagePaths, and its indices need not line up with Gallery
		// positions.
		pictures=udb.getPhotosByRCRecordId(check_id);
		mulitPointTouchListener = new MulitPointTouchListener();
		
		iv_curImage = (ImageView) findViewById(R.id.iv_curImage);
		gal_Images = (Gallery) findViewById(R.id.gal_Images);
		iv_curImage.setOnTouchListener(mulitPointTouchListener);
		if(pictures != null && pictures.size() > 0){
			// Decodes the first photo's path whether or not that file exists. The ImageView itself
			// is only filled by the Gallery listeners or by a deletion.
			mBitmap = BitmapFactory.decodeFile(pictures.get(0).getPath());
		}
		
		imagePaths = new ArrayList<String>();
		
		// Each missing file gets its own toast and is left out of imagePaths. With three Photo
		// rows and one missing file, the Gallery shows two thumbnails.
		for(Photo pic : pictures){
			String path = pic.getPath();
			File file = new File(path);
			if(file.exists()){
				imagePaths.add(path);
			}else{
				Toast.makeText(PictureActivity.this, "图片被删除了", Toast.LENGTH_SHORT).show();
			}
		}

		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gal_Images.setAdapter(new ImageAdapter(this, imagePaths));
		gal_Images.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mBitmap=null;
				// The view ends in MATRIX mode, in which an ImageView draws through its image
				// matrix, and the touch listener is attached again after the new bitmap is set.
				iv_curImage.setScaleType(ImageView.ScaleType.CENTER);
				mBitmap = BitmapFactory.decodeFile(imagePaths.get(position));
				iv_curImage.setImageBitmap(mBitmap);
				iv_curImage.setScaleType(ImageView.ScaleType.MATRIX);
				iv_curImage.setOnTouchListener(mulitPointTouchListener);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		gal_Images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mBitmap=null;
				iv_curImage.setScaleType(ImageView.ScaleType.CENTER);
				// Same steps as onItemSelected, so a tap also reloads the file from disk even when
				// the selection does not change.
				mBitmap = BitmapFactory.decodeFile(imagePaths.get(position));
				iv_curImage.setImageBitmap(mBitmap);
				iv_curImage.setScaleType(ImageView.ScaleType.MATRIX);
				iv_curImage.setOnTouchListener(mulitPointTouchListener);
			}
		});
		
		gal_Images.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
					long id) {
				//item长按
				AlertDialog.Builder builder = new AlertDialog.Builder(PictureActivity.this);
				builder.setItems(new String[]{"删除图片"}, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// position is a Gallery index, so it indexes imagePaths and not pictures.
						File file = new File(imagePaths.get(position));
						if(file.exists()){
							file.delete();
							// The path is removed from imagePaths, and the Photo with that path is
							// removed from pictures. The database row is then deleted by its id.
							String removedPath = imagePaths.remove(position);
							// Matching by path rather than by index is needed because pictures may
							// also hold rows whose files were missing. Only the first Photo with
							// that path is removed.
							for(int i = 0; i < pictures.size(); i++){
								if(pictures.get(i).getPath().equals(removedPath)){
									udb.deletePhoto(pictures.remove(i).getId());
									break;
								}
							}
							// After a deletion the large view falls back to the first remaining
							// image, loaded through BitmapUtils.scaleBitmap rather than
							// BitmapFactory. When no images are left, the view is cleared.
							if(imagePaths.size()!=0){
								mBitmap = BitmapUtils.scaleBitmap(imagePaths.get(0));
								iv_curImage.setImageBitmap(mBitmap);
							}else {
								mBitmap=null;
								iv_curImage.setImageBitmap(null);
							}
							// A new adapter over the same imagePaths list makes the Gallery redraw
							// without the removed path.
							gal_Images.setAdapter(new ImageAdapter(PictureActivity.this, imagePaths));//删除后刷新
						}else{
							// If the file vanished after the screen opened, nothing is removed
							// from the lists or the database.
							Toast.makeText(PictureActivity.this, "删除的图片 不存在！", Toast.LENGTH_SHORT).show();
						}
					}
				});
				builder.show();
				// Returning true consumes the long press, so it is not also delivered as an item
				// click.
				return true;
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Set in onCreate, and shrunk by each deletion so it stays in step with the rows removed from
	 * the database.
	 */
	List<Photo> pictures;
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		// The home button finishes the activity and still passes the item on to the base
		// implementation.
		return super.onOptionsItemSelected(item);
	}

}
