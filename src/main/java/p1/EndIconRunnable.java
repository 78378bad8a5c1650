package p1;

/**
 * Posted work of the end-icon delegates: kind 11 shows the clear-text icon again; kind 12 brings
 * the dropdown's state in line with its popup.
 */
public final class EndIconRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public EndIconRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        if (kind == 11) {
            ((ClearTextEndIconDelegate) target).animateIcon(true);
        } else {
            DropdownMenuDelegate delegate = (DropdownMenuDelegate) target;
            boolean showing = delegate.dropdown.isPopupShowing();
            delegate.setDropdownShowing(showing);
            delegate.pendingTap = showing;
        }
    }
}
