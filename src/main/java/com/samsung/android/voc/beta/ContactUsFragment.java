/*
 * Builds a contact page from the arguments bundle the caller passes, showing each button only when
 * its flag allows it and the address it needs is present. A click is logged and then routed by
 * view id in onButtonClick. The FAQ and call links open through intents, feedback and error
 * reports push the composer with a copy of the arguments, and the community and home buttons hand
 * off to MainActivity. The arguments are read once in onCreateView into _args, so the click
 * handlers depend on that method having run first.
 */
package com.samsung.android.voc.beta;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.voc.beta.composer.AskAndReportFragment;
import com.samsung.android.voc.beta.usabilitylog.LogTable;

/**
 * The contact page another app opens for its users (ContactUs's keys): its FAQ, feedback to it,
 * the community, its call center, this app, and sending its error reports.
 */
public class ContactUsFragment extends FragmentBase {

    /**
     * Arguments read by the click handlers; after onCreateView this is never null.
     */
    private Bundle _args;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contact_us, container, false);
        // An empty Bundle is used when no arguments were given, so every later lookup returns null
        // or its default instead of failing.
        _args = getArguments() == null ? new Bundle() : getArguments();
        String appName = _args.getString(ContactUs.KEY_APPNAME);
        // With no app name in the arguments the generic contact-us string becomes the title, and
        // the same title is shown in the header.
        _title = appName != null ? appName : getString(R.string.contact_us);
        ((TextView) rootView.findViewById(R.id.appNameTextView)).setText(_title);

        // A missing visibility key counts as true, so the FAQ button shows whenever a URL is
        // given; the URL check here is what lets the click handler parse it without a null test.
        bind(rootView, R.id.faqButton, _args.getBoolean(ContactUs.KEY_FAQ_VISIBILITY, true)
                && _args.getString(ContactUs.KEY_FAQURL) != null, LogTable.ContactUsFragment_faqButton);
        bind(rootView, R.id.sendFeedbackButton, _args.getBoolean(ContactUs.KEY_FEEDBACK_VISIBILITY, true),
                LogTable.ContactUsFragment_sendFeedbackButton);
        bind(rootView, R.id.communityButton, _args.getBoolean(ContactUs.KEY_COMMUNITY_VISIBILITY, true),
                LogTable.ContactUsFragment_communityButton);
        // Shown when either a number or a URL exists; with only a URL the click skips the dialer
        // and opens the URL.
        bind(rootView, R.id.callButton, _args.getBoolean(ContactUs.KEY_CALL_VISIBILITY, true)
                && (_args.getString(ContactUs.KEY_CALLNUMBER) != null || _args.getString(ContactUs.KEY_CALLURL) != null),
                LogTable.ContactUsFragment_callButton);
        bind(rootView, R.id.goToSamsungMembersButton, true, LogTable.ContactUsFragment_goToSamsungMembersButton);
        String actionType = _args.getString(ContactUs.KEY_ACTIONTYPE);
        // The null check comes first, so a missing action type hides the error-report button
        // instead of throwing.
        bind(rootView, R.id.sendErrorReportsButton, actionType != null
                && actionType.equals(ContactUs.ACTION_TYPE_SEND_ERROR_REPORTS), LogTable.ContactUsFragment_sendErrorReports);
        return rootView;
    }

    /**
     * Sets visibility and attaches the listener even to hidden buttons; GONE views take no taps,
     * so hidden buttons never fire.
     */
    private void bind(View rootView, int id, boolean visible, final int logId) {
        View button = rootView.findViewById(id);
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The log entry is written before the action, so it is recorded even when no app
                // can open the link.
                addLogForInteraction(logId);
                onButtonClick(v.getId());
            }
        });
    }

    private void onButtonClick(int id) {
        switch (id) {
            case R.id.faqButton:
                startView(Uri.parse(_args.getString(ContactUs.KEY_FAQURL)));
                break;
            case R.id.sendFeedbackButton:
                // No feedback URL means APP_FEEDBACK; any feedback URL switches to
                // DIRECT_FEEDBACK.
                openComposer(_args.getString(ContactUs.KEY_FEEDBACKURL) == null
                        ? MainActivity.ComposerFragmentOpenType.APP_FEEDBACK : MainActivity.ComposerFragmentOpenType.DIRECT_FEEDBACK);
                break;
            case R.id.communityButton:
                _mainActivity.startCommunity(0);
                break;
            case R.id.callButton:
                // A number is preferred over the URL; the dialer gets a tel URI built from the raw
                // number.
                String number = _args.getString(ContactUs.KEY_CALLNUMBER);
                if (number != null) {
                    Intent dial = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
                    try {
                        startActivity(dial);
                    } catch (ActivityNotFoundException e) {
                        // When no dialer exists the URL is tried, and only with neither is the
                        // user told no app can handle it.
                        String callUrl = _args.getString(ContactUs.KEY_CALLURL);
                        if (callUrl != null) {
                            startView(Uri.parse(callUrl));
                        } else {
                            Toast.makeText(_mainActivity, R.string.contact_us_no_app, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Reached only without a number, and bind showed the button only if a URL then
                    // exists.
                    startView(Uri.parse(_args.getString(ContactUs.KEY_CALLURL)));
                }
                break;
            case R.id.goToSamsungMembersButton:
                // Clears the fragment stack and shows this app's home.
                _mainActivity.initializeFragment();
                break;
            case R.id.sendErrorReportsButton:
                openComposer(MainActivity.ComposerFragmentOpenType.APP_ERROR_REPORT);
                break;
        }
    }

    /**
     * A missing handler app yields a short toast instead of a crash.
     */
    private void startView(Uri uri) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(_mainActivity, R.string.contact_us_no_app, Toast.LENGTH_SHORT).show();
        }
    }

    private void openComposer(MainActivity.ComposerFragmentOpenType type) {
        AskAndReportFragment composer = new AskAndReportFragment();
        // Copy, so the two keys added below do not end up in this fragment's own arguments.
        Bundle args = new Bundle(_args);
        // The type travels as its ordinal, so the receiver must map it back with the same enum
        // order.
        args.putInt(AskAndReportFragment.KEY_OPEN_TYPE, type.ordinal());
        args.putBoolean(ContactUs.KEY_IS_VIA_CONTACTUS, true);
        composer.setArguments(args);
        _mainActivity.pushFragment(composer, true);
    }
}
