/*
 * Feeds a RecyclerView with history entries, each held as a map from string keys to values, and
 * can add one loading row after the last entry. Entries are appended with addHistory and cleared
 * with init, and setLoading turns the trailing row on or off. Binding reads each entry's type,
 * count, category, body, answer state, follow-up list and timestamp under key names that are built
 * once and cached in static arrays, then fills the holder's texts and visibilities. Tapping a row
 * pushes a HistoryDetailFragment whose arguments come from the data provider plus the entry's type
 * and sequence number. Binding uses the activity and provider set through setMainActivity and
 * setProvider, and clicks use the parent from setParent, so these are set before rows are bound.
 */
package com.samsung.android.voc.beta.history;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.voc.beta.MainActivity;
import com.samsung.android.voc.beta.R;
import com.samsung.android.voc.beta.Utility;
import com.samsung.android.voc.beta.VocApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * @brief HistoryAdapter is a Adapter for RecyclerView in History List
 */

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryVH> {

    /**
     * Map keys read by onBindViewHolder, slots 0 to 11. Each slot is filled the first time binding
     * needs it and reused afterwards. Being static, the cache is shared by every adapter instance.
     */
    public static final String[] keyNames = new String[12];

    // Keys used by the item click listener
    private static final String[] clickKeyNames = new String[3];

    private static final int VIEW_HISTORY = 0;
    /**
     * Used only for the position equal to the list size, which exists only while _hasLoading is
     * true.
     */
    private static final int VIEW_LOADING = 1;
    MainActivity _mainActivity;
    HistoryFragment _parent;
    List<Map<String, Object>> _historyList = new ArrayList<>();
    /**
     * When true, getItemCount adds one row after the data for the loading footer.
     */
    private boolean _hasLoading;
    HistoryDataProvider _dataProvider;
    HistoryDataProvider.HistoryType _type;

    public HistoryAdapter(HistoryDataProvider.HistoryType type) {
        _type = type;
        _hasLoading = false;
    }

    @Override
    public int getItemCount() {
        if (_hasLoading) {
            return _historyList.size() + 1;
        }

        return _historyList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the footer position equals the list size. Without the loading flag that position is
        // never requested, because the count then equals the size.
        if (position == _historyList.size()) {
            return VIEW_LOADING;
        } else {
            return VIEW_HISTORY;
        }
    }

    /**
     * Returns null only when the list is empty. Otherwise an index outside the list throws
     * IndexOutOfBoundsException from List.get.
     */
    public Map<String, Object> getHistory(int index) {
        if (_historyList.size() == 0) {
            return null;
        }

        return _historyList.get(index);
    }

    public void addHistory(List<Map<String, Object>> historyList) {
        _historyList.addAll(historyList);
        // Rebinds every visible row, not just the appended range.
        notifyDataSetChanged();
    }

    /**
     * Clears without notifying, so the RecyclerView keeps showing the old rows until a later
     * addHistory or setLoading call refreshes it.
     */
    public void init() {
        _historyList.clear();
    }

    @Override
    public void onBindViewHolder(final HistoryVH holder, int position) {
        // The loading row has nothing to bind, so only history holders are filled.
        if (holder.getItemViewType() == VIEW_HISTORY) {
            final Map<String, Object> history = getHistory(position);

            if (history == null)
                return;

            int type = 0;
            // Every key block in this method follows the same pattern. On first use it builds the
            // name with xorChars, interns it and stores it in its slot, and later binds go
            // straight to the lookup.
            if (keyNames[0] == null) {
                char[] obfuscatedString = "".toCharArray();
                char[] keyString = new char[]{};
                obfuscatedString = xorChars(obfuscatedString, keyString);
                keyNames[0] = new String(obfuscatedString).intern();
            }

            if (history.containsKey(keyNames[0])) {
                // The cast unboxes an Integer. A value of another boxed type would throw
                // ClassCastException.
                type = (int) history.get(keyNames[0]);
            }
            String typeString = "";
            // Type codes 1, 2, 3, 4 and 6 pick a label resource. Any other code, including 0 when
            // the key is missing, returns before any view is set.
            if (type == 1) {
                typeString = _mainActivity.getResources().getString(R.string.suggest);
            } else if (type == 2) {
                typeString = _mainActivity.getResources().getString(R.string.bug_report);
            } else if (type == 4) {
                typeString = _mainActivity.getResources().getString(R.string.internal_voc);
            } else if (type == 3) {
                typeString = _mainActivity.getResources().getString(R.string.ask);
            } else if (type == 6) {
                typeString = _mainActivity.getResources().getString(R.string.retail_voc);
            } else {
                return;
            }

            // Stays 0 when the key is missing. It is passed to the category lookup below.
            int count = 0;
            if (keyNames[1] == null) {
                char[] obfuscatedString = "".toCharArray();
                char[] keyString = new char[]{};
                obfuscatedString = xorChars(obfuscatedString, keyString);
                keyNames[1] = new String(obfuscatedString).intern();
            }

            if (history.containsKey(keyNames[1])) {
                count = (int) history.get(keyNames[1]);
            }

            StringBuilder builder = new StringBuilder();
            if (keyNames[2] == null) {
                char[] obfuscatedString = "".toCharArray();
                char[] keyString = new char[]{};
                obfuscatedString = xorChars(obfuscatedString, keyString);
                keyNames[2] = new String(obfuscatedString).intern();
            }

            // The label is keyNames[2], then the type text, then keyNames[3]. It is placed in
            // front of the body text in questionText.
            builder.append(keyNames[2]).append(typeString);
            if (keyNames[3] == null) {
                char[] obfuscatedString = "".toCharArray();
                char[] keyString = new char[]{};
                obfuscatedString = xorChars(obfuscatedString, keyString);
                keyNames[3] = new String(obfuscatedString).intern();
            }

            builder.append(keyNames[3]);
            String label = builder.toString();
            String category = "";
            if (keyNames[4] == null) {
                char[] obfuscatedString = "".toCharArray();
                char[] keyString = new char[]{};
                obfuscatedString = xorChars(obfuscatedString, keyString);
                keyNames[4] = new String(obfuscatedString).intern();
            }

            // Without a category key, category stays empty and categoryText is cleared.
            if (history.containsKey(keyNames[4])) {
                int categoryId = (int) history.get(keyNames[4]);
                // Only for the OS beta provider, a count of 0 becomes 2 before the lookup. For
                // example, type 2, count 0 and category 7 call getTitle(2, 2, 7), while other
                // providers pass the count unchanged.
                if (_dataProvider.getType().equals(HistoryDataProvider.HistoryType.OS_BETA_HISTORY) && count == 0)
                    count = 2;
                category = CategoryUtility.getInstance().getTitle(type, count, categoryId);
                if (category == null) {
                    category = VocApplication.getContext().getResources().getString(R.string.absent);
                }
            }

            String content = "";
            if (keyNames[5] == null) {
                char[] obfuscatedString = "".toCharArray();
                char[] keyString = new char[]{};
                obfuscatedString = xorChars(obfuscatedString, keyString);
                keyNames[5] = new String(obfuscatedString).intern();
            }

            // get returns null both for a missing key and for a stored null, and both cases fall
            // back to the empty_body resource.
            content = (String) history.get(keyNames[5]);
            if (content == null) {
                content = VocApplication.getContext().getResources().getString(R.string.empty_body);
            }

            if (keyNames[6] == null) {
                char[] obfuscatedString = "".toCharArray();
                char[] keyString = new char[]{};
                obfuscatedString = xorChars(obfuscatedString, keyString);
                keyNames[6] = new String(obfuscatedString).intern();
            }
            // replaceAll treats keyNames[6] as a regular expression and removes every match from
            // the body.
            content = content.replaceAll(keyNames[6], "");
            holder.questionText.setText(label + content);
            holder.categoryText.setText(category);

            // Stays 0 when the key is absent or null, which falls into the default branch and
            // hides all three status texts.
            int answered = 0;
            if (keyNames[7] == null) {
                char[] obfuscatedString = "".toCharArray();
                char[] keyString = new char[]{};
                obfuscatedString = xorChars(obfuscatedString, keyString);
                keyNames[7] = new String(obfuscatedString).intern();
            }

            if (history.containsKey(keyNames[7])) {
                if ((history.get(keyNames[7])) != null) {
                    answered = (int) history.get(keyNames[7]);
                }
            }

            // Defaults to true when the key is absent or null, so answered states 4 to 6 show
            // answeredText unless the map holds false.
            boolean isAskMoreClicked = true;
            if (keyNames[8] == null) {
                char[] obfuscatedString = "".toCharArray();
                char[] keyString = new char[]{};
                obfuscatedString = xorChars(obfuscatedString, keyString);
                keyNames[8] = new String(obfuscatedString).intern();
            }

            if (history.containsKey(keyNames[8])) {
                if ((history.get(keyNames[8])) != null) {
                    isAskMoreClicked = (boolean) history.get(keyNames[8]);
                }
            }

            int askMore = 0;
            if (keyNames[9] == null) {
                char[] obfuscatedString = "".toCharArray();
                char[] keyString = new char[]{};
                obfuscatedString = xorChars(obfuscatedString, keyString);
                keyNames[9] = new String(obfuscatedString).intern();
            }

            if (history.containsKey(keyNames[9])) {
                if ((history.get(keyNames[9])) != null) {
                    // Only the list's size is used, the number of follow-ups. The raw ArrayList
                    // cast throws if another type is stored.
                    askMore = ((ArrayList) history.get(keyNames[9])).size();
                }
            }

            // Every branch sets all three status views, so a recycled holder never keeps
            // visibility from its previous entry. States 1 to 3 show askAgainText only when at
            // least one follow-up exists. States 4 to 6 choose between answeredText and
            // answeredNotText by the flag.
            switch (answered) {
                case 1:
                case 2:
                case 3:
                    if (askMore == 0) {
                        holder.answeredText.setVisibility(View.GONE);
                        holder.answeredNotText.setVisibility(View.GONE);
                        holder.askAgainText.setVisibility(View.GONE);
                    } else {
                        holder.answeredText.setVisibility(View.GONE);
                        holder.answeredNotText.setVisibility(View.GONE);
                        holder.askAgainText.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:
                case 5:
                case 6:
                    if (isAskMoreClicked) {
                        holder.answeredText.setVisibility(View.VISIBLE);
                        holder.answeredNotText.setVisibility(View.GONE);
                        holder.askAgainText.setVisibility(View.GONE);
                    } else {
                        holder.answeredText.setVisibility(View.GONE);
                        holder.answeredNotText.setVisibility(View.VISIBLE);
                        holder.askAgainText.setVisibility(View.GONE);

                    }
                    break;
                default:
                    holder.answeredText.setVisibility(View.GONE);
                    holder.answeredNotText.setVisibility(View.GONE);
                    holder.askAgainText.setVisibility(View.GONE);
                    break;
            }


            if (keyNames[10] == null) {
                char[] obfuscatedString = "".toCharArray();
                char[] keyString = new char[]{};
                obfuscatedString = xorChars(obfuscatedString, keyString);
                keyNames[10] = new String(obfuscatedString).intern();
            }

            // The stored value is epoch milliseconds for Date(long). Without the key, dateText is
            // left as it was.
            if (history.containsKey(keyNames[10])) {
                long date = (long) history.get(keyNames[10]);
                Date dateParsed = new Date(date);

                Locale locale = Locale.getDefault();
                if (keyNames[11] == null) {
                    char[] obfuscatedString = "".toCharArray();
                    char[] keyString = new char[]{};
                    obfuscatedString = xorChars(obfuscatedString, keyString);
                    keyNames[11] = new String(obfuscatedString).intern();
                }
                // getBestDateTimePattern turns the skeleton in keyNames[11] into a pattern for the
                // current locale. That pattern goes through SimpleDateFormat.toPattern and
                // Utility.removeDateSeparatorChar before the final formatter, which uses the
                // default locale, is built.
                String bestDateTimePattern = DateFormat.getBestDateTimePattern(locale, keyNames[11]);
                bestDateTimePattern = Utility.removeDateSeparatorChar(new SimpleDateFormat(bestDateTimePattern).toPattern());
                SimpleDateFormat sdf = new SimpleDateFormat(bestDateTimePattern);
                String dateString = sdf.format(dateParsed);
                holder.dateText.setText(dateString);
            }

            // A new listener replaces the previous one on each bind, so it always captures the
            // current entry and holder.
            holder.historyContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The visibility switch affects only the view. The map's flag is unchanged, so
                    // the next bind of this entry restores the state from the map.
                    if (holder.answeredText.getVisibility() == View.VISIBLE) {
                        holder.answeredText.setVisibility(View.GONE);
                        holder.answeredNotText.setVisibility(View.VISIBLE);
                    }

                    if (clickKeyNames[0] == null) {
                        char[] obfuscatedString = "".toCharArray();
                        char[] keyString = new char[]{};
                        obfuscatedString = xorChars(obfuscatedString, keyString);
                        clickKeyNames[0] = new String(obfuscatedString).intern();
                    }
                    if (clickKeyNames[1] == null) {
                        char[] obfuscatedString = "".toCharArray();
                        char[] keyString = new char[]{};
                        obfuscatedString = xorChars(obfuscatedString, keyString);
                        clickKeyNames[1] = new String(obfuscatedString).intern();
                    }

                    // A tap on an entry missing either key does nothing more than the visibility
                    // change above.
                    if (!history.containsKey(clickKeyNames[0]) || !history.containsKey(clickKeyNames[1])) {
                        return;
                    }

                    int type = (int) history.get(clickKeyNames[0]);
                    int seq = (int) history.get(clickKeyNames[1]);

                    HistoryDetailFragment fragment = new HistoryDetailFragment();
                    fragment.setParent(_parent);
                    // The provider's Bundle is given the type and sequence entries and then handed
                    // to the fragment.
                    Bundle argument = HistoryAdapter.this._dataProvider.getDetailArgument();
                    if (clickKeyNames[2] == null) {
                        char[] obfuscatedString = "".toCharArray();
                        char[] keyString = new char[]{};
                        obfuscatedString = xorChars(obfuscatedString, keyString);
                        clickKeyNames[2] = new String(obfuscatedString).intern();
                    }
                    argument.putInt(clickKeyNames[0], type);
                    argument.putInt(clickKeyNames[2], seq);
                    fragment.setArguments(argument);
                    _mainActivity.pushFragment(fragment, true);
                }
            });

            // Only the first row becomes focusable, and left, up and right focus moves from it go
            // to the write button.
            if (position == 0) {
                holder.historyContainer.setFocusable(true);
                holder.historyContainer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                    }
                });

                holder.historyContainer.setNextFocusLeftId(R.id.write_fab);
                holder.historyContainer.setNextFocusUpId(R.id.write_fab);
                holder.historyContainer.setNextFocusRightId(R.id.write_fab);
            }
        }

    }

    // Decodes a string by XOR-ing its characters with a repeating key
    static char[] xorChars(char[] chars, char[] key) {
        // Works in place and returns the same array. The key index wraps around, so for 5
        // characters and a 2-character key the key positions used are 0, 1, 0, 1, 0.
        int keyIndex = 0;
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (key[keyIndex] ^ chars[i]);
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return chars;
    }

    @Override
    public HistoryVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;

        // Any view type other than VIEW_HISTORY inflates the loading layout.
        if (viewType == VIEW_HISTORY) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_history, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_history_loading, parent, false);
        }

        return new HistoryVH(itemView);
    }

    public void setLoading(boolean loading) {
        _hasLoading = loading;
        // Adding or removing the footer changes getItemCount, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    public void setMainActivity(MainActivity mainActivity) {
        _mainActivity = mainActivity;
    }

    public void setParent(HistoryFragment parent) {
        _parent = parent;
    }

    public void setProvider(HistoryDataProvider provider) {
        _dataProvider = provider;
    }

    /**
     * Looks up the row's views once per holder. For the loading layout, ids it lacks come back
     * null, and onBindViewHolder never reads them because it binds only VIEW_HISTORY holders.
     */
    public final class HistoryVH extends RecyclerView.ViewHolder {

        View historyContainer;
        TextView questionText;
        TextView answeredText;
        TextView answeredNotText;
        TextView askAgainText;
        TextView dateText;
        TextView categoryText;

        public HistoryVH(View v) {
            super(v);
            historyContainer = v.findViewById(R.id.history_container);
            questionText = (TextView) v.findViewById(R.id.question_text);
            answeredText = (TextView) v.findViewById(R.id.answered_text);
            answeredNotText = (TextView) v.findViewById(R.id.answered_not_text);
            askAgainText = (TextView) v.findViewById(R.id.ask_again_text);
            dateText = (TextView) v.findViewById(R.id.date_text);
            categoryText = (TextView) v.findViewById(R.id.category_text);
        }
    }
}
