package hq;

/** Marker of the wrapper types (app.util.Wrapper); it declares no members. */
public interface WrapperMarker {
}
