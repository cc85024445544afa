/*
 * ImageView that draws its image clipped to a centred circle. When a border thickness is set, it
 * also draws two rings outside the image, in the inside and outside colours taken from the layout
 * attributes.
 */
package com.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.example.fenglingpatient.R;

/**
 * 圆形头像
 */
public class RoundImageView extends ImageView {
	private int borderThickness = 0;
	private int insideColor = 0;
	private int outsideColor = 0;
	private final Path clip = new Path();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			// Each attribute defaults to 0, so without them there is no border and the circle
			// fills the view.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
			borderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
			insideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
			outsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
			a.recycle();
		}
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		clip.reset();
		// The image circle stops two thicknesses inside the edge, which leaves room for the two
		// rings.
		clip.addCircle(cx, cy, radius - 2 * borderThickness, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
		if (borderThickness > 0) {
			borderPaint.setStrokeWidth(borderThickness);
			borderPaint.setColor(insideColor);
			// Strokes are centred on their radius. With thickness t and radius 50, the inner ring
			// covers 50-2t to 50-t and the outer ring covers 50-t to 50.
			canvas.drawCircle(cx, cy, radius - borderThickness * 1.5f, borderPaint);
			borderPaint.setColor(outsideColor);
			canvas.drawCircle(cx, cy, radius - borderThickness / 2f, borderPaint);
		}
	}
}
