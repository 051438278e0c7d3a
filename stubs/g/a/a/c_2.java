// Stand-in for the bottom-sheet menu dialog library (g.a.a, not served): the item tap listener.
package g.a.a;

/** Called with the tapped item of the bottom-sheet menu. */
public interface c_2 {
    void a(b_2 item);
}
