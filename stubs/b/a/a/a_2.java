// Stand-in for the obfuscated cipher library that StringTransformer calls. The app's own
// configuration is not decoded here: c() hands its message back unchanged, and the bundled
// assets are plain JSON.
package b.a.a;

public final class a_2 {
    private final String transformation;

    private a_2(String transformation) {
        this.transformation = transformation;
    }

    public static a_2 a(String transformation, String iv, byte[] ivBytes) {
        return new a_2(transformation);
    }

    public String c(String message) {
        return message;
    }
}
