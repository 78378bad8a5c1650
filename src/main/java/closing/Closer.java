package closing;

public final class Closer {
    private Closer() {
    }

    public static void close(AutoCloseable resource) throws Exception {
        resource.close();
    }
}
