/*
 * Robolectric tests that drive the activity's card stack with made-up touch events and a stepped
 * clock, checking the fan layout, the stacking order, dragging, release and fling animations, and
 * CardView with any adapter. The setup method fills the shared fields and pauses the
 * choreographer, so animations move only when idle() steps the looper. Each touch event is timed
 * from the captured time, so the gaps between events set the speeds that release and fling see.
 */
package com.example.animationexample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import com.example.animationexample.view.Card;
import com.example.animationexample.view.CardView;

@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest {

	/**
	 * Expected background per child index, in the order the activity fans the cards out.
	 */
	private static final String[] COLORS = {"#d7422E", "#EB743A", "#54AAB8", "#005FD3", "#7A57B7", "#F09C33", "#F7CE33", "#CECD2F", "#C1C1C1"};

	private ExampleActivity activity;
	private CardView cardView;
	private DisplayMetrics screen;
	/**
	 * Base for every synthetic event, so touch(…, after, …) places events on the same clock that
	 * idle() advances.
	 */
	private long time;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		// Runs the queued main-thread work, so layout and positions are final before tests measure
		// cards.
		shadowOf(Looper.getMainLooper()).idle();
		// From here animations follow the clock, so each step of a release can be seen.
		ShadowChoreographer.setPaused(true);
		cardView = (CardView) activity.findViewById(R.id.card_list);
		screen = activity.getResources().getDisplayMetrics();
		time = SystemClock.uptimeMillis();
	}

	@Test
	public void launchFansNineColouredCards() {
		assertEquals(9, cardView.getChildCount());
		for (int i = 0; i < 9; i++) {
			View card = cardView.getChildAt(i);
			assertEquals("card " + i, text(card, R.id.tv_title));
			assertEquals("2 hour ago", text(card, R.id.tv_time));
			assertEquals(Color.parseColor(COLORS[i]), background(card));
			// The fan starts at -120 degrees and steps by 120/9 ≈ 13.33, so card 8 sits at about
			// -13.33.
			assertEquals(-120f + i * 120f / 9, card.getRotation(), 0.01f);
		}
		assertTrue(activity.findViewById(R.id.btn_refresh).isShown());
	}

	@Test
	public void refreshRebuildsTheStackInOrder() {
		// A tap releases the top card, which moves it to index 0, as the next line checks.
		tap(top());
		assertEquals("card 8", text(cardView.getChildAt(0), R.id.tv_title));

		activity.findViewById(R.id.btn_refresh).performClick();
		assertEquals(9, cardView.getChildCount());
		for (int i = 0; i < 9; i++) {
			assertEquals("card " + i, text(cardView.getChildAt(i), R.id.tv_title));
		}
	}

	@Test
	public void pressPutsTheCardOnTopAndItFollowsTheFinger() {
		// Card 0's far corner sticks out of the fan, so the finger reaches card 0 there.
		View card = cardView.getChildAt(0);
		// Two pixels in from the corner keeps the point inside the rotated card.
		float[] at = inWindow(card, card.getWidth() - 2, card.getHeight() - 2);
		float x = card.getX();
		float y = card.getY();
		touch(MotionEvent.ACTION_DOWN, 0, at[0], at[1]);
		assertSame(card, top());

		touch(MotionEvent.ACTION_MOVE, 20, at[0] + 40, at[1] + 30);
		touch(MotionEvent.ACTION_MOVE, 40, at[0] + 60, at[1] + 20);
		// Only the last move is checked: the card has moved by the finger's total offset of (60,
		// 20) from the down point.
		assertEquals(x + 60, card.getX(), 0.5f);
		assertEquals(y + 20, card.getY(), 0.5f);
	}

	@Test
	public void releaseDropsTheCardToTheBottomAndBringsItBack() {
		View card = top();
		tap(card);
		assertSame(card, cardView.getChildAt(0));
		// By 600 ms the released card lies at the fan's first angle and each other card has moved
		// up one index and taken that index's angle.
		idle(600);
		assertEquals(-120f, card.getRotation(), 0.01f);
		for (int i = 1; i < 9; i++) {
			assertEquals("card " + (i - 1), text(cardView.getChildAt(i), R.id.tv_title));
			assertEquals(-120f + i * 120f / 9, cardView.getChildAt(i).getRotation(), 0.01f);
		}
		idle(1400);
		// The card has dropped below the bottom edge of the screen.
		assertTrue(card.getY() > screen.heightPixels);

		idle(2000);
		assertCentred(card);
		assertSame(card, cardView.getChildAt(0));
	}

	@Test
	public void flingThrowsTheCardPastThatEdge() {
		View card = top();
		float[] at = inWindow(card, card.getWidth() / 2f, card.getHeight() / 2f);
		// The finger speeds up, as in a flick.
		touch(MotionEvent.ACTION_DOWN, 0, at[0], at[1]);
		// Steps of 10, 20, 30 and 40 px every 10 ms make a rightward flick, so the card should
		// leave past the right edge.
		touch(MotionEvent.ACTION_MOVE, 10, at[0] + 10, at[1]);
		touch(MotionEvent.ACTION_MOVE, 20, at[0] + 30, at[1]);
		touch(MotionEvent.ACTION_MOVE, 30, at[0] + 60, at[1]);
		touch(MotionEvent.ACTION_UP, 40, at[0] + 100, at[1]);
		assertSame(card, cardView.getChildAt(0));

		idle(2000);
		assertTrue(card.getX() > screen.widthPixels);
		idle(2000);
		assertCentred(card);
	}

	@Test
	public void aCardBeingDraggedStaysOnTopWhenAnotherComesBack() {
		View released = top();
		tap(released);
		idle(600);
		// After the release, index 1 holds the card that was at index 0, whose corner still sticks
		// out of the fan.
		View card = cardView.getChildAt(1);
		float[] at = inWindow(card, card.getWidth() - 2, card.getHeight() - 2);
		// An event time of 600 matches the 600 ms the clock has already run.
		touch(MotionEvent.ACTION_DOWN, 600, at[0], at[1]);
		assertSame(card, top());

		// The released card finishes coming back, yet the card being held stays the last child.
		idle(3000);
		assertCentred(released);
		assertSame(card, top());
	}

	@Test
	public void cardViewShowsAnyAdapter() {
		ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(activity, 0) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View item = new View(activity);
				item.setBackgroundColor(getItem(position));
				return item;
			}
		};
		// An empty adapter leaves the view with no children.
		CardView cards = new CardView(activity, null);
		cards.setAdapter(adapter);
		activity.setContentView(cards);
		assertEquals(0, cards.getChildCount());

		for (int i = 0; i < 10; i++) {
			adapter.add(Color.rgb(i, i, i));
		}
		// One child per item, in order, so child 9 has the colour rgb(9, 9, 9).
		assertEquals(10, cards.getChildCount());
		assertEquals(Color.rgb(9, 9, 9), background(cards.getChildAt(9)));

		// With default colours on, the view sets the backgrounds, overriding the adapter's own
		// colour.
		cards.setEnableColorDefault(true);
		adapter.notifyDataSetChanged();
		assertEquals(Color.parseColor(COLORS[0]), background(cards.getChildAt(9)));
	}

	@Test
	public void aFlingTooSlowOnBothAxesMovesNothingYetRestacks() {
		final int[] flungOut = {-1};
		Card card = new Card(activity, new View(activity), "", 4);
		card.setOnFling(new CardView.OnFlingCard() {
			@Override
			public void flingOut(int index) {
				flungOut[0] = index;
			}

			@Override
			public void flingIn(Card card) {
			}

			@Override
			public void onDrag(Card card) {
			}
		});
		MotionEvent end = MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 0, 0, 0);
		// Speeds of 6 and -6 are too slow on both axes: the view stays at (0, 0), but flingOut
		// still gets index 4.
		card.onFling(end, end, 6, -6);
		idle(3500);
		assertEquals(0f, card.getView().getX(), 0f);
		assertEquals(0f, card.getView().getY(), 0f);
		assertEquals(4, flungOut[0]);
	}

	private void tap(View card) {
		float[] at = inWindow(card, card.getWidth() / 2f, card.getHeight() / 2f);
		touch(MotionEvent.ACTION_DOWN, 0, at[0], at[1]);
		touch(MotionEvent.ACTION_UP, 50, at[0], at[1]);
	}

	private void touch(int action, long after, float x, float y) {
		// Down time is fixed at time; only the event time moves by after. Recycling returns the
		// event to the pool once it is dispatched.
		MotionEvent event = MotionEvent.obtain(time, time + after, action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Maps a point in a card's own rotated frame to window coordinates. */
	private float[] inWindow(View card, float x, float y) {
		float[] point = {x, y};
		// The card's matrix holds its rotation and translation. Adding its left and top and the
		// CardView's window origin gives the window point that dispatchTouchEvent expects.
		card.getMatrix().mapPoints(point);
		int[] origin = new int[2];
		cardView.getLocationInWindow(origin);
		return new float[] {point[0] + card.getLeft() + origin[0], point[1] + card.getTop() + origin[1]};
	}

	private void assertCentred(View card) {
		assertEquals((screen.widthPixels - card.getWidth()) / 2f, card.getX(), 0.5f);
		assertEquals((screen.heightPixels - card.getHeight()) / 2f, card.getY(), 0.5f);
	}

	private View top() {
		// The last child is drawn on top.
		return cardView.getChildAt(cardView.getChildCount() - 1);
	}

	/** Lets the clock run frame by frame, as animations need. */
	private void idle(long millis) {
		// Steps of 20 ms let the paused choreographer run one frame each; a time that is not a
		// multiple of 20 rounds up, so 30 steps cover 600 ms.
		for (long passed = 0; passed < millis; passed += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	static String text(View card, int id) {
		return ((TextView) card.findViewById(id)).getText().toString();
	}

	static int background(View card) {
		// Fails with a ClassCastException if the background is not a plain colour.
		return ((ColorDrawable) card.getBackground()).getColor();
	}
}
