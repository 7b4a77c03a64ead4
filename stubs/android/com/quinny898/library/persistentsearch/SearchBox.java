// Stand-in for the persistent-search library's SearchBox: a horizontal LinearLayout of platform
// widgets - a menu button, the logo text (shown while closed, tap to open), the search field
// (shown while open), a clear button and, once enabled, a voice button. Every change of the
// field's text calls onSearchTermChanged; the keyboard's search/enter action calls onSearch.
// The voice button starts speech recognition for the given fragment with request code 1234,
// the code the app's fragments read the results under (they hand them to populateEditText).
package com.quinny898.library.persistentsearch;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Built from plain platform widgets with no animations and no list of results under the field,
 * unlike the library's SearchBox, which lists matching suggestions below the search text.
 */
public class SearchBox extends LinearLayout {
    public interface MenuListener {
        void onMenuClick();
    }

    public interface SearchListener {
        void onSearchOpened();

        void onSearchCleared();

        void onSearchClosed();

        void onSearchTermChanged(String term);

        void onSearch(String term);
    }

    private static final int VOICE_REQUEST_CODE = 1234;
    private final TextView logo;
    private final EditText search;
    private final ImageButton clear;
    private final ImageButton mic;
    private MenuListener menuListener;
    private SearchListener searchListener;
    private boolean searchOpen;

    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        ImageButton menu = button(android.R.drawable.ic_menu_sort_by_size, "Menu");
        menu.setOnClickListener(v -> {
            if (menuListener != null) menuListener.onMenuClick();
        });
        logo = new TextView(context);
        logo.setOnClickListener(v -> toggleSearch());
        addView(logo, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        search = new EditText(context);
        search.setSingleLine(true);
        search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        search.setVisibility(GONE);
        addView(search, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (searchListener != null) searchListener.onSearchTermChanged(s.toString());
            }
        });
        search.setOnEditorActionListener((v, actionId, event) -> {
            boolean enterDown = event != null && event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            if ((actionId == EditorInfo.IME_ACTION_SEARCH || enterDown) && searchListener != null) {
                searchListener.onSearch(getSearchText());
            }
            return true;
        });
        clear = button(android.R.drawable.ic_menu_close_clear_cancel, "Clear");
        clear.setVisibility(GONE);
        clear.setOnClickListener(v -> {
            search.setText("");
            if (searchListener != null) searchListener.onSearchCleared();
        });
        mic = button(android.R.drawable.ic_btn_speak_now, "Voice search");
        mic.setVisibility(GONE);
    }

    private ImageButton button(int icon, String description) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(icon);
        button.setBackground(null);
        button.setContentDescription(description);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    private String getSearchText() {
        return search.getText().toString();
    }

    public void setSearchString(String text) {
        search.setText(text);
        search.setSelection(search.length());
    }

    /** Opens a closed box (focus and keyboard in the field) or closes an open one. */
    public void toggleSearch() {
        searchOpen = !searchOpen;
        logo.setVisibility(searchOpen ? GONE : VISIBLE);
        search.setVisibility(searchOpen ? VISIBLE : GONE);
        clear.setVisibility(searchOpen ? VISIBLE : GONE);
        InputMethodManager ime = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (searchOpen) {
            search.requestFocus();
            if (ime != null) ime.showSoftInput(search, 0);
            if (searchListener != null) searchListener.onSearchOpened();
        } else {
            if (ime != null) ime.hideSoftInputFromWindow(search.getWindowToken(), 0);
            if (searchListener != null) searchListener.onSearchClosed();
        }
    }

    public boolean getSearchOpen() {
        return searchOpen;
    }

    /** Puts the best (first) recognised phrase in the field, opening the box if closed. */
    public void populateEditText(ArrayList<String> matches) {
        if (matches == null || matches.isEmpty()) return;
        if (!searchOpen) toggleSearch();
        setSearchString(matches.get(0));
    }

    public void setLogoText(String text) {
        logo.setText(text);
        search.setHint(text);
    }

    public void enableVoiceRecognition(Fragment fragment) {
        mic.setVisibility(VISIBLE);
        mic.setOnClickListener(v -> {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                    .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            try {
                fragment.startActivityForResult(intent, VOICE_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                mic.setEnabled(false);
            }
        });
    }

    public void setMenuListener(MenuListener listener) {
        menuListener = listener;
    }

    public void setSearchListener(SearchListener listener) {
        searchListener = listener;
    }
}
