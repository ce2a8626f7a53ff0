package com.dorvaren.WeightLiftLog;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * A shape drawable that draws its shape with the shape paint and then
 * strokes it again with a separate stroke paint.
 */

final class StrokedShapeDrawable extends ShapeDrawable {

private Paint strokePaint;


public StrokedShapeDrawable(Shape shape) {
	super(shape);
	// STROKE style makes the second pass outline the shape only. Callers set the width through
	// getStrokePaint.
	strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	strokePaint.setStyle(Paint.Style.STROKE);
}


public final Paint getStrokePaint() {return strokePaint;}


@Override
protected final void onDraw(Shape shape, Canvas canvas, Paint paint) {
	// The fill is drawn first so the stroke lands on top of it.
	shape.draw(canvas, paint);
	shape.draw(canvas, strokePaint);
}
}
