/*
 * Supplies an expandable order history list from a list of pairs, each pair holding one order's
 * group data and the list of its item children. The group and child wrappers each carry a long id
 * and the OrderItem or ItemsItem they display. Lookups by position check the group and child
 * ranges and throw an IndexOutOfBoundsException naming the bad position. The three selection
 * fields start at -1.
 */
package com.sylenia.pharmacy.adapter;

import android.support.v4.util.Pair;

import com.sylenia.pharmacy.response.order_history.ItemsItem;
import com.sylenia.pharmacy.response.order_history.OrderItem;

import java.util.List;

public class OrderHistoryExpandableDataProvider extends ExpandableOrderHistoryAdapter.AbstractExpandableDataProvider {

    /**
     * concrete data item
     */
    public final static class ConcreteChildData extends ChildData {

        private long id;
        private boolean expanded;

        private ItemsItem item;


        public ConcreteChildData(long id, ItemsItem item) {

            this.id = id;
            this.item = item;
        }

        public ItemsItem getItem() {
            return item;
        }

        @Override
        public long getId() {
            return id;
        }

        @Override
        public boolean isExpanded() {
            return expanded;
        }
    }

    /**
     * concrete data group
     */
    public static final class ConcreteGroupData extends GroupData {

        private final long id;
        private boolean expanded;
        private long nextChildId;
        private OrderItem item;

        public ConcreteGroupData(long id, OrderItem item) {
            this.id = id;
            this.item =item;
            nextChildId = 0;
        }

        public OrderItem getItem() {
            return item;
        }

        @Override
        public long getId() {
            return id;
        }

        @Override
        public boolean isExpanded() {
            return expanded;
        }

        /**
         * Returns the current counter and then increments it, so successive calls on a newly built
         * group give 0, 1, 2, one distinct value per call within that group.
         */
        public long nextChildId() {
            return nextChildId++;
        }

    }

    private List<Pair<GroupData, List<ChildData>>> groups;

    private int selectedGroupPosition;
    private long selectedChildId;

    private int selectedChildPosition;

    public OrderHistoryExpandableDataProvider(List<Pair<GroupData, List<ChildData>>> groups) {
        // The list is kept by reference, so group and child counts follow any later changes made
        // to it.
        this.groups = groups;

        selectedGroupPosition = -1;
        selectedChildId = -1;
        selectedChildPosition = -1;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        // The child count is the size of the pair's second element, the child list of that group.
        return groups.get(groupPosition).second.size();
    }

    @Override
    public GroupData getGroupItem(int groupPosition) {
        if (groupPosition < 0 || groupPosition >= getGroupCount()) {
            throw new IndexOutOfBoundsException("groupPosition = " + groupPosition);
        }

        return groups.get(groupPosition).first;
    }

    @Override
    public ChildData getChildItem(int groupPosition, int childPosition) {
        if (groupPosition < 0 || groupPosition >= getGroupCount()) {
            throw new IndexOutOfBoundsException("groupPosition = " + groupPosition);
        }

        final List<ChildData> children = groups.get(groupPosition).second;

        // With 3 children in the group, positions 0 to 2 pass and 3 or -1 throw.
        if (childPosition < 0 || childPosition >= children.size()) {
            throw new IndexOutOfBoundsException("childPosition = " + childPosition);
        }

        return children.get(childPosition);
    }


}
