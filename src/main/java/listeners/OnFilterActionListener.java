package listeners;

public interface OnFilterActionListener {
    void onFilterAction(int buttonType);
}
