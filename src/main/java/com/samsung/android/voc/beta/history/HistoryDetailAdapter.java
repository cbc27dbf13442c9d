/*
 * Turns a feedback history, given as a list of maps, into a flat RecyclerView list: each question
 * map becomes one question row, followed by one row per answer, with an optional footer row last.
 * addHistory flattens the maps into QuestionAndAnswer items and refreshes the view;
 * getItemViewType and onBindViewHolder then dispatch on each item's stored type, and the footer is
 * recognized by its position just past the list. The footer's controls read a separate history map
 * and call the data provider, the parent fragment and the main activity, so setProvider,
 * setHistory, setParent and setListener must be called before rows are added or the footer is
 * bound. Map keys and some label text come from the decodedStrings cache.
 */
package com.samsung.android.voc.beta.history;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.voc.beta.MainActivity;
import com.samsung.android.voc.beta.R;
import com.samsung.android.voc.beta.Utility;
import com.samsung.android.voc.beta.VocApplication;
import com.samsung.android.voc.beta.VocWebView;
import com.samsung.android.voc.beta.composer.AskAndReportFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HistoryDetailAdapter extends RecyclerView.Adapter<HistoryDetailAdapter.HistoryDetailVH> {

    /**
     * These three values are both stored in each QuestionAndAnswer item and returned as
     * RecyclerView view types, so onCreateViewHolder and onBindViewHolder switch on the same
     * numbers.
     */
    final private static int VIEW_QUESTION = 0;
    final private static int VIEW_ANSWER = 1;
    final private static int VIEW_GUIDE = 2;
    /**
     * When true, getItemCount reports one extra row beyond _qnaList, and that position is bound as
     * the guide footer.
     */
    private boolean _hasFooter;
    /**
     * Flat, ordered list of rows: a question item followed by its answer items, repeated for each
     * question added.
     */
    private List<QuestionAndAnswer> _qnaList = new ArrayList<>();
    private HistoryDetailFragment _parent;
    private MainActivity _mainActivity;
    private AskAndReportFragment.ISendListener _listener;
    private Map<String, Object> _history;
    private HistoryDetailDataProvider _dataProvider;

    /**
     * Lazily filled cache: each slot is computed by xorDecode on first use, interned and reused
     * afterwards; slots 0 to 7 serve as map keys and slots 8 and 9 wrap the category label.
     */
    public static final String[] decodedStrings = new String[10];

    /**
     * XORs each char of arr1 with arr2, cycling through arr2 (with a key of length 3 the key index
     * runs 0, 1, 2, 0, ...); arr1 is modified in place and the same array is returned.
     */
    static char[] xorDecode(char[] arr1, char[] arr2) {
        int j = 0;
        for (int i = 0; i < arr1.length; i++) {
            arr1[i] = (char) (arr1[i] ^ arr2[j]);
            j++;
            if (j >= arr2.length) {
                j = 0;
            }
        }
        return arr1;
    }

    public HistoryDetailAdapter(boolean hasFooter, Context context) {
        super();
        _hasFooter = hasFooter;
        // The context is cast to MainActivity, so passing any other Context throws
        // ClassCastException; the activity is later used for strings, colors and fragment
        // navigation.
        _mainActivity = (MainActivity) context;
    }

    /**
     * Adds the questions in the order given, each through addQna, which appends its question row
     * and then its answer rows.
     */
    private void addAllQna(List<Map<String, Object>> qnaList) {
        for (int i = 0; i < qnaList.size(); ++i) {
            Map<String, Object> qna = qnaList.get(i);
            addQna(qna);
        }
    }

    private void addQna(Map<String, Object> qna) {
        QuestionAndAnswer qnaItem = new QuestionAndAnswer();
        qnaItem.setType(VIEW_QUESTION);
        // The value under this key must be a Long, read as milliseconds since the epoch by Date; a
        // missing key or a different type throws at the cast or unboxing.
        Date date = new Date((Long) qna.get((decodedStrings[0] == null) ? (decodedStrings[0] = new String(xorDecode("".toCharArray(), new char[]{})).intern()) : decodedStrings[0]));
        Locale locale = Locale.getDefault();
        // The locale's best pattern for this skeleton is passed through SimpleDateFormat, then
        // Utility strips the separator characters, and the result formats the question date.
        String pattern = DateFormat.getBestDateTimePattern(locale, ((decodedStrings[1] == null) ? (decodedStrings[1] = new String(xorDecode("".toCharArray(), new char[]{})).intern()) : decodedStrings[1]));
        pattern = Utility.removeDateSeparatorChar(new SimpleDateFormat(pattern).toPattern());
        qnaItem.setDate(new SimpleDateFormat(pattern).format(date));
        qnaItem.setQuestion((String) qna.get((decodedStrings[2] == null) ? (decodedStrings[2] = new String(xorDecode("".toCharArray(), new char[]{})).intern()) : decodedStrings[2]));

        //category
        if (qna.containsKey((decodedStrings[3] == null) ? (decodedStrings[3] = new String(xorDecode("".toCharArray(), new char[]{})).intern()) : decodedStrings[3])) {

            // The category number is turned into a title using the provider's type and sub-type,
            // so setProvider must have been called before addHistory; without the key the category
            // stays null and getCategory falls back to a placeholder string.
            int category = (Integer) qna.get((decodedStrings[3] == null) ? (decodedStrings[3] = new String(xorDecode("".toCharArray(), new char[]{})).intern()) : decodedStrings[3]);

            CategoryUtility categoryUtility = CategoryUtility.getInstance();
            String categoryStr = categoryUtility.getTitle(_dataProvider.getType(),
                    _dataProvider.getSubType(), category);
            qnaItem.setCategory(categoryStr);
        }
        _qnaList.add(qnaItem);

        //answers
        if (qna.containsKey((decodedStrings[4] == null) ? (decodedStrings[4] = new String(xorDecode("".toCharArray(), new char[]{})).intern()) : decodedStrings[4])) {
            // Each answer map becomes its own VIEW_ANSWER row, in list order, right after the
            // question row.
            List<Map<String, Object>> answerList =
                    (ArrayList<Map<String, Object>>) qna.get((decodedStrings[4] == null) ? (decodedStrings[4] = new String(xorDecode("".toCharArray(), new char[]{})).intern()) : decodedStrings[4]);
            for (int j = 0; j < answerList.size(); ++j) {
                QuestionAndAnswer answerItem = new QuestionAndAnswer();
                answerItem.setType(VIEW_ANSWER);
                Map<String, Object> answer = answerList.get(j);
                answerItem.setAnswer((String) answer.get((decodedStrings[5] == null) ? (decodedStrings[5] = new String(xorDecode("".toCharArray(), new char[]{})).intern()) : decodedStrings[5]));
                _qnaList.add(answerItem);
            }
        }

        // in case of having no answer yet, below is added.
        if (_qnaList.size() == 1) {
            // Runs only when the whole list holds exactly one row after this question, i.e. the
            // question had no answers; for sub-type 2 a "being checked" placeholder answer row is
            // added so the reply area is not empty.
            if (_dataProvider.getSubType() == 2) {
                QuestionAndAnswer answerItem = new QuestionAndAnswer();
                answerItem.setType(VIEW_ANSWER);
                answerItem.setAnswer(_mainActivity.getString(R.string.feedback_being_checked));
                _qnaList.add(answerItem);
            }
        }
    }

    /**
     * Appends rather than replaces; call init first to start over, since init itself does not
     * notify the view.
     */
    public void addHistory(List<Map<String, Object>> history) {
        addAllQna(history);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: one question with two answers and a footer gives 3 list rows plus 1, so 4
        // positions, with position 3 as the footer.
        if (_hasFooter) {
            return _qnaList.size() + 1;
        } else {
            return _qnaList.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position equal to the list size can only occur when the footer is counted, so it maps to
        // VIEW_GUIDE; every other position uses the item's stored type.
        if (position == _qnaList.size()) {
            return VIEW_GUIDE;
        }
        return _qnaList.get(position).getType();
    }

    public void init() {
        _qnaList.clear();
    }

    @Override
    public void onBindViewHolder(HistoryDetailVH holder, int position) {

        // Same footer test as getItemViewType, so the footer holder always gets the guide binding.
        if (position == _qnaList.size()) {
            bindGuide(holder, position);
        } else {
            switch (_qnaList.get(position).getType()) {
                case VIEW_QUESTION:
                    bindQuestion(holder, position);
                    break;
                case VIEW_ANSWER:
                    bindAnswer(holder, position);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * One holder class is used for all three layouts; fields whose ids are absent from the
     * inflated layout are left null by findViewById.
     */
    @Override
    public HistoryDetailVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = null;
        switch (viewType) {
            case VIEW_QUESTION:
                rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_history_question, parent, false);
                break;
            case VIEW_ANSWER:
                rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_history_answer, parent, false);
                break;
            case VIEW_GUIDE:
                rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_history_detail_footer, parent, false);
                break;
        }
        return new HistoryDetailVH(rootView);
    }

    public void setHistory(Map<String, Object> map) {
        _history = map;
    }

    public void setListener(AskAndReportFragment.ISendListener l) {
        _listener = l;
    }

    public void setParent(HistoryDetailFragment parent) {
        _parent = parent;
    }

    public void setProvider(HistoryDetailDataProvider provider) {
        _dataProvider = provider;
    }


    /**
     * The repeat mark is hidden only for the row at position 0, the first question; any later
     * question row shows it.
     */
    private void bindQuestion(HistoryDetailVH holder, int position) {
        QuestionAndAnswer qna = _qnaList.get(position);
        holder.dateText.setText(qna.getDate());
        // The category text is placed between the two cached strings from slots 8 and 9.
        holder.categoryText.setText(((decodedStrings[8] == null) ? (decodedStrings[8] = new String(xorDecode("".toCharArray(), new char[]{})).intern()) : decodedStrings[8]) + qna.getCategory() + ((decodedStrings[9] == null) ? (decodedStrings[9] = new String(xorDecode("".toCharArray(), new char[]{})).intern()) : decodedStrings[9]));
        holder.questionText.setText(qna.getQuestion());
        if (position == 0) {
            holder.againImageView.setVisibility(View.GONE);
        } else {
            holder.againImageView.setVisibility(View.VISIBLE);
        }
    }

    private void bindAnswer(HistoryDetailVH holder, int position) {
        QuestionAndAnswer qna = _qnaList.get(position);
        // Answer text is handed to the custom web view rather than a TextView; null is passed as
        // the first argument.
        holder.answerWebView.loadPartialData(null, qna.getAnswer());
    }

    /**
     * The ask-again button always opens a new AskAndReportFragment built from the provider's
     * arguments and pushed onto the activity's back stack, with this adapter's send listener
     * attached.
     */
    private void bindGuide(HistoryDetailVH holder, int position) {

        // for ‘Ask again’
        holder.askAgainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AskAndReportFragment askFragment = new AskAndReportFragment();
                askFragment.setArguments(_dataProvider.getAskArgument());
                askFragment.setSendListener(_listener);
                _mainActivity.pushFragment(askFragment, true);
            }
        });

        // With an answer present the submitted notice is hidden and the reply controls are
        // configured; without one, the buttons, public and question sections are hidden and only
        // the submitted notice shows.
        if (_dataProvider.hasAnswer()) {
            holder.submittedView.setVisibility(View.GONE);

            // Reply-only histories show the question section and hide both the public toggle and
            // the evaluation button.
            if (_dataProvider.replyOnly()) {
                holder.publicView.setVisibility(View.GONE);
                holder.questionView.setVisibility(View.VISIBLE);
                holder.evaluationText.setVisibility(View.GONE);
            } else {
                holder.questionView.setVisibility(View.GONE);
                if (_history.containsKey((decodedStrings[6] == null) ? (decodedStrings[6] = new String(xorDecode("".toCharArray(), new char[]{})).intern()) : decodedStrings[6])) {
                    boolean isPublic = (Boolean) _history.get((decodedStrings[6] == null) ? (decodedStrings[6] = new String(xorDecode("".toCharArray(), new char[]{})).intern()) : decodedStrings[6]);
                    // The checkbox is set from the history value before this bind's listener is
                    // attached, so only later user changes reach requestPublic through it.
                    holder.publicCheck.setChecked(isPublic);

                    holder.publicCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            _dataProvider.requestPublic(isChecked);
                        }
                    });
                }

                // When this key is present the evaluation button is greyed with the c color and
                // made unclickable; otherwise tapping it asks the parent fragment to show the
                // rating dialog.
                if (_history.containsKey((decodedStrings[7] == null) ? (decodedStrings[7] = new String(xorDecode("".toCharArray(), new char[]{})).intern()) : decodedStrings[7])) {
                    holder.evaluationText.setTextColor(_mainActivity.getResources().getColor(R.color.c));
                    holder.evaluationText.setClickable(false);
                } else {
                    holder.evaluationText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            _parent.showRatingDialog();
                        }
                    });
                }
            }
            // The delimiter is hidden only in the answered case; the unanswered branch leaves its
            // visibility unchanged.
            holder.delimeter.setVisibility(View.GONE);
        } else {
            holder.bottomButtonView.setVisibility(View.GONE);
            holder.publicView.setVisibility(View.GONE);
            holder.questionView.setVisibility(View.GONE);
            holder.submittedView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds view references for whichever layout was inflated; only the fields matching that
     * layout are non-null, so each bind method touches only its own layout's views.
     */
    public final class HistoryDetailVH extends RecyclerView.ViewHolder {
        TextView categoryText;
        TextView dateText;
        TextView questionText;
        VocWebView answerWebView;
        ImageView againImageView;
        Button evaluationText;
        Button askAgainText;
        View delimeter;
        View bottomButtonView;
        View publicView;
        View questionView;
        View submittedView;
        CheckBox publicCheck;
        View footerWrapper;

        public HistoryDetailVH(View rootView) {
            super(rootView);
            categoryText = (TextView) rootView.findViewById(R.id.category_text);
            dateText = (TextView) rootView.findViewById(R.id.date_text);
            questionText = (TextView) rootView.findViewById(R.id.question_text);
            againImageView = (ImageView) rootView.findViewById(R.id.again_mark);
            answerWebView = (VocWebView) rootView.findViewById(R.id.answer_text);
            evaluationText = (Button) rootView.findViewById(R.id.evaluation_text);
            askAgainText = (Button) rootView.findViewById(R.id.ask_again_text);
            delimeter = rootView.findViewById(R.id.delimiter);

            bottomButtonView = rootView.findViewById(R.id.bottom_button_view);
            publicView = rootView.findViewById(R.id.public_view);
            questionView = rootView.findViewById(R.id.question_view);
            submittedView = rootView.findViewById(R.id.submitted_view);

            publicCheck = (CheckBox) rootView.findViewById(R.id.public_check);
            footerWrapper = rootView.findViewById(R.id.footer_wrapper);
        }
    }

    /**
     * Plain row model shared by question and answer rows; type decides which fields are filled:
     * date, question and category for questions, answer for answers.
     */
    public static class QuestionAndAnswer {
        private int type;
        private String category;
        private String question;
        private String date;
        private String answer;

        public String getAnswer() {
            return answer;
        }

        /**
         * Reading getClass on a null category throws NullPointerException, which is caught to
         * return the localized "absent" string instead; any set category is returned unchanged.
         */
        public String getCategory() {
            try {
                category.getClass();
            } catch (NullPointerException e) {
                return VocApplication.getContext().getResources().getString(R.string.absent);
            }
            return category;
        }

        public String getDate() {
            return date;
        }

        public String getQuestion() {
            return question;
        }

        public int getType() {
            return type;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
