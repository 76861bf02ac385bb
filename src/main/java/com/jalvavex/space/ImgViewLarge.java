/*
 * Shows one bundled image at full size with a banner ad, lets a drag scroll it, and offers a menu
 * action that sets it as wallpaper. onCreate reads the position and total from the launching
 * Intent, records the screen size, locks portrait, and adds the ad. setMainLayout then loads the
 * matching drawable into pngBM, the bitmap shared by every later step. Touch moves go to picMove,
 * which scrolls the ImageView by the finger's change in position. The wallpaper action passes a
 * copy of pngBM through WPUtil on a worker thread, and the Back key recycles pngBM.
 */
package com.jalvavex.space;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.IOException;
import java.io.InputStream;

public class ImgViewLarge extends Activity {
	private TextView tv_click_screen;
	private int iPosition;

	private final int MENU_SET_WALLPAPER = 2101;
	private final int MENU_SET_PHONE = MENU_SET_WALLPAPER+1;

	private int iTotalCount;
	private float iLastX;
	private float iLastY;
	private long lLastTime = 0;
	private ImageView imgvViewLarge;
	private float intScreenX, intScreenY;
	private ProgressDialog progressDialog = null;
	private String TAG = "ImgViewLarge";
	private Bitmap pngBM;
	private AdView adView;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_view_single_large);
		
		// Find the text view
		tv_click_screen = (TextView) findViewById(R.id.tv_click_screen);

		// 获取传输过来的信息
		Intent intent = getIntent();
		// Position 0 maps to drawable r1, and R defines r1 through r20.
		iPosition = intent.getIntExtra("curPos", -1);
		iTotalCount = intent.getIntExtra("total", 0);
		// 取得屏幕的尺寸
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		intScreenX = dm.widthPixels;
		intScreenY = dm.heightPixels;

		// 设置屏幕为竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");

        // get the LinearLayout for the banner
		LinearLayout layout = (LinearLayout)findViewById(R.id.admobview1);
		// admobview1 must be a LinearLayout inside img_view_single_large for this cast and addView
		// to work.
		layout.addView(adView);

		AdRequest request = new AdRequest();
		adView.loadAd(request);

		// 设置界面
		setMainLayout();
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	public void setMainLayout() {
		imgvViewLarge = (ImageView) findViewById(R.id.imgv_single_large);
		imgvViewLarge.setBackgroundColor(Color.BLACK);

		// 从资源加载图片
		int iRaw;
		Log.v("setImg", "iPosition = " + iPosition);
		String stringDrawable;
			// The drawable is looked up by name at run time, so curPos 4 loads "r5".
			stringDrawable = "r"+ (iPosition+1);
			iRaw = getResources().getIdentifier(stringDrawable, "drawable",
					getPackageName());
			pngBM = BitmapFactory.decodeResource(getResources(), iRaw);
			Log.v("setImg", "pngBM.getHeight() = " + pngBM.getHeight());
			Log.v("setImg", "pngBM.getWidth() = " + pngBM.getWidth());

		// 指定要显示的位图
		ViewGroup.LayoutParams params =  new LinearLayout.LayoutParams(pngBM.getWidth(), pngBM.getHeight());
		// Sizing the ImageView to the bitmap's own pixel size lets it extend past the screen, so
		// scrollBy can pan across it.
		imgvViewLarge.setLayoutParams(params);
		imgvViewLarge.setImageBitmap(pngBM);
	}

	// 将按钮事件限制在此
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Recycling before finish frees the pixel memory; the view lets go of pngBM first so
			// nothing draws it once it is recycled.
			if (pngBM != null && !pngBM.isRecycled()) {
				imgvViewLarge.setImageDrawable(null);
				pngBM.recycle();
			}
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 处理点击事件
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x, y;
		x = event.getX();// 获取点击的X轴坐标
		y = event.getY();// 获取点击的Y轴坐标
		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				picMove(x, y);
			break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	private void picMove(float x, float y) 
	{
		float maxMove = 1;
		// 获取点击的坐标变化
		long lTime = System.currentTimeMillis();
		// Because lLastTime starts at 0, the first move ever hides the tap hint.
		Log.v("picMove1", "gettime = " + lTime + " " + x + " " + y);
		// 第一次按下屏幕
		if (lLastTime == 0)
			tv_click_screen.setVisibility(View.GONE);
		// 初始化时间，记录第一次按下的时间
		if (lLastTime == 0 || (lTime - lLastTime > 200)) {
			// A gap of more than 200 ms since the last move starts a new drag. Only the anchor is
			// reset here, so the first event of each drag scrolls nothing.
			lLastTime = lTime;
			iLastX = x;
			iLastY = y;
			return;
		}
		// The delta is negated so the content follows the finger: a 10 px drag to the right gives
		// dx of -10 and moves the image right.
		float dx =  -(x - iLastX);
		float dy =  -(y - iLastY);
		Log.v("picMove1", "gettime x= " + x);
		Log.v("picMove1", "gettime iLastX= " + iLastX);
		iLastX = x;
		iLastY = y;
		lLastTime = lTime;

		int idx = (int) (maxMove * dx);
		int idy = (int) (maxMove * dy);
		Log.v("picMove1", "gettime = " + idx + " " + idy);
		if (idx > 50 || idx < -50 || idy > 50 || idy < -50)
			return;
		// This is reached only when both steps are within ±50 px. Larger jumps are dropped, but
		// the anchor has already moved to the new point.
		imgvViewLarge.scrollBy(idx, idy);

	}

	private void picMove1(float x, float y) {
		float maxMove = 30;
		Log.v("picMove", "x = " + x + " intScreenX = " + intScreenX);
		Log.v("picMove", "y = " + y + " intScreenY = " + intScreenY);
		// The scroll grows with the touch's distance from the screen centre, up to 30 px. At the
		// right edge of a 480 px wide screen, dx is -240 and idx is -30.
		float dx = -(x - intScreenX / 2);
		float dy = -(y - intScreenY / 2);
		int idx = (int) (maxMove * dx / (intScreenX / 2.0));
		int idy = (int) (maxMove * dy / (intScreenY / 2.0));
		imgvViewLarge.scrollBy(idx, idy);

	}

	// 创建菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_SET_WALLPAPER, 0, R.string.menu_set_wallpaper);
		return super.onCreateOptionsMenu(menu);
	}

	// 菜单触发事件
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case MENU_SET_WALLPAPER:
			setWallpaperFun();
			break;

		case MENU_SET_PHONE:
			setPhone();
			break;
		default:
			break;
		}

		return true;
	}

	public void setPhone() {
	}

	public void setWallpaperFun() {
		// 显示提示信息
		progressDialog = ProgressDialog.show(ImgViewLarge.this,
				getResources()
						.getString(R.string.file_view_setWallpaper_title),
				getResources().getString(R.string.file_view_setWallpaper_going),
				true);
		// 在新线程中缩放图片并设置壁纸
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The resize and setWallpaper run off the main thread. The dialog is dismissed
				// after success or after a caught IOException.
				Bitmap bm;
				try {
					bm = resizeBitMap(pngBM.copy(pngBM.getConfig(), false));

					ImgViewLarge.this.setWallpaper(bm);
				} catch (IOException e) {
					e.printStackTrace();
				}
				progressDialog.dismiss();
			}
		}).start();
		Log.v("setWallpaperFun", "setWallpaperFun ");

	}

	// 裁剪图片到合适的手机尺寸
	public Bitmap resizeBitMap(Bitmap bmInput) {
		WPUtil wputil = new WPUtil(ImgViewLarge.this);
		return wputil.resizeBitmapByPhone(bmInput);
	}

	/**
	 * Only the InputStream overload is overridden, and it just forwards to the superclass. The
	 * Bitmap call in setWallpaperFun goes to the inherited Bitmap overload.
	 */
	@Override
	public void setWallpaper(InputStream data) throws IOException {
		super.setWallpaper(data);

	}

	// 显示提示信息
	public void showInfoWallPaper(String msgTitle, String msgString) {
		// 产生一个Builder对象
		AlertDialog.Builder builder = new AlertDialog.Builder(ImgViewLarge.this);
		// 设置Dialog的标题
		builder.setTitle(msgTitle)
				// 设置Dialog显示的内容
				.setMessage(msgString)
				// 设置ok按钮
				.setPositiveButton(
						getResources().getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {
							// OK reruns the whole wallpaper flow with a fresh progress dialog, and
							// Cancel just closes.
							public void onClick(DialogInterface dialog,
									int which) {
								// 覆盖
								setWallpaperFun();
							}
						})
				// 设置cancel按钮
				.setNegativeButton(
						getResources().getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}
}
