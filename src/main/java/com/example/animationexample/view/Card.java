/*
 * Turns one adapter view into a draggable card centred in its parent, with touch handled by a
 * GestureDetector that its own touch listener feeds. A press records the touch point in the card's
 * rotated frame and reports a drag, and scrolling moves the card. Lifting the finger starts a fall
 * below the screen, which a detected fling replaces with a slide toward a screen edge. Either exit
 * animation, unless cancelled, ends by moving the card back to the screen centre. The owning
 * CardView hears of each step through OnFlingCard, so setOnFling must be called before any touch
 * arrives.
 */
package com.example.animationexample.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.animationexample.R;

public class Card implements GestureDetector.OnGestureListener {

	private float currentX;
	private float currentY;
	private float distanceMoveX;
	private float distanceMoveY;
	private int heightScreen;
	private int widthScreen;
	/**
	 * On an axis whose mapped speed is at or below this value, onFling leaves the card still.
	 */
	private final float DEFAUT_VELOCITY_X = 6;
	private final float DEFAUT_VELOCITY_Y = 6;
	/**
	 * Replaced in initParameter by the card_width and card_height dimensions.
	 */
	private int widthCard = 800;
	private int heightCard = 300;
	/**
	 * Holds whichever animation is running, so each new gesture can cancel the previous one;
	 * created in initParameter so cancel() always has an object.
	 */
	private AnimatorSet animationSet;
	private CardView.OnFlingCard onFlyCard;
	private Context mContext;
	private View view;
	private String colorBackGround;
	/**
	 * Position in CardView's list, sent with flingOut and reassigned by updateRotation, while id
	 * keeps the value given at construction.
	 */
	private int index;
	private GestureDetector gesDetector;
	
	public Card(Context context, View view,String colorBackGround, int index) {
		this.view = view;
		mContext = context;
		this.colorBackGround = colorBackGround;
		this.index = index;
		this.id = index + "";
		initParameter();
		initEvent();
	}
	
	
	/**
	 * init param for when start program
	 */
	private void initParameter() {
		widthCard = (int) mContext.getResources().getDimension(R.dimen.card_width);
		heightCard = (int) mContext.getResources().getDimension(R.dimen.card_height);
		gesDetector = new GestureDetector(mContext, this);

		// param for card
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				widthCard, heightCard);
		// Every card is centred on the same spot, so cards differ only by rotation.
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		view.setLayoutParams(params);
		// colorBackGround must not be null; an empty string keeps the inflated background, any
		// other value goes through Color.parseColor.
		if(!colorBackGround.isEmpty())
		{
			view.setBackgroundColor(Color.parseColor(colorBackGround));
		}
		view.setAlpha(0.8f);
		
		// mContext must be an Activity for the cast below; the screen size in pixels sets the fall
		// and fling targets and the centre point.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		heightScreen = displaymetrics.heightPixels;
		widthScreen = displaymetrics.widthPixels;
		animationSet = new AnimatorSet();
	}

	/**
	 * 
	 * add listner
	 */
	private void initEvent() {
		
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					// FallDown runs before the detector sees the up event, so a fling recognised
					// on this same event cancels the fall and starts its own animation.
					case MotionEvent.ACTION_UP:
						Log.d("TungHT", "key up");
							FallDown();
						break;
				}
						return gesDetector.onTouchEvent(event);
					}
				});

	}

	public void setOnFling(CardView.OnFlingCard onFlyCard) {
		this.onFlyCard = onFlyCard;
	}

	public View getView() {
		return view;
	}

	public void BringToFront() {
		view.bringToFront();
	}

	/**
	 * Animates rotation over 500 ms and stores the new list position for later flingOut calls.
	 */
	public void updateRotation(float rotation,int index) {
		ObjectAnimator animation = ObjectAnimator.ofFloat(view, "rotation",
				rotation);
		animation.setDuration(500);
		animation.start();
		this.index = index;
	}

	/**
	 * 
	 * convert param(x or y) of the card when the card is rotation
	 * to x'y'
	 * @param point
	 * @return
	 */
	private float[] convertXY(float ...point) {
		// Copies the values and rotates them about the origin by the card's current rotation;
		// mapPoints reads them in x,y pairs, so four values map two points. At 90 degrees, (1, 0)
		// becomes (0, 1).
		float[] result = new float[point.length];
		//copy param
		for(int i = 0; i < point.length; i++) {
			result[i] = point[i];
		}
		Matrix matrix = new Matrix();
		
		matrix.setRotate(view.getRotation());
		matrix.mapPoints(result);
		return result;
	}

	private void FallDown() {
		Log.d("TungHT", "card falling down");
		animationSet.cancel();
		
		// Target y is heightScreen + widthCard, e.g. 1920 + 800 = 2720, which lies below the
		// screen.
		ObjectAnimator fallDownAnimation = ObjectAnimator.ofFloat(view, "y",
				heightScreen + widthCard);
		animationSet = new AnimatorSet();
		animationSet.setDuration(3000);
		animationSet.addListener(new Animator.AnimatorListener() {
			private boolean isCancel = false;
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// AnimatorSet.cancel reports onAnimationCancel before onAnimationEnd, so the flag
				// keeps a cancelled fall from pulling the card back.
				if(!isCancel)
				{
					MoveToMiddle();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				isCancel = true;
				
			}
		});
		animationSet.play(fallDownAnimation);

		animationSet.start();
		onFlyCard.flingOut(index);

	}

	/**
	 * move card to the middle of view
	 */
	private void MoveToMiddle() {
		// flingIn runs first so the owner settles the stacking order before the card slides back;
		// a screen width of 1080 and a view width of 800 give a target x of 140.
		onFlyCard.flingIn(this);
		ObjectAnimator flyInAnimatorX = ObjectAnimator.ofFloat(view, "x",
				(widthScreen - view.getWidth()) / 2.0f);

		ObjectAnimator flyInAnimatorY = ObjectAnimator.ofFloat(view, "y",
				(heightScreen - view.getHeight()) / 2.0f);
		animationSet = new AnimatorSet();
		animationSet.setDuration(500);
		animationSet.play(flyInAnimatorX).with(flyInAnimatorY);
		animationSet.start();
	}

	/**
	 * check tow card can equal or not?
	 * @param card
	 * @return
	 */
	public boolean equals(Card card) {
		// Overloads rather than overrides Object.equals, comparing construction ids.
		return this.id.equals(card.getId());
	}
	private String id;
	public String getId() {
		return id;
	}

	@Override
	public boolean onDown(MotionEvent event) {
		// Stored for onScroll, which measures movement from this point.
		float[] convertXY = convertXY(event.getX(), event.getY());
		currentX = convertXY[0];
		currentY = convertXY[1];
		Log.d("TungHT", "onDown");
		onFlyCard.onDrag(Card.this);
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent end, float velocityX,float velocityY) {
		Log.d("TungHT", "onFling");
		animationSet.cancel();
		Log.d("TungHT", "vertec X =" + velocityX + " view X: " + view.getX());
		Log.d("TungHT", "vertec Y =" + velocityY + " view Y: " + view.getY());
		// convert velocity X and Y
		float[] convertXY = convertXY(velocityX,velocityY,end.getX(),end.getY());
		velocityX = convertXY[0];
		velocityY = convertXY[1];
		
		Log.d("TungHT", "vertec after X =" + velocityX + " view X: " + view.getX());
		Log.d("TungHT", "vertec after Y =" + velocityY + " view Y: " + view.getY());
		
		float disFromCardEdgeToScreenEdge;
		// calculate time to move when card view edge to screen edge
		// distance from edge to edge of screen
		float maxX;
		// Example: screen width 1080, x 200, card width 800 and velocityX 1600 give distance 1680,
		// timeX 1680 / 200 = 8, and maxX 1080 + 1200 = 2280.
		if(velocityX > 0) {
			disFromCardEdgeToScreenEdge = widthScreen - view.getX() + widthCard;
			maxX = widthScreen + widthCard * 3 / 2;
		} else {
			disFromCardEdgeToScreenEdge = view.getX() + widthCard;
			maxX = -1 * widthCard;
		}
		float maxY;
		// time to move from card edge to screen edge
		long timeX;
		if(velocityX != 0) {
			// A zero velocity gets time 0 instead of a division by zero.
			timeX = (long) ((disFromCardEdgeToScreenEdge) / (Math.abs(velocityX / 8)));
		} else {
			timeX = 0L;
		}
		Log.d("TungHT", "time X =" + timeX);
		
		long timeY;
		if(velocityY > 0) {
			maxY= heightScreen + heightCard;
			disFromCardEdgeToScreenEdge = heightScreen - view.getY() + heightCard;
		} else {
			disFromCardEdgeToScreenEdge = view.getY() + heightCard;
			maxY = -2 * heightCard;
		}	
		if(velocityY != 0) {
			timeY = (long) ((disFromCardEdgeToScreenEdge) / (Math.abs(velocityY / 8)));
		} else {
			timeY = 0L;
		}
		Log.d("TungHT", "time Y =" + timeY);
		
		// init animator x,y
		// the axis that reaches the screen edge first moves to its limit,
		// the other axis moves proportionally for the same time
		ObjectAnimator animationX;
		ObjectAnimator animationY;
		// timeX and timeY only decide which axis goes to its limit and how far the other moves;
		// the set itself always runs 3000 ms.
		if(timeX > timeY) {
			animationX = ObjectAnimator.ofFloat(view, "x", view.getX(), view.getX() + (velocityX*timeY)/8);
			animationY = ObjectAnimator.ofFloat(view, "y", maxY);
		} else {				
			animationY = ObjectAnimator.ofFloat(view, "y", view.getY(), view.getY() + (velocityY*timeX)/8);
			animationX = ObjectAnimator.ofFloat(view, "x", maxX);
		}
		animationSet = new AnimatorSet();
		animationSet.setDuration(3000);
		animationSet.addListener(new Animator.AnimatorListener() {
			private boolean isCancel = false;
		
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if(!isCancel)
				{
					MoveToMiddle();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				isCancel = true;
				
			}
		});
		// If neither speed passes its threshold, no animation starts, yet flingOut below is still
		// called.
		if (Math.abs(velocityX) > DEFAUT_VELOCITY_X
				&& Math.abs(velocityY) > DEFAUT_VELOCITY_Y) {
			animationSet.play(animationX).with(animationY);
			animationSet.start();
		} else {
			if (Math.abs(velocityX) > DEFAUT_VELOCITY_X) {
				animationSet.play(animationX);
				animationSet.start();
			}
			if (Math.abs(velocityY) > DEFAUT_VELOCITY_Y) {
				animationSet.play(animationY);
				animationSet.start();
			}
		}
		// The owner moves this card to the start of its list and re-rotates the cards up to this
		// index.
		onFlyCard.flingOut(index);

		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent end, float distanceX,
			float distanceY) {

		Log.d("TungHT",
				"onScroll startX " + e1.getX() + " Y:" + e1.getY()+" EndXY  " + end.getX() + " Y:" + end.getY());
		
		animationSet.cancel();
		
		float[] convertXY = convertXY(end.getX(), end.getY());
		float pointX = convertXY[0];
		float pointY = convertXY[1];

		// Offset from the down point to the current point, both in the rotated frame; currentX and
		// currentY are not updated here.
		distanceMoveX = (pointX - currentX);
		distanceMoveY = (pointY - currentY);
		view.setX(view.getX() + distanceMoveX);
		view.setY(view.getY() + distanceMoveY);

		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Returning false leaves taps unconsumed.
		return false;
	}



}
