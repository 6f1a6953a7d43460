package app.measurement2;

/** The item-scoped custom parameter flags. */
public interface ItemScopedParamsFlags {
    boolean isItemScopedParametersAlwaysEnabled();

    boolean isClientItemScopedEnabled();

    boolean isServiceItemScopedEnabled();
}
