/*
 * Shows a fixed list of eight feedback topics split into two sections. Positions 0 and 5 are bold
 * headers; positions 1–4 and 6–7 are tappable rows. A tap maps the row position to a priority,
 * subject and type and opens FeedbackQuestionActivity with them. A single static instance is
 * handed out by newInstacne and cleared in release. The hard-coded positions in the adapter and in
 * _viewClicked depend on the order in which onCreateView fills _priorityContent.
 */
package com.zalrolix.wrenda.workflow.pages.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.zalrolix.wrenda.FBYBaseFragment;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.account.ErrorDialogFragment;

import java.util.ArrayList;

public class FeedbackQuestionFragment extends FBYBaseFragment implements ErrorDialogFragment.ErrorDialogListener {
    /**
     * Used by the adapter to inflate rows. It is set in newInstacne only when the instance is
     * created, replaced with the host activity in onCreateView, and nulled in release.
     */
    private Context _context;

    /**
     * Row texts indexed by list position; positions 0 and 5 are section headers.
     */
    private ArrayList<String> _priorityContent = new ArrayList<String>();
    private ListView _list;
    private View _selectedView = null;

    /**
     * Returns the shared instance, building it on the first call only. Later calls ignore the
     * activity, and tag is never used.
     */
    public static FeedbackQuestionFragment newInstacne(BaseActivity activity, String tag) {
        FeedbackQuestionFragment fragment;
        if (null == _instance) {
            _instance = new FeedbackQuestionFragment();
            _instance._context = activity;
        }
        fragment = _instance;
        return fragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Clearing first keeps the list at eight entries when the view is rebuilt; without it each
        // rebuild would append another eight and shift every position.
        _priorityContent.clear();
        View view = inflater.inflate(R.layout.fragment_feedbackquestion, container, false);

        _list = (ListView) view.findViewById(R.id.feedback_priority_list);

        _priorityContent.add(getResources().getString(R.string.TXT_FEEDBACKQUESTION_NEED_HELP));

        _priorityContent.add(getResources().getString(R.string.TXT_FEEDBACKQUESTION_ORDER_STATUE_DES));
        _priorityContent.add(getResources().getString(R.string.TXT_FEEDBACKQUESTION_ORDER_PROBLEM_DES));
        _priorityContent.add(getResources().getString(R.string.TXT_FEEDBACKQUESTION_APP_PROBLEM_DES));
        _priorityContent.add(getResources().getString(R.string.TXT_OTHER));

        _priorityContent.add(getResources().getString(R.string.TXT_FEEDBACKQUESTION_SUGGESTION));
        _priorityContent.add(getResources().getString(R.string.TXT_FEEDBACKQUESTION_SUGGESTION_APP));
        _priorityContent.add(getResources().getString(R.string.TXT_FEEDBACKQUESTION_SUGGESTION_PRINTS));

        _list.setAdapter(new FeedBackPriorityAdapter());
        // Row layouts draw their own dividers, so the ListView divider is hidden.
        _list.setDividerHeight(0);
        _context = this.getActivity();
        return view;
    }

    @Override
    public void onResume() {
        // Keeps the soft keyboard hidden each time the screen comes back to the foreground.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onResume();
    }

    /**
     * Rows are identified by position only; getItem returns null and the item id equals the
     * position.
     */
    private class FeedBackPriorityAdapter extends BaseAdapter {
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return _priorityContent.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Headers (0 and 5) use the header layout in bold and get no click listener; every other
         * position uses the item layout and routes taps to _viewClicked.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows differ in layout, divider and click position, so each row is built fresh.
            convertView = null;
            if (null == convertView) {
                View view = null;
                if (position == 0) {
                    view = LayoutInflater.from(_context).inflate(R.layout.fragment_fq_header_list_item, parent, false);
                    TextView header = (TextView) view.findViewById(R.id.fq_list_header);
                    header.setText(_priorityContent.get(position));
                    header.setTypeface(null, Typeface.BOLD);
                    convertView = view;
                } else if (position == 5) {
                    view = LayoutInflater.from(_context).inflate(R.layout.fragment_fq_header_list_item, parent, false);
                    TextView header = (TextView) view.findViewById(R.id.fq_list_header);
                    header.setText(_priorityContent.get(position));
                    header.setTypeface(null, Typeface.BOLD);
                    convertView = view;
                } else {
                    convertView = LayoutInflater.from(_context).inflate(R.layout.fragment_fq_list_item, parent, false);
                    TextView item = (TextView) convertView.findViewById(R.id.fq_item);

                    // the last item of each section shows the alternate divider
                    View arrow = convertView.findViewById(R.id.fq_item_deliver);
                    // Positions 4 and 7 close their sections, so they hide fq_item_deliver and
                    // show fq_item_deliver2 in its place.
                    if (position == 4) {
                        arrow.setVisibility(View.GONE);
                        convertView.findViewById(R.id.fq_item_deliver2).setVisibility(View.VISIBLE);
                    } else if (position == 7) {
                        arrow.setVisibility(View.GONE);
                        convertView.findViewById(R.id.fq_item_deliver2).setVisibility(View.VISIBLE);
                    }
                    item.setText(_priorityContent.get(position));
                    convertView.setTag(position);
                    item.setTag(position);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            _viewClicked(v, position);
                        }
                    });
                }
            }

            return convertView;
        }
    }

    /**
     * Starts from priority "Low", type "suggestion" and an empty subject, then overrides by
     * position. For example, position 3 gives "Urgent", "Problem with the app" and "inquiry",
     * while position 6 keeps "Low" and "suggestion" with subject "Suggestion for the app".
     * Position 4 keeps "Low" but switches type to "inquiry".
     */
    private void _viewClicked(View v, int pos) {
        if (null == v) {
            return;
        }
        Intent intent = new Intent(getActivity(), FeedbackQuestionActivity.class);
        String title = getResources().getString(R.string.TXT_FEEDBACKQUESTION_TITLE);
        intent.putExtra("title", title);
        String priority = "Low";
        String type = "suggestion";
        String subject = "";
        switch (pos) {
            case 1:
                priority = "Medium";
                subject = "Order Status";
                type = "inquiry";
                break;
            case 2:
                priority = "High";
                subject = "Problem with the order";
                type = "inquiry";
                break;
            case 3:
                priority = "Urgent";
                subject = "Problem with the app";
                type = "inquiry";
                break;
            case 4:
                subject = "Other";
                type = "inquiry";
                break;
            case 6:
                subject = "Suggestion for the app";
                break;
            case 7:
                subject = "Suggestion for the prints";
                break;
        }
        intent.putExtra("priority", priority);
        intent.putExtra("subject", subject);
        intent.putExtra("type", type);

        // Uses the shared title string; the intent carries no "index", "tag" or "orderId" extras.
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        final Activity activity = this.getActivity();
        activity.startActivity(intent);
        // The next screen fades in while this one stays still.
        activity.overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
        _selectedView = v;

    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // Closes the error dialog when its positive button is pressed.
        dialog.dismiss();
    }

    /**
     * Shared across newInstacne calls until release sets it back to null.
     */
    private static FeedbackQuestionFragment _instance = null;

    @Override
    protected void release() {
        // Clearing the static reference makes the next newInstacne call build a new fragment.
        _instance = null;
        _context = null;
    }

}
