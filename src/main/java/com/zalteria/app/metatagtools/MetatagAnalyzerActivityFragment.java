/*
 * Builds the URL input and option switches of the metatag analyzer screen and pushes their values
 * into static state on MetatagAnalyzerActivity. Each edit copies the URL text into
 * MetatagAnalyzerActivity.urlStr, and the three switches write into the shared metatagParameters
 * object. That object is seeded once from the initial switch states and then updated by change
 * listeners. When the field loses focus, the URL is checked and a matching error is shown on the
 * TextInputLayout. Two listeners keep the analyze and advice switches consistent, so advice is
 * never left on without analysis.
 */
package com.zalteria.app.metatagtools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import com.google.android.material.textfield.TextInputLayout;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

public class MetatagAnalyzerActivityFragment extends Fragment {

    private EditText editTextUrl;
    /**
     * The wrapper around the URL field; validation errors are shown here, not on the EditText
     * itself.
     */
    private TextInputLayout til;
    private String TAG = MetatagAnalyzerActivityFragment.class.getSimpleName();

    public MetatagAnalyzerActivityFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_metatag_analyzer, container, false);

        til = view.findViewById(R.id.input_url_box);
        editTextUrl = view.findViewById(R.id.input_url);
        // Validation runs only when focus leaves the field, so typing never shows an error
        // mid-edit.
        editTextUrl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus sets the hint and opens the keyboard; any earlier error is left in
                // place until focus is lost again.
                if (hasFocus) {
                    editTextUrl.setHint(R.string.url_hint);
                    showSoftKeyboard(v);
                } else {
                    if (editTextUrl.getText().length() > 0) {
                        String potentialUrl = editTextUrl.getText().toString();

                        if (URLUtil.isNetworkUrl(potentialUrl)) {
                            // A null error clears the message on the layout; error3 is used only
                            // for a network scheme whose text Patterns.WEB_URL does not fully
                            // match.
                            til.setError(Patterns.WEB_URL.matcher(potentialUrl).matches()?null: getText(R.string.metatag_analyzer_enter_url_error3) );
                        } else {
                            til.setError(getText(R.string.metatag_analyzer_enter_url_error2));
                        }
                    } else {
                        til.setError(getText(R.string.metatag_analyzer_enter_url_error));
                    }
                }
            }
        });
        editTextUrl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Copies the whole text into the activity's static field after every edit, so it always
        // holds the current field contents, including an empty string.
        editTextUrl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                MetatagAnalyzerActivity.urlStr = editable.toString();
            }
        });

        Switch switchMetatagsCheck = view.findViewById(R.id.switch_metatags_check);
        final Switch switchMetatagsAdvice = view.findViewById(R.id.switch_metatags_advice);
        Switch switchMetatagsSearchEngineVerifyCode = view.findViewById(R.id.switch_metatags_search_engine);

        // Change listeners fire only on later toggles, so each parameter is seeded here from the
        // switch's current state.
        MetatagAnalyzerActivity.metatagParameters.setCheckAnalize(switchMetatagsCheck.isChecked());
        switchMetatagsCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                MetatagAnalyzerActivity.metatagParameters.setCheckAnalize(isChecked);

                // Turning analysis off also turns advice off; setChecked fires the advice
                // listener, which records showAdvice as false.
                if (switchMetatagsAdvice.isChecked() && !isChecked) {
                    switchMetatagsAdvice.setChecked(false);
                }
            }
        });

        MetatagAnalyzerActivity.metatagParameters.setShowAdvice(switchMetatagsAdvice.isChecked());
        switchMetatagsAdvice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                MetatagAnalyzerActivity.metatagParameters.setShowAdvice(isChecked);

                // Example: switching advice on while analysis is off makes them differ, so
                // analysis is forced on; switching advice off while analysis is on only re-checks
                // an already checked switch.
                if (isChecked != switchMetatagsCheck.isChecked()) {
                    switchMetatagsCheck.setChecked(true);
                }
            }
        });

        MetatagAnalyzerActivity.metatagParameters.setSearchEngineVerifyCode(switchMetatagsSearchEngineVerifyCode.isChecked());
        switchMetatagsSearchEngineVerifyCode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                MetatagAnalyzerActivity.metatagParameters.setSearchEngineVerifyCode(isChecked);
            }
        });

        return view;
    }

    /**
     * Opens the keyboard only if the view actually takes focus. imm is null-checked because
     * getSystemService may return null.
     */
    public void showSoftKeyboard(View view) {
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            }
        }
    }

}
