/*
 * Builds a search dialog holding an input field, a history list with a delete footer, a suggestion
 * list, an empty-state text and a loading spinner. show() loads history from SearchHistory, opens
 * the dialog and posts message 1301 to SearchHandler, which raises the keyboard 300 ms later. Each
 * edit goes through SearchTextWatcher, which replaces any running SearchTask with a new one. That
 * task fetches suggestions through the app's ApiClient and fills the suggestion list. Pressing the
 * search button with the "search" tag saves the normalized query, hands it to the SearchListener
 * and fades the dialog out. The ignoreTextChange flag is shared with the watcher so that
 * programmatic clears are skipped.
 */
package com.torvezo.search;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvezo.R;
import com.torvezo.activity.fragment.adapter.SearcherPromptAdapter;
import com.torvezo.api.ApiClient;
import com.torvezo.application.TorvezoApplication;
import com.torvezo.appcommons.types.RespList;
import com.torvezo.model.Label;
import com.torvezo.util.QueryNormalizer;
import com.torvezo.util.ToastUtil;
import com.torvezo.util.task.BackgroundTask;
import com.torvezo.util.task.BackgroundTask.TaskStatus;
import com.torvezo.view.TransitionDialog;

import java.util.ArrayList;
import java.util.List;

public final class SearchPanel implements OnClickListener {

	private Handler handler = new SearchHandler(this);
	private LayoutInflater inflater;
	private TransitionDialog dialog;
	/**
	 * At most one suggestion task is kept; it is replaced through cancelSearchTask.
	 */
	SearchTask searchTask;
	SearchHistory history;

	ImageButton clearButton;
	EditText inputText;
	ListView historyList;
	private View searchBg;

	private ListView autoList;
	private TextView emptyText;
	private View loadingView;

	/**
	 * Set just before the field is cleared by code. The watcher's next call only resets it and
	 * returns.
	 */
	boolean ignoreTextChange;
	private Button searchButton;

	private SearchListener listener;
	private InputMethodManager inputMethodManager;
	/**
	 * SearchTask casts this to an Activity, so the panel must be built with an Activity context.
	 */
	Context context;

	private OnItemClickListener itemClickListener = new PromptClickListener(this);

	private OnTouchListener touchListener = new SearchTouchListener(this);

	private TextWatcher textWatcher = new SearchTextWatcher(this);

	public SearchPanel(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		history = new SearchHistory(this.context);
		inputMethodManager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = inflater.inflate(R.layout.infolist_search_view, null);
		view.findViewById(R.id.catelist_bg).setOnClickListener(this);
		searchButton = (Button) view.findViewById(R.id.catelist_searcherDoSearcherButton);
		clearButton = (ImageButton) view.findViewById(R.id.search_del_btn);
		// The clear button stays hidden until the watcher sees text.
		clearButton.setVisibility(View.GONE);
		searchBg = view.findViewById(R.id.WBSearch_Bg);
		historyList = (ListView) view.findViewById(R.id.searcherHistoryListView);
		historyList.setVerticalScrollBarEnabled(true);
		historyList.setScrollbarFadingEnabled(true);
		historyList.setItemsCanFocus(false);
		View footerView = inflater.inflate(R.layout.searcher_recommend_viewitem_delete, null);
		// The footer is added before any adapter is set, which older ListView versions require. It
		// also adds one to the adapter count checked in showHistory.
		historyList.addFooterView(footerView);
		View button = footerView.findViewById(R.id.searcherRecommendButton);
		button.setOnClickListener(new DeleteHistoryListener(this));
		autoList = (ListView) view.findViewById(R.id.list_search_searcherAutoList);
		emptyText = (TextView) view.findViewById(R.id.empty_searcher_text);
		loadingView = view.findViewById(R.id.list_search_loading_progress);
		inputText = (EditText) view.findViewById(R.id.searcherInputEditText);
		inputText.setInputType(InputType.TYPE_CLASS_TEXT);
		dialog = new TransitionDialog(this.context);
		dialog.setContentView(R.layout.sift_main_view);
		dialog.findViewById(R.id.TransitionDialogBackground).setOnClickListener(this);
		dialog.setCallback(new DialogCloseListener(this));
		ViewGroup buttons = (ViewGroup) dialog.findViewById(R.id.TransitionDialogButtons);
		// The inflated panel is placed inside the dialog's button container.
		buttons.addView(view);
		searchButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		autoList.setOnItemClickListener(itemClickListener);
		historyList.setOnTouchListener(touchListener);
		autoList.setOnTouchListener(touchListener);
		inputText.addTextChangedListener(textWatcher);
	}

	/**
	 * onClick checks the tag, not the label, to decide whether pressing the button searches.
	 */
	void updateSearchButton(boolean search) {
		if (search) {
			searchButton.setText(R.string.search_btn_text);
			searchButton.setTag("search");
		} else {
			searchButton.setText(R.string.cancel);
			searchButton.setTag("cancel");
		}
	}

	private void resetInput() {
		// Raised before setText so the watcher does not treat the blanked field as user input.
		ignoreTextChange = true;
		inputText.setText("");
		updateSearchButton(false);
		clearButton.setVisibility(View.GONE);
	}

	final void toggleSoftInput(boolean showInput) {
		if (showInput) {
			// SHOW_FORCED keeps the keyboard up until it is hidden explicitly. Hiding is attempted
			// only while the input method is active.
			inputMethodManager.showSoftInput(inputText, InputMethodManager.SHOW_FORCED);
		} else {
			if (inputMethodManager.isActive()) {
				inputMethodManager.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
			}
		}
	}

	private void hideLoading() {
		if (loadingView.getVisibility() == View.VISIBLE) {
			loadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * The task is cancelled first so that a late result cannot refill lists in a fading dialog. A
	 * true argument also hides the keyboard.
	 */
	private void closeSearch(boolean showInput) {
		cancelSearchTask();
		resetInput();
		if (showInput) {
			toggleSoftInput(false);
		}
		dialog.startFadeOut();
	}

	final void cancelSearchTask() {
		// An unfinished task is cancelled and the field is always cleared, even when nothing was
		// cancelled.
		if (searchTask != null && searchTask.getStatus() != TaskStatus.FINISHED) {
			searchTask.cancel();
		}
		searchTask = null;
	}

	/**
	 * Both branches hide history and the empty text through showHistory(true). With false, the
	 * suggestion list ends up hidden too, leaving all three views gone.
	 */
	private void showAutoList(boolean show) {
		if (show) {
			showHistory(true);
			autoList.setVisibility(View.VISIBLE);
		} else {
			showHistory(true);
			autoList.setVisibility(View.GONE);
		}
	}

	/**
	 * True shows suggestions and hides history and the empty text. False hides suggestions and
	 * shows either history or the empty text.
	 */
	final void showHistory(boolean show) {
		if (show) {
			historyList.setVisibility(View.GONE);
			autoList.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
		} else {
			ListAdapter adapter = historyList.getAdapter();
			// The count includes the footer, so one stored term gives 2 and shows the list, while
			// no terms gives 1 and shows the empty text.
			if (adapter != null && adapter.getCount() > 1) {
				historyList.setVisibility(View.VISIBLE);
				emptyText.setVisibility(View.GONE);
			} else {
				historyList.setVisibility(View.GONE);
				emptyText.setVisibility(View.VISIBLE);
			}
			autoList.setVisibility(View.GONE);
		}
	}

	/**
	 * Must be called before a search is submitted, because onClick calls the listener without a
	 * null check.
	 */
	public final SearchPanel setListener(SearchListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * A second call while the dialog is showing does nothing.
	 */
	public final void show() {
		if (dialog.isShowing()) {
			return;
		}
		updateSearchButton(false);
		inputText.requestFocus();
		// This is not guarded by ignoreTextChange, so the watcher runs with empty text, shows
		// history or the empty text, and hides the clear button.
		inputText.setText("");
		clearButton.setVisibility(View.GONE);
		searchBg.setVisibility(View.VISIBLE);
		List<String> items = history.getHistory();
		if (items == null) {
			showHistory(false);
		} else {
			int size = items.size();
			if (size >= 0) {
				if (size == 0) {
					showHistory(false);
				} else {
					// The adapter is replaced only when there are stored terms. With none, the
					// previous adapter stays, including the empty one set after a delete.
					HistoryAdapter historyAdapter = new HistoryAdapter(context, items);
					historyList.setAdapter(historyAdapter);
					showHistory(false);
				}
			}
			// an empty history gets no item listener
			if (size != 0) {
				// The listener keeps this exact list, so tapped positions map to the terms read at
				// this moment.
				historyList.setOnItemClickListener(new HistoryClickListener(items));
			}
		}
		dialog.show();
		// The dialog window is made focusable so the field can take keyboard input, and
		// ADJUST_RESIZE shrinks it to make room for the keyboard.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Hides a spinner that may remain from an earlier session.
		handler.sendEmptyMessageDelayed(1301, 300);
		hideLoading();
	}

	@Override
	public final void onClick(View v) {
		// The keyboard is hidden first for every press of the search button, whether its tag is
		// "search" or "cancel".
		if (v.getId() == R.id.catelist_searcherDoSearcherButton) {
			toggleSoftInput(false);
			if ("search".equals(v.getTag())) {
				String text = inputText.getText().toString();
				if (!TextUtils.isEmpty(text)) {
					// Input that trims to a lone "?" is refused with the rule toast, and the field
					// is cleared.
					if (text.trim().equals("?")) {
						ToastUtil.show(context.getResources().getString(R.string.search_dismatch_rule), context);
						resetInput();
					} else {
						// The stored and reported query is the normalized form, and an empty
						// result is refused like "?".
						String query = QueryNormalizer.normalize(text);
						if (TextUtils.isEmpty(query)) {
							ToastUtil.show(context.getResources().getString(R.string.search_dismatch_rule), context);
							resetInput();
						} else {
							history.addHistory(query);
							listener.onSearch(query);
						}
					}
				} else {
					ToastUtil.show(context.getResources().getString(R.string.infolist_search_hint_text), context);
				}
			}
			// The dialog closes after every press, including "cancel" and refused input.
			closeSearch(false);
		} else if (v.getId() == R.id.search_del_btn) {
			// The clear button keeps the dialog open: it clears the field, drops the pending task,
			// raises the keyboard and shows history.
			resetInput();
			cancelSearchTask();
			toggleSoftInput(true);
			showHistory(false);
		} else if (v.getId() == R.id.catelist_bg) {
			// taps on the panel itself are swallowed
		} else if (v.getId() == R.id.TransitionDialogBackground) {
			// Tapping outside the panel closes it and hides the keyboard.
			closeSearch(true);
		}
	}

	public interface SearchListener {
		void onSearch(final String text);
	}

	/**
	 * Fetches suggestions for one query off the main thread and shows them in the suggestion list.
	 */
	final class SearchTask extends BackgroundTask {

		private Exception exception;

		SearchTask() {
		}

		@Override
		protected final Object doInBackground(Object[] params) {
			// params must be a String[], as the watcher passes; only the first element is used.
			return queryRemote((String[]) params);
		}

		@Override
		protected final void onPreExecute() {
			if (loadingView.getVisibility() != View.VISIBLE) {
				loadingView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected final void onPostExecute(Object data) {
			RespList<Label> result = (RespList<Label>) data;
			// A cancelled task returns before touching the spinner or lists, leaving them to its
			// replacement.
			if (isCancelled()) {
				return;
			}
			hideLoading();
			// On failure the spinner is hidden but both lists are left as they are.
			if (exception != null) {
				return;
			}
			String inputString = inputText.getText().toString().trim();
			if (inputString.length() == 0 || result == null || result.size() == 0) {
				showAutoList(false);
				return;
			}
			// A single suggestion equal to the trimmed input is not shown. For example, input
			// "abc" with result [abc] hides the list, while [abc, abcd] shows it.
			if (result.size() == 1 && result.get(0).getText().equals(inputString)) {
				showAutoList(false);
				return;
			} else {
				showAutoList(true);
				List<String> items = new ArrayList<String>();
				for (Label label : result) {
					items.add(label.getText());
				}
				// The prompt adapter also receives the field and the list.
				SearcherPromptAdapter adapter = new SearcherPromptAdapter(context, items, inputText, autoList);
				autoList.setAdapter(adapter);
			}
		}

		/**
		 * Requires the context to be an Activity whose application is a TorvezoApplication. A
		 * failure is kept in exception instead of thrown, and null is returned.
		 */
		private RespList<Label> queryRemote(String... params) {
			RespList<Label> result = null;
			ApiClient apiClient = ((TorvezoApplication) ((Activity) context).getApplication()).getApiClient();
			try {
				result = apiClient.getSuggestions(params[0]);
			} catch (Exception e) {
				exception = e;
			}
			return result;
		}
	}

	/**
	 * Handles taps on history rows. Any "?" characters are removed before the term goes into the
	 * field, so "a?b" becomes "ab". That edit then starts a suggestion query through the watcher.
	 */
	private final class HistoryClickListener implements OnItemClickListener {
		private List<String> items;

		public HistoryClickListener(List<String> items) {
			this.items = items;
		}

		@Override
		public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			toggleSoftInput(false);
			String text = items.get(position);
			if (!TextUtils.isEmpty(text)) {
				text = text.replaceAll("\\?", "");
			} else {
				text = "";
			}
			inputText.setText(text);
		}
	}
}
