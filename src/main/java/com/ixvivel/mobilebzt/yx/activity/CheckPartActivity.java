/*
 * Lets the user build an inspection location string from a chosen monomer plus typed text, then
 * returns it to the calling screen. init reads the incoming "position" and "part" extras and loads
 * the monomers (projects whose parent is Constants.projectID) from UserDBOperation. It then splits
 * the incoming part back into the monomer name and the editable suffix. Text reaches the EditText
 * at the cursor in two ways: the on-screen key grid built from ITEMS_2, and words returned by
 * ChooseDictActivity. The selection and add dialogs keep the shared pos index current, and the
 * confirm handler uses it to prefix the chosen monomer's name and return result code 211.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.Project;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.view.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.UUID;

/**
 * The screen holds no result of its own until confirm; everything it returns is rebuilt from pos
 * and the EditText at that moment.
 */
public class CheckPartActivity extends BaseActivity{
	/**
	 * Parent project for Constants.projectID; new monomers copy its unit id, unit name and project
	 * type.
	 */
	private Project project;
	// 列 区 层 单元
	private String[][] ITEMS_2 = { { "区", "号", "层", "段", "轴线", "单元", "~", "-", "/", "删除"},
                                   { "A", "B", "C", "D", "E", "F", "G", "H", "0", "1", "2", "3" },
                                   { "I", "J", "K", "L", "M", "N", "O", "P", "Q", "4", "5", "6" },
                                   { "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "7", "8", "9" }};
	private Context context;
	private String monomerName;
	private TextView tv_monomer_select;
	private EditText et_check_part;
	private ListView lv_part_select;
	private TextView tv_enter_words;
	
	private TextView tv_cancle;
	private TextView tv_confirm;
	
	//选择单体的dialog
	private Dialog selectMonomerDialog, addMonomerDialog;
	
	//选择单体的适配器
	private MonomerAdapter monomerAdapter;
	/**
	 * Index into the list from udb.getProjects(Constants.projectID); it is set from the intent,
	 * changed by MonomerAdapter clicks, and read by init, the confirm handler and the selection
	 * dialog.
	 */
	private int pos = 0;
	private UserDBOperation udb;
	/**
	 * Loaded once in init and not reloaded after a monomer is added; the add dialog checks
	 * duplicate names against this list.
	 */
	private List<Project> projects;
	
	//标段位置
	private String part;
	
	//返回键
	private ImageView title_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_check_part_new);
		init();
		setListener();
	}
	
	private void init() {
		context = this;
		udb = UserDBOperation.getInstance(this);
		pos = getIntent().getIntExtra("position", 0);
		// Full location string from an earlier pick, for example "1号楼3层", where "1号楼" is the
		// monomer name.
		part = getIntent().getStringExtra("part");
		project = udb.getProject(Constants.projectID);
		
		title_back = (ImageView) findViewById(R.id.title_back);
		tv_monomer_select = (TextView) findViewById(R.id.tv_monomer_select);
		et_check_part = (EditText) findViewById(R.id.tv_check_part);
		lv_part_select = (ListView) findViewById(R.id.lv_part_select);
		tv_enter_words = (TextView) findViewById(R.id.tv_enter_words);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		
		lv_part_select.setAdapter(new MyListViewAdapter());
		
		projects = udb.getProjects(Constants.projectID);
		
		// With no monomers, the label and the EditText keep their layout defaults.
		if (projects.size()>0) {
			tv_monomer_select.setText(projects.get(pos).getProjectName());
			if (!TextUtils.isEmpty(part)) {
				// Removes the monomer-name prefix by its length: with name "1号楼" (3 chars) and
				// part "1号楼3层", the EditText gets "3层", and the cursor goes to its end.
				et_check_part.setText(part.substring(projects.get(pos).getProjectName().length(), part.length()));
				et_check_part.setSelection(et_check_part.getText().length());
			}
		}
		
		// The word-library entry is hidden only when Constants.SERVICE_OBJECT is 3.
		if (Constants.SERVICE_OBJECT!=3) {
			tv_enter_words.setVisibility(View.VISIBLE);
		} else {
			tv_enter_words.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);
	}

	/**
	 * 友盟统计
	 */
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void setListener() {
		title_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tv_monomer_select.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectMonomerDialog();
			}
		});
		
		tv_enter_words.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ChooseDictActivity.actionStartForResult(CheckPartActivity.this);
			}
		});
		
		//取消
		tv_cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//确定
		tv_confirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reuses the launching intent, so any extras the caller put in travel back next to
				// the new ones.
				Intent intent = getIntent();
				String part = et_check_part.getText().toString().trim();
				Log.e("devlog","pos == "+pos);
				// Reads the list again so a monomer added in this session can be found at pos.
				List<Project> projects = udb.getProjects(Constants.projectID);
				if(projects!=null&&projects.size()>0){
					monomerName = projects.get(pos).getProjectName();
					// Joins name and suffix, e.g. "1号楼" + "3层" gives "1号楼3层", the same form init
					// splits apart.
					intent.putExtra("part", monomerName + part);
					intent.putExtra("position", pos);
					intent.putExtra("projectId", projects.get(pos).getId());
					// Callers tell this result apart by the code 211, not by RESULT_OK.
					setResult(211, intent);
					finish();
				}else{
					showShortToast("请添加单体");
				}
			}
		});
	}
	
	private void showSelectMonomerDialog() {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_select_monomer, null);
		ImageView iv_add_monomer = (ImageView) view.findViewById(R.id.iv_add_monomer);
		ListView lv_monomer = (ListView) view.findViewById(R.id.lv_monomer);
		// The add button is shown only when Constants.U_USER_TYPE is 2.
		if (Constants.U_USER_TYPE == 2) {
			iv_add_monomer.setVisibility(View.VISIBLE);
		} else {
			iv_add_monomer.setVisibility(View.GONE);
		}
		// Each call builds and shows a new Dialog and stores it in the field, so the listeners
		// below dismiss the latest one.
		selectMonomerDialog = showAndSetDialog(view, selectMonomerDialog);
		
		// Queried fresh each time, so a monomer saved in the add dialog shows up when this dialog
		// reopens.
		List<Project> projects = udb.getProjects(Constants.projectID);
		monomerAdapter = new MonomerAdapter(projects, pos);
		lv_monomer.setSelection(pos);
		lv_monomer.setAdapter(monomerAdapter);
		
		//增加单体
		iv_add_monomer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddMonomerDialog();
				selectMonomerDialog.dismiss();
			}
		});
	}

	private void showAddMonomerDialog() {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_add_monomer_dialog, null);
		final EditText et_monomer_name = (EditText) view.findViewById(R.id.et_monomer_name);
		TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		addMonomerDialog = showAndSetDialog(view, addMonomerDialog);
		
		tv_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String monomerName = et_monomer_name.getText().toString().trim();
				if (!TextUtils.isEmpty(monomerName)) {
					//如果有相同的单体则不能添加
					for (Project project : projects) {
						if (project.getProjectName().equals(monomerName)) {
							Toast.makeText(context, "存在同名单体，不能添加", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					
					Project monomer = new Project();
					// A random UUID becomes the new monomer's id, and its parent is the current
					// Constants.projectID, so it appears in later getProjects queries.
					monomer.setId(UUID.randomUUID().toString());
					monomer.setAdd_time(System.currentTimeMillis());
					monomer.setConUnitId(project.getConUnitId());
					monomer.setConUnitName(project.getConUnitName());
					monomer.setParentId(Constants.projectID);
					monomer.setProjectName(monomerName);
					monomer.setProjectType(project.getProjectType());
					monomer.setUserName(Constants.U_PHONE_NUMBER);
					
					// insertProject's return value decides success: a positive result shows the
					// same-name message and leaves the dialog open, while zero or less counts as
					// added.
					int res = udb.insertProject(monomer);
					if (res > 0) {
						showShortToast("有相同的工程名，添加失败");
					} else {
						showShortToast("添加单体成功");
						addMonomerDialog.dismiss();
						// Reopening the selection dialog reloads the list, so the new monomer is
						// listed; pos does not change.
						showSelectMonomerDialog();
					}
				} else {
					showShortToast("请输入单体名称");
				}
			}
		});
		
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addMonomerDialog.dismiss();
				// The selection dialog was only dismissed, so show() brings back the same Dialog
				// with its adapter and checked row.
				selectMonomerDialog.show();
			}
		});
	}

	// 初始化dialog，并且设置宽高为屏幕的80%
	@SuppressWarnings("deprecation")
	private Dialog showAndSetDialog(View v, Dialog dialog) {
		// The dialog argument is always replaced by a new Dialog; callers must store the return
		// value.
		dialog = new Dialog(context, R.style.filletDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(v);
		dialog.show();
		// Taps outside do not close the dialog; it closes only through its own buttons or a
		// selection.
		dialog.setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
		LayoutParams layoutParams = dialog.getWindow().getAttributes();
		WindowManager wm = getWindowManager();
		Display d = wm.getDefaultDisplay();
		Point outSize = new Point();
		d.getSize(outSize);
		// Width is 80% of the display width, e.g. 1080 px wide gives 864 px; height follows the
		// content.
		layoutParams.width = (int) (outSize.x * 0.8);
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(layoutParams);
		return dialog;
	}
	
	//在光标处插入从词库选择的词
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 11 with RESULT_OK is handled; the "word" extra goes in at the cursor
		// without replacing any selected text.
		if (requestCode == 11 && resultCode == RESULT_OK) {
			int index = et_check_part.getSelectionStart();
			Editable editable = et_check_part.getText();
			editable.insert(index, data.getStringExtra("word"));
		}
	}
	
	/**
	 * One list row per row of ITEMS_2: the first row has 10 keys (units, separators and 删除), and
	 * the next three have 12 letters or digits each.
	 */
	class MyListViewAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return ITEMS_2.length;
		}

		@Override
		public Object getItem(int position) {
			return ITEMS_2[position];
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@SuppressLint("ViewHolder")
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = LayoutInflater.from(context).inflate(R.layout.layout_select_part_item, parent, false);
			MyGridView gv = (MyGridView) v.findViewById(R.id.part_select);
			int length = ITEMS_2[position].length;
			// Setting the column count to the row's length keeps each row of keys on a single
			// line, so the 10-key row gets wider buttons than the 12-key rows.
			gv.setNumColumns(length);
			gv.setAdapter(new MyGridViewAdapter(ITEMS_2[position]));
			return v;
		}
		
	}
	
	class MyGridViewAdapter extends BaseAdapter{
		private String[] ITEMS;
			
		public MyGridViewAdapter(String[] items) {
			ITEMS = items;
		}

		@Override
		public int getCount() {
			return ITEMS.length;
		}

		@Override
		public Object getItem(int position) {
			return ITEMS[position];
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_gv_part_item, parent, false);
				holder.bt_part = (Button) convertView.findViewById(R.id.bt_part);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Two-character labels such as "轴线" and "删除" get 13sp text so they fit the button;
			// shorter labels keep the layout's size.
			if (ITEMS[position].length() == 2) {
				holder.bt_part.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			}
			holder.bt_part.setText(ITEMS[position]);
			final Button button = holder.bt_part;
			button.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String trim = button.getText().toString().trim();
					int index = et_check_part.getSelectionStart();
					Editable editable = et_check_part.getText();
					// "删除" works as backspace: it removes the one character before the cursor, and
					// at cursor 0 it does nothing.
					if (button.getText().equals("删除")) {
						if (index >= 1) {
							editable.delete(index-1, index);
						}
					} else {
						// Any other key inserts its label at the cursor, so "区" typed with the
						// cursor in the middle goes between characters.
						editable.insert(index, trim);
					}
					
				}
			});
			return convertView;
		}
		
		class ViewHolder {
			Button bt_part;
		}
		
	}
	
	/**
	 * Shows the monomers with a check mark on the row at position, which starts as the activity's
	 * pos.
	 */
	class MonomerAdapter extends BaseAdapter{
		private List<Project> projects;
		private int position;
		
		public MonomerAdapter(List<Project> projects, int position) {
			this.projects = projects;
			this.position = position;
		}
		
		public void setSelectedPosition(int position) {
			this.position = position;
		}
		
		@Override
		public int getCount() {
			return projects.size();
		}

		@Override
		public Object getItem(int position) {
			return projects.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_monomer_item, parent, false);
				holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
				holder.tv_monomer_name = (TextView) convertView.findViewById(R.id.tv_monomer_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Only the row that matches the stored position gets the checked drawable; the others
			// are reset, because convertView rows are reused.
			if (this.position==position) {
				holder.iv_check.setImageResource(R.drawable.rb_checked);
			} else {
				holder.iv_check.setImageResource(R.drawable.rb_default);
			}
			
			holder.tv_monomer_name.setText(projects.get(position).getProjectName());
			
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The stored position is updated and the list redrawn before the dialog
					// closes, so the check mark moves.
					setSelectedPosition(position);
					notifyDataSetChanged();
					monomerName = projects.get(position).getProjectName();
					tv_monomer_select.setText(monomerName);
					// Updating pos is what makes the confirm handler return this monomer; the
					// label change is only what the user sees.
					pos = position;
					selectMonomerDialog.dismiss();
				}
			});
			
			return convertView;
		}
		
		class ViewHolder {
			ImageView iv_check;
			TextView tv_monomer_name;
		}
	}
}
