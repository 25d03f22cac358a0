package com.example.animationexample.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * Shows one Card per adapter item, stacked in the centre and fanned by rotation.
 */
public class CardView extends RelativeLayout {
	
	private ArrayList<Card> listCard;
	private Context mContext;
	private ListAdapter adapter;
	private DataSetObserver observer;
	private int size;
	/**
	 * Colours are given by item index and repeat every nine items.
	 */
	private String[] listColor = {"#d7422E", "#EB743A",  "#54AAB8",  "#005FD3", "#7A57B7","#F09C33", "#F7CE33", "#CECD2F", "#C1C1C1"};
	private boolean isEnableColor = false;
	private Card cardDraging;
	public CardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		listCard = new ArrayList<Card>();
	}

	/**
	 * 
	 * When CardView is attach to window. handle it.
	 */
	@Override
	protected void onAttachedToWindow() {
		// The adapter must be set before attaching, because setData reads it without a null check.
		super.onAttachedToWindow();
		setData();
	}
	
	/**
	 * 
	 * Set adapter override data set changed event 
	 * @param adapter
	 */
	public void setAdapter(ListAdapter adapter) {
		if(this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				Log.d("TungHT", "data changed");
				
				// this method called when data changed, update card
				setData();
				super.onChanged();
			}
		};
		this.adapter.registerDataSetObserver(observer);
	}
	
	/**
	 * enable or disable the default card colors
	 * default is false
	 * @param enable
	 */
	public void setEnableColorDefault(boolean enable) {
		isEnableColor = enable;
	}
	
	/**
	 * parser data for card
	 * This method called when user set or update adapter
	 */
	private void setData() {
		//first, delete all object in card view
		this.removeAllViews();
		listCard.clear();
		// size is fixed here. flingOut, flingIn and onDrag loop to it and expect listCard to hold
		// that many cards.
		size = adapter.getCount();
		
		if (size > 0) {
			// The fan spans 120 degrees. With nine cards the step is about 13.3, and card 8 ends
			// near -13.3.
			float rotation = 120.0f / size;
			for (int i = 0; i < adapter.getCount(); i++) {
				Card card;
				if(isEnableColor) {
					card = new Card(mContext, adapter.getView(i, null, this), listColor[i%listColor.length],i);
				} else {
					card = new Card(mContext, adapter.getView(i, null, this),"",i);
				}
				card.setOnFling(onFlyCard);
				
				//add card view to relative view
				this.addView(card.getView());
				listCard.add(card);
				

				// start animation for card when it add in relativeView
				ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(
						card.getView(), "rotation", -120f, -120f + i * rotation);
				// Staggered durations: card 0 takes 1500 ms and card 8 takes 5000 ms.
				objectAnimator.setDuration(1000 + (i + 1) * 500);
				objectAnimator.start();
			}
		}
	}
	
	public interface OnFlingCard{
		/**
		 * called when card is flying out
		 * @param index
		 */
		public void flingOut(int index);
		/**
		 * Call when card fling in
		 * @param card
		 */
		public void flingIn(Card card);
		
		public void onDrag(Card card);
	}
	
	private OnFlingCard onFlyCard = new OnFlingCard() {
		
		@Override
		public void flingOut(int index) {
			// change zindex
			Card card = listCard.remove(index);
			listCard.add(0, card);
			// change index
			for(int i = 0; i < size; i++) {
				listCard.get(i).BringToFront();
				if(i <= index ) {
					listCard.get(i).updateRotation(-120.0f + (120f/size)*i,i);
				}
			}
			

		}

		@Override
		public synchronized void flingIn(Card card) {
			
			if(cardDraging != null) {
				// Cards are compared by id, which is their index at creation.
				if(!cardDraging.equals(card)) {
					cardDraging.BringToFront();
				} else {
					for(int i = 0; i < size; i++){
						listCard.get(i).BringToFront();
					}
				}
				
			} else {
				Log.d("TungHT","cardDraging null");
			}			
			invalidate();
			
		}

		@Override
		public synchronized void onDrag(Card card) {
			// List order is restored first, then the dragged card goes on top.
			for(int i = 0; i < size; i++){
				listCard.get(i).BringToFront();
			}
			cardDraging = card;
			cardDraging.BringToFront();
			invalidate();
		}
		
	};
}
