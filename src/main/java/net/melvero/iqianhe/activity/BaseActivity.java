/*
 * Base for the app's screens that adds analytics session tracking, a shared centered toast, hiding
 * of the soft keyboard on touch, and a flow for choosing a picture. pickImage shows a two-item
 * popup. Its click handler either opens the photo album or starts the camera and keeps the
 * returned file path. onActivityResult turns either result into a file path and passes it to
 * pickImageResult, which subclasses override to receive the image.
 */
package net.melvero.iqianhe.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import net.melvero.iqianhe.R;
import net.melvero.iqianhe.dialog.PopHeadMenu;
import net.melvero.iqianhe.utils.FileUtils;
import net.melvero.iqianhe.utils.PhotoUtils;

/**
 * 抽象类
 * */
public abstract class BaseActivity extends Activity {

	/**
	 * Static, so every screen shares one toast and a new message replaces the text of the one on
	 * display instead of stacking. It is built with the application context, so it does not hold
	 * any single activity.
	 */
	private static Toast mToast = null;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	protected abstract void loadData();
	protected abstract void initViews();
	protected abstract void initEvents();
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call below so the analytics library can measure how long each
		// screen is visible.
		MobclickAgent.onResume(BaseActivity.this);
	}
	@Override
	public void onPause() {
		super.onPause(); 
		MobclickAgent.onPause(BaseActivity.this);
	}
	public void showToast(String msg) {
		if (mToast == null) {
			mToast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			mToast.setText(msg);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}
	
	private PopHeadMenu menuWindow;
	private String takePicture;
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			// menuWindow is set only in pickImage, so this handler depends on pickImage having
			// shown the popup first.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.pop_moneyunit_menu_1:// 选择图片
				PhotoUtils.selectPhoto(BaseActivity.this);
				break;
			case R.id.pop_moneyunit_menu_2:// 选择拍照

				// The path is stored in a field because the camera result arrives later, in
				// onActivityResult, and does not carry the path.
				takePicture = PhotoUtils.takePicture(BaseActivity.this);
				break;
			default:
				break;
			}
		}
	};
	// 照相机
	protected void pickImage(View v) {
		menuWindow = new PopHeadMenu(BaseActivity.this, itemsOnClick);
		menuWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case PhotoUtils.INTENT_REQUEST_CODE_ALBUM:
			if (data != null && Activity.RESULT_OK == resultCode && data.getData() != null) {
				if (!FileUtils.isSdcardExist()) {
					showToast("SD卡不可用,请检查");
					break;
				}
				Uri uri = data.getData();
				Cursor cursor = null;
				String[] proj = { MediaStore.Images.Media.DATA };
				// Resolves the content URI returned by the album to a file path through the media
				// store's data column.
				cursor = managedQuery(uri, proj, null, null, null);
				if (cursor != null) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						String path = cursor.getString(column_index);// 图片在的SD卡的路径
						if (path == null) {
							showToast("图片不可用");
							break;
						}
						pickImageResult(path);
					}
				}

			}
			break;
		case PhotoUtils.INTENT_REQUEST_CODE_CAMERA:
			if (Activity.RESULT_OK == resultCode) {
				String path = getTakePicture();
				pickImageResult(path);
			}
			break;
		}
	}
	/**
	 * 获取图片路径结果，需要时重写此方法
	 * @param path
	 */
	protected void pickImageResult(String path){
		
	}
	public String getTakePicture() {
		return takePicture;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 有焦点时点击空白处隐藏输入键盘
		boolean handled = false;
		// When a view has focus, the touch counts as handled only if the keyboard was actually
		// hidden, and the superclass never receives it.
		if(getCurrentFocus()!=null){
			InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			handled = mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}else{
			handled = super.onTouchEvent(event);
		}
		return handled;
	}
}
