/*
 * Shows a bitmap scaled to fit and draws a white square frame centred over it, inset 20dp from the
 * shorter side. clip returns the centred square of the bitmap that matches the frame, so
 * setImageBitmap must be called before clip.
 */
package com.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 显示图片和其上的方形裁剪框，clip()得到框内的部分
 */
public class ClipImageLayout extends RelativeLayout {
	private ImageView mImageView;
	private Bitmap mBitmap;
	/** 裁剪框左右的边距 */
	private int mHorizontalPadding;
	private final Paint mFramePaint = new Paint();

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHorizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
				getResources().getDisplayMetrics());
		mImageView = new ImageView(context);
		mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mFramePaint.setColor(Color.WHITE);
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setStrokeWidth(2);
		setWillNotDraw(false);
	}

	public void setImageBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		mImageView.setImageBitmap(bitmap);
	}

	/** 裁剪框的边长（视图坐标） */
	private int frameSide() {
		// For example, a 400px-wide view at density 2 gives a 40px padding, so the side is 400-80
		// = 320.
		return Math.min(getWidth(), getHeight()) - 2 * mHorizontalPadding;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int side = frameSide();
		int left = (getWidth() - side) / 2, top = (getHeight() - side) / 2;
		canvas.drawRect(left, top, left + side, top + side, mFramePaint);
	}

	/**
	 * 裁剪框内的图片
	 */
	public Bitmap clip() {
		int bw = mBitmap.getWidth(), bh = mBitmap.getHeight();
		int side = Math.min(bw, bh);
		// Before layout, the whole centred square of the bitmap is used.
		if (getWidth() > 0 && getHeight() > 0) {
			// 图片按FIT_CENTER显示，框在视图中央
			float scale = Math.min((float) getWidth() / bw, (float) getHeight() / bh);
			// Converts the frame side to bitmap pixels. A 2000x1500 bitmap in a 400x600 view has
			// scale 0.2, so a 320 frame covers 1600 pixels, capped at the bitmap's 1500.
			side = Math.min(side, Math.round(frameSide() / scale));
		}
		// At least 1 pixel, since createBitmap rejects a size of zero.
		side = Math.max(side, 1);
		return Bitmap.createBitmap(mBitmap, (bw - side) / 2, (bh - side) / 2, side, side);
	}
}
