/*
 * Shows a draggable floating button in its own overlay window, with side panels that open
 * customer-center and user-center pages. The constructor calls init, which reads the anchor
 * setting, window flags, screen size, drawables and the two inflated panels. It then calls
 * addView, which lays out left panel, button and right panel and starts a two-second timer. The
 * inner button writes raw touch points into shared fields. updateViewPosition turns these into
 * window offsets, and a tap toggles the panel facing the screen's middle. When the timer finishes,
 * the button switches to a transparent icon.
 */
package com.android.upay.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.upay.util.Constants;
import com.android.upay.util.CusRes;
import com.android.upay.util.UQUtils;
import com.android.upay.view.user.RecoverPwActivity;

/**
 * 
 * 类描述:浮点控件
 * 
 */
public class FloatView extends LinearLayout {
	private WindowManager manager = null;
	private WindowManager.LayoutParams wmParams = null;
	private Drawable dra_float_left, dra_float_right, dra_float_default, dra_float_default_left, dra_float_default_trans,
			dra_float_default_left_trans;
	private Button btn_flaot, btn_left_customer, btn_left_person, btn_right_customer, btn_right_person;//客服中心，用户中心
	private LinearLayout layout_left, layout_right;
	private LayoutInflater inflater;
	/**
	 * True while a side panel is open; changeFloat and updateViewPosition flip it.
	 */
	private boolean isShowCenter = false;
	/**
	 * Compared with "left" and "left-bottom"; any other value behaves like "left".
	 */
	private String floatLoction;
	private LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

	/**
	 * Must run before addView, because it creates every view that addView attaches. The window is
	 * not focusable, so key input stays with the app below, and it may extend past screen edges.
	 */
	public void init(Context context) {
		floatLoction = CusRes.getInstance(getContext()).getResString("uq_float_location");

		manager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

		wmParams = new WindowManager.LayoutParams();
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;

		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.flags = wmParams.flags | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		wmParams.flags = wmParams.flags | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		wmParams.alpha = 1.0f;

		wmParams.gravity = getFloatLocation();
		// Density-scaled start offset: -360 at 480 dpi, -180 at 240 dpi.
		wmParams.x = getDistance(-360);
		wmParams.y = 0;
		wmParams.width = LayoutParams.WRAP_CONTENT;
		wmParams.height = LayoutParams.WRAP_CONTENT;

		DisplayMetrics m = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(m);
		// These floats feed the edge checks in updateViewPosition and the left/right half tests.
		screenHeight = manager.getDefaultDisplay().getHeight();
		screenWidth = manager.getDefaultDisplay().getWidth();

		dra_float_left = CusRes.getInstance(context).getResDrawable("uq_float_center_left");
		dra_float_right = CusRes.getIns().getResDrawable("uq_float_center_right");
		dra_float_default = CusRes.getIns().getResDrawable("uq_float");
		dra_float_default_left = CusRes.getIns().getResDrawable("uq_float_left");
		dra_float_default_trans = CusRes.getIns().getResDrawable("uq_float_trans");
		dra_float_default_left_trans = CusRes.getIns().getResDrawable("uq_float_left_trans");

		btn_flaot = new FloatButton(context);
		btn_flaot.setBackgroundDrawable(dra_float_default);
		btn_flaot.setText(CusRes.getIns().getResString("uq_lbl_float"));

		inflater = LayoutInflater.from(context);
		int id = CusRes.getInstance(context).getResLayoutId("uq_floatleft");
		layout_left = (LinearLayout) inflater.inflate(id, null);
		id = CusRes.getIns().getResLayoutId("uq_floatright");
		layout_right = (LinearLayout) inflater.inflate(id, null);

		// Panel buttons are looked up by tag, so each inflated layout must carry these tags or the
		// calls below fail on null.
		btn_left_person = (Button) layout_left.findViewWithTag("uq_btn_person_left");
		btn_left_customer = (Button) layout_left.findViewWithTag("uq_btn_customer_left");
		btn_right_person = (Button) layout_right.findViewWithTag("uq_btn_person_right");
		btn_right_customer = (Button) layout_right.findViewWithTag("uq_btn_customer_right");

		// Boolean resources hide the person and customer buttons on both panels at once.
		id = CusRes.getIns().getResBooleanId("uq_persion_center");
		boolean showPerson = getResources().getBoolean(id);

		id = CusRes.getIns().getResBooleanId("uq_customer");
		boolean showCustomer = getResources().getBoolean(id);

		if (!showPerson) {
			btn_left_person.setVisibility(View.GONE);
			btn_right_person.setVisibility(View.GONE);
		}

		if (!showCustomer) {
			btn_left_customer.setVisibility(View.GONE);
			btn_right_customer.setVisibility(View.GONE);
		}

		// INVISIBLE keeps the left panel's width in the row, which updateViewPosition subtracts.
		// GONE lets the right panel take no room.
		layout_left.setVisibility(View.INVISIBLE);
		layout_right.setVisibility(View.GONE);
		setGravity(Gravity.CENTER);
	}

	private int getFloatLocation() {
		int location = Gravity.LEFT;
		if (floatLoction.equals(FloatLocation.LEFT.toString())) {
			location = Gravity.LEFT;
		} else if (floatLoction.equals(FloatLocation.LEFTBOTTOM.toString())) {
			location = Gravity.BOTTOM | Gravity.LEFT;
		}
		return location;
	}

	@Override
	public void setOrientation(int orientation) {
		// Ignores the argument, so the row stays horizontal.
		super.setOrientation(LinearLayout.HORIZONTAL);
	}

	public void addView() {
		// Children are added as left panel, button, right panel; weight 1 with right gravity keeps
		// the left panel against the button.
		p.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		LinearLayout.LayoutParams left_p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		left_p.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		left_p.weight = 1;
		this.addView(layout_left, left_p);
		this.addView(btn_flaot, p);
		this.addView(layout_right, p);
		btn_flaot.setOnClickListener(onClickListener);
		btn_left_customer.setOnClickListener(onClickListener);
		btn_left_person.setOnClickListener(onClickListener);

		btn_right_customer.setOnClickListener(onClickListener);
		btn_right_person.setOnClickListener(onClickListener);

		timer.start();
	}

	OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.equals(btn_flaot)) {
				// A press that ends more than 50 px away on either axis counts as a drag, not a
				// tap. y holds raw minus 25, so pressing and releasing at raw 400 gives 375 - 400
				// = -25, which still counts as a tap.
				if (Math.abs(x - downX) > 50 || Math.abs(y - downY) > 50) {
					return;
				} else {
					changeFloat(v);
				}
			} else if (v.equals(btn_left_customer) || v.equals(btn_right_customer)) {
				openCustomer();
			} else if (v.equals(btn_left_person) || v.equals(btn_right_person)) {
				openPerson();
			}
		}
	};

	/**
	 * Closing hides both panels and restarts the fade timer. Opening leaves the timer cancelled,
	 * so the icon stays opaque. With screenWidth 1080 and x 200, the button is on the left half
	 * and the right panel opens.
	 */
	public void changeFloat(View v) {
		timer.cancel();
		setFloatIcon();
		if (isShowCenter) {
			layout_left.setVisibility(View.INVISIBLE);
			layout_right.setVisibility(View.GONE);
			timer.start();
		} else {
			if (x < screenWidth / 2) {
				v.setBackgroundDrawable(dra_float_right);
				layout_right.setVisibility(View.VISIBLE);
				layout_left.setVisibility(View.INVISIBLE);
			} else {
				v.setBackgroundDrawable(dra_float_left);
				layout_left.setVisibility(View.VISIBLE);
				layout_right.setVisibility(View.GONE);
			}
		}
		isShowCenter = !isShowCenter;
	}

	public void openCustomer() {
		// The three keys pair by position with the three values as extras for the started
		// activity.
		UQUtils.openActivity(activity, RecoverPwActivity.class, new String[] { "url", "flag", "extra01" },
				new String[] { Constants.URL_HTML_URL_CUSTOMER, "customer_center", "uq_txt_customer_certer" }, null);
	}

	public void openPerson() {
		UQUtils.openActivity(activity, RecoverPwActivity.class, new String[] { "url", "flag", "extra01" },
				new String[] { Constants.URL_HTML_URL_PSERSION, "persion_center", "uq_txt_user_center" }, null);
	}

	/**
	 * startX/startY are the press point inside the button and keep it under the finger.
	 * downX/downY are the raw press point. x/y are the latest raw point.
	 */
	public float startY;
	private float startX;
	private float downX;
	private float downY;
	private float screenWidth;
	private float screenHeight;
	private float x;
	private float y;

	private Activity activity;

	public FloatView(Context context) {
		super(context);
		activity = (Activity) context;
		init(context);
		addView();
	}

	/**
	 * Records coordinates before delegating to super, so the click listener sees the final x and
	 * y.
	 */
	class FloatButton extends Button {

		public FloatButton(Context context) {
			super(context);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			x = event.getRawX();
			y = event.getRawY() - 25;

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getRawX();
				downY = event.getRawY();
				startY = event.getY();
				startX = event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				updateViewPosition();
				break;
			case MotionEvent.ACTION_UP:
				updateViewPosition();
				// Clearing the in-button offsets after release, then restarting the fade timer.
				startX = startY = 0;
				timer.start();
				break;
			}
			return super.onTouchEvent(event);
		}
	}

	private void updateViewPosition() {
		// Moves under 30 px from the press point on both axes leave the window still.
		if (Math.abs(x - downX) < 30 && Math.abs(y - downY) < 30) {// 移动偏离值
			return;
		}

		// 隐藏到左右两边距离控制
		if ((x < 60 && (x - downX < 0)) || (x - downX > 0 && (screenWidth - x < getDistance(100)))
				|| (y < 90 && (y - downY < 0)) || (y - downY > 0 && (screenHeight - y < getDistance(100)))) {
			// Movement stops when moving left within 60 px of the left edge, right within
			// getDistance(100) of the right edge, up above y 90, or down within getDistance(100)
			// of the bottom.
			return;
		}

		// The left panel sits before the button, so its width is removed: x 500, startX 20 and
		// left width 300 give 180.
		wmParams.x = (int) (x - startX - layout_left.getWidth());
		wmParams.y = getFloatY();

		// Dragging closes any open panel.
		if (isShowCenter) {
			layout_left.setVisibility(View.INVISIBLE);
			layout_right.setVisibility(View.GONE);
			btn_flaot.setBackgroundDrawable(dra_float_default);
			isShowCenter = !isShowCenter;
		}
		setFloatIcon();
		// Needs this view to be already added to the window manager.
		manager.updateViewLayout(this, wmParams);
	}

	public enum FloatLocation {
		LEFT("left"), LEFTBOTTOM("left-bottom");

		String location;

		FloatLocation(String location) {
			this.location = location;
		}

		public String toString() {
			return location;
		};
	}

	public WindowManager.LayoutParams getWmParams() {
		return wmParams;
	}

	public void setWmParams(WindowManager.LayoutParams wmParams) {
		this.wmParams = wmParams;
	}

	/**
	 * For "left" the offset is relative to the screen middle. With screenHeight 1920, y 500 and
	 * startY 40, that gives 500 - 40 - 960 = -500. For "left-bottom" it is measured up from the
	 * bottom: 1920 - 500 - 40 = 1380.
	 */
	public int getFloatY() {
		if (floatLoction.equals(FloatLocation.LEFT.toString())) {
			return (int) (y - startY - screenHeight / 2);
		} else if (floatLoction.equals(FloatLocation.LEFTBOTTOM.toString())) {
			return (int) (screenHeight - y - startY);
		} else {
			return (int) (y - startY - screenHeight / 2);
		}
	}

	public void setFloatIcon() {
		// Right half of the screen uses the left-facing icon; 2*x avoids a division.
		if (2 * x > screenWidth) {
			btn_flaot.setBackgroundDrawable(dra_float_default_left);
		} else {
			btn_flaot.setBackgroundDrawable(dra_float_default);
		}
	}

	public void setFloatTransIcon() {
		if (2 * x > screenWidth) {
			btn_flaot.setBackgroundDrawable(dra_float_default_left_trans);
		} else {
			btn_flaot.setBackgroundDrawable(dra_float_default_trans);
		}
	}

	public int getDistance(int priX) {
		DisplayMetrics m = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(m);
		// Scales a value given for 480 dpi to this display; integer division truncates, so 100 at
		// 320 dpi gives 66.
		return priX * m.densityDpi / 480;
	}

	/**
	 * Runs two seconds with one-second ticks that do nothing; start after cancel restarts the full
	 * count.
	 */
	CountDownTimer timer = new CountDownTimer(2 * 1000, 1 * 1000) {
		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			setFloatTransIcon();
		}
	};

}
