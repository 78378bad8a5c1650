import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Runs one example class under Robolectric, which plays Android: RunExample StartApp, or
 * RunExample ChipExample and so on.
 */
public final class RunExample {
    public static void main(String[] args) throws Exception {
        Result result = JUnitCore.runClasses(Class.forName(args.length > 0 ? args[0] : "StartApp"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
