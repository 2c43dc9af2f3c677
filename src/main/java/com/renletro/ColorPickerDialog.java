/*
 * Shows a dialog holding a fixed 400-pixel view: a ring of hues and a centre disc filled with the
 * current colour. Touching or dragging outside the disc sets the disc to the ring colour at the
 * finger's angle. Pressing the disc and lifting inside it reports that colour to a wrapper
 * listener, which forwards it to the caller's listener and dismisses the dialog. Two flags carry
 * the gesture between events: whether it began in the disc, and whether the finger is in it now.
 */
package com.renletro;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerDialog  extends Dialog{
	public interface OnColorSelectedListener{
		void onColorSelected(int color);
	}
	private static class ColorWheelView extends View{
		private OnColorSelectedListener listener;
		private final int[] colors=new int[]{Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN,
				Color.GREEN, Color.YELLOW, Color.RED, Color.WHITE, Color.BLACK,};
		private Paint wheelPaint;
		private Paint centerPaint;
		private boolean centerPressed;
		private boolean centerSelected;
		ColorWheelView(Context context,OnColorSelectedListener listener,int initialColor){
			super(context);
			this.listener=listener;
			// Centred at the origin because onDraw translates the canvas to the view centre; null
			// positions spread the nine colours evenly, as colorAt assumes.
			SweepGradient gradient=new SweepGradient(0,0,colors,null);
			wheelPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
			wheelPaint.setShader(gradient);
			wheelPaint.setStyle(Paint.Style.STROKE);
			wheelPaint.setStrokeWidth(32);
			
			centerPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
			centerPaint.setColor(initialColor);
			centerPaint.setStrokeWidth(5);
		}
		private int interpolate(int a,int b,float p){
			// Linear blend: p=0 gives a and p=1 gives b, e.g. a=0, b=255, p=0.5 gives
			// 0+round(127.5)=128.
			return a+Math.round(p*(b-a));
		}
		private int colorAt(int[] palette,float pos){
			if(pos<=0)
				 return palette[0];
			if (pos>=1.0f) 
				return palette[palette.length-1];
			
			// With nine colours, pos 0.3 gives unit 2.4, so i=2 (blue) and p=0.4; green becomes
			// round(0.4*255)=102, giving argb(255,0,102,255).
			float unit=pos*(palette.length-1);
			
			// pos is below 1 here, so i is at most length-2 and i+1 stays in range.
			int i=(int)unit;
			float p=unit-i;//p:the percent of distance between pos and pos+1(incease or descrase),actually
			
			int c0=palette[i];
			int c1=palette[i+1];//pos,pos+1
			
			//interpolation
			int a=interpolate(Color.alpha(c0),Color.alpha(c1),p);
			int r=interpolate(Color.red(c0),Color.red(c1), p);
			int g=interpolate(Color.green(c0),Color.green(c1),p);
			int b=interpolate(Color.blue(c0),Color.blue(c1),p);
			
			return Color.argb(a, r, g, b);
		}
		@Override
		protected void onDraw(Canvas canvas) {
			// 200 minus half the 32-pixel stroke is 184, so the ring's outer edge just reaches the
			// 400-pixel box.
			float r=200-wheelPaint.getStrokeWidth()*0.5f;
			
			canvas.translate(200, 200);
			canvas.drawOval(new RectF(-r,-r,r,r), wheelPaint);
			canvas.drawCircle(0, 0, 50, centerPaint);
			if (centerPressed) {
				// setAlpha changes the paint's colour, so the colour is saved and restored along
				// with the FILL style used for the disc.
				int colorState = centerPaint.getColor();
				centerPaint.setStyle(Paint.Style.STROKE);
				if(centerSelected)
					centerPaint.setAlpha(255);
				else
					centerPaint.setAlpha(128);			
				// The halo is opaque while the finger is inside the disc and half transparent once
				// it leaves.
				canvas.drawCircle(0,0,50+centerPaint.getStrokeWidth(),centerPaint);
				centerPaint.setStyle(Paint.Style.FILL);
				centerPaint.setColor(colorState);
			}	
		}
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(400, 400);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Shifts the touch into the same centred coordinates that onDraw uses.
			float x=event.getX()-200;
			float y=event.getY()-200;
			boolean inCenter=Math.sqrt(x*x+y*y)<=50;
			
			switch (event.getAction()) {
			// A press outside the disc has no break, so it falls into ACTION_MOVE and picks a
			// colour at once.
			case MotionEvent.ACTION_DOWN:
				centerPressed=inCenter;
				if(centerPressed){
					centerSelected=true;
					invalidate();
					break;
				}
				
				case MotionEvent.ACTION_MOVE:
					if(centerPressed){
						if(centerSelected==inCenter)
							break;
						centerSelected=inCenter;
					}else{
						// atan2 over 2π gives -0.5 to 0.5; adding 1 to negatives maps it to 0..1,
						// e.g. straight up (-π/2) becomes 0.75.
						float angle=(float)Math.atan2(y, x);//[-pi,pi]
						float unit=angle/6.283185f;
						if(unit<0)
							unit+=1;
						centerPaint.setColor(colorAt(colors, unit));
					}
					invalidate();
					break;
			// Reports only when the press began in the disc and ends inside it.
			case MotionEvent.ACTION_UP:
				if(centerPressed){
					if(inCenter)
						listener.onColorSelected(centerPaint.getColor());
					centerPressed=false;
					invalidate();
				}
				break;
			}
			return true;
		}
	}
	private OnColorSelectedListener listener;
	private int initialColor;
	public ColorPickerDialog(Context context,OnColorSelectedListener listener,int initialColor){
		super(context);
		this.listener=listener;
		this.initialColor=initialColor;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Forwards, then dismisses, so one selection closes the dialog.
		OnColorSelectedListener l=new OnColorSelectedListener() {
			public void onColorSelected(int color) {
				listener.onColorSelected(color);
				dismiss();
			}
		};
		setContentView(new ColorWheelView(getContext(), l, initialColor));
		setTitle(getContext().getString(R.string.pick_color));
	}
	
}
