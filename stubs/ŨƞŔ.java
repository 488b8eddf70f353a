/**
 * Stand-in for the script runtime's per-call hook, which this project cannot get: the runtime
 * runs it before each library call. It does nothing here.
 */
public class ŨƞŔ {

    public static void ǇƼ() {
    }
}
