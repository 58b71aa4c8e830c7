/*
 * Shows category groups as headers, with each group's stores as child rows, through SuperAdapter's
 * group and child callbacks. Group and child counts come from the groups list, and a null list,
 * group or store list counts as zero. Every child row's container gets the seller id as its tag
 * and shares a single click listener, so that tag is what tells one store row from another.
 * setGroups replaces the list and calls refreshData.
 */
package com.dordavia.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordavia.data_objects.CategoryGroups;
import com.dordavia.data_objects.Stores;
import com.dordavia.util.AppUtil;
import com.dordavia.util.RelayImageLoader;
import com.sylenia.pharmacy.R;

import java.util.ArrayList;

public class AdapterStoresRightDrawerRV extends SuperAdapter {
   /**
    * The list may be null. The count methods treat null as having no groups.
    */
   private ArrayList<CategoryGroups> groups = null;
   private View.OnClickListener itemClickListener = null;

   public void setGroups(ArrayList<CategoryGroups> groups) {
      this.groups = groups;
      // refreshData is called so SuperAdapter rebuilds its rows from the new list.
      refreshData();
   }

   public AdapterStoresRightDrawerRV(ArrayList<CategoryGroups> groups, View.OnClickListener itemClickListener) {
      this.groups = groups;
      this.itemClickListener = itemClickListener;
      // These flags are passed to SuperAdapter: groups start expanded, and expanding is turned
      // off.
      setExpandAllGroupsInitially(true);
      setEnableExpandable(false);
   }

   @Override public int getGroupCount() {
      return groups!=null?groups.size():0;
   }

   @Override public int getChildCount(int groupPosition) {
      // Child count is zero when the list, the group or its store list is null. Otherwise it is
      // the number of stores in that group.
      return (groups != null && groups.get(groupPosition) != null
              && groups.get(groupPosition).getStores() != null) ? groups.get(groupPosition).getStores().size() : 0;
   }

   @Override public int getGroupViewType(int groupPosition) {
      // Every group uses the single view type -2.
      return -2;
   }

   @Override public int getChildViewType(int groupPosition, int childPosition) {
      // Every child uses the single view type -3.
      return -3;
   }

   @Override
   public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
      return null;
   }

   @Override
   public void bindHeaderViewHolder(RecyclerView.ViewHolder holder) {

   }

   @Override
   public RecyclerView.ViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
      RecyclerView.ViewHolder holder = null;
      // attachToRoot is false because the RecyclerView attaches the row itself.
      View view = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.item_right_drawer, parent, false);
      holder = new AdapterStoresRightDrawerRV.GroupViewHolder(view);
      return holder;
   }

   @Override
   public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
      return null;
   }

   @Override
   public void bindFooterViewHolder(RecyclerView.ViewHolder holder) {

   }

   @Override
   public RecyclerView.ViewHolder createChildViewHolder(ViewGroup parent, int viewType) {
      RecyclerView.ViewHolder holder = null;
      View view = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.item_right_drawer_child, parent, false);
      holder = new AdapterStoresRightDrawerRV.ChildViewHolder(view);
      return holder;
   }

   public class GroupViewHolder extends RecyclerView.ViewHolder {
      private ImageView icon;
      private TextView title;

      public GroupViewHolder(View itemView) {
         super(itemView);
         // The views are looked up once per holder, and the bind methods reuse them for every row
         // they show.
         icon =(ImageView) itemView.findViewById(R.id.icon);
         title =(TextView) itemView.findViewById(R.id.tvCategoryName);
      }
   }

   public class ChildViewHolder extends RecyclerView.ViewHolder {
      private TextView title;
      private View container;

      public ChildViewHolder(View itemView) {
         super(itemView);
         title =(TextView) itemView.findViewById(R.id.tvSellerName);
         container =(View)itemView.findViewById(R.id.container);
      }
   }

   @Override
   public void bindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition, boolean expand, int pos) {
      final GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
      // A null group entry leaves the row unbound.
      CategoryGroups _catGroup = groups.get(groupPosition);
      if (_catGroup != null) {
         // Name and image are written only when AppUtil.isValidString accepts them.
         if (AppUtil.isValidString(_catGroup.getName())) {
            groupViewHolder.title.setText(_catGroup.getName());
         }
         if (AppUtil.isValidString(_catGroup.getImage())) {
            // avatar9 is shown while the icon loads and if loading fails.
            new RelayImageLoader().load(holder.itemView.getContext(), _catGroup.getImage())
                    .placeholder(R.drawable.avatar9).error(R.drawable.avatar9).into(groupViewHolder.icon);
         }
      }
   }

   @Override
   public void bindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition) {
      final ChildViewHolder childViewHolder = (ChildViewHolder) holder;
      CategoryGroups _parentCat = groups.get(groupPosition);
      if (_parentCat != null) {
         // childPosition indexes this group's store list, and the element is cast to Stores.
         Stores _storeObj = (Stores) groups.get(groupPosition).getStores().get(childPosition);
         if (_storeObj != null) {
            if (AppUtil.isValidString(_storeObj.getSellerName())) {
               childViewHolder.title.setText(_storeObj.getSellerName());
            }
            // The seller id is stored on the container so the shared listener can read which store
            // was tapped.
            childViewHolder.container.setTag(_storeObj.getSellerId());
            childViewHolder.container.setOnClickListener(itemClickListener);
         }
      }
   }

}
