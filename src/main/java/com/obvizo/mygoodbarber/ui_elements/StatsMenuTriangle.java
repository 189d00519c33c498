/*
 * Draws a filled triangle with one horizontal top edge and its apex pointing down, in a colour
 * fixed at construction, starting at the view's top-left corner.
 */
package com.obvizo.mygoodbarber.ui_elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.widget.LinearLayout;

public class StatsMenuTriangle extends LinearLayout{

	Paint trianglePaint;
	Path trianglePath;
	public StatsMenuTriangle(Context context, int backgroundColor, int size) {
		super(context);
		this.initialize(backgroundColor, size);
	}

	
	private void initialize(int backgroundColor, int size){
		trianglePaint=new Paint();
		trianglePaint.setAntiAlias(true);
		trianglePaint.setStyle(Paint.Style.FILL);
		trianglePaint.setColor(backgroundColor);
		
		Point p1 = new Point();
		p1.x=0;
		p1.y=0;
		
		trianglePath = getEquilateralTriangle(p1, size);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The path is built once in initialize and reused on every draw.
		canvas.drawPath(trianglePath, trianglePaint);
	}
	
	
	/**
	 * The third point sits side/2 across and side·√3/2 down. For example side 30 gives (0,0),
	 * (30,0) and (15,26), so the shape fits inside a square view of that side. Odd sides lose half
	 * a pixel through integer division.
	 */
	private Path getEquilateralTriangle(Point point, int side){

		 Point point2 = new Point(point.x + side, point.y);
		 Point point3 = new Point(point.x + side / 2, point.y + Math.round((float)Math.sqrt(3)*side/2));
		 
		 Path path = new Path();
		 path.moveTo(point.x, point.y);
		 path.lineTo(point2.x, point2.y);
		 path.lineTo(point3.x, point3.y);
		 
		 return path;
	}
	
}
