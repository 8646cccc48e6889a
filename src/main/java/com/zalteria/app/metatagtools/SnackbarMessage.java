package com.zalteria.app.metatagtools;

import androidx.lifecycle.MutableLiveData;

/**
 * The string resource of a message that the presenter posts for a snackbar.
 */
public class SnackbarMessage extends MutableLiveData<Integer> {
}
