/*
 * Fetches a web page with Jsoup on a background AsyncTask and turns its title, charset, meta tags
 * and link relations into a flat list of MetatagReportModel rows for the UI. buildReport stores
 * the chosen options and starts a fresh task unless one is already running. The task moves the
 * status LiveData through WAITING and RUNNING, then either to an ERROR state (often with a
 * snackbar message) or, on success, to FINISHED while the finished list is set on reportList. Once
 * the page is parsed, the task adds an HTTP status row, then the scored important and verification
 * sections when those options are on. It then always appends the raw tag listings, each under a
 * SECTION header row with a null placeholder row when nothing was found. The private helpers only
 * read the parsed Document and return rows; the scoring ones assign StatusType values from
 * presence, emptiness and length thresholds.
 */
package com.zalteria.app.metatagtools;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import android.os.AsyncTask;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import android.util.Log;

import com.zalteria.app.metatagtools.models.MetatagParamModel;
import com.zalteria.app.metatagtools.models.MetatagReportModel;
import com.zalteria.app.metatagtools.models.ReportType.StatusType;
import com.zalteria.app.metatagtools.models.TaskModel;
import com.zalteria.app.metatagtools.models.TaskModel.TaskError;
import com.zalteria.app.metatagtools.models.TaskModel.TaskStatus;
import com.zalteria.app.metatagtools.utils.GeneralUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.jsoup.Connection;
import org.jsoup.HttpStatusException;
import org.jsoup.Jsoup;
import org.jsoup.UncheckedIOException;
import org.jsoup.UnsupportedMimeTypeException;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/** presenter */
public class TaskPresenter extends ViewModel {

    private String TAG = TaskPresenter.class.getSimpleName();
    /**
     * Read from the worker thread in doInBackground to decide whether the important and
     * verification sections are built; it stays null until the first buildReport call.
     */
    private MetatagParamModel metatagParameters;
    /**
     * Created lazily by either buildReport or getReportList, so the UI may observe it before any
     * report exists. Each successful run replaces its value with that run's own list object.
     */
    private MutableLiveData<List<MetatagReportModel>> reportList;

    /**
     * Live data Code for messages.
     */
    private SnackbarMessage mSnackbarTextLiveData = new SnackbarMessage();
    SnackbarMessage getSnackbarMessage() {
        return mSnackbarTextLiveData;
    }

    /**
     * Live data Code for tasks status.
     * Task states: 0 init, 1 running, 2 success, 3 failure (with an error code).
     */
    private MutableLiveData<TaskModel> mTaskStatus = new MutableLiveData<>();
    /**
     * Returned as a raw LiveData type, so observers receive TaskModel values and have to cast
     * them.
     */
    LiveData getTaskStatus() {
        return mTaskStatus;
    }

    /**
     * Starts as an instance that is never executed, so its status is PENDING and the first
     * buildReport call passes the RUNNING check.
     */
    private runReportTask mTask = new runReportTask();

    /**
     * Invoke execution task
     * @param proposeURL url
     * @param metatagParameters check box parameters
     */
    void buildReport(String proposeURL, MetatagParamModel metatagParameters) {
        // Same lazy creation as getReportList; it must happen before execute, because
        // onPostExecute calls setValue on this field without a null check.
        if (reportList == null) {
            reportList = new MutableLiveData<>();
        }
        //run
        if (mTask.getStatus() != AsyncTask.Status.RUNNING) {
            // An AsyncTask instance can be executed only once, so every run needs a new one.
            // PENDING and FINISHED both allow a new run; only RUNNING blocks it.
            //report parameters, set only here so that a running task keeps its own
            this.metatagParameters = metatagParameters;
            mTask = new runReportTask();
            // execute calls onPreExecute right here on the calling main thread, before the URL is
            // handed to doInBackground on a worker thread.
            mTask.execute(proposeURL);
        }else{
            // A second request made while one is running is dropped rather than queued; the user
            // only sees the task_running message.
            mSnackbarTextLiveData.setValue(R.string.task_running);
        }
    }

    /**
     * LiveData<List<MetatagReportModel>> reportList access
     * @return Live data List<MetatagReportModel>
     */
    LiveData<List<MetatagReportModel>> getReportList() {
        // Either this method or buildReport may be the first caller; both check for null, so only
        // one MutableLiveData is created and observers stay attached to it.
        if (reportList == null) {
            reportList = new MutableLiveData<>();
        }
        return reportList;
    }

    /** Call when ViewModel no be necessary & clearing resources/ */
    @Override
    protected void onCleared() {
        super.onCleared();
        Log.i(TAG, "on cleared called");
    }

    /**
     * AsyncTask class. Background report Track and process jsoup
     */
    private class runReportTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Runs one report. onPreExecute resets the lists and sets WAITING on the main thread,
         * doInBackground fetches and parses the page on a worker thread, and onPostExecute
         * publishes the list only when the background step returned true. As an inner class it
         * writes directly to the presenter's LiveData fields.
         */
        private String TAG = runReportTask.class.getSimpleName();
        /**
         * Rows accumulated in display order for this run; on success this same list object is
         * handed to reportList.
         */
        private List<MetatagReportModel> mList;
        /**
         * Holds each helper's result just long enough to decide between adding its rows or a
         * placeholder row.
         */
        private List<MetatagReportModel> temporalList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Fresh lists on every run, so a later report never shows rows left over from an
            // earlier one.
            mList = new ArrayList<>();
            temporalList = new ArrayList<>();
            //State task init
            mTaskStatus.setValue(new TaskModel(TaskStatus.WAITING));
        }

        // Jsoup - main task
        @Override
        protected Boolean doInBackground(String... params) {
            // params[0] is the single URL passed to execute by buildReport; no other element is
            // read.
            Log.d(TAG, "doInBackground: " + params[0]);
            //State task running
            mTaskStatus.postValue(new TaskModel(TaskStatus.RUNNING));
            // Stays null whenever the request throws, which is what routes every connection
            // failure to the return false at the end.
            Connection.Response response = null;
            String proposeURL = params[0];
            //Check connection
            if (!GeneralUtils.isNetworkAvailable(MyApplication.getAppContext())) {
                // postValue rather than setValue, because this code runs on the worker thread.
                mSnackbarTextLiveData.postValue(R.string.need_internet);
                // Returning false makes onPostExecute skip publishing, so the failure state is
                // posted here, with the message as its extra text.
                mTaskStatus.postValue(new TaskModel(TaskStatus.ERROR, TaskError.UKNOWN, getText(R.string.need_internet)));
                return false;
            }
            //Exceptions http request
            try {
                //get file
                response = Jsoup.connect(proposeURL)
                        .userAgent("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36")
                        .header("Accept", "text/html")
                        .timeout(5000)
                        .execute();
            }catch (UnknownHostException e){
                // Each handler below posts an ERROR state. The specific network exceptions are
                // caught before the IOException handler because they are IOException subclasses,
                // and Java rejects a broader catch placed first.
                e.printStackTrace();
                mSnackbarTextLiveData.postValue(R.string.network_error_DNS_label);
                mTaskStatus.postValue(new TaskModel(TaskStatus.ERROR, TaskError.DNS_PROBE_FINISHED_NXDOMAIN));
            }catch(SocketTimeoutException e){
                e.printStackTrace();
                mSnackbarTextLiveData.postValue(R.string.network_error_timeout_label);
                mTaskStatus.postValue(new TaskModel(TaskStatus.ERROR, TaskError.TIMEOUT));
            }catch(UnsupportedMimeTypeException e){
                e.printStackTrace();
                mSnackbarTextLiveData.postValue(R.string.network_error_minetype_unsupported_label);
                mTaskStatus.postValue(new TaskModel(TaskStatus.ERROR, TaskError.UNSUPPORTED_MINE_TYPE));
            }catch (SSLPeerUnverifiedException | SSLHandshakeException e){
                e.printStackTrace();
                mSnackbarTextLiveData.postValue(R.string.network_error_SSL_label);
                // Both certificate verification and handshake failures map to the same
                // certificate-authority error.
                mTaskStatus.postValue(new TaskModel(TaskStatus.ERROR, TaskError.ERR_CERT_AUTHORITY_INVALID));
            }catch (ConnectException e){
                e.printStackTrace();
                // This case posts only the state, with no snackbar message.
                mTaskStatus.postValue(new TaskModel(TaskStatus.ERROR, TaskError.ERR_CONNECTION_REFUSED));
            }catch(HttpStatusException e){
                // Jsoup raises this for an error HTTP status when ignoreHttpErrors is not set; the
                // status code decides which error is posted below.
                e.printStackTrace();
                // The case labels are TaskError constants compared against the raw numeric status
                // code, so they must stay compile-time int constants.
                switch (e.getStatusCode()){
                    case TaskError.HTTP_FORBIDDEN:
                        mSnackbarTextLiveData.postValue(R.string.network_error_403_label);
                        mTaskStatus.postValue(new TaskModel(TaskStatus.ERROR, TaskError.HTTP_FORBIDDEN));
                        break;
                    case TaskError.HTTP_NOT_FOUND:
                        mSnackbarTextLiveData.postValue(R.string.network_error_404_label);
                        mTaskStatus.postValue(new TaskModel(TaskStatus.ERROR, TaskError.HTTP_NOT_FOUND));
                        break;
                    case TaskError.HTTP_INTERNAL_ERROR:
                        mSnackbarTextLiveData.postValue(R.string.network_error_500_label);
                        mTaskStatus.postValue(new TaskModel(TaskStatus.ERROR, TaskError.HTTP_INTERNAL_ERROR));
                        break;
                    case TaskError.HTTP_UNAVAILABLE:
                        mSnackbarTextLiveData.postValue(R.string.network_error_503_label);
                        mTaskStatus.postValue(new TaskModel(TaskStatus.ERROR, TaskError.HTTP_UNAVAILABLE));
                        break;
                    default:
                        // Status code and message are joined by a space, e.g. code 418 and message
                        // "x" give "418 x".
                        mTaskStatus.postValue(new TaskModel(TaskStatus.ERROR, TaskError.UKNOWN, e.getStatusCode()+" "+e.getLocalizedMessage()));
                        // Codes without their own case are also logged as a warning.
                        Log.w(TAG, "HTTP ERROR: "+e.getStatusCode()+ " "+e.getLocalizedMessage());
                        break;
                }
            }catch (IOException e){
                e.printStackTrace();
                // Any other I/O failure carries its message as the state's extra text, as the
                // default HTTP case does.
                mTaskStatus.postValue(new TaskModel(TaskStatus.ERROR, TaskError.UKNOWN, e.getLocalizedMessage()));
            }
            //only if avoid connection problems
            if (response != null) {
                // Reached only after a response arrived; every row below is appended to mList in
                // the order its section appears in the report.
                Document doc;
                // Parsing and row building share one try block, so a failure at any point discards
                // the partial rows and the run ends in an ERROR state.
                try {
                    Log.i(TAG, "doInBackground: HTML Document Parsing...");
                    //Add header response http (e.g. 200)
                    mList.add(new MetatagReportModel("HTTP " + response.statusMessage() + " " + response.statusCode(), response.url().toString(), StatusType.INFO));
                    //HTML document
                    doc = response.parse();
                    //Parameter "Important"
                    if (metatagParameters.isCheckAnalize()) {
                        //Header to Important section
                        mList.add(new MetatagReportModel(getText(R.string.metatag_analyzer_section_important),
                                "", StatusType.SECTION));
                        //Content-Type
                        mList.add(getMetaContentType(doc));
                        //Title
                        mList.add(getMetaTitleReport(doc));
                        //Description
                        mList.add(getStatusDescriptionReport(doc));
                        //Viewport
                        String viewport = getElValue(doc, "meta[name=viewport]", "content");
                        // The row is built before its status is known. Null means there is no
                        // viewport meta element. Empty means one exists whose content attribute is
                        // empty or absent, since Jsoup's attr gives an empty string for a missing
                        // attribute.
                        MetatagReportModel entryReport = new MetatagReportModel("Viewport", viewport);
                        if (viewport != null) {
                            entryReport.setStatus(viewport.isEmpty() ? StatusType.POOR : StatusType.GOOD);
                        } else {
                            entryReport.setStatus(StatusType.WRONG);
                        }
                        mList.add(entryReport);
                        //Keywords
                        String keywords = getElValue(doc, "meta[name=keywords]", "content");
                        // Keywords are scored by getStatusKeywords. The word count is shown as a
                        // localized plural; for example, 4 words picks the count_words form for 4.
                        MetatagReportModel entryReport1 = new MetatagReportModel("Keywords", keywords);
                        if (keywords != null) {
                            entryReport1.setStatus(getStatusKeywords(keywords));
                            int countWords = GeneralUtils.countWordsSeparate(keywords);
                            entryReport1.setLengthMsg(MyApplication.getAppContext().getResources().getQuantityString(R.plurals.count_words, countWords, countWords));
                        } else {
                            // A missing keywords tag is scored OPTIMAL, the same value
                            // getStatusKeywords gives for null or empty text.
                            entryReport1.setStatus(StatusType.OPTIMAL);
                        }
                        mList.add(entryReport1);
                        //Meta robots
                        String robots = getElValue(doc, "meta[name=robots]", "content");
                        // Robots gets a row only when the tag exists; its absence adds no row,
                        // unlike viewport and keywords.
                        if (robots != null) {
                            MetatagReportModel entryReport2 = new MetatagReportModel("Robots", robots);
                            entryReport2.setStatus(robots.isEmpty() ? StatusType.WRONG : StatusType.GOOD);
                            mList.add(entryReport2);
                        }
                    }
                    //Parameter "Verify code"
                    if (metatagParameters.isSearchEngineVerifyCode()) {
                        //Task
                        temporalList = getSearchEngineVerifyCode(doc);
                        //Header to Verify code section
                        MetatagReportModel entryReport = new MetatagReportModel(getText(R.string.metatag_analyzer_section_verify_code),
                                "", StatusType.SECTION);
                        //Add header position
                        mList.add(entryReport);
                        //verify codes found
                        if (!temporalList.isEmpty()) {
                            // Only found verification tags are added; their status and engine name
                            // were already set in getSearchEngineVerifyCode.
                            mList.addAll(temporalList);
                        } else {
                            //dont verify meta code
                            MetatagReportModel entryReport1 = new MetatagReportModel(null, null, StatusType.WRONG);
                            // With no verification tag at all, a WRONG row with a null name and
                            // value carries only the advice text.
                            entryReport1.setAdvice(getText(R.string.metatag_analyzer_advice_verify_code_empty));
                            mList.add(entryReport1);
                        }
                    }
                    //HTML5 getChild - Task
                    temporalList = getAllMetaTagsHTML5(doc);
                    //Header
                    mList.add(new MetatagReportModel(getText(R.string.metatag_analyzer_section_all_meta_html5),
                            "", StatusType.SECTION));
                    //html5 tags not empty
                    if (!temporalList.isEmpty()) {
                        // This and each following listing section have the same shape: a SECTION
                        // header row, then either the helper's rows or one MetatagReportModel with
                        // a null name and value as the empty marker.
                        mList.addAll(temporalList);
                    } else {
                        //dont html 5 meta tags!
                        mList.add(new MetatagReportModel(null, null));
                    }
                    //Meta<name> - Task
                    temporalList = getAllMetaTagsName(doc);
                    //Header
                    mList.add(new MetatagReportModel(getText(R.string.metatag_analyzer_section_all_metanames),
                            "", StatusType.SECTION));
                    //meta tag <name> not empty
                    if (!temporalList.isEmpty()) {
                        mList.addAll(temporalList);
                    } else {
                        //dont meta tags <name>
                        mList.add(new MetatagReportModel(null, null));
                    }
                    //Meta <http-equiv> - Task
                    temporalList = getAllMetaTagsHttpEquiv(doc);
                    //Header to http-equiv
                    mList.add(new MetatagReportModel(getText(R.string.metatag_analyzer_section_all_httpequiv),
                            "", StatusType.SECTION));
                    //meta tag <http-equiv>
                    if (!temporalList.isEmpty()) {
                        mList.addAll(temporalList);
                    } else {
                        //dont meta tags http-equiv
                        mList.add(new MetatagReportModel(null, null));
                    }
                    //Meta Dublin Core - Task
                    temporalList = getAllMetaTagsHDublinCore(doc);
                    //Header to Dublin Core
                    mList.add(new MetatagReportModel(getText(R.string.metatag_analyzer_section_all_dublincore),
                            "", StatusType.SECTION));
                    //meta tag Dublin Core
                    if (!temporalList.isEmpty()) {
                        mList.addAll(temporalList);
                    } else {
                        //dont meta tags Dublin Core
                        mList.add(new MetatagReportModel(null, null));
                    }

                    //Meta Open Graph Protocol - Task
                    temporalList = getAllMetaTagsOpenGraph(doc);
                    //Header to Open Graph Protocol
                    mList.add(new MetatagReportModel(getText(R.string.metatag_analyzer_section_all_opengraph),
                            "", StatusType.SECTION));
                    //meta tag Open Graph Protocol
                    if (!temporalList.isEmpty()) {
                        mList.addAll(temporalList);
                    } else {
                        //dont meta tags Open Graph Protocol
                        mList.add(new MetatagReportModel(null, null));
                    }
					//HEADER LINK - Task
                    temporalList = getAllMetaTagsRelationLinks(doc);
                    //Header Link relation
                    mList.add(new MetatagReportModel(getText(R.string.metatag_analyzer_section_all_linkrelations),
                            "", StatusType.SECTION));
                    //Link relations
                    if (!temporalList.isEmpty()) {
                        // Link relations are the last section, so on success the list ends with
                        // either link rows or the empty marker.
                        mList.addAll(temporalList);
                    } else {
                        //dont link relations
                        mList.add(new MetatagReportModel(null, null));
                    }
                } catch (NullPointerException | UncheckedIOException | IOException e) {
                    // NullPointerException is caught together with the I/O failures, so a null
                    // anywhere in the row building also ends the run as an ERROR instead of
                    // escaping the worker thread.
                    e.printStackTrace();
                    // A report cut short is a failure, not a success.
                    mTaskStatus.postValue(new TaskModel(TaskStatus.ERROR, TaskError.UKNOWN, e.getLocalizedMessage()));
                    return false;
                }
                // true is the only path that makes onPostExecute publish mList.
                return true;
            } else {
                // A failed request already posted its ERROR state in the catch blocks above, so
                // nothing more is posted here.
                return false;
            }
        }//END background task

        @Override
        protected void onPostExecute(Boolean success) {
            // Runs on the main thread with the value returned by doInBackground; a false result
            // leaves both LiveData fields as the failure path set them.
            super.onPostExecute(success);
            Log.i(TAG, "onPostExecute: ");
            // FINISHED is queued with postValue while the list is set at once with setValue, so
            // observers of reportList receive the new list before the FINISHED state arrives.
            if (success) {
                //State task success
                mTaskStatus.postValue(new TaskModel(TaskStatus.FINISHED));
                //live data
                reportList.setValue(mList);
            }
        }
    }

    /** Methods support to scrape **/

    // Report codes: status 1 poor, 2 optimal, 3 bad, 4 neutral; 5 url header, 6 section header.

    /**
     * Get text resource by id
     * @param id strings resource
     * @return resource as string
     */
    private String getText(@StringRes int id) {
        // Resolves a string resource through the application context, since this ViewModel holds
        // no Context of its own; toString flattens any styled text to plain text.
        return MyApplication.getAppContext().getText(id).toString();
    }

    /**
     * Element value
     * @param doc HTML document
     * @param cssQuery Query selector
     * @param atrKey Attribute key
     * @return value Element found
     */
    private String getElValue(@NonNull Document doc, @NonNull String cssQuery, @NonNull String atrKey) {
        // Only the first element matching the selector counts. Null means no match, while a
        // matching element without the attribute yields an empty string from Jsoup, so callers
        // treat null and empty as different cases.
        Element el = doc.select(cssQuery).first();
        return el != null ? el.attr(atrKey) : null;
    }

    /**
     * Detect charset encoding document
     * @param doc document
     * @return status & message object
     */
    private MetatagReportModel getMetaContentType(@NonNull Document doc) {
        //Meta Charset HTML 5
        String metaCharset;
        //Element charset
        Element el = doc.select("meta[charset]").first();
        //doc has html 5 charset?
        if (el != null) {
            // The HTML5 meta charset tag wins over the http-equiv form; the fallback below is read
            // only when no such tag exists.
            metaCharset = el.attr("charset");
        } else {
            metaCharset = null;
        }
        //other option value
        if (metaCharset == null) {
            //string content attribute found
            metaCharset = getElValue(doc, "meta[http-equiv=content-type]", "content");
        }
        //begin message & report object
        MetatagReportModel entry;
        //value meta charset found
        if (metaCharset != null) {
            // Defaults to the whole attribute value, which suits the HTML5 form, e.g. utf-8.
            String charsetFound = metaCharset;
            //regex charset value to "content" attribute
            final Pattern p = Pattern.compile("charset=([^\"']+)");
            // For the http-equiv form, the name follows charset= inside the content value:
            // text/html; charset=ISO-8859-1 gives ISO-8859-1 from group 1, stopping at a quote if
            // one appears.
            final Matcher m = p.matcher(metaCharset);
            if (m.find()) {
                //get value
                charsetFound = m.group(1);
            }
            // Logs the charset Jsoup reports for the document beside the declared one, the same
            // pair the comparison below uses.
            Log.d(TAG, "charset doc: " + doc.charset().displayName() + " charsetFound:" + charsetFound);
            //report result
            entry = new MetatagReportModel("Content type", metaCharset);
            //charset supported by java
            try {
                // Charset.isSupported throws IllegalCharsetNameException for a malformed name, for
                // example one containing a space; the catch below scores that the same as an
                // unsupported charset.
                if (Charset.isSupported(charsetFound)) {
                    //Do value charset equal to response charser (Jsoup detect charset by default)
                    if (charsetFound != null && charsetFound.equalsIgnoreCase(String.valueOf(doc.charset().displayName()))) {
                        //message: optimal
                        entry.setStatus(StatusType.GOOD);
                        // Reached when the declared name equals the document's charset ignoring
                        // case, so a declared utf-8 against Jsoup's UTF-8 counts as a match.
                        entry.setAdvice(MyApplication.getAppContext().getText(R.string.metatag_analyzer_advice_charset_good).toString());
                    } else {
                        //message: acceptable
                        entry.setStatus(StatusType.POOR);
                        // The poor advice is a format string filled with the declared charset
                        // first and the document's charset second, e.g. ISO-8859-1 and then UTF-8.
                        entry.setAdvice(String.format(MyApplication.getAppContext().getText(R.string.metatag_analyzer_advice_charset_poor).toString(), charsetFound, doc.charset().displayName()));
                    }
                } else {
                    //message: bad
                    entry.setStatus(StatusType.WRONG);
                    // A well-formed name that the runtime does not support lands here.
                    entry.setAdvice(MyApplication.getAppContext().getText(R.string.metatag_analyzer_advice_charset_bad).toString());
                }
                //not supported by java
            } catch (UnsupportedCharsetException | IllegalCharsetNameException e) {
                e.printStackTrace();
                entry.setStatus(StatusType.WRONG);
                entry.setAdvice(MyApplication.getAppContext().getText(R.string.metatag_analyzer_advice_charset_bad).toString());
            }
            //Dont meta charset found
        } else {
            //set charset not found in doc
            entry = new MetatagReportModel("Meta content type", null);
            //advice empty charset
            entry.setStatus(StatusType.WRONG);
            // With neither form present, the row gets a different label and a null value and is
            // marked WRONG.
            entry.setAdvice(MyApplication.getAppContext().getText(R.string.metatag_analyzer_advice_charset_empty).toString());
        }
        //return object
        return entry;
    }

    /**
     *
     * @param doc document
     * @return object finding & conditions
     */
    private MetatagReportModel getMetaTitleReport(@NonNull Document doc) {
        // doc.title() gives an empty string for both a missing and an empty title, and both become
        // null here, so both fall into the WRONG branch below.
        String title = doc.title().isEmpty() ? null : doc.title();
        MetatagReportModel entry = new MetatagReportModel("Title", title);
        //"meta title" found?
        if (title == null) {
            //alert: empty or dont meta title
            entry.setStatus(StatusType.WRONG);
            entry.setAdvice(MyApplication.getAppContext().getText(R.string.metatag_analyzer_advice_title_empty).toString());
        } else {
            //conditions
            int countChars = title.length();
            // The character count is shown whatever the score; for example, a 45-character title
            // shows the count_chars plural for 45.
            entry.setLengthMsg(MyApplication.getAppContext().getResources().getQuantityString(R.plurals.count_chars, countChars, countChars));
            // The good range is inclusive at both ends: 19 characters is POOR, 20 and 60 are GOOD,
            // 61 is WRONG.
            if (title.length() < 20) {
                //under 20 chars
                //alert: acceptable
                entry.setStatus(StatusType.POOR);
                entry.setAdvice(MyApplication.getAppContext().getText(R.string.metatag_analyzer_advice_title_poor).toString());
            } else if (title.length() >= 20 && title.length() <= 60) {
                //between 20 ~ 60
                //alert: Ok
                entry.setStatus(StatusType.GOOD);
                entry.setAdvice(MyApplication.getAppContext().getText(R.string.metatag_analyzer_advice_title_good).toString());
            } else {
                //over 60 chars
                //alert: Title length to large
                entry.setStatus(StatusType.WRONG);
                entry.setAdvice(MyApplication.getAppContext().getText(R.string.metatag_analyzer_advice_title_bad).toString());
            }
        }
        return entry;
    }

    /**
     * Analize description meta tag
     * @param doc document
     * @return status & conditions object
     */
    private MetatagReportModel getStatusDescriptionReport(@NonNull Document doc) {
        // Null only when no description meta tag exists. A tag with empty content gives a length
        // of 0, which is scored POOR below, not WRONG.
        String description = getElValue(doc, "meta[name=description]", "content");
        MetatagReportModel entry = new MetatagReportModel("Description", description);
        //"meta description" found?
        if (description == null) {
            //alert: empty or dont meta description
            entry.setStatus(StatusType.WRONG);
            entry.setAdvice(MyApplication.getAppContext().getText(R.string.metatag_analyzer_advice_desc_empty).toString());
        } else {
            //conditions
            int countChars = description.length();
            // Ranges: under 50 characters is POOR, 50 to 160 inclusive is GOOD, above 160 is
            // WRONG; for example, 120 characters is GOOD and 161 is WRONG.
            entry.setLengthMsg(MyApplication.getAppContext().getResources().getQuantityString(R.plurals.count_chars, countChars, countChars));
            //under 50 chars
            if (description.length() < 50) {
                //alert: acceptable
                entry.setStatus(StatusType.POOR);
                entry.setAdvice(MyApplication.getAppContext().getText(R.string.metatag_analyzer_advice_desc_poor).toString());
            } else if (description.length() >= 50 && description.length() <= 160) {//50 to 160 chars
                //alert: Ok
                entry.setStatus(StatusType.GOOD);
                entry.setAdvice(MyApplication.getAppContext().getText(R.string.metatag_analyzer_advice_desc_good).toString());
            } else {
                //over 160 chars
                //alert: Description length to large
                entry.setStatus(StatusType.WRONG);
                entry.setAdvice(MyApplication.getAppContext().getText(R.string.metatag_analyzer_advice_desc_bad).toString());
            }
        }
        return entry;
    }

    /**
     * Scores keyword text by the word count from GeneralUtils.countWordsSeparate. Null or empty
     * text gives OPTIMAL, 3 to 10 words GOOD, more than 10 WRONG, and any other count POOR; for
     * example, 2 words is POOR, 7 GOOD and 11 WRONG.
     */
    private int getStatusKeywords(String keywords) {
        Log.i(TAG, "getStatusKeywords: ");
        int statusReturn;
        //dont meta keywords
        if (keywords == null) {
            statusReturn = StatusType.OPTIMAL;
            //not empty
        } else if (keywords.length() > 0) {
            int totalWords = GeneralUtils.countWordsSeparate(keywords);
            Log.d(TAG, "total words: " + totalWords);
            //acceptable by default
            statusReturn = StatusType.POOR;
            // The two range checks cannot both match, so their order does not matter; a count
            // below 3 keeps the POOR default.
            if (totalWords >= 3 && totalWords <= 10) {
                statusReturn = StatusType.GOOD;
            }
            if (totalWords > 10) {
                statusReturn = StatusType.WRONG;
            }
            //empty
        } else {
            statusReturn = StatusType.OPTIMAL;
        }
        return statusReturn;
    }

    /**
     * Looks up the first verification tag for each of three search engines in a fixed order
     * (Google, Bing, Yandex) and adds a row only for those present, storing the engine name as the
     * advice text. An empty content value still counts as present, since only null is skipped.
     */
    private List<MetatagReportModel> getSearchEngineVerifyCode(@NonNull Document doc) {
        //List
        List<MetatagReportModel> mSwapList = new ArrayList<>();
        //google verify code
        String verifyCodeGoogle = getElValue(doc, "meta[name=google-site-verification]", "content");
        if (verifyCodeGoogle != null) {
            MetatagReportModel entry = new MetatagReportModel("google-site-verification", verifyCodeGoogle);
            entry.setStatus(StatusType.OPTIMAL);
            entry.setAdvice("Google");
            mSwapList.add(entry);
        }
        //Bing verify code
        String verifyCodeBing = getElValue(doc, "meta[name=msvalidate.01]", "content");
        if (verifyCodeBing != null) {
            MetatagReportModel entry = new MetatagReportModel("msvalidate.01", verifyCodeBing);
            entry.setStatus(StatusType.OPTIMAL);
            entry.setAdvice("Bing");
            mSwapList.add(entry);
        }
        //Yandex verify code
        String verifyCodeYandex = getElValue(doc, "meta[name=yandex-verification]", "content");
        if (verifyCodeYandex != null) {
            MetatagReportModel entry = new MetatagReportModel("yandex-verification", verifyCodeYandex);
            entry.setStatus(StatusType.OPTIMAL);
            entry.setAdvice("Yandex");
            mSwapList.add(entry);
        }
        return mSwapList;
    }

    /**
     * Builds its own SECTION header as the first row, then scores page language, the canonical
     * link and the rel next and prev links, returning all of them as one list.
     */
    private List<MetatagReportModel> getPaginationAndContent(@NonNull Document doc) {
        //List
        List<MetatagReportModel> mSwapList = new ArrayList<>();
        //Header to pagination & content section
        MetatagReportModel entry = new MetatagReportModel(getText(R.string.metatag_analyzer_section_content_pagination),
                "", StatusType.SECTION);
        //add preview header
        mSwapList.add(entry);
        //html schema language
        String lang = getElValue(doc, "html[lang]", "lang");
        //http equiv lang
        if (lang == null) {
            // This fallback runs only when no html element carries a lang attribute; an empty lang
            // attribute skips it and is scored POOR below.
            lang = getElValue(doc, "meta[http-equiv=content-language]", "content");
        }
        //return object
        MetatagReportModel entry1 = new MetatagReportModel("Lang", lang);
        //conditions
        if (lang != null) {
            entry1.setStatus(lang.isEmpty() ? StatusType.POOR : StatusType.GOOD);
        } else {
            entry1.setStatus(StatusType.WRONG);
            // A missing language is the only language case that gets advice; the POOR and GOOD
            // rows carry none.
            entry1.setAdvice(getText(R.string.metatag_analyzer_advice_content_lang_empty));
        }
        mSwapList.add(entry1);
        //link canonical element, using to avoid duplicates content
        String canonical = getElValue(doc, "link[rel=canonical]", "href");
        //return
        entry1 = new MetatagReportModel("Canonical", canonical);
        //conditions
        if (canonical != null) {
            //empty
            if (canonical.isEmpty()) {
                // An empty href and a missing canonical link share the same advice text but differ
                // in status: POOR here, WRONG below.
                entry1.setStatus(StatusType.POOR);
                entry1.setAdvice(getText(R.string.metatag_analyzer_advice_content_duplicate_empty));
                //filed
            } else {
                entry1.setStatus(StatusType.GOOD);
                entry1.setAdvice(getText(R.string.metatag_analyzer_advice_content_duplicate_good));
            }
            mSwapList.add(entry1);
            //not found
        } else {
            entry1.setStatus(StatusType.WRONG);
            entry1.setAdvice(getText(R.string.metatag_analyzer_advice_content_duplicate_empty));
            mSwapList.add(entry1);
        }
        //rel next element found?
        String relNext = getElValue(doc, "link[rel=next]", "href");
        // Next and prev links get rows only when present; for them an empty href is WRONG, whereas
        // an empty canonical is POOR.
        if (relNext != null) {
            MetatagReportModel entry2 = new MetatagReportModel("Rel next", relNext);
            //status ok or empty
            entry2.setStatus(relNext.isEmpty() ? StatusType.WRONG : StatusType.GOOD);
            mSwapList.add(entry2);
        }
        //rel prev element found?
        String relPrev = getElValue(doc, "link[rel=prev]", "href");
        if (relPrev != null) {
            // entry1 is reassigned to a new object here; the earlier Lang and Canonical rows were
            // already added, so they are not affected.
            entry1 = new MetatagReportModel("Rel prev", relPrev);
            entry1.setStatus(relPrev.isEmpty() ? StatusType.WRONG : StatusType.GOOD);
            mSwapList.add(entry1);
        }
        return mSwapList;
    }

    /**
     * Reports the HTML5 charset and lang values as plain rows with no status, charset before lang,
     * each only when found.
     */
    private List<MetatagReportModel> getAllMetaTagsHTML5(@NonNull Document doc) {
        //List
        List<MetatagReportModel> mSwapList = new ArrayList<>();
        //Meta charset HTML5
        String charsetTagHTML5 = getElValue(doc, "meta[charset]", "charset");
        //Lang tag HTML5
        String langTagHTML5 = getElValue(doc, "html[lang]", "lang");
        //Charset tag HTML5 found?
        if (charsetTagHTML5 != null) {
            mSwapList.add(new MetatagReportModel("charset", charsetTagHTML5));
        }
        //Lang tag HTML5 found?
        if (langTagHTML5 != null) {
            mSwapList.add(new MetatagReportModel("lang", langTagHTML5));
        }
        return mSwapList;
    }

    /**
     * Lists every meta tag with a name attribute in document order, pairing the name with its
     * content; a tag without content gets an empty value. Tags such as description and keywords
     * reappear here even though the important section scores them.
     */
    private List<MetatagReportModel> getAllMetaTagsName(@NonNull Document doc) {
        //List
        List<MetatagReportModel> mSwapList = new ArrayList<>();
        //Get all meta<name> found in document
        Elements els = doc.select("meta[name]");
        //Generate entries
        for (Element el : els) {
            MetatagReportModel entry = new MetatagReportModel(el.attr("name"), el.attr("content"));
            mSwapList.add(entry);
        }
        return mSwapList;
    }

    /**
     * Same listing as getAllMetaTagsName but keyed by the http-equiv attribute, so the
     * content-type tag read by getMetaContentType shows up again here.
     */
    private List<MetatagReportModel> getAllMetaTagsHttpEquiv(@NonNull Document doc) {
        //List
        List<MetatagReportModel> mSwapList = new ArrayList<>();
        //found meta<http equiv>
        Elements els = doc.select("meta[http-equiv]");
        //Generate entries
        for (Element el : els) {
            MetatagReportModel entry = new MetatagReportModel(el.attr("http-equiv"), el.attr("content"));
            mSwapList.add(entry);
        }
        return mSwapList;
    }

    /**
     * The *= selector matches names that contain DC. anywhere, not only as a prefix, so a name
     * like a.DC.title is listed too.
     */
    private List<MetatagReportModel> getAllMetaTagsHDublinCore(@NonNull Document doc) {
        //List
        List<MetatagReportModel> mSwapList = new ArrayList<>();
        //found "meta[name*=DC.]"
        Elements els = doc.select("meta[name*=DC.]");
        //Generate entries
        for (Element el : els) {
            MetatagReportModel entry = new MetatagReportModel(el.attr("name"), el.attr("content"));
            mSwapList.add(entry);
        }
        return mSwapList;
    }

    /**
     * Collects four property groups in a fixed order: og:, then article:, book: and profile:. Each
     * selector matches by substring, so a tag whose property contains two of these markers is
     * listed once per matching group.
     */
    private List<MetatagReportModel> getAllMetaTagsOpenGraph(@NonNull Document doc) {
        //List
        List<MetatagReportModel> mSwapList = new ArrayList<>();
        //found "meta[property*=og:]"
        Elements els = doc.select("meta[property*=og:]");
        //Generate entries 'og'
        for (Element el : els) {
            MetatagReportModel entry = new MetatagReportModel(el.attr("property"), el.attr("content"));
            mSwapList.add(entry);
        }
        //found "meta[property*=article:]"
        els = doc.select("meta[property*=article:]");
        //Generate entries 'article'
        for (Element el : els) {
            MetatagReportModel entry = new MetatagReportModel(el.attr("property"), el.attr("content"));
            mSwapList.add(entry);
        }
        //found "meta[property*=book:]"
        els = doc.select("meta[property*=book:]");
        //Generate entries 'book'
        for (Element el : els) {
            MetatagReportModel entry = new MetatagReportModel(el.attr("property"), el.attr("content"));
            mSwapList.add(entry);
        }
        //found "meta[property*=profile:]"
        els = doc.select("meta[property*=profile:]");
        //Generate entries 'profile'
        for (Element el : els) {
            MetatagReportModel entry = new MetatagReportModel(el.attr("property"), el.attr("content"));
            mSwapList.add(entry);
        }
        return mSwapList;
    }

    /**
     * Lists every link element with a rel attribute, keyed by rel and valued by href, so
     * stylesheets and icons appear beside canonical and alternate links.
     */
    private List<MetatagReportModel> getAllMetaTagsRelationLinks(@NonNull Document doc) {
        //List
        List<MetatagReportModel> mSwapList = new ArrayList<>();
        //found link search engine port & extra info of referring sites
        Elements els = doc.select("link[rel]");
        for (Element el : els) {
            MetatagReportModel entry = new MetatagReportModel(el.attr("rel"), el.attr("href"));
            mSwapList.add(entry);
        }
        return mSwapList;
    }

    /**
     * Lists meta tags whose name contains twitter:, using the same name and content pairing as
     * getAllMetaTagsName, so these tags also appear in that wider listing.
     */
    private List<MetatagReportModel> getAllMetaTagsTwitter(@NonNull Document doc) {
        //List
        List<MetatagReportModel> mSwapList = new ArrayList<>();
        //found "meta[name*=twitter:]"
        Elements els = doc.select("meta[name*=twitter:]");
        //Generate entries
        for (Element el : els) {
            MetatagReportModel entry = new MetatagReportModel(el.attr("name"), el.attr("content"));
            mSwapList.add(entry);
        }
        return mSwapList;
    }

    /**
     * Lists every meta tag carrying an itemprop attribute, keyed by the itemprop value and valued
     * by its content.
     */
    private List<MetatagReportModel> getAllMetaTagsGooglePlus(@NonNull Document doc) {
        //List
        List<MetatagReportModel> mSwapList = new ArrayList<>();
        //found "meta[itemprop]"
        Elements els = doc.select("meta[itemprop]");
        //Generate entries
        for (Element el : els) {
            MetatagReportModel entry = new MetatagReportModel(el.attr("itemprop"), el.attr("content"));
            mSwapList.add(entry);
        }
        return mSwapList;
    }

    /**
     * Gathers up to four single-value rows, in the order author, publisher, twitter:site and
     * fb:admins, each taken from the first matching element and added only when that element
     * exists.
     */
    private List<MetatagReportModel> getAllMetaTagsAuthorship(@NonNull Document doc) {
        //List
        List<MetatagReportModel> mSwapList = new ArrayList<>();
        //found author
        String relAuthor = getElValue(doc, "link[rel=author]", "href");
        if (relAuthor != null) {
            mSwapList.add(new MetatagReportModel("author", relAuthor));
        }
        //found publisher
        String relPublisher = getElValue(doc, "link[rel=publisher]", "href");
        if (relPublisher != null) {
            mSwapList.add(new MetatagReportModel("publisher", relPublisher));
        }
        //found twitter site
        String twitterSite = getElValue(doc, "meta[name=twitter:site]", "content");
        if (twitterSite != null) {
            mSwapList.add(new MetatagReportModel("twitter:site", twitterSite));
        }
        //found facebook site
        String facebookID = getElValue(doc, "meta[property=fb:admins]", "content");
        if (facebookID != null) {
            mSwapList.add(new MetatagReportModel("fb:admins", facebookID));
        }
        return mSwapList;
    }
}
