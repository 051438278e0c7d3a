// Stand-in for the QQ SDK's error (e.d.d.d_2, QQ SDK, not served).
package e.d.d;

/** A failed QQ request. */
public class d_2 {

    /** The error message. */
    public String a_5;

    public d_2(String message) {
        this.a_5 = message;
    }
}
