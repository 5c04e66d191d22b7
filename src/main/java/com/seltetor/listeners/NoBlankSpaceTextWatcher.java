package com.seltetor.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps whitespace out of a text field (an e-mail address): typed or pasted blanks are removed.
 */
public class NoBlankSpaceTextWatcher implements TextWatcher {

	private final EditText editText;

	public NoBlankSpaceTextWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		String noBlanks = text.replaceAll("\\s", "");
		// setText fires this watcher again; the equality check stops that second pass from
		// changing anything.
		if (!noBlanks.equals(text)) {
			editText.setText(noBlanks);
			// setText moves the caret to the start, so it is put back at the end.
			editText.setSelection(noBlanks.length());
		}
	}
}
