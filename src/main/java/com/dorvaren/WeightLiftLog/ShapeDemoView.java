/*
 * Custom view that builds seven ShapeDrawables once, in the constructor, each with its own colour,
 * shader or path effect, and paints them on every onDraw. The first drawable is also reused as a
 * brush: drawing it at changing bounds gives a thin horizontal strip, a thin vertical strip and
 * twenty yellow bars. The seven sample shapes are then stacked in a column over the same canvas.
 */
package com.dorvaren.WeightLiftLog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.DiscretePathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.PathShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;

/** A view that draws a set of sample shapes and bars. */

final class ShapeDemoView extends View {

private ShapeDrawable[] shapes;


public ShapeDemoView(Context context) {
	super(context);
	
	setFocusable(true);
	// Eight radii, given as x/y pairs for the corners from top-left clockwise: both top corners
	// are rounded by 12, and both bottom corners stay square.
	float[] outer = new float[] { 12, 12, 12, 12, 0, 0, 0, 0 };
	RectF inset = new RectF(6, 6, 6, 6);
	Path path = new Path();
	// Draws a diamond through the edge midpoints of a 100 by 100 box. PathShape scales that
	// standard size to whatever bounds the drawable gets.
	path.moveTo(50, 0); path.lineTo(0, 50);
	path.lineTo(50, 100); path.lineTo(100, 50);
	path.close();
	shapes = new ShapeDrawable[7];
	shapes[0] = new ShapeDrawable(new RectShape());
	shapes[1] = new ShapeDrawable(new OvalShape());
	shapes[2] = new ShapeDrawable(new RoundRectShape(outer, null, null));
	shapes[3] = new ShapeDrawable(new RoundRectShape(outer, inset, null));
	shapes[4] = new ShapeDrawable(
	new RoundRectShape(outer, inset, new float[] { 12, 12, 0, 0, 12, 12, 0, 0 }));
	shapes[5] = new ShapeDrawable(new PathShape(path, 100, 100));
	// An arc that starts at 45 degrees and sweeps -270 degrees. StrokedShapeDrawable outlines it a
	// second time with its own stroke paint.
	shapes[6] = new StrokedShapeDrawable(new ArcShape(45, -270));

	shapes[0].getPaint().setColor(Color.RED);
	
	shapes[1].getPaint().setColor(Color.GREEN);

	shapes[2].getPaint().setColor(Color.BLUE);

	shapes[3].getPaint().setShader(
	new SweepGradient(150, 25, new int[] { 0xffff0000, 0xff00ff00, 0xff0000ff, 0xffff0000 }, null));
	
	shapes[4].getPaint().setShader(
	new LinearGradient(0, 0, 50, 50, new int[] { 0xffff0000, 0xff00ff00, 0xff0000ff },
	null,
	Shader.TileMode.MIRROR));
	
	shapes[5].getPaint().setShader(new BitmapShader(Bitmap.createBitmap(
	new int[] { 0xffff0000, 0xff00ff00, 0xff0000ff, 0 }, 2, 2, Bitmap.Config.ARGB_8888),
	Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
	
	shapes[6].getPaint().setColor(0x88ff8844);

	DiscretePathEffect effect = new DiscretePathEffect(10f, 4f);
	CornerPathEffect corners = new CornerPathEffect(4);
	shapes[3].getPaint().setPathEffect(
	new ComposePathEffect(corners, effect));
	((StrokedShapeDrawable)shapes[6]).getStrokePaint().setStrokeWidth(4);
}


@Override
protected final void onDraw(Canvas canvas) {
	shapes[0].setBounds(45, 225, 500, 230);
	shapes[0].draw(canvas);
	shapes[0].setBounds(45, 25, 50, 225);
	shapes[0].draw(canvas);

	// The colour change stays on the shared paint. From the second onDraw onward, the two strips
	// above are yellow, as is the first stacked shape.
	shapes[0].getPaint().setColor(Color.YELLOW);
	int y = 10;
	int x = 51;
	// Each bar moves 25 to the right and its top moves 13 down, while the bottom stays at 225. For
	// example, the first bar spans y from 10 to 225 and the tenth from 127 to 225.
	for (int i = 0; i < 20; i++) {
		shapes[0].setBounds(x, y, x + 20, 225);
		shapes[0].draw(canvas);
		y += 13; x += 25;
	}
	y = 10;
	// Each shape is 300 wide and 50 tall with a 5 pixel gap, so the seven tops fall at y = 10, 65,
	// and so on down to 340.
	for (Drawable drawable: shapes) {
		drawable.setBounds(10, y, 310, y + 50);
		drawable.draw(canvas);
		y += 55;
	}
}
}
