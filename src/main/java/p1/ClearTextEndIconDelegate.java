/*
 * Drives a clear-text end icon on a text field that fades and scales in or fades out as its
 * visibility target changes. Without suffix text, the icon is shown while the field has text and
 * the field or the icon has focus. With suffix text, suffix visibility decides instead. setUp
 * builds the animators and onEditTextAttached supplies the field. Focus changes, text edits and
 * suffix changes then all funnel into animateIcon.
 */
package p1;

import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import app.jalritia.audio.R;

public final class ClearTextEndIconDelegate extends EndIconDelegate {
    /**
     * Null until onEditTextAttached runs; tearDown and shouldShowEndIcon check it before use.
     */
    public EditText editText;
    /**
     * Show animation, a scale and a fade played together; built in setUp.
     */
    public AnimatorSet animatorSet;
    /**
     * Hide animation, a single fade-out; built in setUp.
     */
    public ValueAnimator animator;
    public final EndIconClickListener clickListener = new EndIconClickListener(1, this);
    /**
     * The same listener is returned for the field and the icon, so focus moving between them
     * re-evaluates visibility either way.
     */
    public final FocusListener focusListener = new FocusListener(this, 0);
    public final int shortDuration;
    public final int longDuration;
    public final TimeInterpolator fadeInterpolator;
    public final TimeInterpolator scaleInterpolator;

    public ClearTextEndIconDelegate(EndCompoundLayout endIconLayout) {
        super(endIconLayout);
        Context context = endIconLayout.getContext();
        // Both durations come from the same theme attribute, with fallbacks of 100 and 150 ms.
        this.shortDuration = ThemeMotion.resolveDuration(context, 2130903809, 100);
        this.longDuration = ThemeMotion.resolveDuration(context, 2130903809, 150);
        this.fadeInterpolator = ThemeMotion.resolveInterpolator(context, 2130903818, Interpolators.LINEAR);
        this.scaleInterpolator = ThemeMotion.resolveInterpolator(context, 2130903816, Interpolators.LINEAR_OUT_SLOW_IN);
    }

    @Override
    public final void afterEditTextChanged() {
        // With suffix text present, onSuffixVisibilityChanged controls the icon, so text edits are
        // ignored here.
        if (this.endLayout.suffixText != null) {
            return;
        }
        animateIcon(shouldShowEndIcon());
    }

    @Override
    public final int getIconContentDescriptionResId() {
        return R.string.clear_text_end_icon;
    }

    @Override
    public final int getIconDrawableResId() {
        return R.drawable.ic_clear_text;
    }

    @Override
    public final View.OnFocusChangeListener getOnEditTextFocusChangeListener() {
        return focusListener;
    }

    @Override
    public final View.OnClickListener getOnIconClickListener() {
        return clickListener;
    }

    @Override
    public final View.OnFocusChangeListener getOnIconViewFocusChangeListener() {
        return focusListener;
    }

    @Override
    public final void onEditTextAttached(EditText editText) {
        this.editText = editText;
        // Sets the initial visibility directly, without animating.
        this.textInputLayout.setEndIconVisible(shouldShowEndIcon());
    }

    @Override
    public final void onSuffixVisibilityChanged(boolean z2) {
        // Without suffix text, focus and text decide visibility, so suffix changes are ignored.
        if (this.endLayout.suffixText == null) {
            return;
        }
        animateIcon(z2);
    }

    @Override
    public final void setUp() {
        // Scales in from 0.8 to full size over longDuration, alongside a fade-in over
        // shortDuration.
        ValueAnimator ofFloat = ValueAnimator.ofFloat(0.8F, 1.0F);
        ofFloat.setInterpolator(scaleInterpolator);
        ofFloat.setDuration((long) longDuration);
        ofFloat.addUpdateListener(new ClearTextUpdateListener(this, 1));
        ValueAnimator ofFloat2 = ValueAnimator.ofFloat(0.0F, 1.0F);
        ofFloat2.setInterpolator(fadeInterpolator);
        ofFloat2.setDuration((long) shortDuration);
        ofFloat2.addUpdateListener(new ClearTextUpdateListener(this, 0));
        AnimatorSet animatorSet = new AnimatorSet();
        this.animatorSet = animatorSet;
        animatorSet.playTogether(ofFloat, ofFloat2);
        this.animatorSet.addListener(new ClearTextVisibilityListener(this, 0));
        ValueAnimator ofFloat3 = ValueAnimator.ofFloat(1.0F, 0.0F);
        ofFloat3.setInterpolator(fadeInterpolator);
        ofFloat3.setDuration((long) shortDuration);
        ofFloat3.addUpdateListener(new ClearTextUpdateListener(this, 0));
        // Both animators are built here, so animateIcon must not run before setUp.
        this.animator = ofFloat3;
        ofFloat3.addListener(new ClearTextVisibilityListener(this, 1));
    }

    @Override
    public final void tearDown() {
        EditText editText2 = this.editText;
        // editText stays null until onEditTextAttached runs; posting defers the work to the view's queue.
        if (editText2 != null) {
            editText2.post(new EndIconRunnable(11, this));
        }
    }

    public final void animateIcon(boolean z2) {
        boolean z4;
        // When the target already matches the icon's visibility, the animation jumps straight to its end.
        z4 = this.endLayout.isEndIconVisible() == z2;
        // A show request while the show set is already running is dropped so the animation does
        // not restart; a hide request always restarts the fade-out.
        if (z2 && !this.animatorSet.isRunning()) {
            // The opposite animation is cancelled first so it cannot finish later and override the
            // new state.
            this.animator.cancel();
            this.animatorSet.start();
            if (z4) {
                // For example, if the icon is already visible and a show request arrives, start
                // then end snaps scale and alpha to 1 with no visible motion.
                this.animatorSet.end();
            }
        } else if (!z2) {
            this.animatorSet.cancel();
            this.animator.start();
            if (z4) {
                this.animator.end();
            }
        }
    }

    public final boolean shouldShowEndIcon() {
        EditText view;
        view = this.editText;
        // Shown only when the text is non-empty and the field or the end icon has focus.
        return view != null && (view.hasFocus() || this.endIconView.hasFocus()) && this.editText.getText().length() > 0;
    }
}
