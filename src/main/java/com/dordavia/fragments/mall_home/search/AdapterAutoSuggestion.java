/*
 * Feeds a grouped RecyclerView of search autocomplete results, where each map key is a group
 * position and its list holds that group's rows. SuperAdapter drives it through the group and
 * child counts and the create and bind hooks. The header and footer hooks return null or do
 * nothing. Group 0 is titled as suggestions and any other group as completions, and tapping a row
 * hands its DataAutoSuggestion and a source label to the shared click listener through view tags.
 */
package com.dordavia.fragments.mall_home.search;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordavia.R;
import com.dordavia.adapters.SuperAdapter;
import com.dordavia.util.AppUtil;

import java.util.LinkedHashMap;
import java.util.LinkedList;

public class AdapterAutoSuggestion extends SuperAdapter {

    /**
     * Keys are looked up as group positions, so they need to run 0 to n-1 in step with
     * getGroupCount. A map keyed {0, 2} reports two groups, but group 1 gets a child count of 0
     * and key 2 is never shown.
     */
    private LinkedHashMap<Integer, LinkedList<DataAutoSuggestion>> autoSuggestionMap = new LinkedHashMap<>();
    private OnClickListener onClickListener;

    public AdapterAutoSuggestion(LinkedHashMap<Integer, LinkedList<DataAutoSuggestion>> autoSuggestionMap, OnClickListener onClickListener) {
        this.autoSuggestionMap = autoSuggestionMap;
        this.onClickListener = onClickListener;
        setExpandAllGroupsInitially(true);
        setEnableExpandable(false);
    }

    /**
     * Only the reference is stored, so later changes the caller makes to the same map appear after
     * the next rebuild. buildItemList is called before notifyDataSetChanged.
     */
    public void setAutoSuggestionMap(LinkedHashMap<Integer, LinkedList<DataAutoSuggestion>> autoSuggestionMap) {
        this.autoSuggestionMap = autoSuggestionMap;
        buildItemList();
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // A null map counts as zero groups instead of throwing.
        if (autoSuggestionMap != null) {
            return autoSuggestionMap.size();
        }
        return 0;
    }

    @Override
    public int getChildCount(int groupPos) {
        // A missing key or a null list gives 0 children, so that group can show a title with no
        // rows.
        if (autoSuggestionMap != null && autoSuggestionMap.get(groupPos) != null) {
            return autoSuggestionMap.get(groupPos).size();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header_search_suggestion, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder createChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_auto_suggestion, parent, false);
        return new ChildViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void bindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPos, boolean expand, int viewType) {
        GroupViewHolder groupVH = (GroupViewHolder) holder;
        // The title depends only on position: group 0 reads "Search suggestions" and every other
        // group reads "Search completions", whatever its list holds.
        if (groupPos == 0) {
            groupVH.tvGroupTitle.setText("Search suggestions");
        } else {
            groupVH.tvGroupTitle.setText("Search completions");

        }
    }

    @Override
    public void bindChildViewHolder(RecyclerView.ViewHolder holder, int groupPos, int childPos) {
        ChildViewHolder childVH = (ChildViewHolder) holder;

        childVH.tvName.setText(autoSuggestionMap.get(groupPos).get(childPos).getCompletion());

        String viewName;
        // A row whose suggestion has a valid label shows "in <label>" under the completion and is
        // tagged autosuggestion. For example, completion "shoes" with label "Footwear" reads "in
        // Footwear". Otherwise the category line is hidden and the row is tagged autocompletion.
        // Setting GONE explicitly matters because holders are recycled, and a reused row would
        // otherwise keep an old category.
        if (autoSuggestionMap.get(groupPos).get(childPos).getSuggestion() != null && AppUtil.isValidString(autoSuggestionMap.get(groupPos).get(childPos).getSuggestion().getLabel())) {
            childVH.tvCategory.setText("in " + autoSuggestionMap.get(groupPos).get(childPos).getSuggestion().getLabel());
            childVH.tvCategory.setVisibility(View.VISIBLE);
            viewName ="autosuggestion";
                } else {
            childVH.tvCategory.setVisibility(View.GONE);
            viewName =  "autocompletion";
        }

        // tag key for the search type
        childVH.llContainer.setTag(R.string.tag_suggestion_source,viewName);
        // The untagged slot carries the DataAutoSuggestion itself, next to the keyed source tag,
        // so the shared listener can read both the item and its source from the clicked view.
        childVH.llContainer.setTag(autoSuggestionMap.get(groupPos).get(childPos));
        childVH.llContainer.setOnClickListener(onClickListener);
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder) {

    }

    @Override
    public void bindFooterViewHolder(RecyclerView.ViewHolder holder) {

    }

    @Override
    public int getGroupViewType(int groupPos) {
        // Every group shares one constant type and every child another, so each kind needs only
        // one holder class.
        return -2;
    }

    @Override
    public int getChildViewType(int groupPos, int childPos) {
        return -3;
    }

    /**
     * Caches the title view of a group header row.
     */
    class GroupViewHolder extends RecyclerView.ViewHolder {

        TextView tvGroupTitle;

        public GroupViewHolder(View itemView) {
            super(itemView);
            tvGroupTitle = (TextView) itemView.findViewById(R.id.tvGroupTitle);
        }
    }

    /**
     * Caches a suggestion row's name and category text and the clickable container that receives
     * the tags.
     */
    class ChildViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        TextView tvCategory;
        View llContainer;

        public ChildViewHolder(View itemView) {
            super(itemView);

            tvName = (TextView) itemView.findViewById(R.id.tvAutoSuggestionName);
            tvCategory = (TextView) itemView.findViewById(R.id.tvAutoSuggestionCategory);
            llContainer = itemView.findViewById(R.id.llItem);
        }
    }
}
