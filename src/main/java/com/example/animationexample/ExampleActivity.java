/*
 * Shows a CardView fed by a string adapter of nine items, and the refresh button refills the
 * adapter with the same nine labels, which makes the CardView rebuild and re-fan its cards.
 */
package com.example.animationexample;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.animationexample.view.CardView;

public class ExampleActivity extends Activity {

	private CardView cardView;
	private Button btnRefresh;
	BasicAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.example_layout);
		cardView = findViewById(R.id.card_list);
		adapter = new BasicAdapter(this);
		
		// Colors must be enabled before any item is added, because each adapter change makes
		// CardView recreate its cards and read this flag.
		cardView.setEnableColorDefault(true);
		cardView.setAdapter(adapter);
		
		// ArrayAdapter notifies its observers on every add, so the cards are rebuilt nine times
		// here, the last build holding all nine.
		for(int i = 0; i < 9; i++) {
			adapter.add("card " + i);
		}		
		btnRefresh = findViewById(R.id.btn_refresh);
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// clear also notifies, briefly leaving zero cards before the loop refills them.
				adapter.clear();
				for(int i = 0; i < 9; i++) {
					adapter.add("card " + i);
				}	
			}
		});
	}

	private class BasicAdapter extends ArrayAdapter<String> {
		private LayoutInflater inflater;

		public BasicAdapter(Context context) {
			super(context, R.layout.card_item);
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {			
			// CardView passes null as convertView, so a fresh view is inflated on each call and
			// handed to a new Card.
			View v = inflater.inflate(R.layout.card_item, null);
			TextView tvTitle = v.findViewById(R.id.tv_title);
			tvTitle.setText(getItem(position));			
			
			TextView tvTime = v.findViewById(R.id.tv_time);
			tvTime.setText("2 hour ago");			
			return v;
		}

		@Override
		public int getCount() {
			return super.getCount();
		}
	}

}
