package com.dordavia.adapters;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;

/**
 * Wrapper class for {@link com.dordavia.adapters.SuperAdapter} that exposes a {@link android.database.Cursor} to the items that
 * need to be represented.
 * <p/>
 * The adapter is constructed into two display components: groups and children. Groups are highest level grouping and
 * are useful for displaying items that might not necessarily have a explicit association. {@link #bindGroupView(android.support.v7.widget.RecyclerView.ViewHolder, android.database.Cursor, boolean, int)}
 * exposes the information to the user as though it were a presentable object.
 * <p/>
 * Children are the most common element that will represented. These items are assumed to be associated with the groups
 * in a one-to-many relationship. Each group can represent more than one child item. {@link #getChildrenCursor(android.database.Cursor)}
 * will be called the return a valid {@link android.database.Cursor}.
 * <p/>
 * In Android, cursors are a part of the ContentProvider model.
 */
public abstract class SuperCursorTreeAdapter extends SuperAdapter implements Filterable, CursorFilter.CursorFilterClient {

    /**
     * Representation of the top level of the presentation model. An element in this cursor represents a group in the
     * display.
     */
    MyCursorHelper mGroupCursorHelper;

    /**
     * Runs filter queries. If it is not set, filtering returns the group cursor.
     */
    FilterQueryProvider mFilterQueryProvider;

    /**
     * Internal implementation of the filter to register this adapter to it.
     */
    CursorFilter mCursorFilter;

    /**
     * Retrieved internal cursors for a given group. The row in a {@link android.support.v7.widget.RecyclerView} can be
     * found by looking into their cursors.
     */
    SparseArray<MyCursorHelper> mChildrenCursorHelpers;

    /**
     * Whether cursors are requeried when their content changes.
     */
    private boolean mAutoRequery;

    /**
     * Handler on which the content observers deliver their change notifications.
     */
    private Handler mHandler;

    /**
     * Auto requery is always on for this adapter. The context argument is passed along but not
     * stored.
     */
    public SuperCursorTreeAdapter(Cursor cursor, Context context) {
        initialize(cursor, context,true);
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        return cursorToString(cursor);
    }

    @Override
    public void bindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition, boolean isExpanded, int flat) {
        // Groups are bound through bindChildViewWithPosition with the group cursor moved to the
        // row. It throws when the group cursor is invalid or the position is past its end.
        Cursor mCursor = mGroupCursorHelper.getCursorAt(groupPosition);
        if (mCursor == null)
            throw new IllegalStateException("this should only be called when the cursor is valid");
        bindChildViewWithPosition(holder, mCursor, isExpanded, flat);
    }

    @Override
    public void bindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition) {
        // In single-list mode every child row comes from the helper stored under key 0, whatever
        // groupPosition is.
        Cursor mCursor = (isOnlySingleList()) ? getChildCursorHelper(0, true).getCursorAt(childPosition) : getChildCursorHelper(groupPosition, true).getCursorAt(childPosition);
        if (mCursor == null)
            throw new IllegalStateException("this should only be called when the cursor is valid");
        bindChildView(holder, mCursor);
    }

    @Override
    public void onGroupBound(RecyclerView.ViewHolder holder, int groupPosition, boolean mExpanded) {
        // Binds through bindGroupView, which does nothing unless a subclass overrides it. It
        // throws on the same conditions as bindGroupViewHolder.
        Cursor mCursor = mGroupCursorHelper.getCursorAt(groupPosition);
        if (mCursor == null)
            throw new IllegalStateException("this should only be called when the cursor is valid");
        bindGroupView(holder, mCursor, mExpanded, groupPosition);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Detaching closes the group cursor and every cached child cursor. The group helper keeps
        // its reference to the closed cursor.
        if (mGroupCursorHelper != null)
            if (mGroupCursorHelper.getCursor() != null)
                mGroupCursorHelper.getCursor().close();
        clearChildCursorHelpers();
    }

    /**
     * Initialized the necessary and core components of this adapter.
     *
     * @param cursor  the source of our data
     * @param context unused
     */
    private void initialize(Cursor cursor, Context context, boolean autoRequery) {
        mHandler = new Handler();
        mAutoRequery = autoRequery;
        mGroupCursorHelper = new MyCursorHelper(cursor);
        mChildrenCursorHelpers = new SparseArray<MyCursorHelper>();
    }

    /**
     * Gets the child cursor helper for a given group via the cursor that points there. If that helper can't be found
     * it will be created if the group's cursor can be moved to the given position.
     *
     * @param groupPosition requested child helper
     * @param requery       unused
     * @return a helper or {@code null} if it can't be created or found.
     */
    synchronized MyCursorHelper getChildCursorHelper(int groupPosition, boolean requery) {
        // Child helpers are created lazily and cached by group position. The requery argument is
        // not read.
        MyCursorHelper mHelper = mChildrenCursorHelpers.get(groupPosition);
        if (mHelper == null) {
            // This moves the group cursor to the row first, because getChildrenCursor receives the
            // group cursor at its current position. It returns null when the group cursor is
            // invalid or groupPosition is out of range.
            if (mGroupCursorHelper.getCursorAt(groupPosition) == null)
                return null;
            Cursor mCursor = getChildrenCursor(mGroupCursorHelper.getCursor());
            mHelper = new MyCursorHelper(mCursor);
            mChildrenCursorHelpers.put(groupPosition, mHelper);
        }
        return mHelper;
    }

    /**
     * Changes the main {@link Cursor} containing information for the group levels. The child cursor helpers are
     * kept and the item list is not rebuilt.
     *
     * @param cursor new source where data is going to come from
     */
    public void swapGroupCursor(Cursor cursor) {
        // The old cursor is closed and observers are notified, but with requery false the cached
        // child helpers stay. A null cursor still clears them through onCursorInvalidated.
        mGroupCursorHelper.changeCursor(cursor, false);
    }

    protected void changeGroupCursor(Cursor cursor) {
        // Switches to tree mode before replacing the group cursor. With requery true, child
        // helpers are cleared and the item list is rebuilt. If there is no group helper, only the
        // mode changes.
        super.setOnlySingleList(false);
        if (mGroupCursorHelper != null)
            mGroupCursorHelper.changeCursor(cursor,true);
    }

    public void setGroupCursor(Cursor cursor) {
        // In single-list mode the given cursor becomes the child helper at key 0, not the group
        // cursor. The group helper's cursor is closed and nulled, so getGroupCount returns 0.
        super.setOnlySingleList(true);
        if (mGroupCursorHelper != null)
            mGroupCursorHelper.close();
        // This runs before the new helper is stored so the previous key-0 helper is closed rather
        // than silently replaced.
        clearChildCursorHelpers();
        if (mChildrenCursorHelpers != null)
            mChildrenCursorHelpers.put(0, new MyCursorHelper(cursor));
        else {
            mChildrenCursorHelpers = new SparseArray<MyCursorHelper>();
            mChildrenCursorHelpers.put(0, new MyCursorHelper(cursor));
        }
        // The item list is rebuilt before observers are notified.
        buildItemList();
        notifyDataSetChanged();
    }

    public Cursor expandGroupAtPosition(int groupPosition, int positionAtGroup) {
        // The returned cursor is the helper's own object, so moving it also moves the helper's
        // position.
        MyCursorHelper mHelper = getChildCursorHelper(groupPosition, true);
        return mHelper.getCursorAt(positionAtGroup);
    }

    @Override
    public int getChildCount(int groupPosition) {
        // Counting a group creates and caches its child helper, so getChildrenCursor runs the
        // first time each group is counted.
        return collapseGroupAtPosition(groupPosition);
    }

    public int collapseGroupAtPosition(int groupPosition) {
        MyCursorHelper mHelper = getChildCursorHelper(groupPosition, true);
        // In single-list mode only group 0 finds the key-0 helper. Other positions find no helper
        // because the group cursor was released, so they count 0.
        if (isOnlySingleList()) {
            return (mHelper != null) ? mHelper.getCount() : 0;
        }
        // Tree mode also requires a valid group cursor, so cached children of an invalidated group
        // count as 0.
        return (mGroupCursorHelper.isValid() && mHelper != null) ? mHelper.getCount() : 0;
    }

    /**
     * Gets the number of groups from the active {@code mGroupCursor}.
     *
     * @return group total
     */
    @Override
    public int getGroupCount() {
        // Returns 0 when the group cursor is null or has been invalidated.
        return mGroupCursorHelper.getCount();
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // The argument is ignored; stable ids are always enabled.
        super.setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Clears all {@link SuperCursorTreeAdapter.MyCursorHelper} objects, closing their respective cursors.
     */
    private synchronized void clearChildCursorHelpers() {
        // Each helper unregisters its observers and closes its cursor before the map is emptied.
        for (int i = mChildrenCursorHelpers.size() - 1; i >= 0; i--) {
            mChildrenCursorHelpers.valueAt(i).close();
        }
        mChildrenCursorHelpers.clear();
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * Notify the cursor that the backing data has changed and needs to be updated in the view.
     *
     * @param shouldRequery whether or not to clear the child cursor helpers and rebuild the item list.
     */
    public void notifyGroupChanged(boolean shouldRequery) {
        // With false, only a notification is sent, and cached child helpers and their positions
        // are kept.
        if (shouldRequery) {
            clearChildCursorHelpers();
            buildItemList();
        }
        super.notifyDataSetChanged();
    }

    /**
     * Releases all other {@link SuperCursorTreeAdapter.MyCursorHelper} objects and notifies all observers about the
     * event.
     */
    public void onCursorInvalidated() {
        // Reached both from a data-set invalidation and when any helper's cursor is set to null.
        clearChildCursorHelpers();
        buildItemList();
        super.notifyDataSetChanged();
    }

    /**
     * Reverts the given {@link Cursor}'s information into a string.
     *
     * @param cursor to be converted
     * @return string format of data element
     */
    public String cursorToString(Cursor cursor) {
        // Null gives an empty string. Otherwise the result is the cursor object's toString, not a
        // column value.
        return (cursor == null) ? "" : cursor.toString();
    }

    @Override
    public Cursor runQuery(CharSequence constraint) {
        // Without a provider, filtering hands back the current group cursor. changeCursor treats
        // an identical cursor as a no-op.
        if (mFilterQueryProvider != null) {
            return mFilterQueryProvider.runQuery(constraint);
        }
        return mGroupCursorHelper.getCursor();
    }

    @Override
    public Filter getFilter() {
        // Created once on first request and reused afterwards.
        if (mCursorFilter == null) {
            mCursorFilter = new CursorFilter(this);
        }
        return mCursorFilter;
    }

    @Override
    public void changeCursor(Cursor cursor) {
        // requery is true: child helpers are cleared and the item list rebuilt unless the cursor
        // is unchanged.
        mGroupCursorHelper.changeCursor(cursor, true);
    }

    @Override
    public Cursor getCursor() {
        return mGroupCursorHelper.getCursor();
    }

    /**
     * Binds the data of a group row to its view holder.
     *
     * @param vH           that represents the view
     * @param cursor       group cursor moved to the row
     * @param isExpanded   whether the group is expanded
     * @param groupViewPos adapter position for the group view
     */
    public abstract void bindChildViewWithPosition(RecyclerView.ViewHolder vH, Cursor cursor, boolean isExpanded, int groupViewPos);

    /**
     * Child item that represent a value from the rowData in the source cursor.
     *
     * @param vH     to affect layout from child's layout
     * @param cursor remapping for child's layout
     */
    public abstract void bindChildView(RecyclerView.ViewHolder vH, Cursor cursor);

    /**
     * Called when a group has been bound. Does nothing by default.
     *
     * @param vH       represents the layout
     * @param cursor   associated
     * @param expanded whether or not the group is in child view expanded mode.
     */
    public void bindGroupView(RecyclerView.ViewHolder vH, Cursor cursor, boolean expanded, int groupPosition) {
    }

    /**
     * Returns the <b>children</b> cursor based on the given <b>group</b> cursor.
     *
     * @param cursor from the group row adapter position
     * @return cursor for the given child
     */
    public abstract Cursor getChildrenCursor(Cursor cursor);

    /**
     * It is crucial for this class to unregister the {@link com.dordavia.adapters.SuperCursorTreeAdapter.MyCursorHelper.MyContentObserver}
     * and {@link com.dordavia.adapters.SuperCursorTreeAdapter.MyCursorHelper.MyDataSetObserver} in the case of this cursor helper no longer providing
     * information in to the associated adapter.
     */
    class MyCursorHelper {
        /**
         * Each helper owns its cursor and closes it when the cursor is replaced or the helper is
         * released.
         */
        private Cursor cursor;
        private boolean cursorValid;
        private int idColumnIndex;
        private MyCursorHelper.MyContentObserver contentObserver;
        private MyCursorHelper.MyDataSetObserver dataSetObserver;

        MyCursorHelper(Cursor cursor) {
            boolean cursorPresent = cursor != null;
            this.cursor = cursor;
            this.cursorValid = cursorPresent;
            // -1 when there is no cursor or it has no "_id" column.
            this.idColumnIndex = cursorPresent ? cursor.getColumnIndex("_id") : -1;
            // Observers are created even without a cursor so changeCursor can register them later.
            contentObserver = new MyCursorHelper.MyContentObserver();
            dataSetObserver = new MyCursorHelper.MyDataSetObserver();
            if (cursorPresent) {
                cursor.registerContentObserver(contentObserver);
                cursor.registerDataSetObserver(dataSetObserver);
            }
        }

        /**
         * Returns the active cursor that is assigned to this helper.
         *
         * @return main cursor
         */
        Cursor getCursor() {
            return cursor;
        }

        /**
         * Gets the count of the row in the current cursor. If the cursor is {@code null} or invalid then the count
         * is 0.
         *
         * @return count of cursor or {@code 0} if the data isn't valid or non-existent.
         */
        int getCount() {
            // Returns 0 after invalidation or a failed requery, even though the cursor is still
            // held.
            return (cursorValid && cursor != null) ? cursor.getCount() : 0;
        }

        /**
         * Changes the cursor's position and returns it when the move has been successful. If failed or the cursor was in a
         * bad state it will return {@code null} instead.
         *
         * @param position to move cursor to
         * @return resulting cursor or {@code null}
         */
        Cursor getCursorAt(int position) {
            // moveToPosition fails when out of range: on a 5-row cursor, position 5 returns null.
            return (cursorValid && cursor != null && cursor.moveToPosition(position)) ? cursor : null;
        }

        /**
         * Changes the value of the cursor this helper is holding onto for information. If the
         * new {@link Cursor} is the same one as this cursor then nothing will happen. Otherwise, the old cursor will
         * be closed and released, the new version will be set up.
         *
         * @param newCursor replacement
         * @param requery   whether the child cursor helpers are cleared and the item list rebuilt
         */
        void changeCursor(Cursor newCursor, boolean requery) {
            // Without this check, close would close the very cursor being installed. An identical
            // cursor triggers no notification.
            if (newCursor == cursor)
                return;
            // Observers are unregistered before the old cursor closes, so its close cannot reach
            // this helper's onInvalidated.
            close();
            cursor = newCursor;
            if (newCursor != null) {
                newCursor.registerContentObserver(contentObserver);
                newCursor.registerDataSetObserver(dataSetObserver);
                idColumnIndex = newCursor.getColumnIndex("_id");
                cursorValid = true;
                // This is the outer adapter's method for every helper. Replacing a child helper's
                // cursor with requery true therefore clears all child helpers, including this one.
                notifyGroupChanged(requery);
            } else {
                idColumnIndex = -1;
                cursorValid = false;
                onCursorInvalidated();
            }
        }

        /**
         * Unregisters the observers, then closes the active cursor and releases it.
         */
        void close() {
            // Safe to call twice. The field is nulled, which makes isValid false while cursorValid
            // is left unchanged.
            if (cursor == null)
                return;
            cursor.unregisterContentObserver(contentObserver);
            cursor.unregisterDataSetObserver(dataSetObserver);
            cursor.close();
            cursor = null;
        }

        /**
         * Checks whether or not the cursor is still usable. This can be because of a bad set of data, failed content
         * provider query, invalidation, etc.
         *
         * @return {@code true} if the cursor can be used, {@code false otherwise}
         */
        boolean isValid() {
            return cursorValid && cursor != null;
        }

        /**
         * Tracks changes and invalidation of the cursor's data set.
         * <p/>
         * It is crucial for the validity mark to actually be managed manually.
         */
        class MyDataSetObserver extends DataSetObserver {

            private MyDataSetObserver() {
            }

            /**
             * Cursor may have changed in some way since its initial accommodation.
             */
            @Override
            public void onChanged() {
                // onChanged marks the helper valid again, for example after a successful requery,
                // and refreshes the whole adapter.
                cursorValid = true;
                notifyDataSetChanged();
            }

            /**
             * Cursor has entered an invalid state. This can be because of a bad set of data, failed content
             * provider query, invalidation, etc.
             */
            @Override
            public void onInvalidated() {
                // Any helper's invalidation clears all child helpers and rebuilds the item list.
                cursorValid = false;
                onCursorInvalidated();
            }
        }

        /**
         * Extension of the {@link android.database.ContentObserver} that requeries the cursor on a content change
         * when auto requery is enabled.
         */
        class MyContentObserver extends ContentObserver {

            public MyContentObserver() {
                super(mHandler);
            }

            @Override
            public void onChange(boolean selfChange) {
                // Closed cursors are skipped. requery returns false on failure, which marks the
                // helper invalid.
                if (mAutoRequery && cursor != null && !cursor.isClosed()) {
                    cursorValid = cursor.requery();
                }
            }

            @Override
            public boolean deliverSelfNotifications() {
                // Changes made through this same cursor are delivered as well.
                return true;
            }
        }
    }
}
