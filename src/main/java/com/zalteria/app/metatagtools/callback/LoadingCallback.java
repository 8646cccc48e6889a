package com.zalteria.app.metatagtools.callback;

import com.kingja.loadsir.callback.Callback;
import com.zalteria.app.metatagtools.R;

/**
 * LoadSir callback whose view is inflated from layout_loading.
 */
public class LoadingCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_loading;
    }
}
