/*
 * Lets the user set or update a repeating schedule for a shopping list passed in the
 * "selected_item" argument. onActivityCreated reads the list and fills in its name, frequency and
 * start date. refreshCalendar then redraws a month calendar with a dot on each day the chosen
 * frequency would hit. Tapping the repeat row opens ScheduleRepeatFragment, which pushes the
 * picked frequency back through setScheduleFrequency; tapping a calendar day moves the start, and
 * past days are refused. The button posts list name, start time and raw frequency to the
 * scheduleList endpoint and, after the user confirms the reply message, goes back and flags the
 * shopping list for refresh.
 */
package com.dordavia.fragments.mall_home.list_new;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;
import com.dordavia.R;
import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.RequestAddScheduleList;
import com.dordavia.data_objects.ResponseAddOrDeScheduleList;
import com.dordavia.data_objects.ShoppingListBean;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.network.HelperVolley;
import com.dordavia.apptracking.AppTrackingWrapper;
import com.dordavia.util.UiUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Implements OnDateSetListener so the dialog built in onSlideComplete reports its picked date to
 * onDateSet.
 */
public class ScheduleListFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener {

    private View view;
    private RelativeLayout rlContainerRepeat;
    private RelativeLayout rlContainerStarts;
    private TextView tvListName;
    private TextView tvSchedFrequency;
    private TextView tvStartDate;
    private Button btnAddSchedule;
    /**
     * Raw frequency as the server names it, in upper case; the label shows a title-cased copy.
     * This default holds when no active stored schedule exists.
     */
    private String scheduleFrequency = "EVERY WEEK";
    /**
     * Start of the schedule in epoch milliseconds; defaults to the moment the fragment is created,
     * time of day included.
     */
    private long startTime = new Date().getTime();
    private DatePickerDialog datePickerDialog;
    private String listName;
    private ShoppingListBean.ScheduleDetails scheduleDetails;
    private MaterialCalendarView calendarView;
    /**
     * Set by setScheduleFrequency so onSlideComplete does not overwrite a frequency picked on the
     * repeat screen with the stored one.
     */
    private boolean isFrequencyUpdated;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setScreenName("Schedule List");
        view = inflater.inflate(R.layout.fragment_schedule_list, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be found in onSlideComplete before bindListeners attaches click handlers to
        // them.
        initState();
        onSlideComplete();
        bindListeners();
    }

    public void onSlideComplete() {

        rlContainerRepeat = (RelativeLayout) view.findViewById(R.id.rlContainerRepeat);
        rlContainerStarts = (RelativeLayout) view.findViewById(R.id.rlContainerStarts);
        tvListName = (TextView) view.findViewById(R.id.tvListName);
        tvSchedFrequency = (TextView) view.findViewById(R.id.tvSchedFrequency);
        tvStartDate = (TextView) view.findViewById(R.id.tvStartDate);
        btnAddSchedule = (Button) view.findViewById(R.id.btnAddSchedule);
        calendarView = (MaterialCalendarView) view.findViewById(R.id.calendarView);
        // Expects a Serializable ShoppingListBean under "selected_item"; the name and schedule
        // details come from it.
        ShoppingListBean listBean = (ShoppingListBean) getArguments().getSerializable("selected_item");
        listName = listBean.getListName();
        scheduleDetails = listBean.getScheduleDetails();

        // Keep a frequency picked on the repeat screen instead of the stored one
        if (listBean.getScheduleDetails() != null && listBean.getScheduleDetails().isActive() && !isFrequencyUpdated) {
            // The same flag also keeps startTime from being reset to the stored start date.
            startTime = listBean.getScheduleDetails().getStartDate();
            scheduleFrequency = listBean.getScheduleDetails().getScheduleFrequency();
        }

        // An active stored schedule only changes the button label; the request sent by addSchedule
        // is the same in both cases.
        if(listBean.getScheduleDetails() != null && listBean.getScheduleDetails().isActive())
            btnAddSchedule.setText("Update Schedule");


        if (!TextUtils.isEmpty(listName))
            tvListName.setText(listName);

        AppTrackingWrapper.trackScreenView(getActivity(), "Schedule List");
        // The label is title-cased, so a stored "EVERY WEEK" shows as "Every Week " with a
        // trailing space; refreshCalendar reads this label back, not the field.
        tvSchedFrequency.setText(toTitleCase(scheduleFrequency));
        refreshCalendar();
        Calendar c = Calendar.getInstance();
        // The dialog opens on today's date and delivers its result to onDateSet.
        datePickerDialog = new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));


    }

    /**
     * Called by ScheduleRepeatFragment while this fragment sits below it on the back stack; the
     * flag makes the next onSlideComplete keep this value.
     */
    public void setScheduleFrequency(String scheduleFrequency) {
        this.scheduleFrequency = scheduleFrequency;
        isFrequencyUpdated = true;
    }

    private void refreshCalendar() {
        DateFormat df = new DateFormat();
        // Shows the start as full month name, two-digit day and four-digit year.
        tvStartDate.setText(df.format("MMMM dd, yyyy", startTime));
        // Trimming removes the trailing space toTitleCase leaves, so the comparisons below can
        // match.
        String frequency = tvSchedFrequency.getText().toString().trim();

        // Old dots and selection are cleared first so marks from a previous start or frequency do
        // not stay on screen.
        calendarView.removeDecorators();
        calendarView.clearSelection();

       // Matched case-insensitively; any label other than the four listed, including an empty one,
       // falls back to monthly. For example "Every 2 Weeks" gives WeeklyDecorator(2), which dots
       // every 14th day from the start.
       DayViewDecorator weeklyDecorator = frequency.equalsIgnoreCase("Every Day") ?
                new EveryDayDecorator() : frequency.equalsIgnoreCase("Every Week") ?
                new WeeklyDecorator(1) : frequency.equalsIgnoreCase("Every 2 Weeks") ?
               new WeeklyDecorator(2) : frequency.equalsIgnoreCase("Every 3 Weeks") ?
               new WeeklyDecorator(3) : new MonthlyDecorator();

        // Each decorator captures startTime when it is constructed, so a fresh one is built on
        // every refresh to follow a changed start.
        calendarView.addDecorators(weeklyDecorator);


        // Highlights the start day itself on top of the dots.
        calendarView.setSelectedDate(new Date(startTime));
    }

    private void bindListeners() {
        rlContainerRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current raw frequency so the repeat screen can tick the matching row.
                Bundle bundle = new Bundle();
                bundle.putString("default_repeat", scheduleFrequency);
                AddFragments.addFragmentToActivity(getActivity(), bundle, ScheduleRepeatFragment.class);
            }
        });

        rlContainerStarts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        btnAddSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSchedule();
            }
        });

        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {

                // Past days are refused: the tapped day is deselected and the selection returns to
                // the current start. Today or a later day becomes the new start and the dots are
                // rebuilt from it.
                boolean isPast = date.isBefore(CalendarDay.today());
                if (!isPast) {
                    startTime = date.getDate().getTime();
                    Animation slideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);
                    tvStartDate.startAnimation(slideIn);
                    refreshCalendar();
                } else {
                    UiUtil.showShortToast(getActivity(), "Cannot Schedule list before today");
                    widget.setDateSelected(date, false);
                    widget.setSelectedDate(new Date(startTime));
                }
            }
        });
    }

    public void addSchedule() {

        // Sends the raw frequency, not the title-cased label, together with startTime in
        // milliseconds.
        RequestAddScheduleList requestAddScheduleList = new RequestAddScheduleList(listName, startTime, scheduleFrequency);
        String addScheduleListRequest = new Gson().toJson(requestAddScheduleList);
        Log.i(ScheduleListFragment.class.getSimpleName(), "addScheduleListRequest : " + addScheduleListRequest);
        // The reply is parsed into ResponseAddOrDeScheduleList and passed to the listener from
        // createAddListener.
        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/scheduleList").toString(),
                "scheduleList", createAddListener(), addScheduleListRequest,
                ResponseAddOrDeScheduleList.class);


    }



    private Response.Listener<ResponseAddOrDeScheduleList> createAddListener() {
        return new Response.Listener<ResponseAddOrDeScheduleList>() {
            @Override
            public void onResponse(ResponseAddOrDeScheduleList response) {
                handleResponse(response);
            }

            public void handleResponse(ResponseAddOrDeScheduleList response) {
                // Only an OK button is given; concatenating with an empty string prints a null
                // message as "null" instead of failing.
                final TwoButtonDialog twoButtonDialog = UiUtil.createTwoButtonDialog(getActivity(),
                        null, "" + response.getMessage(), null, "OK");

                twoButtonDialog.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Going back and setting the refresh flag happen only after the user taps
                        // OK, so the shopping list reloads with the new schedule.
                        AddFragments.goBack(getActivity());
                        twoButtonDialog.dismiss();
                        LocalManager.getInstance().setRefreshShoppingList(true);
                    }
                });
                twoButtonDialog.show();
            }
        };
    }


    @Override
    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // Only year, month and day are set, so the time of day stays that of the moment this runs;
        // monthOfYear is zero-based, as Calendar expects.
        calendar.set(year, monthOfYear, dayOfMonth);
        startTime = calendar.getTime().getTime();
        refreshCalendar();
    }

    private void initState() {
    }

    /**
     * Lowercases, splits on single spaces and upper-cases each word's first letter, appending a
     * space after every word: "EVERY 3 WEEKS" becomes "Every 3 Weeks ". Null or empty input gives
     * an empty string.
     */
    private String toTitleCase(String actualString) {
        String convertedString = "";
        if (!TextUtils.isEmpty(actualString)) {
            String[] parts = actualString.toLowerCase().split(" ");
            StringBuffer sb = new StringBuffer();
            for (String s : parts) {
                sb.append(String.valueOf(s.charAt(0)).toUpperCase())
                        .append(s.substring(1, s.length())).append(" ");
            }
            convertedString = sb.toString();
        }

        return convertedString;
    }

    /**
     * Dots every day from the start onward; start is fixed from startTime when the decorator is
     * created.
     */
    public class EveryDayDecorator implements DayViewDecorator {

        private final Calendar calendar = Calendar.getInstance();
        private final int color = Color.parseColor("#99FF8800");
        private CalendarDay start = CalendarDay.from(new Date(startTime));

        public EveryDayDecorator() {
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            day.copyTo(calendar);

            // The same-day check compares string forms, so the start day itself is dotted as well
            // as every later day.
            boolean selected = day.isAfter(start) || start.toString().equals(day.toString());

            return selected;
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.addSpan(new DotSpan(12, color));
        }
    }

    /**
     * Precomputes the start day plus the next 100 occurrences spaced 7 × frequency days apart,
     * keyed by CalendarDay string form; days past the hundredth repeat get no dot. With frequency
     * 3 that covers 2100 days.
     */
    public class WeeklyDecorator implements DayViewDecorator {

        private final int color = Color.parseColor("#99FF8800");
        private CalendarDay start = CalendarDay.from(new Date(startTime));
        private HashMap<String, String> dateMaps = new HashMap<>();

        public WeeklyDecorator(int frequency) {
            dateMaps.put(start.toString(), start.toString());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(startTime));
            for (int i = 0; i < 100; i++) {
                calendar.add(Calendar.DATE, 7 * frequency);
                CalendarDay day = CalendarDay.from(calendar);
                dateMaps.put(day.toString(), day.toString());
            }

        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            boolean isFound = dateMaps.containsKey(day.toString());
            return isFound;
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.addSpan(new DotSpan(12, color));
        }
    }

    /**
     * Uses the same lookup with 100 monthly steps. Calendar.add clamps the day of month, so a
     * start on day 31 lands on the last day of a shorter month and later steps continue from that
     * smaller day.
     */
    public class MonthlyDecorator implements DayViewDecorator {

        private final int color = Color.parseColor("#99FF8800");
        private CalendarDay start = CalendarDay.from(new Date(startTime));
        private HashMap<String, String> dateMaps = new HashMap<>();

        public MonthlyDecorator() {
            dateMaps.put(start.toString(), start.toString());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(startTime));
            for (int i = 0; i < 100; i++) {
                calendar.add(Calendar.MONTH, 1);
                CalendarDay day = CalendarDay.from(calendar);
                dateMaps.put(day.toString(), day.toString());
            }

        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            boolean isFound = dateMaps.containsKey(day.toString());
            return isFound;
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.addSpan(new DotSpan(12, color));
        }
    }
}
