/*
 * Shows the schedule frequencies offered by the server and returns the one tapped to the schedule
 * screen beneath it. onActivityCreated reads the current frequency from the "default_repeat"
 * argument, and onSlideComplete requests the list from the getAllScheduleFrequencies endpoint.
 * When a non-empty list arrives, showFrequencies builds ScheduleRepeatAdapter, which title-cases
 * each name, ticks the row equal to the current frequency and reports taps through
 * ScheduleClicker. The click handler hands the raw name to ScheduleListFragment through
 * setScheduleFrequency and then pops this screen.
 */
package com.dordavia.fragments.mall_home.list_new;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.R;
import com.dordavia.data_objects.ResponseRepeatFrequency;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_Basic;
import com.dordavia.apptracking.AppTrackingWrapper;
import com.dordavia.util.UiUtil;

public class ScheduleRepeatFragment extends BaseFragment {

    private View view;
    private RecyclerView rvScheduleRepeat;
    private String defaultScheduleFrequency;
    /**
     * Shared by every row through the adapter; it receives the raw, not title-cased, frequency
     * name.
     */
    private ScheduleClicker onScheduleClickListener = new ScheduleClicker() {
        @Override
        public void onFrequencySelected(String frequency) {
            // Hand the choice back to the fragment below this one on the back stack
            FragmentManager fm = getActivity().getSupportFragmentManager();
            // Index count − 2 is the entry just below the top, so at least two entries are needed;
            // the fragment is found by a tag equal to that entry's name.
            Fragment f  = fm.findFragmentByTag(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 2).getName());
            // Any other fragment found there gets nothing, but the screen still goes back.
            if(f instanceof ScheduleListFragment){
                ((ScheduleListFragment)f).setScheduleFrequency(frequency);
            }
            AddFragments.goBack(getActivity());
        }

    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setScreenName("Repeat");
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_add_repeat, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        rvScheduleRepeat = (RecyclerView) view.findViewById(R.id.rvScheduleRepeat);
        AppTrackingWrapper.trackScreenView(getActivity(), "Schedule Repeat");
        // Read before the request is sent so rows can be ticked as they bind.
        defaultScheduleFrequency = getArguments().getString("default_repeat");
        onSlideComplete();
    }

    public void onSlideComplete() {
        // Sends a basic request body as JSON; the reply is parsed into ResponseRepeatFrequency.
        final Request_Basic requestBasic = new Request_Basic();
        String getSchedulesRequest = new Gson().toJson(requestBasic);
        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/getAllScheduleFrequencies").toString(),
                "getAllScheduleFrequencies", createFrequenciesListener(), getSchedulesRequest,
                ResponseRepeatFrequency.class);
    }

    private Response.Listener<ResponseRepeatFrequency> createFrequenciesListener() {
        return new Response.Listener<ResponseRepeatFrequency>() {
            @Override
            public void onResponse(ResponseRepeatFrequency response) {
                handleResponse(response);
            }

            public void handleResponse(ResponseRepeatFrequency response) {
                // A null reply, a null array or an empty array leaves the list blank; the busy
                // indicator is cleared in every case.
                if (response != null && response.getAvailableFrequencies() != null && response.getAvailableFrequencies().length > 0) {
                    showFrequencies(response.getAvailableFrequencies());

                }
                UiUtil.setBusy((Context) getActivity(), false);
            }
        };
    }


    private void showFrequencies(ResponseRepeatFrequency.AvailableFrequency[] result) {

        ScheduleRepeatAdapter adapter = new ScheduleRepeatAdapter();
        adapter.setData(result, onScheduleClickListener);
        LinearLayoutManager llmMyLists = new LinearLayoutManager(getActivity());
        rvScheduleRepeat.setLayoutManager(llmMyLists);
        // Adds 10 pixels below each row.
        rvScheduleRepeat.addItemDecoration(new VerticalSpaceItemDecoration(10));
        rvScheduleRepeat.setAdapter(adapter);

    }


    /**
     * Renders one row per AvailableFrequency; setData supplies rows and the click callback, and
     * with no data getItemCount is zero.
     */
    public class ScheduleRepeatAdapter extends RecyclerView.Adapter<ScheduleRepeatAdapter.ScheduleViewHolder> {

        private ResponseRepeatFrequency.AvailableFrequency[] availableFrequencies;
        private ScheduleClicker scheduleListener;


        @Override
        public void onBindViewHolder(ScheduleViewHolder holder, int position) {
            bindScheduleViewHolder(holder, position);
        }


        @Override
        public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        public void setData(ResponseRepeatFrequency.AvailableFrequency[] availableFrequencies, ScheduleClicker onScheduleLister) {
            this.availableFrequencies = availableFrequencies;
            this.scheduleListener = onScheduleLister;
        }


        public ScheduleViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_schedule_frequencies, parent, false);
            ScheduleViewHolder myListsViewHolder = new ScheduleRepeatAdapter.ScheduleViewHolder(view);
            return myListsViewHolder;
        }

        public void bindScheduleViewHolder(ScheduleViewHolder holder, int position) {
            // The raw name drives the click and the tick check; only the displayed label is
            // title-cased.
            final String frequency = availableFrequencies[position].getName();
            final String freq = toTitleCase(frequency);
            holder.tvFrequency.setText(freq);


            holder.llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scheduleListener.onFrequencySelected(frequency);
                }
            });



            // Exact, case-sensitive match with the name passed in "default_repeat". INVISIBLE
            // keeps the icon's space, so labels line up whether or not a row is ticked.
            if(frequency.equals(defaultScheduleFrequency)){
                holder.ivChecked.setVisibility(View.VISIBLE);
            }else{
                holder.ivChecked.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Same conversion as in ScheduleListFragment: "EVERY DAY" becomes "Every Day " with a
         * trailing space, and null or empty input gives an empty string.
         */
        private String toTitleCase(String actualString){
            String convertedString = "";
            if(!TextUtils.isEmpty(actualString)){
                String[] parts = actualString.toLowerCase().split(" ");
                StringBuffer sb = new StringBuffer();
                for(String s : parts){
                    sb.append(String.valueOf(s.charAt(0)).toUpperCase())
                            .append(s.substring(1, s.length())).append(" ");
                }
                convertedString = sb.toString();
            }

            return convertedString;
        }

        @Override
        public int getItemCount() {
            return availableFrequencies == null ? 0 : availableFrequencies.length;
        }


        public class ScheduleViewHolder extends RecyclerView.ViewHolder {

            private TextView tvFrequency;
            private ImageView ivChecked;
            private LinearLayout llContainer;

            public ScheduleViewHolder(View itemView) {
                super(itemView);
                tvFrequency = (TextView)itemView.findViewById(R.id.tvFrequency);
                ivChecked = (ImageView) itemView.findViewById(R.id.iv_checked);
                llContainer = (LinearLayout) itemView.findViewById(R.id.llContainer);
            }
        }
    }

    /**
     * Callback from a tapped row back to the fragment.
     */
    interface ScheduleClicker{
        public void onFrequencySelected(String frequency);
    }


    /**
     * Sets only the bottom offset, in pixels, so each row gets a gap below it and none above.
     */
    public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int mVerticalSpaceHeight;

        public VerticalSpaceItemDecoration(int mVerticalSpaceHeight) {
            this.mVerticalSpaceHeight = mVerticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = mVerticalSpaceHeight;
        }
    }
}
