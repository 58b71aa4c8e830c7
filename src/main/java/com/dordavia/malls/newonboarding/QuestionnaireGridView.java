/*
 * Shows one questionnaire question as a grid of tappable options and records the user's picks in
 * the answers array inherited from QuestionnaireView. refresh copies the question's text into the
 * header, sets the column count from the question's layout string and redraws the rows through the
 * inner adapter. Each row holder remembers its position when bound. A tap checks whether that
 * option's id is already in the Answer stored under the question id, then removes or adds it. On
 * single-choice questions selectOption leaves one selected option; multiple-choice questions keep
 * every pick. Only the rows whose look changes are redrawn.
 */
package com.dordavia.malls.newonboarding;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordavia.malls.R;
import com.dordavia.data_objects.request.RequestCaptureAnswers;
import com.dordavia.data_objects.response.ResponseOnBoardingQuestionnaire;
import com.dordavia.util.RelayImageLoader;
import com.dordavia.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

public class QuestionnaireGridView extends QuestionnaireView {
    private View rootView;
    private RecyclerView recyclerView;
    private TextView titleView;
    private TextView subtitleView;
    private QuestionnaireGridAdapter adapter;
    private GridLayoutManager layoutManager;

    public QuestionnaireGridView(Context context) {
        super(context);
        setupViews(context);
    }

    @Override
    void refresh() {
        UiUtil.logDebug(getClass().getSimpleName(), "notifyDataSetChanged : grid " + question);
        if (question!= null) {
            this.titleView.setText(question.getQuestionText());
            subtitleView.setText(question.getInputHelpText());
            // Needed because the layout manager was built in setupViews, when no question was set
            // yet and the count defaulted to 3.
            layoutManager.setSpanCount(getColumnCount());
        }

        // Runs even when question is null; getItemCount then reports zero rows.
        adapter.notifyDataSetChanged();
    }

    private void setupViews(Context context) {

        // The grid layout is inflated straight into this LinearLayout as its parent, so the
        // returned rootView is this view itself.
        rootView = QuestionnaireGridView.this.inflate(getContext(), com.dordavia.malls.R.layout.view_questionnaire_grid,
                QuestionnaireGridView.this);
        recyclerView = (RecyclerView) rootView.findViewById(com.dordavia.malls.R.id.rv_options);
        titleView = (TextView) rootView.findViewById(com.dordavia.malls.R.id.tv_question_title);
        subtitleView = (TextView) rootView.findViewById(com.dordavia.malls.R.id.tv_question_subtitle);
        adapter = new QuestionnaireGridAdapter(context);

        layoutManager = new GridLayoutManager(context, getColumnCount());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Maps the question's layout string, compared without case, to a span count:
     * "kOnboardingLayout1Col" gives 1, "kOnboardingLayout2Col" gives 2 and any other value gives
     * 3. With no question the count is also 3.
     */
    private int getColumnCount() {
        int columnCount = 3;
        if (question != null) {
            String layoutType = question.getViewLayout();
            if (layoutType.equalsIgnoreCase("kOnboardingLayout1Col"))
                columnCount = 1;
            else if (layoutType.equalsIgnoreCase("kOnboardingLayout2Col"))
                columnCount = 2;
            else
                columnCount = 3;
        }
        return columnCount;
    }

    /**
     * Returns the list index of the first selected option whose id equals id, or -1 when none
     * does; deselectOption uses that index to remove the entry.
     */
    private int findOptionIndex(List<RequestCaptureAnswers.SelectedOption> options, int id) {
        for (int i = 0; i < options.size(); i++) {
            RequestCaptureAnswers.SelectedOption option = options.get(i);
            if (options.get(i).getOptionId() == id)
                return i;

        }

        return -1;
    }
/**
 * As an inner class, the adapter reads the enclosing view's current question and answers on every
 * call rather than holding its own copy of the data.
 */
class QuestionnaireGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;

    public QuestionnaireGridAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 gets the logo layout and the logo holder, and any other type gets the text
        // layout and the text holder. onBindViewHolder casts by the same rule, so the two must
        // stay in step.
        int viewId = viewType == 0 ? com.dordavia.malls.R.layout.item_questionnaire_logo_option : com.dordavia.malls.R.layout.item_questionnaire_text_option;
        View view = inflater.inflate(viewId, parent, false);
        return viewType == 0 ? new QuestionnaireGridLogoTextViewHolder(view) : new QuestionnaireGridTextViewHolder(view);
    }

    // 0: option with logo, 1: text-only option
    @Override
    public int getItemViewType(int position) {
                // Every row of one question has the same type, because the choice depends only on
                // the question's input type and not on the position.
                return !question.getInputType().equals("optionWithLogo") ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0)
            ((QuestionnaireGridLogoTextViewHolder) holder).bind(position);
        else
            ((QuestionnaireGridTextViewHolder) holder).bind(position);
    }

    @Override
    public int getItemCount() {
        return question != null ? question.getOptions().size() : 0;
    }


    /**
     * Only the option id decides the result. The Answer stored under the question id is looked up
     * and its selected options are scanned; with no Answer, or an empty list, the option counts as
     * unselected.
     */
    private boolean isOptionSelected(int position, int id) {
        RequestCaptureAnswers.Answer answer= (RequestCaptureAnswers.Answer) answers.get(question.getQuestionId());
        if (answer != null) {
            List<RequestCaptureAnswers.SelectedOption> options = answer.getSelectedOptions();
            if (options != null && options.size() > 0) {
                return containsOption(options, id);
            }
        }

        return false;
    }

    private void selectOption(int position) {
        RequestCaptureAnswers.Answer answer= (RequestCaptureAnswers.Answer) answers.get(question.getQuestionId());

        List<RequestCaptureAnswers.SelectedOption> selectedOptions = null;

        // An existing Answer keeps its list. Otherwise a new Answer with an empty list is created
        // and registered under the question id before anything is added, so the later lookups in
        // this method find it.
        if (answer != null) {
            selectedOptions = answer.getSelectedOptions();
        }
        else {
            answer = new RequestCaptureAnswers.Answer();
            answer.setQuestionId(question.getQuestionId());
            answers.put(question.getQuestionId(), answer);
            selectedOptions = new ArrayList<>();
            answer.setSelectedOptions(selectedOptions);
        }

        logMessage("before adding selectedOptions : size :" + ((RequestCaptureAnswers.Answer) answers.get(question.getQuestionId())).getSelectedOptions().size());
        logMessage("contents of selected options : ");
        for (RequestCaptureAnswers.SelectedOption i : selectedOptions)
            logMessage("selectedOption : " + i.getText());
        logMessage("===============================");
        //check if multiple or single select...If single then remove all items first.
        if (question.getAnswerType().equalsIgnoreCase(singleSelectionType)) {
            selectedOptions.clear();
        }

        // The option is added to the list before its id and text are filled in. The lines below
        // act on the same object, so the stored entry still ends up complete.
        RequestCaptureAnswers.SelectedOption option = new RequestCaptureAnswers.SelectedOption();
        selectedOptions.add(option);

        logMessage("after adding selectedOptions : size :" + ((RequestCaptureAnswers.Answer) answers.get(question.getQuestionId())).getSelectedOptions().size());
        option.setOptionId(question.getOptions().get(position).getOptionId());
        option.setText(question.getOptions().get(position).getText());

        logMessage(question.getOptions().get(position).getText() + " is added");

        // Single choice redraws every row so the formerly selected option loses its highlight;
        // multiple choice only has to redraw the tapped row.
        if (question.getAnswerType().equalsIgnoreCase(singleSelectionType)) {
            notifyDataSetChanged();
        } else
            notifyItemChanged(position);

    }

    private void deselectOption(int position) {
        logMessage("removeOptionFromAnswers : ");
        RequestCaptureAnswers.Answer answer= (RequestCaptureAnswers.Answer) answers.get(question.getQuestionId());

        logMessage("removeOptionFromAnswers ansSelection : " + answer);
        if (answer != null) {
            int index = findOptionIndex(answer.getSelectedOptions(), question.getOptions().get(position).getOptionId());
            // If the option's id is not in the list, nothing is removed, but the row is still
            // redrawn below.
            if (index != -1) {
                logMessage(answer.getSelectedOptions().get(index).getText() + " is removed");
                answer.getSelectedOptions().remove(index);
            }
        }

        notifyItemChanged(position);
    }

    /**
     * Selected buttons get an accent border on the selected-state background; unselected ones get
     * a white border on an accent background.
     */
    private void setButtonSelected(boolean isSelected, FancyButton button, Context context) {
        if (isSelected) {
            button.setBorderColor(ContextCompat.getColor(context, com.dordavia.malls.R.color.questionnaire_option_accent));
            button.setBackgroundColor(ContextCompat.getColor(context, com.dordavia.malls.R.color.questionnaire_option_selected));
        } else {
            button.setBorderColor(ContextCompat.getColor(context, R.color.white));
            button.setBackgroundColor(ContextCompat.getColor(context, com.dordavia.malls.R.color.questionnaire_option_accent));
        }
    }

    private void setTextSelected(boolean isSelected, TextView button, Context context) {
        if (isSelected) {
            button.setBackgroundResource(com.dordavia.malls.R.drawable.questionnaire_text_selected_bg);
        } else {
            button.setBackgroundResource(com.dordavia.malls.R.drawable.image_load_error);
        }
    }


    private boolean containsOption(List<RequestCaptureAnswers.SelectedOption> options, int id) {
        boolean containsOption = false;
        for (RequestCaptureAnswers.SelectedOption option: options) {
            if (option.getOptionId() == id) {
                containsOption = true;
                break;
            }
        }

        return containsOption;
    }

    /**
     * Row for options shown with a logo; the row container and the button both react to a tap in
     * the same way.
     */
    public class QuestionnaireGridLogoTextViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView logoView;
        public FancyButton button;
        public LinearLayout container;
        /**
         * Adapter position captured in bind and read again by onClick, so a tap acts on the option
         * this holder last displayed.
         */
        private int position;

        public QuestionnaireGridLogoTextViewHolder(View view) {
            super(view);

            logoView = (ImageView) view.findViewById(com.dordavia.malls.R.id.iv_option_logo);
            button = (FancyButton) view.findViewById(com.dordavia.malls.R.id.btn_option);
            container = (LinearLayout) view.findViewById(com.dordavia.malls.R.id.ll_option_container);

            container.setOnClickListener(this);
            button.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int questionId = question.getQuestionId();
            String optionText = question.getOptions().get(position).getText();
            UiUtil.logDebug(QuestionnaireGridView.class.getSimpleName(), "question id :" + questionId +
                    "\noption text :" + optionText);

            // A tap toggles: an option already in the answer is removed, and any other option is
            // added.
            if (isOptionSelected(position, question.getOptions().get(position).getOptionId())) {
                deselectOption(position);
            }
            else {
                selectOption( position);
            }

        }

        public void bind(int position) {
            this.position = position;

            String logoUrl = question.getOptions().get(position).getImageUrl();
            if (!TextUtils.isEmpty(logoUrl)) {
                logoView.setVisibility(View.VISIBLE);
                RelayImageLoader.loadImage(getContext(), logoUrl, logoView);
            } else {
                // INVISIBLE rather than GONE keeps the logo's space in the row layout.
                logoView.setVisibility(View.INVISIBLE);
            }


            if (isOptionSelected(position, question.getOptions().get(position).getOptionId())) {
                setButtonSelected(true, button, getContext());
            }
            else {
                setButtonSelected(false, button, getContext());
            }

            // A null or empty option text is shown as an empty label, so a recycled holder never
            // keeps the previous option's text.
            String optionString = question.getOptions().get(position).getText();
            if (!TextUtils.isEmpty(optionString)) {
                button.setText(optionString);
            } else {
                button.setText("");
            }
        }
    }

    /**
     * Row for text-only options; the view looked up as btn_option is both the label and the tap
     * target.
     */
    public class QuestionnaireGridTextViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView textView;

        private int position;

        public QuestionnaireGridTextViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(com.dordavia.malls.R.id.btn_option);
            textView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int questionId = question.getQuestionId();
            String optionText = question.getOptions().get(position).getText();
            UiUtil.logDebug(QuestionnaireGridView.class.getSimpleName(), "question id :" + questionId +
                    "\noption text :" + optionText);


            if (isOptionSelected(position,question.getOptions().get(position).getOptionId())) {
                deselectOption(position);
            }
            else {
                selectOption(position);
            }
        }

        public void bind(int position) {
            this.position = position;

            String optionString = question.getOptions().get(position).getText();

            // In this row type, the background drawable alone marks whether the option is
            // selected.
            if (isOptionSelected(position,question.getOptions().get(position).getOptionId())) {
                setTextSelected(true, textView, getContext());
            }
            else {
                setTextSelected(false, textView, getContext());
            }

            if (!TextUtils.isEmpty(optionString)) {
                textView.setText(optionString);
            }
            else
                textView.setText("");
        }
    }

}
}
