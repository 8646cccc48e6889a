package com.zalteria.app.metatagtools;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;
import com.zalteria.app.metatagtools.models.MetatagParamModel;

/**
 * Runs the report for the URL and the options that the analyzer form left in the static fields,
 * and hosts the report fragment.
 */
public class MetatagAnalyzerActivity extends AppCompatActivity {

    public static String urlStr;
    public static MetatagParamModel metatagParameters = new MetatagParamModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metatag_analyzer);

        // The presenter is scoped to this activity, so the report fragment observes the same one.
        TaskPresenter presenter = new ViewModelProvider(this).get(TaskPresenter.class);
        presenter.getSnackbarMessage().observe(this, message ->
                Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show());
        // A recreated activity keeps its presenter and report, so the report is built only once.
        if (savedInstanceState == null) {
            presenter.buildReport(urlStr, metatagParameters);
        }
    }
}
