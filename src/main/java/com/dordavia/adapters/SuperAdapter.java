/*
 * Flattens a subclass's groups and children into one RecyclerView list, with an optional header
 * and footer, and expands or collapses groups in place. buildItemList gives every row an integer
 * id, stores group and child metadata in two maps keyed by that id, and fills visibleItemIds,
 * whose order is the adapter's position order. Binding, view-type and click methods all map a
 * position back through that list and those maps. Expanding copies a group's child ids from
 * itemIds into visibleItemIds, and collapsing cuts them out. The adapter must be attached before
 * clicks, scrolling or attachStickyHeaders work, since onAttachedToRecyclerView is the only place
 * recyclerView is set.
 */
package com.dordavia.adapters;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dordavia.customui.StickyHeaderRecyclerView.StickyRecyclerHeadersTouchListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Creates two levels of RecyclerView Single and Expandable. Expandable is good
 * to use while generating recycler view for list of list .
 */
public abstract class SuperAdapter extends
		RecyclerView.Adapter<ViewHolder> {

	/**
	 * Built-in view types are negative; any other value from getGroupViewType or getChildViewType
	 * reaches the default branch of onCreateViewHolder.
	 */
	public final static int HEADER_VIEW_TYPE = -1;
	public final static int GROUP_VIEW_TYPE = -2;
	public final static int CHILD_VIEW_TYPE = -3;
	public final static int FOOTER_VIEW_TYPE = -4;

	/**
	 * Keyed by item id; insertion order is group order, so the loops over values() visit groups
	 * from index 0 upward.
	 */
	private LinkedHashMap<Integer, GroupMetaData> groupMetaDataHashMap = new LinkedHashMap<Integer, GroupMetaData>();
	/**
	 * Filled for every child, whether its row is shown or not.
	 */
	private HashMap<Integer, ChildMetaData> childMetaDataHashMap = new HashMap<Integer, ChildMetaData>();
	/**
	 * Every id in build order. Ids are handed out consecutively from 0, so each header, group and
	 * child id equals its index here, which lets expandGroupAtPosition slice a group's children by
	 * id.
	 */
	private ArrayList<Integer> itemIds = new ArrayList<Integer>();
	/**
	 * Entry n is the item id shown at adapter position n, so its size is the item count.
	 */
	private ArrayList<Integer> visibleItemIds = new ArrayList<Integer>();

	private OnGroupClickListener groupClickListener = null;
	private OnChildClickListener childClickListener = null;

	private RecyclerView recyclerView = null;

	private boolean isHavingHeader = false;
	private boolean isHavingFooter = false;
	private boolean enableExpandable = true;
	/**
	 * Added to each id in getItemId and reset on every rebuild, so stable ids change after
	 * refreshData.
	 */
	private long initialItemId = System.currentTimeMillis();
	/**
	 * When true, buildItemList creates no group rows and lists only the children of group 0.
	 */
	private boolean isOnlySingleList = false;

	/**
	 * Read only by buildItemList, so it also sets the expansion state restored by every
	 * refreshData.
	 */
	private boolean isExpandAllGroupsInitially = false;
	/**
	 * In this mode expandGroupByIndex collapses the previously expanded group after expanding the
	 * new one.
	 */
	private boolean isExpandOnlyOneGroup = false;
	/**
	 * Item id of the last group expanded through expandGroupByIndex, -1 until then; collapsing
	 * does not clear it.
	 */
	private int expandedGroupId = -1;

	public boolean isOnlySingleList() {
		return isOnlySingleList;
	}

	public void setOnlySingleList(boolean isOnlySingleList) {
		this.isOnlySingleList = isOnlySingleList;
	}

	/**
	 * Turns taps on sticky headers into group toggles, using the same logic as onHeaderClick. It
	 * dereferences recyclerView, so the adapter must already be attached.
	 */
	public void attachStickyHeaders(RecyclerView.ItemDecoration itemDecoration) {
		if (itemDecoration != null) {

			StickyRecyclerHeadersTouchListener headersTouchListener = new StickyRecyclerHeadersTouchListener(
					recyclerView, itemDecoration);
			headersTouchListener
					.setOnHeaderClickListener(new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
						@Override
						public void onHeaderClick(View header, int position, long headerId) {
							for (GroupMetaData groupMetaData : groupMetaDataHashMap
									.values()) {
								// A header id is groupIndex + 1 (see getGroupId and getChildId),
								// so subtracting 1 recovers the group index; a listener returning
								// false leaves the group unchanged.
								if (groupMetaData.groupIndex == (int) (headerId - 1)) {
									if (groupMetaData.expanded) {

										if (groupClickListener != null) {
											if (groupClickListener
													.onGroupClick(header,
															groupMetaData.groupIndex,
															groupMetaData.expanded)) {
												collapseGroupByIndex((int) (headerId - 1));
											}
										} else {
											collapseGroupByIndex((int) (headerId - 1));
										}
									} else {

										if (groupClickListener != null) {
											if (groupClickListener
													.onGroupClick(header,
															groupMetaData.groupIndex,
															groupMetaData.expanded)) {
												expandGroupByIndex((int) (headerId - 1));
											}

										} else {
											expandGroupByIndex((int) (headerId - 1));
										}
									}
									notifyDataSetChanged();
									break;
								}
							}
						}

					});
			recyclerView.addOnItemTouchListener(headersTouchListener);
		}
	}

	/**
	 * Unlike a tap on the group row, this does not check childCount: expanding an empty group
	 * inserts no rows but still marks it expanded. notifyDataSetChanged runs even when the
	 * listener vetoes the toggle.
	 */
	public void onHeaderClick(View header, int position, long headerId) {
		for (GroupMetaData groupMetaData : groupMetaDataHashMap.values()) {
			if (groupMetaData.groupIndex == (int) (headerId - 1)) {
				if (groupMetaData.expanded) {

					if (groupClickListener != null) {
						if (groupClickListener.onGroupClick(header,
								groupMetaData.groupIndex, groupMetaData.expanded)) {
							collapseGroupByIndex((int) (headerId - 1));
						}
					} else {
						collapseGroupByIndex((int) (headerId - 1));
					}
				} else {

					if (groupClickListener != null) {
						if (groupClickListener.onGroupClick(header,
								groupMetaData.groupIndex, groupMetaData.expanded)) {
							expandGroupByIndex((int) (headerId - 1));
						}

					} else {
						expandGroupByIndex((int) (headerId - 1));
					}
				}
				notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(final ViewGroup parent,
			final int viewType) {
		switch (viewType) {
		case HEADER_VIEW_TYPE:
			return createHeaderViewHolder(parent);
		case GROUP_VIEW_TYPE:
			return createGroupViewHolder(parent, viewType);
		case CHILD_VIEW_TYPE:
			return createChildViewHolder(parent, viewType);
		case FOOTER_VIEW_TYPE:
			return createFooterViewHolder(parent);
		default:
			// A subclass's own view types land here, so they are created by createChildViewHolder.
			return createChildViewHolder(parent, viewType);
		}
	}

	/**
	 * Bind view holder with data
	 */
	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		int itemId = visibleItemIds.get(position);
		// Header is position 0 and footer the last position; these are tested before the maps
		// because header and footer ids have no metadata.
		if (isHavingHeader && position == 0) { // case - Header view
			bindHeaderViewHolder(holder);
		} else if (isHavingFooter && position == (visibleItemIds.size() - 1)) {
			bindFooterViewHolder(holder);
		} else {
			if (!isOnlySingleList() && groupMetaDataHashMap.containsKey(itemId)) { // Case
																					// -
																					// group
																					// Item
																					// view
				GroupMetaData metaData = groupMetaDataHashMap.get(itemId);
				// Group rows span every column when the layout is a staggered grid.
				if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
					((StaggeredGridLayoutManager.LayoutParams) holder.itemView
							.getLayoutParams()).setFullSpan(true);
				}
				bindGroupViewHolder(holder, metaData.groupIndex, metaData.expanded, metaData.groupIndex);

				if (enableExpandable) {
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View group) {
							onGroupViewClick(group);
						}
					});
				}

			} else if (childMetaDataHashMap.containsKey(itemId)) { // Case -
																	// child
																	// view
				ChildMetaData metaData = childMetaDataHashMap.get(itemId);
				bindChildViewHolder(holder, metaData.groupIndex, metaData.childIndex);
				// The position is looked up again at click time because rows shift as groups
				// expand or collapse, so metadata captured at bind time can be stale. An invalid
				// position makes get throw, and the catch swallows it.
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (childClickListener != null) {
							try {
								int pos = recyclerView.getChildPosition(view);
								int itemId = visibleItemIds.get(pos);
								if (childMetaDataHashMap.containsKey(itemId)) {
									ChildMetaData metaData = childMetaDataHashMap
											.get(itemId);
									childClickListener.onChildClick(view,
											metaData.groupIndex, metaData.childIndex);
								}
							} catch (Exception ex) {
								// Suppress exception
							}
						}

					}
				});
			}
		}
	}

	@Override
	public int getItemCount() {
		return visibleItemIds.size();
	}

	@Override
	public int getItemViewType(final int position) {
		int itemId = visibleItemIds.get(position);
		if (isHavingHeader && position == 0) { // case - Header view
			return HEADER_VIEW_TYPE;
		} else if (isHavingFooter && position == (visibleItemIds.size() - 1)) {
			return FOOTER_VIEW_TYPE;
		} else {

			// In single-list mode every row other than header and footer reports CHILD_VIEW_TYPE.
			if (isOnlySingleList()) { // case - if flat list
				return CHILD_VIEW_TYPE;
			} else if (groupMetaDataHashMap.containsKey(itemId)) { // case -
																	// group
																	// view
				GroupMetaData groupMetaData = groupMetaDataHashMap.get(itemId);
				return getGroupViewType(groupMetaData.groupIndex);
			} else if (childMetaDataHashMap.containsKey(itemId)) { // case -
																	// child
																	// view
				ChildMetaData childMetaData = childMetaDataHashMap.get(itemId);
				return getChildViewType(childMetaData.groupIndex, childMetaData.childIndex);
			} else {
				// This fallback passes a raw item id rather than a group index.
				return getGroupViewType(itemId);
			}
		}
	}

	@Override
	public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		// Building here means setHavingHeader, setOnlySingleList and similar settings must be made
		// before attaching, or be followed by refreshData.
		this.recyclerView = recyclerView;
		buildItemList();
	}

	/**
	 * Example with a header, groups of 2 and 3 children and initial expansion off: header 0, group
	 * 0 gets id 1 with children 2 and 3, group 1 gets id 4 with children 5 to 7, and the footer
	 * gets 9. visibleItemIds is then [0, 1, 4, 9]. Clearing the maps discards all expansion state.
	 */
	protected void buildItemList() {
		int itemId = 0;
		initialItemId = System.currentTimeMillis();
		int groupCount = getGroupCount();
		itemIds.clear();
		visibleItemIds.clear();
		childMetaDataHashMap.clear();
		groupMetaDataHashMap.clear();
		// add header
		if (isHavingHeader) {
			itemIds.add(itemId);
			visibleItemIds.add(itemId);
			itemId++;
		}

		if (isOnlySingleList) {
			int childCount = getChildCount(0);
			for (int childIndex = 0; childIndex < childCount; childIndex++) {
				// Children follow the header directly; each gets groupIndex 0 and the first
				// child's id as groupItemId.
				int childItemId = itemId + childIndex;
				itemIds.add(childItemId);
				visibleItemIds.add(childItemId);
				childMetaDataHashMap.put(childItemId,
						ChildMetaData.create(childIndex, 0, itemId, childItemId));
			}
		} else {
			for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
				int childCount = getChildCount(groupIndex);
				// add group
				groupMetaDataHashMap.put(
						itemId,
						GroupMetaData.create(groupIndex, itemId, childCount,
								isExpandAllGroupsInitially));
				itemIds.add(itemId);
				visibleItemIds.add(itemId);
				// add child
				for (int childIndex = 0; childIndex < childCount; childIndex++) {
					int childItemId = itemId + 1 + childIndex;
					itemIds.add(childItemId);
					if (isExpandAllGroupsInitially) {
						visibleItemIds.add(childItemId);
					}
					childMetaDataHashMap
							.put(childItemId,
									ChildMetaData.create(childIndex, groupIndex,
											itemId, childItemId));
				}
				// Skips past the group row and its children, so the next group's id follows its
				// last child.
				itemId += (childCount + 1);
			}
		}
		// add footer
		if (isHavingFooter) {
			// The pre-increment leaves one id unused, so the footer id is one more than its index
			// in itemIds.
			itemIds.add(++itemId);
			visibleItemIds.add(itemId);
		}
	}

	@Override
	public long getItemId(final int position) {
		// For example, id 4 built at time T gives T + 4.
		return initialItemId + visibleItemIds.get(position);
	}

	/**
	 * Calls when group view click is performed.
	 * 
	 * @param groupView
	 *            group view
	 */
	private void onGroupViewClick(final View groupView) {
		int pos = recyclerView.getChildPosition(groupView);
		// A view that is no longer laid out yields an out-of-range position, which is ignored
		// here.
		if (pos < 0 || pos >= visibleItemIds.size()) {
			return;
		}
		int itemId = visibleItemIds.get(pos);
		if (groupMetaDataHashMap.containsKey(itemId)) {
			GroupMetaData metaData = groupMetaDataHashMap.get(itemId);
			// The listener's result decides whether the toggle happens. The toggle also needs
			// the group to have children.
			if (groupClickListener != null
					&& !groupClickListener.onGroupClick(groupView, metaData.groupIndex,
							metaData.expanded)) {
				return;
			}
			// Groups with no children never toggle but are still fully rebound.
			if (metaData.childCount > 0) {
				if (metaData.expanded) {
					// Collapse works from the tapped position, while expand goes through
					// expandGroupByIndex so one-group mode can close the previous group.
					collapseGroupAtPosition(pos);

				} else {
					expandGroupByIndex(metaData.groupIndex);
				}
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Inserts the children of the group shown at the given position and
	 * scrolls to it.
	 */
	private void expandGroupAtPosition(final int position, final int groupItemId) {
		// Example: with a header, group 0 (id 1) collapsed at position 1 and group 1 (id 4, three
		// children) at position 2, startIndex 5 and endIndex 8 take ids [5, 6, 7] from itemIds and
		// insert them at positions 3 to 5.
		if (!groupMetaDataHashMap.containsKey(groupItemId)) {
			Log.i("Super Adapter", "error");
			return;
		}
		GroupMetaData groupMetaData = groupMetaDataHashMap.get(groupItemId);
		int startIndex = 0;
		if (!groupMetaData.expanded) {
			startIndex = groupMetaData.itemId + 1;
			int endIndex = startIndex + groupMetaData.childCount;
			visibleItemIds.addAll(position + 1,
					itemIds.subList(startIndex, endIndex));
			notifyDataSetChanged();
			int pos;
			// In one-group mode the scroll target is the group index; otherwise it is the group's
			// row position, placed at the top with offset 0.
			if (isExpandOnlyOneGroup) {
				pos = groupMetaData.groupIndex;
			} else {
				pos = position;
			}
			if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
				((LinearLayoutManager) recyclerView.getLayoutManager())
						.scrollToPositionWithOffset(pos, 0);
			} else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
				((StaggeredGridLayoutManager) recyclerView.getLayoutManager())
						.scrollToPositionWithOffset(pos, 0);
			}
			// Set only after insertion; an already expanded group is skipped, so repeated expands
			// do not duplicate rows.
			groupMetaData.expanded = true; 
		}

	}

	private void collapseGroupAtPosition(final int position) {
		collapseGroupById(visibleItemIds.get(position));
		// In one-group mode the list is not scrolled after a collapse.
		if (!isExpandOnlyOneGroup) {
			recyclerView.scrollToPosition(position);
		}
	}

	private void collapseGroupById(final int groupItemId) {
		if (!groupMetaDataHashMap.containsKey(groupItemId)) {
			Log.i("Super Adapter", "error");
			return;
		}
		GroupMetaData groupMetaData = groupMetaDataHashMap.get(groupItemId);
		if (groupMetaData.expanded) {
			int startIndex = 0;
			int endIndex = 0;
			int size = visibleItemIds.size();
			// The children sit right after the group row while it is expanded, so finding the
			// first child id (group id + 1) locates the block. Example: group id 4 with three
			// children at positions 3 to 5 gives startIndex 3, endIndex 6.
			for (int i = 0; i < size; i++) {
				if (visibleItemIds.get(i) == (groupMetaData.itemId + 1)) {
					startIndex = i;
					break;
				}
			}
			endIndex = startIndex + groupMetaData.childCount;
			visibleItemIds.subList(startIndex, endIndex).clear();
			notifyItemRangeRemoved(startIndex, groupMetaData.childCount);
			groupMetaData.expanded = false;
		}
	}

	/**
	 * 
	 * collapse the group
	 * 
	 * @param index
	 *            index of the group
	 */
	public void collapseGroupByIndex(final int index) {
		for (GroupMetaData groupMetaData : groupMetaDataHashMap.values()) { // looking
																			// to
																			// get
																			// the
																			// groupItemId
			if (groupMetaData.groupIndex == index) {
				// Checks that the group row is currently visible; integer == itemId compares by
				// value because itemId is an int.
				for (Integer integer : visibleItemIds) {
					if (integer == groupMetaData.itemId) {
						collapseGroupById(integer);
						// Scrolls to the group index, used here as an adapter position.
						recyclerView.scrollToPosition(groupMetaData.groupIndex);
						break;
					}
				}
				break;
			}
		}
	}

	/**
	 * 
	 * expand the group
	 * 
	 * @param index
	 *            index of the group.
	 */
	public void expandGroupByIndex(final int index) {
		for (GroupMetaData groupMetaData : groupMetaDataHashMap.values()) { // looking
																			// to
																			// get
																			// the
																			// groupItemId
			if (groupMetaData.groupIndex == index) {
				for (int i = 0; i < visibleItemIds.size(); i++) {
					if (visibleItemIds.get(i) == groupMetaData.itemId) {
						int itemId = visibleItemIds.get(i);
						// Expanding before collapsing the previous group keeps position i, found
						// in the unchanged list, valid for the insertion.
						expandGroupAtPosition(i, itemId);

						// collapseGroupById ignores a group that is not expanded, so a stale
						// expandedGroupId causes no change.
						if (isExpandOnlyOneGroup && expandedGroupId != -1
								&& expandedGroupId != itemId) {
							collapseGroupById(expandedGroupId);
						}
						expandedGroupId = itemId;
						break;
					}
				}
				break;
			}
		}
	}

	/**
	 * Get states of whether group is expanded or not
	 * 
	 * @param position
	 *            position of item
	 * @return True or false based on state.
	 */
	public boolean isGroupExpanded(final int position) {
		// Header, footer and child rows return false; an out-of-range position throws from get.
		int itemId = visibleItemIds.get(position);
		if (groupMetaDataHashMap.containsKey(itemId)) {
			GroupMetaData groupMetaData = groupMetaDataHashMap.get(itemId);
			return groupMetaData.expanded;
		}
		return false;
	}

	/**
	 * Binds the expanded state of the group to the holder.
	 * 
	 * @param holder
	 *            Holder to bind.
	 * @param position
	 *            Position of group.
	 */
	public void bindGroupState(final ViewHolder holder, final int position) {
		// Calls the onGroupBound hook only for group rows; other positions do nothing.
		int itemId = visibleItemIds.get(position);
		if (groupMetaDataHashMap.containsKey(itemId)) {
			GroupMetaData metaData = groupMetaDataHashMap.get(itemId);
			onGroupBound(holder, metaData.groupIndex, metaData.expanded);
		}
	}

	/**
	 * Gives all rows of a group one shared id: the group row and each of its children return
	 * groupIndex + 1, for example 3 for anything in group 2. Header and footer rows, and every row
	 * in single-list mode, give -1.
	 */
	public long getExpandableItemId(final int position) {
		if (isOnlySingleList()) {
			return -1;
		} else if (isGroupPosition(position)) {
			return getGroupId(position);
		} else if (isChildPosition(position)) {
			return getChildId(position);
		}
		return -1;
	}


	/**
	 * 
	 * refresh the adapter data
	 */
	public final void refreshData() {
		// Rebuilds from the subclass counts, so every group returns to the initial expansion state
		// before the full refresh.
		buildItemList();
		super.notifyDataSetChanged();
	}

	public abstract int getGroupCount();

	public abstract int getGroupViewType(int groupPosition);

	public abstract int getChildViewType(int groupPosition, int childIndex);

	public abstract ViewHolder createHeaderViewHolder(final ViewGroup parent);

	public abstract ViewHolder createGroupViewHolder(final ViewGroup parent,
			final int viewType);

	public abstract void bindHeaderViewHolder(final ViewHolder holder);

	public abstract void bindChildViewHolder(final ViewHolder holder,
			final int groupPosition, final int childIndex);

	/**
	 * Empty hook, called only from bindGroupState.
	 */
	public void onGroupBound(final ViewHolder group,
			final int groupPosition, boolean isExpanded) {
	}

	public abstract void bindGroupViewHolder(final ViewHolder holder,
			final int groupPosition, final boolean isExpanded,
			final int position);

	/**
	 * In single-list mode it is called only with 0.
	 */
	public abstract int getChildCount(int groupPosition);

	public abstract ViewHolder createFooterViewHolder(final ViewGroup parent);

	public abstract ViewHolder createChildViewHolder(final ViewGroup parent,
			final int viewType);

	public abstract void bindFooterViewHolder(final ViewHolder holder);

	/**
	 * Create sticky header view holder.
	 */
	public ViewHolder createStickyHeaderViewHolder(final ViewGroup parent) {
		// Default returns null; subclasses override it.
		return null;
	}
	public interface OnGroupClickListener {
		/**
		 * Callback when the group view item is clicked .
		 * 
		 * @param group
		 *            - the group view item .
		 * @param groupPosition
		 *            - the index of the group .
		 * @param expanded
		 *            - the current state of group view .
		 * @return true for changing the state of group view , false otherwise .
		 */
		boolean onGroupClick(View group, int groupPosition, boolean expanded);
	}

	public interface OnChildClickListener {
		void onChildClick(View child, int groupPosition, int childIndex);

	}

	/**
	 * expanded flips on expand and collapse; the other fields stay fixed until the next
	 * buildItemList.
	 */
	static class GroupMetaData {

		boolean expanded = false; // expanded
		int childCount; // total child count
		int itemId; // item id
		int groupIndex; // index or position

		private GroupMetaData() {
		}

		static GroupMetaData create(int groupIndex, int itemId,
				int childCount, boolean expanded) {
			GroupMetaData groupMetaData = new GroupMetaData();
			groupMetaData.itemId = itemId;
			groupMetaData.groupIndex = groupIndex;
			groupMetaData.childCount = childCount;
			groupMetaData.expanded = expanded;
			return groupMetaData;
		}

	}

	static class ChildMetaData {
		int childIndex; // index or position
		int groupIndex; // parent position
		int itemId; // itemId
		int groupItemId; // parent id

		private ChildMetaData() {
		}

		/**
		 * The third argument is stored as groupItemId; buildItemList passes the group's id, or in
		 * single-list mode the first child's id.
		 */
		static ChildMetaData create(int childIndex, int groupIndex, int childId,
				int childItemId) {
			ChildMetaData childMetaData = new ChildMetaData();
			childMetaData.groupItemId = childId;
			childMetaData.groupIndex = groupIndex;
			childMetaData.itemId = childItemId;
			childMetaData.childIndex = childIndex;
			return childMetaData;
		}
	}

	/**
	 * These position helpers index visibleItemIds and throw for positions outside it.
	 */
	protected boolean isGroupPosition(final int groupPosition) {
		int itemId = visibleItemIds.get(groupPosition);
		return groupMetaDataHashMap.containsKey(itemId);
	}

	protected boolean isChildPosition(final int childPosition) {
		int itemId = visibleItemIds.get(childPosition);
		return childMetaDataHashMap.containsKey(itemId);
	}

	protected long getGroupId(final int groupPosition) {
		int itemId = visibleItemIds.get(groupPosition);
		if (groupMetaDataHashMap.containsKey(itemId)) {
			return groupMetaDataHashMap.get(itemId).groupIndex + 1;
		}
		// Header and footer positions give 0.
		return 0;
	}

	protected long getChildId(final int childPosition) {
		int itemId = visibleItemIds.get(childPosition);
		if (childMetaDataHashMap.containsKey(itemId)) {
			// Returns the parent group's index + 1, not a child-specific value, so children share
			// their group's header id.
			return childMetaDataHashMap.get(itemId).groupIndex + 1;
		}
		return 0;
	}

	public void setOnGroupClickListener(OnGroupClickListener groupClickListener) {
		this.groupClickListener = groupClickListener;
	}

	public void setOnChildClickListener(OnChildClickListener childClickListener) {
		this.childClickListener = childClickListener;
	}

	/**
	 * Takes effect only at the next buildItemList, i.e. on attach or refreshData.
	 */
	public void setHavingHeader(boolean havingHeader) {
		this.isHavingHeader = havingHeader;
	}

	public void setHavingFooter(boolean havingFooter) {
		this.isHavingFooter = havingFooter;
	}

	public boolean isEnableExpandable() {
		return enableExpandable;
	}

	/**
	 * Only stops the click listener being set on group rows during binding; header taps still
	 * toggle groups.
	 */
	public void setEnableExpandable(boolean enableExpandable) {
		this.enableExpandable = enableExpandable;
	}

	public void setExpandOnlyOneGroup(boolean expandOnlyOneGroup) {
		isExpandOnlyOneGroup = expandOnlyOneGroup;
	}

	public void setExpandAllGroupsInitially(boolean expandAllGroupsInitially) {
		isExpandAllGroupsInitially = expandAllGroupsInitially;
	}

}
