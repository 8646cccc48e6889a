/*
 * Renders the analysis result as a styled report inside a LoadSir wrapper that switches between
 * loading, error, empty and content views. Both observers attach to a TaskPresenter that is scoped
 * to the host activity, so they share the task started there. The status observer drives the
 * wrapper state and fills in the error texts. The report observer rebuilds a single TextView from
 * the list of MetatagReportModel rows. What is shown and how it is coloured depends on the static
 * metatagParameters flags that the analyzer screen set.
 */
package com.zalteria.app.metatagtools;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.Spannable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zalteria.app.metatagtools.callback.EmptyCallback;
import com.zalteria.app.metatagtools.callback.ErrorCallback;
import com.zalteria.app.metatagtools.callback.LoadingCallback;
import com.zalteria.app.metatagtools.models.MetatagReportModel;
import com.zalteria.app.metatagtools.models.ReportType.StatusType;
import com.zalteria.app.metatagtools.models.TaskModel;
import com.zalteria.app.metatagtools.models.TaskModel.TaskError;
import com.zalteria.app.metatagtools.models.TaskModel.TaskStatus;

import java.util.List;

import lt.neworld.spanner.Spanner;
import lt.neworld.spanner.Spans;

public class MetatagReportActivityFragment extends Fragment {

    private TextView reportOutput;
    /**
     * Created in onCreateView; the observers attached later use it to swap the visible state.
     */
    private LoadService loadService;

    private String TAG = MetatagReportActivityFragment.class.getSimpleName();

    public MetatagReportActivityFragment() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Using the activity as the ViewModel scope shares one TaskPresenter with the activity and
        // any other fragment, so this fragment sees the task started there.
        final TaskPresenter modelProvider = ViewModelProviders.of(this.getActivity()).get(TaskPresenter.class);

        // Observers are attached in onActivityCreated, after onCreateView, so loadService and
        // reportOutput are already set when LiveData delivers a value.
        modelProvider
                .getTaskStatus()
                .observe(this, new Observer<TaskModel>() {
                    @Override
                    public void onChanged(@Nullable TaskModel taskModel) {
                        Log.w(TAG, "onChanged: task status " + taskModel);
                        String errorTitle = null;
                        String errorSummary = null;
                        // Only RUNNING, FINISHED and ERROR change the wrapper; any other status
                        // value leaves the current view as it is.
                        switch (taskModel.getStatus()) {
                            case TaskStatus.RUNNING:
                                loadService.showCallback(LoadingCallback.class);
                                break;
                            case TaskStatus.FINISHED:
                                loadService.showSuccess();
                                break;
                            case TaskStatus.ERROR:
                                // Each known error code maps to a label and summary string; a code
                                // that matches no case leaves both null, and the error views then
                                // show empty text.
                                switch (taskModel.getErrorCode()) {
                                    case TaskError.ERR_CONNECTION_REFUSED:
                                        errorTitle = getText(R.string.network_error_refused_label).toString();
                                        errorSummary = getText(R.string.network_error_refused_summary).toString();
                                        break;
                                    case TaskError.DNS_PROBE_FINISHED_NXDOMAIN:
                                        errorTitle = getText(R.string.network_error_DNS_label).toString();
                                        errorSummary = getText(R.string.network_error_DNS_summary).toString();
                                        break;
                                    case TaskError.ERR_CERT_AUTHORITY_INVALID:
                                        errorTitle = getText(R.string.network_error_SSL_label).toString();
                                        errorSummary = getText(R.string.network_error_SSL_summary).toString();
                                        break;
                                    case TaskError.TIMEOUT:
                                        errorTitle = getText(R.string.network_error_timeout_label).toString();
                                        errorSummary = getText(R.string.network_error_timeout_summary).toString();
                                        break;
                                    case TaskError.UNSUPPORTED_MINE_TYPE:
                                        errorTitle = getText(R.string.network_error_minetype_unsupported_label).toString();
                                        errorSummary = getText(R.string.network_error_minetype_unsupported_summary).toString();
                                        break;
                                    // The unknown-error case uses a fixed title and takes its
                                    // summary from the model's extra text rather than from a
                                    // string resource.
                                    case TaskError.UKNOWN:
                                        errorTitle = "Unknown Error:";
                                        errorSummary = taskModel.getExtra();
                                        break;
                                    case TaskError.HTTP_FORBIDDEN:
                                        errorTitle = getText(R.string.network_error_403_label).toString();
                                        errorSummary = getText(R.string.network_error_403_summary).toString();
                                        break;
                                    case TaskError.HTTP_NOT_FOUND:
                                        errorTitle = getText(R.string.network_error_404_label).toString();
                                        errorSummary = getText(R.string.network_error_404_summary).toString();
                                        break;
                                    case TaskError.HTTP_INTERNAL_ERROR:
                                        errorTitle = getText(R.string.network_error_500_label).toString();
                                        errorSummary = getText(R.string.network_error_500_summary).toString();
                                        break;
                                    case TaskError.HTTP_UNAVAILABLE:
                                        errorTitle = getText(R.string.network_error_503_label).toString();
                                        errorSummary = getText(R.string.network_error_503_summary).toString();
                                        break;
                                }

                                // The error callback is shown first, then its title and summary
                                // views are looked up inside the load layout that now holds it.
                                loadService.showCallback(ErrorCallback.class);

                                TextView tvErrorTitle = loadService.getLoadLayout().findViewById(R.id.error_title);
                                TextView tvErrorSummary = loadService.getLoadLayout().findViewById(R.id.error_summary);
                                tvErrorTitle.setText(errorTitle);
                                tvErrorSummary.setText(errorSummary);
                        }
                    }
                });

        modelProvider
                .getReportList()
                .observe(this, new Observer<List<MetatagReportModel>>() {
                    @Override
                    public void onChanged(@Nullable List<MetatagReportModel> metatagReportModelList) {
                        Log.d(TAG, "onChanged: getReportList ");
                        // A null list counts as zero rows, so it goes to the empty state the same
                        // way as an empty list.
                        int rowCount = metatagReportModelList != null ? metatagReportModelList.size() : 0;
                        if (rowCount > 0) {
                            // The text is cleared once per update, so each delivery rebuilds the
                            // whole report instead of appending to the previous one.
                            reportOutput.setText("");
                            for (MetatagReportModel row : metatagReportModelList) {
                                Log.d(TAG, "onChanged: " + row.toString());
                                int colorate = getColorReport(row.getStatus());
                                Spannable spannable = new Spanner();

                                // Section rows print only their upper-cased title, centred and
                                // bold; their content and length message are not shown.
                                if (row.getStatus() == StatusType.SECTION) {
                                    spannable = new Spanner()
                                            .append(
                                                    row.getTitle().toUpperCase() + "\n",
                                                    Spans.bold(),
                                                    Spans.center(),
                                                    Spans.foreground(colorate)
                                            );

                                    reportOutput.append(spannable);
                                } else if (row.getTitle() != null) {

                                    spannable = new Spanner()
                                            .append(
                                                    row.getTitle() + "\n",
                                                    Spans.bold(),
                                                    Spans.foreground(colorate)
                                            );

                                    reportOutput.append(spannable);

                                    // The null check comes before the trim below, so a null
                                    // content never reaches trim(); example: null becomes the
                                    // null-placeholder text, while "   " trims to length 0 and
                                    // becomes the empty-placeholder text.
                                    String content = (row.getContent() != null) ?
                                            row.getContent() :
                                            getText(R.string.metatag_analyzer_data_null).toString();
                                    content = (content.trim().length() == 0) ?
                                            getText(R.string.metatag_analyzer_data_empty).toString() :
                                            content;
                                    spannable = new Spanner()
                                            .append(
                                                    content + "\n"
                                            );

                                    reportOutput.append(spannable);

                                    // The length message is shown only in analysis mode, in fixed
                                    // grey rather than the status colour.
                                    if (MetatagAnalyzerActivity.metatagParameters.isCheckAnalize() && row.getLengthMsg() != null) {
                                        spannable = new Spanner()
                                                .append(
                                                        row.getLengthMsg() + "\n",
                                                        Spans.italic(),
                                                        Spans.foreground(getResources().getColor(R.color.md_grey_500))
                                                );

                                        reportOutput.append(spannable);
                                    }


                                } else {
                                    // A non-section row with no title gets only the
                                    // null-placeholder line, though its advice may still follow
                                    // below.
                                    reportOutput.append(getText(R.string.metatag_analyzer_data_null) + "\n");
                                }

                                // Advice is appended for every row type, including sections and
                                // untitled rows, whenever the advice flag is on and the row has
                                // advice.
                                if (MetatagAnalyzerActivity.metatagParameters.isShowAdvice() && row.getAdvice() != null) {
                                    spannable = new Spanner()
                                            .append(
                                                    row.getAdvice() + "\n",
                                                    Spans.italic(),
                                                    Spans.foreground(colorate)
                                            );

                                    reportOutput.append(spannable);
                                }
                                // Adds a blank line after each row to separate the entries.
                                reportOutput.append("\n");
                            }
                        }else {
                            // Only the wrapper state changes here; a list with rows never calls
                            // showSuccess itself, so the success view depends on the status
                            // observer reporting FINISHED.
                            loadService.showCallback(EmptyCallback.class);
                        }
                    }
                });

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_metatag_report, container, false);

        reportOutput = rootView.findViewById(R.id.report_output);

        // LoadSir wraps rootView in its load layout, which then shows either the original content
        // or one of the registered callback views.
        loadService = LoadSir.getDefault().register(rootView);

        // The wrapper is returned instead of rootView so the callback views are part of the view
        // tree; rootView is still reachable inside it.
        return loadService.getLoadLayout();
    }

    /**
     * Maps a row status to a text colour, but only in analysis mode; with the flag off, every
     * status is black.
     */
    private int getColorReport(int statusType) {
        int colorate;
        // Example: POOR gives amber 700 with analysis on and black with it off; NORMAL, SECTION
        // and unknown values are black in both cases.
        if (MetatagAnalyzerActivity.metatagParameters.isCheckAnalize()) {
            switch (statusType) {
                case StatusType.NORMAL:
                    colorate = Color.BLACK;
                    break;
                case StatusType.POOR:
                    colorate = getResources().getColor(R.color.md_amber_700);
                    break;
                case StatusType.GOOD:
                    colorate = getResources().getColor(R.color.md_green_700);
                    break;
                // WRONG and ERROR share red 700, so they look the same in the report.
                case StatusType.WRONG:
                    colorate = getResources().getColor(R.color.md_red_700);
                    break;
                case StatusType.OPTIMAL:
                    colorate = getResources().getColor(R.color.md_blue_grey_500);
                    break;
                case StatusType.INFO:
                    colorate = getResources().getColor(R.color.md_blue_700);
                    break;
                case StatusType.SECTION:
                    colorate = Color.BLACK;
                    break;
                case StatusType.ERROR:
                    colorate = getResources().getColor(R.color.md_red_700);
                    break;
                default:
                    colorate = Color.BLACK;
                    break;
            }
        } else {
            colorate = Color.BLACK;
        }
        return colorate;
    }
}
