/*
 * Renders the schedule row. It handles positions that hold a ScheduleListDao and shows the
 * frequency and start date when they are present. With the item's state off, it dims the title and
 * disables the switch. Switch clicks and refresh-icon taps go to the listener. The switch's
 * checked state is worked out from the frequency on every bind, not kept on the holder.
 */
package com.dordavia.fragments.add_list.adapters.delegates;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dordavia.fragments.add_list.FragmentAddList;
import com.dordavia.fragments.add_list.adapters.adapter_delegate.AdapterDelegate;
import com.dordavia.fragments.add_list.models.ScheduleListDao;
import com.sylenia.pharmacy.R;

import java.util.List;

public class DelegateScheduleList extends AdapterDelegate<List<Object>>
{

    private LayoutInflater inflater;
    private Activity activity;
    private FragmentAddList.AddListClickListener listener;

    public DelegateScheduleList(Activity activity, FragmentAddList.AddListClickListener listener)
    {
        inflater = activity.getLayoutInflater();
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(List<Object> items, int position)
    {
        return items.get(position) instanceof ScheduleListDao;
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent)
    {
        return new ScheduleListViewHolder(inflater.inflate(R.layout.item_add_list_schedule, parent, false));
    }

    @Override
    protected void bindViewHolder(List<Object> items, int position,
            RecyclerView.ViewHolder holder, List<Object> payloads)
    {
        ScheduleListViewHolder scheduleListViewHolder = (ScheduleListViewHolder) holder;
        scheduleListViewHolder.setItem((ScheduleListDao) items.get(position));
        scheduleListViewHolder.bind();
    }

    public class ScheduleListViewHolder extends RecyclerView.ViewHolder
    {
        private Switch swScheduleList;
        private TextView tvSchedule;
        private RelativeLayout scheduleContainer;
        private TextView tvDate;
        private TextView tvStartsOn;
        private TextView tvFrequency;
        private ImageView refreshIcon;
        private ScheduleListDao item;

        public ScheduleListViewHolder(View itemView)
        {
            super(itemView);
            swScheduleList = (Switch) itemView.findViewById(R.id.sw_schedule_list);
            scheduleContainer = (RelativeLayout) itemView.findViewById(R.id.schedule_container);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvStartsOn = (TextView) itemView.findViewById(R.id.tv_starts_on);
            tvFrequency = (TextView) itemView.findViewById(R.id.tv_frequency);
            tvSchedule = (TextView) itemView.findViewById(R.id.tv_schedule);
            refreshIcon = (ImageView) itemView.findViewById(R.id.refresh_icon);
        }

        public void bind()
        {
            // A state that is off leaves the title at half opacity rather than hiding it.
            if(item.getState())
                tvSchedule.setAlpha(1.0F);
            else
                tvSchedule.setAlpha(0.5F);

            swScheduleList.setEnabled(item.getState());

            // The container shows when at least one of the two values is non-null. For example,
            // frequency "Weekly" with a null date keeps the container visible, shows the
            // frequency, and hides the date and its "starts on" label.
            if(item.getFrequency()!=null || item.getFormattedDate()!=null)
            {
                scheduleContainer.setVisibility(View.VISIBLE);

                if(item.getFrequency()!=null)
                {
                    tvFrequency.setVisibility(View.VISIBLE);
                    tvFrequency.setText(item.getFrequency());
                }
                else
                    tvFrequency.setVisibility(View.GONE);

                if(item.getFormattedDate()!=null)
                {
                    tvDate.setVisibility(View.VISIBLE);
                    // The label is shown and hidden together with the date, so it never appears on
                    // its own.
                    tvStartsOn.setVisibility(View.VISIBLE);
                    tvDate.setText(item.getFormattedDate());
                }
                else
                {
                    tvDate.setVisibility(View.GONE);
                    tvStartsOn.setVisibility(View.GONE);
                }

            }
            else
                scheduleContainer.setVisibility(View.GONE);

            // Checked only for a non-null, non-empty frequency. An empty frequency string still
            // counts as non-null above, so the container shows while the switch stays off.
            if(item.getFrequency()!=null &&
                    !TextUtils.isEmpty(item.getFrequency()))
                swScheduleList.setChecked(true);
            else
                swScheduleList.setChecked(false);

            // A click listener, unlike a checked-change listener, does not fire for the setChecked
            // call above, so binding never reports a toggle. By the time onClick runs the switch
            // has already toggled, so isChecked gives the new state.
            swScheduleList.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    listener.onScheduleToggled(swScheduleList.isChecked());
                }
            });

            refreshIcon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The tap carries no item or position, only the event itself.
                    listener.onFrequencyClick();
                }
            });
        }

        public void setItem(ScheduleListDao item)
        {
            this.item = item;
        }
    }
}
