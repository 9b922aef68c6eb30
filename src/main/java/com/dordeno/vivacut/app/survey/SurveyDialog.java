/*
 * Shows a non-cancelable, multi-choice survey for one SurveyQuestion and reports the answer.
 * onCreate inflates the layout and wires up the close button, a throttled submit button, a
 * RecyclerView of options whose taps toggle SurveyOption.selected in place, and a free-text field
 * for the last option. Small listener classes forward view and animator events back into the
 * package-private on... methods here. Submit stays dimmed and unclickable until an option is
 * selected, the last option shows or hides the text field, and a clear icon fades in or out as the
 * field gains or loses text. Submitting stores the text on the last option, reports, and
 * dismisses.
 */
package com.dordeno.vivacut.app.survey;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.animation.AnimationUtils;
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.app.R;

class SurveyDialog extends Dialog{
    private EditText editText;
    private ImageView otherClearIcon;
    private View submitButton;
    private LinearLayout otherInputLayout;


    private SurveyQuestion question;
    /**
     * Fade-out of the clear icon. It sets the icon INVISIBLE when it ends, and the text watcher
     * checks for that value before fading the icon back in.
     */
    private ValueAnimator iconOutAnim;
    /**
     * Scale and fade-in of the clear icon, played together. It makes the icon VISIBLE as soon as
     * it starts.
     */
    private AnimatorSet iconInAnim;

    public SurveyDialog(@NonNull Context context, SurveyQuestion question) {
        super(context, R.style.base_dialog);
        this.question = question;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        View root = LayoutInflater.from(getContext())
                                  .inflate(R.layout.dialog_user_survey_layout, null);

        // Back and outside taps cannot close the dialog, so within this class it ends only through
        // onCloseClick or onSubmitClick.
        setCancelable(false);
        setContentView(root);

        submitButton = root.findViewById(R.id.user_survey_submit);
        root.findViewById(R.id.user_survey_close).setOnClickListener(new CloseClickListener(this));

        TextView title = root.findViewById(R.id.user_survey_title);
        title.setText(question.title);

        ClickThrottle.throttleClicks(new SubmitCallback(this), new View[]{submitButton});

        RecyclerView recyclerView = root.findViewById(R.id.user_survey_content);
        setupRecyclerView(recyclerView);

        otherClearIcon = root.findViewById(R.id.user_survey_other_clear);
        otherInputLayout = root.findViewById(R.id.user_survey_other_input_layout);
        editText = root.findViewById(R.id.user_survey_other);
        // setupListeners uses editText and otherClearIcon, so both must be found first, as they
        // are just above.
        setupListeners();

        // Sets the starting submit state from the options as built, which are all unselected when
        // they come from UserSurveyHelper.
        updateSubmitButton();
        initAnimators();
    }

    final void onCloseClick(View view) {
        dismiss();
    }

    final void onSubmitClick(View v) {
        // The text is saved even when the last option is not selected; SurveyReporter adds it to
        // the event only if that option is selected.
        saveOtherText(editText.getText().toString());
        // Passes the last index so the reporter checks the free-text option; with six options, for
        // example, it checks index 5.
        SurveyReporter.reportSurveyResult(question, question.items.size() - 1);
        dismiss();
    }

    // The last option is the free-text "other" choice.
    private void saveOtherText(String otherText) {
        // Requires at least one option: with an empty list the index is -1 and get throws
        // IndexOutOfBoundsException.
        SurveyQuestion.SurveyOption otherOption = question.items.get(question.items.size() - 1);
        otherOption.otherText = otherText;
    }

    final void onEditTextClick(View v) {
        // The cursor is hidden in onOptionSelected when any option except the last is tapped, and
        // tapping the field shows it again.
        editText.setCursorVisible(true);
    }

    private void setupListeners() {

        editText.setOnClickListener(new EditTextClickListener(this));

        editText.setOnEditorActionListener(new EditorActionListener(this));

        // Removing before adding keeps the watcher from being registered twice if setupListeners
        // runs again.
        editText.removeTextChangedListener(clearTextEndIconTextWatcher);
        editText.addTextChangedListener(clearTextEndIconTextWatcher);

        otherClearIcon.setOnClickListener(new ClearClickListener(this));
    }

    final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only a key event carrying Enter counts; actions that arrive with a null event return
        // false.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            hideKeyboard(getContext());
            return true;
        }
        return false;
    }

    final void onClearClick(View v) {
        // Clearing the field triggers the text watcher, which fades the clear icon out.
        editText.setText(null);
    }

    private final TextWatcher clearTextEndIconTextWatcher = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override public void afterTextChanged(Editable s) {
            if (hasText(s)) {
                // The fade-in starts only once a fade-out has finished and left the icon
                // INVISIBLE, so typing more characters does not restart it.
                if (otherClearIcon.getVisibility() == View.INVISIBLE) {
                    iconOutAnim.cancel();
                    iconInAnim.start();
                }
            } else {
                // Any running fade-in is cancelled so it cannot overwrite the alpha set by the
                // fade-out.
                iconInAnim.cancel();
                iconOutAnim.start();
            }
        }
    };

    public void hideKeyboard(Context context) {
        if (context == null) {
            return;
        }
        // Uses the dialog window's token, since the soft keyboard is attached to the dialog's
        // window.
        InputMethodManager inputMethodManager = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    private SurveyItemListener itemClickListener = new SurveyItemListener() {
        @Override
        public boolean onItemClick(int position, RecyclerView recyclerView, View view) {
            SurveyQuestion.SurveyOption option = question.items.get(position);
            // Toggles the tapped option, so tapping a selected option deselects it and any number
            // of options can be selected at once.
            boolean selected = !option.selected;
            ((UserSurveyAdapter)recyclerView.getAdapter())
                    .setItemSelected(position, selected);
            // Runs after the adapter has written the new flag, because both this call and
            // onOptionSelected read option.selected, which is the same object.
            updateSubmitButton();
            onOptionSelected(position, option);
            return true;
        }

        @Override
        public boolean onItemLongClick(int position, RecyclerView recyclerView, View view) {
            // Long presses are consumed and have no effect.
            return true;
        }
    };

    private void setupRecyclerView(RecyclerView recyclerView) {

        recyclerView.addOnItemTouchListener(new ItemClickDecorator(recyclerView, itemClickListener));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        // Lets the view of every option stay cached off-screen.
        recyclerView.setItemViewCacheSize(question.items.size());

        UserSurveyAdapter adapter = new UserSurveyAdapter(question.items);
        recyclerView.setAdapter(adapter);

    }

    private void onOptionSelected(int position, SurveyQuestion.SurveyOption option) {
        // The last option controls the free-text field: with six options, for example, tapping
        // index 5 shows the field when the option becomes selected and hides it when deselected.
        if (position == question.items.size() - 1) {
            if (option.selected) {
                otherInputLayout.setVisibility(View.VISIBLE);
            } else {
                otherInputLayout.setVisibility(View.GONE);
            }
        } else {
            // Tapping any other option hides the cursor and keyboard and leaves the typed text in
            // place.
            editText.setCursorVisible(false);
            hideKeyboard(getContext());
        }

    }

    private void updateSubmitButton() {
        // Submit is enabled as soon as one option is selected; with none selected it is half
        // transparent and ignores clicks and long clicks.
        boolean enableSubmit = false;
        for (SurveyQuestion.SurveyOption item : question.items) {
            if (item.selected) {
                enableSubmit = true;
                break;
            }
        }
        float alpha = enableSubmit ? 1f : 0.5f;
        submitButton.setAlpha(alpha);
        submitButton.setClickable(enableSubmit);
        submitButton.setLongClickable(enableSubmit);
    }

    private static boolean hasText(Editable text) {
        return text.length() > 0;
    }

    private void initAnimators() {
        ValueAnimator scaleIn = getScaleAnimator();
        ValueAnimator alphaIn = getAlphaAnimator(0, 1);
        iconInAnim = new AnimatorSet();
        iconInAnim.playTogether(scaleIn, alphaIn);
        iconInAnim.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationStart(Animator animation) {
                // The icon is made visible at the start so the scale and fade-in are seen from the
                // first frame.
                otherClearIcon.setVisibility(View.VISIBLE);
            }
        });
        iconOutAnim = getAlphaAnimator(1, 0);
        iconOutAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // INVISIBLE rather than GONE keeps the icon's space in the layout, and
                // afterTextChanged uses this exact value to decide when to fade in.
                otherClearIcon.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Builds a 100 ms linear animator over the given alpha values, for example (0, 1) to fade in
     * and (1, 0) to fade out.
     */
    private ValueAnimator getAlphaAnimator(float... alphaValues) {
        ValueAnimator animator = ValueAnimator.ofFloat(alphaValues);
        animator.setInterpolator(AnimationUtils.LINEAR_INTERPOLATOR);
        animator.setDuration(100);
        animator.addUpdateListener(new AlphaUpdateListener(this));
        return animator;
    }

    final void onAlphaUpdate(ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue();
        otherClearIcon.setAlpha(alpha);
    }

    private ValueAnimator getScaleAnimator() {
        // Scales from 0.8 to full size over 150 ms, so the fade-in set lasts longer than its 100
        // ms alpha part.
        ValueAnimator animator = ValueAnimator.ofFloat(0.8f, 1.0f);
        animator.setInterpolator(AnimationUtils.LINEAR_OUT_SLOW_IN_INTERPOLATOR);
        animator.setDuration(150);
        animator.addUpdateListener(new ScaleUpdateListener(this));
        return animator;
    }

    final void onScaleUpdate(ValueAnimator animation) {
        final float scale = (float) animation.getAnimatedValue();
        otherClearIcon.setScaleX(scale);
        otherClearIcon.setScaleY(scale);
    }
}
