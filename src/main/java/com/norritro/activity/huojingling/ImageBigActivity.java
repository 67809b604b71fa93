/*
 * Full-screen viewer that pages through the local image paths passed in the launch bundle,
 * decoding and scaling one bitmap for the selected page. onCreate sets the layout and reads the
 * submit flag; onStart posts initComponent half a second later, which inflates one page per path,
 * selects page selectN minus one and attaches the pager. Each page change goes through
 * onPageSelected into imageDisplay, which uses the shared currentItem and oldPosition to release
 * the previous page's bitmap before decoding the new one. Delete broadcasts the current index and
 * closes the activity.
 */
package com.norritro.activity.huojingling;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norritro.core.ActivityManager;
import com.norritro.fireprotection.activity.BaseActivity;
import com.norritro.fireprotection.activity.R;
import com.norritro.util.ImageOperation;
import com.norritro.util.ImageUtils;
import com.norritro.util.MessageUtil;
import com.norritro.util.ScreenUtil;
import com.norritro.view.ImageZoomView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 图片浏览Activity
 */
public class ImageBigActivity extends BaseActivity {

	// 返回图标
	@ViewInject(id = R.id.back, click = "onClick")
	LinearLayout back_layout;
	@ViewInject(id = R.id.right, click = "onClick")
	ImageView right_img;
	@ViewInject(id = R.id.left, click = "onClick")
	ImageView left_img;
	@ViewInject(id = R.id.delete, click = "onClick")
	TextView delete_Buttn;

	@ViewInject(id = R.id.loding_tt)
	TextView loding_tt;

	// 填充ViewPager的数据适配器
	private MyAdapter adapter;
	private List<View> views;
	private ViewPager viewPager;
	private LayoutInflater mInflater;
	private int currentItem = 0;
	private int oldPosition;
	private int screenWidth;
	private int screenHeight;
	private String imgUrl;
	private TextView count_tv;
	private ArrayList<String> picList; 
	private String isSubmit = "false";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_big);

		adapter = new MyAdapter();
		// Only the exact string "true" hides the delete button; a missing value leaves it visible
		// because "true".equals(null) is false.
		isSubmit = bundle.getString("isSubmit");
		if ("true".equals(isSubmit)) {
			delete_Buttn.setVisibility(View.GONE);
		}

		screenWidth = ScreenUtil.getScreenWidth(mActivity);
		screenHeight = ScreenUtil.getScreenHeight(mActivity);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// 延时初始化页面
		new Handler().postDelayed(new Runnable() {
			public void run() {
				initComponent();
			}
		}, 500);
	}

	@SuppressWarnings("deprecation")
	private void initComponent() {
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		count_tv = (TextView) findViewById(R.id.image_count);
		picList = bundle.getStringArrayList("picList");

		if (picList == null) {
			picList = new ArrayList<String>();
		}

		imgUrl = bundle.getString("imageUrl");
		int selectN = bundle.getInt("selectN");
		views = new ArrayList<View>();
		Log.i("selectN---imgUrl", selectN + "----" + imgUrl);
		// Each path gets its own inflated page view. The adapter hands out these views as they are
		// and never inflates any of its own.
		for (int i = 0; i < picList.size(); i++) {
			View view = mInflater.inflate(R.layout.image_big_item, null);
			views.add(view);
		}

		// selectN counts from one: selectN 3 with five paths gives currentItem 2 and the counter
		// "3/5".
		currentItem = selectN - 1;
		oldPosition = currentItem;
		count_tv.setText((currentItem + 1) + "/" + picList.size());

		// The first image is decoded before the pager exists. oldPosition equals currentItem here,
		// so imageDisplay skips clearing a previous page.
		imageDisplay(currentItem, picList.get(currentItem));

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		viewPager.setCurrentItem(currentItem);
	}

	@SuppressWarnings("deprecation")
	private void imageDisplay(int downloadItem, String imgUrl) {
		Log.i("images url", "down load success" + imgUrl);
		// When moving from page 1 to page 2, onPageSelected has already set currentItem to 2 while
		// oldPosition is still 1. Page 1's bitmap is therefore dropped before page 2 is decoded.
		if (oldPosition != currentItem) {
			View view_old = views.get(oldPosition);
			ImageZoomView imgView_old = (ImageZoomView) view_old
					.findViewById(R.id.image_zoom);
			imgView_old.setImage(null);
		}
		if (downloadItem == currentItem) {
			View view = views.get(currentItem);
			ImageZoomView imgView = (ImageZoomView) view
					.findViewById(R.id.image_zoom);
			imgView.setImage(null);
			try {
				Bitmap bitmap = ImageOperation.getLoacalBitmap(imgUrl);
				// The decoded bitmap is scaled with the screen size read in onCreate.
				imgView.setImage(ImageUtils.zoomBitmap2(bitmap, screenWidth, screenHeight));
			} catch (OutOfMemoryError e) {
				Log.e("OutOfMemoryError", "OutOfMemoryError");
				MessageUtil.alertMessage(mContext, getString(R.string.download_image_faile) + ": OutOfMemoryError ");
				System.gc();
			}
			((ImageZoomView) view.findViewById(R.id.image_zoom))
					.setVisibility(View.VISIBLE);
			((ProgressBar) view.findViewById(R.id.progressBar1))
					.setVisibility(View.GONE);
		}
	}

	/**
	 * 按钮点击处理
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			// These bounds keep currentItem within 0 to size-1. setCurrentItem then triggers
			// onPageSelected, which loads the new image. Until the delayed initialisation has run
			// there is no pager (currentItem is still 0), so right and delete do nothing then.
			if (currentItem > 0)
				viewPager.setCurrentItem(--currentItem);
			break;
		case R.id.right:
			if (viewPager != null && currentItem < (picList.size() - 1))
				viewPager.setCurrentItem(++currentItem);
			break;
		case R.id.back:
			ActivityManager.getScreenManager().exitActivity(mActivity);
			break;
		case R.id.delete:
			if (viewPager != null)
				deleteData(currentItem);
			break;
		}
	}

	/**
	 * 删除此项
	 */
	private void deleteData(int current) {
		// The broadcast goes out before the list is cleared, so receivers get the index of the
		// image being deleted.
		SendBroadcast(current);
		Log.e("deleteData--currentItem", "" + current);
		picList.clear();
		((ImageZoomView)views.get(current).findViewById(R.id.image_zoom)).setImage(null);
		views.clear();
		ActivityManager.getScreenManager().exitActivity(mActivity);
	}

	// 发送广播
	public void SendBroadcast(int pasition) {
		Intent intent = new Intent();
		intent.setAction("deleteImage.action.broadcast");
		intent.putExtra("pasition", pasition);
		mActivity.sendBroadcast(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) // 按下的如果是BACK
		{
			ActivityManager.getScreenManager().exitActivity(mActivity);
		}
		// The method returns true for every key, so keys other than BACK are consumed too.
		return true;
	}

	/**
	 * 图片页面数据适配器
	 */
	private class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A page matches its key object only by identity, because instantiateItem returns the
			// page view itself.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved or restored, so the pager keeps no adapter state when it is
			// recreated.
			return null;
		}

		@Override
		public void startUpdate(View container) {
			// The loading label is visible from the start to the end of each pager update pass.
			loding_tt.setVisibility(View.VISIBLE);

		}

		@Override
		public void finishUpdate(View container) {
			loding_tt.setVisibility(View.GONE);
		}
	}

	/**
	 * 图片页面更改事件监听器
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		// 当滑动状态改变时调用
		public void onPageScrollStateChanged(int state) {

		}

		// 当前页面被滑动时调用
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		// 当新的页面被选中时调用
		public void onPageSelected(int position) {
			// currentItem is set before imageDisplay and oldPosition only after it. This order
			// lets imageDisplay tell the old page from the new one and release the old bitmap.
			currentItem = position;
			Log.i("position", "" + currentItem);
			count_tv.setText((currentItem + 1) + "/" + picList.size());
			imageDisplay(position, picList.get(position));
			oldPosition = position;
			Log.i("oldPosition", "" + oldPosition);
		}
	}

}
