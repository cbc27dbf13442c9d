/*
 * Base class for one diagnosis test. Subclasses build the detail view, may override the icon view,
 * and report outcomes through updateTestResultMessage. That method writes to the host's result
 * view when one is set, and on every call it records the message id. saveDiagnosisResultDetail
 * later turns that recorded id into text in the result map, so a result set before any view was
 * attached still counts. Delayed work goes through a main-looper handler, and onDestroy drops its
 * pending messages. The remaining helpers build "title value" lines with the value styled, and
 * show the fail guide in a pop-up.
 */
package com.samsung.android.voc.beta.diagnosis;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.samsung.android.voc.beta.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One device test of the diagnosis screen. The host creates the icon and detail views, gives the test
 * a result view and a view-control listener, and drives onCreate/onResume/onPause/onDestroy.
 */
public abstract class DiagnosisBase {
    /**
     * Keys of _diagnosisResultMap, written by saveDiagnosisResultDetail.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_RESULT = "result";

    /** What the host must confirm before the test can run. */
    public enum DiagnosisPreCheck {TALKBACK, LOCATION_PERMISSION}

    public interface ICommonViewControlListener {
        void showButtonShape(View view);
    }

    protected final Context _context;
    protected final String _title;
    /**
     * Bound to the main looper, so anything a subclass posts here runs on the UI thread; onDestroy
     * clears all of it.
     */
    protected final Handler _handler = new Handler(Looper.getMainLooper());
    protected TextView _resultTextView;
    protected int _iconResId;
    /**
     * Never cleared here: each save overwrites KEY_TITLE, and KEY_RESULT is added only once a
     * message id exists.
     */
    protected final Map<String, Object> _diagnosisResultMap = new HashMap<>();
    /**
     * Empty by default, meaning nothing to confirm; getPreCheckList hands out this list itself,
     * not a copy.
     */
    protected List<DiagnosisPreCheck> _preCheckList = new ArrayList<>();
    protected ICommonViewControlListener _commonViewControlListener;
    /**
     * Stays 0 until updateTestResultMessage is called; 0 means no result, and
     * saveDiagnosisResultDetail then writes no KEY_RESULT.
     */
    private int _resultMessageResId;

    public DiagnosisBase(Context context, String title) {
        // Icon resource 0 is passed through unchanged to the image view by onCreateIconView.
        this(context, title, 0);
    }

    public DiagnosisBase(Context context, String title, @DrawableRes int icon) {
        _context = context;
        _title = title;
        _iconResId = icon;
    }

    public String getTitle() {
        return _title;
    }

    public List<DiagnosisPreCheck> getPreCheckList() {
        return _preCheckList;
    }

    public void setResultTextView(TextView resultTextView) {
        _resultTextView = resultTextView;
    }

    public void setCommonViewControlListener(ICommonViewControlListener listener) {
        _commonViewControlListener = listener;
    }

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        // A null token removes every pending callback and message of this handler, so steps posted
        // with a delay cannot touch views after the test is destroyed.
        _handler.removeCallbacksAndMessages(null);
    }

    public boolean isSupported() {
        return true;
    }

    public abstract View onCreateDetailView(ViewGroup parent);

    public View createIconView(ViewGroup parent) {
        return onCreateIconView(parent);
    }

    protected View onCreateIconView(ViewGroup parent) {
        // attachToRoot is false: the parent only supplies layout parameters, and the caller adds
        // the view itself.
        View iconView = LayoutInflater.from(_context).inflate(R.layout.view_diagnosis_icon_general, parent, false);
        ((ImageView) iconView.findViewById(R.id.iconImageView)).setImageResource(_iconResId);
        return iconView;
    }

    /** Puts the test's title and its last result message into the result map. */
    public void saveDiagnosisResultDetail() {
        _diagnosisResultMap.put(KEY_TITLE, _title);
        if (_resultMessageResId != 0) {
            _diagnosisResultMap.put(KEY_RESULT, _context.getString(_resultMessageResId));
        }
    }

    protected void updateTestResultMessage(int messageResId) {
        updateTestResultMessage(messageResId, 0);
    }

    /** @param colorResId the colour of the message, or 0 for the result view's own colour */
    protected void updateTestResultMessage(int messageResId, int colorResId) {
        // Stored before the null check so that the result is kept for saveDiagnosisResultDetail
        // even when no result view is attached.
        _resultMessageResId = messageResId;
        if (_resultTextView == null) {
            return;
        }
        _resultTextView.setText(messageResId);
        // With 0 the view keeps whatever colour it already has, which may be one set by an earlier
        // call.
        if (colorResId != 0) {
            _resultTextView.setTextColor(_context.getResources().getColor(colorResId));
        }
    }

    /** Shows the guide for a failed test in a pop-up over the fail-guide area. */
    protected void showFailGuidePopUpWindow(ViewGroup failGuideLayout) {
        View content = LayoutInflater.from(_context).inflate(R.layout.view_diagnosis_fail_guide, failGuideLayout, false);
        ((TextView) content.findViewById(R.id.failGuideTextView)).setText(R.string.diagnosis_fail_guide);
        // The last argument makes the pop-up focusable; together with outside touches, a touch
        // outside it or a tap on its content dismisses it.
        PopupWindow popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        content.setOnClickListener(v -> popupWindow.dismiss());
        popupWindow.showAtLocation(failGuideLayout, Gravity.CENTER, 0, 0);
    }

    /** "title value", the value bold in the normal-result colour. */
    protected SpannableString makeSpannable(String title, String value) {
        return makeSpannable(title, value, R.color.y);
    }

    /** "title value", the value bold in the need-to-confirm colour. */
    protected SpannableString makeNegativeSpannable(String title, String value) {
        return makeSpannable(title, value, R.color.tbr);
    }

    private SpannableString makeSpannable(String title, String value, int colorResId) {
        SpannableString spannable = new SpannableString(title + " " + value);
        // Worked example: title "CPU", value "OK" gives "CPU OK"; start is 3 + 1 = 4, so both
        // spans cover [4, 6), just "OK".
        int start = title.length() + 1;
        // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge of the value unstyled.
        spannable.setSpan(new StyleSpan(Typeface.BOLD), start, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(_context.getResources().getColor(colorResId)), start, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
