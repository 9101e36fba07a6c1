/*
 * A drag-to-toggle switch drawn from a background bitmap and a slide-button bitmap. The
 * two-argument constructor reads both images, the initial state and optional dp sizes from custom
 * XML attributes. onTouchEvent records pressed and touchX. onDraw then either follows the finger,
 * clamped to the track, or pins the button right when on and left when off. The other constructors
 * load no bitmaps, so both set...Resource methods must run before the view is measured or drawn.
 */
package com.talsavia.rc.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talsavia.rc.util.AppUtils;

public class ToggleButtonView extends View {

	private Bitmap switchBackgroundBitmap, slideButtonBitmap;


	private boolean toggleState = false;
	// 当前是否处于按下拖动状态
	private boolean pressed = false;

	private int lastAction = 0;

	private OnToggleStateChangeListener toggleListener;


	public ToggleButtonView(Context context) {
		super(context);
	}

	/**
	 * -1 means the attribute was absent, and the matching bitmap then keeps its decoded size.
	 */
	private int backgroundWidth ;
	private int backgroundHeight;
	private int foregroundWidth;
	private int foregroundHeight;


	public ToggleButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		/* 自定义属性 支持程序运行时可换 img */
		int bg = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/com.talsavia.rc", "switchBackground",  -1);
		int sb = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/com.talsavia.rc", "slideButtonBackground", -1);

		toggleState = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/com.talsavia.rc", "toggleState", false);


		// The sizes are read before the set...Resource calls below because those methods decide
		// whether to scale by checking them.
		backgroundWidth = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.talsavia.rc", "backgroundWidth",  -1);
		backgroundHeight = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.talsavia.rc", "backgroundHeight",  -1);

		foregroundWidth = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.talsavia.rc", "foregroundWidth",  -1);
		foregroundHeight = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.talsavia.rc", "foregroundHeight",  -1);


		setSwitchBackgroundResource(bg);
		setSlideButtonBackgroundResource(sb);


	}

	public ToggleButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// 获取开关控件当前状态
	public boolean getToggleState() {
		return this.toggleState;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 画出背景图片
		canvas.drawBitmap(switchBackgroundBitmap, 0, 0, null);

		// Draws the button 2 px below the top of the background.
		int SLIDE_BUTTON_TOP = 2;  // 开关图标的顶部
		if (pressed) { //拖动时状态
			// Centers the button on the finger. For example, with a background 100 px wide and a
			// button 40 px wide, touchX 90 gives 70, which is clamped to the limit of 60.
			int x = touchX - slideButtonBitmap.getWidth() / 2;
			int offset = switchBackgroundBitmap.getWidth() - slideButtonBitmap.getWidth();

			if (x < 0) { //开始拖动的x坐标小于按钮小于图片的左边缘，将开关图标置于最左侧
				x = 0;
			} else if (x > offset) {
				x = offset;
			}
			canvas.drawBitmap(slideButtonBitmap, x, SLIDE_BUTTON_TOP, null);

		} else {
			if (toggleState) {
				int x = switchBackgroundBitmap.getWidth() - slideButtonBitmap.getWidth();
				canvas.drawBitmap(slideButtonBitmap, x, SLIDE_BUTTON_TOP, null);
			} else {
				canvas.drawBitmap(slideButtonBitmap, 0, SLIDE_BUTTON_TOP, null);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(switchBackgroundBitmap.getWidth(), switchBackgroundBitmap.getHeight());
	}

	private int touchX;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pressed = true;
				touchX = (int) event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				touchX = (int) event.getX();
				break;
			case MotionEvent.ACTION_UP:
				pressed = false;
				touchX = (int) event.getX();
				boolean lastState = toggleState;
				// The new state is on only past the midpoint. With a 100 px background, lifting at
				// 51 turns it on and lifting at 50 turns it off.
				boolean currentState = touchX > switchBackgroundBitmap.getWidth() / 2;
				// The listener runs before toggleState is updated, so getToggleState called inside
				// the callback still returns the old state.
				if (currentState != lastState && toggleListener != null) {
					toggleListener.onToggleStateChanged(currentState);
				}
				toggleState = currentState;
				break;
			case MotionEvent.ACTION_CANCEL:
				// An intercepted drag leaves the state as it was.
				pressed = false;
				break;
			default:
				break;
		}
		// Redraws after every event so the button follows each MOVE.
		invalidate();
		// Returning true claims the gesture, so the MOVE and UP events that follow keep arriving
		// here.
		return true;
	}
	public void setOnToggleStateChangeListener(OnToggleStateChangeListener listener) {
		this.toggleListener = listener;
	}
	// 设置滑块图片
	public void setSlideButtonBackgroundResource(int resId) {
		// Scales only when both sizes were given, converting them from dp to px. The same rule
		// applies to the background below.
		if(foregroundHeight != -1 && foregroundWidth != -1) {
			slideButtonBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), resId), AppUtils.dp2px(foregroundWidth),  AppUtils.dp2px(foregroundHeight), true);
		} else {
			slideButtonBitmap = BitmapFactory.decodeResource(getResources(), resId);
		}
	}
	// 设置背景图片
	public void setSwitchBackgroundResource(int resId) {
		if(backgroundHeight != -1 && backgroundWidth != -1) {
			switchBackgroundBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), resId),  AppUtils.dp2px(backgroundWidth),  AppUtils.dp2px(backgroundHeight), true);
		} else {
			switchBackgroundBitmap = BitmapFactory.decodeResource(getResources(), resId);
		}
	}

	/**
	 * Changes the state without calling the listener.
	 */
	public void setToggleState(boolean state) {
		this.toggleState = state;
		invalidate(); //刷新UI
	}
}
