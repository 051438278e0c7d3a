// Stand-in for the QQ SDK's result listener (e.d.d.b_2, QQ SDK, not served).
package e.d.d;

/** Told the outcome of a QQ request. */
public interface b_2 {
    /** The answer, a JSONObject. */
    void a(Object response);

    /** The request failed. */
    void a(d_2 error);

    /** The user cancelled. */
    void a();
}
