/*
 * Filters a cursor-backed list by handing the work to a CursorFilterClient: the client runs the
 * query for a constraint, converts a cursor row to text, and receives the new cursor. Filter calls
 * performFiltering on a worker thread and publishResults on the UI thread, so the query runs off
 * the UI thread and the cursor is swapped on it.
 */
package com.dordavia.adapters;

import android.database.Cursor;
import android.widget.Filter;

public class CursorFilter extends Filter {
	CursorFilterClient client;

	interface CursorFilterClient {
		CharSequence convertToString(Cursor cursor);

		Cursor runQuery(CharSequence constraint);

		Cursor getCursor();

		void changeCursor(Cursor cursor);
	}

	CursorFilter(CursorFilterClient client) {
		this.client = client;
	}

	@Override
	public CharSequence convertResultToString(Object resultValue) {
		return client.convertToString((Cursor) resultValue);
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		Cursor cursor = client.runQuery(constraint);

		FilterResults results = new FilterResults();
		// A null cursor becomes a count of 0 with null values, so publishResults keeps the current
		// cursor.
		if (cursor != null) {
			results.count = cursor.getCount();
			results.values = cursor;
		} else {
			results.count = 0;
			results.values = null;
		}
		return results;
	}

	@Override
	protected void publishResults(CharSequence constraint,
			FilterResults results) {
		Cursor oldCursor = client.getCursor();

		// The cursor is swapped only when it is new and non-null, so a query that returns the
		// current cursor causes no change.
		if (results.values != null && results.values != oldCursor) {
			client.changeCursor((Cursor) results.values);
		}
	}
}
